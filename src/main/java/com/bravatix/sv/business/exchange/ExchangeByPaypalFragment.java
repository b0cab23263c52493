/*
 * Builds a screen of three collapsible sections, each pairing a ViewPager with a TabLayout and a
 * text view whose string follows the selected tab. onCreateView inflates the layout and points the
 * header back arrow at finishing the activity. For each section it attaches an adapter, links
 * pager swipes to the tabs, and calls init_viewPager_and_tabLayout with that section's string id
 * array. onActivityCreated then wires the three image buttons, and each one shows or hides its
 * section and swaps its arrow icon.
 */
package com.bravatix.sv.business.exchange;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.unit.UnitConvertor;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;

public class ExchangeByPaypalFragment extends AppbaseFragment {

    /**
     * Collapsible section containers; the matching button flips each one between VISIBLE and GONE
     * in onActivityCreated.
     */
    private LinearLayout layout_sign_up;
    private LinearLayout layout_bank_accounts;
    private LinearLayout layout_online_purchase;

    private TabLayout tablayout_sign_up;
    private TabLayout tablayout_bank_accounts;
    private TabLayout tablayout_online_purchase;

    private ViewPager viewpager_sign_up;
    private ViewPager viewpager_bank_accounts;
    private ViewPager viewpager_online_purchase;

