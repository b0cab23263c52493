/*
 * Groups four ViewHolder classes that look up their child views once by id when created, so
 * binding code reads fields instead of searching the view tree for each row. Mode1 has a rank view
 * but no rate or multiple views. Mode3 and Mode4 inherit Mode2's fields and lookups unchanged, so
 * code that handles a Mode2 handles all three.
 */
package com.bravatix.sv.business.ranktrade0;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.R;

/**
 * Row holders of the ranking list, one per RANKING_LIST_MODE, bound to the rmi_ views of that
 * mode's LAYOUT_ID.
 */
public class RankViewHolder {

    /**
     * findViewById returns null for an id missing from the inflated layout, so each mode's layout
     * must hold every id its holder reads.
     */
    public static class Mode1 extends RecyclerView.ViewHolder {
        public TextView rmi_tv_rank;
        public TextView rmi_tv_stock_name;
        public TextView rmi_tv_stock_code;
        public TextView rmi_tv_stock_country;
        public TextView rmi_tv_stock_vank_coin;
        /**
         * Kept as a plain View, so only things like visibility can be set through it, not text.
         */
        public View rftc_ll_today_country_outer;

        public Mode1(View itemView) {
            super(itemView);
            rmi_tv_rank = itemView.findViewById(R.id.rmi_tv_rank);
            rmi_tv_stock_name = itemView.findViewById(R.id.rmi_tv_stock_name);
            rmi_tv_stock_code = itemView.findViewById(R.id.rmi_tv_stock_code);
            rmi_tv_stock_country = itemView.findViewById(R.id.rmi_tv_stock_country);
            rmi_tv_stock_vank_coin = itemView.findViewById(R.id.rmi_tv_stock_vank_coin);
            rftc_ll_today_country_outer = itemView.findViewById(R.id.rftc_ll_today_country_outer);
        }
    }

    /**
     * Rows with rate and multiple; Mode2 to Mode4 differ only in their layout.
     */
    public static class Mode2 extends RecyclerView.ViewHolder {
        public TextView rmi_tv_stock_name;
        public TextView rmi_tv_stock_code;
        public TextView rmi_tv_stock_country;
        public TextView rmi_tv_stock_vank_coin;
        public TextView rmi_tv_stock_multiple;
        public TextView rmi_tv_stock_rate;
        public View rftc_ll_today_country_outer;

        public Mode2(View itemView) {
            super(itemView);
            rmi_tv_stock_name = itemView.findViewById(R.id.rmi_tv_stock_name);
            rmi_tv_stock_code = itemView.findViewById(R.id.rmi_tv_stock_code);
            rmi_tv_stock_country = itemView.findViewById(R.id.rmi_tv_stock_country);
            rmi_tv_stock_vank_coin = itemView.findViewById(R.id.rmi_tv_stock_vank_coin);
            rmi_tv_stock_multiple = itemView.findViewById(R.id.rmi_tv_stock_multiple);
            rmi_tv_stock_rate = itemView.findViewById(R.id.rmi_tv_stock_rate);
            rftc_ll_today_country_outer = itemView.findViewById(R.id.rftc_ll_today_country_outer);
        }
    }

    /**
     * Adds no fields or lookups; only the class differs from Mode2.
     */
    public static class Mode3 extends Mode2 {
        public Mode3(View itemView) {
            super(itemView);
        }
    }

    public static class Mode4 extends Mode2 {
        public Mode4(View itemView) {
            super(itemView);
        }
    }
}
