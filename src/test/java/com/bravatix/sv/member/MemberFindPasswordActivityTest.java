/*
 * Runs the find-password flow from the sign-in screen's link. An unknown e-mail gives an error,
 * and the member's e-mail moves to the code step, whose code is read straight from
 * CognitoUserStore. A wrong code sends the screen back to step 2. The right one finishes it with
 * RESULT_OK, after which only the new password signs in.
 */
package com.bravatix.sv.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserStore;
import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Find password from the sign-in screen's link: e-mail, the mailed code, a new password twice. */
@RunWith(RobolectricTestRunner.class)
public class MemberFindPasswordActivityTest {

    @Test
    public void theMailedCodeSetsANewPasswordThatAloneSignsIn() throws Exception {
        // Clearing the members first keeps the e-mail bound to one account only.
        AppHost.clearMembers();
        AppHost.registerMember("finder1", "finder@example.com", "Old-pass-1");
        MemberSigninActivity signin = AppHost.startToSignIn();
        // Drops earlier starts so that next() returns the screen opened by this link tap.
        MemberHost.forgetStarted(signin);
        signin.findViewById(R.id.msia_tv_findPassword).performClick();
        MemberFindPasswordActivity screen = Robolectric.buildActivity(MemberFindPasswordActivity.class,
                MemberHost.next(signin, MemberFindPasswordActivity.class).intent).setup().get();

        // an unknown e-mail: "account not found"
        type(screen, R.id.mfps1_ase_signid, "nobody@example.com");
        screen.findViewById(R.id.mfps1_ast_check_forGoStep2).performClick();
        // The local text() returns null for empty text, so this waits until a message is actually
        // set.
        assertEquals(screen.getString(R.string.SULI0014), AppHost.runUntil(() -> text(screen, R.id.aobowt_tv_message)));
        screen.findViewById(R.id.aobowt_tv_btn).performClick();

        // the member's e-mail: a code is sent, step 2 asks for it
        type(screen, R.id.mfps1_ase_signid, "finder@example.com");
        screen.findViewById(R.id.mfps1_ast_check_forGoStep2).performClick();
        assertNotNull(AppHost.runUntil(() -> View.VISIBLE == screen.findViewById(R.id.mfps2_ll).getVisibility() ? true : null));
        // The code waiting for this e-mail, read directly instead of from a mail.
        String code = CognitoUserStore.pendingCode("finder@example.com");

        // a wrong code is refused by Cognito after step 3 and brings step 2 back with its message
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        submitCodeAndPassword(screen, wrong, "New-pass-2");
        assertEquals(screen.getString(R.string.SUEM0011), AppHost.runUntil(() -> text(screen, R.id.mfps2_ast_invalid_msg)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mfps2_ll).getVisibility());

        submitCodeAndPassword(screen, code, "New-pass-2");
        // Finishing with RESULT_OK is the screen's signal of a successful change.
        assertNotNull(AppHost.runUntil(() -> screen.isFinishing() ? true : null));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // only the new password signs in now
        MemberHost.forgetStarted(signin);
        // A null result means the sign-in was refused.
        assertNull(AppHost.submitSignIn(signin, "finder@example.com", "Old-pass-1"));
        assertNotNull(AppHost.submitSignIn(signin, "finder@example.com", "New-pass-2"));
    }

    private static void submitCodeAndPassword(MemberFindPasswordActivity screen, String code, String password) {
        type(screen, R.id.mfps2_ase_auth, code);
        screen.findViewById(R.id.mfps2_ast_checkAuth).performClick();
        // Step 3 is already shown right after the code tap, before any answer about the code.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mfps3_ll).getVisibility());
        type(screen, R.id.mfps3_ase_new_password, password);
        type(screen, R.id.mfps3_ase_renew_password, password);
        screen.findViewById(R.id.mfps3_ast_check_forChangePassword).performClick();
    }

    /**
     * A package-level helper, shared with other tests in this package.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Unlike MemberHost.text, empty text maps to null, so runUntil keeps polling until a message
     * appears.
     */
    static String text(Activity screen, int id) {
        String text = ((TextView) screen.findViewById(id)).getText().toString();
        return text.isEmpty() ? null : text;
    }
}
