/*
 * Rejects a string when it is null, empty, or contains any of three dynamic-link markers.
 */
package com.bravatix.sv.appcommon.comment;

public class CommentChecker {

    public static final String DYNAMIC_LINK_HTTP  = "http://dynlink";
    public static final String DYNAMIC_LINK_HTTPS = "https://dynlink";

    public static boolean isInvalid(final String str) {
        if (str == null || "".equals(str)) {
            return true;
        }
        // Each check lowercases the input first, so an upper-case or mixed-case form of either
        // prefix also matches.
        if (str.toLowerCase().contains(DYNAMIC_LINK_HTTP)) {
            return true;
        }
        if (str.toLowerCase().contains(DYNAMIC_LINK_HTTPS)) {
            return true;
        }
        if (str.toLowerCase().contains("dynlink.example")) {
            return true;
        }
        return false;
    }

}
