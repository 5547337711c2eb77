/*
 * Shows a scrolling list of articles loaded one server page at a time. The first page loads once
 * the view exists, and each later page loads when scrolling reaches the end of the list. Three
 * fields coordinate the paging: mPagerNumber is the next page to ask for, loading lets only one
 * request start per scroll to the end, and hasNextPage stops further requests once a page comes
 * back empty.
 */
package com.obrarel.toughenough.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.io.api.WWEToughApi;
import com.obrarel.toughenough.android.io.model.Article;
import com.obrarel.toughenough.android.io.util.DividerItemDecoration;
import com.obrarel.toughenough.android.ui.adapter.NewsAndResultsAdapter;

import java.util.ArrayList;

public class NewsAndResultsFragment extends Fragment {

    /**
     * The one-based number of the next page to request. It advances only after a non-empty page
     * has been appended.
     */
    private int mPagerNumber = 1;
    private RecyclerView mRecycler;
    private LinearLayoutManager mLayoutManager;
    private int mVisibleItemCount;
    private int mTotalItemCount;
    private int mPastVisiblesItems;
    /**
     * True while a new request may start. The scroll listener clears it before requesting, and
     * only a non-empty response sets it again, so the many scroll events during one load start no
     * duplicate request.
     */
    private boolean loading = true;
    private boolean hasNextPage = true;
    private ProgressBar mProgress;
    private NewsAndResultsAdapter mAdapter;

    public static NewsAndResultsFragment getInstance() {
        return new NewsAndResultsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_results, container, false);
        mProgress = (ProgressBar) rootView.findViewById(R.id.progressbar);
        mRecycler = (RecyclerView) rootView.findViewById(R.id.rcv_news_results);
        mAdapter = new NewsAndResultsAdapter(getActivity(), new ArrayList<Article>());
        mRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycler.setLayoutManager(mLayoutManager);
        mRecycler.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.list_divider_2), false, false));
        mRecycler.setAdapter(mAdapter);
        mRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mVisibleItemCount = mLayoutManager.getChildCount();
                mTotalItemCount = mLayoutManager.getItemCount();
                mPastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    // The end is reached when the visible rows plus the rows scrolled past cover
                    // every item. For example, 20 items with the first visible at 14 and 6 rows
                    // shown gives 20, which requests page mPagerNumber.
                    if ((mVisibleItemCount + mPastVisiblesItems) >= mTotalItemCount) {
                        loading = false;
                        if (hasNextPage) {

                            loadNewsAndResults(mPagerNumber);
                        }
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadNewsAndResults(mPagerNumber);
    }

    private void loadNewsAndResults(int pagerNumber) {
        WWEToughApi.getInstance().getNewsAndResults(pagerNumber, new Response.Listener<ArrayList<Article>>() {
            @Override
            public void onResponse(ArrayList<Article> articles) {
                // A null or empty page marks the end. loading then stays false, so later scrolls
                // start no request.
                if (articles != null && articles.size() > 0) {
                    mAdapter.add(articles);
                    mPagerNumber++;
                    // The spinner is hidden only once a page with articles arrives.
                    mProgress.setVisibility(View.GONE);
                    loading = true;
                } else {
                    hasNextPage = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error leaves mPagerNumber unchanged, so the page number still points at the
                // page that failed.
                error.printStackTrace();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.network_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
