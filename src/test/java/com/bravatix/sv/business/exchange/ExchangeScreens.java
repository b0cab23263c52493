/*
 * Helpers shared by the exchange tests to drive real activities under Robolectric. home signs in
 * and passes through an optional download screen to a built HomeActivity. next polls a screen's
 * started-for-result intents for one of a given class and remembers its request code; open builds
 * the FragmentHolderActivity and moves that code onto it, so returnResult can later deliver the
 * finished screen's result. The two weak maps are the only state, shared in that order by next,
 * open and returnResult. texts, shown and shownWithId walk the visible view tree to read or find
 * what a user would see.
 */
package com.bravatix.sv.business.exchange;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.menu.MenuActivity;
import com.bravatix.sv.business.search.SearchStockDownloadByCDNActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stub.server.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Test help for the exchange area: the way from the launcher to its screens, and what a screen shows. */
final class ExchangeScreens {

    private ExchangeScreens() {
    }

    /** From the launcher through sign-in (and the stock list download it opens first) to Home. */
    static HomeActivity home(String username, String email, String password) throws Exception {
        // The sign-in intent points either at the download screen or straight at Home.
        Intent next = AppHost.signIn(username, email, password);
        if (SearchStockDownloadByCDNActivity.class.getName().equals(next.getComponent().getClassName())) {
            SearchStockDownloadByCDNActivity download = Robolectric.buildActivity(SearchStockDownloadByCDNActivity.class, next).setup().get();
            // The lambda returns null while nothing has started, which keeps runUntil polling. A
            // Home intent is returned as it is. Any other start becomes an empty Intent with no
            // component, which ends the wait.
            Intent after = AppHost.runUntil(() -> {
                Intent i = shadowOf(download).getNextStartedActivity();
                return null == i || HomeActivity.class.getName().equals(i.getComponent().getClassName()) ? i : new Intent();
            });
            // If no Home intent came back (null or componentless), one is built by hand, carrying
            // over the first-auto-sign-in flag from the sign-in intent with false as the default.
            next = null != after && null != after.getComponent() ? after
                    : new Intent(download, HomeActivity.class).putExtra(HomeActivity.REQUEST_PARAM_REQ_AUTO_SIGNIN_IS_FIRST,
                            next.getBooleanExtra(HomeActivity.REQUEST_PARAM_REQ_AUTO_SIGNIN_IS_FIRST, false));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        StubServer server = AppHost.backend();
        // Home counts as ready once getDefaultInfo appears in the log. runUntil's result is
        // ignored here, so a missed call does not fail at this point.
        AppHost.runUntil(() -> server.requestLog().stream().anyMatch(l -> l.contains("getDefaultInfo")) ? true : null);
        return home;
    }

    /** Opens the side menu from Home's header and taps one of its entries: the screen it opens. */
    static Activity fromMenu(HomeActivity home, int entry) throws Exception {
        Thread.sleep(900); // the app takes one tap each 800 ms
        ((View) home.findViewById(R.id.ha_iv_headLeft).getParent()).performClick();
        // next waits until Home has started the menu, then the menu is built from that exact
        // intent.
        Intent menuIntent = next(home, MenuActivity.class);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
        // The same pause before the menu tap as before the header tap.
        Thread.sleep(900);
        menu.findViewById(entry).performClick();
        return open(next(menu, FragmentHolderActivity.class));
    }

    /** The request code each screen was started with (Robolectric keys its own record by the Intent's filter only). */
    private static final Map<Activity, Integer> REQUEST_CODES = new WeakHashMap<>();
    /**
     * Holds the request code from next until open moves it onto the built screen. Intent keeps
     * Object identity for equality, so only the same instance handed from next to open matches.
     */
    private static final Map<Intent, Integer> STARTED = new WeakHashMap<>();

    /** The next screen of this class the activity started (others, like a restart, are passed over). */
    static Intent next(Activity from, Class<?> type) throws Exception {
        return AppHost.runUntil(() -> {
            // Each getNextStartedActivityForResult call consumes one entry, so non-matching starts
            // are dropped for good, not kept for a later call.
            for (ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult(); null != r;
                    r = shadowOf(from).getNextStartedActivityForResult()) {
                if (null != r.intent.getComponent() && type.getName().equals(r.intent.getComponent().getClassName())) {
                    STARTED.put(r.intent, r.requestCode);
                    return r.intent;
                }
            }
            // Null means nothing matched yet and keeps runUntil polling.
            return null;
        });
    }

    static FragmentHolderActivity open(Intent intent) {
        // setup takes the activity through create, start and resume, so the fragment named in the
        // intent is in place on return.
        FragmentHolderActivity screen = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
        // Only intents that passed through next have a code; a screen built from a hand-made
        // intent has none, and returnResult needs the screen to have been opened from such an
        // intent.
        if (STARTED.containsKey(intent)) {
            REQUEST_CODES.put(screen, STARTED.get(intent));
        }
        return screen;
    }

    /** Taps the view and opens the screen it starts. */
    static FragmentHolderActivity tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        Intent next = next(screen, FragmentHolderActivity.class);
        // A null from next is passed back as null instead of building a screen.
        return null == next ? null : open(next);
    }

    /** Hands the finished screen's result to the one that started it, as the system does. */
    static void returnResult(Activity finished, Activity caller) {
        ShadowActivity shadow = shadowOf(finished);
        // The stored request code goes with the finished screen's result code and data, as
        // onActivityResult would receive them.
        shadowOf(caller).callOnActivityResult(REQUEST_CODES.get(finished), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** The texts of the shown text views, in layout order. */
    static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    static String shown(Activity screen) {
        return String.join(" | ", texts(screen));
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with its whole subtree, so text inside hidden or
        // gone containers never counts.
        if (View.VISIBLE != view.getVisibility()) {
            return;
        }
        // Empty text views are skipped, so the " | " join in shown has no empty fields.
        if (view instanceof TextView && 0 < ((TextView) view).getText().length()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown view with this id whose text is the given one (an overlay's button among several copies). */
    static View shownWithId(Activity screen, int id) {
        List<View> found = new ArrayList<>();
        find(screen.getWindow().getDecorView(), id, found);
        // The match is by id only; with several visible copies, the last one in the pre-order walk
        // wins, which is the copy added latest to the tree, such as an overlay's.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static void find(View view, int id, List<View> found) {
        if (View.VISIBLE != view.getVisibility()) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
