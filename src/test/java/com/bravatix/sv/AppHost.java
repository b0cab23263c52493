/*
 * Helpers for tests that drive the app from launch through sign-in under Robolectric. backend
 * starts one StubServer per JVM, and registerMember, startToSignIn and signIn call it themselves
 * before touching the network. nextScreen, follow and runStartedServices turn the activities and
 * services Robolectric has recorded as started into built components. runUntil pumps the main
 * looper between polls so work posted from other threads gets to run. signIn chains everything:
 * wipe stored members, register the account, launch from the splash, fill the form, and return the
 * intent the app starts next.
 */
package com.bravatix.sv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;
import com.bravatix.sv.appbase.amazon.cognito.CognitoHelper;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.language.LanguageService;
import com.bravatix.sv.intro.IntroSplashActivity;
import com.bravatix.sv.member.MemberRealm;
import com.bravatix.sv.member.MemberSigninActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import io.realm.Realm;
import stub.server.StubServer;

/**
 * The host's part for the tests, as a device and its network would do it: the backend stand-in on loopback, the
 * bound services' binders, the main looper run while replies come from network threads.
 */
public final class AppHost {

    /**
     * Shared by every test in the JVM. It is created on the first backend call and never stopped
     * here.
     */
    private static StubServer server;

    private AppHost() {
    }

    /** Starts the backend stand-in once and points the app (and the sign-in and S3 stand-ins) at this machine. */
    public static synchronized StubServer backend() throws IOException {
        if (server == null) {
            // The temp file only reserves a unique path. It is deleted on the next line, so
            // nothing exists at that path when the server starts.
            System.setProperty("stub.cognito.users", Files.createTempFile("users", ".json").toString());
            new File(System.getProperty("stub.cognito.users")).delete();
            System.setProperty("stub.s3.dir", Files.createTempDirectory("s3").toString());
            // Port 0 lets the system pick a free port. getBaseUrl then carries that port to the
            // app's backend property.
            server = new StubServer().start(0);
            System.setProperty(Api.BACKEND_PROPERTY, server.getBaseUrl());
            StubServer.trustLoopbackCertificate();
        }
        return server;
    }

    /** A bound service gets the binder its onBind returns. */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        LanguageService service = Robolectric.setupService(LanguageService.class);
        // Registers that instance's binder, so a bindService from the app connects to this already
        // created service.
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, LanguageService.class), service.onBind(new Intent(app, LanguageService.class)));
    }

    /** Runs the main looper until the supplier gives a value (at most 10 s); null when it never does. */
    public static <T> T runUntil(Supplier<T> value) throws InterruptedException {
        // 200 rounds of 50 ms give the 10-second limit.
        for (int i = 0; i < 200; i++) {
            // Runs all tasks queued on the main thread, including replies that other threads
            // posted there.
            shadowOf(Looper.getMainLooper()).idle();
            T got = value.get();
            if (got != null) {
                return got;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The screen the activity started next, once one is started. */
    public static Intent nextScreen(Activity activity) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so each call sees a later start or
        // null.
        return runUntil(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** Builds each screen the app opens, from this intent on, until one of the wanted class stays open. */
    public static <T extends Activity> T follow(Intent next, Class<T> wanted) throws Exception {
        // Stops after 8 screens, or sooner if a screen starts nothing within the runUntil limit.
        for (int i = 0; i < 8 && next != null; i++) {
            // The intent must name its component explicitly, because the class to build is taken
            // from it.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // A screen of the wanted class that finishes during setup is passed over and followed
            // onward.
            if (wanted.isInstance(screen) && !screen.isFinishing()) {
                return wanted.cast(screen);
            }
            next = nextScreen(screen);
        }
        throw new AssertionError(wanted.getSimpleName() + " did not open");
    }

    /**
     * Runs the services the app has started since the last call, as the device would (create, then onStartCommand), and
     * returns the started intents. Robolectric only records startService.
     */
    public static List<Intent> runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started = new ArrayList<>();
        // Each getNextStartedService call consumes one record, which is what ends the loop.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            started.add(intent);
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Starts with flags 0 and start id 1, as a first start would.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
        return started;
    }

    /** Forgets the members kept on this device, as after a fresh install. */
    public static void clearMembers() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Deletes every MemberRealm row, signed in or not.
            realm.executeTransaction(r -> r.delete(MemberRealm.class));
        }
    }

    /** Registers a member with the sign-in stand-in, with the attributes sign-up gives. */
    public static void registerMember(String username, String email, String password) throws IOException {
        // Ensures the server is running before the pool sends the sign-up.
        backend();
        CognitoUserAttributes attributes = new CognitoUserAttributes();
        attributes.addAttribute("family_name", "N");
        attributes.addAttribute("given_name", username);
        attributes.addAttribute("custom:tag_id", username);
        attributes.addAttribute("gender", "male");
        attributes.addAttribute("email", email);
        attributes.addAttribute("locale", "en-US");
        attributes.addAttribute("zoneinfo", "America/New_York");
        attributes.addAttribute("birthdate", "1900-01-01");
        attributes.addAttribute("custom:user_case", "{}");
        // Fixed JSON that registerMember sends unchanged as a custom attribute.
        attributes.addAttribute("custom:extra_attributes", "{\"po\":1,\"no\":1,\"to\":1,\"pm\":{\"pm1\":2,\"pm2\":{\"US\":1}},\"pp\":1,\"pe\":1}");
        attributes.addAttribute("custom:user_country_code", "US");
        CognitoHelper.getCognitoUserPool(RuntimeEnvironment.getApplication()).signUpInBackground(username, password, attributes, null, new SignUpHandler() {
            @Override public void onSuccess(CognitoUser user, SignUpResult result) { }
            @Override public void onFailure(Exception exception) { throw new AssertionError(exception); }
        });
    }

    /** The start as a new user makes it: the launcher loads the language pack and opens the sign-in screen. */
    public static MemberSigninActivity startToSignIn() throws Exception {
        backend();
        bindServices();
        // setup takes the splash through create, start and resume.
        IntroSplashActivity splash = Robolectric.buildActivity(IntroSplashActivity.class).setup().get();
        Intent next = nextScreen(splash);
        // The intent the splash started is assumed to be the sign-in screen, and its class is not
        // checked.
        return Robolectric.buildActivity(MemberSigninActivity.class, next).setup().get();
    }

    /** Types the e-mail and password into the sign-in form and taps sign-in; the next screen, or null. */
    public static Intent submitSignIn(MemberSigninActivity screen, String email, String password) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.msia_et_email)).setText(email);
        ((EditText) screen.findViewById(R.id.msia_et_password)).setText(password);
        // A real click goes through the screen's listener, as a tap would.
        screen.findViewById(R.id.msia_tv_signin).performClick();
        return nextScreen(screen);
    }

    /** From the launcher through sign-in: the screen the app opens for the signed-in member. */
    public static Intent signIn(String username, String email, String password) throws Exception {
        // The stored member rows are wiped before registering, so each run starts with none.
        clearMembers();
        registerMember(username, email, password);
        return submitSignIn(startToSignIn(), email, password);
    }
}
