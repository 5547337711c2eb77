/*
 * Hosts the social feed fragment in the single-pane layout and records a screen view each time the
 * activity is created.
 */
package com.obrarel.toughenough.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrarel.toughenough.android.io.util.AnalyticsHelper;
import com.obrarel.toughenough.android.ui.fragment.SocialFragment;

/**
 * The social feed, with its filter spinner in the action bar.
 */
public class SocialActivity extends AbsBaseActivity {

    public static Intent getInstance(Context context) {
        return new Intent(context, SocialActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feed fragment, not this activity, puts its filter spinner into the action bar.
        setSinglePaneContent(savedInstanceState, SocialFragment.getInstance());
        AnalyticsHelper.getInstance().trackScreen(AnalyticsHelper.SCREEN_SOCIAL);
    }
}
