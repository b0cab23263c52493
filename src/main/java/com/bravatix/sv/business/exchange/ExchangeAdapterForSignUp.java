/*
 * Feeds a ViewPager two sign-up pages from views inflated once per PositionImage constant.
 * instantiateItem attaches the view at a position and sets the drawable of the constant with that
 * index. destroyItem detaches the view but keeps it for reuse.
 */
package com.bravatix.sv.business.exchange;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravatix.sv.R;

import java.util.ArrayList;

public class ExchangeAdapterForSignUp extends PagerAdapter {

    private ArrayList<View> v = new ArrayList<>();

    ExchangeAdapterForSignUp(ViewPager pager, Context context){

        // The loop variable is not read; the loop only sets how many views are made, one per
        // constant.
        for (PositionImage pImage : PositionImage.values()) v.add(LayoutInflater.from(context).inflate(R.layout.exchange_by_signup_fragment, pager, false));
    }

    @Override
    public int getCount() {

        return v.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = v.get(position);
        if (view != null){

            container.addView(view);
            ImageView sign_up_image = view.findViewById(R.id.sign_up_image);
            // Position 1 maps to sign_up_02. The drawable is set again on every attach, not once
            // when the view is inflated.
            sign_up_image.setImageResource(PositionImage.values()[position].IMAGE_ID);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int pos, @NonNull Object object) {

        // Removes by position from the stored list rather than through the object argument; both
        // refer to the same view.
        container.removeView(v.get(pos));
    }

    enum PositionImage{

        p0(R.drawable.sign_up_01),
        p1(R.drawable.sign_up_02);

        final int IMAGE_ID;

        PositionImage(int img_id){

            IMAGE_ID = img_id;
        }
    }

}
