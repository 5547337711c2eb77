/*
 * Shows one video playlist or photo gallery in a grid, with a title, an italic description, a type
 * icon and a share button. It is created either from a MediaItem or from a raw id and type string.
 * onCreate turns either form into mId and isPhotoGallery, and onViewCreated uses isPhotoGallery to
 * pick loadPhotoGallery or loadVideoPlayList. Each loader logs an analytics view and requests the
 * item by mId. On success it fills the grid adapter, description, title and mShareUrl from the
 * first element of the response, and shareGallery later reads those same fields.
 */
package com.obrarel.toughenough.android.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.io.api.WWEToughApi;
import com.obrarel.toughenough.android.io.model.MediaItem;
import com.obrarel.toughenough.android.io.model.PhotoGallery;
import com.obrarel.toughenough.android.io.model.VideoPlayList;
import com.obrarel.toughenough.android.io.util.AnalyticsHelper;
import com.obrarel.toughenough.android.io.util.Utils;
import com.obrarel.toughenough.android.ui.adapter.PhotoGalleryAdapter;
import com.obrarel.toughenough.android.ui.adapter.VideoPlayListAdapter;

import java.util.ArrayList;

public class VideosAndPhotosDetailFragment extends Fragment {

        /**
         * Key for the Parcelable MediaItem; the id-and-type form of getInstance uses the separate
         * keys "ID" and "TYPE", and onCreate tells the two forms apart by whether this key is
         * present.
         */
        private static final String ARGS_ITEM = "wwe_item";
        private TextView mTitle;
        private TextView mDescription;
        private RecyclerView mRecycler;

        private String mId;
        private MediaItem mItem;
        /**
         * True for any type other than "video_playlist", compared ignoring case; it stays false,
         * meaning a video playlist, when the item or its type is null.
         */
        private boolean isPhotoGallery;
        /**
         * Set only by a successful load; until then it is null, and shareGallery passes it on as
         * it is.
         */
        private String mShareUrl;

