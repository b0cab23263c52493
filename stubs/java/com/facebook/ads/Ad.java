// Stand-in for the Facebook Audience Network SDK: an ad object handed to the listeners.
package com.facebook.ads;

public interface Ad {
    boolean isAdInvalidated();
}
