/*
 * Helpers that carry comment, statistics and chat tests from sign-in to the screen under test
 * along the app's own path. home signs in, passes through the stock download screen when it opens,
 * asserts Home is next, builds it and drains screens Home opened by itself. fromMenu clicks the
 * menu button, builds MenuActivity, clicks an item and builds what that opens. settle and until
 * advance Robolectric's main looper and the real clock together in 50 ms steps. text, texts and
 * stored read what the screens and the comment store hold.
 */
package com.bravatix.sv.business.stockcomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.menu.MenuActivity;
import com.bravatix.sv.business.search.SearchStockDownloadByCDNActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** j11's host help for the comment, statistics and chat tests: the app's own way from Home to a screen. */
public final class CommentScreens {

    private CommentScreens() {
    }

    /** Signs in from the launcher and builds the Home screen the app opens. */
    public static HomeActivity home(String username) throws Exception {
        Intent next = AppHost.signIn(username, username + "@example.com", "Secret-123");
        assertNotNull("no screen after sign-in", next);
        if (SearchStockDownloadByCDNActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = AppHost.nextScreen(Robolectric.buildActivity(SearchStockDownloadByCDNActivity.class, next).setup().get());
            assertNotNull("no screen after the stock list download", next);
        }
        // Any first screen other than Home, after the optional download, fails the test here.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // 1000 ms runs 20 steps of 50 ms, letting Home's first requests answer before its started
        // screens are drained.
        settle(1000);
        // Draining here leaves the queue empty, so fromMenu's nextScreen sees only the menu.
        while (null != shadowOf(home).getNextStartedActivity()) {
            // screens Home opened by itself at start (none the user asked for)
        }
        return home;
    }

    /** Home's menu button, then the menu item: the screen it opens, built. */
    public static FragmentHolderActivity fromMenu(HomeActivity home, int itemId) throws Exception {
        settle(900); // OnClickChecker takes one click in 800 ms
        ((View) home.findViewById(R.id.ha_iv_headLeft).getParent()).performClick();
        Intent menuIntent = AppHost.nextScreen(home);
        assertEquals(MenuActivity.class.getName(), menuIntent.getComponent().getClassName());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
        settle(900);
        menu.findViewById(itemId).performClick();
        return open(menu);
    }

    /** The screen the activity started next, built (a FragmentHolderActivity or its transparent kind). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from) throws Exception {
        Intent next = AppHost.nextScreen(from);
        assertNotNull("nothing opened", next);
        // The class comes from the Intent's component name, so the built activity is whatever was
        // started. The unchecked cast means a wrong T only fails where the caller assigns the
        // result.
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The comment the server keeps with this text. */
    public static com.google.gson.JsonObject stored(stub.server.CommentEndpoints store, String family, String text) {
        // The first comment in the family whose text equals the given one exactly; no match fails
        // the test.
        for (com.google.gson.JsonElement c : store.comments(family)) {
            if (text.equals(c.getAsJsonObject().get("comment").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        throw new AssertionError("no comment " + text);
    }

    /** The text a view shows: a TextView's, or its visible TextViews' joined. */
    public static String text(View v) {
        // A TextView returns its own text. A group joins its visible children's text depth-first
        // with no separator, so visible children showing "Hi" and "there" give "Hithere".
        // INVISIBLE and GONE children are skipped with everything under them.
        if (v instanceof android.widget.TextView) {
            return ((android.widget.TextView) v).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                    all.append(text(group.getChildAt(i)));
                }
            }
        }
        return all.toString();
    }

    /**
     * Runs the main looper for about this long, for replies on their way, moving the device clock along (delayed
     * posts run and the app's time throttles see the time pass, as on a device).
     */
    public static void settle(long millis) throws InterruptedException {
        // Time runs in whole 50 ms steps, rounded up: settle(120) runs 3 steps (150 ms), and
        // settle(0) runs none.
        for (long waited = 0; waited < millis; waited += 50) {
            step();
        }
    }

    private static void step() throws InterruptedException {
        // Each step moves the looper's clock and real time by 50 ms, so both posted work and
        // replies arriving in real time make progress.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        Thread.sleep(50);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static boolean until(Supplier<Boolean> condition) throws InterruptedException {
        // 200 steps of 50 ms make the 10 s limit. The condition is checked after each step, never
        // before the first, and false comes back once the last check fails.
        for (int i = 0; i < 200; i++) {
            step();
            if (condition.get()) {
                return true;
            }
        }
        return false;
    }

    /** Lays the list out on a tall screen and returns each row's text of the view with that id. */
    public static List<String> texts(RecyclerView list, int viewId) {
        // Exact 1080 × 6000 specs lay out a tall list. Only rows attached after this layout are
        // read, so rows beyond 6000 px are not included.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(viewId);
            if (null != v && v.getVisibility() == View.VISIBLE) {
                texts.add(text(v));
            }
        }
        return texts;
    }
}
