/*
 * Walks one member through a mobile-number change. The SIM country gives the first dial code, and
 * the test picks another from the list and types a local number. It waits for the SMS step, sends
 * a wrong code and then the right one. Finally it hands the finished screen's result back to the
 * profile so the saved number shows there. Each step polls through AppHost.runUntil because the
 * screens answer asynchronously.
 */
package com.bravatix.sv.member;

import static com.bravatix.sv.member.MemberHost.text;
import static com.bravatix.sv.member.MemberHost.textOtherThan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.internationalphoneno.InternationalPhoneNoDT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.server.MemberEndpoints;

/** A new mobile number from the profile, with the dial code from the SIM and from the list, confirmed by the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class MemberChangeMobileFragmentTest {

    @Test
    public void theSmsCodeConfirmsTheNumberTheProfileThenShows() throws Exception {
        // Granted before any screen opens, so the app may read the SIM country set on the next
        // line.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A SIM country of "kr" is what makes the dial-code field start at +82, as asserted below.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("kr");
        HomeActivity home = MemberHost.home("mobile1", "mobile1@example.com", "Secret-123");
        FragmentHolderActivity profile = MemberHost.fromSettings(home, R.id.sf_rl_profile_setting);
        // The name turning non-empty shows the profile has loaded. Only then is the mobile row
        // read, and with no number yet it must show SUMO0001. The ternary only orders the wait
        // before the read.
        assertEquals(profile.getString(R.string.SUMO0001), textOtherThan(profile, R.id.mpf_tv_name, "") == null ? null : text(profile, R.id.mpf_tv_mobile));

        // tap() records the request code, which returnResult needs later.
        FragmentHolderActivity mobile = MemberHost.tap(profile, profile.findViewById(R.id.mpf_ll_mobile_outer));
        assertEquals("+82", text(mobile, R.id.mcmsi_ast_international_phone_no));
        mobile.findViewById(R.id.mcmsi_ast_international_phone_no).performClick();
        // Opens the dial-code list from the field's click and selects Japan by its country code,
        // not by its position in the list.
        pickDialCode(mobile.findViewById(R.id.ipns_rv), "JP");
        assertEquals("+81", text(mobile, R.id.mcmsi_ast_international_phone_no));
        ((EditText) mobile.findViewById(R.id.mcmsi_ase_mobile)).setText("090 1234-5678");
        mobile.findViewById(R.id.ahd_ll_right_btn).performClick();
        // step 2 comes 5 s after the number is accepted
        assertNotNull(AppHost.runUntil(() -> {
            // Each poll moves the main looper clock on by one second, so the five-second delay
            // passes within a few polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return View.VISIBLE == mobile.findViewById(R.id.mcmsa_ll).getVisibility() ? true : null;
        }));

        // a wrong code: SUEM0011
        String code = MemberEndpoints.sentCode("mobile1");
        ((EditText) mobile.findViewById(R.id.mcmsa_ase_mobile_auth)).setText(String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        mobile.findViewById(R.id.ahd_ll_right_btn).performClick();
        assertEquals(mobile.getString(R.string.SUEM0011), AppHost.runUntil(() -> {
            String message = text(mobile, R.id.aobo_tv_message);
            // Waits for both the overlay and a non-empty message, since the overlay may become
            // visible before its text is set.
            return View.VISIBLE == mobile.findViewById(R.id.aobo_ll).getVisibility() && !message.isEmpty() ? message : null;
        }));
        // Closes the overlay so that the next confirm tap reaches the screen.
        mobile.findViewById(R.id.aobo_tv_btn).performClick();

        ((EditText) mobile.findViewById(R.id.mcmsa_ase_mobile_auth)).setText(code);
        mobile.findViewById(R.id.ahd_ll_right_btn).performClick();
        // A correct code finishes the screen, and its result is then delivered by hand.
        assertNotNull(AppHost.runUntil(() -> mobile.isFinishing() ? true : null));
        MemberHost.returnResult(profile, mobile);
        // The local "090 1234-5678" under +81 is saved as "+819012345678": the leading zero, the
        // space and the dash are dropped.
        assertEquals("+819012345678", textOtherThan(profile, R.id.mpf_tv_mobile, profile.getString(R.string.SUMO0001)));
    }

    /** Scrolls the dial-code list to the country's row and taps it. */
    private static void pickDialCode(RecyclerView list, String countryCode) throws InterruptedException {
        // Only rows near the visible part exist as children. So each position is bound into a
        // fresh holder (view type 0) just to read its tag, until the country is found and the list
        // is scrolled there.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, position);
            if (countryCode.equals(((InternationalPhoneNoDT) holder.itemView.getTag()).CODE)) {
                list.scrollToPosition(position);
                break;
            }
        }
        // After the scroll, waits until the matching row has been laid out as a real child. That
        // row is the one to click, not the temporary holder.
        View row = AppHost.runUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (countryCode.equals(((InternationalPhoneNoDT) list.getChildAt(i).getTag()).CODE)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        row.performClick();
    }
}
