/*
 * The three states map to the strings "-1", "0" and "1" that CMPStorage writes, so the order of
 * the constants does not affect what is stored.
 */
package com.bravatix.sv.appcommon.gdpr.cmpconsenttool.model;

/**
 * IAB "subject to GDPR" flag, with the value stored under IABConsent_SubjectToGDPR.
 */
public enum SubjectToGdpr {
    CMPGDPRUnknown("-1"),
    CMPGDPRDisabled("0"),
    CMPGDPREnabled("1");

    private final String value;

    SubjectToGdpr(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
