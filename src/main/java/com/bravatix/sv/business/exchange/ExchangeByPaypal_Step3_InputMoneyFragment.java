/*
 * Third step of a PayPal exchange flow: the user enters how many coins to exchange, and the screen
 * shows the remaining balance and the exchange value in the user's currency and in USD.
 * onCreateView reads the shared ExchangeByPaypalDT from the hosting activity's intent and binds
 * the views. onActivityCreated runs init, which stores the raw numbers in view tags, and then
 * calcInit; the text watcher and calcValue read those tags back on every edit. goNextStep checks
 * the entered amount against a USD minimum and, after a phone-state permission check, starts step
 * 4. Step 4's OK result is passed upward to end the flow.
 */
package com.bravatix.sv.business.exchange;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.constant.OVERLAY;
import androidbase.constant.PERMISSION;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.text.Spannabler;

import androidx.core.app.ActivityCompat;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetEdit;
import com.bravatix.sv.appbase.view.AutoSetText;

public class ExchangeByPaypal_Step3_InputMoneyFragment extends AppbaseFragment
{
    public static int REQUEST_CODE = 10020;

    private AutoSetText ebpsimf_ast_user_ec_value, ebpsimf_ast_user_currency_value, ebpsimf_ast_user_currency_code, ebpsimf_ast_usd_currency_value, ebpsimf_ast_usd_currency_code, ebpsimf_ast_exchange_input;
    private AutoSetEdit ebpsimf_ase_exchange_input;
    private AutoSetText ebpsimf_ast_user_exchange_value, ebpsimf_ast_user_exchange_currency_code, ebpsimf_ast_usd_exchange_value, ebpsimf_ast_usd_exchange_currency_code;

    @Override protected void checkAds() { }

    /**
     * Shared flow data: read from the intent in onCreateView, given the chosen coin amount in
     * goNextStep, then passed on to step 4.
     */
    public ExchangeByPaypalDT exchangeByPaypalDT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        exchangeByPaypalDT = (ExchangeByPaypalDT) appbaseActivity.getIntent().getSerializableExtra(ExchangeByPaypalDT.class.getCanonicalName());
        // The screen needs a flow object with a two-letter country code and a positive coin
        // minimum; otherwise the activity returns RESULT_FIRST_USER and finishes.
        if (null == exchangeByPaypalDT || null == exchangeByPaypalDT.getCountry_code() || 2 != exchangeByPaypalDT.getCountry_code().length() || 0 >= exchangeByPaypalDT.getMin_ec())
        {
            appbaseActivity.setResult(Activity.RESULT_FIRST_USER); appbaseActivity.finish();
        }

