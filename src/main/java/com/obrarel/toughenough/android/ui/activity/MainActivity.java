/*
 * Builds the main screen: the home fragment under an action bar, with a navigation drawer on the
 * side. An ActionBarDrawerToggle links the drawer to the home button. Its state has to be synced
 * after restore, told about configuration changes and given the first chance at menu clicks. The
 * drawer's rows come from a fixed list of DrawerItems, and a tap on a row closes the drawer and
 * starts that row's intent, if it has one.
 */
package com.obrarel.toughenough.android.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.io.model.DrawerItem;
import com.obrarel.toughenough.android.io.util.AnalyticsHelper;
import com.obrarel.toughenough.android.ui.adapter.DrawerAdapter;
import com.obrarel.toughenough.android.ui.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the home tiles, with a navigation drawer that opens each section.
 */
public class MainActivity extends AbsBaseActivity {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Extends the toggle so that each opening of the drawer also records a menu screen view.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                AnalyticsHelper.getInstance().trackScreen(AnalyticsHelper.SCREEN_MENU);
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Home has no intent: choosing it only closes the drawer.
        final List<DrawerItem> items = new ArrayList<DrawerItem>();
        // The order of this list is the order of the drawer rows, and onGroupClick looks up the
        // tapped row by the same index.
        items.add(new DrawerItem(getString(R.string.menu_home), R.drawable.te_ic_menu_home, null));
        items.add(new DrawerItem(getString(R.string.menu_news_results), R.drawable.te_ic_menu_news,
                NewsAndResultsActivity.getInstance(this)));
        items.add(new DrawerItem(getString(R.string.menu_contestants), R.drawable.te_ic_menu_contestants,
                ContestantsActivity.getInstance(this)));
        items.add(new DrawerItem(getString(R.string.menu_videos_photos), R.drawable.te_ic_menu_videos,
                VideosAndPhotosActivity.getInstance(this)));
        items.add(new DrawerItem(getString(R.string.menu_social), R.drawable.te_ic_menu_social,
                SocialActivity.getInstance(this)));

        ExpandableListView drawerList = (ExpandableListView) findViewById(R.id.lv_drawer);
        drawerList.setAdapter(new DrawerAdapter(this, items));
        // Returning true consumes the click, so groups never expand and any children are never
        // shown.
        drawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                mDrawerLayout.closeDrawers();
                // A null intent, as for Home, only closes the drawer.
                if (items.get(groupPosition).getIntent() != null) {
                    startActivity(items.get(groupPosition).getIntent());
                }
                return true;
            }
        });

        // On recreation the fragment manager restores the home fragment, so adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, HomeFragment.getInstance()).commit();
        }
        AnalyticsHelper.getInstance().trackScreen(AnalyticsHelper.SCREEN_HOME);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restore makes the toggle's icon match whether the drawer was left open or
        // closed.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Without this, the toggle's icon could be wrong after a configuration change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles home-button taps first. Any other item goes on to the base class,
        // which handles the global share item.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
