// Stand-in for Play services' ProviderInstaller: nothing to install; the JVM's own security providers are used.
package com.google.android.gms.security;

import android.content.Context;

public class ProviderInstaller {

    /**
     * Never throws, unlike the real one.
     */
    public static void installIfNeeded(Context context) {
    }
}
