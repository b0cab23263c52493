// Stand-in for the Amazon Mobile Ads SDK: an ad object handed to the listener.
package com.amazon.device.ads;

public interface Ad {
}
