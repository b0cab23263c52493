/*
 * Wraps the platform VideoView so that each start or pause call, after the base class has acted,
 * is reported to one optional listener. The listener sits in a single field, is replaced by each
 * setListener call and may be null, in which case the calls still work but nothing is reported.
 */
package com.appnext.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public final class PlaybackVideoView extends VideoView {
    private PlaybackListener listener;

    public PlaybackVideoView(Context context) {
        super(context);
    }

    public PlaybackVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlaybackVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public final void pause() {
        // The base pause runs first, so the listener is told only after the view has already been
        // paused.
        super.pause();
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public final void start() {
        super.start();
        if (listener != null) {
            listener.onPlay();
        }
    }

    public interface PlaybackListener {
        void onPause();

        void onPlay();
    }
}
