/*
 * Drives the real launch path without assertions. The backend address is published through a
 * system property and LanguageService is made bindable. From the splash screen, each Intent a
 * screen starts builds the next screen, and each screen reached has its visible texts printed and
 * one PNG written.
 */
package com.bravatix.sv.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.language.LanguageService;
import com.bravatix.sv.intro.IntroSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.StubServer;

/**
 * The start (README): the host's part. Starts the backend stand-in, then App and the launcher under Robolectric,
 * follows the screens the app opens for a new user, prints what each shows and saves a PNG of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer().start(0);
        System.setProperty(Api.BACKEND_PROPERTY, server.getBaseUrl());
        StubServer.trustLoopbackCertificate();
        System.out.println("backend stand-in at " + server.getBaseUrl());

        Application app = RuntimeEnvironment.getApplication();
        // Registering the binder of a Robolectric-created LanguageService for its ComponentName
        // makes the app's bindService calls connect to that instance.
        LanguageService service = Robolectric.setupService(LanguageService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, LanguageService.class), service.onBind(new Intent(app, LanguageService.class)));

        Activity screen = Robolectric.buildActivity(IntroSplashActivity.class).setup().get();
        // At most five screens, starting with the splash; the loop stops early when a screen
        // starts nothing.
        for (int i = 0; i < 5 && screen != null; i++) {
            Intent next = null;
            // Up to 100 rounds of idling the main looper and checking for a started activity, with
            // 50 ms sleeps between, give each screen about 5 seconds; the sleeps leave time for
            // work off the main thread.
            for (int wait = 0; wait < 100 && next == null; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
                if (next == null) Thread.sleep(50);
            }
            // Called before the break, so the last screen reached is also printed and saved.
            show(screen, i);
            if (next == null) break;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        server.stop();
    }

    private static void show(Activity screen, int index) throws Exception {
        View root = screen.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== screen " + index + ": " + screen.getClass().getSimpleName() + text);
        // Lays the decor view out at exactly 480×800, the size of the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + index + "-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so quality 100 has no effect; the target directory must already
            // exist or the stream fails to open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }

    private static void collect(View view, StringBuilder text) {
        // An invisible or gone view is skipped with its whole subtree; visible non-empty TextViews
        // are appended depth first, in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n   | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
