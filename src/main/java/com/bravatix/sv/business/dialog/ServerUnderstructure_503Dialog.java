/*
 * Shows a dialog telling the user the server is under maintenance, and its only way out is closing
 * the app. Like the forced-update dialog, it broadcasts on construction, picks its layout by which
 * strings are null, and clicks its own button from onStop. Here the button only finishes the app's
 * activities; it opens nothing.
 */
package com.bravatix.sv.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;

public class ServerUnderstructure_503Dialog extends Dialog {
    private Context context;
    private final String TITLE;
    private final String MESSAGE;
    private final String BUTTON;

    /**
     * It broadcasts when constructed, with this class's canonical name as the extra key set to
     * true.
     */
    public ServerUnderstructure_503Dialog(Context context, String title, String message, String button) {
        super(context);
        this.context = context;
        this.TITLE = title;
        this.MESSAGE = message;
        this.BUTTON = button;

        context.sendBroadcast(new Intent(AppbaseActivity.AppbaseActivityBR.class.getCanonicalName()).putExtra(ServerUnderstructure_503Dialog.class.getCanonicalName(), true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_understructure_503_dialog);
        setCancelable(false);

        // A null title or a null message hides that view and the splitter. Both null shows "null"
        // in both views.
        if(TITLE == null && MESSAGE != null) {
            findViewById(R.id.su5d_v_spliter).setVisibility(View.GONE);
            findViewById(R.id.su5d_ast_title).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.su5d_ast_message)).setText(MESSAGE);
        }
        else if(TITLE != null && MESSAGE == null) {
            findViewById(R.id.su5d_v_spliter).setVisibility(View.GONE);
            findViewById(R.id.su5d_ast_message).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.su5d_ast_title)).setText(TITLE);
        }
        else {
            ((TextView) findViewById(R.id.su5d_ast_title)).setText(TITLE + "");
            ((TextView) findViewById(R.id.su5d_ast_message)).setText(MESSAGE + "");
        }

        if(BUTTON == null)
            SRMapper.instance.set(findViewById(R.id.su5d_ast_btn), R.string.SUIN0007);
        else
            ((TextView) findViewById(R.id.su5d_ast_btn)).setText(BUTTON);

        findViewById(R.id.su5d_ast_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoClickHandler != null)
                    autoClickHandler.removeCallbacks(autoClickRunnable);

                // Here the listener stays attached, so the click made by onStop during cancel()
                // runs this body once more before the outer call continues.
                cancel();

                ((Activity) context).setResult(Activity.RESULT_CANCELED);
                ActivityCompat.finishAffinity( (Activity) context );
            }
        });
    }

    /**
     * Clicking from onStop makes the dialog ending by any route finish the app's activities as
     * well.
     */
    @Override
    protected void onStop() {
        super.onStop();

        findViewById(R.id.su5d_ast_btn).performClick();
    }


    private Handler autoClickHandler = new Handler();

    private Runnable autoClickRunnable = new Runnable() {
        @Override
        public void run() {
            findViewById(R.id.su5d_ast_btn).performClick();
        }
    };
}
