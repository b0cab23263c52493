/*
 * An AppbaseActivity subclass with no content of its own; both permission callbacks ignore the
 * request code.
 */
package com.bravatix.sv.intro;

import com.bravatix.sv.appbase.activity.AppbaseActivity;

/**
 * Onboarding screen. Only AppbaseActivity's instanceof checks name it and nothing starts it, so it
 * holds no screen of its own.
 */
public class IntroOnboardingActivity extends AppbaseActivity {

    @Override
    public void permissionResult_true(int requestCode) { }

    @Override
    public void permissionResult_false(int requestCode) { }
}
