/*
 * Hosts the tutorial screen: it fetches the tutorial list from the CDN, derives a sorted set of
 * categories from it, and shows one tab and pager page per category. reqVideoList either reuses
 * the static lists from a fetch less than five minutes old or requests fresh data. Both paths then
 * go through initCategoryList, which builds the pager adapter, styles the tabs and hooks page
 * changes to prepareList. prepareList hands the shared static video list to the selected page,
 * which filters it by its own category. Because the lists and the fetch time are static, they
 * persist across instances of this screen.
 */
package com.bravatix.sv.tutorial;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.network.Netback;
import androidbase.network.Network;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.demo.DemoFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

public class TutorialBaseFragment extends AppbaseFragment {
    @Override
    protected void checkAds() {}

    @Override
    public void permissionResult_false(int reqCode) {}

    @Override
    public void permissionResult_true(int reqCode) {}

    /**
     * Every video from the last successful response, static so later instances can reuse it;
     * res200s rebuilds it in place.
     */
    private static List<TutorialVideoDT> tutorialList;
    /**
     * Categories from the last response; initCategoryList replaces them with the de-duplicated,
     * sorted list.
     */
    private static List<CategoryDT> categoryList;
    /**
     * Wall-clock millis of the last successful fetch; 0 means no usable cache, and showError
     * resets it to 0 to force a refetch.
     */
    public static long resTime_tutorialList;

    private TutorialBaseAdapter tutorialBaseAdapter;
    private TabLayout tbf_tablayout;
    private ViewPager tbf_viewpager;

