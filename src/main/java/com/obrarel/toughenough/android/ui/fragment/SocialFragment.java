/*
 * Shows a social feed in a RecyclerView and lets the user switch its filter from a spinner placed
 * in the options menu. onCreateView builds the list with an empty SocialFeedAdapter, and
 * onViewCreated loads the TOUGH_ENOUGH filter first. Each spinner selection calls loadTweets with
 * the filter for that position, then updates the hashtag label and the adapter tag. loadTweets
 * shows the progress bar and asks the API singleton for the feed, handing the result to the
 * adapter on success or showing a toast on failure. The views and the adapter are fields shared by
 * the view setup, the menu listener and the network callbacks.
 */
package com.obrarel.toughenough.android.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.io.api.WWEToughApi;
import com.obrarel.toughenough.android.io.model.TwitterFeed;
import com.obrarel.toughenough.android.io.util.AnalyticsHelper;
import com.obrarel.toughenough.android.io.util.DividerItemDecoration;
import com.obrarel.toughenough.android.ui.adapter.SocialFeedAdapter;

import java.util.ArrayList;

public class SocialFragment extends Fragment {

    private RecyclerView mRecycler;
    private SocialFeedAdapter mAdapter;
    private MenuItem mSpinnerItem1;
    private TextView mSocialHashtag;
    private ProgressBar mProgress;

    public static SocialFragment getInstance() {
        return new SocialFragment();
    }

    public SocialFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called; without it the filter spinner never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_social, container, false);
        mSocialHashtag = (TextView) rootView.findViewById(R.id.txt_social_hashtag);
        mProgress = (ProgressBar) rootView.findViewById(R.id.progressbar);
        mRecycler = (RecyclerView) rootView.findViewById(R.id.rcv_social);
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycler.addItemDecoration(new DividerItemDecoration(getResources()
                .getDrawable(R.drawable.blank_divider), false, true));
        // The adapter starts empty; rows arrive only through mAdapter.add in the loadTweets
        // success callback.
        mAdapter = new SocialFeedAdapter(getActivity(), new ArrayList<TwitterFeed.Tweet>());
        mRecycler.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the default filter as soon as the view exists, before any spinner selection is
        // made.
        loadTweets(WWEToughApi.TwitterFilter.TOUGH_ENOUGH);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_social, menu);
        mSpinnerItem1 = menu.findItem(R.id.menu_spinner1);
        // The menu item's action view is replaced with a dropdown Spinner built in code, so the
        // menu resource only reserves the item.
        mSpinnerItem1.setActionView(new Spinner(getActivity(), Spinner.MODE_DROPDOWN));

        View actionView = mSpinnerItem1.getActionView();
        if (actionView instanceof Spinner) {
            final Spinner spinner = (Spinner) actionView;
            // The array order must match the switch below: positions 0, 1 and 2 map to
            // TOUGH_ENOUGH, CONTESTANTS and HOSTS, and the same entry becomes the hashtag text.
            final String[] spinnerOptions = getResources().getStringArray(R.array.social_filter);
            ArrayAdapter spinnerAdapter = new ArrayAdapter<String>(
                    getActivity(),
                    R.layout.layout_social_filter,
                    android.R.id.text1,
                    spinnerOptions);
            spinnerAdapter.setDropDownViewResource(R.layout.layout_social_filter_dropdown);
            spinner.setAdapter(spinnerAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    // Any other position starts no load, yet the analytics event, the label and
                    // the adapter tag below still get the initial value of hashTag.
                    String hashTag = "";
                    switch (position) {
                        case 0:
                            loadTweets(WWEToughApi.TwitterFilter.TOUGH_ENOUGH);
                            hashTag = spinnerOptions[0];
                            break;
                        case 1:
                            loadTweets(WWEToughApi.TwitterFilter.CONTESTANTS);
                            hashTag = spinnerOptions[1];
                            break;
                        case 2:
                            loadTweets(WWEToughApi.TwitterFilter.HOSTS);
                            hashTag = spinnerOptions[2];
                            break;
                    }
                    // The label is null only before onCreateView has run; the analytics event and
                    // the adapter tag are tied to the same check.
                    if (mSocialHashtag != null) {
                        AnalyticsHelper.getInstance()
                                .trackEvent("Social", hashTag, "Click");
                        mSocialHashtag.setText(hashTag);
                        if (mAdapter != null) {
                            mAdapter.setTag(hashTag);
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            spinner.setPopupBackgroundResource(R.drawable.bg_spinner_border);
            // getDimension returns pixels as a float; the cast truncates it to whole pixels for
            // the offset.
            spinner.setDropDownVerticalOffset((int) getResources().getDimension(R.dimen.social_spinner_margin));
            spinner.setBackgroundResource(R.drawable.abc_spinner_mtrl_am_alpha);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void loadTweets(WWEToughApi.TwitterFilter filter) {
        // The progress bar is shown for each load; only the success callback hides it again.
        mProgress.setVisibility(View.VISIBLE);
        WWEToughApi.getInstance().getTwitterFeed(filter,
                new Response.Listener<TwitterFeed>() {
                    @Override
                    public void onResponse(TwitterFeed twitterFeed) {
                        // The whole TwitterFeed is passed to the adapter, which decides how its
                        // tweets become rows.
                        mAdapter.add(twitterFeed);
                        mProgress.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The callback may arrive after the fragment has detached; getActivity is
                        // then null and the toast is skipped, because it needs a Context and
                        // resources.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Converts density-independent pixels to pixels by scaling with densityDpi over the 160 dpi
     * baseline; for example, 10 dp at 480 dpi gives 10 × 3 = 30 px.
     */
    private float convertDpToPixel(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
}
