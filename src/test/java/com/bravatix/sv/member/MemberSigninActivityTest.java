/*
 * Checks that AppHost.submitSignIn, which gives the next screen's Intent or null, yields a screen
 * and a signed-in member only for the registered password.
 */
package com.bravatix.sv.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.appcommon.realm.GetSignedMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign in with the form, from the launcher, against the sign-in and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MemberSigninActivityTest {

    @Test
    public void onlyTheRegisteredPasswordSignsIn() throws Exception {
        AppHost.clearMembers();
        AppHost.registerMember("ann", "ann@example.com", "Secret-123");
        MemberSigninActivity screen = AppHost.startToSignIn();

        // Empty fields and a wrong password must both give no next screen and, together, leave no
        // member signed in.
        assertNull(AppHost.submitSignIn(screen, "", ""));
        assertNull(AppHost.submitSignIn(screen, "ann@example.com", "wrong"));
        assertNull(GetSignedMember.getMemberSignedIn());

        Intent next = AppHost.submitSignIn(screen, "ann@example.com", "Secret-123");
        assertNotNull("no screen after signing in", next);
        MemberRealm member = GetSignedMember.getMemberSignedIn();
        assertEquals("ann@example.com", member.getEmail());
        // The user code is the first argument passed to registerMember.
        assertEquals("ann", member.getUser_code());
    }
}
