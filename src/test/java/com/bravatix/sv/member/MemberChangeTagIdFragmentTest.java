/*
 * Checks both tag-id refusals from the profile. A tag id already owned by another registered
 * member comes back refused from the server with its message. A 33-character one is refused
 * locally, both by the live hint and by the confirm button, with no setTagId request logged and
 * the screen left open.
 */
package com.bravatix.sv.member;

import static com.bravatix.sv.member.MemberHost.text;
import static com.bravatix.sv.member.MemberHost.textOtherThan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tag id rules: another member's tag id is refused by the server (403), an overlong one by the screen. */
@RunWith(RobolectricTestRunner.class)
public class MemberChangeTagIdFragmentTest {

    @Test
    public void aTakenOrOverlongTagIdIsRefused() throws Exception {
        // The other member's tag id is "tagowner1", and the mixed-case "TagOwner1" typed below is
        // expected to collide with it.
        AppHost.registerMember("tagowner1", "tagowner1@example.com", "Secret-123");
        HomeActivity home = MemberHost.home("tagger1", "tagger1@example.com", "Secret-123");
        FragmentHolderActivity profile = MemberHost.fromSettings(home, R.id.sf_rl_profile_setting);
        // Waits for the profile to load before tapping its tag-id row.
        textOtherThan(profile, R.id.mpf_tv_name, "");
        FragmentHolderActivity tag = MemberHost.tap(profile, profile.findViewById(R.id.mpf_ll_tagid_outer));

        ((EditText) tag.findViewById(R.id.mctf_ase_tagid)).setText("TagOwner1");
        tag.findViewById(R.id.ahd_ll_right_btn).performClick();
        // The refusal appears in the description line under the field, replacing its earlier text.
        assertEquals(tag.getString(R.string.STAB0326), textOtherThan(tag, R.id.mctf_ast_desc, ""));

        // 33 characters: the live hint says no, and so does the confirm button, without asking the server
        AppHost.backend().clearRequestLog();
        ((EditText) tag.findViewById(R.id.mctf_ase_tagid)).setText("a_tag_id_of_thirty_three_letters_");
        assertEquals(tag.getString(R.string.STAB0325), text(tag, R.id.mctf_ast_desc));
        tag.findViewById(R.id.ahd_ll_right_btn).performClick();
        assertEquals(tag.getString(R.string.STAB0325), text(tag, R.id.aobo_tv_message));
        // The supplier never returns a value, so this simply lets the app run for runUntil's whole
        // wait. Any request it might send would then reach the log.
        AppHost.runUntil(() -> null);
        assertFalse(AppHost.backend().requestLog().stream().anyMatch(line -> line.contains("/user/setTagId")));
        assertFalse(tag.isFinishing());
    }
}
