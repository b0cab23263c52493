/*
 * Shows a dialog that blocks the app until the user goes to update it. The constructor announces
 * the dialog by broadcast, and onCreate fills the title, message and button from the given
 * strings. The button's listener closes the dialog, finishes the app's activities and opens the
 * app's store page. Because onStop also clicks the button, the dialog ending by any route leads
 * down that same path, and setCancelable(false) keeps Back from closing it.
 */
package com.bravatix.sv.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;

public class ForcedUpdate_505Dialog extends Dialog {
    private Context context;
    private final String TITLE;
    private final String MESSAGE;
    private final String BUTTON;

    /**
     * The broadcast goes out when the dialog is built, not when it is shown. Its action is
     * AppbaseActivityBR's canonical name, and its extra, keyed by this class's canonical name, is
     * true.
     */
    public ForcedUpdate_505Dialog(Context context, String title, String message, String button) {
        super(context);
        this.context = context;
        this.TITLE = title;
        this.MESSAGE = message;
        this.BUTTON = button;

        context.sendBroadcast(new Intent(AppbaseActivity.AppbaseActivityBR.class.getCanonicalName()).putExtra(ForcedUpdate_505Dialog.class.getCanonicalName(), true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forced_update_505_dialog);
        setCancelable(false);

        // A null title hides the title and splitter, and a null message hides the message and
        // splitter. When both are set or both are null, both views are shown, and a null becomes
        // the text "null", since null + "" yields "null".
        if(TITLE == null && MESSAGE != null) {
            findViewById(R.id.fu5d_v_spliter).setVisibility(View.GONE);
            findViewById(R.id.fu5d_ast_title).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.fu5d_ast_message)).setText(MESSAGE);
        }
        else if(TITLE != null && MESSAGE == null) {
            findViewById(R.id.fu5d_v_spliter).setVisibility(View.GONE);
            findViewById(R.id.fu5d_ast_message).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.fu5d_ast_title)).setText(TITLE);
        }
        else {
            ((TextView) findViewById(R.id.fu5d_ast_title)).setText(TITLE + "");
            ((TextView) findViewById(R.id.fu5d_ast_message)).setText(MESSAGE + "");
        }

        // With no button text given, the label comes from SUIN0007 through SRMapper.
        if(BUTTON == null)
            SRMapper.instance.set(findViewById(R.id.fu5d_ast_btn), R.string.SUIN0007);
        else
            ((TextView) findViewById(R.id.fu5d_ast_btn)).setText(BUTTON);

        findViewById(R.id.fu5d_ast_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoClickHandler != null)
                    autoClickHandler.removeCallbacks(autoClickRunnable);

                // cancel() runs onStop, which clicks again: without a listener then, the store
                // opens once.
                v.setOnClickListener(null);
                cancel();

                goGoogleStore();
            }
        });
    }

    /**
     * Every activity in the affinity is finished before the store starts, so no app screen stays
     * behind it. FLAG_ACTIVITY_NEW_TASK puts the store in a task of its own.
     */
    private void goGoogleStore() {
        ((Activity) context).setResult(Activity.RESULT_CANCELED);
        ActivityCompat.finishAffinity( (Activity) context );

        final String appPackageName = context.getPackageName();
        // The market: scheme is tried first. If no app handles it, the ActivityNotFoundException
        // leads to the https page with the same id: package p gives details?id=p.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        findViewById(R.id.fu5d_ast_btn).performClick();
    }


    /**
     * The handler uses the Looper of the thread that builds the dialog, and the listener removes
     * any queued autoClickRunnable from it.
     */
    private Handler autoClickHandler = new Handler();

    private Runnable autoClickRunnable = new Runnable() {
        @Override
        public void run() {
            findViewById(R.id.fu5d_ast_btn).performClick();
        }
    };
}
