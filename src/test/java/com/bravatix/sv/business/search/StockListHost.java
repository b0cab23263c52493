/*
 * Helpers for Robolectric tests that reach the stock list screens. homeIntent signs a user in
 * through AppHost. When sign-in lands on the CDN stock download screen, it builds that screen so
 * it hands on the next Intent, and signInToHome builds Home from the result. An empty
 * SearchStockRealm table first has the string resources cleared as well, so the run starts like a
 * fresh install. tap, pass, row and withTag then drive the built screens on the main looper: tap
 * waits out the click guard, pass runs delayed work, row scrolls a list and withTag searches a
 * view tree.
 */
package com.bravatix.sv.business.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;
import com.bravatix.sv.business.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import androidbase.view.OnClickChecker;

import io.realm.Realm;

/** Test help for the stock list screens: from the launcher through sign-in (and the stock list download) to Home. */
public final class StockListHost {

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private StockListHost() {
    }

    /**
     * A device without the stock list is a fresh install: no language pack either (Robolectric gives each test fresh
     * preferences, where the splash keeps the stock count, while the Realm stand-in keeps its rows for the run).
     */
    public static void freshInstallWithoutStocks() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // One transaction empties both tables together, so no query sees one table cleared and
            // the other not.
            realm.executeTransaction(r -> {
                r.delete(SearchStockRealm.class);
                r.delete(StringResourceRealm.class);
            });
        }
    }

    /** Signs in from the launcher and follows the app to Home, through the stock list download when it opens. */
    public static HomeActivity signInToHome(String username) throws Exception {
        return Robolectric.buildActivity(HomeActivity.class, homeIntent(username)).setup().get();
    }

    /** As signInToHome, up to the Intent that opens Home. */
    public static Intent homeIntent(String username) throws Exception {
        long stocks;
        try (Realm realm = Realm.getDefaultInstance()) {
            // The count is read and this instance closed before freshInstallWithoutStocks opens
            // its own.
            stocks = realm.where(SearchStockRealm.class).count();
        }
        // Only an empty stock table triggers the reset; a run that already holds stocks keeps its
        // string resources.
        if (0 == stocks) {
            freshInstallWithoutStocks();
        }
        Intent next = AppHost.signIn(username, username + "@example.com", "Secret-123");
        // The first screen is matched by class name. When it is the download screen, building it
        // with Robolectric lets it run, and the Intent it starts next replaces next. Any other
        // first screen is returned as it is.
        if (SearchStockDownloadByCDNActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = AppHost.nextScreen(Robolectric.buildActivity(SearchStockDownloadByCDNActivity.class, next).setup().get());
        }
        return next;
    }

    /** A tap as a user makes it: later than the app's 800 ms double-tap guard (wall clock), then the main looper runs. */
    public static void tap(View view) throws Exception {
        // lastClickTime is a static field, read by reflection with getLong(null), so the wait
        // counts from the last click any guarded view took.
        Field last = OnClickChecker.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Example: last click at 10,000 ms and now 10,300 gives 10,000 + 801 − 10,300 = 501 ms of
        // sleep. At 11,000 the result is −199 and no sleep happens.
        long wait = last.getLong(null) + 801 - System.currentTimeMillis();
        if (0 < wait) {
            Thread.sleep(wait);
        }
        // The Robolectric clock is moved on a second as well, so code that times taps with
        // SystemClock also sees the gap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        // Idling runs whatever the click posted before the caller looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen this activity started whose class or hosted fragment is the given one (others are passed over). */
    public static Intent started(Activity activity, Class<?> screen) {
        // Each getNextStartedActivity call removes that Intent from the shadow's queue, so screens
        // passed over here are gone for later callers.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); null != next; next = shadowOf(activity).getNextStartedActivity()) {
            // A match is either the activity class name or, for FragmentHolderActivity Intents,
            // the fragment's canonical name in the target-fragment extra. Null comes back once the
            // queue is drained.
            if (screen.getName().equals(next.getComponent().getClassName())
                    || screen.getCanonicalName().equals(next.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT))) {
                return next;
            }
        }
        return null;
    }

    /** Lets this much time pass on the main looper (delayed work, layout frames). */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The row view of a RecyclerView at this position, scrolled into view; null while there is none. */
    public static View row(RecyclerView list, int position) {
        // scrollToPosition only requests the scroll; running the looper 100 ms lets layout bind a
        // holder at that position before it is looked up.
        list.scrollToPosition(position);
        pass(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return null == holder ? null : holder.itemView;
    }

    /** The first view under root that has this tag. */
    public static View withTag(View root, Object tag) {
        // Depth-first, pre-order search: the root, then each child subtree in index order, so the
        // first match in that order wins.
        if (tag.equals(root.getTag())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withTag(((ViewGroup) root).getChildAt(i), tag);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }
}
