/*
 * A full-screen player for one entry of a tutorial video list. onCreate rebuilds the list from
 * numbered intent extras, creates one ExoPlayer and one data source factory, and plays the entry
 * at "position". The prev and next labels call play with the neighbouring index. play updates the
 * shared position, swaps the media source and hides any button that would leave the list. onPause
 * and onResume toggle playback, and onDestroy releases the player.
 */
package com.bravatix.sv.tutorial;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;

import java.util.ArrayList;

/**
 * Plays the tapped tutorial video (extra "position" in the list sent as
 * TutorialVideoDT.class.getCanonicalName() + 0, 1, ...); previous and next move through the list.
 */
public class TutorialVideoViewActivity extends AppbaseActivity {

    /**
     * Filled once in onCreate and never changed afterwards. play indexes into it directly, so the
     * intent must carry at least one video.
     */
    private final ArrayList<TutorialVideoDT> videoList = new ArrayList<>();
    /**
     * The index currently shown. It is written only by play, and the prev and next handlers read
     * it when tapped.
     */
    private int position;
    /**
     * Created in onCreate and released in onDestroy. Each play call reuses it rather than building
     * a new player.
     */
    private SimpleExoPlayer player;
    /**
     * Shared by every media source that play creates, so all videos load with the same user agent
     * and bandwidth meter.
     */
    private DefaultDataSourceFactory dataSourceFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_video_view_activity);
        defineHead();
        setHeadLeftImage(R.drawable.arrow_back_bk);
        setHeadLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The sender gives no count: the list ends at the first missing index.
        for (int i = 0; null != getIntent().getSerializableExtra(TutorialVideoDT.class.getCanonicalName() + i); i++) {
            videoList.add((TutorialVideoDT) getIntent().getSerializableExtra(TutorialVideoDT.class.getCanonicalName() + i));
        }
        // Defaults to 0. It must be within the list, because play does not clamp it.
        position = getIntent().getIntExtra("position", 0);

        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this),
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory()), new DefaultLoadControl());
        ((PlayerView) findViewById(R.id.tvva_pv)).setPlayer(player);
        // The user agent string is built from the app's package name.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()), new DefaultBandwidthMeter());

        SRMapper.instance.set(findViewById(R.id.tvva_tv_prev), R.string.SXTU0001);
        SRMapper.instance.set(findViewById(R.id.tvva_tv_next), R.string.SXTU0002);
        findViewById(R.id.tvva_tv_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never goes below 0 in practice, because play makes this label invisible on the
                // first video.
                play(position - 1);
            }
        });
        findViewById(R.id.tvva_tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never passes the last index, because play hides this label on the final video.
                play(position + 1);
            }
        });

        play(position);
    }

    /**
     * Loads and starts the video at index. Callers must pass a valid index: videoList.get throws
     * otherwise.
     */
    private void play(int index) {
        position = index;
        TutorialVideoDT dt = videoList.get(index);
        // The title is the name of a string resource, as in the tutorial list.
        setHeadTitle(getResources().getIdentifier(dt.getTitle(), "string", getPackageName()));

        // Preparing with a new source replaces whatever was playing, so switching videos needs no
        // stop call first.
        player.prepare(new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(dt.getUrl())));
        player.setPlayWhenReady(true);

        // INVISIBLE rather than GONE keeps the label's space, so the other label does not shift.
        // For example, with three videos and index 0, only next shows; with index 2, only prev
        // shows.
        findViewById(R.id.tvva_tv_prev).setVisibility(0 < index ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.tvva_tv_next).setVisibility(index < videoList.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses without releasing, so onResume continues from the same point.
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        // Releases the player before super.onDestroy, freeing its decoders and threads once the
        // screen goes away.
        player.release();
        super.onDestroy();
    }

    @Override
    public void permissionResult_true(int requestCode) {

    }

    @Override
    public void permissionResult_false(int requestCode) {

    }
}
