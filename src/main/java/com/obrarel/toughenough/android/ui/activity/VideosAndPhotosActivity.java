/*
 * Shows the paged list of photo galleries and video playlists. onCreate puts a
 * VideosAndPhotosFragment in the single pane, passing along the saved state, and records a screen
 * view with AnalyticsHelper.
 */
package com.obrarel.toughenough.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrarel.toughenough.android.io.util.AnalyticsHelper;
import com.obrarel.toughenough.android.ui.fragment.VideosAndPhotosFragment;

/**
 * The paged list of photo galleries and video playlists.
 */
public class VideosAndPhotosActivity extends AbsBaseActivity {

    /**
     * Returns an explicit intent for this activity with no extras.
     */
    public static Intent getInstance(Context context) {
        return new Intent(context, VideosAndPhotosActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSinglePaneContent(savedInstanceState, VideosAndPhotosFragment.getInstance());
        AnalyticsHelper.getInstance().trackScreen(AnalyticsHelper.SCREEN_VIDEOS_PHOTOS);
    }
}
