package com.obrarel.toughenough.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.io.util.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of every screen: the Calligraphy context gives all text the default font, and the action
 * bar carries the global share item, which shares the app's store page.
 */
public abstract class AbsBaseActivity extends AppCompatActivity {
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Shows the fragment as the whole screen, under an action bar with Up. On recreation the
     * fragment manager restores the earlier fragment, so it is added on first creation only.
     */
    protected void setSinglePaneContent(Bundle savedInstanceState, Fragment fragment) {
        setContentView(R.layout.activity_singlepane);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_global, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share_global) {
            Utils.share(this, R.string.share_app_subject, R.string.share_app, STORE_URL + getPackageName());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
