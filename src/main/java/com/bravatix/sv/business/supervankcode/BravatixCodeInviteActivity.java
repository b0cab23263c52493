/*
 * Reuses the invite-code entry screen inherited from InviteActivity, hiding its next button and
 * one layout section and putting a back arrow, title and right-side text button in the header.
 */
package com.bravatix.sv.business.supervankcode;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravatix.sv.R;
import com.bravatix.sv.invite.InviteActivity;

public class BravatixCodeInviteActivity extends InviteActivity {
    TextView rightText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.iiic_ast_nextBtn).setVisibility(View.GONE);
        findViewById(R.id.iima_ll).setVisibility(View.GONE);
        // The right header text is looked up before the header is defined and its texts set; its
        // click runs the inherited invite-code check instead of the hidden next button.
        rightText = findViewById(R.id.ahd_tv_right_btn);
        defineHead();
        setHeadLeftImage(R.drawable.arrow_back_bk);
        setHeadTitle(R.string.SUIN0001);
        setHeadRightText(R.string.STAB0081);

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick_checkInviteCode(view);
            }
        });

    }

}
