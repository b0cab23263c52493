/*
 * Shows bank-account images as ViewPager pages, one page for each PositionImage constant. The
 * constructor inflates every page up front and keeps it in a list. instantiateItem attaches the
 * stored view for a position and sets that constant's drawable on it. destroyItem only detaches
 * the view, so the same views are reused for the whole life of the adapter.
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

public class ExchangeAdapterForBankAccounts extends PagerAdapter {

    /**
     * One page view per PositionImage constant, indexed by position; views stay here after
     * destroyItem so they can be attached again.
     */
    private ArrayList<View> v = new ArrayList<>();

    ExchangeAdapterForBankAccounts(ViewPager pager, Context context){

        // attachToRoot is false, so the pager gets no views here; it receives them one at a time
        // through instantiateItem.
        for (PositionImage pImage : PositionImage.values()) v.add(LayoutInflater.from(context).inflate(R.layout.exchange_by_bank_accounts_fragment, pager, false));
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
            ImageView bank_accounts_image = view.findViewById(R.id.bank_accounts_image);
            // values() keeps declaration order, so position 3 shows link_a_bank_account_04; if the
            // layout has no bank_accounts_image view, this line throws.
            bank_accounts_image.setImageResource(PositionImage.values()[position].IMAGE_ID);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int pos, @NonNull Object object) {

        container.removeView(v.get(pos));
    }

    enum PositionImage{

        p0(R.drawable.link_a_bank_account_01),
        p1(R.drawable.link_a_bank_account_02),
        p2(R.drawable.link_a_bank_account_03),
        p3(R.drawable.link_a_bank_account_04),
        p4(R.drawable.link_a_bank_account_05),
        p5(R.drawable.link_a_bank_account_06),
        p6(R.drawable.link_a_bank_account_07),
        p7(R.drawable.link_a_bank_account_08),
        p8(R.drawable.link_a_bank_account_09),
        p9(R.drawable.link_a_bank_account_10);

        final int IMAGE_ID;

        PositionImage(int img_id){

            IMAGE_ID = img_id;
        }
    }

}
