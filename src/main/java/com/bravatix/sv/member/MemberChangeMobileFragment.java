/*
 * Runs a two-step mobile number change inside the hosting activity. In step one the user picks a
 * country dialing prefix and enters a local number. The code builds "+" plus the prefix plus the
 * number, with whitespace and one leading zero removed. It rejects empty input and the number
 * passed in the launching intent, then PUTs the rest to the set-phone-number endpoint, and after a
 * 2xx it waits five seconds and shows step two. Step two needs a code of at least six characters,
 * PUTs it to the verify endpoint and finishes with RESULT_OK on success. The selected country code
 * and prefix live in fields that the selector, setMobileCountry and the step-one submit share.
 * Each step rebinds the header's right button to its own handler.
 */
package com.bravatix.sv.member;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.COUNTRY;
import androidbase.constant.OVERLAY;
import androidbase.network.Nandler;
import androidbase.network.Network;
import androidbase.telephone.Telephone;
import androidbase.text.Spannabler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetEdit;
import com.bravatix.sv.internationalphoneno.InternationalPhoneNoAdapter;
import com.bravatix.sv.internationalphoneno.InternationalPhoneNoDT;

public class MemberChangeMobileFragment extends AppbaseFragment
{
    /**
     * Public request code for this screen; the verify success path reports Activity.RESULT_OK
     * through the hosting activity.
     */
    public static final int REQUEST_CODE = 8843;

    /**
     * Intent extra key holding the user's current number in the same "+prefix+number" form that
     * step one builds, so the two can be compared directly.
     */
    public static final String REQUEST_PARAM_CURRENT_MOBILE_NO = "REQUEST_PARAM_CURRENT_MOBILE_NO";

    /**
     * Container whose children are the step panels; hideAllStep hides every child before a step
     * shows its own panel.
     */
    private LinearLayout mcmf_ll_step_outer;
    private AutoSetEdit mcmsi_ase_mobile;
    private AutoSetEdit mcmsa_ase_mobile_auth;

    /**
     * Dialing prefix selector overlay and its list; the list's layout manager and adapter are
     * created lazily the first time the selector opens.
     */
    private LinearLayout ipns_ll;
    private RecyclerView ipns_rv;

