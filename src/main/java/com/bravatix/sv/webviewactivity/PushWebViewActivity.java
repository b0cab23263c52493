/*
 * Shows a web page whose address comes from the launching intent's "url" extra. Both on-screen
 * controls simply close the screen, and with no url the activity closes at once.
 */
package com.bravatix.sv.webviewactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.customizedlibraries.webview.NonLeakingWebView;

public class PushWebViewActivity extends AppbaseActivity {

    AutoSetText pwa_ast_one_btn_box_b1;
    LinearLayout pwa_ll_right_btn;
    NonLeakingWebView pwa_wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_webview_activity);

        pwa_ast_one_btn_box_b1 = findViewById(R.id.pwa_ast_one_btn_box_b1);
        pwa_wv = findViewById(R.id.pwa_wv);
        pwa_ll_right_btn = findViewById(R.id.pwa_ll_right_btn);

        pwa_ast_one_btn_box_b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pwa_ll_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Without a url the web view would stay blank, so the screen finishes instead. The extra
        // is read twice, and both reads return the same string.
        if (getIntent().getStringExtra("url") != null) {
            pwa_wv.loadUrl(getIntent().getStringExtra("url"));
        } else {
            finish();
        }
    }

    /**
     * Both permission callbacks are empty, so a permission result changes nothing on this screen.
     */
    @Override
    public void permissionResult_true(int requestCode) {

    }

    @Override
    public void permissionResult_false(int requestCode) {

    }
}
