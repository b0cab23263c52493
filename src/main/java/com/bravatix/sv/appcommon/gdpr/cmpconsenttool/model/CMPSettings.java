/*
 * Serializable, mutable holder for three consent values: a SubjectToGdpr setting, a consent tool
 * URL and a consent string. The constructor sets all three together, and each one can then be read
 * or replaced on its own through its getter and setter.
 */
package com.bravatix.sv.appcommon.gdpr.cmpconsenttool.model;

import java.io.Serializable;

/**
 * consentToolUrl : CMP URL
 * consentString : 사용자 설정
 */

public class CMPSettings implements Serializable {

    private SubjectToGdpr subjectToGdpr;
    private String consentToolUrl;
    private String consentString;
    

    /**
     * Arguments are stored as given, with no null or format checks.
     */
    public CMPSettings(SubjectToGdpr subjectToGdpr, String consentToolUrl, String consentString) {
        this.subjectToGdpr = subjectToGdpr;
        this.consentToolUrl = consentToolUrl;
        this.consentString = consentString;
    }

    public SubjectToGdpr getSubjectToGdpr() {
        return subjectToGdpr;
    }

    public void setSubjectToGdpr(SubjectToGdpr subjectToGdpr) {
        this.subjectToGdpr = subjectToGdpr;
    }

    public String getConsentToolUrl() {
        return consentToolUrl;
    }

    public void setConsentToolUrl(String consentToolUrl) {
        this.consentToolUrl = consentToolUrl;
    }

    public String getConsentString() {
        return consentString;
    }

    public void setConsentString(String consentString) {
        this.consentString = consentString;
    }
}
