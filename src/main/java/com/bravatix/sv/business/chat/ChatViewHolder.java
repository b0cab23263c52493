/*
 * Three RecyclerView holders for chat rows, each finding its child views by id once in its
 * constructor so that binding code can fill them directly. Common holds an extra view, a profile
 * image and a message; Others adds a name and a time to the image and message; My holds only a
 * message and a time.
 */
package com.bravatix.sv.business.chat;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.view.AutoSetText;

/**
 * @desc ViewHolders for chat items: Others, My, Common
 */

public class ChatViewHolder {
    public static class Common extends RecyclerView.ViewHolder {
        public View ccci_v_dummy;
        public ImageView ccci_iv_profile;
        public AutoSetText ccci_ast_msg;

        public Common(View view) {
            super(view);
            // findViewById returns null for an id that the inflated layout lacks, so the view
            // passed in must come from a layout holding all three ids.
            ccci_v_dummy = view.findViewById(R.id.ccci_v_dummy);
            ccci_iv_profile = view.findViewById(R.id.ccci_iv_profile);
            ccci_ast_msg = view.findViewById(R.id.ccci_ast_msg);
        }
    }

    public static class Others extends RecyclerView.ViewHolder {
        public ImageView ccoi_iv_profile;
        public AutoSetText ccoi_ast_name;
        public AutoSetText ccoi_ast_msg;
        public AutoSetText ccoi_ast_time;

        public Others(View view) {
            super(view);
            // The same rule holds here: a layout missing any of these four ids leaves the matching
            // field null, and binding it later throws.
            ccoi_iv_profile = view.findViewById(R.id.ccoi_iv_profile);
            ccoi_ast_name = view.findViewById(R.id.ccoi_ast_name);
            ccoi_ast_msg = view.findViewById(R.id.ccoi_ast_msg);
            ccoi_ast_time = view.findViewById(R.id.ccoi_ast_time);
        }
    }

    public static class My extends RecyclerView.ViewHolder {
        public AutoSetText ccmi_ast_msg;
        public AutoSetText ccmi_ast_time;

        public My(View view) {
            super(view);
            ccmi_ast_msg = view.findViewById(R.id.ccmi_ast_msg);
            ccmi_ast_time = view.findViewById(R.id.ccmi_ast_time);
        }
    }
}