    /**
     * Runs the delayed retry from prepareList on the thread that created this fragment.
     */
    private Handler delayHandler = new Handler();
    public static String REQUEST_PARAM_REQ_IS_FIRST = "REQUEST_PARAM_REQ_IS_FIRST";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tutorial_base_fargment, null);
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAA0165, 0
                , Color.parseColor("#2f313e"), Color.parseColor("#FFFFFF"));
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null);
        tbf_tablayout = rootView.findViewById(R.id.tbf_tablayout);
        tbf_viewpager = rootView.findViewById(R.id.tbf_viewpager);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reqVideoList();
    }

    @Override
    public void onBackPressed() {
        // Only screens launched with this flag set get the two-button overlay; otherwise back
        // closes the activity at once.
        if (true == appbaseActivity.getIntent().getBooleanExtra(REQUEST_PARAM_REQ_IS_FIRST, false)) {
            appbaseActivity.showOverlayButtonTwo(rootView, R.string.COSP0001
                    , R.string.COSP0002, R.string.COSP0003, R.string.COSP0004
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.finish();
                            // This button also opens FragmentHolderActivity with DemoFragment as
                            // its target after closing this screen.
                            startActivity(new Intent().setClass(appbaseActivity, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, DemoFragment.class.getCanonicalName()));
                        }
                    });
        } else {
            appbaseActivity.finish();
        }
    }

    private void reqVideoList() {
        showLoading(rootView);
        // A cache hit needs both lists non-empty and a fetch time under 5 * 60 * 1000 = 300000 ms
        // old; e.g. a fetch made 200000 ms ago is reused, one made 400000 ms ago triggers a new
        // request.
        if (null != tutorialList && tutorialList.size() > 0
                && null != categoryList && categoryList.size() > 0
                && 0 < resTime_tutorialList
                && 5 * 60 * 1000 > System.currentTimeMillis() - resTime_tutorialList) {
            // The cached path skips the network but still rebuilds the pager; hideLoading runs at
            // the end of initCategoryList.
            initCategoryList(categoryList);
            return;
        }

        Network.request.byGet(new Netback(){
            @Override
            public void res100s(JsonObject resobj, JsonArray msgs) {}

            @Override
            public void res300s(JsonObject resobj, JsonArray msgs) {}

            @Override
            public void res406(final JsonObject resobj, JsonArray msgs) {
                appbaseActivity.showServerResponse_when406(resobj, msgs);
            }

            @Override
            public void res503(final JsonObject resobj, JsonArray msgs) {
                appbaseActivity.res503_serverUnderstructure(resobj, msgs);
            }

            @Override
            public void res505(final JsonObject resobj, JsonArray msgs) {
                appbaseActivity.res505_forcedUpdate(resobj, msgs);
            }

            @Override
            public void res401(JsonObject resobj, JsonArray msgs) {
            }

            @Override
            public void res499(JsonObject resobj, JsonArray msgs) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res400s(JsonObject resobj, JsonArray msgs) {
                appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.finish();
                    }
                });
            }

            @Override
            public void res500s(JsonObject resobj, JsonArray msgs) {
                appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.finish();
                    }
                });
            }

            @Override
            public void res200s(JsonObject resobj, JsonArray msgs) {
                // The timestamp is set before parsing; showError sets it back to 0 if tab setup
                // fails later.
                resTime_tutorialList = System.currentTimeMillis();

                if (null == tutorialList) tutorialList = new ArrayList<>();
                // Both lists are cleared and refilled in place, so no entries from an earlier
                // response remain.
                tutorialList.clear();
                if (null == categoryList) categoryList = new ArrayList<>();
                categoryList.clear();

                for (JsonElement element : msgs) {
                    tutorialList.add(new TutorialVideoDT(element.getAsJsonObject()));
                }

                // One category is made per video, so repeats are expected here; initCategoryList
                // collapses them by name.
                for (JsonElement element : msgs) {
                    categoryList.add(new CategoryDT(element.getAsJsonObject()));
                }

                initCategoryList(categoryList);
            }

            @Override
            public boolean handleMessage(Message msg) {
                // Once the host activity is finishing, the message skips super handling and leaves
                // the loading view alone; false is returned either way.
                if (null != appbaseActivity && !appbaseActivity.isFinishing()) {
                    super.handleMessage(msg);
                    appbaseActivity.hideLoading();
                }

                return false;
            }
        }, Api.getCdnDomain() + "/3600/common/getTutorial_7/android").start();
    }

    /**
     * Collapses categories that share a NAME, sorts them by ORDER, stores the result in the static
     * field and builds the pager and tabs from it; a failure while styling the tabs goes to
     * showError and skips the listener setup.
     */
    private void initCategoryList(List<CategoryDT> categoryList) {
        {
            HashMap<String, CategoryDT> categoryMap = new HashMap<>();
            for (CategoryDT dt : categoryList) {
                // A later entry with the same NAME overwrites the earlier one, so the last video's
                // category_order wins; e.g. names A, B, A yield two entries.
                categoryMap.put(dt.NAME, dt);
            }

            List<CategoryDT> tmp = new ArrayList<>();
            for (String keystr : categoryMap.keySet()) {
                tmp.add(categoryMap.get(keystr));
            }

            // Sorts ascending by ORDER through CategoryDT.compareTo; the map's key order carries
            // no meaning before this.
            Collections.sort(tmp);
            categoryList = tmp;
        }

        // The parameter shadows the static field, so the class name is needed to store the sorted
        // list there.
        TutorialBaseFragment.categoryList = categoryList;
        // The adapter creates the page fragments lazily in getItem, one per category.
        tutorialBaseAdapter = new TutorialBaseAdapter(appbaseActivity.getSupportFragmentManager(), categoryList);
        tbf_viewpager.setAdapter(tutorialBaseAdapter);

        // Ties tab count and titles to the pager, so tab idx in the loop below matches category
        // idx.
        tbf_tablayout.setupWithViewPager(tbf_viewpager);

        try {
            for (int idx = 0; idx < categoryList.size(); idx++) {
                TabLayout.Tab tab = tbf_tablayout.getTabAt(idx);
                tab.setCustomView(R.layout.tutorial_base_tab);
                // The category name doubles as a string resource name, and the resolved id sets
                // the tab label.
                final int RES_ID = getResources().getIdentifier(categoryList.get(idx).NAME, "string", appbaseActivity.getPackageName());
                SRMapper.instance.set(tab.getCustomView().findViewById(R.id.tbt_ast), RES_ID);
                // The first tab starts white as the selected one; the others keep the layout's
                // color until a selection happens.
                if (0 == idx) {
                    ((AutoSetText) tab.getCustomView().findViewById(R.id.tbt_ast)).setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        } catch (Exception e) {
            // A missing tab or custom view throws here; the screen then shows a network error
            // whose button closes the activity.
            showError();
            return;
        }

        tbf_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab is greyed first and then the selected one turned white, so exactly one
                // tab stays highlighted.
                for (int idx = 0; idx < tbf_tablayout.getTabCount(); idx++) {
                    ((AutoSetText) tbf_tablayout.getTabAt(idx).getCustomView().findViewById(R.id.tbt_ast)).setTextColor(Color.parseColor("#8c8c8c"));
                }
                ((AutoSetText) tab.getCustomView().findViewById(R.id.tbt_ast)).setTextColor(Color.parseColor("#FFFFFF"));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        tbf_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page switch hands the list to the newly shown page; the page ignores it if
                // it already has rows.
                prepareList(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Fills the starting page directly, since no page-change event fires for the initial item.
        prepareList(tbf_viewpager.getCurrentItem());
        hideLoading(rootView);
    }

    private void showError() {
        // Clearing the fetch time makes the next visit request the list again instead of using the
        // cache.
        resTime_tutorialList = 0;
        hideLoading(rootView);
        appbaseActivity.hideOverlayButtonOne(rootView);
        appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        });
    }

    private void prepareList(int position) {
        // getItem returns the fragment stored for this category, or creates one that is not
        // attached yet.
        final TutorialBaseDftFragment fragment = (TutorialBaseDftFragment) tutorialBaseAdapter.getItem(position);

        if (null == fragment) return;

        // recyclerView is set only in onCreateView, so null means the page has no view yet.
        if (null != fragment.recyclerView) {
            fragment.setVideoList(tutorialList);
        } else {
            // The page's view may not be created yet, so retry after a short delay
            final Runnable refresh = new Runnable() {
                @Override
                public void run() {
                    ((TutorialBaseDftFragment) tutorialBaseAdapter.getItem(position)).setVideoList(tutorialList);
                }
            };
            delayHandler.removeCallbacks(refresh);
            // Retries once after 600 ms; the retry does not check recyclerView, and setVideoList
            // returns early if it is still null.
            delayHandler.postDelayed(refresh, 600);
        }
    }

    /**
     * Category parsed from the same JSON object as a video: ORDER drives tab order, and NAME
     * serves both as the map key and as a string resource name.
     */
    public class CategoryDT implements Comparable {
        final int ORDER;
        final String NAME;

        CategoryDT(JsonObject element) {
            ORDER = element.get("category_order").getAsInt();
            NAME = element.get("category_nm").getAsString();
        }

        @Override
        public int compareTo(Object o) {
            // The sign follows the ORDER difference; e.g. 2 against 5 gives -3, so order 2 sorts
            // first.
            return ORDER - ((CategoryDT)o).ORDER;
        }
    }

    /**
     * Keeps one page fragment per category NAME, so prepareList can reach the same instance the
     * pager shows.
     */
    private class TutorialBaseAdapter extends FragmentStatePagerAdapter {
        final List<CategoryDT> CATEGORY_LIST;
        private HashMap<String, TutorialBaseDftFragment> tutorialBaseDftFragmentMap;

        TutorialBaseAdapter(FragmentManager fm, List<CategoryDT> categoryList) {
            super(fm);
            CATEGORY_LIST = categoryList;
        }

        /**
         * Reuses the fragment stored under the category's NAME, and creates and registers one only
         * on the first request.
         */
        @Override
        public Fragment getItem(int position) {
            if (null == tutorialBaseDftFragmentMap) {
                tutorialBaseDftFragmentMap = new HashMap<>();
            }

            CategoryDT category = CATEGORY_LIST.get(position);
            TutorialBaseDftFragment fragment = tutorialBaseDftFragmentMap.get(category.NAME);

            if (null == fragment) {
                fragment = new TutorialBaseDftFragment();
                fragment.setCategory(category);
                tutorialBaseDftFragmentMap.put(category.NAME, fragment);
            }

            return fragment;
        }

        /**
         * The base class may return a fragment it restored from saved state rather than one from
         * getItem; recording that instance and setting its category keeps the map pointing at the
         * fragment actually shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TutorialBaseDftFragment fragment = (TutorialBaseDftFragment) super.instantiateItem(container, position);
            fragment.setCategory(CATEGORY_LIST.get(position));
            if (null == tutorialBaseDftFragmentMap) {
                tutorialBaseDftFragmentMap = new HashMap<>();
            }
            tutorialBaseDftFragmentMap.put(CATEGORY_LIST.get(position).NAME, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            if (null == CATEGORY_LIST) return 0;
            return CATEGORY_LIST.size();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkAds();
        }
    }
}