    /**
     * Toggle buttons; each shows triangle_up_gray while its section is expanded and
     * triangle_down_gray while it is collapsed.
     */
    private ImageView buttonForSignUp;
    private ImageView buttonForWithdrawal;
    private ImageView buttonForOnlinePurchase;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.exchange_by_paypal_fragment, null);
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk , 0 , 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole hosting activity, not only this fragment.
                getActivity().finish();
            }
        } , null);

        // 5.5 dp converted to pixels; init_viewPager_and_tabLayout does its own conversion of the
        // same value for the tab margins.
        px = UnitConvertor.DpToPx(5.5f , getContext());

        tablayout_sign_up = (TabLayout) rootView.findViewById(R.id.tablayout_sign_up);
        viewpager_sign_up = (ViewPager) rootView.findViewById(R.id.viewpager_sign_up);
        layout_sign_up = (LinearLayout) rootView.findViewById(R.id.layout_sign_up);
        // The adapter must be set before init_viewPager_and_tabLayout runs, because that method
        // reads getAdapter().getCount() to decide how many tabs to create; with no adapter that
        // call would throw NullPointerException.
        viewpager_sign_up.setAdapter(new ExchangeAdapterForSignUp(viewpager_sign_up, getActivity()));
        // Swiping the pager selects the matching tab. That selection fires the tab listener added
        // in init_viewPager_and_tabLayout, so the section text also follows swipes.
        viewpager_sign_up.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tablayout_sign_up));
        sign_up_text = rootView.findViewById(R.id.sign_up_text);
        // sign_up_text_ids has 2 entries, so selecting a tab past index 1 here would throw
        // ArrayIndexOutOfBoundsException.
        init_viewPager_and_tabLayout(viewpager_sign_up , tablayout_sign_up , sign_up_text_ids , sign_up_text);

        tablayout_bank_accounts = (TabLayout) rootView.findViewById(R.id.tablayout_bank_accounts);
        viewpager_bank_accounts = (ViewPager) rootView.findViewById(R.id.viewpager_bank_accounts);
        layout_bank_accounts = (LinearLayout) rootView.findViewById(R.id.layout_bank_accounts);
        viewpager_bank_accounts.setAdapter(
                new ExchangeAdapterForBankAccounts(viewpager_bank_accounts, getActivity()));
        viewpager_bank_accounts.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tablayout_bank_accounts));
        bank_accounts_text = rootView.findViewById(R.id.bank_accounts_text);
        // bank_accounts_ids has 10 entries, one for each tab index from 0 to 9.
        init_viewPager_and_tabLayout(viewpager_bank_accounts , tablayout_bank_accounts , bank_accounts_ids , bank_accounts_text);

        tablayout_online_purchase = (TabLayout) rootView.findViewById(R.id.tablayout_online_purchase);
        viewpager_online_purchase = (ViewPager) rootView.findViewById(R.id.viewpager_online_purchase);
        layout_online_purchase = (LinearLayout) rootView.findViewById(R.id.layout_online_purchase);
        viewpager_online_purchase.setAdapter(
                new ExchangeAdapterForOnlinePurchase(viewpager_online_purchase, getActivity()));
        viewpager_online_purchase.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tablayout_online_purchase));
        online_purchase_text = rootView.findViewById(R.id.online_purchase_text);
        // online_purchase_ids has 2 entries, like the sign-up section.
        init_viewPager_and_tabLayout(viewpager_online_purchase , tablayout_online_purchase ,  online_purchase_ids , online_purchase_text);

        // The buttons are only looked up here; their click listeners are attached in
        // onActivityCreated, after this view exists.
        buttonForSignUp = (ImageView) rootView.findViewById(R.id.buttonForSignUp);
        buttonForWithdrawal = (ImageView) rootView.findViewById(R.id.buttonForWithdrawal);
        buttonForOnlinePurchase = (ImageView) rootView.findViewById(R.id.buttonForOnlinePurchase);

        return rootView;
    }

    @Override
    protected void checkAds() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        buttonForSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anything other than VISIBLE, such as GONE or INVISIBLE, counts as collapsed, so
                // a click on it expands the section.
                if (layout_sign_up.getVisibility() == LinearLayout.VISIBLE) {
                    layout_sign_up.setVisibility(LinearLayout.GONE);
                    buttonForSignUp.setImageResource(R.drawable.triangle_down_gray);
                }
                else {
                    layout_sign_up.setVisibility(LinearLayout.VISIBLE);
                    buttonForSignUp.setImageResource(R.drawable.triangle_up_gray);
                }
            }
        });

        buttonForWithdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layout_bank_accounts.getVisibility() == LinearLayout.VISIBLE) {
                    layout_bank_accounts.setVisibility(LinearLayout.GONE);
                    buttonForWithdrawal.setImageResource(R.drawable.triangle_down_gray);
                }
                else {
                    layout_bank_accounts.setVisibility(LinearLayout.VISIBLE);
                    buttonForWithdrawal.setImageResource(R.drawable.triangle_up_gray);
                }
            }
        });

        buttonForOnlinePurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layout_online_purchase.getVisibility() == LinearLayout.VISIBLE) {
                    layout_online_purchase.setVisibility(LinearLayout.GONE);
                    buttonForOnlinePurchase.setImageResource(R.drawable.triangle_down_gray);
                }
                else {
                    layout_online_purchase.setVisibility(LinearLayout.VISIBLE);
                    buttonForOnlinePurchase.setImageResource(R.drawable.triangle_up_gray);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back press does the same as the header arrow.
        getActivity().finish();
    }

    int px;
    AutoSetText sign_up_text;
    /**
     * Entry i is shown when tab i is selected, so the order must match the pager's page order.
     */
    int[] sign_up_text_ids = {
            R.string.STAB0217 ,
            R.string.STAB0218 ,
    };
    AutoSetText bank_accounts_text;
    int[] bank_accounts_ids = {
            R.string.STAB0219 ,
            R.string.STAB0220 ,
            R.string.STAB0221 ,
            R.string.STAB0222 ,
            R.string.STAB0223 ,
            R.string.STAB0224 ,
            R.string.STAB0225 ,
            R.string.STAB0226 ,
            R.string.STAB0227 ,
            R.string.STAB0228 ,
    };

    AutoSetText online_purchase_text;
    int[] online_purchase_ids = {
            R.string.STAB0229 ,
            R.string.STAB0230 ,
    };

    /**
     * Creates one unlabeled tab per adapter page and gives each tab view a 5.5 dp right margin. On
     * selection it moves the pager to that position and sets targetText from text_ids at the same
     * position. It needs an adapter already on viewPager and a text_ids entry for every tab index.
     */
    public void init_viewPager_and_tabLayout(final ViewPager viewPager , final TabLayout tabLayout , final int[] text_ids ,final TextView targetText) {
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            // Tabs carry no label; the text for the selected page appears in targetText instead.
            tab.setText("");
            tabLayout.addTab(tab);
        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The TabLayout's first child is the strip that holds the tab views, so its child i is
            // the view of tab i.
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            // Only the right margin is set, so the last tab also gets 5.5 dp after it.
            p.setMargins(0, 0, UnitConvertor.DpToPx(5.5f , getContext()), 0);
            // The layout params were changed in place, so a new layout pass is requested for the
            // margin to take effect.
            tab.requestLayout();
        }

        // The listener is added after the tabs. The automatic selection of tab 0 during the first
        // addTab therefore does not reach it, and targetText keeps its layout text until another
        // tab is selected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Example: selecting the tab at position 3 in the bank accounts section moves that
                // pager to page 3 and sets bank_accounts_text from bank_accounts_ids[3].
                SRMapper.instance.set(targetText , text_ids[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Calls checkAds each time the fragment is marked visible to the user; checkAds is empty in
     * this class.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkAds();
        }
    }
}
