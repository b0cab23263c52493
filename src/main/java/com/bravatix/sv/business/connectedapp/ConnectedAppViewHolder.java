/*
 * Groups two RecyclerView view holders for one list. HEADER binds a single header text view. APP
 * binds the views of one app row: layout, icon, name, description, reward amount, currency type
 * and button label. Each constructor looks up its child views by id once, when the holder is
 * created, and keeps them in public fields for whoever binds data.
 */
package com.bravatix.sv.business.connectedapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appbase.view.EllipsisTextView;

public class ConnectedAppViewHolder {

     public static class HEADER  extends RecyclerView.ViewHolder  {

        public AutoSetText cadi_ast_header;

        public HEADER(View v) {
            super(v);
            this.cadi_ast_header = v.findViewById(R.id.cadi_ast_header);
        }
    }

    public static class APP  extends RecyclerView.ViewHolder  {

        public LinearLayout cadi_ll;
        public ImageView cadi_iv_app_icon;
        public AutoSetText cadi_ast_app_name;
        public EllipsisTextView cadi_etv_description;
        public AutoSetText cadi_ast_reward_amount;
        public AutoSetText cadi_ast_currency_type;
        public AutoSetText cadi_ast_btn;

        public APP(View v) {
            super(v);

            // Each id must exist in the inflated row layout. A missing id makes findViewById
            // return null, so that field stays null and fails only when it is used.
            this.cadi_ll = v.findViewById(R.id.cadi_ll);
            this.cadi_iv_app_icon = v.findViewById(R.id.cadi_iv_app_icon);
            this.cadi_ast_app_name = v.findViewById(R.id.cadi_ast_app_name);
            this.cadi_etv_description = v.findViewById(R.id.cadi_etv_description);
            this.cadi_ast_reward_amount = v.findViewById(R.id.cadi_ast_reward_amount);
            this.cadi_ast_currency_type = v.findViewById(R.id.cadi_ast_currency_type);
            this.cadi_ast_btn = v.findViewById(R.id.cadi_ast_btn);

        }
    }

}
