/*
 * Shows an investment ranking list that an authorized GET request returns for the country stored
 * in shared preferences, laid out in one of four list modes. The mode and sort direction live in
 * fields that outlast view rebuilds, and each mode's sort type is kept in shared preferences. Any
 * change of mode, sort type or country, and pull-to-refresh, goes through refresh_thisFragment,
 * which detaches and reattaches the fragment so that onActivityCreated and initialize() run again.
 * initialize() styles the sort tab, picks the request's sort type and calls getMyInvestmentList(),
 * whose success handler fills the header through setRankMeta, fills rankStockValueDTS and hands it
 * to RankAdapter. The adapter reads each stock's name, code and country from the local Realm
 * database by its numeric code.
 */
package com.bravatix.sv.business.ranktrade0;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.constant.COUNTRY;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.recyclerview.SafeLinearLayoutManager;
import androidbase.text.Spannabler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.business.countrytotalcoin.CountryTodayCoinFragment;
import com.bravatix.sv.business.fragment.StockFragment;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.profit.ProfitableManager;
import com.bravatix.sv.business.search.SearchStockFragment;
import com.bravatix.sv.business.search.SearchStockRealm;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The view is rebuilt in place rather than updated, but this fragment instance and its fields
 * outlive each rebuild, so state that must survive a mode or sort change is kept in fields or
 * shared preferences, not in views.
 */
public class MyInvestmentFragment extends AppbaseFragment {
    // region variable
    public static final int REQUEST_CODE = 11241;

    /**
     * View references are reassigned on every onCreateView, so after a refresh they point at the
     * new view hierarchy.
     */
    LinearLayout mif_investment_layout;
    RelativeLayout mif_rl_none;
    LinearLayout mif_ll_mode;
    ImageView mif_iv_icon;
    AutoSetText mif_ast_investable;
    SwipeRefreshLayout mif_srl;
    RecyclerView mif_rv;
    /**
     * Replaced with a new instance on each response that carries rows; it stays null until then,
     * which refresh_thisFragment checks for.
     */
    RankAdapter rankAdapter;
    LinearLayout mif_ll_search, mif_ll_filter;

    private AutoSetText mif_ast_free_investment;
    AutoSetText mif_tv_selected_country;
    /**
     * Rows of the current response, shared with RankAdapter. res200s appends to this list, so
     * refresh_thisFragment must clear it before the next request or old rows would show twice.
     */
    ArrayList<RankStockValueDT> rankStockValueDTS = new ArrayList<>();
    /**
     * Stock record found by the most recent bind call; each row's bind overwrites it.
     */
    SearchStockRealm _aStockInfo;
    SafeLinearLayoutManager rankLayoutManager;

    /**
     * Set from the response's is_sv_stock_open flag in setRankMeta; true selects the open-state
     * header text and button labels.
     */
    boolean investable;

    /**
     * Current list mode. It chooses the visible tab, the preference key for the sort type, the
     * mode icon and the row layout. It is loaded from preferences only on first launch and then
     * kept in memory across rebuilds.
     */
    private RANKING_LIST_MODE mode;
    /**
     * Sort direction shared by all modes; in the request path ASC sends 1 and DESC sends 0.
     * Picking a different sort type, or showing mode 1, resets it to DESC.
     */
    private RANKING_ORDER order;
    /**
     * Sort type for the next request, read from preferences for the current mode in initialize().
     */
    private RANKING_SORT_TYPE reqParam_sort;
    /**
     * Used here only for the country label; the request path reads the preference again on its
     * own.
     */
    private COUNTRY reqParam_country;
    /**
     * Sort buttons of the mode 2, 3 and 4 tabs. They are bound in onActivityCreated, not in
     * onCreateView, and initializeTab needs them set.
     */
    private AutoSetText mif_tv_mode2_sort_rate;
    private AutoSetText mif_tv_mode2_sort_multiple;
    private AutoSetText mif_tv_mode2_sort_coin;
    private AutoSetText mif_tv_mode3_sort_rate;
    private AutoSetText mif_tv_mode3_sort_multiple;
    private AutoSetText mif_tv_mode4_sort_coin;
    private AutoSetText mif_tv_mode4_sort_multiple;
    private AutoSetText mif_tv_mode4_sort_rate;
    // endregion

    LinearLayout mif_ll_mode1_outer;
    LinearLayout mif_ll_mode2_outer;
    LinearLayout mif_ll_mode3_outer;
    LinearLayout mif_ll_mode4_outer;
    /**
     * Scratch holders for parsing the response in res200s.
     */
    JsonArray tmpJArr;
    JsonObject tmpJObject;
    /**
     * Guards the one-time load of mode and order. The flag lives on the fragment instance, which
     * survives the detach and attach rebuild, so later rebuilds keep the in-memory mode and order.
     */
    private boolean isFirstLaunched = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without a parent and only binds views. Listeners and data loading
        // happen in onActivityCreated, which the framework calls after each view creation,
        // including the rebuild in refresh_thisFragment.
        rootView = inflater.inflate(R.layout.my_investment_fragment, null);

        // region binding
        ahd_ll_left_btn = (LinearLayout) rootView.findViewById(R.id.ahd_ll_left_btn);
        ahd_tv_title = (TextView) rootView.findViewById(R.id.ahd_tv_title);

        mif_tv_selected_country = (AutoSetText) rootView.findViewById(R.id.mif_tv_selected_country);
        mif_ll_search = (LinearLayout) rootView.findViewById(R.id.mif_ll_search);
        mif_ll_filter = (LinearLayout) rootView.findViewById(R.id.mif_ll_filter);
        mif_ll_mode = (LinearLayout) rootView.findViewById(R.id.mif_ll_mode);
        mif_iv_icon = (ImageView) rootView.findViewById(R.id.mif_iv_icon);
        mif_ast_investable = (AutoSetText) rootView.findViewById(R.id.mif_ast_investable);
        mif_rv = (RecyclerView) rootView.findViewById(R.id.mif_rv);
        mif_srl = (SwipeRefreshLayout) rootView.findViewById(R.id.mif_srl);
        mif_ast_free_investment = (AutoSetText) rootView.findViewById(R.id.mif_ast_free_investment);
        mif_investment_layout = (LinearLayout) rootView.findViewById(R.id.mif_investment_layout);
        mif_rl_none = (RelativeLayout) rootView.findViewById(R.id.mif_rl_none);

