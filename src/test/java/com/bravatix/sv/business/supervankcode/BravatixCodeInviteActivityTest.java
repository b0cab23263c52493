/*
 * Follows an inviter's code from install to reward. An install-referrer broadcast stores the
 * inviter's code in SP. A different, newly signed-in member's invite button on home's fourth tab
 * then starts the code-entry activity, carrying that code as an extra that fills the field.
 * Submitting registers the inviter: a confirmation text, a server coin balance of 1500 and a
 * static flag on BravatixCodeFragment. A 3-character code and a repeat of the same code are then
 * refused with their messages, and the balance does not change. Messages are found by collecting
 * all visible text in the window.
 */
package com.bravatix.sv.business.supervankcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.invite.InviteActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** The install referrer keeps the inviter's code; the invite tab opens the code entry with it; the server registers it once. */
@RunWith(RobolectricTestRunner.class)
public class BravatixCodeInviteActivityTest {

    @Test
    public void referrerCodeFromTheInviteTabRegistersTheInviterOnce() throws Exception {
        StubServer server = AppHost.backend();
        AppHost.registerMember("xinvit1", "xinvit1@example.com", "Secret-123");
        Application app = RuntimeEnvironment.getApplication();
        // setPackage makes the broadcast explicit to this app; the "referrer" extra carries the
        // inviter's code.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", "xinvit1"));
        // Idling the main looper delivers the broadcast before SP is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("xinvit1", SP.instance.getInvited_UserCodeLength_6_or_7(app));

        // The invitee is a second member, distinct from the inviter registered above.
        HomeActivity home = com.bravatix.sv.business.exchange.ExchangeScreensAccess.home("xinvee1", "xinvee1@example.com", "Secret-123");
        ((TabLayout) home.findViewById(R.id.ha_tablayout)).getTabAt(3).select();
        // runUntil polls until the supplier gives non-null: here, a visible invite button.
        View invite = AppHost.runUntil(() -> {
            View v = home.findViewById(R.id.scf_ast_invite);
            return null != v && View.VISIBLE == v.getVisibility() ? v : null;
        });
        assertNotNull("the invite button is not shown", invite);
        invite.performClick();
        Intent next = AppHost.runUntil(() -> {
            // Drains every started activity, because home may have started others, and returns the
            // first whose component is the code-entry activity.
            for (Intent i = shadowOf(home).getNextStartedActivity(); null != i; i = shadowOf(home).getNextStartedActivity()) {
                if (BravatixCodeInviteActivity.class.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        });
        assertEquals("xinvit1", next.getStringExtra(InviteActivity.INVITE_CODE));

        BravatixCodeInviteActivity entry = Robolectric.buildActivity(BravatixCodeInviteActivity.class, next).setup().get();
        assertEquals("xinvit1", ((EditText) entry.findViewById(R.id.iiic_et_code)).getText().toString());
        entry.findViewById(R.id.ahd_tv_right_btn).performClick();
        assertNotNull(AppHost.runUntil(() -> shown(entry).contains("Your friend's invite code has been registered.") ? true : null));
        // The balance after one registration. The same value is asserted after the refusals,
        // showing they granted nothing.
        assertEquals(1500, server.memberState("xinvee1").get("vank_coin_balance").getAsLong());
        // The flag is static, so it stays set for anything later in the same process.
        assertEquals(true, BravatixCodeFragment.is_already_recommend);

        // a second registration, and a code of the wrong length, are refused with the code's messages
        ((EditText) entry.findViewById(R.id.iiic_et_code)).setText("abc");
        // A 3-character code is refused by length before the repeat is tried.
        entry.findViewById(R.id.ahd_tv_right_btn).performClick();
        assertNotNull(AppHost.runUntil(() -> shown(entry).contains("Please enter a 6- or 7-character invite code.") ? true : null));
        ((EditText) entry.findViewById(R.id.iiic_et_code)).setText("xinvit1");
        entry.findViewById(R.id.ahd_tv_right_btn).performClick();
        assertNotNull(AppHost.runUntil(() -> shown(entry).contains("This invite code cannot be used.") ? true : null));
        assertEquals(1500, server.memberState("xinvee1").get("vank_coin_balance").getAsLong());
    }

    /**
     * Joins the text of every visible TextView in the activity's window, each followed by " | ",
     * so contains can match a message wherever it sits in that window.
     */
    private static String shown(android.app.Activity screen) {
        StringBuilder all = new StringBuilder();
        collect(screen.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        // A hidden view ends the walk for its whole subtree, so children of a gone parent are
        // never collected.
        if (View.VISIBLE != view.getVisibility()) {
            return;
        }
        // EditText is a TextView, so field contents are collected as well as labels.
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}
