/*
 * Binds a list of Article records to RecyclerView rows and opens the article detail screen on tap.
 * Each row shows the upper-cased title, an italic description and an image whose URL depends on
 * the app's tablet flag. The constructor keeps the caller's list and add() appends to it. On
 * tablets a tap sends the tapped position plus every article id, cached in mItemIds; on phones it
 * sends only the tapped article's id.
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
import com.obrarel.toughenough.android.io.model.Article;
import com.obrarel.toughenough.android.ui.activity.ArticleDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsAndResultsAdapter extends RecyclerView.Adapter<NewsAndResultsAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<Article> mItems;
    private Context mContext;
    /**
     * Article ids in list order for tablet taps, rebuilt in onClick when the length differs from
     * the list size.
     */
    private String[] mItemIds;

    public NewsAndResultsAdapter(Context context, List<Article> articles) {
        this.mItems = articles;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * Appends to the shared list and refreshes all rows; the list held by the adapter must support
     * addAll.
     */
    public void add(ArrayList<Article> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = this.mInflater.inflate(R.layout.item_new_result, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // size() is called directly, so the list must not be null.
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Article item = mItems.get(position);
        // toUpperCase() uses the default locale, and the title must be non-null.
        viewHolder.title.setText(item.getTitle().toUpperCase());
        viewHolder.description.setText(item.getDescription());

        String url = (WWEToughApp.getInstance().isTablet() ? item.getPrimaryTabletImage() : item.getPrimaryPhoneImage());
        Glide.with(mContext).load(url).placeholder(R.drawable.te_ic_placeholder_detailfullsized).fitCenter().into(viewHolder.image);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView description;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = (ImageView)itemView.findViewById(R.id.img_item_new_result);
            title = (TextView)itemView.findViewById(R.id.txt_item_new_result_title);
            description = (TextView)itemView.findViewById(R.id.txt_item_new_result_description);
            // Italic is applied once, when the holder is created, keeping the current typeface
            // family, so recycled rows keep it.
            description.setTypeface(description.getTypeface(), Typeface.ITALIC);
        }

        @Override
        public void onClick(View view) {
            if(WWEToughApp.getInstance().isTablet()) {
                // For example, 20 articles followed by add() of 10 makes 30 ≠ 20, so the array is
                // rebuilt with all 30 ids.
                if(mItemIds == null || mItemIds.length != mItems.size()) {
                    mItemIds = new String[mItems.size()];
                    for(int i = 0; i < mItems.size(); i++) {
                        mItemIds[i] = mItems.get(i).getId();
                    }
                }

                // Passes the tapped position together with the full id array.
                view.getContext().startActivity(ArticleDetailActivity.getInstance(view.getContext(), getPosition(), mItemIds));
            } else {
                view.getContext().startActivity(ArticleDetailActivity.getInstance(view.getContext(), mItems.get(getPosition()).getId()));
            }
        }
    }
}
