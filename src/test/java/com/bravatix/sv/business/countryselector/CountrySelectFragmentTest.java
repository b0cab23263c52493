/*
 * Checks the country pickers by building FragmentHolderActivity with the extras each caller sends,
 * tapping rows, and reading the result intent set on the holder. The member-country case goes
 * through the change-country screen: it captures the picker intent that screen starts, runs the
 * picker, and passes the result back by hand through the fragment's onActivityResult. The
 * multiple-choice pickers are opened directly, one limited to two countries with US preselected
 * and the V2 variant with its sorted list. rowOf finds a row by reading its tag's CODE field
 * reflectively.
 */
package com.bravatix.sv.business.countryselector;

import static com.bravatix.sv.business.search.StockListHost.tap;
import static com.bravatix.sv.business.search.StockListHost.withTag;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.search.StockListHost;
import com.bravatix.sv.member.MemberChangeCountryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidbase.constant.COUNTRY;

/** The country pickers, each returning what its caller reads. */
@RunWith(RobolectricTestRunner.class)
public class CountrySelectFragmentTest {

    @Test
    public void theMemberCountryScreenGetsTheOneCountryPicked() throws Exception {
        AppHost.signIn("cs_j24", "cs_j24@example.com", "Secret-123");
        FragmentHolderActivity change = holder(new Intent().putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                MemberChangeCountryFragment.class.getCanonicalName()));
        tap(change.findViewById(R.id.mccf_ll_country));
        Intent toPicker = StockListHost.started(change, CountryAllSelectFragment.class);
        // The signed-in member's country, US, is expected as the picker's default country.
        assertEquals("US", toPicker.getStringExtra(CountryAllSelectFragment.REQUEST_PARAM_DFT_COUNTRY_CODE));
        FragmentHolderActivity picker = holder(toPicker);

        // The member's country (US) comes first, checked; Korea is picked instead and back returns it.
        ViewGroup rows = picker.findViewById(R.id.csaf_ll_countries_outer);
        // Rows are tagged with COUNTRY constants, while the result extra carries the plain code
        // string.
        assertEquals(COUNTRY.US, rows.getChildAt(0).getTag());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.cai_ast_country_check).getVisibility());
        tap(withTag(rows, COUNTRY.KR).findViewById(R.id.cai_rl));
        // Single choice: checking KR clears the check on US.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.cai_ast_country_check).getVisibility());
        // Going back is what returns the pick, with RESULT_OK.
        picker.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("KR", picked.getStringExtra(CountryAllSelectFragment.RESULT_PARAM_COUNTRY_CODE));

        // Robolectric does not pass results between separately built activities, so the picked
        // intent is handed to the first fragment's onActivityResult directly, with the request
        // code that fragment handles.
        change.getSupportFragmentManager().getFragments().get(0).onActivityResult(23832, Activity.RESULT_OK, picked);
        // The shown name is expected to match change.getCountryName for the returned code.
        assertEquals(change.getCountryName("KR"), ((TextView) change.findViewById(R.id.mccf_ast_country_name)).getText().toString());
    }

    @Test
    public void theMultiplePickersKeepTheirMaximumAndReturnTheCodes() throws Exception {
        AppHost.signIn("cs_j24m", "cs_j24m@example.com", "Secret-123");
        // As the push-alarm settings open it, here with at most two: the oldest pick gives way.
        FragmentHolderActivity picker = holder(new Intent()
                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, CountrySelectFragment.class.getCanonicalName())
                .putExtra(CountrySelectFragment.REQUEST_PARAM_SELECTABLE_COUNTRY_MAX_COUNT, 2)
                .putExtra(CountrySelectFragment.REQUEST_PARAM_SELECTED_COUNTRIES, "US"));
        // Polls until the list holds seven rows, so the taps below do not meet a half-built list.
        ViewGroup rows = AppHost.runUntil(() -> {
            ViewGroup outer = picker.findViewById(R.id.csf_ll_countries_outer);
            return 7 == outer.getChildCount() ? outer : null;
        });
        tap(rowOf(rows, "KR"));
        tap(rowOf(rows, "JP"));
        // With a maximum of two, selections go [US], then [US,KR], then [KR,JP]: the oldest pick,
        // US, is dropped. The row's second child is its check mark, now GONE.
        assertEquals(View.GONE, ((ViewGroup) rowOf(rows, "US")).getChildAt(1).getVisibility());
        tap(picker.findViewById(R.id.ahd_ll_right_btn));
        // The right header button confirms, and the codes come back comma-joined in pick order.
        assertEquals("KR,JP", shadowOf(picker).getResultIntent().getStringExtra(CountrySelectFragment.RESULT_PARAM_COUNTRY_CODES));

        // As the earnings statistics open it: one country, the list sorted by name.
        FragmentHolderActivity v2 = holder(new Intent()
                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, CountrySelectV2Fragment.class.getCanonicalName()));
        ViewGroup v2rows = AppHost.runUntil(() -> {
            ViewGroup outer = v2.findViewById(R.id.csf_ll_countries_outer);
            return 7 == outer.getChildCount() ? outer : null;
        });
        // An empty string compares at or before any name, so the first row always passes.
        // compareTo is case-sensitive and compares UTF-16 values.
        String previous = "";
        for (int i = 0; i < v2rows.getChildCount(); i++) {
            String name = ((TextView) v2rows.getChildAt(i).findViewById(R.id.ci_ast_country_name)).getText().toString();
            assertEquals(true, previous.compareTo(name) <= 0);
            previous = name;
        }
        tap(rowOf(v2rows, "DE"));
        tap(rowOf(v2rows, "GB"));
        tap(v2.findViewById(R.id.ahd_ll_right_btn));
        // V2 allows one country, so GB replaces DE, and the result holds only "GB".
        assertEquals("GB", shadowOf(v2).getResultIntent().getStringExtra(CountrySelectV2Fragment.RESULT_PARAM_COUNTRY_CODES));
    }

    static FragmentHolderActivity holder(Intent intent) {
        // setClassName gives the intent an explicit component in the app package before the
        // activity is built from it.
        intent.setClassName("com.bravatix.sv", FragmentHolderActivity.class.getName());
        return Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
    }

    /** The country_item row (ci_rl) whose CountryDT has this code. */
    private static View rowOf(ViewGroup rows, String code) throws Exception {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View rl = rows.getChildAt(i).findViewById(R.id.ci_rl);
            // The tag's own class must declare CODE, or getDeclaredField throws
            // NoSuchFieldException. A row with no tag throws NullPointerException. setAccessible
            // lets a private field be read. If no row matches, the method returns null.
            java.lang.reflect.Field field = rl.getTag().getClass().getDeclaredField("CODE");
            field.setAccessible(true);
            if (code.equals(field.get(rl.getTag()))) {
                return rl;
            }
        }
        return null;
    }
}
