// Stand-in for ExoPlayer 2: wraps a source that would play in a loop; its Uri is the wrapped source's.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public class LoopingMediaSource implements MediaSource {

    private final MediaSource child;

    public LoopingMediaSource(MediaSource child) {
        this.child = child;
    }

    @Override
    public Uri getUri() {
        return child.getUri();
    }
}
