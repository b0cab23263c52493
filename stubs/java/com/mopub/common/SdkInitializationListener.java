// Stand-in for the MoPub SDK: called when initializeSdk has finished.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
