/*
 * Plays a single video passed in the intent. The VideoView starts when it is prepared, and
 * analytics events are sent on start and on completion. For a live video, a ping is sent every 30
 * seconds while the screen is resumed. Each response either stops playback and closes the screen,
 * or schedules the next ping. onPause stops the timer and cancels any ping in flight, so nothing
 * is scheduled again in the background.
 */
package com.obrarel.toughenough.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.io.api.WWEToughApi;
import com.obrarel.toughenough.android.io.model.Ping;
import com.obrarel.toughenough.android.io.model.Video;
import com.obrarel.toughenough.android.io.util.AnalyticsHelper;

/**
 * Plays one video, its HLS stream when it has one, titled with its gallery's title. Start and
 * completion are tracked. A live video polls the status ping while on screen and stops, closing
 * the player, when the ping says stopPlayback.
 */
public class VideoPlayerActivity extends AbsBaseActivity {
    private static final String EXTRA_VIDEO = "wwe_video";
    private static final String EXTRA_LIVE = "wwe_live";
    /**
     * 30 seconds between a response or error and the next ping.
     */
    private static final long PING_INTERVAL_MILLIS = 30 * 1000;

    private final Handler mHandler = new Handler();
    private VideoView mVideoView;
    private Video mVideo;
    private boolean mLive;
    /**
     * Kept so that onPause can cancel a request still in flight.
     */
    private Request<?> mPingRequest;

    private final Runnable mPing = new Runnable() {
        @Override
        public void run() {
            // Each run sends one request, and the next run is scheduled only from its callbacks,
            // so at most one ping is pending at a time.
            mPingRequest = WWEToughApi.getInstance().getPlaybackStatus(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Gson gives null for an empty body, and that case counts as keep playing.
                    Ping ping = new Gson().fromJson(response, Ping.class);
                    if (ping != null && ping.stopPlayback()) {
                        mVideoView.stopPlayback();
                        // Closing the activity after stopping the stream ends playback for the
                        // user.
                        finish();
                    } else {
                        mHandler.postDelayed(mPing, PING_INTERVAL_MILLIS);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed ping keeps polling at the same interval instead of stopping the
                    // video.
                    mHandler.postDelayed(mPing, PING_INTERVAL_MILLIS);
                }
            });
        }
    };

    public static Intent getInstance(Context context, Video video, boolean live) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO, video);
        intent.putExtra(EXTRA_LIVE, live);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // The video extra must be present, because its gallery title is read right away.
        mVideo = getIntent().getParcelableExtra(EXTRA_VIDEO);
        mLive = getIntent().getBooleanExtra(EXTRA_LIVE, false);
        getSupportActionBar().setTitle(mVideo.getGalleryTitle());

        mVideoView = (VideoView) findViewById(R.id.video_player);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mVideoView.start();
                trackVideo(AnalyticsHelper.ACTION_VIDEO_START);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                trackVideo(AnalyticsHelper.ACTION_VIDEO_END);
            }
        });
        // The HLS stream is used when there is one. Otherwise the progressive download URL is
        // used.
        String url = mVideo.getHlsUrl() != null ? mVideo.getHlsUrl() : mVideo.getProgressiveDownloadUrl();
        mVideoView.setVideoURI(Uri.parse(url));
        // The player records the videos playlist screen view, not a screen of its own.
        AnalyticsHelper.getInstance().trackScreen(AnalyticsHelper.SCREEN_VIDEOS_PLAYLIST);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLive) {
            // The first ping is sent one interval after each resume, not at once.
            mHandler.postDelayed(mPing, PING_INTERVAL_MILLIS);
        }
    }

    @Override
    protected void onPause() {
        // Removing the callback stops a ping that is only scheduled. Cancelling the request stops
        // its callbacks, so a response cannot schedule a new ping after pause.
        mHandler.removeCallbacks(mPing);
        if (mPingRequest != null) {
            mPingRequest.cancel();
        }
        super.onPause();
    }

    /**
     * Labelled with the video's caption, or its gallery's title when it has none.
     */
    private void trackVideo(String action) {
        // For example, a video with a null caption in a gallery titled "Week 1" is tracked with
        // the label "Week 1".
        String label = mVideo.getCaption() != null ? mVideo.getCaption() : mVideo.getGalleryTitle();
        AnalyticsHelper.getInstance().trackEvent(AnalyticsHelper.SCREEN_VIDEOS_PLAYLIST, label, action);
    }
}
