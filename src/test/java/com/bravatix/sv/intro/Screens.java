package com.bravatix.sv.intro;

import android.app.Activity;
import android.content.Intent;

import com.bravatix.sv.AppHost;

import org.robolectric.Robolectric;

/** Follows the screens the app opens, as a user sees them one after another. */
final class Screens {

    private Screens() {
    }

    /** Builds each screen the app opens, from this intent on, until one of the wanted class stays open. */
    static <T extends Activity> T follow(Intent next, Class<T> wanted) throws Exception {
        for (int i = 0; i < 8 && next != null; i++) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            if (wanted.isInstance(screen) && !screen.isFinishing()) {
                return wanted.cast(screen);
            }
            next = AppHost.nextScreen(screen);
        }
        throw new AssertionError(wanted.getSimpleName() + " did not open");
    }
}
