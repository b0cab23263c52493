/*
 * Collects the payer's name, email, international dialing prefix, mobile number and a PayPal
 * account email for an exchange whose ExchangeByPaypalDT arrives as an intent extra, then hands
 * the filled object to the Step5 fragment. Name and email are prefilled from the signed-in member,
 * and the prefix and number from the SIM. The PayPal account counts as confirmed only after the
 * user retypes it exactly in an overlay. Confirmation is recorded by copying the account into
 * ebpsuiif_ast_paypal_confirm, and any edit to the account field resets that text. goNextStep
 * checks that text against the account before it starts Step5 for a result, and an OK result from
 * Step5 or the tax-selection step closes this screen with OK.
 */
package com.bravatix.sv.business.exchange;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidbase.constant.COUNTRY;
import androidbase.constant.OVERLAY;
import androidbase.telephone.Telephone;
import androidbase.text.Spannabler;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetEdit;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.internationalphoneno.InternationalPhoneNoAdapter;
import com.bravatix.sv.internationalphoneno.InternationalPhoneNoDT;
import com.bravatix.sv.member.MemberRealm;

public class ExchangeByPaypal_Step4_UserInfoInputFragment extends AppbaseFragment {

    /**
     * Request code this screen can be started with; it is public static but not final, so other
     * code could reassign it.
     */
    public static int REQUEST_CODE = 10020;

    /**
     * Exchange data read from the launching intent; goNextStep adds the contact fields to this
     * same object and forwards it to Step5.
     */
    private ExchangeByPaypalDT   exchangeByPaypalDT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        exchangeByPaypalDT = (ExchangeByPaypalDT) appbaseActivity.getIntent().getSerializableExtra(ExchangeByPaypalDT.class.getCanonicalName());
        // Rejects a missing object, a country code not exactly two characters long, a coin amount
        // of zero or less, or an amount below the minimum; for example vank_coin 500 with min_ec
        // 1000 fails.
        if (exchangeByPaypalDT == null
                || exchangeByPaypalDT.getCountry_code() == null || 2 != exchangeByPaypalDT.getCountry_code().length()
                || 0 >= exchangeByPaypalDT.getVank_coin()
                || exchangeByPaypalDT.getMin_ec() > exchangeByPaypalDT.getVank_coin()) {

            // RESULT_FIRST_USER tells the caller that the input data was unusable, as distinct
            // from a normal OK or cancel.
            appbaseActivity.setResult(Activity.RESULT_FIRST_USER);
            appbaseActivity.finish();
        }
        // The layout is still inflated after finish() is called, so the fragment can return a view
        // while the activity closes.
        rootView = inflater.inflate(R.layout.exchange_by_paypal_step4_user_info_input_fragment, null);

