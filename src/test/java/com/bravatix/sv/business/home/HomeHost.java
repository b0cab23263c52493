/*
 * Static helpers that the Home and invest tests share for driving screens under Robolectric. pump
 * is the core: it moves the main looper's clock in 100 ms steps and polls a Supplier until it
 * yields non-null. started, startedForResult, tapClaim and passCaptcha all wait through pump. The
 * started-activity and started-service helpers drain Robolectric's queues, so each Intent is
 * handed out once. Other helpers reset static fields by reflection (click throttle, in-flight
 * profit request, loaded ads), and putAsOtherDevice sends HTTP to the backend with the signed-in
 * member's token.
 */
package com.bravatix.sv.business.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidbase.view.OnClickChecker;

import com.bravatix.sv.R;
import com.bravatix.sv.appcommon.captcha.PatternCaptchaActivity;
import com.bravatix.sv.business.menu.MenuActivity;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.business.search.SearchStockDownloadByCDNActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Test help for the Home area (Home, menu, profit claims): the way to Home, time passing, services, another device. */
public final class HomeHost {

    private HomeHost() {
    }

    /** From the launcher through sign-in to the Intent of HomeActivity the app opens. */
    public static Intent signInToHome(String username, String email, String password) throws Exception {
        // AppHost.signIn yields the screen that follows sign-in, and toHome follows it on to Home.
        return toHome(AppHost.signIn(username, email, password));
    }

    /**
     * The Home Intent from a screen Intent that leads there: without a stock list on the device the stock list download
     * comes first and opens Home when done.
     */
    public static Intent toHome(Intent next) throws Exception {
        // Only the download screen is stepped through; any other Intent, or null, is returned as
        // it is.
        if (null != next && SearchStockDownloadByCDNActivity.class.getName().equals(next.getComponent().getClassName())) {
            // Running the download screen lets it choose its own next screen, which nextScreen
            // reads.
            SearchStockDownloadByCDNActivity download = Robolectric.buildActivity(SearchStockDownloadByCDNActivity.class, next).setup().get();
            return AppHost.nextScreen(download);
        }
        return next;
    }

    /** Runs the main looper with its clock moving 100 ms a step (the screens' periodic jobs) until the value comes; 10 s at most. */
    public static <T> T pump(Supplier<T> value) throws InterruptedException {
        // 200 steps of 100 ms advance the looper clock by 20 s. The real time is mostly 200 × 50
        // ms of sleep, the 10 s the comment gives.
        for (int i = 0; i < 200; i++) {
            // idleFor moves the looper clock forward and runs every message due by then, so
            // delayed and periodic jobs fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T got = value.get();
            if (null != got) {
                return got;
            }
            // The real pause lets work on other threads, such as network replies, post back to the
            // main looper before the next step.
            Thread.sleep(50);
        }
        // Returns null after the last step; callers either assert non-null or throw.
        return null;
    }

