/*
 * Has no layout and never stays on screen. Each onCreate either just finishes, when the static
 * isFinishApp is set, or starts IntroSplashActivity and then finishes.
 */
package com.bravatix.sv.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Restart trampoline: AppbaseActivity.restartApp starts it in a new, cleared task. It closes the
 * app when finishApp set isFinishApp, else it starts the splash again.
 */
public class IntroBlankActivity extends Activity {

    public static boolean isFinishApp = false;
    /**
     * One-shot flag read and reset by HomeActivity.onResume, which then opens the menu.
     */
    public static boolean is200_putUserCashInvitedLossMine = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishApp) {
            // Reset before finishing, so the next start of this activity goes to the splash again.
            isFinishApp = false;
            finish();
            return;
        }

        startActivity(new Intent(this, IntroSplashActivity.class));
        finish();
    }
}
