/*
 * Writes Android log entries at five levels, each with three overloads (message, message with
 * throwable, throwable alone), all under one fixed tag. Every method first compares OPERATION.mode
 * with OPERATION.MODE.DEVELOPE and returns without logging in any other mode. The caller still
 * builds its message string before the call, so string concatenation in arguments happens in every
 * mode.
 */
package androidbase.log;

import android.util.Log;

import androidbase.constant.OPERATION;

public class LOG {
    /**
     * Shared tag for every entry; the spaces around the text are part of the tag, so a logcat
     * filter must match them exactly.
     */
    final static String TAG = " LOG ";

    public static void d(String msg) {
        if (OPERATION.MODE.DEVELOPE != OPERATION.mode) return;
        Log.d(TAG, msg);
    }
    public static void d(String msg, Throwable tr) {
        if (OPERATION.MODE.DEVELOPE != OPERATION.mode) return;
        Log.d(TAG, msg, tr);
    }
    public static void d(Throwable tr) {
        if (OPERATION.MODE.DEVELOPE != OPERATION.mode) return;
        // The throwable-only overloads of each level pass the fixed text "NO MSG" as the message,
        // since these Log calls take a message before the throwable.
        Log.d(TAG, "NO MSG", tr);
    }
    public static void e(String msg) {
        if (OPERATION.MODE.DEVELOPE != OPERATION.mode) return;
        Log.e(TAG, msg);
    }
    public static void e(String msg, Throwable tr) {
        if (OPERATION.MODE.DEVELOPE != OPERATION.mode) return;
        Log.e(TAG, msg, tr);
    }
    public static void e(Throwable tr) {
        if (OPERATION.MODE.DEVELOPE != OPERATION.mode) return;
        Log.e(TAG, "NO MSG", tr);
    }
    public static void i(String msg) {
        if (OPERATION.MODE.DEVELOPE != OPERATION.mode) return;
        Log.i(TAG, msg);
    }
    public static void i(String msg, Throwable tr) {
        if (OPERATION.MODE.DEVELOPE != OPERATION.mode) return;
        Log.i(TAG, msg, tr);
    }
    public static void i(Throwable tr) {
        if (OPERATION.MODE.DEVELOPE != OPERATION.mode) return;
        Log.i(TAG, "NO MSG", tr);
    }
    public static void v(String msg) {
        if (OPERATION.MODE.DEVELOPE != OPERATION.mode) return;
        Log.v(TAG, msg);
    }
    public static void v(String msg, Throwable tr) {
        if (OPERATION.MODE.DEVELOPE != OPERATION.mode) return;
        Log.v(TAG, msg, tr);
    }
    public static void v(Throwable tr) {
        if (OPERATION.MODE.DEVELOPE != OPERATION.mode) return;
        Log.v(TAG, "NO MSG", tr);
    }
    public static void w(String msg) {
        if (OPERATION.MODE.DEVELOPE != OPERATION.mode) return;
        Log.w(TAG, msg);
    }
    public static void w(String msg, Throwable tr) {
        if (OPERATION.MODE.DEVELOPE != OPERATION.mode) return;
        Log.w(TAG, msg, tr);
    }
    public static void w(Throwable tr) {
        if (OPERATION.MODE.DEVELOPE != OPERATION.mode) return;
        Log.w(TAG, "NO MSG", tr);
    }
}
