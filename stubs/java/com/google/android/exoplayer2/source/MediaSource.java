// Stand-in for ExoPlayer 2's media sources: a source only knows the address of its media.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    /**
     * getUri is not part of the real MediaSource interface.
     */
    Uri getUri();
}
