/*
 * Lists media items as cards for a RecyclerView, each with an upper-cased title, an italic
 * description, an image sized for the device and a type icon. add appends items rather than
 * replacing them, so passing the same items twice shows them twice. Tapping a card opens
 * VideosAndPhotosDetailActivity for the item at the tapped position.
 */
package com.obrarel.toughenough.android.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.WWEToughApp;
import com.obrarel.toughenough.android.io.model.MediaItem;
import com.obrarel.toughenough.android.ui.activity.VideosAndPhotosDetailActivity;

import java.util.List;

/**
 * Adapter for Videos and Photos.
 */
public class VideosAndPhotosAdapter extends RecyclerView.Adapter<VideosAndPhotosAdapter.ViewHolder> {
    private List<MediaItem> mItems;
    private LayoutInflater mInflater;
    private Context mContext;

    public VideosAndPhotosAdapter(Context context, List<MediaItem> items) {
        mItems = items;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void add(List<MediaItem> items) {
        // Appends to the list given to the constructor, which is held by reference;
        // notifyDataSetChanged then rebinds every card.
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_video_photos, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        MediaItem item = mItems.get(position);
        // The title is upper-cased with the device's default locale before display.
        viewHolder.title.setText(item.getTitle().toUpperCase());
        viewHolder.description.setText(item.getDescription());

        // Tablets load the primary tablet image and other devices the primary phone image; the
        // placeholder shows until loading finishes.
        String imageUrl = WWEToughApp.getInstance().isTablet() ? item.getPrimaryTabletImage() :
                item.getPrimaryPhoneImage();
        Glide.with(mContext)
                .load(imageUrl)
                .placeholder(R.drawable.te_ic_placeholder_detailfullsized)
                .centerCrop()
                .into(viewHolder.image);

        // Only a type equal to video_playlist, ignoring case, gets the video icon; a null or any
        // other type gets the image icon.
        if (item.getType() != null && item.getType().equalsIgnoreCase("video_playlist")) {
            viewHolder.type.setImageResource(R.drawable.te_android_icon_video);
        } else {
            viewHolder.type.setImageResource(R.drawable.te_android_icon_image);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        ImageView type;
        TextView title;
        TextView description;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = (ImageView) itemView.findViewById(R.id.img_item_video_photos);
            type = (ImageView) itemView.findViewById(R.id.img_item_video_photos_type);
            title = (TextView) itemView.findViewById(R.id.txt_item_video_photos_title);
            description = (TextView) itemView.findViewById(R.id.txt_item_video_photos_description);
            // Passing the current typeface keeps the layout's font and only adds italic to it.
            description.setTypeface(description.getTypeface(), Typeface.ITALIC);
        }

        @Override
        public void onClick(View view) {
            // getPosition gives the holder's current position, so the opened item is the one bound
            // to this card when it is tapped.
            view.getContext().startActivity(VideosAndPhotosDetailActivity.getInstance
                    (view.getContext(), mItems.get(getPosition())));
        }
    }
}