        rootView = inflater.inflate(R.layout.exchange_by_paypal_step3_input_money_fragment, null);
        // The header's left button closes this screen, and its right button runs goNextStep.
        defineHeadDefault(); initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0231, R.string.SUPR0004);
        initHeadDefaultEvent
        (
            new View.OnClickListener()
            { @Override public void onClick(View v) { appbaseActivity.finish(); } },
            new View.OnClickListener()
            { @Override public void onClick(View v) { goNextStep(); } }
        );

        ebpsimf_ast_user_ec_value = rootView.findViewById(R.id.ebpsimf_ast_user_ec_value);
        ebpsimf_ast_user_currency_value = rootView.findViewById(R.id.ebpsimf_ast_user_currency_value);
        ebpsimf_ast_user_currency_code = rootView.findViewById(R.id.ebpsimf_ast_user_currency_code);
        ebpsimf_ast_usd_currency_value = rootView.findViewById(R.id.ebpsimf_ast_usd_currency_value);
        ebpsimf_ast_usd_currency_code = rootView.findViewById(R.id.ebpsimf_ast_usd_currency_code);
        ebpsimf_ast_exchange_input = rootView.findViewById(R.id.ebpsimf_ast_exchange_input);
        ebpsimf_ase_exchange_input = rootView.findViewById(R.id.ebpsimf_ase_exchange_input);
        // The watcher is attached here, but it only fires on later edits, so its tag reads happen
        // after init has set the tags.
        ebpsimf_ase_exchange_input.addTextChangedListener(textWatcher);
        ebpsimf_ast_user_exchange_value = rootView.findViewById(R.id.ebpsimf_ast_user_exchange_value);
        ebpsimf_ast_user_exchange_currency_code = rootView.findViewById(R.id.ebpsimf_ast_user_exchange_currency_code);
        ebpsimf_ast_usd_exchange_value = rootView.findViewById(R.id.ebpsimf_ast_usd_exchange_value);
        ebpsimf_ast_usd_exchange_currency_code = rootView.findViewById(R.id.ebpsimf_ast_usd_exchange_currency_code);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // init must run before calcInit, because calcInit casts the view tags that init stores.
        init();
        calcInit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Step 4 finished successfully, so the whole flow is complete: this activity also reports
        // RESULT_OK and closes.
        if ((ExchangeByPaypal_Step4_UserInfoInputFragment.REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode))
        {
            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();
        }
    }

    private void init()
    {
        // Tags hold the raw numbers the calculations read: the coin balance as a long and the two
        // per-million conversion rates as doubles. The text shows only the formatted form.
        ebpsimf_ast_user_ec_value.setTag(exchangeByPaypalDT.getMy_vank_coin());
        ebpsimf_ast_user_ec_value.setText(LocalizeNumber.withFormat(exchangeByPaypalDT.getMy_vank_coin()));
        ebpsimf_ast_user_currency_value.setTag(exchangeByPaypalDT.getCurrency_value_user_price_vc());
        ebpsimf_ast_usd_currency_value.setTag(exchangeByPaypalDT.getCurrency_value_us_price_vc());
        ebpsimf_ast_user_currency_code.setText(exchangeByPaypalDT.getCurrency_value_user_currency_code());
        ebpsimf_ast_usd_currency_code.setText(exchangeByPaypalDT.getCurrency_value_us_currency_code());
        ebpsimf_ast_user_exchange_currency_code.setText(exchangeByPaypalDT.getCurrency_value_user_currency_code());
        ebpsimf_ast_usd_exchange_currency_code.setText(exchangeByPaypalDT.getCurrency_value_us_currency_code());

        // When the user's currency is already USD, the user-currency rows would repeat the USD
        // rows, so they are hidden.
        if (exchangeByPaypalDT.getCurrency_value_us_currency_code().equals(exchangeByPaypalDT.getCurrency_value_user_currency_code()))
        {
            rootView.findViewById(R.id.ebpsimf_ll_user_currency).setVisibility(View.GONE);
            rootView.findViewById(R.id.ebpsimf_rl_user_exchange).setVisibility(View.GONE);
        }
    }

    private TextWatcher textWatcher = new TextWatcher()
    {
        private String beforeText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        { beforeText = s.toString(); }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s)
        {
            // This stops the watcher from recursing. calcValue rewrites the same edit, which fires
            // the watcher again. If the rewritten text equals what was typed, this branch only
            // moves the cursor to the end. Example with a balance of 500 and "900" typed: the text
            // is rewritten to "500", which differs from "900", so calcValue runs once more. It
            // writes "500" again, and this check then ends the loop.
            if (s.toString().equals(beforeText))
            { ebpsimf_ase_exchange_input.setSelection(ebpsimf_ase_exchange_input.getText().length()); return; }

            // Any failure, such as a tag of an unexpected type, resets the screen to the full
            // balance with no input.
            try { calcValue(); }
            catch (Exception e)
            { LOG.w(e); calcInit(); }
        }
    };

    /**
     * The input is parsed as a double, made positive, truncated to whole coins and capped at the
     * balance. Both currencies then use value = rate × coins / 1,000,000. For example, rate 1200.0
     * and 5000 coins give 6.00.
     */
    private void calcValue()
    {
        double user_currency_value = (double)ebpsimf_ast_user_currency_value.getTag();
        double usd_currency_value = (double)ebpsimf_ast_usd_currency_value.getTag();
        long user_ec = (long)ebpsimf_ast_user_ec_value.getTag();
        long ec_input = 0;

        String ec_input_str = ebpsimf_ase_exchange_input.getText().toString();
        double tempValue = 0;
        // A non-numeric or empty field, such as after a deletion, resets the screen and skips the
        // rest.
        try { tempValue = Math.abs(Double.parseDouble(ec_input_str)); }
        catch(Exception e)
        { LOG.w(e); calcInit(); return; }

        ec_input = (long)tempValue;
        if (user_ec < ec_input)
        { ec_input = user_ec; }

        user_ec = user_ec - ec_input;
        ebpsimf_ast_user_ec_value.setText(LocalizeNumber.withFormat(user_ec));
        // The remaining-balance amounts pass through a long cast before formatting, so their
        // fractional part is dropped. The exchange amounts below keep fractions.
        ebpsimf_ast_user_currency_value.setText(LocalizeNumber.withFormat((long)(user_currency_value * user_ec / 1000000.0), 2));
        ebpsimf_ast_usd_currency_value.setText(LocalizeNumber.withFormat((long)(usd_currency_value * user_ec / 1000000.0), 2));

        ebpsimf_ast_exchange_input.setText(LocalizeNumber.withFormat(ec_input));
        // Writing the clamped value back into the edit fires the watcher again. That is how an
        // over-balance entry is replaced by the balance.
        ebpsimf_ase_exchange_input.setText(LocalizeNumber.withoutFormat(String.valueOf(ec_input)).toString());
        ebpsimf_ase_exchange_input.setSelection(ebpsimf_ase_exchange_input.getText().length());
        ebpsimf_ast_user_exchange_value.setText(LocalizeNumber.withFormat(user_currency_value * ec_input / 1000000.0, 2));
        double tempUsdExchangeValue = usd_currency_value * ec_input / 1000000.0;
        ebpsimf_ast_usd_exchange_value.setText(LocalizeNumber.withFormat(tempUsdExchangeValue, 2));
        // The unrounded USD amount is kept in the tag for goNextStep's minimum check, so display
        // rounding does not affect it.
        ebpsimf_ast_usd_exchange_value.setTag(tempUsdExchangeValue);
    }

    /**
     * Restores the starting state: the full balance, its value in both currencies, an empty input
     * and zero exchange values.
     */
    private void calcInit()
    {
        double user_currency_value = (double)ebpsimf_ast_user_currency_value.getTag();
        double usd_currency_value = (double)ebpsimf_ast_usd_currency_value.getTag();
        long user_ec = (long)ebpsimf_ast_user_ec_value.getTag();

        ebpsimf_ast_user_ec_value.setText(LocalizeNumber.withFormat(user_ec));
        ebpsimf_ast_user_currency_value.setText(LocalizeNumber.withFormat(user_currency_value * user_ec / 1000000.0, 2));
        ebpsimf_ast_usd_currency_value.setText(LocalizeNumber.withFormat(usd_currency_value * user_ec / 1000000.0, 2));

        ebpsimf_ast_exchange_input.setText("");
        // Clearing a non-empty edit fires the watcher. calcValue then fails to parse "" and calls
        // calcInit again. That second clear changes nothing, so the watcher stops there.
        ebpsimf_ase_exchange_input.setText("");
        ebpsimf_ase_exchange_input.setSelection(ebpsimf_ase_exchange_input.getText().length());
        ebpsimf_ast_user_exchange_value.setText(LocalizeNumber.withFormat(0));
        ebpsimf_ast_usd_exchange_value.setText(LocalizeNumber.withFormat(0));
        // This stores an Integer rather than a Double. goNextStep's double cast of this tag then
        // throws, and its fallback value is used.
        ebpsimf_ast_usd_exchange_value.setTag(0);
    }

    @Override public void onBackPressed()
    { appbaseActivity.finish(); }

    private void goNextStep()
    {
        long exchanged_ec = -1;
        // The edit holds plain digits written by calcValue. Anything Long.parseLong rejects leaves
        // -1, which the next check treats as no input.
        try { exchanged_ec = Long.parseLong(ebpsimf_ase_exchange_input.getText().toString()); }
        catch (Exception e)
        { LOG.e(e); }

        if (0 >= exchanged_ec)
        { calcInit(); return; }

        double min_dollor = exchangeByPaypalDT.getMin_dollor();
        double dollor_value = -1;
        try
        {
            // If the tag is missing or not a Double, the cast throws and dollor_value stays -1, so
            // the minimum check below fails.
            dollor_value = (double)ebpsimf_ast_usd_exchange_value.getTag();
        }
        catch (Exception e)
        { LOG.i(e); }
        // Amounts worth less than the minimum in USD are refused. An overlay shows the localized
        // message with the minimum in place of "_value_", and the user stays on this screen.
        if (dollor_value < min_dollor)
        {
            appbaseActivity.hideKeyboard();
            appbaseActivity.showOverlay(rootView, OVERLAY.NO_801202, new View.OnClickListener()
            { @Override public void onClick(View v) { appbaseActivity.hideOverlayButtonOne(rootView); } });

            String message_format = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0236);
            String message = message_format.replaceFirst("_value_", LocalizeNumber.withFormat(min_dollor));
            Spannabler.instance.set(rootView.findViewById(R.id.aobowt_tv_message), message);

            return;
        }

        // The chosen amount is recorded on the shared flow object only after both checks pass, so
        // step 4 receives it.
        exchangeByPaypalDT.setVank_coin(exchanged_ec);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // From Android M the phone-state permission is checked at runtime. Without it, an
            // explanatory overlay appears first, and its button requests the permission using step
            // 4's request code. Step 4 does not start from this path.
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(appbaseActivity, Manifest.permission.READ_PHONE_STATE))
            {
                int title = R.string.STAB0674;
                int okCaption = R.string.SUIN0007;
                appbaseActivity.showOverlayButtonOne(title, okCaption, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        appbaseActivity.hideOverlayButtonOne();

                        ActivityCompat.requestPermissions(appbaseActivity, new String[]{PERMISSION.READ_PHONE_STATE.name}, ExchangeByPaypal_Step4_UserInfoInputFragment.REQUEST_CODE);
                    }
                });
            }
            else
            {
                startNextActivity();
            }
        }
        else
        {
            startNextActivity();
        }
    }

    private void startNextActivity()
    {
        Intent intent = new Intent()
                .setClass(appbaseActivity, FragmentHolderActivity.class)
                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypal_Step4_UserInfoInputFragment.class.getCanonicalName())
                .putExtra(ExchangeByPaypalDT.class.getCanonicalName(), exchangeByPaypalDT);
        // Using step 4's request code here is what lets onActivityResult recognise its result.
        startActivityForResult(intent, ExchangeByPaypal_Step4_UserInfoInputFragment.REQUEST_CODE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // checkAds is empty in this class, so becoming visible has no further effect here.
        if (isVisibleToUser)
        { checkAds(); }
    }
}
