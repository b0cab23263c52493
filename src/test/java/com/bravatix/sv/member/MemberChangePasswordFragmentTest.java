/*
 * Drives the password-change screen opened from the settings tab. It submits a series of field
 * combinations on the same screen and checks the message each one shows. Each submit closes its
 * overlay, so the next wait sees a fresh message. The run ends by checking that both the app's
 * signed-in member and the server's user record hold the new password.
 */
package com.bravatix.sv.member;

import static com.bravatix.sv.member.MemberHost.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.business.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The password from the settings tab: its field rules, a wrong current password, then the change the sign-in stand-in keeps. */
@RunWith(RobolectricTestRunner.class)
public class MemberChangePasswordFragmentTest {

    @Test
    public void theCurrentPasswordChangesToTheNewOne() throws Exception {
        HomeActivity home = MemberHost.home("passer1", "passer1@example.com", "Secret-123");
        FragmentHolderActivity screen = MemberHost.fromSettings(home, R.id.sf_rl_password_change);

        // Cases run in order on one screen: an empty new password, one too short, a mismatched
        // repeat, a wrong current password, then a valid change.
        assertEquals(screen.getString(R.string.STAB0174), submit(screen, "Secret-123", "", ""));
        assertEquals(screen.getString(R.string.STAB0336), submit(screen, "Secret-123", "short", "short"));
        assertEquals(screen.getString(R.string.STAB0338), submit(screen, "Secret-123", "New-secret-1", "New-secret-2"));
        // The wrong current password changes nothing, so the next line can still use Secret-123 as
        // the current one.
        assertEquals(screen.getString(R.string.SULI0016), submit(screen, "Wrong-123", "New-secret-1", "New-secret-1"));
        assertEquals(screen.getString(R.string.STAB0454), submit(screen, "Secret-123", "New-secret-1", "New-secret-1"));
        // The new password must appear both in the locally signed-in member and in the user record
        // read from the users file.
        assertEquals("New-secret-1", GetSignedMember.getMemberSignedIn().getPassword());
        assertEquals("New-secret-1", MemberHost.user("passer1").get("password").getAsString());
    }

    /** Fills the three fields, taps confirm and returns the message the overlay shows (then closes it). */
    private static String submit(Activity screen, String current, String next, String again) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.mcpf_et_current_password)).setText(current);
        ((EditText) screen.findViewById(R.id.mcpf_et_new_password)).setText(next);
        ((EditText) screen.findViewById(R.id.mcpf_et_renew_password)).setText(again);
        screen.findViewById(R.id.ahd_ll_right_btn).performClick();
        // Waits for the overlay to become visible, then reads its message.
        String message = AppHost.runUntil(() -> View.VISIBLE == screen.findViewById(R.id.aobowt_ll).getVisibility() ? text(screen, R.id.aobowt_tv_message) : null);
        // Closing the overlay matters: left visible, the next submit's wait would return this old
        // message at once.
        screen.findViewById(R.id.aobowt_tv_btn).performClick();
        return message;
    }
}
