/*
 * Runs the payout wizard with an amount large enough to need tax forms. The setup holds the coins
 * and records requests on the server, sets the phone state through shadows, and installs
 * DeviceMediaStore plus a stream supplier to catch the signature image. ExchangeScreens.tap, next
 * and open each return the activity the previous one started, so every later step relies on the
 * ones before it. Polling through AppHost.runUntil waits for server answers and started services.
 * Finally, each step's result is handed by hand to the one below it, down to the chooser.
 */
package com.bravatix.sv.business.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.google.gson.JsonObject;

import androidbase.constant.COUNTRY;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import stub.server.ExchangeEndpoints;
import stub.server.StubServer;

/**
 * The PayPal exchange with tax forms: the phone permission asked at step 3 (step 4 then opened for step 3, so its result comes back),
 * the server asks for the tax form, the US form (refused while a field is empty, then its W-9) left for the non-US one with its tax country, the signature pad uploaded to the S3 stand-in,
 * the second request, the password (a wrong one first), and RESULT_OK back through every step.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeByPaypalTaxTest {

    @Test
    public void taxFormSignatureAndPasswordFinishThePayout() throws Exception {
        StubServer server = AppHost.backend();
        HomeActivity home = ExchangeScreens.home("xtax1", "xtax1@example.com", "Secret-123");
        // 1,000,000 coins cover the 700,000 entered at step 3, and the balance checks later can
        // tell coins that are held from coins that are taken.
        server.setCoins("xtax1", 1_000_000);
        // The SIM country and number are set, but the phone permission is left ungranted, so step
        // 3 has to ask for it.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("us");
        shadowOf(tm).setLine1Number("2025550177");

        Activity chooser = ExchangeScreens.fromMenu(home, R.id.mf_ll_exchange);
        Activity step1 = ExchangeScreens.tap(chooser, R.id.ef_tv_option_paypal);
        Activity step2 = ExchangeScreens.tap(step1, R.id.ahd_ll_right_btn);
        Activity step3 = ExchangeScreens.tap(step2, R.id.ebpsaf_ast_agree);
        ((EditText) step3.findViewById(R.id.ebpsimf_ase_exchange_input)).setText("700000");   // $700: tax forms from $600

        // no phone permission yet: the notice, the system's question, granted -> step 4
        step3.findViewById(R.id.ahd_ll_right_btn).performClick();
        // Accepting the notice makes the app request the permission; the assertion checks that the
        // permission asked for is READ_PHONE_STATE.
        ExchangeScreens.shownWithId(step3, R.id.aobo_tv_btn).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(step3).getLastRequestedPermission().requestedPermissions[0]);
        // No system dialog appears in Robolectric, so the test grants the permission itself and
        // calls onRequestPermissionsResult with the step-4 request code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        step3.onRequestPermissionsResult(ExchangeByPaypal_Step4_UserInfoInputFragment.REQUEST_CODE,
                new String[] { Manifest.permission.READ_PHONE_STATE }, new int[] { PackageManager.PERMISSION_GRANTED });
        Activity step4 = ExchangeScreens.open(ExchangeScreens.next(step3, FragmentHolderActivity.class));
        ((EditText) step4.findViewById(R.id.ebpsuiif_ase_paypay_account)).setText("taxed@example.com");
        // The confirm button reveals a second account field, and the test fills both fields with
        // the same address.
        step4.findViewById(R.id.ebpsuiif_ll_paypal_confirm).performClick();
        ((EditText) step4.findViewById(R.id.ebpsuiiaco_ase_paypal_account)).setText("taxed@example.com");
        Activity step5 = ExchangeScreens.tap(step4, R.id.ahd_ll_right_btn);

        // userCashPaypalFirstRequest answers is_tax: the tax choice, then the non-US form
        Activity tax1 = ExchangeScreens.tap(step5, R.id.ahd_ll_right_btn);
        assertNotNull("no tax step after the first request", tax1);
        // The balance is unchanged after the first request; the coins are only taken with the
        // second request, as checked after the signature.
        assertEquals(1_000_000, server.memberState("xtax1").get("vank_coin_balance").getAsLong());   // held for the tax form
        // the US form first: an empty field is refused; filled, it opens the W-9; the member goes back to the choice
        Activity us = ExchangeScreens.tap(tax1, R.id.ebpsuf_ast_us);
        ((EditText) us.findViewById(R.id.ebpstfuf_ase_name)).setText("Kim Minsu");
        us.findViewById(R.id.ebpscuf_ast_next).performClick();
        // The address, zip code and number are still empty, so Next is refused; the shown text
        // also serves as the failure message.
        assertTrue(ExchangeScreens.shown(us), ExchangeScreens.shown(us).contains("Please fill in the required information."));
        // Dismissing the dialog leaves the form open so the rest of its fields can be filled.
        ExchangeScreens.shownWithId(us, R.id.aobowt_tv_btn).performClick();
        ((EditText) us.findViewById(R.id.ebpstfuf_ase_address)).setText("1 Main St");
        ((EditText) us.findViewById(R.id.ebpstfuf_ase_zipcode)).setText("20001");
        ((EditText) us.findViewById(R.id.ebpstfuf_ase_social_security_number)).setText("123-45-6789");
        Activity w9 = ExchangeScreens.tap(us, R.id.ebpscuf_ast_next);
        // The W-9 page is recognised by the file name at the end of the URL the WebView loaded.
        assertTrue(shadowOf((android.webkit.WebView) w9.findViewById(R.id.ebpstdf_wv)).getLastLoadedUrl().endsWith("/w9.html"));
        w9.onBackPressed();
        us.onBackPressed();
        // Going back from the W-9 and from the US form finishes only the US form, which leaves the
        // tax choice open for the non-US path.
        assertTrue(us.isFinishing() && !tax1.isFinishing());

        Activity tax2 = ExchangeScreens.tap(tax1, R.id.ebpsuf_ast_not_us);
        ((EditText) tax2.findViewById(R.id.ebpstfnuf_ase_name)).setText("Kim Minsu");
        ((EditText) tax2.findViewById(R.id.ebpstfnuf_ase_address)).setText("1 Main St");
        ((EditText) tax2.findViewById(R.id.ebpstfnuf_ase_zipcode)).setText("04524");
        ((EditText) tax2.findViewById(R.id.ebpstfnuf_ase_social_security_number)).setText("900101-1234567");
        Activity picker = ExchangeScreens.tap(tax2, R.id.ebpstfnuf_ast_country);
        // Row 1 of the country list is picked whatever country it holds, and its COUNTRY tag
        // supplies the code expected in the request.
        ViewGroup row = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.csaf_ll_countries_outer)).getChildAt(1);
        row.findViewById(R.id.cai_rl).performClick();
        String taxCountry = ((COUNTRY) row.findViewById(R.id.cai_rl).getTag()).CODE;
        picker.findViewById(R.id.ahd_ll_left_btn).performClick();
        // The left header button closes the picker; returnResult then hands its result to tax2 by
        // hand.
        ExchangeScreens.returnResult(picker, tax2);
        Activity tax3 = ExchangeScreens.tap(tax2, R.id.ebpscnuf_ast_next);
        // The regex keeps only the page name before .html, so a mismatch shows which form did
        // load; the request log is the failure message.
        assertEquals(server.requestLog().toString(), "w8ben", shadowOf((android.webkit.WebView) tax3.findViewById(R.id.ebpstdf_wv))
                .getLastLoadedUrl().replaceAll(".*/(\\w+)\\.html$", "$1"));

        // the signature pad: drawn, stored on the device, uploaded to the S3 stand-in, then the second request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reports 1 << 18 = 262144 blocks as total, free and available on external storage, so the
        // storage shows room for the image.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);
        // Installs DeviceMediaStore under the media authority, so the app's insert of the
        // signature image lands there.
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        // The resolver has no bytes for ADDED on its own. This supplier opens the file the
        // provider recorded, and fails the test if that file is missing.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(DeviceMediaStore.ADDED, () -> {
            try {
                return new FileInputStream(DeviceMediaStore.file);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        tax3.findViewById(R.id.electronic_signature).performClick();
        // Window focus is dispatched by hand. runUntil then waits until the signature view has
        // been measured to a non-zero width before Done is tapped; returning null keeps it
        // waiting.
        tax3.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        AppHost.runUntil(() -> 0 < tax3.findViewById(R.id.aoes_signature_view).getWidth() ? true : null);
        tax3.findViewById(R.id.aoes_tv_done).performClick();
        // The upload runs in a started service, which is run explicitly on each pass. The request
        // log is polled until the second request has returned 200, and the shown texts and the log
        // form the failure message.
        assertNotNull(ExchangeScreens.shown(tax3) + server.requestLog(), AppHost.runUntil(() -> {
            try {
                AppHost.runStartedServices();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return server.requestLog().stream().anyMatch(l -> l.contains("userCashPaypalSecondRequest -> 200")) ? true : null;
        }));
        Activity password = ExchangeScreens.open(ExchangeScreens.next(tax3, FragmentHolderActivity.class));
        // The member's first recorded request carries the key that the password screen received as
        // pk_value, plus the tax block built from the forms.
        JsonObject request = ExchangeEndpoints.of(server).requests("xtax1").get(0).getAsJsonObject();
        assertEquals(password.getIntent().getIntExtra("pk_value", -1), request.get("user_paypal_no").getAsInt());
        JsonObject tax = request.getAsJsonObject("tax");
        assertEquals(taxCountry, tax.get("country_code_tax").getAsString());
        // is_us is 0 because the non-US form was the one sent.
        assertEquals(0, tax.get("is_us").getAsInt());
        assertEquals("Kim Minsu", tax.get("user_name_en").getAsString());
        assertTrue(tax.get("signature_url").getAsString().endsWith(".png"));

        // the stand-in took the coins with the second request; a wrong password changes nothing
        assertEquals(300_000, server.memberState("xtax1").get("vank_coin_balance").getAsLong());
        ((EditText) password.findViewById(R.id.ebpsif_ase_password)).setText("Wrong-999");
        password.findViewById(R.id.ahd_ll_right_btn).performClick();
        assertNotNull(ExchangeScreens.shown(password), AppHost.runUntil(() -> ExchangeScreens.shown(password).contains("The password is not correct.") ? true : null));
        assertEquals(300_000, server.memberState("xtax1").get("vank_coin_balance").getAsLong());
        ExchangeScreens.shownWithId(password, R.id.aobowt_tv_btn).performClick();
        ((EditText) password.findViewById(R.id.ebpsif_ase_password)).setText("Secret-123");
        password.findViewById(R.id.ahd_ll_right_btn).performClick();
        assertNotNull(AppHost.runUntil(() -> ExchangeScreens.shown(password).contains("Your exchange request has been received.") ? true : null));
        ExchangeScreens.shownWithId(password, R.id.aobowt_tv_btn).performClick();

        // Each step must end with RESULT_OK. returnResult passes that result to the next activity
        // in the array, so the whole wizard closes from the password screen down to the chooser.
        Activity[] chain = { password, tax3, tax2, tax1, step5, step4, step3, step2, step1, chooser };
        for (int i = 0; i + 1 < chain.length; i++) {
            assertEquals("step " + i, Activity.RESULT_OK, shadowOf(chain[i]).getResultCode());
            ExchangeScreens.returnResult(chain[i], chain[i + 1]);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The stored request's sts is read after the password is accepted; ExchangeByPaypalTest
        // expects the same value.
        assertEquals(10, ExchangeEndpoints.of(server).requests("xtax1").get(0).getAsJsonObject().get("sts").getAsInt());
    }
}
