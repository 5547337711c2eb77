/*
 * Shows one article, or a pager over a list of articles. The extras of the intent decide which,
 * and the fragment is placed with the single-pane layout of the base class.
 */
package com.obrarel.toughenough.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obrarel.toughenough.android.ui.fragment.ArticleDetailFragment;
import com.obrarel.toughenough.android.ui.fragment.NewsAndResultsPagerFragment;

/**
 * One article, or on tablets a pager over the articles of the list.
 */
public class ArticleDetailActivity extends AbsBaseActivity {
    /**
     * These keys link the getInstance factories to onCreate, so both sides must use the same
     * strings.
     */
    private static final String EXTRA_ID = "wwe_id";
    private static final String EXTRA_IDS = "wwe_ids";
    private static final String EXTRA_POSITION = "wwe_position";

    /**
     * One article, by id (phones).
     */
    public static Intent getInstance(Context context, String id) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        return intent;
    }

    /**
     * A pager over all ids, opened at position (tablets).
     */
    public static Intent getInstance(Context context, int position, String[] ids) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(EXTRA_IDS, ids);
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] ids = getIntent().getStringArrayExtra(EXTRA_IDS);
        // An ids array takes priority over a single id. The position defaults to 0 when it is
        // missing.
        Fragment fragment = ids != null
                ? NewsAndResultsPagerFragment.getInstance(ids, getIntent().getIntExtra(EXTRA_POSITION, 0))
                : ArticleDetailFragment.getInstance(getIntent().getStringExtra(EXTRA_ID));
        // On recreation the fragment built above is discarded, and the restored one stays.
        setSinglePaneContent(savedInstanceState, fragment);
    }
}
