// Stand-in for the AppNext SDK: the SDK's own preferences file, opened on the running application.
package com.appnext.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static final String FILE_NAME = "appnext_base_prefs";

    public static SharedPreferences getPreferences() {
        return currentApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
