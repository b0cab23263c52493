/*
 * Helps the member tests reach each screen as a user would. It signs in from the launcher to Home,
 * opens the settings tab and taps a row. Each screen the app starts is built from its started
 * intent, and the request code it used is recorded. When a screen finishes, that code lets
 * returnResult call the caller's onActivityResult. The started-activity queues are drained first
 * so that next() finds the right start. Text waits poll AppHost.runUntil, and user data is read
 * from the JSON users file named by a system property.
 */
package com.bravatix.sv.member;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.search.SearchStockDownloadByCDNActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.Map;

/** Test help for the member screens: the way from the launcher to them, as a user goes. */
final class MemberHost {

    /** The request code each screen opened by tap() was started with. */
    private static final Map<Activity, Integer> requestCodes = new IdentityHashMap<>();

    /**
     * Static helpers only, so it is never instantiated.
     */
    private MemberHost() {
    }

    /** Signs in from the launcher and opens Home (through the stock list download when the app opens it first). */
    static HomeActivity home(String username, String email, String password) throws Exception {
        // The intent of the first screen after sign-in. When that is the stock download screen, it
        // is built and run, and Home's intent is taken from it.
        Intent next = AppHost.signIn(username, email, password);
        if (SearchStockDownloadByCDNActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = AppHost.nextScreen(Robolectric.buildActivity(SearchStockDownloadByCDNActivity.class, next).setup().get());
        }
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /** Home's settings tab, then a row of it: the screen the row opens. */
    static FragmentHolderActivity fromSettings(HomeActivity home, int row) throws Exception {
        ((TabLayout) home.findViewById(R.id.ha_tablayout)).getTabAt(4).view.performClick();
        return tap(home, home.findViewById(row));
    }

    /** Taps the view (after the app's click throttle) and builds the FragmentHolderActivity it starts. */
    static FragmentHolderActivity tap(Activity from, View view) throws Exception {
        // Advancing the clock a second before every tap keeps two quick taps in a row from falling
        // inside the click throttle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drops earlier starts so next() cannot return a screen opened before this tap.
        forgetStarted(from);
        view.performClick();
        IntentForResult started = next(from, FragmentHolderActivity.class);
        FragmentHolderActivity screen = Robolectric.buildActivity(FragmentHolderActivity.class, started.intent).setup().get();
        // The map is keyed by instance identity. A screen passed to returnResult must have come
        // from tap(), or its request code is missing.
        requestCodes.put(screen, started.requestCode);
        return screen;
    }

    /**
     * The next screen of this class the app started (the started list is the whole app's; others, such as Home's own
     * restarts, are skipped).
     */
    static IntentForResult next(Activity any, Class<? extends Activity> type) throws InterruptedException {
        return AppHost.runUntil(() -> {
            // Drains the for-result queue. Entries of other classes are consumed and lost, and
            // null keeps runUntil polling until a matching start shows up.
            for (IntentForResult i = shadowOf(any).getNextStartedActivityForResult(); null != i; i = shadowOf(any).getNextStartedActivityForResult()) {
                if (type.getName().equals(i.intent.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        });
    }

    /** Forgets the screens started so far (the started lists are the whole app's and outlive a test's screens). */
    static void forgetStarted(Activity any) {
        // Both the for-result and the plain queue are emptied, since next() reads the first and
        // other code may read the second.
        while (null != shadowOf(any).getNextStartedActivityForResult()) {
            // dropped
        }
        while (null != shadowOf(any).getNextStartedActivity()) {
            // dropped
        }
    }

    /** Hands the finished screen's result back to the screen that started it, under the request code it used. */
    static void returnResult(Activity caller, Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        // Calls the protected onActivityResult on the caller by reflection, passing the screen's
        // own result code and intent.
        ReflectionHelpers.callInstanceMethod(Activity.class, caller, "onActivityResult",
                ClassParameter.from(int.class, requestCodes.get(screen)), ClassParameter.from(int.class, shadow.getResultCode()),
                ClassParameter.from(Intent.class, shadow.getResultIntent()));
        // Runs whatever the caller posted while handling the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text once it is not empty and not the given one. */
    static String textOtherThan(Activity screen, int id, String old) throws InterruptedException {
        return AppHost.runUntil(() -> {
            String text = ((TextView) screen.findViewById(id)).getText().toString();
            // Null while the text is empty or still the old value, so the wait ends on the first
            // new text.
            return text.isEmpty() || text.equals(old) ? null : text;
        });
    }

    /** A user attribute as the sign-in stand-in keeps it (its users file), e.g. locale. */
    static String attribute(String username, String name) throws IOException {
        // Null when the user has no such attribute.
        JsonElement value = user(username).getAsJsonObject("attributes").get(name);
        return null == value ? null : value.getAsString();
    }

    /** A user as the sign-in stand-in keeps it (password, attributes). */
    static JsonObject user(String username) throws IOException {
        // Re-reads and parses the file on every call, so changes written since the last read are
        // seen. The path comes from the stub.cognito.users system property, and the user is looked
        // up under users.<username>.
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.cognito.users"))),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("users").getAsJsonObject(username);
    }

    /**
     * Returns the text as shown, an empty string included, with no waiting.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