        mif_ll_mode1_outer = (LinearLayout) rootView.findViewById(R.id.mif_ll_mode1_outer);
        mif_ll_mode2_outer = (LinearLayout) rootView.findViewById(R.id.mif_ll_mode2_outer);
        mif_ll_mode3_outer = (LinearLayout) rootView.findViewById(R.id.mif_ll_mode3_outer);
        mif_ll_mode4_outer = (LinearLayout) rootView.findViewById(R.id.mif_ll_mode4_outer);

        // endregion

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Wires every listener on the freshly built views, then calls initialize() to style the
        // tab and start the request. It runs again after each refresh_thisFragment.
        super.onActivityCreated(savedInstanceState);

        // region init
        ahd_ll_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's left button closes the whole host activity, the same as
                // onBackPressed.
                appbaseActivity.finish();
            }
        });


        // Only the first run reads the saved mode. Later runs keep the field, which a mode click
        // may already have changed before the rebuild.
        if (isFirstLaunched) {
            order = RANKING_ORDER.DESC;
            mode = SP.instance.getMyInvestmentPage_listMode(getContext());
            isFirstLaunched = false;
        }

        SRMapper.instance.set(ahd_tv_title, R.string.STAB0614);
        // The list and the empty-state layout both stay hidden until the response decides which
        // one to show.
        mif_investment_layout.setVisibility(View.GONE);
        mif_rl_none.setVisibility(View.GONE);

        // Cycles the mode 4, 2, 3, 1. Any value other than 4, 2 or 3, null included, becomes 4.
        // For example, from mode 3 one click gives mode 1 and the next gives mode 4. initialize()
        // saves the new mode to preferences after the rebuild.
        mif_ll_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rotate 4 => 2 => 3 => 1 => 4
                if (RANKING_LIST_MODE.Mode_4 == mode) {
                    mode = RANKING_LIST_MODE.Mode_2;
                } else if (RANKING_LIST_MODE.Mode_2 == mode) {
                    mode = RANKING_LIST_MODE.Mode_3;
                } else if (RANKING_LIST_MODE.Mode_3 == mode) {
                    mode = RANKING_LIST_MODE.Mode_1;
                } else {
                    mode = RANKING_LIST_MODE.Mode_4;
                }
                refresh_thisFragment();

            }
        });


        //region mode2 init
        mif_tv_mode2_sort_rate = (AutoSetText) rootView.findViewById(R.id.mif_tv_mode2_sort_rate);
        mif_tv_mode2_sort_multiple = (AutoSetText) rootView.findViewById(R.id.mif_tv_mode2_sort_multiple);
        mif_tv_mode2_sort_coin = (AutoSetText) rootView.findViewById(R.id.mif_tv_mode2_sort_coin);

        // sort type button clicked
        mif_tv_mode2_sort_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This comparison must run before the set below, because it reads the previously
                // stored type. With null as the default, nothing stored makes it false, so a first
                // click starts at DESC. Clicking the active type flips the order; clicking another
                // type resets it to DESC.
                clickSort_initOrder(RANKING_SORT_TYPE.RATE == SP.instance.getMyInvestmentPage_mode2_sortType(getContext(), null));
                SP.instance.setMyInvestmentPage_mode2_sortType(getContext(), RANKING_SORT_TYPE.RATE);
                refresh_thisFragment();
            }
        });
        mif_tv_mode2_sort_multiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSort_initOrder(RANKING_SORT_TYPE.MULTIPLE == SP.instance.getMyInvestmentPage_mode2_sortType(getContext(), null));
                SP.instance.setMyInvestmentPage_mode2_sortType(getContext(), RANKING_SORT_TYPE.MULTIPLE);
                refresh_thisFragment();
            }
        });
        mif_tv_mode2_sort_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSort_initOrder(RANKING_SORT_TYPE.COIN == SP.instance.getMyInvestmentPage_mode2_sortType(getContext(), null));
                SP.instance.setMyInvestmentPage_mode2_sortType(getContext(), RANKING_SORT_TYPE.COIN);
                refresh_thisFragment();
            }
        });
        //endregion

        //region mode3 init
        mif_tv_mode3_sort_rate = (AutoSetText) rootView.findViewById(R.id.mif_tv_mode3_sort_rate);
        mif_tv_mode3_sort_multiple = (AutoSetText) rootView.findViewById(R.id.mif_tv_mode3_sort_multiple);

        mif_tv_mode3_sort_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle rule as mode 2, but against the mode 3 preference key; mode 3 has no
                // coin sort.
                clickSort_initOrder(RANKING_SORT_TYPE.RATE == SP.instance.getMyInvestmentPage_mode3_sortType(getContext(), null));
                SP.instance.setMyInvestmentPage_mode3_sortType(getContext(), RANKING_SORT_TYPE.RATE);
                refresh_thisFragment();
            }
        });
        mif_tv_mode3_sort_multiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSort_initOrder(RANKING_SORT_TYPE.MULTIPLE == SP.instance.getMyInvestmentPage_mode3_sortType(getContext(), null));
                SP.instance.setMyInvestmentPage_mode3_sortType(getContext(), RANKING_SORT_TYPE.MULTIPLE);
                refresh_thisFragment();
            }
        });


        //endregion

        //region mode4 init
        mif_tv_mode4_sort_coin = (AutoSetText) rootView.findViewById(R.id.mif_tv_mode4_sort_coin);
        mif_tv_mode4_sort_multiple = (AutoSetText) rootView.findViewById(R.id.mif_tv_mode4_sort_multiple);
        mif_tv_mode4_sort_rate = (AutoSetText) rootView.findViewById(R.id.mif_tv_mode4_sort_rate);

        mif_tv_mode4_sort_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each mode keeps its own stored sort type, so a mode switch brings back that
                // mode's last choice. The order field is shared, so the direction carries over
                // unless mode 1 was shown in between, which resets it to DESC.
                clickSort_initOrder(RANKING_SORT_TYPE.RATE == SP.instance.getMyInvestmentPage_mode4_sortType(getContext(), null));
                SP.instance.setMyInvestmentPage_mode4_sortType(getContext(), RANKING_SORT_TYPE.RATE);
                refresh_thisFragment();
            }
        });
        mif_tv_mode4_sort_multiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSort_initOrder(RANKING_SORT_TYPE.MULTIPLE == SP.instance.getMyInvestmentPage_mode4_sortType(getContext(), null));
                SP.instance.setMyInvestmentPage_mode4_sortType(getContext(), RANKING_SORT_TYPE.MULTIPLE);
                refresh_thisFragment();
            }
        });
        mif_tv_mode4_sort_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSort_initOrder(RANKING_SORT_TYPE.COIN == SP.instance.getMyInvestmentPage_mode4_sortType(getContext(), null));
                SP.instance.setMyInvestmentPage_mode4_sortType(getContext(), RANKING_SORT_TYPE.COIN);
                refresh_thisFragment();
            }
        });

        //endregion

        mif_ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, SearchStockFragment.class.getCanonicalName())
                );
            }
        });
        // Opens the country picker for a result. onActivityResult refreshes on this request code,
        // and the new country is read back from preferences.
        mif_ll_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getContext(), FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, CountryTodayCoinFragment.class.getCanonicalName())
                ,CountryTodayCoinFragment.REQUEST_CODE);
            }
        });

        mif_srl.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Pull-to-refresh rebuilds the whole fragment rather than only fetching again.
        mif_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh_thisFragment();
            }
        });

        mif_ast_free_investment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ProfitableManager.clear() runs before leaving for HomeActivity.
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing HomeActivity
                // in the task, and the from extra names this fragment's class.
                ProfitableManager.clear();
                startActivity(new Intent(appbaseActivity, HomeActivity.class)
                                                        .putExtra("from", MyInvestmentFragment.class.getCanonicalName())
                                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

        // endregion

        reqParam_country = SP.instance.getRankPage_selectedMarketCountry(getContext(), COUNTRY.instance);

        // The stored country falls back to COUNTRY.instance; only its CODE is used here, to look
        // up the label text.
        mif_tv_selected_country.setText(appbaseActivity.getCountryName(reqParam_country.CODE));

        // Must run last, because it uses the sort buttons bound above and the mode and order set
        // at the top.
        initialize();
    }

    // region initialize()
    private void initialize() {

        // 1.list mode ranking tab setting (by mode)
        initializeTab(this.mode);

        // 2. sort type, icon, setting
        if (RANKING_LIST_MODE.Mode_1 == this.mode) {
            // sort setting
            reqParam_sort = SP.instance.getMyInvestmentPage_mode1_sortType(getContext(), RANKING_LIST_MODE.Mode_1.DFT_SORT_TYPE);
            // The mode is saved on every initialize() run, so the next first launch restores the
            // mode shown last. Before that, the sort type is read with the mode's default; for
            // example, mode 2 with nothing stored uses Mode_2.DFT_SORT_TYPE.
            SP.instance.setMyInvestmentPage_listMode(getContext(), RANKING_LIST_MODE.Mode_1);
            // list mode icon setting
            mif_iv_icon.setImageResource(R.drawable.list_mode_icon_4);
        } else if (RANKING_LIST_MODE.Mode_2 == this.mode) {
            reqParam_sort = SP.instance.getMyInvestmentPage_mode2_sortType(getContext(), RANKING_LIST_MODE.Mode_2.DFT_SORT_TYPE);
            SP.instance.setMyInvestmentPage_listMode(getContext(), RANKING_LIST_MODE.Mode_2);
            mif_iv_icon.setImageResource(R.drawable.list_mode_icon_1);
        } else if (RANKING_LIST_MODE.Mode_3 == this.mode) {
            reqParam_sort = SP.instance.getMyInvestmentPage_mode3_sortType(getContext(), RANKING_LIST_MODE.Mode_3.DFT_SORT_TYPE);
            SP.instance.setMyInvestmentPage_listMode(getContext(), RANKING_LIST_MODE.Mode_3);
            mif_iv_icon.setImageResource(R.drawable.list_mode_icon_3);
        } else {
            reqParam_sort = SP.instance.getMyInvestmentPage_mode4_sortType(getContext(), RANKING_LIST_MODE.Mode_4.DFT_SORT_TYPE);
            SP.instance.setMyInvestmentPage_listMode(getContext(), RANKING_LIST_MODE.Mode_4);
            mif_iv_icon.setImageResource(R.drawable.list_mode_icon_0);
        }

        // Called last so that reqParam_sort is set before the URL is built.
        getMyInvestmentList();
    }
    // endregion

    // region initializeTab(RANKING_LIST_MODE mode)
    private void initializeTab(RANKING_LIST_MODE mode) {

        // Shows only the given mode's tab and resets every sort button in it to its plain label on
        // a transparent background. It then marks the stored sort type's button with an order
        // arrow and a gray background. Every tab is hidden first so that two never show at once;
        // setRankMeta later reads these visibilities to decide which buttons to relabel.
        hideAllOuter();

        if (RANKING_LIST_MODE.Mode_4 == mode) {
            // mode4
            mif_ll_mode4_outer.setVisibility(View.VISIBLE);

            initModeDft(mif_tv_mode4_sort_coin, R.string.STAA0004);
            initModeDft(mif_tv_mode4_sort_multiple, R.string.STAA0003);
            initModeDft(mif_tv_mode4_sort_rate, R.string.STAA0002);

            // A null order is treated as DESC before the active button is styled.
            if (null == order) {
                order = RANKING_ORDER.DESC;
            }
            // Reading with the mode's default makes a missing preference style the default button
            // rather than reach the else branch.
            RANKING_SORT_TYPE type = SP.instance.getMyInvestmentPage_mode4_sortType(getContext(), RANKING_LIST_MODE.Mode_4.DFT_SORT_TYPE);
            if (RANKING_SORT_TYPE.COIN == type) {
                initModeStyle(mif_tv_mode4_sort_coin, R.string.STAA0004, order);
            } else if (RANKING_SORT_TYPE.MULTIPLE == type) {
                initModeStyle(mif_tv_mode4_sort_multiple, R.string.STAA0003, order);
            } else if (RANKING_SORT_TYPE.RATE == type) {
                initModeStyle(mif_tv_mode4_sort_rate, R.string.STAA0002, order);
            } else {
                // Reached only for a stored type outside the three above. It stores the default
                // and calls this method again with this.mode, which is the same mode initialize()
                // passed in. The recursion ends only if the default is one of the handled types.
                SP.instance.setMyInvestmentPage_mode4_sortType(getContext(), RANKING_LIST_MODE.Mode_4.DFT_SORT_TYPE);	// default sort type
                initializeTab(this.mode);
            }
        }

        if (RANKING_LIST_MODE.Mode_3 == mode) {
            // mode3
            mif_ll_mode3_outer.setVisibility(View.VISIBLE);

            initModeDft(mif_tv_mode3_sort_multiple, R.string.STAA0016);
            initModeDft(mif_tv_mode3_sort_rate, R.string.STAA0002);

            if (null == order) {
                order = RANKING_ORDER.DESC;
            }
            RANKING_SORT_TYPE type = SP.instance.getMyInvestmentPage_mode3_sortType(getContext(), RANKING_LIST_MODE.Mode_3.DFT_SORT_TYPE);
            if (RANKING_SORT_TYPE.MULTIPLE == type) {
                initModeStyle(mif_tv_mode3_sort_multiple, R.string.STAA0016, order);
            } else if (RANKING_SORT_TYPE.RATE == type) {
                initModeStyle(mif_tv_mode3_sort_rate, R.string.STAA0002, order);
            } else {
                SP.instance.setMyInvestmentPage_mode3_sortType(getContext(), RANKING_LIST_MODE.Mode_3.DFT_SORT_TYPE);	// default sort type
                initializeTab(this.mode);
            }
        }

        if (RANKING_LIST_MODE.Mode_2 == mode) {
            // mode2
            mif_ll_mode2_outer.setVisibility(View.VISIBLE);

            initModeDft(mif_tv_mode2_sort_rate, R.string.STAA0002);
            initModeDft(mif_tv_mode2_sort_multiple, R.string.STAA0011);
            initModeDft(mif_tv_mode2_sort_coin, R.string.STAA0012);

            // No null check on order comes before this; initModeStyle draws ▲ for any order other
            // than DESC, null included.
            RANKING_SORT_TYPE type = SP.instance.getMyInvestmentPage_mode2_sortType(getContext(), RANKING_LIST_MODE.Mode_2.DFT_SORT_TYPE);
            if (RANKING_SORT_TYPE.COIN == type) {
                initModeStyle(mif_tv_mode2_sort_coin, R.string.STAA0012, order);
            } else if (RANKING_SORT_TYPE.MULTIPLE == type) {
                initModeStyle(mif_tv_mode2_sort_multiple, R.string.STAA0011, order);
            } else if (RANKING_SORT_TYPE.RATE == type) {
                initModeStyle(mif_tv_mode2_sort_rate, R.string.STAA0002, order);
            } else {
                SP.instance.setMyInvestmentPage_mode2_sortType(getContext(), RANKING_LIST_MODE.Mode_2.DFT_SORT_TYPE);	// default sort type
                initializeTab(this.mode);
            }
        }

        if (RANKING_LIST_MODE.Mode_1 == mode) {
            // mode1
            mif_ll_mode1_outer.setVisibility(View.VISIBLE);

            // Mode 1 has no sort tab, so order is pinned to DESC and its requests always ask for
            // descending order.
            order = RANKING_ORDER.DESC;
        }

    }
    // endregion

    @Override
    public void onBackPressed() {
        // Closes the host activity rather than popping this fragment.
        this.appbaseActivity.finish();
    }

    // region getMyInvestmentList()

    String byCoin = "getUserInvestListOrderByVankCoin";
   /**
    * Endpoint names used as a path segment; the RATE sort type maps to byAmount.
    */
   String byAmount="getUserInvestListOrderByAmount";
   String byMultiple="getUserInvestListOrderByMultiple";
    /**
     * Builds the GET path from the sort type, the stored country and the order, then sends it with
     * the authorization header. The Netback callbacks handle the reply, and the loading view shown
     * first is hidden in handleMessage. For example, RATE with DESC gives Api.getSubDomain() +
     * "/stock/getUserInvestListOrderByAmount/" + country + "/0".
     */
    private void getMyInvestmentList(){
        showLoading(rootView);

        // If reqParam_sort matches none of the three types, the segment stays empty and the path
        // becomes "/stock//" followed by the country.
        String sortType = "";
        if(RANKING_SORT_TYPE.COIN == reqParam_sort){
            sortType = byCoin;
        }else if(RANKING_SORT_TYPE.MULTIPLE == reqParam_sort){
            sortType = byMultiple;
        }else if(RANKING_SORT_TYPE.RATE == reqParam_sort){
            sortType = byAmount;
        }

        // The country is read from preferences again rather than taken from reqParam_country, so a
        // choice made in the country picker is used. ASC sends 1; any other order, DESC included,
        // sends 0.
        String url = Api.getSubDomain()+"/stock/"+sortType
                +"/"+ SP.instance.getRankPage_selectedMarketCountry(getContext(), COUNTRY.instance)
                +"/"+( RANKING_ORDER.ASC == order ? 1:0);


        Network.request
                .byGet(new Netback(){
                    @Override
                    public boolean handleMessage(Message msg) {
                        // If the activity is gone or finishing, the loading view is left as it is.
                        // In both cases the message is passed on to the base handler.
                        if(appbaseActivity == null || appbaseActivity.isFinishing()){
                            return super.handleMessage(msg);
                        }
                        hideLoading(rootView);
                        return super.handleMessage(msg);
                    }

                    @Override
                    public void res401(JsonObject head, JsonArray rows) {
                        // On a 401 the activity signs in again. On success the whole request is
                        // repeated, loading view included; on failure a network error is shown.
                        appbaseActivity.reSiginin_when401(
                                // on success
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        getMyInvestmentList();
                                    }
                                },
                                // on failed
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        appbaseActivity.showNetworkError();
                                    }
                                }
                        );
                    }

                    @Override
                    public void res406(JsonObject head, JsonArray rows) {
                        appbaseActivity.showServerResponse_when406(rootView, head, rows);
                    }

                    @Override
                    public void res499(JsonObject head, JsonArray rows) {
                        appbaseActivity.showForcedSignout_499Dialog();
                    }

                    @Override
                    public void res400s(JsonObject head, JsonArray rows) {
                        appbaseActivity.showNetworkError();
                    }

                    @Override
                    public void res503(JsonObject head, JsonArray rows) {
                        appbaseActivity.res503_serverUnderstructure(head, rows);
                    }

                    @Override
                    public void res505(JsonObject head, JsonArray rows) {
                        appbaseActivity.res505_forcedUpdate(head, rows);
                    }

                    @Override
                    public void res500s(JsonObject head, JsonArray rows) {
                        // server critical error
                        appbaseActivity.showNetworkError();
                    }

                    // 3xx replies change nothing, so both list layouts stay as they are.
                    @Override
                    public void res300s(JsonObject head, JsonArray rows) {
                    }

                    @Override
                    public void res200s(JsonObject head, JsonArray rows) {
                        // meta
                        setRankMeta(head);

                        // Rows are read from the head object's values array; the rows argument is
                        // not used.
                        tmpJArr = head.getAsJsonArray("values");

                        // Entries are appended, so rankStockValueDTS must already be empty, which
                        // refresh_thisFragment ensures before each rebuild. Each entry needs
                        // real_stock_code_no as an int and vank_coin, amount_close_rate and
                        // multiple_rate as strings.
                        if(tmpJArr != null && tmpJArr.size() > 0){
                            for(int i =0; i<tmpJArr.size();i++ ){
                                tmpJObject = tmpJArr.get(i).getAsJsonObject();
                                rankStockValueDTS.add(new RankStockValueDT( tmpJObject.get("real_stock_code_no").getAsInt(),
                                                                            tmpJObject.get("vank_coin").getAsString(),
                                                                            tmpJObject.get("amount_close_rate").getAsString(),
                                                                            tmpJObject.get("multiple_rate").getAsString()));
                            }
                            // A new adapter and layout manager are attached only when rows
                            // arrived. With a missing or empty values array, this response sets no
                            // adapter.
                            rankAdapter = new RankAdapter();
                            rankLayoutManager = new SafeLinearLayoutManager(appbaseActivity);
                            mif_rv.setLayoutManager(rankLayoutManager);
                            mif_rv.setAdapter(rankAdapter);

                        }


                        // This size check covers both a missing and an empty values array and
                        // shows the empty-state layout.
                        if (rankStockValueDTS.size() == 0){
                            mif_rl_none.setVisibility(View.VISIBLE);
                            mif_investment_layout.setVisibility(View.GONE);
                        }else{
                            mif_rl_none.setVisibility(View.GONE);
                            mif_investment_layout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void res100s(JsonObject head, JsonArray rows) {
                        // Information messages
                    }
                }, url)
                    .setHeader("Authorization", appbaseActivity.getAuthorization())
                    .start();


    }



    /**
     * Fills the header text and relabels the rate and multiple sort buttons according to the open
     * flag in head. Times in head are in seconds and are multiplied by 1000 to get milliseconds
     * before formatting; for example, 1000 becomes 1000000. The first Spannabler call shows the
     * closed-state string with its placeholder removed, and the last call overwrites it.
     */
    private void setRankMeta(JsonObject head){
        // investable meta text
        String headerSum = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0541);
        // replaceFirst takes a regular expression; _value_ contains no special characters, so it
        // matches literally.
        headerSum = headerSum.replaceFirst("_value_", "");
        Spannabler.instance.set(rootView.findViewById(R.id.mif_ast_investable), headerSum);

        Calendar cal = GregorianCalendar.getInstance(TimeZone.getDefault());

        cal.setTimeInMillis(head.get("real_stock_dt_close").getAsLong() * 1000);
        long old = cal.getTimeInMillis();

        cal.setTimeInMillis(head.get("sv_stock_date_close").getAsLong() * 1000);
        long sv_stock_date_close = cal.getTimeInMillis();

        Calendar gc = GregorianCalendar.getInstance();
        long now = gc.getTimeInMillis();

        String rateLabel;
        String multipleLabel;

        // This is an assignment inside the condition: investable stores the flag, and the branch
        // tests the stored value.
        if (investable = head.get("is_sv_stock_open").getAsBoolean()) {
            // Open state: the header shows the close time in blue, and the buttons get the
            // open-state labels.
            headerSum = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0540);
            headerSum = headerSum.replaceFirst("_value_", LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM,sv_stock_date_close));
            ((AutoSetText) rootView.findViewById(R.id.mif_ast_investable)).setTextColor(Color.parseColor("#4285f6"));
            rateLabel = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0654);
            multipleLabel = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0655);
        } else {
            // Closed state: the same close time is read again and shown in gray, with the
            // closed-state labels.
            cal.setTimeInMillis(head.get("sv_stock_date_close").getAsLong() * 1000);
            long end = cal.getTimeInMillis();

            headerSum = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0541);
            headerSum = headerSum.replaceFirst("_value_", LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM,end));
            ((AutoSetText) rootView.findViewById(R.id.mif_ast_investable)).setTextColor(Color.parseColor("#919191"));
            rateLabel = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAA0002);
            multipleLabel = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAA0003);
        }
        // sort type button text, keeping the order arrow if present
        if (mif_ll_mode2_outer.getVisibility() == View.VISIBLE) {
            String rateText = ((TextView) rootView.findViewById(R.id.mif_tv_mode2_sort_rate)).getText().toString();
            String multipleText = ((TextView) rootView.findViewById(R.id.mif_tv_mode2_sort_multiple)).getText().toString();
            if (rateText.contains("\u25BC") || rateText.contains("\u25B2")){
                ((TextView) rootView.findViewById(R.id.mif_tv_mode2_sort_rate)).setText(rateLabel+rateText.charAt(rateText.length() - 1));
            } else{
                ((TextView) rootView.findViewById(R.id.mif_tv_mode2_sort_rate)).setText(rateLabel);
            }
            if (multipleText.contains("\u25BC") || multipleText.contains("\u25B2")){
                ((TextView) rootView.findViewById(R.id.mif_tv_mode2_sort_multiple)).setText(multipleLabel+multipleText.charAt(multipleText.length() - 1));
            } else{
                ((TextView) rootView.findViewById(R.id.mif_tv_mode2_sort_multiple)).setText(multipleLabel);
            }
        }

        // Same relabeling for mode 3, whose tab has only rate and multiple buttons.
        if (mif_ll_mode3_outer.getVisibility() == View.VISIBLE) {
            String rateText = ((TextView) rootView.findViewById(R.id.mif_tv_mode3_sort_rate)).getText().toString();
            String multipleText = ((TextView) rootView.findViewById(R.id.mif_tv_mode3_sort_multiple)).getText().toString();
            if (rateText.contains("\u25BC") || rateText.contains("\u25B2")){
                ((TextView) rootView.findViewById(R.id.mif_tv_mode3_sort_rate)).setText(rateLabel+rateText.charAt(rateText.length() - 1));
            } else{
                ((TextView) rootView.findViewById(R.id.mif_tv_mode3_sort_rate)).setText(rateLabel);
            }
            if (multipleText.contains("\u25BC") || multipleText.contains("\u25B2")){
                ((TextView) rootView.findViewById(R.id.mif_tv_mode3_sort_multiple)).setText(multipleLabel+multipleText.charAt(multipleText.length() - 1));
            } else{
                ((TextView) rootView.findViewById(R.id.mif_tv_mode3_sort_multiple)).setText(multipleLabel);
            }
        }

        // Same relabeling for mode 4; its coin button keeps the label set by initializeTab.
        if (mif_ll_mode4_outer.getVisibility() == View.VISIBLE) {
            String rateText = ((TextView) rootView.findViewById(R.id.mif_tv_mode4_sort_rate)).getText().toString();
            String multipleText = ((TextView) rootView.findViewById(R.id.mif_tv_mode4_sort_multiple)).getText().toString();
            if (rateText.contains("\u25BC") || rateText.contains("\u25B2")){
                ((TextView) rootView.findViewById(R.id.mif_tv_mode4_sort_rate)).setText(rateLabel+rateText.charAt(rateText.length() - 1));
            } else{
                ((TextView) rootView.findViewById(R.id.mif_tv_mode4_sort_rate)).setText(rateLabel);
            }
            if (multipleText.contains("\u25BC") || multipleText.contains("\u25B2")){
                ((TextView) rootView.findViewById(R.id.mif_tv_mode4_sort_multiple)).setText(multipleLabel+multipleText.charAt(multipleText.length() - 1));
            } else{
                ((TextView) rootView.findViewById(R.id.mif_tv_mode4_sort_multiple)).setText(multipleLabel);
            }
        }

        // Replaces the text set at the start of this method with the open or closed header built
        // above.
        Spannabler.instance.set(rootView.findViewById(R.id.mif_ast_investable), headerSum);

    }

    private void hideAllOuter() {
        mif_ll_mode1_outer.setVisibility(View.GONE);
        mif_ll_mode2_outer.setVisibility(View.GONE);
        mif_ll_mode3_outer.setVisibility(View.GONE);
        mif_ll_mode4_outer.setVisibility(View.GONE);
    }

    // endregion

    // region clickSort_initOrder(boolean isSortTypeOnClicked)
    private void clickSort_initOrder(boolean isSortTypeOnClicked) {

        // Sets the order for a sort button click. For example, with RATE stored and order DESC, a
        // click on rate gives ASC, a second click on rate gives DESC, and a click on multiple
        // gives DESC.
        if (isSortTypeOnClicked) {
            // descending => ascending => descending
            if (RANKING_ORDER.ASC == order) {
                order = RANKING_ORDER.DESC;
            } else {
                order = RANKING_ORDER.ASC;
            }
        } else {
            order = RANKING_ORDER.DESC;
        }
    }
    // endregion

    // region mode setting
    private void initModeDft(AutoSetText txtView, int stringId) {
        ((View) txtView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        // Resets a sort button: its parent's background becomes transparent, and the label is
        // looked up through SRMapper with the string resource as fallback, then rendered through
        // Spannabler at the view's text size.
        String resultStr = SRMapper.instance.getStringValue(getContext(), stringId, getString(stringId));
        txtView.setText(Spannabler.instance.getSpannable(resultStr, txtView.getTextSize(), txtView));
    }

    private void initModeStyle(AutoSetText txtView, int stringId, RANKING_ORDER order) {
        // Marks the active sort button: DESC appends ▼, any other order appends ▲, and the parent
        // gets a gray background. The arrow must stay the last character, because setRankMeta
        // copies it from there.
        String resultStr = SRMapper.instance.getStringValue(getContext(), stringId, getString(stringId));
        if (RANKING_ORDER.DESC == order) {
            resultStr += "\u25BC";
        } else {
            resultStr += "\u25B2";
        }
        txtView.setText(Spannabler.instance.getSpannable(resultStr, txtView.getTextSize(), txtView));
        ((View) txtView.getParent()).setBackgroundColor(Color.parseColor("#e5e5e5"));
    }

    private void refresh_thisFragment() {
        // Clears the shared row list and notifies the adapter, so its count matches the now empty
        // list. It then empties the recycled view pool so that no holder built for the previous
        // mode is bound under the new one, and rebuilds the view through detach and attach.
        if(this.rankStockValueDTS != null){
            rankStockValueDTS.clear();
        }
        if( this.rankAdapter != null) {
            this.rankAdapter.notifyDataSetChanged();
        }
        if(mif_rv != null){
            mif_rv.getRecycledViewPool().clear();
        }
        try {
            this.appbaseActivity.getSupportFragmentManager().beginTransaction().detach(this).commit();
            // In a transaction of its own: detach and attach in one transaction cancel out, and the view is not rebuilt.
            this.appbaseActivity.getSupportFragmentManager().beginTransaction().attach(this).commit();
        }catch (NullPointerException e){
            // A NullPointerException, for example when appbaseActivity is null, is printed and the
            // rebuild is skipped.
            e.printStackTrace();
        }
    }
    // endregion


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the country picker's request code triggers a rebuild, whatever its resultCode. The
        // stock screen's request code is passed only to super.
        if (CountryTodayCoinFragment.REQUEST_CODE == requestCode) {
            // the selected country is kept in shared preferences, so no need to pass it here
            refresh_thisFragment();
        }
    }


    // region RankAdapter
    private class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Row being bound, overwritten on each bind. The adapter itself draws from
         * rankStockValueDTS and picks its holder class and layout from the fragment's mode at the
         * time of each call.
         */
        private RankStockValueDT aStockValue;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each layout is inflated without a parent. If the mode matches none of the four, null
            // is returned.
            if (RANKING_LIST_MODE.Mode_1 == mode) {
                // mode1
                return new RankViewHolder.Mode1(LayoutInflater.from(getContext()).inflate(RANKING_LIST_MODE.Mode_1.LAYOUT_ID, null));
            } else if (RANKING_LIST_MODE.Mode_2 == mode) {
                // mode2
                return new RankViewHolder.Mode2(LayoutInflater.from(getContext()).inflate(RANKING_LIST_MODE.Mode_2.LAYOUT_ID, null));
            } else if (RANKING_LIST_MODE.Mode_3 == mode) {
                // mode3
                return new RankViewHolder.Mode3(LayoutInflater.from(getContext()).inflate(RANKING_LIST_MODE.Mode_3.LAYOUT_ID, null));
            } else if (RANKING_LIST_MODE.Mode_4 == mode) {
                // mode4
                return new RankViewHolder.Mode4(LayoutInflater.from(getContext()).inflate(RANKING_LIST_MODE.Mode_4.LAYOUT_ID, null));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (null == holder) {
                return;
            }
            aStockValue = rankStockValueDTS.get(position);

            // The cast follows the current mode, so the holder must have been created under the
            // same mode; refresh_thisFragment clears the pool to keep it so.
            if (RANKING_LIST_MODE.Mode_1 == mode) {
                // mode1
                setView_mode1((RankViewHolder.Mode1) holder, aStockValue);
            } else if (RANKING_LIST_MODE.Mode_2 == mode) {
                // mode2
                setView_mode2((RankViewHolder.Mode2) holder, aStockValue);
            } else if (RANKING_LIST_MODE.Mode_3 == mode) {
                // mode3
                setView_mode3((RankViewHolder.Mode3) holder, aStockValue);
            } else if (RANKING_LIST_MODE.Mode_4 == mode) {
                // mode4
                setView_mode4((RankViewHolder.Mode4) holder, aStockValue);
            }
        }

        //region setView_mode1(holder, value)
        void setView_mode1(RankViewHolder.Mode1 holder, RankStockValueDT pValue) {

            // realm
            try(Realm realm = Realm.getDefaultInstance()) {
                // Opens a Realm per bind and closes it through try-with-resources. The stock
                // record is found by its numeric code, and the views read from it inside the
                // block. Mode 1 shows only name, code, country and coin total. The coin string is
                // parsed as a long before locale formatting, so it must hold an integer.
                _aStockInfo = realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", pValue.STOCK_CODE_NO).findFirst();
                holder.rmi_tv_stock_name.setText(_aStockInfo.getStock_nm_trans());
                holder.rmi_tv_stock_code.setText(_aStockInfo.getReal_stock_code());
                holder.rmi_tv_stock_country.setText(appbaseActivity.getCountryName(_aStockInfo.getCountry_code()));
                holder.rmi_tv_stock_vank_coin.setText(LocalizeNumber.withFormat(Long.valueOf(pValue.TOTAL_VANK_COIN)));

                // The stock code is stored as the row's tag, and onClickListener reads it back as
                // an Integer.
                holder.itemView.setTag(_aStockInfo.getReal_stock_code_no());
                holder.itemView.setOnClickListener(onClickListener);
            }
        }
        //endregion

        //region setView_mode2(holder, value)
        void setView_mode2(RankViewHolder.Mode2 holder, RankStockValueDT pValue) {
            // realm
            try(Realm realm = Realm.getDefaultInstance()) {
                _aStockInfo = realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", pValue.STOCK_CODE_NO).findFirst();
                holder.rmi_tv_stock_name.setText(_aStockInfo.getStock_nm_trans());
                holder.rmi_tv_stock_country.setText(appbaseActivity.getCountryName(_aStockInfo.getCountry_code()));
                holder.rmi_tv_stock_code.setText(_aStockInfo.getReal_stock_code());
                holder.rmi_tv_stock_rate.setText(pValue.RATE.concat("%"));
                // The multiple is shown with an x prefix, so 3 becomes x3.
                holder.rmi_tv_stock_multiple.setText("x".concat(pValue.MULTIPLE));
                holder.rmi_tv_stock_vank_coin.setText(LocalizeNumber.withFormat(Long.valueOf(pValue.TOTAL_VANK_COIN)));

                // The rate is parsed again as a float, and its text is rewritten over the raw text
                // set above. Float formatting normalizes it: "1.50" becomes "+1.5%" in green, "-2"
                // becomes "-2.0%" in red, and "0" becomes "0.0%" in gray.
                float rate = Float.parseFloat(pValue.RATE);
                if(0f < rate){
                    holder.rmi_tv_stock_rate.setText("+".concat(String.valueOf(rate)).concat("%"));
                    holder.rmi_tv_stock_rate.setTextColor(Color.parseColor("#109d58"));
                }else if (0f > rate){
                    holder.rmi_tv_stock_rate.setText(String.valueOf(rate).concat("%"));
                    holder.rmi_tv_stock_rate.setTextColor(Color.parseColor("#d84737"));
                }else{
                    holder.rmi_tv_stock_rate.setText(String.valueOf(rate).concat("%"));
                    holder.rmi_tv_stock_rate.setTextColor(Color.parseColor("#8c8c8c"));
                }

                holder.itemView.setTag(_aStockInfo.getReal_stock_code_no());
                holder.itemView.setOnClickListener(onClickListener);
            }
        }
        //endregion

        //region setView_mode3(holder, value)
        void setView_mode3(RankViewHolder.Mode3 holder, RankStockValueDT pValue) {
            // Same row logic as mode 2, applied to the mode 3 holder.
            try(Realm realm = Realm.getDefaultInstance()) {
                _aStockInfo = realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", pValue.STOCK_CODE_NO).findFirst();
                holder.rmi_tv_stock_name.setText(_aStockInfo.getStock_nm_trans());
                holder.rmi_tv_stock_country.setText(appbaseActivity.getCountryName(_aStockInfo.getCountry_code()));
                holder.rmi_tv_stock_code.setText(_aStockInfo.getReal_stock_code());
                holder.rmi_tv_stock_rate.setText(pValue.RATE.concat("%"));
                holder.rmi_tv_stock_multiple.setText("x".concat(pValue.MULTIPLE));
                holder.rmi_tv_stock_vank_coin.setText(LocalizeNumber.withFormat(Long.valueOf(pValue.TOTAL_VANK_COIN)));


                float rate = Float.parseFloat(pValue.RATE);

                if(0f < rate){
                    holder.rmi_tv_stock_rate.setText("+".concat(String.valueOf(rate)).concat("%"));
                    holder.rmi_tv_stock_rate.setTextColor(Color.parseColor("#109d58"));
                }else if (0f > rate){
                    holder.rmi_tv_stock_rate.setText(String.valueOf(rate).concat("%"));
                    holder.rmi_tv_stock_rate.setTextColor(Color.parseColor("#d84737"));
                }else{
                    holder.rmi_tv_stock_rate.setText(String.valueOf(rate).concat("%"));
                    holder.rmi_tv_stock_rate.setTextColor(Color.parseColor("#8c8c8c"));
                }

                holder.itemView.setTag(_aStockInfo.getReal_stock_code_no());
                holder.itemView.setOnClickListener(onClickListener);
            }
        }
        //endregion

        //region setView_mode4(holder, value)
        void setView_mode4(RankViewHolder.Mode4 holder, RankStockValueDT pValue) {
            //get realm_instance
            try(Realm realm = getDefaultRealm()) {
                // This Realm comes from getDefaultRealm() and is closed when the try block ends;
                // the row logic matches mode 2.
                _aStockInfo = realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", pValue.STOCK_CODE_NO).findFirst();

                holder.rmi_tv_stock_name.setText(_aStockInfo.getStock_nm_trans());
                holder.rmi_tv_stock_country.setText(appbaseActivity.getCountryName(_aStockInfo.getCountry_code()));
                holder.rmi_tv_stock_code.setText(_aStockInfo.getReal_stock_code());
                holder.rmi_tv_stock_rate.setText(pValue.RATE.concat("%"));
                holder.rmi_tv_stock_multiple.setText("x".concat(pValue.MULTIPLE));
                holder.rmi_tv_stock_vank_coin.setText(LocalizeNumber.withFormat(Long.valueOf(pValue.TOTAL_VANK_COIN)));


                float rate = Float.parseFloat(pValue.RATE);

                if(0f < rate){
                    holder.rmi_tv_stock_rate.setText("+".concat(String.valueOf(rate)).concat("%"));
                    holder.rmi_tv_stock_rate.setTextColor(Color.parseColor("#109d58"));
                }else if (0f > rate){
                    holder.rmi_tv_stock_rate.setText(String.valueOf(rate).concat("%"));
                    holder.rmi_tv_stock_rate.setTextColor(Color.parseColor("#d84737"));
                }else{
                    holder.rmi_tv_stock_rate.setText(String.valueOf(rate).concat("%"));
                    holder.rmi_tv_stock_rate.setTextColor(Color.parseColor("#8c8c8c"));
                }

                holder.itemView.setTag(_aStockInfo.getReal_stock_code_no());
                holder.itemView.setOnClickListener(onClickListener);
            }
        }
        //endregion

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v != null) {
                    if (v.getTag() != null) {
                        // Every set method tags its row with the stock code, so the tag unboxes to
                        // an int.
                        int code = (Integer) v.getTag();

                        // Opens the stock detail screen and passes the code as
                        // REQUEST_PARAM_REAL_STOCK_CODE_NO. onActivityResult takes no action for
                        // this request code.
                        startActivityForResult(new Intent(getContext(), FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockFragment.class.getCanonicalName())
                                        .putExtra("REQUEST_PARAM_REAL_STOCK_CODE_NO", code),
                                32409);
                    }
                }
            }
        };


        @Override
        public int getItemCount() {
            // Returns 0 for a null list.
            return (null == rankStockValueDTS) ?
                    0 : rankStockValueDTS.size();
        }
    }
    // endregion

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // checkAds runs each time the fragment becomes visible to the user; in this class it does
        // nothing.
        if(isVisibleToUser) {
            checkAds();
        }
    }

    @Override
    protected void checkAds() {
    }
}
