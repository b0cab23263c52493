/*
 * Drives the connected-apps screen end to end under Robolectric. The stub server is loaded with
 * header items and app rows, the package manager is given one launchable package, and the screen
 * is reached from Home through the side menu. Small helpers read row text, find the visible header
 * view among the pager's built pages, and scroll a list position into a bound view. Both tests
 * change the shared stub server. tearDown turns the catalog off and empties it, so later tests
 * start with no connected apps.
 */
package com.bravatix.sv.business.connectedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.WebViewFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.menu.MenuActivity;
import com.bravatix.sv.business.setting.SettingHost;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import stub.server.SettingEndpoints;

/** Connected apps from the side menu: the header carousel, the app rows, a button opening the app or the store. */
@RunWith(RobolectricTestRunner.class)
public class ConnectedAppFragmentTest {

    /**
     * Builds a JsonObject from alternating key/value arguments. Number values become numeric
     * properties and every other value is cast to String, so json("vorder", 1) gives {"vorder":1}
     * while json("vorder", "1") gives {"vorder":"1"}. An odd-length array throws
     * ArrayIndexOutOfBoundsException, and a value that is neither Number nor String throws
     * ClassCastException.
     */
    static JsonObject json(Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Number) {
                json.addProperty((String) pairs[i], (Number) pairs[i + 1]);
            } else {
                json.addProperty((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        return json;
    }

    /**
     * A missing id makes findViewById return null, which throws NullPointerException here; a view
     * that is not a TextView throws ClassCastException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The header page view of this id that its page shows (pages exist for the current item and its neighbours). */
    static View shown(ViewPager pager, int id) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each child is a whole page, and the id is looked up on every page, so each page
            // layout needs a view with this id or getVisibility throws on null. The first page
            // whose view is VISIBLE wins, so the answer follows the pager's child order rather
            // than the current item.
            View view = pager.getChildAt(i).findViewById(id);
            if (View.VISIBLE == view.getVisibility()) {
                return view;
            }
        }
        return null;
    }

