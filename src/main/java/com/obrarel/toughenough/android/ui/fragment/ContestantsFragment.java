/*
 * Shows contestants in a vertical list that loads more pages as the user scrolls. onViewCreated
 * requests the current page, and each non-empty response is appended through the adapter and
 * advances mPagerNumber. The scroll listener requests the next page once the end of the list is on
 * screen, gated by the loading and hasNextPage flags. Those flags, the page number and mItems
 * belong to the fragment instance rather than its view, so they outlast a rebuilt view. A null or
 * empty response marks the end of the list.
 */
package com.obrarel.toughenough.android.ui.fragment;

import android.os.Bundle;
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
import com.obrarel.toughenough.android.io.model.Contestant;
import com.obrarel.toughenough.android.io.util.DividerItemDecoration;
import com.obrarel.toughenough.android.ui.adapter.ContestantsAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContestantsFragment extends Fragment{

    private RecyclerView mRecycler;
    private LinearLayoutManager mLayoutManager;
    private ContestantsAdapter mAdapter;
    /** Kept with the fragment, so a rebuilt view's adapter shows the pages already loaded. */
    private List<Contestant> mItems = new ArrayList<Contestant>();
    /**
     * Scratch values rewritten on each scroll event: rows on screen, items in the adapter, and the
     * position of the first visible row.
     */
    private int mVisibleItemCount, mTotalItemCount, mPastVisiblesItems;
    /**
     * Cleared by the first null or empty page; from then on scrolling sends no more requests.
     */
    private boolean hasNextPage = true;
    /**
     * True means the next page may be requested. It is cleared when a request is sent and set
     * again when a page arrives or the request fails.
     */
    private boolean loading = true;
    /**
     * Number of the next page to fetch, starting at 1. It rises only when a non-empty page
     * arrives, so a failed page is asked for again with the same number.
     */
    private int mPagerNumber = 1;
    private ProgressBar mProgress;

    /**
     * Initializes the fragment.
     * @return {@link Fragment}
     */
    public static ContestantsFragment getInstance(){
        return new ContestantsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contestants, container, false);
        mProgress = (ProgressBar)view.findViewById(R.id.progressbar);
        mRecycler = (RecyclerView)view.findViewById(R.id.rcv_contestants);
        mRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycler.setLayoutManager(mLayoutManager);

        mRecycler.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.list_divider_2), false, true));
        mRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mVisibleItemCount = mLayoutManager.getChildCount();
                mTotalItemCount = mLayoutManager.getItemCount();
                mPastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    // True when the last visible row reaches the end of the adapter. For example,
                    // with 10 items, first visible position 4 and 6 rows on screen, 4 + 6 = 10
                    // meets 10 and a request is sent.
                    if ( (mVisibleItemCount + mPastVisiblesItems) >= mTotalItemCount){
                        // Cleared before hasNextPage is checked, so at the end of the list the
                        // flag stays false and later scrolls skip this block entirely.
                        loading = false;
                        if(hasNextPage) {
                            loadContestants(mPagerNumber);
                        }
                    }
                }
            }
        });

        // The adapter starts with the pages already loaded, and pages are appended through add.
        mAdapter = new ContestantsAdapter(getActivity(), mItems);
        mRecycler.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for mPagerNumber rather than page 1, so a view rebuilt after pages were loaded
        // continues with the next page while the adapter shows the kept items.
        loadContestants(mPagerNumber);
    }

    private void loadContestants(int page){

        WWEToughApi.getInstance().getContestants(
                page,
                new Response.Listener<ArrayList<Contestant>>() {
                    @Override
                    public void onResponse(ArrayList<Contestant> response) {
                        // A non-empty page appends its items, moves to the next page number and
                        // re-enables scroll loading; the progress bar is hidden on every outcome.
                        if(response != null && response.size() > 0){
                            mAdapter.add(response);
                            mPagerNumber++;
                            loading = true;
                            mProgress.setVisibility(View.GONE);
                        }else{
                            // A null or empty response means there are no more pages; loading
                            // stays false, so the listener stops asking.
                            hasNextPage = false;
                            mProgress.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        // A later scroll asks for the same page again.
                        loading = true;
                        mProgress.setVisibility(View.GONE);
                        if(getActivity() != null) {
                            Toast.makeText(getActivity(), getResources()
                                    .getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

    }
}
