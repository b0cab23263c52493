// Stand-in for ExoPlayer 2: nothing is measured.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {

    public DefaultBandwidthMeter() {
    }
}