        super.defineHeadDefault();
        super.initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0200, R.string.SUPR0004);
        // The header's left button closes the screen and its right button runs the same validation
        // as goNextStep.
        super.initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNextStep();
            }
        });


        // Opens the PayPal information fragment without asking for a result, so nothing comes back
        // to onActivityResult from it.
        rootView.findViewById(R.id.ebpsuiif_ll_paypal_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT
                                , ExchangeByPaypalFragment.class.getCanonicalName()));
            }
        });
        // The confirm row opens the retype overlay only when the account field holds a valid
        // email; see showConfirmOverlay.
        rootView.findViewById(R.id.ebpsuiif_ll_paypal_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmOverlay();
            }
        });

        ipns_ll = (LinearLayout) rootView.findViewById(R.id.ipns_ll);
        ipns_rv = (RecyclerView) rootView.findViewById(R.id.ipns_rv);

        ebpsuiif_ase_name = (AutoSetEdit) rootView.findViewById(R.id.ebpsuiif_ase_name);
        ebpsuiif_ase_email = (AutoSetEdit) rootView.findViewById(R.id.ebpsuiif_ase_email);
        ebpsuiif_ast_international_phone_no = (AutoSetText) rootView.findViewById(R.id.ebpsuiif_ast_international_phone_no);
        // Tapping the prefix text opens the country-prefix list overlay, which is built on first
        // use.
        ebpsuiif_ast_international_phone_no.setOnClickListener(onClick_selectInternationalNo);
        ebpsuiif_ase_mobile = (AutoSetEdit) rootView.findViewById(R.id.ebpsuiif_ase_mobile);
        ebpsuiif_ase_paypay_account = (AutoSetEdit) rootView.findViewById(R.id.ebpsuiif_ase_paypay_account);
        // Any edit to the account resets the confirmation label, so an earlier confirmation no
        // longer matches.
        ebpsuiif_ase_paypay_account.addTextChangedListener(paypalAccount_watcher);
        ebpsuiif_ast_paypal_confirm = (AutoSetText) rootView.findViewById(R.id.ebpsuiif_ast_paypal_confirm);


        ebpsuiiaco_ast_paypal_confirm_wrong = (AutoSetText) rootView.findViewById(R.id.ebpsuiiaco_ast_paypal_confirm_wrong);
        ebpsuiiaco_ast_paypal_account = (AutoSetText) rootView.findViewById(R.id.ebpsuiiaco_ast_paypal_account);
        ebpsuiiaco_ase_paypal_account = (AutoSetEdit) rootView.findViewById(R.id.ebpsuiiaco_ase_paypal_account);

        ebpsuiiaco_ll = (LinearLayout) rootView.findViewById(R.id.ebpsuiiaco_ll);
        // Dummy listeners consume taps and touches on the confirm overlay so they do not reach the
        // form beneath it.
        ebpsuiiaco_ll.setOnClickListener(appbaseActivity.dummyClick);
        ebpsuiiaco_ll.setOnTouchListener(appbaseActivity.dummyTouch);


        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no signed-in member the app restarts instead of leaving the form empty.
        MemberRealm member = appbaseActivity.getSignedMember();
        if (member == null) {
            appbaseActivity.restartApp();

        } else {

            initName(member.getUser_name());
            initEmail(member.getEmail());
            initMobile();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both follow-up steps close this screen with OK when they succeed; any other result code
        // leaves the user on this form to edit.
        if (ExchangeByPaypal_Step5_AllinfoFragment.REQUEST_CODE == requestCode
                && Activity.RESULT_OK == resultCode) {
            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();

        } else if (ExchangeByPaypal_StepTax1_SelectFragment.REQUEST_CODE == requestCode
                && Activity.RESULT_OK == resultCode) {
            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onResume() {
        super.onResume();


        // On API 23 and above, READ_PHONE_STATE is checked each time the screen resumes, and the
        // screen closes if it is not granted, because initMobile reads SIM data.
        if (Build.VERSION.SDK_INT >= 23) {

            int hasReadPhoneState = ActivityCompat.checkSelfPermission(appbaseActivity, Manifest.permission.READ_PHONE_STATE);
            if (PackageManager.PERMISSION_GRANTED != hasReadPhoneState) {
                appbaseActivity.finish();
            }
        }
    }

    private void initName(String name) {
        ebpsuiif_ase_name.setText(name);
    }

    private void initEmail(String email) {
        ebpsuiif_ase_email.setText(email);
    }

    private void initMobile() {
        // The SIM country code selects a COUNTRY entry; with no match, both the prefix and the
        // mobile number stay empty.
        String numberCountry = Telephone.instance.getSimCountryCode(appbaseActivity);
        COUNTRY country = COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(numberCountry);
        if (country != null) {
            setInternationalNo(country.getFirstInternationalPhone());
            setMobile(Telephone.instance.getNumber(appbaseActivity));
        }
    }

    private void setInternationalNo(String internationalPhoneNo) {

        // A null prefix leaves the current text in place rather than showing a lone "+".
        if (internationalPhoneNo == null) return;

        ebpsuiif_ast_international_phone_no.setText("+".concat(internationalPhoneNo));
    }

    private void setMobile(String number) {

        ebpsuiif_ase_mobile.setText(number);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the confirm overlay if it is showing, then the prefix list, and only
        // then finishes the activity.
        if (ebpsuiiaco_ll.getVisibility() == View.VISIBLE) {
            this.closeConfirmOverlay();

            return;
        }

        if (ipns_ll.getVisibility() == View.VISIBLE) {
            this.closeConfirmOverlay();
            ipns_ll.setVisibility(View.GONE);

            return;
        }
        appbaseActivity.finish();
    }


    /** ***********************************
     * international phone select
     */
    private LinearLayout               ipns_ll;
    private RecyclerView               ipns_rv;
    /**
     * Sets up the prefix list lazily: the layout manager and adapter are created on the first open
     * and reused after that.
     */
    private View.OnClickListener       onClick_selectInternationalNo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            appbaseActivity.hideKeyboard();

            if (ipns_rv.getLayoutManager() == null) {
                ipns_rv.setLayoutManager(new LinearLayoutManager(appbaseActivity));
            }
            if (ipns_rv.getAdapter() == null) {
                ipns_rv.setAdapter(new InternationalPhoneNoAdapter(appbaseActivity, onClick_anInternationalPhoneNo));
            }

            // Touches on the list overlay are consumed, and a tap on its background hides the list
            // without changing the prefix.
            ipns_ll.setOnTouchListener(appbaseActivity.dummyTouch);
            ipns_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ipns_ll.setVisibility(View.GONE);
                }
            });
            ipns_ll.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Handles a tap on one prefix row; the row's tag must carry an InternationalPhoneNoDT, and
     * rows with no tag are ignored.
     */
    private View.OnClickListener       onClick_anInternationalPhoneNo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null || v.getTag() == null) return;

            InternationalPhoneNoDT dt = (InternationalPhoneNoDT) v.getTag();
            setInternationalNo(dt.INTERNATIONAL_PHONE);
            ipns_ll.setVisibility(View.GONE);
        }
    };


    /** *********************************
     * Paypal account confirm overlay
     */
    private AutoSetText                ebpsuiiaco_ast_paypal_confirm_wrong;
    private AutoSetText                ebpsuiiaco_ast_paypal_account;
    private AutoSetEdit                ebpsuiiaco_ase_paypal_account;
    private LinearLayout               ebpsuiiaco_ll;
    /**
     * Compares the retyped account with the original one character at a time on every edit and
     * colours each original character to show the result.
     */
    private TextWatcher                paypalAccount_confirmWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String wrong = s.toString();
            // The original account is read back from the overlay's label, which showConfirmOverlay
            // filled from the account field.
            String origin = ebpsuiiaco_ast_paypal_account.getText().toString();

            String color = "";
            boolean match = true;
            for (int i = 0; i < origin.length(); i++) {
                if (i < wrong.length()) {
                    if (wrong.charAt(i) == origin.charAt(i)) {
                        color = color.concat("<a style=color:#2f94fb;text-decoration:underline;>").concat(String.valueOf(origin.charAt(i))).concat("</a>");
                        continue;

                    } else {
                        color = color.concat("<a style=color:#eb4436;text-decoration:underline;>").concat(String.valueOf(origin.charAt(i))).concat("</a>");
                        match = false;
                        continue;
                    }
                }
                // Positions past the typed length fall through to this neutral colour and do not
                // clear match.
                color = color.concat("<a style=color:#474747;text-decoration:underline;>").concat(String.valueOf(origin.charAt(i))).concat("</a>");
            }

            // The warning shows only when at least one typed character differs. Typed text that
            // only runs past the end of the original keeps the warning hidden but fails the
            // equality test below.
            if (!match) ebpsuiiaco_ast_paypal_confirm_wrong.setVisibility(View.VISIBLE);
            else ebpsuiiaco_ast_paypal_confirm_wrong.setVisibility(View.INVISIBLE);

            // The built HTML-like string of per-character anchors is rendered onto the label by
            // Spannabler.
            Spannabler.instance.set(ebpsuiiaco_ast_paypal_account, color);

            // Only an exact match copies the account into the confirmation label. That copy is
            // what goNextStep later compares against, and the overlay then closes.
            if (wrong.equals(origin)) {
                ebpsuiif_ast_paypal_confirm.setText(origin);
                ebpsuiif_ast_paypal_confirm.setTextColor(Color.parseColor("#242424"));
                closeConfirmOverlay();

            } else {
                ebpsuiif_ast_paypal_confirm.setTextColor(Color.parseColor("#989898"));
            }
        }
    };

    /**
     * Hides the overlay and detaches the confirm watcher, so later edits to the hidden field do
     * not recolour the label or change the confirmation state.
     */
    private void closeConfirmOverlay() {

        ebpsuiiaco_ll.setVisibility(View.GONE);
        ebpsuiiaco_ase_paypal_account.removeTextChangedListener(paypalAccount_confirmWatcher);
        appbaseActivity.hideKeyboard();
    }

    private void showConfirmOverlay() {
        // Removes only space characters and writes the result back, so the overlay compares
        // against exactly what the field now shows.
        String email = ebpsuiif_ase_paypay_account.getText().toString().replaceAll(" ", "");
        ebpsuiif_ase_paypay_account.setText(email);

        // An empty account shows the generic overlay and returns focus to the account field.
        if (email.length() < 1) {
            appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonOne(rootView);
                    appbaseActivity.showKeyboard(ebpsuiif_ase_paypay_account);
                }
            });

        } else if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

            // The retype field is cleared before the watcher is added, so this reset does not run
            // the comparison.
            ebpsuiiaco_ll.setVisibility(View.VISIBLE);
            ebpsuiiaco_ast_paypal_confirm_wrong.setVisibility(View.INVISIBLE);
            ebpsuiiaco_ase_paypal_account.setText("");
            appbaseActivity.showKeyboard(ebpsuiiaco_ase_paypal_account);

            rootView.findViewById(R.id.ebpsuiiaco_ast_paypal_confirm_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeConfirmOverlay();
                }
            });
            // The label starts as the whole account in the neutral colour until the user types.
            String underline = "<a style=color:#474747;text-decoration:underline;>".concat(email).concat("</a>");
            Spannabler.instance.set(ebpsuiiaco_ast_paypal_account, underline);
            // The watcher is added on each open and removed in closeConfirmOverlay, which keeps at
            // most one copy attached across repeated opens.
            ebpsuiiaco_ase_paypal_account.addTextChangedListener(paypalAccount_confirmWatcher);

        } else {
            // A non-empty value that is not a valid email address shows a one-button message
            // instead of the overlay.
            appbaseActivity.hideKeyboard(ebpsuiif_ase_paypay_account);
            appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0707, R.string.SUIN0007, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonOne(rootView);
                }
            });
        }
    }

    /** *************************************
     * User info
     */
    private AutoSetEdit                ebpsuiif_ase_name;
    private AutoSetEdit                ebpsuiif_ase_email;
    private AutoSetText                ebpsuiif_ast_international_phone_no;
    private AutoSetEdit                ebpsuiif_ase_mobile;
    private AutoSetEdit                ebpsuiif_ase_paypay_account;
    /**
     * Any change to the account text replaces the confirmation label with the STAB0203 string and
     * greys it out, which undoes an earlier match.
     */
    private TextWatcher                paypalAccount_watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            SRMapper.instance.set(ebpsuiif_ast_paypal_confirm, R.string.STAB0203);
            ebpsuiif_ast_paypal_confirm.setTextColor(Color.parseColor("#989898"));
        }
    };
    /**
     * Its text doubles as the confirmed account value: the overlay sets it to the account on a
     * match, and goNextStep compares against it.
     */
    private AutoSetText                ebpsuiif_ast_paypal_confirm;


    /**
     * Validates the form and, if every field passes, fills the exchange object and opens Step5 for
     * a result.
     */
    private void goNextStep() {
        String email_value = ebpsuiif_ase_email.getText().toString();
        String name_value = ebpsuiif_ase_name.getText().toString();
        // Removes every plus sign from the prefix, for example "+1" becomes "1".
        String country_no_value = ebpsuiif_ast_international_phone_no.getText().toString().replaceAll("\\+", "");
        String mobile_value = ebpsuiif_ase_mobile.getText().toString();
        String paypal_acc_value = ebpsuiif_ase_paypay_account.getText().toString().trim();
        String paypal_comfirm_value = ebpsuiif_ast_paypal_confirm.getText().toString().trim();

        // Spaces are removed and the cleaned value is written back to the field before it is
        // checked against the email pattern.
        paypal_acc_value = paypal_acc_value.replaceAll(" ", "");
        ebpsuiif_ase_paypay_account.setText(paypal_acc_value);
        // An invalid account also resets the confirmation label, so the user must confirm again
        // after correcting it.
        if (!Patterns.EMAIL_ADDRESS.matcher(paypal_acc_value).matches()) {
            SRMapper.instance.set(ebpsuiif_ast_paypal_confirm, R.string.STAB0203);
            ebpsuiif_ast_paypal_confirm.setTextColor(Color.parseColor("#989898"));
            appbaseActivity.hideKeyboard(ebpsuiif_ase_paypay_account);
            appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0707, R.string.SUIN0007, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonOne(rootView);
                }
            });
            return;

        } else {
            // If the confirmation text differs from the account, it is reset and blanked here, so
            // the empty-field check below fails.
            if (!paypal_acc_value.equals(paypal_comfirm_value)) {
                SRMapper.instance.set(ebpsuiif_ast_paypal_confirm, R.string.STAB0203);
                ebpsuiif_ast_paypal_confirm.setTextColor(Color.parseColor("#989898"));
                paypal_comfirm_value = "";
            }
        }

        // Drops a single leading zero, so "01012345678" becomes "1012345678"; any further leading
        // zeros remain.
        if (mobile_value.startsWith("0"))

            mobile_value = mobile_value.replaceFirst("0", "");

        // Any empty field, an invalid profile email or a missing confirmation shows the generic
        // overlay and stops here.
        if (name_value.length() < 1
                || email_value.length() < 1 || !Patterns.EMAIL_ADDRESS.matcher(email_value).matches()
                || country_no_value.length() < 1
                || mobile_value.length() < 1
                || paypal_acc_value.length() < 1
                || paypal_comfirm_value.length() < 1) {

            appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonOne(rootView);
                }
            });

        } else {
            // The country code is checked again because the currency lookup below depends on it.
            if (this.exchangeByPaypalDT == null || this.exchangeByPaypalDT.getCountry_code() == null || 2 != this.exchangeByPaypalDT.getCountry_code().length()) {
                appbaseActivity.finish();

            } else {
                // The setters return the object, so they chain; the currency is taken from
                // COUNTRY.valueOf applied to the two-letter country code.
                this.exchangeByPaypalDT.setEmail(email_value).setUser_name(name_value)
                        .setPaypal(paypal_acc_value).setCountry_no(country_no_value).setMobile_no(mobile_value)
                        .setCurrency_code(COUNTRY.valueOf(this.exchangeByPaypalDT.getCountry_code()).CURRENCY_CODE);

                // The updated object is passed on as the same extra key, and the request code lets
                // onActivityResult recognise Step5's result.
                startActivityForResult(new Intent().setClass(appbaseActivity, FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypal_Step5_AllinfoFragment.class.getCanonicalName())
                                .putExtra(ExchangeByPaypalDT.class.getCanonicalName(), this.exchangeByPaypalDT),
                        ExchangeByPaypal_Step5_AllinfoFragment.REQUEST_CODE);
            }
        }
    }

    /**
     * Each time the fragment becomes visible to the user, it calls checkAds.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            checkAds();
        }
    }

    /**
     * Overridden with an empty body, so becoming visible has no further effect here.
     */
    @Override
    protected void checkAds() {

    }

}
