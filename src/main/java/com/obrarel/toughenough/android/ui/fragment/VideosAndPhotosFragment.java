/*
 * Shows a paged list of photo and video items, in two columns on tablets and in a single column
 * with dividers on phones. The first page is requested in onViewCreated. After that, a scroll
 * listener requests the next page when the end of the list comes into view. The loading flag,
 * hasNextPage and mPagerNumber are shared between the listener and the response callbacks. A
 * non-empty page is added and advances mPagerNumber, an empty page ends paging for good, and an
 * error lets the same page be requested again.
 */
package com.obrarel.toughenough.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import com.obrarel.toughenough.android.WWEToughApp;
import com.obrarel.toughenough.android.io.api.WWEToughApi;
import com.obrarel.toughenough.android.io.model.MediaItem;
import com.obrarel.toughenough.android.io.util.DividerItemDecoration;
import com.obrarel.toughenough.android.ui.adapter.VideosAndPhotosAdapter;

import java.util.ArrayList;

/**
 * The VideosAndPhotosFragment supports display of photos and videos section  (Photo And Video Category Content) in a RecyclerView.
 * The photos and videos section is paginated. 
 */
public class VideosAndPhotosFragment extends Fragment {

    private VideosAndPhotosAdapter mAdapter;
    /** Kept with the fragment, so a rebuilt view's adapter shows the pages already loaded. */
    private ArrayList<MediaItem> mItems = new ArrayList<MediaItem>();
    private RecyclerView mRecycler;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The next page to request: it starts at 1, rises by one for each non-empty response and is
     * never reset, so a recreated view continues from here.
     */
    private int mPagerNumber;
    private ProgressBar mProgress;
    /**
     * Cleared for good by the first null or empty response; after that, scrolling requests nothing
     * more.
     */
    private boolean hasNextPage;
    private int mVisibleItemCount;
    private int mTotalItemCount;
    private int mPastVisiblesItems;
    /**
     * True means a page may be requested. It is cleared when the scroll listener starts a request
     * and set again after a non-empty response or a failed request, so repeated scroll events
     * don't request the same page again while it loads.
     */
    private boolean loading;

    /**
     * Static initializer for the VideosAndPhotosFragment.
     */
    public static VideosAndPhotosFragment getInstance() {
        return new VideosAndPhotosFragment();
    }

    public VideosAndPhotosFragment() {
        super();
        hasNextPage = true;
        // Starts true so that the first scroll to the end may request a page.
        loading = true;
        mPagerNumber = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_photos, container, false);
        mProgress = (ProgressBar) rootView.findViewById(R.id.progressbar);
        mRecycler = (RecyclerView) rootView.findViewById(R.id.rcv_videos_photos);
        mRecycler.setHasFixedSize(true);
        // Tablets get a two-column grid without dividers; phones get a linear list with
        // list_divider_2 between rows.
        if (WWEToughApp.getInstance().isTablet()) {
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
            mRecycler.setLayoutManager(mLayoutManager);
        } else {
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecycler.addItemDecoration(new DividerItemDecoration(getResources()
                    .getDrawable(R.drawable.list_divider_2), false, false));
        }
        mRecycler.setLayoutManager(mLayoutManager);
        mAdapter = new VideosAndPhotosAdapter(getActivity(), mItems);
        mRecycler.setAdapter(mAdapter);
        mRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // getChildCount is the number of item views currently attached, roughly those on
                // screen.
                mVisibleItemCount = mLayoutManager.getChildCount();
                mTotalItemCount =  mLayoutManager.getItemCount();

                mPastVisiblesItems = WWEToughApp.getInstance().isTablet()
                        ? ((GridLayoutManager)mLayoutManager).findFirstVisibleItemPosition()
                        : ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();

                if (loading) {
                    // The end counts as reached when the visible count plus the first visible
                    // position covers every item. With 5 visible, the first at position 15 and 20
                    // in total, 5 + 15 = 20 triggers a request.
                    if ((mVisibleItemCount + mPastVisiblesItems) >= mTotalItemCount) {
                        // loading is cleared even when hasNextPage is false, so once paging has
                        // ended this check no longer passes.
                        loading = false;
                        if (hasNextPage) {
                            loadVideosAndPhotos(mPagerNumber);
                        }
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first creation this requests page 1; if the view is rebuilt later, it requests
        // mPagerNumber, the next page not yet loaded, while the adapter already shows mItems.
        loadVideosAndPhotos(mPagerNumber);
    }

    /**
     * Load the photos and videos using the API.
     */
    private void loadVideosAndPhotos(int page) {
        WWEToughApi.getInstance().getPhotosAndVideos(page,
                new Response.Listener<ArrayList<MediaItem>>() {
                    @Override
                    public void onResponse(ArrayList<MediaItem> items) {
                        // A null or empty list is taken as the end of the data, and loading stays
                        // false then, so no further request is made.
                        if (items != null && items.size() > 0) {
                            mAdapter.add(items);
                            // Incremented only after the page is added, so a failed request leaves
                            // the number unchanged and the same page is asked for next time.
                            mPagerNumber++;
                            loading = true;
                            mProgress.setVisibility(View.GONE);
                        } else {
                            hasNextPage = false;
                            mProgress.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // A later scroll asks for the same page again.
                        loading = true;
                        mProgress.setVisibility(View.GONE);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
