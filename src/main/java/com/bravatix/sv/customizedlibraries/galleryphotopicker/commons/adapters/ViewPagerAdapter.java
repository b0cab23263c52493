/*
 * Serves each pager position from the list it was built with; position n is list index n.
 */
package com.bravatix.sv.customizedlibraries.galleryphotopicker.commons.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager over a fixed list of fragments, one page per fragment in list order.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list itself is stored, so later changes to it show in getItem and getCount.
     */
    private final ArrayList<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
