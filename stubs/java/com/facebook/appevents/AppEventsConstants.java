// Stand-in for the Facebook SDK's app event names and parameter names (plain strings).
package com.facebook.appevents;

public class AppEventsConstants {

    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
    public static final String EVENT_PARAM_REGISTRATION_METHOD = "fb_registration_method";
}
