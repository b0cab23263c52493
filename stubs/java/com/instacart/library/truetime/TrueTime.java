// Stand-in for Instacart's TrueTime: the host clock stands in for the time server, so initialize()
// asks no server and now() is the host's current time.
package com.instacart.library.truetime;

import android.content.Context;

import java.io.IOException;
import java.util.Date;

public class TrueTime {

    private static volatile boolean initialized;

    private TrueTime() {
    }

    public static TrueTime build() {
        return new TrueTime();
    }

    public TrueTime withSharedPreferences(Context context) {
        return this;
    }

    /**
     * The host is ignored here; the real TrueTime queries this NTP host in initialize() and throws
     * IOException when it cannot reach it.
     */
    public TrueTime withNtpHost(String host) {
        return this;
    }

    public TrueTime withLoggingEnabled(boolean enabled) {
        return this;
    }

    public TrueTime withConnectionTimeout(int timeoutMillis) {
        return this;
    }

    public void initialize() throws IOException {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Throws IllegalStateException before initialize(). */
    public static Date now() {
        if (!initialized) {
            throw new IllegalStateException("TrueTime is not initialized");
        }
        return new Date();
    }
}
