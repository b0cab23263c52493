/*
 * Builds the onboarding demo screen: a pager of DemoAdapter pages, a row of empty tabs that track
 * the current page, left and right arrows, and a button that opens the investment simulation. Tabs
 * and pager are kept in step in both directions. Each page selection reruns
 * show_and_hide_with_viewPager to set arrow and button visibility. The header close button, the
 * back key and the simulation button all finish the hosting activity; the button first starts the
 * simulation screen.
 */
package com.bravatix.sv.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidbase.unit.UnitConvertor;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.view.AutoSetText;

import javax.annotation.Nullable;

public class DemoFragment extends AppbaseFragment {

    TabLayout tabLayout_intro_demo;
    ViewPager viewPager_intro_demo;
    ImageView mainImage_intro_demo;
    AutoSetText text_intro_demo, invest_simulation_button;
    AutoSetText introText;
    ImageView arrow_onboarding_l, arrow_onboarding_r;
    /**
     * Scratch value for the arrow clicks, reread from the pager on every click.
     */
    int currentPosition;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.demo_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.delete_46,0,0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        },null);

        tabLayout_intro_demo = rootView.findViewById(R.id.tabLayout_intro_demo);
        viewPager_intro_demo = rootView.findViewById(R.id.viewPager_intro_demo);
        mainImage_intro_demo = rootView.findViewById(R.id.mainImage_intro_demo);
        introText = rootView.findViewById(R.id.introText);
        text_intro_demo = rootView.findViewById(R.id.text_intro_demo);

        // The adapter must be set before init_viewPager_and_tabLayout runs, because that method
        // reads the adapter's page count to create the tabs.
        DemoAdapter demoAdapter = new DemoAdapter(viewPager_intro_demo, appbaseActivity);
        viewPager_intro_demo.setAdapter(demoAdapter);
        invest_simulation_button = rootView.findViewById(R.id.invest_simulation_button);
        arrow_onboarding_l = rootView.findViewById(R.id.arrow_onboarding_l);
        arrow_onboarding_r = rootView.findViewById(R.id.arrow_onboarding_r);





        init_viewPager_and_tabLayout(viewPager_intro_demo, tabLayout_intro_demo, 5.5f, appbaseActivity);

        // Sets visibility for the starting page before any page change arrives. It needs the arrow
        // views found just above.
        show_and_hide_with_viewPager(viewPager_intro_demo);

        viewPager_intro_demo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                show_and_hide_with_viewPager(viewPager_intro_demo);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        invest_simulation_button.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                // The target fragment goes by its canonical class name under
                // REQUEST_PARAM_TARGET_FRAGMENT, and this activity is finished right after the new
                // one is started.
                startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)

                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                                DemoInvestSimulationFragment.class.getCanonicalName()));

                appbaseActivity.finish();


            }
        });


        return rootView;
    }

    @Override
    protected void checkAds() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        arrow_onboarding_l.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {


                // On page 0 show_and_hide_with_viewPager hides the left arrow, so a step back here
                // normally starts from page 1 or later.
                currentPosition = viewPager_intro_demo.getCurrentItem();
                currentPosition -= 1;
                viewPager_intro_demo.setCurrentItem(currentPosition);

            }
        });


        arrow_onboarding_r.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {


                // The right arrow is hidden on page 3, the last page, so a step forward normally
                // starts from page 2 or earlier.
                currentPosition = viewPager_intro_demo.getCurrentItem();
                currentPosition += 1;
                viewPager_intro_demo.setCurrentItem(currentPosition);

            }
        });


    }

    public void init_viewPager_and_tabLayout(ViewPager viewPager, TabLayout tabLayout, float tabWidth, Context context){

        int tabPadding = UnitConvertor.DpToPx(5.5f, appbaseActivity);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            // Creates one untitled tab per page, so the tab count equals the adapter's count, four
            // here.
            TabLayout.Tab tab = tabLayout.newTab().setText("");
            tabLayout.addTab(tab);
        }

        for(int i = 0; i < tabLayout.getTabCount(); i++){
            // The TabLayout's first child is treated as the strip holding the tab views, so its
            // child i is tab i. A 5.5 dp right margin is set on each.
            View tabChildAt = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams tabLayoutParams = (ViewGroup.MarginLayoutParams)tabChildAt.getLayoutParams();
            tabLayoutParams.setMargins(0,0,tabPadding,0);


            // Needed for the changed margins to take effect.
            tabChildAt.requestLayout();
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Handles the tab-to-pager direction; the listener added below handles pager to
                // tab.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Attached to the fragment's pager field, which is the same pager passed in by
        // onCreateView.
        viewPager_intro_demo.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }


    public void show_and_hide_with_viewPager(ViewPager viewPager){

         int position = viewPager.getCurrentItem();

         // Page 0 hides the left arrow. Page 3 hides the right arrow and is the only page that
         // shows the simulation button. Pages 1 and 2 show both arrows, and any other position
         // leaves visibility unchanged.
         switch (position)
         {
             case 0:

                 arrow_onboarding_l.setVisibility(View.GONE);
                 arrow_onboarding_r.setVisibility(View.VISIBLE);
                 invest_simulation_button.setVisibility(View.GONE);

                 break;

             case 1:

                 arrow_onboarding_r.setVisibility(View.VISIBLE);
                 arrow_onboarding_l.setVisibility(View.VISIBLE);
                 invest_simulation_button.setVisibility(View.GONE);

                 break;

             case 2:
                 arrow_onboarding_r.setVisibility(View.VISIBLE);
                 arrow_onboarding_l.setVisibility(View.VISIBLE);
                 invest_simulation_button.setVisibility(View.GONE);
                 break;

             case 3:

                 arrow_onboarding_l.setVisibility(View.VISIBLE);
                 arrow_onboarding_r.setVisibility(View.GONE);
                 invest_simulation_button.setVisibility(View.VISIBLE);

                 break;
         }

    }

    @Override
    public void onBackPressed()
    {
        appbaseActivity.finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // checkAds has an empty body in this class, so becoming visible does nothing further here.
        if(isVisibleToUser) {
            checkAds();
        }
    }
}
