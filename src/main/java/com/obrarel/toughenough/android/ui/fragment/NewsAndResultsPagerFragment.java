/*
 * Pages horizontally through article detail screens, one per id passed in, starting at a given
 * index, with previous and next arrows that step the pager. The ids and the start position travel
 * in the fragment arguments; onCreate reads them, and the adapter and the arrow logic use them.
 * Arrow visibility is set when the view is created and then updated by the page-change listener
 * with short fades, so the arrow at each end of the list is hidden there.
 */
package com.obrarel.toughenough.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obrarel.toughenough.android.R;

public class NewsAndResultsPagerFragment extends Fragment implements View.OnClickListener {

    private static final String ARGS_IDS = "wwe_ids";
    private static final String ARGS_POSITION = "wwe_position";

    private ViewPager mPager;
    private String[] mIds;
    private int mPosition;
    private ImageView mPrevious;
    private ImageView mNext;

    /**
     * The values go in the arguments bundle rather than in fields, so they are kept when the
     * system recreates the fragment.
     */
    public static NewsAndResultsPagerFragment getInstance(String[] ids, int position) {
        NewsAndResultsPagerFragment fragment = new NewsAndResultsPagerFragment();
        Bundle arguments = new Bundle();
        arguments.putStringArray(ARGS_IDS, ids);
        arguments.putInt(ARGS_POSITION, position);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //get from args
        if (getArguments().containsKey(ARGS_IDS)) {
            mIds = getArguments().getStringArray(ARGS_IDS);
            mPosition = getArguments().getInt(ARGS_POSITION, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_results_pager, container, false);
        mPager = (ViewPager) rootView.findViewById(R.id.vp_news_results);
        // The listener reads mPrevious and mNext. Both are assigned in onViewCreated before
        // setCurrentItem can fire the listener.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reaching an end hides that end's arrow and re-shows the other one. Middle pages
                // re-show any hidden arrow.
                if (position == 0) {
                    animate(mPrevious, false);
                    if (mNext.getVisibility() == View.INVISIBLE) {
                        animate(mNext, true);
                    }
                } else if (position == mIds.length-1) {
                    animate(mNext, false);
                    if (mPrevious.getVisibility() == View.INVISIBLE) {
                        animate(mPrevious, true);
                    }
                } else {
                    if (mNext.getVisibility() == View.INVISIBLE) {
                        animate(mNext, true);
                    }
                    if (mPrevious.getVisibility() == View.INVISIBLE) {
                        animate(mPrevious, true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager makes the article pages children of this fragment.
        mPager.setAdapter(new NewsAndResultsPagerAdapter(getChildFragmentManager()));
        //get buttons
        mPrevious = (ImageView) view.findViewById(R.id.img_news_results_pager_left);
        mNext = (ImageView) view.findViewById(R.id.img_news_results_pager_right);
        //setup listeners
        mPrevious.setOnClickListener(this);
        mNext.setOnClickListener(this);
        //go to the proper position
        mPager.setCurrentItem(mPosition);
        if (mPosition == 0) {
            mPrevious.setVisibility(View.INVISIBLE);
        }
        // A single article has no next page, so the next arrow starts hidden.
        if (mIds.length <= 1) {
            mNext.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_news_results_pager_left:
                // Moves back one page unless the pager is already on the first one.
                if (mPager.getCurrentItem() > 0) {
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                }
                break;
            case R.id.img_news_results_pager_right:
                if (mPager.getCurrentItem() < mIds.length) {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }
                break;
        }
    }

    private void animate(View view, boolean show) {
        // Plays the platform fade for 200 ms and sets the final visibility straight away. The
        // animation only draws the fade, so the visibility change is what keeps the arrow shown or
        // hidden afterwards. INVISIBLE keeps the arrow's layout space.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), (show) ? android.R.anim.fade_in : android.R.anim.fade_out);
        anim.setDuration(200);
        view.startAnimation(anim);
        view.setVisibility((show) ? View.VISIBLE : View.INVISIBLE);
    }

    class NewsAndResultsPagerAdapter extends FragmentPagerAdapter {
        public NewsAndResultsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page i shows the article for mIds[i]. FragmentPagerAdapter calls this only when the
            // fragment for that page does not exist yet.
            return ArticleDetailFragment.getInstance(mIds[position]);
        }

        @Override
        public int getCount() {
            // The page count equals the number of ids, so the last page index is mIds.length - 1,
            // which is the index onPageSelected checks.
            return mIds.length;
        }
    }

}
