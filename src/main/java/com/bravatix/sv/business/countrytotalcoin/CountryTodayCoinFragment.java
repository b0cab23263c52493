/*
 * Shows a worldwide total and one value per country, refreshed once a second from a ranking
 * endpoint. The view is built first and the data is requested with mode 0 at once. The first
 * successful response fills country_todayVankCoinMap, sorts the country entries and asks
 * continentHandler to build one list of country rows sorted by name, stored in allCountryViewMap
 * by code. While the fragment is resumed, a one-second loop calls frameSetting. It shows the value
 * at index (clock second mod 10) for each key and refetches every ten ticks, so one response
 * supplies ten one-second frames. Tapping a country saves it as the selected market country and
 * returns its code to the calling activity.
 */
package com.bravatix.sv.business.countrytotalcoin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.constant.COUNTRY;
import androidbase.constant.OVERLAY;
import androidbase.localize.LocalizeNumber;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.business.profit.ProfitableManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class CountryTodayCoinFragment extends AppbaseFragment {
    public static int REQUEST_CODE = 6742;
    /**
     * Value 1 matches the request_code extra that onCreateView checks to hide the earth total and
     * swap the information text.
     */
    public static int REQUEST_CODE_FROM_USER_EARNING_STATISTICS = 1;
    /**
     * Set true in onResume and false only in onDestroy, so it stays true while paused.
     * continentHandler builds the rows only while it is true.
     */
    boolean isActivityAlive;
    RelativeLayout ctcf_loadingProgressBar;
    /**
     * While false, every successful response makes the rows for its ec_values keys visible and
     * adds those keys to validCountryList.
     */
    private boolean isViewInflated = false;
    /**
     * Row layout per country code, filled by initCountryView, through which frameSetting finds a
     * country's text views. A duplicate code replaces the earlier entry, so only the last row with
     * that code gets values.
     */
    private HashMap<String, LinearLayout> allCountryViewMap = new HashMap<String, LinearLayout>();
    private LinearLayout ctcf_ll_earth_layout, ctcf_ll_continent_outer;
    private TextView ctcf_tv_earth_vank_coin;
    private AutoSetText ctcf_ast_information;
    private LinearLayout countriesLayout;
    private ArrayList<CountryValues> countryValuesArrayList;
    private ArrayList<CountryValues> countryList;
    private ArrayList<String> validCountryList = new ArrayList<>();
    /**
     * Maps each key to its per-frame values as strings and is created by the first successful
     * response. The key "ALL" feeds the earth total.
     */
    private HashMap<String, ArrayList<String>> country_todayVankCoinMap;
    String vankCoin;
    /**
     * Stays true until the first successful response has sorted the countries and queued the view
     * build. Until then the one-second loop only retries requests and never calls frameSetting.
     */
    private boolean isFirstRequest = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.country_today_coin_fragment, null);
        ctcf_ll_earth_layout = rootView.findViewById(R.id.ctcf_ll_earth_layout);
        ctcf_ll_continent_outer = rootView.findViewById(R.id.ctcf_ll_continent_outer);
        ctcf_ast_information = rootView.findViewById(R.id.ctcf_ast_information);
        ctcf_tv_earth_vank_coin = rootView.findViewById(R.id.ctcf_tv_earth_vank_coin);
        ctcf_loadingProgressBar = rootView.findViewById(R.id.ctcf_loadingProgressBar);
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAA0020, 0);
        countryValuesArrayList = new ArrayList<>();
        countryList = new ArrayList<>();
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        }, null);
        // The request starts before any rows exist. Rows are created only after its first
        // successful response, in continentHandler.
        reqCountryTodayVankCoin(0);
        try {
            // Intent.getExtras() returns null when the intent has no extras. The exception that
            // follows is caught below and the default layout is kept.
            int request_code = appbaseActivity.getIntent().getExtras().getInt("request_code");
            if (request_code == 1) {
                ctcf_ll_earth_layout.setVisibility(View.GONE);
                SRMapper.instance.set(ctcf_ast_information, R.string.STAB0452);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Giving the loading overlay a listener makes it clickable, so it takes taps while visible
        // instead of passing them to the rows beneath.
        ctcf_loadingProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //dummy click event for particular layout
            }
        });
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityAlive = true;
        // run() draws or retries at once and then reposts itself every 1000 ms until onPause
        // removes it.
        startRepeatingTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending tick. Without this the loop would keep posting while the fragment is
        // not in the foreground.
        stopRepeatingTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActivityAlive = false;
    }

    private Handler oneSecJobHandler = new Handler();
    private Runnable oneSecJobRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Frames are drawn only after the first successful response. Before that, a retry
                // happens only when the loading bar is hidden, which happens once a response has
                // been handled, and the clock second is 0, 10, 20 … 50.
                if (!isFirstRequest) {
                    frameSetting();
                } else if (ctcf_loadingProgressBar.getVisibility() != View.VISIBLE
                        && 0 == Calendar.getInstance().get(Calendar.SECOND) % 10) {
                    reqCountryTodayVankCoin(0);
                }
            } finally {
                // The next tick is scheduled in finally, so it is posted before any exception
                // leaves run().
                if (oneSecJobHandler != null) {
                    oneSecJobHandler.postDelayed(oneSecJobRunnable, 1000);
                }
            }
        }
    };
    /**
     * Clock second of the previous tick, or -1 before the first frame.
     */
    private int nowSecCount = -1;
    /**
     * Second of the first frame mod 10, set once. It fixes the phase of the ten-second refetch.
     */
    private int firstSec = -1;

    private void startRepeatingTask() {
        if (oneSecJobRunnable != null)
            oneSecJobRunnable.run();
    }

    private void stopRepeatingTask() {
        if (oneSecJobHandler != null)
            oneSecJobHandler.removeCallbacks(oneSecJobRunnable);
    }

    private void frameSetting() {
        // nowSecCount still holds the previous tick's second here. Example: the first frame at
        // second 37 requests, because nowSecCount is -1, and sets firstSec to 7. The tick at
        // second 48 sees 47, and 47 % 10 == 7, so it requests again.
        if ((0 > nowSecCount || firstSec == nowSecCount % 10) && !isFirstRequest)    // request new frames every 10 seconds (10 frames)
            reqCountryTodayVankCoin(0);
        nowSecCount = Calendar.getInstance().get(Calendar.SECOND);
        if (0 > firstSec) //시작 초 저장
            firstSec = nowSecCount % 10;
        //value setting
        if (country_todayVankCoinMap.get("ALL") != null) {
            // The index is the clock second mod 10, so at second 52 element 2 is shown. The string
            // is parsed as a double before locale formatting.
            vankCoin = country_todayVankCoinMap.get("ALL").get(nowSecCount % 10);
            vankCoin = LocalizeNumber.withFormat(Double.valueOf(vankCoin));
            ctcf_tv_earth_vank_coin.setText(vankCoin);
        }
        // Every key, "ALL" included, goes through the country lookup. A key whose lookup or row
        // access throws is skipped by the empty catch for this tick.
        for (String valueHolderKeySet : country_todayVankCoinMap.keySet()) {
            try {
                aCountry = COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(valueHolderKeySet);
                // The lookup uses aCountry.CODE as the key. Rows exist only for codes listed in
                // country_values, so other keys leave aCountryView null.
                aCountryView = allCountryViewMap.get(aCountry.CODE);
                if (aCountryView != null) {
                    aCountryVankCoinTextView = (TextView) aCountryView.findViewById(R.id.ctcfurci_tv_country_vank_coin);
                    aCountryECTextView = (TextView) aCountryView.findViewById(R.id.ctcfurci_tv_country_vank_coin_ec);
                    aCountry_values = country_todayVankCoinMap.get(aCountry.CODE);
                    // A country with fewer than ten values cannot fill the ten frames, so it shows
                    // a fixed text and hides the EC text at zero width so it takes no space. Its
                    // row, two levels up, opens overlay NO_801217 on tap, and the overlay's button
                    // hides it again.
                    if (aCountry_values == null || aCountry_values.size() < 10) {
                        SRMapper.instance.set(aCountryVankCoinTextView, R.string.STAB0491);
                        aCountryECTextView.setVisibility(View.INVISIBLE);
                        aCountryECTextView.setWidth(0);
                        ((View) aCountryVankCoinTextView.getParent().getParent()).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                appbaseActivity.showOverlay(rootView, OVERLAY.NO_801217, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        appbaseActivity.hideOverlayButtonOne(rootView);
                                    }
                                });
                            }
                        });
                    } else {
                        vankCoin = aCountry_values.get(nowSecCount % 10);
                        vankCoin = LocalizeNumber.withFormat(Double.valueOf(vankCoin));
                        aCountryVankCoinTextView.setText(vankCoin);

                    }
                }
            } catch (Exception e) {

            }

        }
    }


    /**
     * Runs once, on the message sent by the first successful response, and builds the rows only
     * while isActivityAlive is true. It then calls frameSetting so the first frame appears without
     * waiting for the next tick.
     */
    Handler continentHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(isActivityAlive) {
                countriesLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.country_today_coin_continent_item, null);
                // After the descending sort in res200s, element 0 is the entry with the highest
                // region order.
                initContinentView(countryValuesArrayList.get(0).getKeyNmRegion(), countryValuesArrayList.get(0).getRegionOrder());
            }
            frameSetting();
            return false;
        }
    });


    /**
     * Adds a single container, tagged with the given name, that holds every country.
     * simpleCountries is filled from all entries of countryValuesArrayList, sorted by display
     * name, and each entry gets a row through initCountryView.
     */
    public void initContinentView(String continentName, int continentOrder) {
        LinearLayout countryOuterlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.country_today_coin_continent_item, null);
        countryOuterlayout.setTag(continentName);
        ctcf_ll_continent_outer.addView(countryOuterlayout);
        countryList.clear();
        if (simpleCountries == null)
            simpleCountries = new ArrayList<>();
        for (int i = 0; i < countryValuesArrayList.size(); i++) {
            simpleCountries.add(new simpleCountry(countryValuesArrayList.get(i).getCountryCode(), appbaseActivity.getCountryName(countryValuesArrayList.get(i).getCountryCode())));
        }
        Collections.sort(simpleCountries, new Comparator<simpleCountry>() {
            @Override
            public int compare(simpleCountry country, simpleCountry t1) {
                // String.compareTo orders by UTF-16 code units, so case and accented letters
                // decide the order rather than locale collation.
                return country.countryName.compareTo(t1.countryName);
            }
        });
        for (simpleCountry country : simpleCountries) {
            initCountryView(countryOuterlayout, country);

        }
        countryOuterlayout.findViewById(R.id.ctcfuci_ll_continent_head).setVisibility(View.GONE);// continent name 안보이게 설정
    }
    /**
     * Pairs a country code with the name from appbaseActivity.getCountryName so rows can be sorted
     * by display name.
     */
    public class simpleCountry {
        String countryCode, countryName;
        simpleCountry(String cc, String cn) {
            this.countryCode = cc;
            this.countryName = cn;
        }
    }

    private ArrayList<simpleCountry> simpleCountries;

    /**
     * The row's first child carries the country code as its tag plus the shared click handler, so
     * a tap on it reports that code.
     */
    public void initCountryView(LinearLayout continentLayout, simpleCountry country) {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.country_today_coin_country_item, null);
        TextView item = (TextView) layout.findViewById(R.id.ctcfurci_tv_country_name);
        item.setText(country.countryName);
        LinearLayout contents = (LinearLayout) continentLayout.findViewById(R.id.ctcfuci_ll_country_outer);
        contents.addView(layout);
        layout.getChildAt(0).setTag(country.countryCode);
        layout.getChildAt(0).setOnClickListener(onClick_aCountry);
        allCountryViewMap.put(country.countryCode, layout);  //country code 별로 layout을 저장
    }

    /**
     * Scratch fields that frameSetting reuses for each key in turn. Between ticks they keep the
     * views of the last key handled.
     */
    COUNTRY aCountry;
    LinearLayout aCountryView;
    TextView aCountryVankCoinTextView;
    TextView aCountryECTextView;
    ArrayList<String> aCountry_values;
    /**
     * The tag is the country code. Its COUNTRY entry is stored as the selected market country and
     * ProfitableManager is cleared. The code is returned as "country_code" with RESULT_OK before
     * the activity finishes.
     */
    private View.OnClickListener onClick_aCountry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v != null && v.getTag() != null) {
                SP.instance.setRankPage_selectedMarketCountry(getContext(), COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(v.getTag()));
                ProfitableManager.clear();
                Intent user = new Intent();
                user.putExtra("country_code", v.getTag().toString());
                appbaseActivity.setResult(Activity.RESULT_OK, user);
                appbaseActivity.finish();
            }
        }
    };

    /**
     * The current clock second is part of the request path. The loading bar is shown only for
     * requests made before the first success, so later refetches stay silent.
     */
    private void reqCountryTodayVankCoin(int country_mode) {
        String api = Api.getCdnDomain() + "/20/stock/ranking/all/tradetype/" + country_mode + "/sec/" + Calendar.getInstance().get(Calendar.SECOND);
        if (isFirstRequest)
            ctcf_loadingProgressBar.setVisibility(View.VISIBLE);
        Netback all = new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The message is passed to the base handling and the bar hidden only while the
                // activity exists and is not finishing. Otherwise neither happens.
                if (appbaseActivity != null && !appbaseActivity.isFinishing()) {
                    super.handleMessage(msg);
                    ctcf_loadingProgressBar.setVisibility(View.GONE);
                }
                return false;
            }

            public void res406(JsonObject result, JsonArray error) {
                appbaseActivity.showServerResponse_when406(rootView, result, error);
            }

            public void res499(JsonObject result, JsonArray error) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            public void res503(JsonObject result, JsonArray error) {
                appbaseActivity.res503_serverUnderstructure(result, error);
            }

            @Override
            public void res505(JsonObject result, JsonArray error) {
                appbaseActivity.res505_forcedUpdate(result, error);
            }

            // Appends every country_values entry to countryValuesArrayList and merges each
            // ec_values array into country_todayVankCoinMap under its key.
            public void res200s(JsonObject result, JsonArray error) {
                final JsonArray abj = result.getAsJsonArray("country_values");
                final JsonObject valueObj = result.getAsJsonObject("ec_values");
                if (country_todayVankCoinMap == null)
                    country_todayVankCoinMap = new HashMap<>();
                for (int i = 0; i < abj.size(); i++) {
                    JsonObject valueSet = abj.get(i).getAsJsonObject();
                        countryValuesArrayList.add(new CountryValues(
                                valueSet.get("country_code").getAsString()
                                , valueSet.get("region_order").getAsInt()
                                , valueSet.get("is_close").getAsInt()
                                , valueSet.get("vorder").getAsInt()
                                , valueSet.get("key_nm_country").getAsString()
                                , valueSet.get("key_nm_region").getAsString()
                        ));
                }
                for (Map.Entry<String, JsonElement> ek1 : valueObj.entrySet()) {
                    // A new key first gets an empty list, which differs in length from the array
                    // and so is filled by the rebuild branch below.
                    if (country_todayVankCoinMap.get(ek1.getKey()) == null)
                        country_todayVankCoinMap.put(ek1.getKey(), new ArrayList<String>());
                    // A list whose length changed is rebuilt. One with the same length has its
                    // values replaced in place, so frames 0-9 show the newest response.
                    if (country_todayVankCoinMap.get(ek1.getKey()).size() != ek1.getValue().getAsJsonArray().size()) {
                        country_todayVankCoinMap.get(ek1.getKey()).clear();
                        for (int i = 0; i < ek1.getValue().getAsJsonArray().size(); i++)
                            country_todayVankCoinMap.get(ek1.getKey()).add(ek1.getValue().getAsJsonArray().get(i).getAsString());
                    } else {
                        for (int i = 0; i < ek1.getValue().getAsJsonArray().size(); i++)
                            country_todayVankCoinMap.get(ek1.getKey()).set(i, ek1.getValue().getAsJsonArray().get(i).getAsString());
                    }
                }
                // On the first response allCountryViewMap is still empty, because rows are built
                // afterwards, so only validCountryList grows.
                if (!isViewInflated) {
                    for (Map.Entry<String, JsonElement> ek1 : valueObj.entrySet()) {
                        LinearLayout cc_layout = allCountryViewMap.get(ek1.getKey());
                        if (cc_layout != null) {
                            cc_layout.setVisibility(View.VISIBLE);
                        }
                        validCountryList.add(ek1.getKey());
                    }
                }
                if (isFirstRequest) {
                    // The comparator returns 1 when the left region order is smaller, which gives
                    // descending order. Collections.sort is stable, so ties keep the order of the
                    // response.
                    Collections.sort(countryValuesArrayList, new Comparator<CountryValues>() {
                        @Override
                        public int compare(CountryValues countryValues, CountryValues t1) {
                            if (countryValues.getRegionOrder() < t1.getRegionOrder())
                                return 1;
                            else if (countryValues.getRegionOrder() > t1.getRegionOrder())
                                return -1;
                            else
                                return 0;
                        }
                    });
                    // View building is handed to continentHandler. Clearing isFirstRequest then
                    // switches the one-second loop from retries to frameSetting.
                    continentHandler.sendMessage(continentHandler.obtainMessage());
                    isFirstRequest = false;
                }
            }

            public void res100s(JsonObject result, JsonArray error) {
            }

            public void res300s(JsonObject result, JsonArray error) {
            }

            public void res400s(JsonObject result, JsonArray error) {
            }

            public void res401(JsonObject result, JsonArray error) {
            }

            public void res500s(JsonObject result, JsonArray error) {
            }
        };
        Network.request.byGet(all, api).start();
    }

    /**
     * For each row, if no child of the row's parent group is VISIBLE, the group two levels above
     * the row is set GONE.
     */
    private void setContinentSimply() {
        for (LinearLayout cflrl : allCountryViewMap.values()) {
            boolean isNotSameView = false;
            for (int i = 0; i < ((ViewGroup) (cflrl.getParent())).getChildCount(); i++) {
                if (((ViewGroup) (cflrl.getParent())).getChildAt(i).getVisibility() == View.VISIBLE) {
                    isNotSameView = true;
                    break;
                }
            }
            if (!isNotSameView) {
                ((ViewGroup) ((ViewGroup) (cflrl.getParent())).getParent()).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
           // checkAds has an empty body in this class, so becoming visible has no further effect
           // here.
           checkAds();
        }
    }

    @Override
    protected void checkAds() {

    }

}