    /** The row at this position, scrolled into view as a user scrolls to it. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        // scrollToPosition only requests a layout, so no holder exists at that position until a
        // layout pass binds it. The lambda gives null until then, and the row is read through
        // HomeHost.pump.
        list.scrollToPosition(position);
        return HomeHost.pump(() -> null == list.findViewHolderForAdapterPosition(position) ? null
                : list.findViewHolderForAdapterPosition(position).itemView);
    }

    @After
    public void tearDown() {
        // Only the catalog is reset. Each test signs in its own member (appj37, appj37r), so the
        // click counts read per member stay separate.
        SettingEndpoints.setConnectedApps(false, "", new JsonArray(), new JsonArray());
    }

    @Test
    public void menuOpensTheCatalogAndAButtonOpensTheAppOrTheStore() throws Exception {
        // Media and page URLs are built on the stub server's base URL, so the screen loads them
        // from the stub rather than from outside.
        String base = AppHost.backend().getBaseUrl();
        JsonArray headers = new JsonArray();
        // Only this first header has rending_sts 1 and a non-empty rending_url. It is the page
        // whose click is expected to open a link.
        headers.add(json("media_type", 100, "media_url", base + "/media/j37.png", "rending_sts", 1, "rending_url", "https://www.example.com/event/37", "vorder", 1));
        headers.add(json("media_type", 200, "media_url", base + "/media/j37.mp4", "rending_sts", 0, "rending_url", "", "vorder", 2));
        headers.add(json("media_type", 300, "media_url", base + "/page/j37.html", "rending_sts", 0, "rending_url", "", "vorder", 3));
        JsonArray apps = new JsonArray();
        // A reward_amount of 500 is expected to show as "500", while the second app's 0 hides its
        // reward field. vorder is passed as a String here but as numbers for headers, so json
        // stores it as a string property.
        apps.add(json("icon_url", base + "/media/a.png", "app_name", "Partner", "description", "Earn with Partner", "reward_amount", 500,
                "currency_type", "VKC", "package_nm", "com.example.partner", "is_new", 1, "action", "Open", "connected_app_key", 371, "sts", 1000, "vorder", "1"));
        apps.add(json("icon_url", base + "/media/b.png", "app_name", "Other", "description", "Another app", "reward_amount", 0,
                "currency_type", "VKC", "package_nm", "com.example.other", "is_new", 0, "action", "Install", "connected_app_key", 372, "sts", 1000, "vorder", "2"));
        // The title passed here is expected as the list's first row, ahead of the two apps.
        SettingEndpoints.setConnectedApps(true, "Apps that pay", headers, apps);
        // the partner app is installed on the device, the other is not
        ComponentName partner = new ComponentName("com.example.partner", "com.example.partner.Main");
        // Registering the activity alone is not enough. PackageManager.getLaunchIntentForPackage
        // looks for a MAIN/LAUNCHER activity, and the filter added below supplies it.
        // com.example.other gets neither, so it has no launch intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(partner);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(partner, launcher);

        HomeActivity home = SettingHost.home("appj37");
        // a fresh install: the profit icons show the apps icon; the apps row waits for the catalog's flag
        MenuActivity menu = HomeHost.openMenu(home);
        // The row is GONE before the connected-app screen has ever run and stored the server's
        // flag.
        assertEquals(View.GONE, menu.findViewById(R.id.mf_ll_connected_app).getVisibility());
        FragmentHolderActivity holder = openFrom(menu);
        // Waits until the holder has attached a ConnectedAppFragment before its view is read.
        ConnectedAppFragment screen = AppHost.runUntil(() -> SettingHost.fragment(holder, ConnectedAppFragment.class));
        View root = screen.getView();

        // the carousel: one page and one dot a header item; the image links to its page, the video plays, the web page loads
        ViewPager pager = root.findViewById(R.id.caf_vp);
        // Polls until the adapter is set and holds three pages, one for each header item sent
        // above.
        assertNotNull(HomeHost.pump(() -> null != pager.getAdapter() && 3 == pager.getAdapter().getCount() ? true : null));
        // The TabLayout serves as the dot row, so its tab count must equal the page count.
        assertEquals(3, ((TabLayout) root.findViewById(R.id.caf_tl)).getTabCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.caf_tl).getVisibility());
        View image = AppHost.runUntil(() -> shown(pager, R.id.cahi_iv_header));
        // A non-null player means a player was attached to the video page.
        assertNotNull(((PlayerView) AppHost.runUntil(() -> shown(pager, R.id.cahi_sepv_header))).getPlayer());
        // Moves without smooth scrolling so the pages around item 2 are built at once. The web
        // page is found only after this move.
        pager.setCurrentItem(2, false);
        WebView web = AppHost.runUntil(() -> (WebView) shown(pager, R.id.cahi_nlwv_header));
        assertEquals(base + "/page/j37.html", shadowOf(web).getLastLoadedUrl());
        // Returning to item 0 and fetching the image again matters because the earlier reference
        // may belong to a page destroyed while item 2 was current.
        pager.setCurrentItem(0, false);
        image = AppHost.runUntil(() -> shown(pager, R.id.cahi_iv_header));
        image.performClick();
        // getNextStartedActivity removes the oldest recorded start, so each later call sees only
        // starts made after it.
        Intent link = shadowOf(holder).getNextStartedActivity();
        assertEquals(WebViewFragment.class.getCanonicalName(), link.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        assertEquals("https://www.example.com/event/37", link.getStringExtra("REQUEST_PARAM_URL"));

        // the list: the title row, then the apps; no reward shown for a reward of 0
        RecyclerView list = root.findViewById(R.id.caf_rv);
        // Three items: the title row plus the two apps.
        assertEquals(3, (int) HomeHost.pump(() -> 3 == list.getAdapter().getItemCount() ? 3 : null));
        assertEquals("Apps that pay", text(row(list, 0), R.id.cadi_ast_header));
        assertEquals("Partner", text(row(list, 1), R.id.cadi_ast_app_name));
        assertEquals("500", text(row(list, 1), R.id.cadi_ast_reward_amount));
        assertEquals("Open", text(row(list, 1), R.id.cadi_ast_btn));
        // INVISIBLE rather than GONE keeps the row's layout while hiding the reward.
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.cadi_ast_reward_amount).getVisibility());

        // the installed app is launched and the click reported once, however often it is tapped
        row(list, 1).findViewById(R.id.cadi_ast_btn).performClick();
        // The launch intent targets the installed package, not its store page.
        assertEquals("com.example.partner", shadowOf(holder).getNextStartedActivity().getComponent().getPackageName());
        // Map.of(371, 1) means app key 371 was reported exactly once for this member.
        assertNotNull(HomeHost.pump(() -> Map.of(371, 1).equals(SettingEndpoints.connectedAppClicks("appj37")) ? true : null));
        // The second tap launches again but must not add a report.
        row(list, 1).findViewById(R.id.cadi_ast_btn).performClick();
        assertEquals("com.example.partner", shadowOf(holder).getNextStartedActivity().getComponent().getPackageName());
        // The sleep and one pump give any late second report time to reach the stub before the
        // count is read again.
        Thread.sleep(500);
        HomeHost.pump(() -> true);
        assertEquals(Map.of(371, 1), SettingEndpoints.connectedAppClicks("appj37"));

        // the other one opens its store page and reports nothing
        row(list, 2).findViewById(R.id.cadi_ast_btn).performClick();
        // The store URI is built from package_nm because the package has no launch intent.
        assertEquals("market://details?id=com.example.other", shadowOf(holder).getNextStartedActivity().getDataString());
        // Key 372 must not appear at all, not even with a count of zero.
        assertTrue(SettingEndpoints.connectedAppClicks("appj37").keySet().stream().noneMatch(k -> 372 == k));

        // the screen stored the server's flag: the menu now shows the apps row
        assertEquals(View.VISIBLE, HomeHost.openMenu(home).findViewById(R.id.mf_ll_connected_app).getVisibility());
    }

    /** Taps the menu's apps icon, which a user sees among the profit icons; the screen it opens. */
    static FragmentHolderActivity openFrom(MenuActivity menu) throws Exception {
        // isShown needs the view and every ancestor to be visible and attached, so this fails if
        // the profit icon row is hidden.
        HomeHost.aSecondLater();
        assertTrue(menu.findViewById(R.id.mf_rl_connected_app).isShown());
        menu.findViewById(R.id.mf_rl_connected_app).performClick();
        // The menu starts the screen for result with ConnectedAppFragment.REQUEST_CODE.
        // Robolectric records that start without creating the activity, so the captured intent is
        // used to build the holder.
        ShadowActivity.IntentForResult opened = HomeHost.startedForResult(menu, ConnectedAppFragment.REQUEST_CODE);
        return Robolectric.buildActivity(FragmentHolderActivity.class, opened.intent).setup().get();
    }

