/*
 * Static helpers that take a new member from sign-in to Home and into its tabs. home signs in
 * through AppHost and builds the stock download screen when sign-in goes there. It falls back to
 * an explicit Home Intent if that screen opens anything else, initialises TrueTime and builds
 * Home, and settle then lets pending replies land. settingTab, nextScreenOf, hold and fragment all
 * poll through AppHost.runUntil with suppliers that return null until ready. attribute reads a
 * user's attribute from the JSON file named by the stub.cognito.users system property.
 */
package com.bravatix.sv.business.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.search.SearchStockDownloadByCDNActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.instacart.library.truetime.TrueTime;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Test help for the settings and notices jobs: the way from the launcher to Home, its tabs and the screens they open. */
public final class SettingHost {

    private SettingHost() {
    }

    /** Signs a new member in from the launcher and opens the Home screen the app goes to (after the stock list download). */
    public static HomeActivity home(String username) throws Exception {
        Intent next = AppHost.signIn(username, username + "@example.com", "Secret-123");
        // When sign-in goes to the download screen, that screen is built so it can run and start
        // its next screen.
        if (SearchStockDownloadByCDNActivity.class.getName().equals(next.getComponent().getClassName())) {
            SearchStockDownloadByCDNActivity download = Robolectric.buildActivity(SearchStockDownloadByCDNActivity.class, next).setup().get();
            Intent home = AppHost.nextScreen(download);
            // If the download screen started nothing, or something other than Home, an explicit
            // Home Intent from the download activity is used instead, so the method always builds
            // Home.
            next = null != home && HomeActivity.class.getName().equals(home.getComponent().getClassName())
                    ? home : new Intent(download, HomeActivity.class);
        }
        // The time sync NTPService starts in the background has answered (until it has, RankFragment's first tick
        // restarts the app: reported to the lead).
        TrueTime.build().initialize();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        settle();
        return home;
    }

    /** Lets the replies of the requests made so far arrive and be handled on the main looper. */
    public static void settle() throws InterruptedException {
        // The deadline is 1.5 s of wall-clock time. The supplier stays null until then, so
        // runUntil keeps polling for the full period.
        long end = System.currentTimeMillis() + 1500;
        AppHost.runUntil(() -> System.currentTimeMillis() > end ? true : null);
    }

    /** Taps Home's settings tab and returns the settings page. */
    public static SettingFragment settingTab(HomeActivity home) throws InterruptedException {
        TabLayout tabs = home.findViewById(R.id.ha_tablayout);
        // Drains the started-activity queue, so the next nextScreenOf sees only screens opened
        // after the tab tap.
        while (null != shadowOf(home).getNextStartedActivity()) {
            // screens Home opened at start (the tutorial of a first sign-in) are not the ones tapped here
        }
        // Index 4 is the fifth tab; clicking its view selects it as a user's tap would.
        tabs.getTabAt(4).view.performClick();
        // fragment returns null until a SettingFragment with a view is in the manager, so this
        // waits for the tab's content.
        return AppHost.runUntil(() -> fragment(home, SettingFragment.class));
    }

    /** The next screen the activity opened whose component is the given class (null: any), skipping others. */
    public static Intent nextScreenOf(Activity activity, Class<?> type) throws InterruptedException {
        return AppHost.runUntil(() -> {
            // Non-matching Intents are removed and dropped. An empty queue returns null, so
            // runUntil tries again later.
            for (Intent next = shadowOf(activity).getNextStartedActivity(); null != next; next = shadowOf(activity).getNextStartedActivity()) {
                // A null type accepts the first Intent, even one with no component, such as a send
                // Intent. With a type, Intents without a component are skipped.
                if (null == type || (null != next.getComponent() && type.getName().equals(next.getComponent().getClassName()))) {
                    return next;
                }
            }
            return null;
        });
    }

    /** Opens a FragmentHolderActivity intent and returns its fragment. */
    public static <T extends Fragment> T hold(Intent intent, Class<T> type) throws InterruptedException {
        // The held fragment may be added after setup returns, so it is polled for instead of read
        // at once.
        FragmentHolderActivity holder = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
        return AppHost.runUntil(() -> fragment(holder, type));
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A fragment without a view is passed over, so callers always get one whose layout
            // exists.
            if (type.isInstance(f) && null != f.getView()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** A user attribute as the sign-in stand-in keeps it (the server writes extra_attributes there). */
    public static String attribute(String username, String name) throws Exception {
        // The file must hold users, then the username, then attributes, then the name. For
        // example, attribute(user, "custom:extra_attributes") returns the stored JSON string.
        String text = new String(Files.readAllBytes(new File(System.getProperty("stub.cognito.users")).toPath()), StandardCharsets.UTF_8);
        JsonObject attributes = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("users")
                .getAsJsonObject(username).getAsJsonObject("attributes");
        return attributes.get(name).getAsString();
    }
}
