/*
 * Feeds an ExpandableListView with DrawerItem groups and the children each group returns from
 * getChilds(), where null means no children. Group and child rows inflate the same layout and fill
 * a title and icon from the item. Each call ignores the passed-in view and inflates a new one.
 */
package com.obrarel.toughenough.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.io.model.DrawerItem;

import java.util.List;

public class DrawerAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private List<DrawerItem> mItems;

    public DrawerAdapter(Context context, List<DrawerItem> items) {
        this.mItems = items;
        this.mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getGroupCount() {
        return mItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list is reported as zero children, so such a group shows no child rows.
        return mItems.get(groupPosition).getChilds() != null ? mItems.get(groupPosition).getChilds().size() : 0;
    }

    @Override
    public DrawerItem getGroup(int groupPosition) {
        return mItems.get(groupPosition);
    }

    @Override
    public DrawerItem getChild(int groupPosition, int childPosition) {
        // Callers must stay within getChildrenCount(groupPosition).
        return mItems.get(groupPosition).getChilds().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are the group positions, from 0 to getGroupCount() - 1.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the sum of both positions; for example, group 2, child 1 gives 3.
        return groupPosition + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are derived from positions, so they are reported as not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        DrawerItem item = mItems.get(groupPosition);
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the view; the list attaches it.
        View newView = mInflater.inflate(R.layout.item_drawer, viewGroup, false);
        TextView title = (TextView)newView.findViewById(R.id.txt_drawer_title);
        title.setText(item.getTitle());

        ImageView image = (ImageView)newView.findViewById(R.id.img_drawer_icon);
        image.setImageResource(item.getIconResource());
        return newView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        // The child position must lie within this group's child list, which must be non-null here.
        DrawerItem item = mItems.get(groupPosition).getChilds().get(childPosition);
        View newView = mInflater.inflate(R.layout.item_drawer, viewGroup, false);
        TextView title = (TextView)newView.findViewById(R.id.txt_drawer_title);
        title.setText(item.getTitle());

        ImageView image = (ImageView)newView.findViewById(R.id.img_drawer_icon);
        image.setImageResource(item.getIconResource());
        return newView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }
}
