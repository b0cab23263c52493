/*
 * A screen with no UI of its own: it starts the intro again in a fresh task and closes itself at
 * once.
 */
package com.bravatix.sv.restart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravatix.sv.intro.IntroBlankActivity;

/**
 * Fallback of restartApp: relaunches the app through IntroBlankActivity in a new, cleared task.
 */
public class RestartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // CLEAR_TASK only takes effect together with NEW_TASK. Together they drop every activity
        // of the old task before the intro opens.
        startActivity(new Intent(this, IntroBlankActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
