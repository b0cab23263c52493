/*
 * Declares one no-argument callback for reacting to a closed web view.
 */
package com.bravatix.sv.appcommon.gdpr.cmpconsenttool.callbacks;

public interface OnCloseCallback {
    void onWebViewClosed();
}
