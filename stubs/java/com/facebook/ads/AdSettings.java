// Stand-in for the Facebook Audience Network SDK: global settings; they are only recorded.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {
    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE
    }

    private static final List<String> testDevices = new ArrayList<>();
    private static IntegrationErrorMode integrationErrorMode;

    /**
     * Unlike the Audience Network SDK, listing a device here brings it no test ads.
     */
    public static synchronized void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
        integrationErrorMode = mode;
    }
}
