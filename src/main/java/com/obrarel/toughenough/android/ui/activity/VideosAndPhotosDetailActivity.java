package com.obrarel.toughenough.android.ui.activity;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.io.model.MediaItem;
import com.obrarel.toughenough.android.io.util.AnalyticsHelper;
import com.obrarel.toughenough.android.ui.fragment.VideosAndPhotosDetailFragment;

/**
 * Detail screen for one media item. It can be opened with a parcelled MediaItem, with an id and
 * type as extras, or from a link URI carrying "id" and "type" query parameters.
 */
public class VideosAndPhotosDetailActivity extends AbsBaseActivity {
    private static final String EXTRA_ITEM = "wwe_item";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TYPE = "type";

    /**
     * Builds the intent for an item already loaded. onCreate reads it back through EXTRA_ITEM.
     */
    public static Intent getInstance(Context context, MediaItem item) {
        Intent intent = new Intent(context, VideosAndPhotosDetailActivity.class);
        intent.putExtra(EXTRA_ITEM, item);
        return intent;
    }

    /**
     * Builds the intent for an item known only by id and type. The fragment is then given those
     * two strings.
     */
    public static Intent getInstance(Context context, String itemId, String itemType) {
        Intent intent = new Intent(context, VideosAndPhotosDetailActivity.class);
        intent.putExtra(EXTRA_ID, itemId);
        intent.putExtra(EXTRA_TYPE, itemType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlepane);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Fragment fragment = null;
        Uri data = getIntent().getData();
        // The order of checks matters. A link URI wins over extras, and id extras win over a
        // parcelled item.
        if (data != null) {
            fragment = VideosAndPhotosDetailFragment.getInstance(data.getQueryParameter("id"), data.getQueryParameter("type"));
        } else if (getIntent().getExtras().getString(EXTRA_ID) != null) {
            fragment = VideosAndPhotosDetailFragment.getInstance(getIntent().getExtras().getString(EXTRA_ID), getIntent().getExtras().getString(EXTRA_TYPE));
        } else {
            MediaItem playerItem = getIntent().getExtras().getParcelable(EXTRA_ITEM);
            fragment = VideosAndPhotosDetailFragment.getInstance(playerItem);
        }

        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }

        AnalyticsHelper.getInstance().trackScreen("Videos and Photos Detail");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // An intent with any action is handled like one from outside the app, so Up
                // rebuilds the parent back stack rather than only finishing.
                if (NavUtils.shouldUpRecreateTask(this, upIntent) || getIntent().getAction() != null) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    TaskStackBuilder.create(this)
                            // Add all of this activity's parents to the back stack
                            .addNextIntentWithParentStack(upIntent)
                                    // Navigate up to the closest parent
                            .startActivities();
                } else {
                    // This activity is part of this app's task, so simply
                    // navigate up to the logical parent activity.
                    NavUtils.navigateUpTo(this, upIntent);
                }
                handled = true;
                break;
            // No break here on purpose. The click is tracked and then falls through so the base
            // class still handles the share item.
            case R.id.action_share_global:
                AnalyticsHelper.getInstance().trackEvent("Video and Photos", getString(R.string.analytic_label_social), "Click");
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
