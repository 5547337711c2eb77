/*
 * Shows the videos of one playlist as rows with a caption and a thumbnail, for a RecyclerView.
 * Tapping a row's share icon records an analytics event and passes the video's share URL to
 * Utils.share. Tapping anywhere else on the row stamps the playlist title onto that Video and
 * opens VideoPlayerActivity for it. The list and title are set only in the constructor.
 */
package com.obrarel.toughenough.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.WWEToughApp;
import com.obrarel.toughenough.android.io.model.Video;
import com.obrarel.toughenough.android.io.util.AnalyticsHelper;
import com.obrarel.toughenough.android.io.util.Utils;
import com.obrarel.toughenough.android.ui.activity.VideoPlayerActivity;

import java.util.List;

/**
 * Adapter for the videos of a playlist.
 */
public class VideoPlayListAdapter extends RecyclerView.Adapter<VideoPlayListAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<Video> mItems;
    private Context mContext;
    /**
     * Copied onto each Video just before it is opened, so the player gets the playlist title along
     * with the clip.
     */
    private String mGalleryTitle;

    public VideoPlayListAdapter(Context context, List<Video> photoList, String title) {
        mInflater = LayoutInflater.from(context);
        mItems = photoList;
        mContext = context;
        mGalleryTitle = title;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_video_playlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Video video = mItems.get(position);
        holder.title.setText(video.getCaption());

        // Tablets load the tablet image URL and other devices the phone one; the placeholder shows
        // until Glide finishes, and centerCrop fills the view.
        String imageUrl = WWEToughApp.getInstance().isTablet() ? video.getTabletImage() :
                video.getPhoneImage();
        Glide.with(mContext)
                .load(imageUrl)
                .placeholder(R.drawable.te_ic_placeholder_detailfullsized)
                .centerCrop()
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private void shareVideo(Video video) {
        // The video caption is the analytics label, so share events are told apart per video.
        AnalyticsHelper.getInstance().trackEvent("Video and Photos", video.getCaption(), "Share");

        Utils.share(mContext, R.string.share_video_subject, R.string.share_video,
                video.getShareUrl());
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        ImageView share;
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_item_video_playlist);
            share = (ImageView) itemView.findViewById(R.id.img_item_video_playlist_share);
            title = (TextView) itemView.findViewById(R.id.txt_item_video_playlist_title);
            // The row and the share icon both route to onClick, which tells them apart by view id;
            // a tap on the icon goes to the icon's own listener, not the row's.
            itemView.setOnClickListener(this);
            share.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_item_video_playlist_share) {
                shareVideo(mItems.get(getPosition()));
            } else {
                Video video = mItems.get(getPosition());
                // The Video in the list is changed in place, so the title stays set on that entry
                // afterwards.
                video.setGalleryTitle(mGalleryTitle);
                v.getContext().startActivity(VideoPlayerActivity.getInstance(v.getContext(), video,
                        false));
            }
        }
    }
}
