/*
 * Lets the signed-in member choose notification settings for three groups (market, profit and
 * other) and saves them to the server. Each group is a set of RelativeLayout rows whose child at
 * index 1 is shown as the selected marker. The init methods read the member's stored extra
 * attributes, mark the matching row and attach click listeners that move the marker. Any change
 * reveals the header's right button, whose listener rebuilds the full extra-attributes JSON from
 * the visible markers and PUTs it. A success writes the same JSON into the signed member's Realm
 * record and closes the screen with RESULT_OK.
 */
package com.bravatix.sv.business.announce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.service.AppbaseService;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.business.countryselector.CountrySelectFragment;
import com.bravatix.sv.member.MemberRealm;

import io.realm.Realm;

import java.util.Map;

public class AnnounceSettingFragment extends AppbaseFragment {

    public static final int REQUEST_CODE = 9082;

    /**
     * Rows of the market group. Only their child at index 1 is toggled, and its visibility is the
     * only record of the chosen option until saving.
     */
    private RelativeLayout asf_rl_market_alarm_disable;
    private RelativeLayout asf_rl_market_alarm_conditional;
    private RelativeLayout asf_rl_market_alarm_enable;
    /**
     * Shows the chosen market countries as names. Its tag holds the matching String[] of codes,
     * which the conditional row and the save path both read.
     */
    private AutoSetText asf_ast_countries;
    private RelativeLayout asf_rl_profit_alarm_disable;
    private RelativeLayout asf_rl_profit_alarm_enable;
    private RelativeLayout asf_rl_etc_alarm_disable;
    private RelativeLayout asf_rl_etc_alarm_enable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.announce_setting_fragment, null);


        this.defineHeadDefault();
        this.initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0394, R.string.STAB0081);
        // The left header button closes the host activity without saving. The right button is
        // wired to onClick_complete.
        this.initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        }, this.onClick_complete);
        // The save button stays hidden until a row is clicked or a country list comes back, so an
        // unchanged screen offers no save.
        ahd_tv_right_btn.setVisibility(View.GONE);

        this.asf_rl_market_alarm_disable = (RelativeLayout) this.rootView.findViewById(R.id.asf_rl_market_alarm_disable);
        this.asf_rl_market_alarm_conditional = (RelativeLayout) this.rootView.findViewById(R.id.asf_rl_market_alarm_conditional);
        this.asf_rl_market_alarm_enable = (RelativeLayout) this.rootView.findViewById(R.id.asf_rl_market_alarm_enable);
        this.asf_ast_countries = (AutoSetText) this.rootView.findViewById(R.id.asf_ast_countries);
        this.asf_rl_profit_alarm_disable = (RelativeLayout) this.rootView.findViewById(R.id.asf_rl_profit_alarm_disable);
        this.asf_rl_profit_alarm_enable = (RelativeLayout) this.rootView.findViewById(R.id.asf_rl_profit_alarm_enable);
        this.asf_rl_etc_alarm_disable = (RelativeLayout) this.rootView.findViewById(R.id.asf_rl_etc_alarm_disable);
        this.asf_rl_etc_alarm_enable = (RelativeLayout) this.rootView.findViewById(R.id.asf_rl_etc_alarm_enable);

        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because each init method needs the views found in onCreateView and the
        // activity's signed member.
        this.initPushMarket();
        this.initPushProfit();
        this.initPushEtc();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the country picker launched from the conditional row, and only when it
        // returns -1, which is Activity.RESULT_OK. The picker returns the codes joined by commas,
        // so they are split back into an array here.
        if (23232 == requestCode && -1 == resultCode) {
            String resultParamCountryCodes = data.getStringExtra("RESULT_PARAM_COUNTRY_CODES");
            String[] countries = resultParamCountryCodes.split(",");
            this.initSelectedPushMarketCountry(countries);
        }
    }

    /**
     * Clears listeners, markers and the country tag first, so the method can run again without
     * keeping state from a previous pass.
     */
    private void initPushMarket() {
        this.asf_rl_market_alarm_disable.setOnClickListener(null);
        this.asf_rl_market_alarm_conditional.setOnClickListener(null);
        this.asf_rl_market_alarm_enable.setOnClickListener(null);
        this.asf_ast_countries.setVisibility(View.GONE);
        this.asf_ast_countries.setTag(null);
        this.asf_ast_countries.setText("");
        this.asf_rl_market_alarm_disable.getChildAt(1).setVisibility(View.GONE);
        this.asf_rl_market_alarm_conditional.getChildAt(1).setVisibility(View.GONE);
        this.asf_rl_market_alarm_enable.getChildAt(1).setVisibility(View.GONE);

        // The market setting is read as pm.pm1, the mode, plus pm.pm2, an object keyed by country
        // code.
        JsonObject signedMemberExtraAttrs = this.appbaseActivity.getSignedMember().getExtraAttributes_asJsonObject();
        JsonObject pm;
        // Defaults to 1 (enabled). If pm or pm1 is missing or not of the expected type, the
        // exception leaves pm_type at 1 and sets pm to null.
        int pm_type = 1;
        try {
            pm = signedMemberExtraAttrs.get("pm").getAsJsonObject();
            pm_type = pm.get("pm1").getAsInt();
        } catch (Exception e) {
            LOG.e(e);
            pm = null;
        }

        // Mode 0 marks disabled and mode 1 marks enabled. Any other value with a readable pm lists
        // pm2's keys as the conditional selection.
        if (pm_type == 0) {
            this.asf_rl_market_alarm_disable.getChildAt(1).setVisibility(View.VISIBLE);
        } else if (1 == pm_type) {
            this.asf_rl_market_alarm_enable.getChildAt(1).setVisibility(View.VISIBLE);
        } else if (pm != null) {
            JsonObject pm2 = pm.get("pm2").getAsJsonObject();
            // Sized to pm2's entry count, so the loop fills each index once.
            String[] signedMemberPushMarket = new String[pm2.entrySet().size()];
            String txt = "";
            int i = 0;
            // Each key is kept as a code in the array and appended as ", name". For codes AA and
            // BB the text becomes ", NameA, NameB", and replaceFirst strips the leading separator
            // to give "NameA, NameB".
            for (Map.Entry<String, JsonElement> entry : pm2.entrySet()) {
                signedMemberPushMarket[i] = entry.getKey();
                txt = txt.concat(", ").concat(this.appbaseActivity.getCountryName(entry.getKey()));
                i++;
            }
            // An empty pm2 gives no text, so the row falls back to enabled instead of showing an
            // empty conditional list.
            if (txt.length() > 0) {
                this.asf_ast_countries.setTag(signedMemberPushMarket);
                this.asf_ast_countries.setText(txt.replaceFirst(", ", ""));
                this.asf_ast_countries.setVisibility(View.VISIBLE);
                this.asf_rl_market_alarm_conditional.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                this.asf_rl_market_alarm_enable.getChildAt(1).setVisibility(View.VISIBLE);
            }
        } else {
            this.asf_rl_market_alarm_enable.getChildAt(1).setVisibility(View.VISIBLE);
        }

        // These listeners only move the marker and show the save button. Nothing is sent until
        // save is pressed.
        this.asf_rl_market_alarm_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                asf_rl_market_alarm_disable.getChildAt(1).setVisibility(View.VISIBLE);
                asf_rl_market_alarm_conditional.getChildAt(1).setVisibility(View.GONE);
                asf_rl_market_alarm_enable.getChildAt(1).setVisibility(View.GONE);
                ahd_tv_right_btn.setVisibility(View.VISIBLE);
            }
        });

        // Does not move the marker itself. It passes the current codes, joined as "AA,BB", and a
        // maximum of five to the country picker. The marker changes only when onActivityResult
        // delivers a selection.
        this.asf_rl_market_alarm_conditional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] signedMemberPushMarket = null;
                String signedPushMarketCountry = "";
                if (asf_ast_countries.getTag() != null) {
                    signedMemberPushMarket = (String[]) asf_ast_countries.getTag();
                    for (String s : signedMemberPushMarket) {
                        signedPushMarketCountry = signedPushMarketCountry.concat(",").concat(s);
                    }
                    signedPushMarketCountry = signedPushMarketCountry.replaceFirst(",", "");
                }

                Intent intent = new Intent(AnnounceSettingFragment.this.getContext(), FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, CountrySelectFragment.class.getCanonicalName())
                        .putExtra("REQUEST_PARAM_SELECTABLE_COUNTRY_MAX_COUNT", 5)
                        .putExtra("REQUEST_PARAM_SELECTED_COUNTRIES", signedPushMarketCountry);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with request code 23232.
                AnnounceSettingFragment.this.startActivityForResult(intent, 23232);
            }
        });

        this.asf_rl_market_alarm_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                asf_rl_market_alarm_disable.getChildAt(1).setVisibility(View.GONE);
                asf_rl_market_alarm_conditional.getChildAt(1).setVisibility(View.GONE);
                asf_rl_market_alarm_enable.getChildAt(1).setVisibility(View.VISIBLE);
                ahd_tv_right_btn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Applies a picker result: shows the names, stores the codes in the tag, marks the conditional
     * row and reveals save. A null or empty array, or codes that give no text after trimming,
     * switch to disabled through performClick on that row, which also reveals save.
     */
    private void initSelectedPushMarketCountry(String[] countries) {
        if (countries == null || countries.length <= 0) {
            this.asf_rl_market_alarm_disable.performClick();
            return;
        }

        String txt = "";
        for (String country : countries) {
            txt = txt.concat(", ").concat(this.appbaseActivity.getCountryName(country));
        }
        txt = txt.replaceFirst(", ", "").trim();

        if (txt.length() <= 0) {
            this.asf_rl_market_alarm_disable.performClick();
            return;
        }

        this.asf_ast_countries.setTag(countries);
        this.asf_ast_countries.setText(txt);
        this.asf_ast_countries.setVisibility(View.VISIBLE);
        this.asf_rl_market_alarm_disable.getChildAt(1).setVisibility(View.GONE);
        this.asf_rl_market_alarm_conditional.getChildAt(1).setVisibility(View.VISIBLE);
        this.asf_rl_market_alarm_enable.getChildAt(1).setVisibility(View.GONE);
        this.ahd_tv_right_btn.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern with a single pp value. 0 marks disabled, and anything else marks enabled,
     * including a missing or non-numeric value.
     */
    private void initPushProfit() {
        this.asf_rl_profit_alarm_disable.setOnClickListener(null);
        this.asf_rl_profit_alarm_enable.setOnClickListener(null);
        this.asf_rl_profit_alarm_disable.getChildAt(1).setVisibility(View.GONE);
        this.asf_rl_profit_alarm_enable.getChildAt(1).setVisibility(View.GONE);

        JsonObject signedMemberExtraAttrs = this.appbaseActivity.getSignedMember().getExtraAttributes_asJsonObject();
        int pp = 1;
        try {
            // The empty catch keeps the default of 1 when pp is absent or not a number.
            pp = signedMemberExtraAttrs.get("pp").getAsInt();
        } catch (Exception e) {
        }

        if (pp == 0) {
            this.asf_rl_profit_alarm_disable.getChildAt(1).setVisibility(View.VISIBLE);
        } else {
            this.asf_rl_profit_alarm_enable.getChildAt(1).setVisibility(View.VISIBLE);
        }

        this.asf_rl_profit_alarm_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                asf_rl_profit_alarm_disable.getChildAt(1).setVisibility(View.VISIBLE);
                asf_rl_profit_alarm_enable.getChildAt(1).setVisibility(View.GONE);
                ahd_tv_right_btn.setVisibility(View.VISIBLE);
            }
        });
        this.asf_rl_profit_alarm_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                asf_rl_profit_alarm_disable.getChildAt(1).setVisibility(View.GONE);
                asf_rl_profit_alarm_enable.getChildAt(1).setVisibility(View.VISIBLE);
                ahd_tv_right_btn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same two-option pattern as initPushProfit, reading pe instead of pp.
     */
    private void initPushEtc() {
        this.asf_rl_etc_alarm_disable.setOnClickListener(null);
        this.asf_rl_etc_alarm_enable.setOnClickListener(null);
        this.asf_rl_etc_alarm_disable.getChildAt(1).setVisibility(View.GONE);
        this.asf_rl_etc_alarm_enable.getChildAt(1).setVisibility(View.GONE);

        JsonObject signedMemberExtraAttrs = this.appbaseActivity.getSignedMember().getExtraAttributes_asJsonObject();
        int pe = 1;
        try {
            pe = signedMemberExtraAttrs.get("pe").getAsInt();
        } catch (Exception e) {
        }

        if (pe == 0) {
            this.asf_rl_etc_alarm_disable.getChildAt(1).setVisibility(View.VISIBLE);
        } else {
            this.asf_rl_etc_alarm_enable.getChildAt(1).setVisibility(View.VISIBLE);
        }

        this.asf_rl_etc_alarm_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                asf_rl_etc_alarm_disable.getChildAt(1).setVisibility(View.VISIBLE);
                asf_rl_etc_alarm_enable.getChildAt(1).setVisibility(View.GONE);
                ahd_tv_right_btn.setVisibility(View.VISIBLE);
            }
        });

        this.asf_rl_etc_alarm_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                asf_rl_etc_alarm_disable.getChildAt(1).setVisibility(View.GONE);
                asf_rl_etc_alarm_enable.getChildAt(1).setVisibility(View.VISIBLE);
                ahd_tv_right_btn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds the full extra-attributes JSON from the screen's markers. The payload carries every
     * key, copying po, no and to unchanged from the stored attributes, so the saved string stays
     * complete.
     */
    private View.OnClickListener onClick_complete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JsonObject signedMemberExtraAttrs = appbaseActivity.getSignedMember().getExtraAttributes_asJsonObject();

            int pm1;
            // falls back to "disabled" when no usable country selection exists
            String pm2 = "{\"pm1\":0,\"pm2\":{}}";

            // Market mode is read back from marker visibility. Disabled is checked first, then
            // enabled, and otherwise the mode is conditional (2).
            if (asf_rl_market_alarm_disable.getChildAt(1).getVisibility() == View.VISIBLE) {
                pm1 = 0;
                pm2 = "{\"pm1\":0,\"pm2\":{}}";
            } else if (asf_rl_market_alarm_enable.getChildAt(1).getVisibility() == View.VISIBLE) {
                pm1 = 1;
                pm2 = "{\"pm1\":1,\"pm2\":{}}";
            } else {
                pm1 = 2;
            }
            // In conditional mode each code becomes "\"AA\":1", joined by commas. Codes AA and BB
            // give "\"AA\":1,\"BB\":1" and the result {"pm1":2,"pm2":{"AA":1,"BB":1}}. One code
            // alone is seven characters, which passes the six-character check.
            if (2 == pm1) {
                String[] countries = (String[]) asf_ast_countries.getTag();
                if (null != countries) {
                    String pm2_ = "";
                    for (String country : countries) {
                        pm2_ = pm2_.concat(",\"").concat(country).concat("\":1");
                    }
                    pm2_ = pm2_.replaceFirst(",", "");
                    if (6 <= pm2_.length()) {
                        pm2 = "{\"pm1\":2,\"pm2\":{".concat(pm2_).concat("}}");
                    }
                }
            }

            // po, no and to are read with getAsInt, so the stored attributes must hold all three
            // as numbers. pp and pe become "1" only when their enable marker is visible.
            String extra_attrs = "{"
                    .concat("\"po\":").concat(String.valueOf(signedMemberExtraAttrs.get("po").getAsInt())).concat(",")
                    .concat("\"no\":").concat(String.valueOf(signedMemberExtraAttrs.get("no").getAsInt())).concat(",")
                    .concat("\"to\":").concat(String.valueOf(signedMemberExtraAttrs.get("to").getAsInt())).concat(",")
                    .concat("\"pm\":").concat(pm2).concat(",")
                    .concat("\"pp\":").concat(asf_rl_profit_alarm_enable.getChildAt(1).getVisibility() == View.VISIBLE ? "1" : "0").concat(",")
                    .concat("\"pe\":").concat(asf_rl_etc_alarm_enable.getChildAt(1).getVisibility() == View.VISIBLE ? "1" : "0")
                    .concat("}");

            req_setExtraAttributes(extra_attrs);
        }
    };

    /**
     * Wraps the attributes as {"extra_attributes": ...}, parses that into a JsonObject and PUTs
     * its text to /user/extra/attributes with the activity's Authorization header. The raw
     * _extraAttrs string is kept for the retry after re-sign-in and for the Realm update, so both
     * use exactly what was sent.
     */
    private void req_setExtraAttributes(final String _extraAttrs) {
        showLoading(rootView);

        JsonParser parser = new JsonParser();
        String json = "{\"extra_attributes\":".concat(_extraAttrs).concat("}");
        final JsonObject body = parser.parse(json).getAsJsonObject();
        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Runs for each response: it removes the loading overlay, and any status other
                // than 200 also shows the network error view.
                super.handleMessage(msg);
                hideLoading(rootView);
                if (200 != getStatusCode()) {
                    appbaseActivity.showNetworkError(rootView);
                }
                return false;
            }

            @Override
            public void res401(JsonObject jobj, JsonArray jarr) {
                // Re-signs in and resends the same payload on success, or shows a network error if
                // re-sign-in fails.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        req_setExtraAttributes(_extraAttrs);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError();
                    }
                });
            }

            @Override
            public void res499(JsonObject jobj, JsonArray jarr) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res400s(JsonObject jobj, JsonArray jarr) {
                // The error view's button hides the overlay and closes the screen.
                appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.hideOverlayButtonOne();
                        appbaseActivity.finish();
                    }
                });
            }

            @Override
            public void res406(JsonObject jobj, JsonArray jarr) {

            }

            @Override
            public void res503(JsonObject jobj, JsonArray jarr) {
                appbaseActivity.res503_serverUnderstructure(jobj, jarr);
            }

            @Override
            public void res505(JsonObject jobj, JsonArray jarr) {
                appbaseActivity.res505_forcedUpdate(jobj, jarr);
            }

            @Override
            public void res500s(JsonObject jobj, JsonArray jarr) {
            }

            @Override
            public void res200s(JsonObject jobj, JsonArray jarr) {
                // try-with-resources closes the Realm instance on every exit, including the early
                // return below.
                try (Realm realm = Realm.getDefaultInstance()) {
                    realm.beginTransaction();
                    MemberRealm signed = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
                    // Without a signed member there is nothing to update. The open transaction is
                    // committed empty before the app restarts.
                    if (signed == null) {
                        realm.commitTransaction();
                        appbaseActivity.restartApp();
                        return;
                    }
                    signed.setExtraAttributes(_extraAttrs);
                    realm.insertOrUpdate(signed);
                    realm.commitTransaction();
                }
                // Both reload the signed member, so the new attributes are seen outside this
                // screen.
                AppbaseService.refreshSignedMember();
                AppbaseActivity.refreshSignedMember();

                // RESULT_OK tells the caller the settings were saved.
                appbaseActivity.setResult(Activity.RESULT_OK);
                appbaseActivity.finish();
            }

            @Override
            public void res300s(JsonObject jobj, JsonArray jarr) {

            }

            @Override
            public void res100s(JsonObject jobj, JsonArray jarr) {

            }
        }, Api.getMainDomain() + "/user/extra/attributes", new StringBuilder().append(body.toString()))
                .setHeader("Authorization", this.appbaseActivity.getAuthorization()).start();
    }

    /**
     * Back leaves without saving, the same as the header's left button.
     */
    @Override
    public void onBackPressed() {
        this.appbaseActivity.finish();
    }

    /**
     * checkAds runs each time the fragment becomes visible. In this class it does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.checkAds();
        }
    }

    @Override
    protected void checkAds() {

    }
}
