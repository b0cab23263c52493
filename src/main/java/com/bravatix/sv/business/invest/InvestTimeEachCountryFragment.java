/*
 * Shows each country's trading open and close times as a list of rows and lets the user pick one
 * as the selected market. When the screen is created, it reuses a parsed list that was fetched
 * less than five minutes ago. Otherwise it downloads the list from the CDN endpoint, parses it
 * into static fields shared by every instance, and then renders it. Tapping a row saves that
 * country in SP, returns RESULT_OK and closes the activity.
 */
package com.bravatix.sv.business.invest;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.COUNTRY;
import androidbase.localize.LocalizeDateTime;
import androidbase.log.LOG;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 국가별 거래 시간 Fragment <br/>
 */
public class InvestTimeEachCountryFragment extends AppbaseFragment {

    public static final int REQUEST_CODE = 29348;

    private LinearLayout itecf_ll_content_outer;

    /**
     * Wall-clock milliseconds when resManufacture last ran; 0 means nothing has been parsed yet.
     * It is static, so the five-minute reuse check spans every instance of this fragment.
     */
    public static long resTime;
    /**
     * Replaced as a whole by each resManufacture call and read by resTimes; the country names
     * written into its items stay on the shared objects.
     */
    private static ArrayList<InvestTimeDT> investTimeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.invest_time_each_country_fragment, null);
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAA0157, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        }, null);
        // Container that receives one inflated row per country in resTimes.
        itecf_ll_content_outer = rootView.findViewById(R.id.itecf_ll_content_outer);

        return rootView;
    }


    @Override
    public void onBackPressed() {
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 5분 이내에 받아온 데이터가 있으면 재사용
        if (investTimeList != null && 0 < resTime && System.currentTimeMillis() - resTime < 300000) {
            resTimes(investTimeList);
        } else {
            reqTimes();
        }
    }

    /**
     * Shows the loading overlay and issues a GET to the CDN. The Netback routes the outcome to a
     * resXXX handler for each status group, and only res200s fills and renders the list.
     */
    private void reqTimes() {
        appbaseActivity.showLoading();
        Network.request.byGet(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Skips everything, including hiding the loader, once the hosting activity is gone
                // or finishing, so a late response doesn't touch a dead UI.
                if (appbaseActivity != null && !appbaseActivity.isFinishing()) {
                    hideLoading();
                    super.handleMessage(msg);
                    // Any non-200 status shows a network error whose retry button clears the
                    // overlay and calls reqTimes again.
                    if (200 != getStatusCode()) {
                        appbaseActivity.showNetworkError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //네트워크에서 리턴을 실패하고 재시도 하는 동작을 요청할 때는. overlay 페이지를 지우는 처리는 꼭 넣어줘야 한다.
                                appbaseActivity.hideOverlayButtonOne();
                                //재처리 메소드 호출
                                reqTimes();
                            }
                        });
                    }
                }
                return false;
            }

            @Override
            public void res100s(JsonObject request, JsonArray respBody) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res505(JsonObject request, JsonArray respBody) {
                appbaseActivity.res505_forcedUpdate(request, respBody);
            }

            @Override
            public void res503(JsonObject request, JsonArray respBody) {
                appbaseActivity.res503_serverUnderstructure(request, respBody);
            }

            @Override
            public void res499(JsonObject request, JsonArray respBody) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res406(JsonObject request, JsonArray respBody) {
                appbaseActivity.showServerResponse_when406(rootView, request, respBody);
            }

            @Override
            public void res400s(JsonObject request, JsonArray respBody) {

            }

            @Override
            public void res300s(JsonObject request, JsonArray respBody) {

            }

            @Override
            public void res200s(JsonObject request, JsonArray respBody) {
                // Parses the array taken from the request object into the static cache, then
                // renders the freshly built list.
                InvestTimeEachCountryFragment.resManufacture(getAsJsonArray(request));
                InvestTimeEachCountryFragment.this.resTimes(InvestTimeEachCountryFragment.investTimeList);
            }

            @Override
            public void res401(JsonObject request, JsonArray respBody) {

            }

            @Override
            public void res500s(JsonObject request, JsonArray respBody) {

            }
        }, Api.getCdnDomain() + "/300/stock/getStockDailyTime").start();
    }

    /**
     * Stamps resTime before parsing and builds a new list, one InvestTimeDT per array element.
     * Each element must be a JSON object, because Gson's getAsJsonObject throws on anything else
     * and leaves the list partly filled.
     */
    public static void resManufacture(JsonArray jsonArray) {
        resTime = System.currentTimeMillis();
        investTimeList = new ArrayList<InvestTimeDT>();
        for (JsonElement jEle : jsonArray) {
            investTimeList.add(new InvestTimeDT(jEle.getAsJsonObject()));
        }
    }

    /**
     * Resolves each item's country name through the activity, then inflates and appends one row
     * per item to the content container. Rows are added without clearing the container first.
     */
    private void resTimes(ArrayList<InvestTimeDT> investTimeList) {
        for (InvestTimeDT investTimeDT : investTimeList) {
            investTimeDT.setCountryName(appbaseActivity.getCountryName(investTimeDT.getCountryCode()));
        }

        // Shallow copy: the same InvestTimeDT objects are held in a separate list for the render
        // loop.
        ArrayList<InvestTimeDT> cloneList = new ArrayList<InvestTimeDT>();
        for (int i = 0; i < investTimeList.size(); i++) {
            cloneList.add(investTimeList.get(i));
        }

        Calendar calendar = GregorianCalendar.getInstance(TimeZone.getDefault());
        for (int i = 0; i < cloneList.size(); i++) {
            // Each row is built inside its own try block, so a failure is logged and only that
            // country is skipped.
            try {
                InvestTimeDT investTimeDT = cloneList.get(i);

                // Open and close are epoch milliseconds, passed through the Calendar and then
                // formatted by LocalizeDateTime as year-month-day hour-minute.
                long openTime = investTimeDT.getOpenTime();
                long closeTime = investTimeDT.getCloseTime();

                calendar.setTimeInMillis(openTime);
                openTime = calendar.getTimeInMillis();
                calendar.setTimeInMillis(closeTime);
                closeTime = calendar.getTimeInMillis();

                View itemView = LayoutInflater.from(appbaseActivity).inflate(R.layout.invest_time_each_country_item, null);
                ((TextView) itemView.findViewById(R.id.iteci_tv_open)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, openTime));
                ((TextView) itemView.findViewById(R.id.iteci_tv_close)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, closeTime));
                ((TextView) itemView.findViewById(R.id.iteci_tv_country_name)).setText(appbaseActivity.getCountryName(investTimeDT.getCountryCode()));
                // Status 0 gets the STAB0479 label in blue on #101010. Every other status gets
                // STAB0480 in grey on #222222.
                if (investTimeDT.getStatus() == 0) {
                    SRMapper.instance.set(itemView.findViewById(R.id.iteci_tv_investmentable), R.string.STAB0479);
                    ((TextView) itemView.findViewById(R.id.iteci_tv_investmentable)).setTextColor(Color.parseColor("#2F94FB"));
                    itemView.findViewById(R.id.iteci_ll_content_outer).setBackgroundColor(Color.parseColor("#101010"));
                } else {
                    SRMapper.instance.set(itemView.findViewById(R.id.iteci_tv_investmentable), R.string.STAB0480);
                    ((TextView) itemView.findViewById(R.id.iteci_tv_investmentable)).setTextColor(Color.parseColor("#8C8C8C"));
                    itemView.findViewById(R.id.iteci_ll_content_outer).setBackgroundColor(Color.parseColor("#222222"));
                }

                // The tag is the COUNTRY looked up by code. If the map has no entry, the tag is
                // null and the click listener ignores that row.
                itemView.setTag(COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(investTimeDT.getCountryCode()));
                itemView.setOnClickListener(onClick_aCountryTime);

                itecf_ll_content_outer.addView(itemView);
            } catch (Exception ee) {
                LOG.e(ee);
            }
        }
    }

    /**
     * Needs a non-null COUNTRY tag. It stores that country as the selected market and finishes
     * with RESULT_OK so the caller can react.
     */
    private View.OnClickListener onClick_aCountryTime = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view != null && view.getTag() != null) {
                SP.instance.setRankPage_selectedMarketCountry(appbaseActivity, (COUNTRY) view.getTag());
                appbaseActivity.setResult(Activity.RESULT_OK);
                appbaseActivity.finish();
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The ads check runs only when the fragment becomes visible to the user.
        if (isVisibleToUser) {
            checkAds();
        }
    }

    @Override
    protected void checkAds() {

    }

}