    /**
     * The MediaItem supplies the id, the title shown at once and the type that picks the loader.
     */
    public static VideosAndPhotosDetailFragment getInstance(MediaItem item) {
        VideosAndPhotosDetailFragment fragment = new VideosAndPhotosDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * type is compared against "video_playlist" and anything else is treated as a photo gallery;
     * in this form no title is known until the load returns.
     */
    public static VideosAndPhotosDetailFragment getInstance(String id, String type) {
        VideosAndPhotosDetailFragment fragment = new VideosAndPhotosDetailFragment();
        Bundle args = new Bundle();
        args.putString("ID", id);
        args.putString("TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments().containsKey(ARGS_ITEM)) {
            mItem = getArguments().getParcelable(ARGS_ITEM);
            // A null item under the key still yields the id "0", so a request is made anyway.
            if (mItem != null) {
                mId = mItem.getId();
            } else {
                mId = "0";
            }
            if (mItem != null && mItem.getType() != null) {
                isPhotoGallery = !(mItem.getType().equalsIgnoreCase("video_playlist"));
            }
        } else {
            mId = getArguments().getString("ID");
            // This form needs a non-null TYPE argument, since equalsIgnoreCase is called on it.
            isPhotoGallery = !(getArguments().getString("TYPE").equalsIgnoreCase("video_playlist"));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_videos_photos_detail, container, false);

        mRecycler = (RecyclerView) rootView.findViewById(R.id.rcv_videos_photos_detail);
        mRecycler.setHasFixedSize(true);
        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        mRecycler.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.gallery_num_columns)));

        mTitle = (TextView) rootView.findViewById(R.id.txt_videos_photos_detail_title);

        // Set Description and change typeface to italic.
        mDescription = (TextView) rootView.findViewById(R.id.txt_videos_photos_detail_description);
        // Passing the current typeface keeps the font family and only adds the italic style.
        mDescription.setTypeface(mDescription.getTypeface(), Typeface.ITALIC);

            
            //Share button 
	    rootView.findViewById(R.id.img_videos_photos_detail_share).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                shareGallery();
	            }
	        });

	        // Set up icon.
	        ImageView galleryType = (ImageView) rootView.findViewById(R.id.img_videos_photos_detail_type);
	        // isPhotoGallery is already set here because onCreate runs before onCreateView.
	        if (isPhotoGallery) {
	            galleryType.setImageResource(R.drawable.te_ic_img_large);
	        } else {
	            galleryType.setImageResource(R.drawable.te_ic_video_large);
	        }
	        
        
        
        return rootView;
    }


        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (mItem != null) {
                // Shows the item's title right away; a non-empty title in the response replaces it
                // later.
                mTitle.setText(mItem.getTitle());
            }
            if (isPhotoGallery) {
                loadPhotoGallery();
            } else {
                loadVideoPlayList();
            }
        }

        private void loadVideoPlayList() {
            if (mItem != null) {
                // The analytics event fires only when the fragment was built from a MediaItem,
                // since its label includes that item's title.
                AnalyticsHelper.getInstance()
                        .trackEvent("Video and Photos", getResources().getString(R.string.analytic_label_video, mItem.getTitle()), "View");
            }
            WWEToughApi.getInstance().getVideoPlayList(mId,
                    new Response.Listener<ArrayList<VideoPlayList>>() {
                        @Override
                        public void onResponse(ArrayList<VideoPlayList> videoPlayLists) {
                            // Only the first playlist is used. The update is skipped when the list
                            // is empty, when its first element or that element's videos are null,
                            // or when the fragment has detached.
                            if (videoPlayLists != null && !videoPlayLists.isEmpty() && videoPlayLists.get(0) != null && videoPlayLists.get(0).getVideos() != null && getActivity() != null) {
                                // The playlist title is passed to the adapter together with the
                                // videos.
                                mRecycler.setAdapter(new VideoPlayListAdapter(getActivity(), videoPlayLists.get(0).getVideos(), videoPlayLists.get(0).getTitle()));
                                mDescription.setText(videoPlayLists.get(0).getDescription());
                                // A null or empty title from the response keeps the title already
                                // shown.
                                if (videoPlayLists.get(0).getTitle() != null && !videoPlayLists.get(0).getTitle().isEmpty()) {
                                    mTitle.setText(videoPlayLists.get(0).getTitle());
                                }
                                mShareUrl = videoPlayLists.get(0).getShareUrl();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On error the title, description and grid are left as they were.
                            error.printStackTrace();
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

        private void loadPhotoGallery() {
            if (mItem != null) {
                AnalyticsHelper.getInstance()
                        .trackEvent("Video and Photos", getResources().getString(R.string.analytic_label_photo, mItem.getTitle()), "View");
            }
            WWEToughApi.getInstance().getPhotoGallery(mId,
                    new Response.Listener<ArrayList<PhotoGallery>>() {
                        @Override
                        public void onResponse(ArrayList<PhotoGallery> photoGalleries) {
                            // Only the first gallery is used; the update is skipped when the list
                            // is empty, its first element is null or the fragment has detached.
                            if (photoGalleries != null && !photoGalleries.isEmpty() && photoGalleries.get(0) != null && getActivity() != null) {
                                mRecycler.setAdapter(new PhotoGalleryAdapter(getActivity(), photoGalleries.get(0).getPhotos()));
                                mDescription.setText(photoGalleries.get(0).getDescription());
                                if (photoGalleries.get(0).getTitle() != null && !photoGalleries.get(0).getTitle().isEmpty()) {
                                    mTitle.setText(photoGalleries.get(0).getTitle());
                                }
                                mShareUrl = photoGalleries.get(0).getShareUrl();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
        
            private void shareGallery() {

                String title;
                // The title is used only inside the analytics label; the shared text comes from
                // string resources and mShareUrl.
                if (mItem != null && mItem.getTitle() != null) {
                    title = mItem.getTitle();
                } else {
                    title = "[No Title]";
                }
                String analyticsEventPrefix;
                int shareSubjectResourceId;
                int shareMessageResourceId;
                // Photo galleries and video playlists use separate analytics labels and separate
                // subject and message string resources; the resource ids are passed to Utils.share
                // rather than resolved here.
                if (isPhotoGallery) {
                    analyticsEventPrefix = getResources().getString(R.string.analytic_label_photo, title);
                    shareSubjectResourceId = R.string.share_gallery_subject;
                    shareMessageResourceId = R.string.share_gallery;
                } else {
                    analyticsEventPrefix = getResources().getString(R.string.analytic_label_video, title);
                    shareSubjectResourceId = R.string.share_playlist_subject;
                    shareMessageResourceId = R.string.share_playlist;
                }
                // Share button analytics event.
                AnalyticsHelper.getInstance()
                        .trackEvent("Video and Photos", analyticsEventPrefix, "Share");
                // Invoke the share utility method.
                Utils.share(getActivity(), shareSubjectResourceId, shareMessageResourceId, mShareUrl);
            }
        
        
        
}
