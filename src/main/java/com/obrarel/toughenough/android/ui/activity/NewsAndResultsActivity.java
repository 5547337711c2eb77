/*
 * Hosts the news and results list in the single-pane layout and records a screen view each time
 * the activity is created.
 */
package com.obrarel.toughenough.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrarel.toughenough.android.io.util.AnalyticsHelper;
import com.obrarel.toughenough.android.ui.fragment.NewsAndResultsFragment;

/**
 * The paged list of news and results articles.
 */
public class NewsAndResultsActivity extends AbsBaseActivity {

    public static Intent getInstance(Context context) {
        return new Intent(context, NewsAndResultsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation, and the base class takes care of restore.
        setSinglePaneContent(savedInstanceState, NewsAndResultsFragment.getInstance());
        AnalyticsHelper.getInstance().trackScreen(AnalyticsHelper.SCREEN_NEWS_RESULTS);
    }
}
