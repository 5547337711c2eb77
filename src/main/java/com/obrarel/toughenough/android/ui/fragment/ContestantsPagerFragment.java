/*
 * Pages through contestant detail screens side by side. getInstance stores an array of ids and a
 * starting position, a ViewPager shows one ContestantDetailFragment per id, and two arrow buttons
 * move one page back or forward. The page change listener fades the arrows in and out, hiding the
 * previous arrow on the first page and the next arrow on the last. The listener is attached in
 * onCreateView, but the arrows are looked up in onViewCreated, which also sets their initial
 * visibility from the starting position and the number of ids.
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

public class ContestantsPagerFragment extends Fragment implements View.OnClickListener{

    /**
     * Bundle key for the starting page index.
     */
    private static final String ARGS_POSITION = "wwe_position";
    /**
     * Bundle key for the ids array, whose order is the page order.
     */
    private static final String ARGS_IDS = "wwe_ids";

    private ViewPager mPager;
    /**
     * Ids in page order; its length is the page count used by the adapter and the arrow logic.
     */
    private String[] mIds;
    private int mPosition;
    private ImageView mPrevious, mNext;

    /**
     * Returns a new instance of {@link ContestantsPagerFragment}
     * @param ids {@link String}
     * @param position {@link Integer}
     * @return {@link ContestantsPagerFragment}
     */
    public static ContestantsPagerFragment getInstance(String[] ids, int position){
        ContestantsPagerFragment fragment = new ContestantsPagerFragment();
        Bundle b = new Bundle();
        b.putStringArray(ARGS_IDS, ids);
        b.putInt(ARGS_POSITION, position);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments().containsKey(ARGS_IDS)){
            mIds = getArguments().getStringArray(ARGS_IDS);
            // The position is read only when the ids key is present, and defaults to the first
            // page when none was stored.
            mPosition = getArguments().getInt(ARGS_POSITION, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contestants_pager, container, false);
        mPager = (ViewPager)view.findViewById(R.id.vp_contestants);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Hides the arrow that points past the first or last page and shows the other one.
                // On any middle page, only the arrows that are currently hidden fade back in.
                if(position == 0){
                    animate(mPrevious, false);
                    // Checking visibility first avoids replaying the fade-in on an arrow that is
                    // already showing.
                    if (mNext.getVisibility() == View.INVISIBLE) {
                        animate(mNext, true);
                    }
                }else if(position == mIds.length - 1){
                    animate(mNext, false);
                    if (mPrevious.getVisibility() == View.INVISIBLE) {
                        animate(mPrevious, true);
                    }
                }else{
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
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager nests the detail pages under this fragment, so they are
        // removed along with it.
        mPager.setAdapter(new ContestantsPagerAdapter(getChildFragmentManager()));
        mPrevious = (ImageView)view.findViewById(R.id.img_contestants_pager_left);
        mNext = (ImageView)view.findViewById(R.id.img_contestants_pager_right);
        mPrevious.setOnClickListener(this);
        mNext.setOnClickListener(this);
        // Opens the pager on the contestant the caller chose.
        mPager.setCurrentItem(mPosition);
        // Initial arrow state is set directly here. Starting at 0 hides the previous arrow, and
        // zero or one id hides the next arrow; for example, one id at position 0 leaves both
        // arrows hidden.
        if(mPosition == 0){
            mPrevious.setVisibility(View.INVISIBLE);
        }
        if(mIds.length <= 1){
            mNext.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.img_contestants_pager_left:
                // Steps back one page, never below index 0.
                if(mPager.getCurrentItem() > 0){
                    mPager.setCurrentItem((mPager.getCurrentItem() - 1));
                }
                break;
            case R.id.img_contestants_pager_right:
                // Steps forward one page from the current item.
                if(mPager.getCurrentItem() < mIds.length){
                    mPager.setCurrentItem((mPager.getCurrentItem() + 1));
                }
                break;
            default:break;
        }
    }

    /**
     * Fades in or out the view depending on the state
     * @param view {@link View}
     * @param in {@link Boolean} true = FadeIn | false = FadeOut
     */
    private void animate(View view, boolean in){
        // Loads the platform fade-in or fade-out animation, depending on the direction.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), in?android.R.anim.fade_in:android.R.anim.fade_out);
        // Replaces the animation resource's own duration with 200 ms.
        animation.setDuration(200);
        view.startAnimation(animation);
        // Visibility is set right away while the animation plays over it, so the view keeps its
        // final state after the fade ends; INVISIBLE keeps the arrow's space in the layout.
        view.setVisibility(in ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Adapter for the fragments pager
     */
    class ContestantsPagerAdapter extends FragmentPagerAdapter{

        public ContestantsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page is a new detail fragment for mIds[position]. The manager asks only for pages it
         * does not already hold.
         */
        @Override
        public Fragment getItem(int position) {
            return ContestantDetailFragment.getInstance(mIds[position]);
        }

        @Override
        public int getCount() {
            // One page per id, so the last valid index is mIds.length - 1.
            return mIds.length;
        }
    }
}