    /**
     * Selected country code and its dialing prefix (digits, no "+"), written only by
     * setMobileCountry; null or empty makes step one fall back to the SIM country or the selector.
     */
    private String countryCode;
    private String internationalPhoneNo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.member_change_mobile_fragment, null);

        // Header is created here; the step methods later fill in its icon, texts and click
        // handlers.
        this.defineHeadDefault();
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        this.ipns_ll = this.rootView.findViewById(R.id.ipns_ll);
        this.ipns_rv = this.rootView.findViewById(R.id.ipns_rv);
        this.mcmf_ll_step_outer = this.rootView.findViewById(R.id.mcmf_ll_step_outer);

        this.mcmsi_ase_mobile = this.rootView.findViewById(R.id.mcmsi_ase_mobile);
        // keep only digits and whitespace in the mobile number input
        this.mcmsi_ase_mobile.addTextChangedListener(new TextWatcher()
        {

            // Matches any character that is neither an ASCII digit nor whitespace.
            private final String match = "[^0-9\\s]";
            private String text;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // The listener is removed while the text is rewritten so that setText does not
                // call afterTextChanged again recursively. For example, "010-12ab34" becomes
                // "0101234" and the caret moves to its end.
                mcmsi_ase_mobile.removeTextChangedListener(this);
                this.text = editable.toString().replaceAll(match, "");
                mcmsi_ase_mobile.setText(text);
                mcmsi_ase_mobile.setSelection(text.length());
                mcmsi_ase_mobile.addTextChangedListener(this);
            }
        });
        this.mcmsa_ase_mobile_auth = this.rootView.findViewById(R.id.mcmsa_ase_mobile_auth);

        this.rootView.findViewById(R.id.mcmsi_ll_name_remover).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mcmsi_ase_mobile.setText("");
            }
        });

        this.rootView.findViewById(R.id.mcmsi_ast_international_phone_no).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onClick_showInternationalPhoneNoSelector();
            }
        });

        // Resend code: clears any entered code and reruns the step-one submit, which sends the
        // same number again and reopens step two after the delay.
        this.rootView.findViewById(R.id.mcmsa_ast_req_recode).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mcmsa_ase_mobile_auth.setText("");
                step1Click.onClick(view);
            }
        });

        // Every creation starts at the number-entry step.
        this.goStep1_mobileInput();
    }

    /**
     * Callers make one step panel visible right after this, so only that step's panel is showing.
     */
    private void hideAllStep()
    {
        for (int i = 0; i < this.mcmf_ll_step_outer.getChildCount(); i++)
        {
            this.mcmf_ll_step_outer.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the number panel, binds the header's right button to step1Click, then fills in the
     * country and, if the field is empty, the device's own number.
     */
    private void goStep1_mobileInput()
    {
        this.hideAllStep();
        this.rootView.findViewById(R.id.mcmsi_ll).setVisibility(View.VISIBLE);

        this.initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0335, R.string.SUPR0004);
        this.initHeadDefaultEvent(this.leftClick, this.step1Click);

        // With no country chosen yet, the SIM country is used only when it maps to a COUNTRY whose
        // CODE has exactly two characters. An empty SIM code, a missing map entry or any other
        // CODE length opens the selector instead.
        if (null == this.countryCode || null == this.internationalPhoneNo || "".equals(this.countryCode) || "".equals(this.internationalPhoneNo))
        {
            String simCountryCode = Telephone.instance.getSimCountryCode(this.appbaseActivity);
            COUNTRY country = COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(simCountryCode);

            if ("".equals(simCountryCode) || country == null || "".equals(country.CODE) || 2 != country.CODE.length())
            {
                this.onClick_showInternationalPhoneNoSelector();
            }
            else
            {
                // Stores the SIM country code together with the first dialing prefix listed for
                // that country.
                this.setMobileCountry(simCountryCode, country.getFirstInternationalPhone());
            }
        }
        else
        {
            this.setMobileCountry(this.countryCode, this.internationalPhoneNo);
        }

        // Prefills the device's number only when the field is empty, so a number the user already
        // typed is kept when step one is shown again.
        if(0 < this.mcmsi_ase_mobile.getText().toString().length()) {}
        else
        {
            this.mcmsi_ase_mobile.setText(Telephone.instance.getNumber(this.appbaseActivity));
        }
    }

    /**
     * Back arrow for both steps: finishes the hosting activity through the view's context, which
     * must be an AppbaseActivity.
     */
    private View.OnClickListener leftClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Context context = view.getContext();
            ((AppbaseActivity)context).finish();
        }
    };

    private View.OnClickListener step1Click = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Example: "010 1234 5678" with prefix "82" becomes "01012345678". The leading zero is
            // then dropped, giving "1012345678", and the full number is "+821012345678". Only one
            // leading zero is removed.
            String inputMobileNoStr = mcmsi_ase_mobile.getText().toString().replaceAll("\\s", "");

            if (inputMobileNoStr.startsWith("0"))
            {
                inputMobileNoStr = inputMobileNoStr.replaceFirst("0", "");
            }

            // Without a prefix nothing is sent; the selector opens so the user can pick one.
            if(null == MemberChangeMobileFragment.this.internationalPhoneNo || 1 > MemberChangeMobileFragment.this.internationalPhoneNo.length())
            {
                MemberChangeMobileFragment.this.onClick_showInternationalPhoneNoSelector();
            }
            else
            {
                String phoneNo = "+" + MemberChangeMobileFragment.this.internationalPhoneNo + inputMobileNoStr;

                // Input that is empty after normalising, such as "0" or only spaces, shows overlay
                // NO_801107 and sends nothing.
                if("".equals(inputMobileNoStr))
                {
                    MemberChangeMobileFragment.this.appbaseActivity.showOverlay(MemberChangeMobileFragment.this.rootView, OVERLAY.NO_801107, new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View view)
                        {
                            MemberChangeMobileFragment.this.appbaseActivity.hideOverlayButtonOne(MemberChangeMobileFragment.this.rootView);
                        }
                    });
                }
                else
                {
                    // If the extra is absent the comparison is false and the request proceeds; an
                    // identical number shows overlay NO_801218 instead.
                    String current_mobile_no = appbaseActivity.getIntent().getStringExtra(REQUEST_PARAM_CURRENT_MOBILE_NO);

                    if (phoneNo.equals(current_mobile_no))
                    {
                        MemberChangeMobileFragment.this.appbaseActivity.showOverlay(MemberChangeMobileFragment.this.rootView, OVERLAY.NO_801218, new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View view)
                            {
                                MemberChangeMobileFragment.this.appbaseActivity.hideOverlayButtonOne(MemberChangeMobileFragment.this.rootView);
                            }
                        });
                    }
                    else
                    {
                        // The step-two description is the localized SUMO0009 text with its first
                        // "_value_" placeholder replaced by the full number. It is set before the
                        // request so that step two already shows it.
                        String desc = SRMapper.instance.getStringValue(MemberChangeMobileFragment.this.appbaseActivity, R.string.SUMO0009, MemberChangeMobileFragment.this.getString(R.string.SUMO0009)).replaceFirst("_value_", phoneNo);
                        Spannabler.instance.set(MemberChangeMobileFragment.this.rootView.findViewById(R.id.mcmsa_ast_desc), desc);

                        appbaseActivity.hideKeyboard(mcmsi_ase_mobile);

                        // This loading view stays up until goStep2_mobileAuth or the 4xx/5xx error
                        // handlers hide it.
                        showLoading(MemberChangeMobileFragment.this.rootView);

                        MemberChangeMobileFragment.this.reqUpdate_newMobileNo(phoneNo, MemberChangeMobileFragment.this.internationalPhoneNo);
                    }
                }
            }
        }
    };

    /**
     * Step-two submit: codes shorter than six characters show overlay NO_801105. Longer input is
     * sent as is, because only its length is checked.
     */
    private View.OnClickListener step2Click = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            appbaseActivity.hideKeyboard(mcmsa_ase_mobile_auth);

            String authNoStr = mcmsa_ase_mobile_auth.getText().toString();

            if(6 > authNoStr.length())
            {
                MemberChangeMobileFragment.this.appbaseActivity.showOverlay(MemberChangeMobileFragment.this.rootView, OVERLAY.NO_801105, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        MemberChangeMobileFragment.this.appbaseActivity.hideOverlayButtonOne(MemberChangeMobileFragment.this.rootView);
                    }
                });
            }
            else
            {
                MemberChangeMobileFragment.this.showLoading();
                reqSave_newMobileNo(authNoStr);
            }
        }
    };

    /**
     * Handles a row tap in the selector. The row's tag must hold an InternationalPhoneNoDT, and
     * untagged rows are ignored. The chosen code and prefix are stored, then the selector closes.
     */
    private View.OnClickListener onClick_anInternationalPhoneNo = new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            if (view == null || view.getTag() == null)
            {
                return;
            }
            else
            {
                InternationalPhoneNoDT internationalPhoneNoDT = (InternationalPhoneNoDT) view.getTag();

                MemberChangeMobileFragment.this.setMobileCountry(internationalPhoneNoDT.CODE, internationalPhoneNoDT.INTERNATIONAL_PHONE);
                ipns_ll.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Opens the prefix selector after hiding the keyboard. The layout manager and adapter are
     * attached only if missing, so later openings reuse the same list. The touch listener returns
     * false, so touches pass on to the click listener, and clicking the overlay background closes
     * it without changing the selection.
     */
    private void onClick_showInternationalPhoneNoSelector()
    {
        appbaseActivity.hideKeyboard(mcmsi_ase_mobile);

        if (this.ipns_rv.getLayoutManager() == null)
        {
            this.ipns_rv.setLayoutManager(new LinearLayoutManager(this.appbaseActivity));
        }

        if (this.ipns_rv.getAdapter() == null)
        {
            this.ipns_rv.setAdapter(new InternationalPhoneNoAdapter(this.appbaseActivity, this.onClick_anInternationalPhoneNo));
        }

        this.ipns_ll.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                return false;
            }
        });
        this.ipns_ll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ipns_ll.setVisibility(View.GONE);
            }
        });
        this.ipns_ll.setVisibility(View.VISIBLE);
    }

    /**
     * Single writer of both country fields; the prefix label shows "+" followed by the prefix,
     * e.g. "+82".
     */
    private void setMobileCountry(String countryCode, String internationalPhoneNo)
    {
        this.countryCode = countryCode;
        this.internationalPhoneNo = internationalPhoneNo;
        TextView tv = this.rootView.findViewById(R.id.mcmsi_ast_international_phone_no);
        tv.setText("+".concat(internationalPhoneNo));
    }

    /**
     * Request body has the full number as phone_number and the bare prefix under
     * "custom:user_info"; it is sent by PUT with the activity's Authorization header.
     */
    private void reqUpdate_newMobileNo(String phoneNumber, String countryCodeNo)
    {
        JsonObject reqP = new JsonObject();

        reqP.addProperty("phone_number", phoneNumber);
        reqP.addProperty("custom:user_info", countryCodeNo);

        Nandler nandler = new Nandler()
        {
            @Override
            public void res200s(JsonObject resBody, JsonArray resHeaders)
            {
                // On success, step two is shown after 5000 ms; the loading view stays visible
                // during the wait because goStep2_mobileAuth hides it.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        goStep2_mobileAuth();
                    }
                }, 5000);
            }

            @Override
            public void res503(JsonObject resBody, JsonArray resHeaders)
            {
                MemberChangeMobileFragment.this.appbaseActivity.res503_serverUnderstructure(resBody, resHeaders);
            }

            @Override
            public void res505(JsonObject resBody, JsonArray resHeaders)
            {
                MemberChangeMobileFragment.this.appbaseActivity.res505_forcedUpdate(resBody, resHeaders);
            }

            @Override
            public void res499(JsonObject resBody, JsonArray resHeaders)
            {
                MemberChangeMobileFragment.this.appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res401(JsonObject resBody, JsonArray resHeaders)
            {
                // On 401 the activity re-signs in. On success it resends the same number and
                // prefix; on failure it shows the network error.
                MemberChangeMobileFragment.this.appbaseActivity.reSiginin_when401(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                reqUpdate_newMobileNo(phoneNumber, countryCodeNo);
                            }
                        }
                        ,
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                MemberChangeMobileFragment.this.appbaseActivity.showNetworkError(MemberChangeMobileFragment.this.rootView);
                            }
                        }
                );
            }

            @Override
            public void res406(JsonObject resBody, JsonArray resHeaders)
            {
                MemberChangeMobileFragment.this.appbaseActivity.showServerResponse_when406(MemberChangeMobileFragment.this.rootView, resBody, resHeaders);
            }

            @Override
            public void res400s(JsonObject resBody, JsonArray resHeaders)
            {
                int statusCode = this.getStatusCode();

                // Client errors hide the loading view and show the generic network error; the
                // status code is not used to tell errors apart.
                hideLoading(MemberChangeMobileFragment.this.rootView);
                MemberChangeMobileFragment.this.appbaseActivity.showNetworkError(MemberChangeMobileFragment.this.rootView);
            }

            // 1xx and 3xx responses are ignored, so the loading view stays up.
            @Override
            public void res100s(JsonObject resBody, JsonArray resHeaders)
            {
            }

            @Override
            public void res300s(JsonObject resBody, JsonArray resHeaders)
            {
            }

            @Override
            public void res500s(JsonObject resBody, JsonArray resHeaders)
            {
                hideLoading(MemberChangeMobileFragment.this.rootView);
                MemberChangeMobileFragment.this.appbaseActivity.showNetworkError(MemberChangeMobileFragment.this.rootView);
            }
        };

        Network.request.byPut(nandler, Api.getMainDomain() + "/user/setPhoneNumber", new StringBuilder(reqP.toString()))
                .setHeader("Authorization", this.appbaseActivity.getAuthorization())
                .start();
    }

    /**
     * Shows the code-entry panel, binds the header's right button to step2Click, and hides the
     * loading view left over from step one.
     */
    private void goStep2_mobileAuth()
    {
        this.hideAllStep();
        this.rootView.findViewById(R.id.mcmsa_ll).setVisibility(View.VISIBLE);

        this.initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.SUMO0007, R.string.STAB0081);

        this.initHeadDefaultEvent(this.leftClick, this.step2Click);

        this.hideLoading(this.rootView);
    }

    /**
     * Sends the confirmation code; on 2xx the activity is finished with RESULT_OK so the caller
     * can refresh the number.
     */
    private void reqSave_newMobileNo(final String confirmationCode)
    {
        JsonObject reqP = new JsonObject();
        reqP.addProperty("code", confirmationCode);

        Nandler nandler = new Nandler()
        {
            @Override
            public void res200s(JsonObject resBody, JsonArray resHeaders)
            {
                MemberChangeMobileFragment.this.appbaseActivity.setResult(Activity.RESULT_OK);
                MemberChangeMobileFragment.this.appbaseActivity.finish();
            }

            @Override
            public void res503(JsonObject resBody, JsonArray resHeaders)
            {
                MemberChangeMobileFragment.this.appbaseActivity.res503_serverUnderstructure(resBody, resHeaders);
            }

            @Override
            public void res505(JsonObject resBody, JsonArray resHeaders)
            {
                MemberChangeMobileFragment.this.appbaseActivity.res505_forcedUpdate(resBody, resHeaders);
            }

            @Override
            public void res499(JsonObject resBody, JsonArray resHeaders)
            {
                MemberChangeMobileFragment.this.appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res401(JsonObject resBody, JsonArray resHeaders)
            {
                MemberChangeMobileFragment.this.appbaseActivity.reSiginin_when401(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // After re-signing in, the same code is sent again.
                                reqSave_newMobileNo(confirmationCode);
                            }
                        }
                        ,
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                MemberChangeMobileFragment.this.appbaseActivity.showNetworkError(MemberChangeMobileFragment.this.rootView);
                            }
                        }
                );
            }

            @Override
            public void res406(JsonObject resBody, JsonArray resHeaders)
            {
                MemberChangeMobileFragment.this.appbaseActivity.showServerResponse_when406(MemberChangeMobileFragment.this.rootView, resBody, resHeaders);
            }

            @Override
            public void res400s(JsonObject resBody, JsonArray resHeaders)
            {
                hideLoading(MemberChangeMobileFragment.this.rootView);

                int errorStatusCode = this.getStatusCode();

                // A 403 whose body's error.message is "CodeMismatchException" shows overlay
                // SUEM0011 with button SUIN0007. Step two stays open so the user can enter the
                // code again.
                if (403 == errorStatusCode)
                {
                    if ("CodeMismatchException".equals(resBody.get("error").getAsJsonObject().get("message").getAsString()))
                    {
                        MemberChangeMobileFragment.this.appbaseActivity.showOverlayButtonOne(MemberChangeMobileFragment.this.rootView, R.string.SUEM0011, R.string.SUIN0007, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                MemberChangeMobileFragment.this.appbaseActivity.hideOverlayButtonOne(MemberChangeMobileFragment.this.rootView);
                            }
                        });
                        return;
                    }
                }

                hideLoading(MemberChangeMobileFragment.this.rootView);
            }

            @Override
            public void res100s(JsonObject resBody, JsonArray resHeaders)
            {
            }

            @Override
            public void res300s(JsonObject resBody, JsonArray resHeaders)
            {
            }

            @Override
            public void res500s(JsonObject resBody, JsonArray resHeaders)
            {
                hideLoading(MemberChangeMobileFragment.this.rootView);
                MemberChangeMobileFragment.this.appbaseActivity.showNetworkError(MemberChangeMobileFragment.this.rootView);
            }
        };

        Network.request.byPut(nandler, Api.getMainDomain() + "/user/verifyUserPhoneNumber", new StringBuilder(reqP.toString()))
                .setHeader("Authorization", this.appbaseActivity.getAuthorization())
                .start();
    }

    /**
     * Back first closes an open prefix selector; otherwise it finishes the activity, from either
     * step.
     */
    @Override
    public void onBackPressed()
    {
        if (this.ipns_ll.getVisibility() == View.VISIBLE)
        {
            this.ipns_ll.setVisibility(View.GONE);
        }
        else
        {
            appbaseActivity.finish();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Being stopped before step two is showing finishes the activity. Once the code panel is
        // visible, the screen survives being stopped and can be resumed to enter the code.
        if (this.rootView.findViewById(R.id.mcmsa_ll).getVisibility() != View.VISIBLE)
        {
            this.appbaseActivity.finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The ad check runs each time the fragment becomes visible; here it does nothing.
        if(isVisibleToUser) { this.checkAds(); }
    }

    @Override
    protected void checkAds()
    {
    }
}
