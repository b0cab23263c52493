// Stand-in for the MoPub SDK: keeps the user's consent choice.
package com.mopub.common.privacy;

public class PersonalInfoManager {
    private volatile boolean consentGranted;

    public void grantConsent() {
        consentGranted = true;
    }

    public void revokeConsent() {
        consentGranted = false;
    }
}
