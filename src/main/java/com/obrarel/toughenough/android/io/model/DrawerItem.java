package com.obrarel.toughenough.android.io.model;

import android.content.Intent;

import java.util.List;

/**
 * One row of the navigation drawer: a title, an icon, the screen it opens and, optionally, child
 * rows.
 */
public class DrawerItem {
    private String title;
    private int iconResource;
    private Intent intent;
    private List<DrawerItem> childs;

    public DrawerItem(String title, int iconResource, Intent intent) {
        this.title = title;
        this.iconResource = iconResource;
        this.intent = intent;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResource() {
        return iconResource;
    }

    public Intent getIntent() {
        return intent;
    }

    public List<DrawerItem> getChilds() {
        return childs;
    }
}
