/*
 * Signs a member in, opens home's fourth tab and waits until the code field shows the member's
 * name as the invite code. It then taps copy once and checks both effects of that tap. The
 * clipboard holds the code. A chooser was started wrapping a plain-text send intent, whose text
 * carries the code in the message and as the referrer in the Android link.
 */
package com.bravatix.sv.business.supervankcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bravatix.sv.R;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The invite-code tab copies the member's code and, once the dynamic-link stand-in answers, shares it. */
@RunWith(RobolectricTestRunner.class)
public class BravatixCodeFragmentTest {

    @Test
    public void copyPutsTheCodeOnTheClipboardAndSharesItsText() throws Exception {
        Intent homeIntent = HomeHost.signInToHome("xshare1", "xshare1@example.com", "Secret-123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        ((TabLayout) home.findViewById(R.id.ha_tablayout)).getTabAt(3).select();
        // pump keeps polling until the supplier returns non-null. The supplier returns the view
        // only once it exists and shows the expected code.
        TextView code = HomeHost.pump(() -> {
            TextView v = home.findViewById(R.id.scf_ast_bravatix_code);
            return null != v && "xshare1".equals(v.getText().toString()) ? v : null;
        });
        assertNotNull("the invite tab does not show the member's code", code);
        // Activities started while home loaded are cleared, so the next one read is the share
        // chooser.
        shadowOf(home).clearNextStartedActivities();

        HomeHost.aSecondLater();
        home.findViewById(R.id.scf_ast_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("xshare1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertNotNull("no share sheet", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share itself is the send intent nested in the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Join SV with my invite code: xshare1\n\n"
                + "Android : https://play.google.com/store/apps/details?id=com.example.app&referrer=xshare1\n\n"
                + "iOS : https://itunes.apple.com/app/idAPP_STORE_ID", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
