// Stand-in for ExoPlayer 2: nothing is buffered.
package com.google.android.exoplayer2;

public class DefaultLoadControl {

    public DefaultLoadControl() {
    }
}
