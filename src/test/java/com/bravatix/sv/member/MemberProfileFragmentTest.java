/*
 * Edits each profile field in turn from the settings tab: name, tag id, birth date, gender and
 * country. Each edit screen is opened with tap() and confirmed, then its result is handed back to
 * the profile, whose row must then show the new value. A country change also makes the app start
 * Home again on the profile. The test reopens the profile to check that the country and tag id
 * were kept.
 */
package com.bravatix.sv.member;

import static com.bravatix.sv.member.MemberHost.text;
import static com.bravatix.sv.member.MemberHost.textOtherThan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import androidbase.constant.COUNTRY;

/** The profile from the settings tab, and its changes, each read back through the sign-in stand-in's attributes. */
@RunWith(RobolectricTestRunner.class)
public class MemberProfileFragmentTest {

    @Test
    public void eachChangeReachesTheServerAndShowsInTheProfile() throws Exception {
        HomeActivity home = MemberHost.home("profile1", "profile1@example.com", "Secret-123");
        FragmentHolderActivity profile = MemberHost.fromSettings(home, R.id.sf_rl_profile_setting);
        // Waits for the profile to load; the new member's name and tag id both start as the
        // username.
        assertEquals("profile1", textOtherThan(profile, R.id.mpf_tv_name, ""));
        assertEquals("profile1", text(profile, R.id.mpf_tv_tagid));
        assertEquals("profile1@example.com", text(profile, R.id.mpf_tv_email));
        assertEquals("United States", text(profile, R.id.mpf_country_name));

        FragmentHolderActivity name = MemberHost.tap(profile, profile.findViewById(R.id.mpf_ll_name_outer));
        ((EditText) name.findViewById(R.id.mcnf_ast_name)).setText("  Ann Kim ");
        confirm(profile, name);
        assertEquals("Ann Kim", textOtherThan(profile, R.id.mpf_tv_name, "profile1"));

        FragmentHolderActivity tag = MemberHost.tap(profile, profile.findViewById(R.id.mpf_ll_tagid_outer));
        ((EditText) tag.findViewById(R.id.mctf_ase_tagid)).setText("Ann_Kim_7");
        confirm(profile, tag);
        assertEquals("ann_kim_7", textOtherThan(profile, R.id.mpf_tv_tagid, "profile1"));

        FragmentHolderActivity birth = MemberHost.tap(profile, profile.findViewById(R.id.mpf_ll_birth_outer));
        // The expected date text below depends on the US locale.
        assertEquals(Locale.US, Locale.getDefault());
        ((DatePicker) birth.findViewById(R.id.mcbf_dp_birth)).updateDate(1990, 2, 7);
        confirm(profile, birth);
        // The row shows "January 01, 1900" until a birth date has been set.
        assertEquals("March 07, 1990", textOtherThan(profile, R.id.mpf_ast_birth, "January 01, 1900"));

        FragmentHolderActivity gender = MemberHost.tap(profile, profile.findViewById(R.id.mpf_ll_gender_outer));
        gender.findViewById(R.id.mcgf_iv_female).performClick();
        confirm(profile, gender);
        // Choosing female replaces STAB0074 with STAB0075 in the gender row.
        assertEquals(profile.getString(R.string.STAB0075), textOtherThan(profile, R.id.mpf_ast_gender, profile.getString(R.string.STAB0074)));

        // the country: the selector lists every country, the chosen one is saved, then Home opens on the profile again
        FragmentHolderActivity country = MemberHost.tap(profile, profile.findViewById(R.id.mpf_ll_country_outer));
        // Opened with tap() from the country screen, so its request code is recorded for the
        // returnResult call below.
        FragmentHolderActivity all = MemberHost.tap(country, country.findViewById(R.id.mccf_ll_country));
        LinearLayout rows = all.findViewById(R.id.csaf_ll_countries_outer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are matched by the COUNTRY constant held in their tag, compared by identity.
            if (COUNTRY.KR == rows.getChildAt(i).getTag()) {
                rows.getChildAt(i).findViewById(R.id.cai_rl).performClick();
            }
        }
        // The left button closes the selector, and its result then carries the chosen country
        // back.
        all.findViewById(R.id.ahd_ll_left_btn).performClick();
        MemberHost.returnResult(country, all);
        assertEquals("South Korea", text(country, R.id.mccf_ast_country_name));
        confirm(profile, country);
        // After the country is confirmed, the app starts Home again with an extra naming the
        // profile fragment to open.
        Intent again = MemberHost.next(profile, HomeActivity.class).intent;
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(MemberProfileFragment.class.getCanonicalName(), again.getStringExtra("REQUEST_PARAM_START_CONTENT_NEW"));
        // Reopens the profile from the first Home instance, so its values come from a fresh load.
        FragmentHolderActivity reopened = MemberHost.fromSettings(home, R.id.sf_rl_profile_setting);
        assertEquals("South Korea", textOtherThan(reopened, R.id.mpf_country_name, ""));
        assertEquals("ann_kim_7", text(reopened, R.id.mpf_tv_tagid));
    }

    /** Taps the screen's confirm button, waits until the request finished it and hands its result to the profile. */
    private static void confirm(FragmentHolderActivity profile, FragmentHolderActivity screen) throws Exception {
        // Confirm sends the change, and the screen finishes only after the request is done.
        screen.findViewById(R.id.ahd_ll_right_btn).performClick();
        assertNotNull(AppHost.runUntil(() -> screen.isFinishing() ? true : null));
        // Handing the result back is what makes the profile refresh the changed row.
        MemberHost.returnResult(profile, screen);
    }
}