    @Test
    public void anExpiredTokenIsRenewedForTheClickAndAClosedCatalogClosesTheScreen() throws Exception {
        JsonArray apps = new JsonArray();
        apps.add(json("icon_url", AppHost.backend().getBaseUrl() + "/media/c.png", "app_name", "Partner", "description", "d", "reward_amount", 10,
                "currency_type", "VKC", "package_nm", "com.example.partner2", "is_new", 0, "action", "Open", "connected_app_key", 381, "sts", 1000, "vorder", "1"));
        // No header items this time; only one app row follows the title.
        SettingEndpoints.setConnectedApps(true, "Apps", new JsonArray(), apps);
        ComponentName partner = new ComponentName("com.example.partner2", "com.example.partner2.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(partner);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(partner, launcher);
        // A separate member keeps this test's click counts apart from the first test's.
        HomeActivity home = SettingHost.home("appj37r");

        // the click report meets an expired token: the app signs in again and reports it, once
        FragmentHolderActivity holder = openFrom(HomeHost.openMenu(home));
        RecyclerView list = AppHost.runUntil(() -> SettingHost.fragment(holder, ConnectedAppFragment.class)).getView().findViewById(R.id.caf_rv);
        // Only the next call to the click path gets a 401.
        AppHost.backend().forceNextStatus("/thirdparty/clickConnectedApp", 401);
        row(list, 1).findViewById(R.id.cadi_ast_btn).performClick();
        // A count of exactly 1 shows that the report was retried after the 401 and was not sent
        // twice.
        assertNotNull(HomeHost.pump(() -> Map.of(381, 1).equals(SettingEndpoints.connectedAppClicks("appj37r")) ? true : null));
        // The enabled flag the screen received is stored in SP, and the menu reads that flag.
        assertTrue(SP.instance.isConnectedAppEnable_inMenuFragment(holder));

        // the catalog closed on the server: the screen closes and the menu learns it
        SettingEndpoints.setConnectedApps(false, "", new JsonArray(), new JsonArray());
        FragmentHolderActivity closed = openFrom(HomeHost.openMenu(home));
        // Polls until the holder is finishing; the screen closes itself instead of showing an
        // empty list.
        assertNotNull(HomeHost.pump(() -> closed.isFinishing() ? true : null));
        // The disabled flag overwrites the true value stored earlier, so the menu row would hide
        // again.
        assertFalse(SP.instance.isConnectedAppEnable_inMenuFragment(closed));
    }
}
