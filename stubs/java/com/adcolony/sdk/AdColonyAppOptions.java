// Stand-in for the AdColony SDK: app options passed to configure.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    private String userId;
    private String gdprConsentString;
    private boolean gdprRequired;

    public AdColonyAppOptions setUserID(String userId) {
        this.userId = userId;
        return this;
    }

    public AdColonyAppOptions setGDPRConsentString(String consentString) {
        this.gdprConsentString = consentString;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        this.gdprRequired = required;
        return this;
    }

    public String getGDPRConsentString() {
        return gdprConsentString;
    }

    public boolean getGDPRRequired() {
        return gdprRequired;
    }
}
