/*
 * Declares one callback that receives an integer view pager position.
 */
package com.bravatix.sv.appcommon.interfaces;

public interface OnMainViewPagerSelectedListener {
    void onMainViewPagerSelectedListener(int position);
}