    /** The next activity the screen started that is of this class (others before it are passed over), or null. */
    public static Intent started(Activity screen, Class<? extends Activity> type) throws InterruptedException {
        return pump(() -> {
            // Each call removes activities from the queue, including ones that don't match, so a
            // skipped Intent cannot be found again.
            for (Intent next = shadowOf(screen).getNextStartedActivity(); null != next; next = shadowOf(screen).getNextStartedActivity()) {
                // Intents without a component are skipped rather than dereferenced.
                if (null != next.getComponent() && type.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        });
    }

    /** The services started so far (each once), without running them. */
    public static List<Intent> startedServices() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started = new ArrayList<>();
        // getNextStartedService removes each Intent it returns, so a second call yields only
        // services started since.
        for (Intent intent = shadowOf(app).getNextStartedService(); null != intent; intent = shadowOf(app).getNextStartedService()) {
            started.add(intent);
        }
        return started;
    }

    /** The started service of this class, run as the device would (create, then onStartCommand); null if none. */
    public static Intent runService(List<Intent> started, Class<? extends Service> type) {
        for (Intent intent : started) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                // Flags 0 and start id 1 are the values onStartCommand gets for a service's first
                // start.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
                // Only the first Intent of that class in the list is run.
                return intent;
            }
        }
        return null;
    }

    /** A PUT to the backend with the signed-in member's token, as the member's other device sends it; the status. */
    public static int putAsOtherDevice(String path, String json) throws Exception {
        // The request goes straight to the backend's base URL, outside the app's own networking
        // code.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHost.backend().getBaseUrl() + path).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        // The signed-in member's access token goes in the Authorization header, so the server
        // files the data under that member.
        connection.setRequestProperty("Authorization", GetSignedMember.getMemberSignedIn().getAwsCognitoAccessToken());
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the status; the body is never read.
        int status = connection.getResponseCode();
        connection.disconnect();
        return status;
    }

    /** Taps an enabled claim button of the menu and opens the pattern captcha the claim asks for first. */
    public static PatternCaptchaActivity tapClaim(MenuActivity menu, int button) throws Exception {
        View view = menu.findViewById(button);
        // The button's tag holds its profit status; the claim goes ahead only once the tag is
        // ENABLE.
        if (null == pump(() -> com.bravatix.sv.business.profit.ProfitableDT.STS.ENABLE == view.getTag() ? true : null)) {
            throw new AssertionError("the claim is not enabled");
        }
        // Resets the click throttle so the tap below is not dropped.
        aSecondLater();
        view.performClick();
        // The claim must first start the pattern captcha under this request code.
        ShadowActivity.IntentForResult asked = startedForResult(menu, 17436);
        if (null == asked) {
            throw new AssertionError("no captcha before the claim");
        }
        return Robolectric.buildActivity(PatternCaptchaActivity.class, asked.intent).setup().get();
    }

    /** Enters the right pattern, hands the result to the menu and closes the coin overlay of the claim once it shows. */
    public static void passCaptcha(MenuActivity menu, PatternCaptchaActivity captcha) throws Exception {
        enterPattern(captcha, true);
        // Hands the captcha's own Intent and result code back to the menu, as a finished
        // activity's result would arrive.
        shadowOf(menu).receiveResult(captcha.getIntent(), shadowOf(captcha).getResultCode(), null);
        // The overlay counts as shown once its description view is visible.
        if (null == pump(() -> View.VISIBLE == menu.findViewById(R.id.abo_ast_desc).getVisibility() ? true : null)) {
            throw new AssertionError("no coin overlay");
        }
        menu.findViewById(R.id.abo_ast_ok).performClick();
    }

    /** A second passes before the next tap (the app drops taps that come within 800 ms of the last one). */
    public static void aSecondLater() throws Exception {
        // lastClickTime is static, so it is set with a null target. Putting it 1000 ms in the past
        // clears the 800 ms window.
        Field last = OnClickChecker.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, System.currentTimeMillis() - 1000);
    }

    /** Taps the menu icon of Home and opens the menu it starts (for result); its Intent is the menu's. */
    public static MenuActivity openMenu(HomeActivity home) throws Exception {
        aSecondLater();
        ((View) home.findViewById(R.id.ha_iv_headLeft).getParent()).performClick();
        // The Intent started for result under this code is built straight into a MenuActivity.
        Intent menuIntent = startedForResult(home, 45389).intent;
        return Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
    }

    /** Taps, on the captcha screen, the numbered dots of the upper grid in their order on the lower grid (or a wrong order). */
    public static void enterPattern(PatternCaptchaActivity captcha, boolean right) {
        // The array holds labels 1 to 4; a label outside that range would throw here.
        View[] order = new View[4];
        ViewGroup target = captcha.findViewById(R.id.pca_ll_target);
        ViewGroup input = captcha.findViewById(R.id.pca_ll_input);
        // Walks cells 0 to 8 of a 3 × 3 grid, with i / 3 as the row and i % 3 as the column; cell
        // 5, for example, is row 1, column 2.
        for (int i = 0; i < 9; i++) {
            String text = ((TextView) ((ViewGroup) target.getChildAt(i / 3)).getChildAt(i % 3)).getText().toString();
            if (!text.isEmpty()) {
                // The input cell at the same position goes into its label's slot; a cell labelled
                // 3, for example, fills order[2].
                order[Integer.parseInt(text) - 1] = ((ViewGroup) input.getChildAt(i / 3)).getChildAt(i % 3);
            }
        }
        // A wrong pattern swaps the first two dots: the same cells are tapped, but in a different
        // order.
        if (!right) {
            View first = order[0];
            order[0] = order[1];
            order[1] = first;
        }
        // Clicks the cells in label order; a slot left null by a missing label would throw here.
        for (View cell : order) {
            cell.performClick();
        }
    }

    /** As in a new app process: no profit claim of an earlier test still counts as in flight (AppbaseActivity allows one). */
    public static void noClaimInFlight() throws Exception {
        // A static field, so it is cleared with a null target.
        Field inFlight = com.bravatix.sv.appbase.activity.AppbaseActivity.class.getDeclaredField("reqThread_profit");
        inFlight.setAccessible(true);
        inFlight.set(null, null);
    }

    /** The next activity the screen started for this request code (others before it are passed over), or null. */
    public static ShadowActivity.IntentForResult startedForResult(Activity screen, int requestCode) throws InterruptedException {
        return pump(() -> {
            // Drains activities started for result the same way started does, matching on request
            // code only.
            for (ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult(); null != next;
                    next = shadowOf(screen).getNextStartedActivityForResult()) {
                if (requestCode == next.requestCode) {
                    return next;
                }
            }
            return null;
        });
    }

    /** As in a new app process: no interstitial of an earlier test is loaded, and the click counts start again. */
    public static void noInterstitialLoaded() throws Exception {
        // Each pair is a static field of Ads and the value it is reset to: null for the three ads,
        // 0 for clickCountProfit and -1 for the other two counts.
        Object[][] fields = { { "adProfit", null }, { "adCommon", null }, { "adStock", null },
                { "clickCountProfit", 0 }, { "clickCountCommon", -1 }, { "clickCountStock", -1 } };
        for (Object[] field : fields) {
            Field f = com.bravatix.sv.appcommon.ad.Ads.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(null, field[1]);
        }
    }
}
