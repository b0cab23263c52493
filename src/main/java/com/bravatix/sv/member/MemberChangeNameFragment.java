/*
 * Lets the user change their given name, with the header's left button finishing the activity and
 * the right button validating the trimmed input. Names shorter than three characters show one
 * overlay. Names containing a digit, or a special character as judged by SpecialCharChecker with
 * spaces ignored, show another. Valid names go to the set-user-name endpoint by PUT, and a 2xx
 * finishes with RESULT_OK. The loading view is hidden after every response message.
 */
package com.bravatix.sv.member;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.constant.OVERLAY;
import androidbase.network.Nandler;
import androidbase.network.Network;
import androidbase.text.SpecialCharChecker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.view.AutoSetEdit;

public class MemberChangeNameFragment extends AppbaseFragment
{
    /**
     * Public request code for this screen; success reports Activity.RESULT_OK.
     */
    public static final int REQUEST_CODE = 8813;

    private AutoSetEdit mcnf_ast_name;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.member_change_name_fragment, null);

        this.defineHeadDefault();

        // Header texts and handlers are set once here, because this screen has a single step.
        this.initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0330, R.string.STAB0081);

        this.initHeadDefaultEvent
                (
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                getActivity().finish();
                            }
                        }
                        ,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                onClick_checkName();
                            }
                        }
                );

        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        this.mcnf_ast_name = this.rootView.findViewById(R.id.mcnf_ast_name);

        // Clear button empties the name field.
        this.rootView.findViewById(R.id.msin_ll_name_remover).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mcnf_ast_name.setText("");
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        this.getActivity().finish();
    }

    /**
     * Example: "  Al " trims to "Al", whose length 2 is below 3, so overlay SUNM0001/SUNM0006
     * appears. "Ann2" fails the digit check. "Ann Lee" passes, because spaces are removed before
     * the special-character check and inner spaces are therefore allowed.
     */
    public void onClick_checkName()
    {
        String name = this.mcnf_ast_name.getText().toString().trim();

        if (0 >= name.length() || 3 > name.length())
        {
            this.appbaseActivity.showOverlayButtonOne
                    (
                            this.rootView
                            ,
                            R.string.SUNM0001
                            ,
                            R.string.SUNM0006
                            ,
                            R.string.SUIN0007
                            ,
                            this.onClick
                    );
        }
        else if
                (
                        name.matches(".*[0-9].*")
                                ||
                                SpecialCharChecker.has(name.replaceAll(" ", ""))
                )
        {
            this.appbaseActivity.showOverlay(this.rootView, OVERLAY.NO_801116, this.onClick);
        }
        else
        {
            this.showLoading();
            reqUpdate_Name(name);
        }
    }

    /**
     * Shared dismiss handler for both validation overlays; it calls both overloads of
     * hideOverlayButtonOne so whichever overlay is showing closes.
     */
    private View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            MemberChangeNameFragment.this.appbaseActivity.hideOverlayButtonOne();
            MemberChangeNameFragment.this.appbaseActivity.hideOverlayButtonOne(MemberChangeNameFragment.this.rootView);
        }
    };

    /**
     * Hides the keyboard, then PUTs the name as given_name with the activity's Authorization
     * header.
     */
    private void reqUpdate_Name(final String name)
    {
        this.appbaseActivity.hideKeyboard();

        JsonObject reqP = new JsonObject();
        reqP.addProperty("given_name", name);

        Nandler nandler = new Nandler()
        {
            @Override
            public void handleMessage(Message message)
            {
                // After the base handler processes each response message, the loading view is
                // hidden, so the status handlers below do not hide it themselves.
                super.handleMessage(message);
                hideLoading(MemberChangeNameFragment.this.rootView);
            }

            @Override
            public void res200s(JsonObject resBody, JsonArray resHeaders)
            {
                MemberChangeNameFragment.this.appbaseActivity.setResult(Activity.RESULT_OK);
                MemberChangeNameFragment.this.appbaseActivity.finish();
            }

            @Override
            public void res503(JsonObject resBody, JsonArray resHeaders)
            {
                MemberChangeNameFragment.this.appbaseActivity.res503_serverUnderstructure(resBody, resHeaders);
            }

            @Override
            public void res505(JsonObject resBody, JsonArray resHeaders)
            {
                MemberChangeNameFragment.this.appbaseActivity.res505_forcedUpdate(resBody, resHeaders);
            }

            @Override
            public void res499(JsonObject resBody, JsonArray resHeaders)
            {
                MemberChangeNameFragment.this.appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res401(JsonObject resBody, JsonArray resHeaders)
            {
                // On 401 the activity re-signs in, then resends the same name on success or shows
                // the network error on failure.
                MemberChangeNameFragment.this.appbaseActivity.reSiginin_when401(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                reqUpdate_Name(name);
                            }
                        }
                        ,
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                MemberChangeNameFragment.this.appbaseActivity.showNetworkError(MemberChangeNameFragment.this.rootView);
                            }
                        }
                );
            }

            @Override
            public void res406(JsonObject resBody, JsonArray resHeaders)
            {
                MemberChangeNameFragment.this.appbaseActivity.showServerResponse_when406(MemberChangeNameFragment.this.rootView, resBody, resHeaders);
            }

            @Override
            public void res400s(JsonObject resBody, JsonArray resHeaders)
            {
                // Client errors show nothing extra; only the loading view is hidden.
                int statusCode = this.getStatusCode();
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
            }
        };

        Network.request.byPut(nandler, Api.getMainDomain() + "/user/setUserName", new StringBuilder(reqP.toString()))
                .setHeader("Authorization", this.appbaseActivity.getAuthorization())
                .start();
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
