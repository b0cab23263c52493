/*
 * Activity subclass with a fixed request code whose two permission-result callbacks do nothing.
 */
package com.bravatix.sv.appcommon.survey;

import com.bravatix.sv.appbase.activity.AppbaseActivity;

public class SurveyPollfishActivity extends AppbaseActivity {public static final int REQUEST_CODE = 3289;@Override public void permissionResult_true(final int requestCode) { }
    @Override public void permissionResult_false(final int requestCode) { }
}
