package com.bravatix.sv.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.intro.IntroSplashActivity;

/**
 * Modal dialog shown on a 499 response. Its only way out closes every activity of the task and
 * restarts the app from the splash screen.
 */
public class ForcedSignout_499Dialog extends Dialog {
    private Context context;

    public ForcedSignout_499Dialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forced_signout_499_dialog);
        // Not cancelable, so back and outside touches cannot dismiss it. The button is the only
        // exit.
        setCancelable(false);

        SRMapper.instance.set(findViewById(R.id.fs4d_ast_message), R.string.STAB0592);

        SRMapper.instance.set(findViewById(R.id.fs4d_ast_btn), R.string.SUIN0007);
        findViewById(R.id.fs4d_ast_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoClickHandler != null)
                    autoClickHandler.removeCallbacks(autoClickRunnable);

                // Dismisses the dialog before the activity is finished, so the window is not left
                // attached to a finishing activity. cancel() runs onStop, which clicks again:
                // without a listener then, the splash starts once.
                v.setOnClickListener(null);
                cancel();

                ((Activity) context).setResult(Activity.RESULT_CANCELED);
                ((Activity) context).finishAffinity();

                // Restart the app from the splash screen in a fresh task
                context.startActivity(
                        new Intent(context, IntroSplashActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                );
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the dialog (for example by going home) still forces the sign-out, so the user
        // cannot return to the old session. Requires the context to be an Activity, as the click
        // handler casts it.
        findViewById(R.id.fs4d_ast_btn).performClick();
    }


    /**
     * Nothing posts autoClickRunnable here, so the removeCallbacks calls in the click handlers
     * only matter once something schedules it.
     */
    private Handler autoClickHandler = new Handler();

    private Runnable autoClickRunnable = new Runnable() {
        @Override
        public void run() {
            findViewById(R.id.fs4d_ast_btn).performClick();
        }
    };
}
