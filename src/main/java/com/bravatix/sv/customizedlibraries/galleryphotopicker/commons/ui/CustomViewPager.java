/*
 * Both touch hooks return false, so the pager never takes a gesture from its children or handles
 * one itself; only setCurrentItem calls move pages.
 */
package com.bravatix.sv.customizedlibraries.galleryphotopicker.commons.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the photo picker. Pages change only through the tabs: drags stay with the camera
 * preview, the zoomable photo and the gallery grid inside the pages.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
