/*
 * Supplies the four pages of an intro pager, one per ImageAndTextPosition constant in declaration
 * order. Each page view is inflated once in the constructor and kept in a list. instantiateItem
 * attaches the stored view and fills in its image, text and padding; destroyItem detaches it. The
 * view itself is returned as the page key.
 */
package com.bravatix.sv.demo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidbase.unit.UnitConvertor;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;

import java.util.ArrayList;

public class DemoAdapter extends PagerAdapter {

    Context context;

    /**
     * Index i holds the page for constant i, and the list size is the page count.
     */
    private ArrayList<View> views = new ArrayList<View>();

    DemoAdapter(ViewPager viewPager, Context context){
        this.context = context;
        for(int i = 0; i < ImageAndTextPosition.values().length; i++){
            // attachToRoot is false because instantiateItem adds the view to the container itself.
            View tabView = LayoutInflater.from(context).inflate(R.layout.intro_demo_viewpager_fragment, viewPager, false);
            views.add(tabView);
        }
    }
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The stored view is reused, and a view can have only one parent, so destroyItem must have
        // removed it before the pager asks for this position again.
        View view = views.get(position);
        if(view != null){
            container.addView(view);
            TextView introText = view.findViewById(R.id.introText);
            ImageView mainImage_intro_demo = view.findViewById(R.id.mainImage_intro_demo);
            AutoSetText text_intro_demo = view.findViewById(R.id.text_intro_demo);

            // Example: position 2 maps to p3, giving demo_image_03 and the STAB0257 string.
            mainImage_intro_demo.setImageResource(ImageAndTextPosition.values()[position].IMAGE_ID);

            SRMapper.instance.set(text_intro_demo, ImageAndTextPosition.values()[position].STRING_ID);

            // Page 0 keeps introText and gets 49 dp side padding with 45 dp at the bottom only.
            // Pages 1 to 3 hide introText and use equal top and bottom padding.
            switch (position)
            {
                case 0:

                    int padding_0 = UnitConvertor.DpToPx(49.0f, context);
                    mainImage_intro_demo.setPadding(padding_0,0,padding_0,UnitConvertor.DpToPx(45.0f, context));

                    break;

                case 1:

                    int padding_1 = UnitConvertor.DpToPx(94.5f, context);
                    int padding_vertical_1 = UnitConvertor.DpToPx(60.75f, context);
                    mainImage_intro_demo.setPadding(padding_1,padding_vertical_1,padding_1,padding_vertical_1);

                    introText.setVisibility(View.GONE);

                    break;

                case 2:

                    int padding_2 = UnitConvertor.DpToPx(94.5f, context);
                    int padding_vertical_2 = UnitConvertor.DpToPx(54.75f, context);
                    mainImage_intro_demo.setPadding(padding_2,padding_vertical_2,padding_2,padding_vertical_2);

                    introText.setVisibility(View.GONE);

                    break;

                case 3:

                    int padding_3 = UnitConvertor.DpToPx(72.25f, context);
                    int padding_vertical_3 = UnitConvertor.DpToPx(71.75f, context);
                    mainImage_intro_demo.setPadding(padding_3,padding_vertical_3,padding_3,padding_vertical_3);

                    introText.setVisibility(View.GONE);

                    break;
            }

        }
        return view;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    /**
     * Adding a constant adds a page, but the padding switch in instantiateItem covers only
     * positions 0 to 3.
     */
    enum ImageAndTextPosition
    {
        p1(R.drawable.demo_image_01, R.string.STAB0255),
        p2(R.drawable.demo_image_02, R.string.STAB0256),
        p3(R.drawable.demo_image_03, R.string.STAB0257),
        p4(R.drawable.demo_image_04, R.string.STAB0258);



        final int IMAGE_ID, STRING_ID;

        ImageAndTextPosition(int IMAGE_ID, int STRING_ID)
        {
            this.IMAGE_ID = IMAGE_ID;
            this.STRING_ID = STRING_ID;
        }
    }
}
