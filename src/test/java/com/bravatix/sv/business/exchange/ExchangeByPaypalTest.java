/*
 * Runs the payout wizard from the side menu without tax forms. A member with 20,000 coins, the
 * phone permission already granted and a US SIM goes through the amount checks, the account entry,
 * the first request and the password. ExchangeScreens.tap moves from step to step and returns the
 * next activity. The server keeps balances and records requests, and ExchangeEndpoints reads them
 * back for the checks. At the end the results are handed along the chain by hand, and the balance
 * drops by the 8,000 paid out.
 */
package com.bravatix.sv.business.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.business.home.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ExchangeEndpoints;
import stub.server.StubServer;

/** The PayPal exchange wizard from the side menu, against the backend and sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeByPaypalTest {

    @Test
    public void payoutWithoutTaxTakesTheCoinsAfterThePassword() throws Exception {
        StubServer server = AppHost.backend();
        HomeActivity home = ExchangeScreens.home("xpay1", "xpay1@example.com", "Secret-123");
        server.setCoins("xpay1", 20000);
        // the device: phone permission granted earlier, a US SIM with its number
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("us");
        shadowOf(tm).setLine1Number("2025550123");

        Activity chooser = ExchangeScreens.fromMenu(home, R.id.mf_ll_exchange);
        Activity step1 = ExchangeScreens.tap(chooser, R.id.ef_tv_option_paypal);
        Activity step2 = ExchangeScreens.tap(step1, R.id.ahd_ll_right_btn);
        assertNotNull("no agreement step after getUserCash", step2);
        Activity step3 = ExchangeScreens.tap(step2, R.id.ebpsaf_ast_agree);
        // Step 3 shows the balance with a thousands separator.
        assertTrue(ExchangeScreens.shown(step3), ExchangeScreens.texts(step3).contains("20,000"));

        EditText amount = step3.findViewById(R.id.ebpsimf_ase_exchange_input);
        amount.setText("30000");                                  // more than the balance: the field takes the balance
        assertEquals("20000", amount.getText().toString());
        amount.setText("3000");                                   // $3, under the minimum of $5
        step3.findViewById(R.id.ahd_ll_right_btn).performClick();
        // 3000 coins is $3, so Next is refused with the minimum-amount message and step 3 stays
        // open.
        assertTrue(ExchangeScreens.shown(step3), ExchangeScreens.shown(step3).contains("The minimum exchange amount is 5 USD."));
        amount.setText("8000");                                   // $8
        Activity step4 = ExchangeScreens.tap(step3, R.id.ahd_ll_right_btn);

        // Step 4 prefills the member's email and, from the US SIM, the +1 code.
        assertEquals("xpay1@example.com", ((EditText) step4.findViewById(R.id.ebpsuiif_ase_email)).getText().toString());
        assertEquals("+1", ((android.widget.TextView) step4.findViewById(R.id.ebpsuiif_ast_international_phone_no)).getText().toString());
        ((EditText) step4.findViewById(R.id.ebpsuiif_ase_paypay_account)).setText("payee@example.com");
        step4.findViewById(R.id.ebpsuiif_ll_paypal_confirm).performClick();
        ((EditText) step4.findViewById(R.id.ebpsuiiaco_ase_paypal_account)).setText("payee@example.com");
        Activity step5 = ExchangeScreens.tap(step4, R.id.ahd_ll_right_btn);
        // The summary step shows the coins as -8,000 and the payout as 8.
        assertTrue(ExchangeScreens.shown(step5), ExchangeScreens.texts(step5).contains("-8,000"));
        assertTrue(ExchangeScreens.shown(step5), ExchangeScreens.texts(step5).contains("8"));

        Activity password = ExchangeScreens.tap(step5, R.id.ahd_ll_right_btn);
        assertNotNull("no password step after userCashPaypalFirstRequest", password);
        // The first request is recorded when step 5 is left, and the password screen refers to it
        // through pk_value.
        JsonObject request = ExchangeEndpoints.of(server).requests("xpay1").get(0).getAsJsonObject();
        assertEquals(password.getIntent().getIntExtra("pk_value", -1), request.get("user_paypal_no").getAsInt());
        assertEquals("payee@example.com", request.getAsJsonObject("request").get("paypal").getAsString());
        // mobile_no matches the line number set on the SIM above.
        assertEquals("2025550123", request.getAsJsonObject("request").get("mobile_no").getAsString());

        EditText pw = password.findViewById(R.id.ebpsif_ase_password);
        pw.setText("Wrong-999");
        password.findViewById(R.id.ahd_ll_right_btn).performClick();
        // runUntil polls until the dialog text appears; null from the lambda keeps it waiting, and
        // the shown texts form the failure message.
        assertNotNull(ExchangeScreens.shown(password), AppHost.runUntil(() -> ExchangeScreens.shown(password).contains("The password is not correct.") ? true : null));
        // Closing the error dialog leaves the password screen open for the second try.
        ExchangeScreens.shownWithId(password, R.id.aobowt_tv_btn).performClick();

        pw.setText("Secret-123");
        password.findViewById(R.id.ahd_ll_right_btn).performClick();
        assertNotNull(ExchangeScreens.shown(password), AppHost.runUntil(() -> ExchangeScreens.shown(password).contains("Your exchange request has been received.") ? true : null));
        ExchangeScreens.shownWithId(password, R.id.aobowt_tv_btn).performClick();
        // Confirming the success dialog finishes the password screen.
        assertTrue(password.isFinishing());

        // RESULT_OK passes back up through every step to the chooser
        Activity[] chain = { password, step5, step4, step3, step2, step1, chooser };
        // Results between these activities are passed by hand, one pair at a time, and the message
        // names the class and index of a step that fails.
        for (int i = 0; i + 1 < chain.length; i++) {
            assertEquals(chain[i].getClass().getSimpleName() + " " + i, Activity.RESULT_OK, shadowOf(chain[i]).getResultCode());
            ExchangeScreens.returnResult(chain[i], chain[i + 1]);
        }
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // 20,000 - 8,000 = 12,000 remain after the accepted request.
        assertEquals(12000, server.memberState("xpay1").get("vank_coin_balance").getAsLong());
        assertEquals(10, ExchangeEndpoints.of(server).requests("xpay1").get(0).getAsJsonObject().get("sts").getAsInt());
    }
}
