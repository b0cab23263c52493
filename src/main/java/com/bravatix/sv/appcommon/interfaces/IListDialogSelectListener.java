/*
 * Declares one callback that receives the index of a selected list item.
 */
package com.bravatix.sv.appcommon.interfaces;

public interface IListDialogSelectListener {
    public void onSelectListItem(int selectedIndex);
}
