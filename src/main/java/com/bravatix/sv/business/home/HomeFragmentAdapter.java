/*
 * Supplies five fragments to a pager and maps positions 0 to 4 to a rank, account, invest, code
 * and settings page. Each fragment is created on first request and cached in its field, so later
 * requests for that position return the same instance. Because getItemPosition always reports
 * POSITION_NONE, a data-set change makes the pager drop every page and ask getItem again.
 */
package com.bravatix.sv.business.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.bravatix.sv.business.invest.InvestDirectFragment;
import com.bravatix.sv.business.myaccount.MyAccountFragment;
import com.bravatix.sv.business.ranktrade0.RankFragment;
import com.bravatix.sv.business.setting.SettingFragment;
import com.bravatix.sv.business.supervankcode.BravatixCodeFragment;

public class HomeFragmentAdapter extends FragmentStatePagerAdapter {
    private RankFragment rankFragment;
    private MyAccountFragment myAccountFragment;
    private InvestDirectFragment investDirectFragment;
    private BravatixCodeFragment bravatixCodeFragment;
    private SettingFragment settingFragment;

    /**
     * Package-private, so only code in the home package can build this adapter.
     */
    HomeFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // Positions outside 0 to 4 match no case and leave fragment null.
        switch (position) {
            case 0:
                if (rankFragment == null) {
                    rankFragment = new RankFragment();
                }

                fragment = rankFragment;
                break;
            case 1:
                if (myAccountFragment == null) {
                    myAccountFragment = new MyAccountFragment();
                }

                fragment = myAccountFragment;
                break;
            case 2:
                if (investDirectFragment == null) {
                    investDirectFragment = new InvestDirectFragment();
                }

                fragment = investDirectFragment;
                break;
            case 3:
                if (bravatixCodeFragment == null) {
                    bravatixCodeFragment = new BravatixCodeFragment();
                }

                fragment = bravatixCodeFragment;
                break;
            case 4:
                if (settingFragment == null) {
                    settingFragment = new SettingFragment();
                }

                fragment = settingFragment;
                break;
        }

        // Returns the cached instance, or null for a position outside 0 to 4.
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the number of switch cases; raising it without adding a case would make
        // getItem return null.
        return 5;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as removed on notifyDataSetChanged, forcing a
        // rebuild through getItem.
        return PagerAdapter.POSITION_NONE;
    }
}
