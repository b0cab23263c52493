/*
 * Walks one new member through the sign-up wizard. Each step, whether terms, name, password or
 * e-mail, is driven by typing into a field and tapping its check button, and the step's error text
 * is compared with the app's string resources. The last confirmation hands an Intent to
 * MemberSigninActivity, whose automatic sign-in must store the member from the form.
 */
package com.bravatix.sv.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appcommon.realm.GetSignedMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** Sign up from the sign-in screen's link, through the wizard, to the automatic sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberSignupActivityTest {

    @Test
    public void aNewMemberSignsUpAndIsSignedIn() throws Exception {
        // The default zone is set to Asia/Seoul for the run, under which the stored country code
        // is expected to be KR, and restored in finally so later tests in the same JVM keep their
        // own default.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            signUp();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static void signUp() throws Exception {
        AppHost.clearMembers();
        // An existing account whose address the e-mail step must reject.
        AppHost.registerMember("taken1", "taken@example.com", "Secret-123");
        MemberSigninActivity signin = AppHost.startToSignIn();
        MemberHost.forgetStarted(signin);
        signin.findViewById(R.id.msia_tv_goSignup).performClick();
        MemberSignupActivity screen = Robolectric.buildActivity(MemberSignupActivity.class, MemberHost.next(signin, MemberSignupActivity.class).intent).setup().get();

        // the terms from getTerm, then the name rules
        assertNotNull(AppHost.runUntil(() -> ((LinearLayout) screen.findViewById(R.id.msip_ll_v1_outer)).getChildCount() > 0 ? true : null));
        screen.findViewById(R.id.msip_ast_check_privacyAndPolicyTerms).performClick();
        // Name cases: empty gives SUNM0003, two letters SUNM0006, a digit or a hyphen SUNM0005,
        // and letters with one space leave the error text empty.
        assertEquals(screen.getString(R.string.SUNM0003), submit(screen, R.id.msin_et_name, "", R.id.msin_ast_checkName, R.id.msin_tv_err_desc));
        assertEquals(screen.getString(R.string.SUNM0006), submit(screen, R.id.msin_et_name, "Al", R.id.msin_ast_checkName, R.id.msin_tv_err_desc));
        assertEquals(screen.getString(R.string.SUNM0005), submit(screen, R.id.msin_et_name, "Ann 2", R.id.msin_ast_checkName, R.id.msin_tv_err_desc));
        assertEquals(screen.getString(R.string.SUNM0005), submit(screen, R.id.msin_et_name, "Ann-Lee", R.id.msin_ast_checkName, R.id.msin_tv_err_desc));
        assertEquals("", submit(screen, R.id.msin_et_name, "Ann Lee", R.id.msin_ast_checkName, R.id.msin_tv_err_desc));
        // password
        assertEquals(screen.getString(R.string.SUPW0003), submit(screen, R.id.msipw_et_password, "", R.id.msipw_ast_checkPassword, R.id.msipw_tv_err));
        // Five characters are rejected with SUPW0004, while Secret-456 passes with an empty error.
        assertEquals(screen.getString(R.string.SUPW0004), submit(screen, R.id.msipw_et_password, "abc12", R.id.msipw_ast_checkPassword, R.id.msipw_tv_err));
        assertEquals("", submit(screen, R.id.msipw_et_password, "Secret-456", R.id.msipw_ast_checkPassword, R.id.msipw_tv_err));
        // e-mail: format, then getExistEmail (403 when taken) after the confirm dialog
        assertEquals(screen.getString(R.string.SUEM0003), submit(screen, R.id.msiea_et_email, "", R.id.msiea_ast_checkEmail, R.id.msiea_tv_err));
        assertEquals(screen.getString(R.string.SUEM0004), submit(screen, R.id.msiea_et_email, "ann@", R.id.msiea_ast_checkEmail, R.id.msiea_tv_err));
        // A well-formed but registered address passes the format check and opens the confirm
        // dialog; its right button sends the check, and the resulting error is read by polling
        // because it arrives after the click.
        submit(screen, R.id.msiea_et_email, "taken@example.com", R.id.msiea_ast_checkEmail, R.id.msiea_tv_err);
        screen.findViewById(R.id.aobtwt_tv_right_btn).performClick();
        assertEquals(screen.getString(R.string.SUEM0005), AppHost.runUntil(() -> {
            String err = ((TextView) screen.findViewById(R.id.msiea_tv_err)).getText().toString();
            return err.isEmpty() ? null : err;
        }));
        // A free address, confirmed the same way, ends the wizard.
        submit(screen, R.id.msiea_et_email, "ann.lee@example.com", R.id.msiea_ast_checkEmail, R.id.msiea_tv_err);
        screen.findViewById(R.id.aobtwt_tv_right_btn).performClick();

        // sign-up hands on to the automatic sign-in, which opens the member's first screen
        Intent auto = MemberHost.next(screen, MemberSigninActivity.class).intent;
        // The automatic sign-in built from the handed-on Intent must open a next screen and store
        // the member typed into the form.
        MemberSigninActivity autoSignin = Robolectric.buildActivity(MemberSigninActivity.class, auto).setup().get();
        assertNotNull(AppHost.nextScreen(autoSignin));
        MemberRealm member = GetSignedMember.getMemberSignedIn();
        assertEquals("ann.lee@example.com", member.getEmail());
        assertEquals("Ann Lee", member.getUser_name());
        assertEquals("KR", member.getCountryCode());
        assertEquals("en-US", member.getLocale());
    }

    /**
     * Types into the field, taps the check button and reads the error view at once, so only errors
     * set during the click are seen; that is why the e-mail check after the dialog is polled
     * instead.
     */
    static String submit(MemberSignupActivity screen, int field, String text, int button, int error) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(button).performClick();
        return ((TextView) screen.findViewById(error)).getText().toString();
    }
}
