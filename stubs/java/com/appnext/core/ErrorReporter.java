// Stand-in for the AppNext SDK: reports an internal error; here it is logged.
package com.appnext.core;

import android.util.Log;

public class ErrorReporter {
    public static void report(Throwable throwable) {
        Log.w("AppnextErrorReporter", throwable);
    }
}
