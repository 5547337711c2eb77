/*
 * Hosts the contestant list fragment in the single-pane layout and records a screen view each time
 * the activity is created.
 */
package com.obrarel.toughenough.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrarel.toughenough.android.io.util.AnalyticsHelper;
import com.obrarel.toughenough.android.ui.fragment.ContestantsFragment;

/**
 * The paged list of contestants.
 */
public class ContestantsActivity extends AbsBaseActivity {

    public static Intent getInstance(Context context) {
        return new Intent(context, ContestantsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSinglePaneContent(savedInstanceState, ContestantsFragment.getInstance());
        // Runs on every creation, rotation included, so each one counts as a screen view.
        AnalyticsHelper.getInstance().trackScreen(AnalyticsHelper.SCREEN_CONTESTANTS);
    }
}
