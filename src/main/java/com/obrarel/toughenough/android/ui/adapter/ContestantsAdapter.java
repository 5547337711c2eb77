/*
 * Binds a list of Contestant records to RecyclerView rows and opens a detail screen on tap. The
 * constructor keeps the caller's list and add() appends to it, so both work on one list. Each row
 * shows the name and an image whose URL is chosen by the app's tablet flag. It also shows the
 * tagline and the HTML bio when the layout has those views. On tablets a tap passes the tapped
 * position with an array of all ids cached in mItemIds, and on phones only the tapped id.
 */
package com.obrarel.toughenough.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.WWEToughApp;
import com.obrarel.toughenough.android.io.model.Contestant;
import com.obrarel.toughenough.android.ui.activity.ContestantDetailActivity;

import java.util.List;

public class ContestantsAdapter extends RecyclerView.Adapter<ContestantsAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<Contestant> mItems;
    private Context mContext;
    /**
     * Ids in list order, kept for tablet taps and rebuilt in onClick when the array's length no
     * longer matches mItems.
     */
    private String[] mItemIds;

    public ContestantsAdapter(Context context, List<Contestant> articles) {
        this.mItems = articles;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * Appends to the shared list and refreshes every row. When at least one item was added, the id
     * cache is rebuilt on the next tablet tap because its length then differs.
     */
    public void add(List<Contestant> contestants) {
        mItems.addAll(contestants);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = this.mInflater.inflate(R.layout.item_contestant, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so no bind is requested.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Contestant item = mItems.get(position);
        viewHolder.name.setText(item.getName());

        // Tablets load the tablet image and phones the phone image, and Glide shows the
        // placeholder until the load completes.
        String url = (WWEToughApp.getInstance().isTablet() ? item.getPrimaryTabletImage() : item.getPrimaryPhoneImage());
        Glide.with(mContext).load(url).placeholder(R.drawable.te_ic_placeholder_smallhome).fitCenter().into(viewHolder.image);

        // findViewById returns null when the inflated layout lacks an id, so these checks let
        // layouts without a hometown or description view still bind.
        if(viewHolder.hometown != null) {
            viewHolder.hometown.setText(item.getTagline());
        }

        // The bio is shown as HTML, and a null bio clears the recycled row's text.
        if(viewHolder.description != null) {
            viewHolder.description.setText(item.getBio() != null ? Html.fromHtml(item.getBio()) : "");
        }
    }

    /**
     * Looks up its child views once, when the holder is created, and handles taps on the whole
     * row.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        ImageView image;
        TextView hometown;
        TextView description;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = (ImageView)itemView.findViewById(R.id.img_item_contestant);
            name = (TextView)itemView.findViewById(R.id.txt_item_contestant_name);
            hometown = (TextView)itemView.findViewById(R.id.txt_item_contestant_hometown);
            description = (TextView)itemView.findViewById(R.id.txt_item_contestant_description);
        }

        @Override
        public void onClick(View view) {
            if(WWEToughApp.getInstance().isTablet()) {
                // Rebuilds only on a size change. For example, 10 contestants plus add() of 5
                // gives 15 ≠ 10, so all 15 ids are copied again.
                if(mItemIds == null || mItemIds.length != mItems.size()) {
                    mItemIds = new String[mItems.size()];
                    for(int i = 0; i < mItems.size(); i++) {
                        mItemIds[i] = mItems.get(i).getId();
                    }
                }

                // getPosition() is the row's adapter position. On tablets it is the index into
                // mItemIds, and on phones the index into mItems.
                view.getContext().startActivity(ContestantDetailActivity.getInstance(view.getContext(), getPosition(), mItemIds));
            } else {
                view.getContext().startActivity(ContestantDetailActivity.getInstance(view.getContext(), mItems.get(getPosition()).getId()));
            }
        }
    }
}
