/*
 * Shows full-screen photos in a ViewPager, one page per URL from the intent, and opens at the
 * tapped position. Each page is a plain ImageView that Glide loads and that the adapter removes
 * again when the pager drops it.
 */
package com.obrarel.toughenough.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obrarel.toughenough.android.R;

/**
 * Full-screen photo viewer: swipes through a gallery's image URLs, starting at the tapped one.
 */
public class PhotoDetailActivity extends AbsBaseActivity {
    /**
     * The factory and onCreate must share these keys.
     */
    private static final String EXTRA_POSITION = "wwe_position";
    private static final String EXTRA_URLS = "wwe_urls";

    public static Intent getInstance(Context context, int position, String[] urls) {
        Intent intent = new Intent(context, PhotoDetailActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_URLS, urls);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);

        // The array must be in the intent, because getCount reads its length directly.
        final String[] urls = getIntent().getStringArrayExtra(EXTRA_URLS);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_photo_detail);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page key returned by instantiateItem is the view itself, so a reference
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                // Glide is tied to the activity, so loads stop with it. The placeholder shows
                // until the image arrives, and fitCenter keeps the whole photo visible.
                Glide.with(PhotoDetailActivity.this).load(urls[position])
                        .placeholder(R.drawable.te_ic_placeholder_detailfullsized).fitCenter().into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages not kept by the pager are removed, so only a few ImageViews exist at once.
                container.removeView((View) object);
            }
        });
        // ViewPager clamps a position outside the range to the nearest valid page.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
    }
}
