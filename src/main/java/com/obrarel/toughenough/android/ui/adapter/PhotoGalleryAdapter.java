/*
 * Shows Photo images in RecyclerView rows and opens the photo detail screen on tap. Each row picks
 * the tablet or phone image URL by the app's tablet flag. Phones scale with CENTER_INSIDE on the
 * view, and tablets use Glide's fitCenter. A tap passes the tapped position and an array of all
 * image URLs chosen by the same flag.
 */
package com.obrarel.toughenough.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.WWEToughApp;
import com.obrarel.toughenough.android.io.model.Photo;
import com.obrarel.toughenough.android.ui.activity.PhotoDetailActivity;

import java.util.List;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<PhotoGalleryAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<Photo> mItems;
    private Context mContext;
    /**
     * Image URLs in list order, built on the first tap and reused for every later tap.
     */
    private String[] mItemUrls;

    public PhotoGalleryAdapter(Context context, List<Photo> photoList) {
        mInflater = LayoutInflater.from(context);
        mItems = photoList;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_photo_gallery, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Photo photo = mItems.get(position);

        String url;
        if (WWEToughApp.getInstance().isTablet()) {
            url = photo.getTabletImage();
        } else {
            url = photo.getPhoneImage();
        }
        // On phones CENTER_INSIDE shrinks larger images to fit and leaves smaller ones at their
        // own size; on tablets Glide fit-centers the image.
        if (!WWEToughApp.getInstance().isTablet()) {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(mContext).load(url).placeholder(R.drawable.te_ic_placeholder_detailfullsized).into(holder.image);
        } else {
            Glide.with(mContext).load(url).placeholder(R.drawable.te_ic_placeholder_detailfullsized).fitCenter().into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return mItems != null ? mItems.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_photo_gallery);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Built only while still null, so every later tap reuses the first array. For 8 photos
            // it holds 8 URLs, indexed like mItems.
            if (mItemUrls == null) {
                mItemUrls = new String[mItems.size()];
                for (int index = 0; index < mItems.size(); index++) {
                    String url;
                    if(WWEToughApp.getInstance().isTablet()) {
                        url = mItems.get(index).getTabletImage();
                    } else {
                        url = mItems.get(index).getPhoneImage();
                    }
                    mItemUrls[index] = url;
                }
            }
            // getPosition() is the tapped row's index into mItemUrls.
            view.getContext().startActivity(PhotoDetailActivity.getInstance(view.getContext(), getPosition(), mItemUrls));
        }
    }
}
