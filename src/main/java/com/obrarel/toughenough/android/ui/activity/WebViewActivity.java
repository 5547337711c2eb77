/*
 * Hosts one WebViewFragment that loads a URL passed as an intent extra and shows the title extra
 * on the action bar. getInstance builds the launch intent that onCreate reads. onCreate adds a new
 * fragment on first creation and otherwise finds the one the fragment manager restored. Either way
 * it keeps that fragment in mFragment, so onKeyDown can send the back key into the page history
 * before the default key handling.
 */
package com.obrarel.toughenough.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.io.util.AnalyticsHelper;
import com.obrarel.toughenough.android.ui.fragment.WebViewFragment;

public class WebViewActivity extends AbsBaseActivity {
    private static final String EXTRA_TITLE = "wwe_title";
    private static final String EXTRA_URL = "wwe_url";

    /**
     * Set in both branches of onCreate and null-checked in onKeyDown before use.
     */
    private WebViewFragment mFragment;

    /**
     * The URL goes to the fragment and the title to the action bar; both are read back in
     * onCreate.
     */
    public static Intent getInstance(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlepane);

        getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager holds the restored fragment.
        if (savedInstanceState == null) {
            mFragment = WebViewFragment.getInstance(getIntent().getStringExtra(EXTRA_URL));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment).commit();
        } else {
            mFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        AnalyticsHelper.getInstance().trackScreen("Web View");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up calls onBackPressed directly rather than going through the key path, so the
                // canGoBack check in onKeyDown is not applied here.
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key steps back in the page history while the fragment has one, and otherwise
        // falls to the default handling. For example, after one followed link, the first back
        // returns to the start page and the second reaches super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mFragment != null && mFragment.canGoBack()) {
            mFragment.back();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
