/*
 * Feeds a ViewPager two online-purchase pages whose views are inflated once in the constructor and
 * then reused. instantiateItem adds the stored view for a position to the container and sets the
 * drawable of the PositionImage constant with the same index. destroyItem only removes the view
 * from the container.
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

public class ExchangeAdapterForOnlinePurchase extends PagerAdapter {

    private ArrayList<View> v = new ArrayList<>();

    ExchangeAdapterForOnlinePurchase(ViewPager pager, Context context){

        for (PositionImage pImage : PositionImage.values()) v.add(LayoutInflater.from(context).inflate(R.layout.exchange_by_online_purchase_fragment, pager, false));
    }

    @Override
    public int getCount() {

        // Always two, one view per PositionImage constant, because only the constructor fills the
        // list.
        return v.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Identity comparison works because instantiateItem returns the page view itself as the
        // page's key object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = v.get(position);
        if (view != null){

            container.addView(view);
            ImageView online_purchase_image = view.findViewById(R.id.online_purchase_image);
            online_purchase_image.setImageResource(PositionImage.values()[position].IMAGE_ID);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int pos, @NonNull Object object) {

        // Detaches the view without dropping it from the list, so the next instantiateItem at this
        // position attaches the same view.
        container.removeView(v.get(pos));
    }


    enum PositionImage{

        p0(R.drawable.buy_online_01),
        p1(R.drawable.buy_online_02);

        final int IMAGE_ID;

        PositionImage(int img_id){

            IMAGE_ID = img_id;
        }
    }
}
