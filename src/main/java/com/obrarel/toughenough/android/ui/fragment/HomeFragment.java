/*
 * Shows a home screen of five image tiles with captions, whose images, labels and destinations
 * come from a server list fetched on every resume. loadHomeScreen stores that list in mItems and
 * fills each tile from the entry whose title matches that tile's fixed name. onClick later
 * searches the same list by the tapped tile's name and opens a screen chosen by the entry's link
 * type. An entry that matches no tile but has the takeover link type may show a one-time dialog,
 * guarded by mTakeoverDisplayed. Until the first response arrives, mItems is null and taps do
 * nothing.
 */
package com.obrarel.toughenough.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.WWEToughApp;
import com.obrarel.toughenough.android.io.api.WWEToughApi;
import com.obrarel.toughenough.android.io.model.HomeItem;
import com.obrarel.toughenough.android.io.model.Video;
import com.obrarel.toughenough.android.io.util.AnalyticsHelper;
import com.obrarel.toughenough.android.io.util.Utils;
import com.obrarel.toughenough.android.ui.activity.ArticleDetailActivity;
import com.obrarel.toughenough.android.ui.activity.ContestantDetailActivity;
import com.obrarel.toughenough.android.ui.activity.ContestantsActivity;
import com.obrarel.toughenough.android.ui.activity.NewsAndResultsActivity;
import com.obrarel.toughenough.android.ui.activity.SocialActivity;
import com.obrarel.toughenough.android.ui.activity.VideoPlayerActivity;
import com.obrarel.toughenough.android.ui.activity.VideosAndPhotosActivity;
import com.obrarel.toughenough.android.ui.activity.VideosAndPhotosDetailActivity;
import com.obrarel.toughenough.android.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Link-type values, compared case-insensitively with each entry's link type in onClick and
     * loadHomeScreen.
     */
    private static final String TYPE_TAKEOVER = "webview";
    private static final String TYPE_VIDEOS_PHOTOS = "videos_photos";
    private static final String TYPE_VIDEO = "videoUrl";
    private static final String TYPE_CONTESTANTS = "contestants";
    private static final String TYPE_SOCIAL = "social";
    private static final String TYPE_NEWS_RESULTS = "articles";
    private static final String TYPE_IPOWOW = "ipowow";
    private static final String TYPE_SECOND_SCREEN = "second_screen";

    /**
     * Tile names, compared case-insensitively with each entry's title. The same names decide which
     * tile an entry fills and which entry a tap opens.
     */
    private static final String TAG_BOTTOM_LEFT_BUTTON = "Bottom Left Nav Button";
    private static final String TAG_BOTTOM_RIGHT_BUTTON = "Bottom Right Nav Button";
    private static final String TAG_HOME_BUTTON = "Main Nav Button";
    private static final String TAG_TOP_LEFT_BUTTON = "Top Left Nav Button";
    private static final String TAG_TOP_RIGHT_BUTTON = "Top Right Nav Button";

    private ImageView mTopRight;
    private ImageView mTopLeft;
    private ImageView mBottomRight;
    private ImageView mBottomLeft;
    private ImageView mMain;
    private TextView mTopRightTitle;
    private TextView mTopLeftTitle;
    private TextView mBottomRightTitle;
    private TextView mBottomLeftTitle;
    private TextView mMainTitle;

    private long mLastUpdate = 0;
    /**
     * The last list received from the server. It is null until the first successful response, and
     * each later response replaces it whole.
     */
    private List<HomeItem> mItems;
    /**
     * Set once a takeover dialog has been shown. It belongs to this fragment instance, so it
     * survives the reloads in onResume but starts false again in a new instance.
     */
    private boolean mTakeoverDisplayed = false;

    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are kept in fields so that onViewCreated, onClick and the network callback can
        // reach them. mMainTitle holds the top title text view.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        mMain = (ImageView) rootView.findViewById(R.id.img_home_main);
        mTopLeft = (ImageView) rootView.findViewById(R.id.img_home_top_left);
        mTopRight = (ImageView) rootView.findViewById(R.id.img_home_top_right);
        mBottomLeft = (ImageView) rootView.findViewById(R.id.img_home_bottom_left);
        mBottomRight = (ImageView) rootView.findViewById(R.id.img_home_bottom_right);
        mMainTitle = (TextView) rootView.findViewById(R.id.txt_home_top_title);
        mTopLeftTitle = (TextView) rootView.findViewById(R.id.txt_home_top_left_title);
        mTopRightTitle = (TextView) rootView.findViewById(R.id.txt_home_top_right_title);
        mBottomLeftTitle = (TextView) rootView.findViewById(R.id.txt_home_bottom_left_title);
        mBottomRightTitle = (TextView) rootView.findViewById(R.id.txt_home_bottom_right_title);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //setup listeners
        mTopLeft.setOnClickListener(this);
        mBottomRight.setOnClickListener(this);
        mTopRight.setOnClickListener(this);
        mBottomLeft.setOnClickListener(this);
        mMain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view id that is not a tile leaves target empty, so the lookup below can then match
        // only an entry whose title is empty.
        String target = "";
        switch (v.getId()) {
            case R.id.img_home_main:
                target = TAG_HOME_BUTTON;
                break;
            case R.id.img_home_top_left:
                target = TAG_TOP_LEFT_BUTTON;
                break;
            case R.id.img_home_top_right:
                target = TAG_TOP_RIGHT_BUTTON;
                break;
            case R.id.img_home_bottom_left:
                target = TAG_BOTTOM_LEFT_BUTTON;
                break;
            case R.id.img_home_bottom_right:
                target = TAG_BOTTOM_RIGHT_BUTTON;
                break;
        }

        // The first entry whose title equals the tile name wins, and any later duplicates are
        // ignored. Before any list has loaded, homeItem stays null and the tap does nothing.
        HomeItem homeItem = null;
        if (mItems != null) {
            for (HomeItem item : mItems) {
                if (item.getTitle().equalsIgnoreCase(target)) {
                    homeItem = item;
                    break;
                }
            }
        }

        if (homeItem != null) {
            Utils.debugLog(TAG, homeItem.getLinkType() + " : " + homeItem.getLinkParam());

            String eventText = null;
            Intent intent = null;
            // The link type picks the destination. For the gallery, article and contestant types,
            // a non-empty link param opens the detail screen for that item, and a null or empty
            // one opens the section list. For example, type "articles" with an empty param opens
            // NewsAndResultsActivity.
            if (homeItem.getLinkType().equalsIgnoreCase(TYPE_SOCIAL)) {
                eventText = "Social";
                intent = SocialActivity.getInstance(getActivity());
            } else if (homeItem.getLinkType().equalsIgnoreCase(TYPE_VIDEOS_PHOTOS) ||
                    homeItem.getLinkType().equalsIgnoreCase("video_playlist") ||
                    homeItem.getLinkType().equalsIgnoreCase("photos_gallery")) {
                eventText = "Video and Photos";
                if (homeItem.getLinkParam() != null && !homeItem.getLinkParam().isEmpty()) {
                    // The link type is passed along so the detail screen learns which of the three
                    // gallery types matched.
                    intent = VideosAndPhotosDetailActivity.getInstance(getActivity(), homeItem.getLinkParam(), homeItem.getLinkType());
                } else {
                    intent = VideosAndPhotosActivity.getInstance(getActivity());
                }
            } else if (homeItem.getLinkType().equalsIgnoreCase(TYPE_NEWS_RESULTS)) {
                eventText = "News and Results";
                if (homeItem.getLinkParam() != null && !homeItem.getLinkParam().isEmpty()) {
                    intent = ArticleDetailActivity.getInstance(getActivity(), homeItem.getLinkParam());
                } else {
                    intent = NewsAndResultsActivity.getInstance(getActivity());
                }
            } else if (homeItem.getLinkType().equalsIgnoreCase(TYPE_CONTESTANTS)) {
                eventText = "Contestants";
                if (homeItem.getLinkParam() != null && !homeItem.getLinkParam().isEmpty()) {
                    intent = ContestantDetailActivity.getInstance(getActivity(), homeItem.getLinkParam());
                } else {
                    intent = ContestantsActivity.getInstance(getActivity());
                }
            } else if (homeItem.getLinkType().equalsIgnoreCase(TYPE_VIDEO)) {
                String url = homeItem.getLinkParam();
                eventText = "Video: " + url;
                // The link param is used directly as the video URL, with no empty check, and
                // wrapped in a Video tagged "Home".
                intent = VideoPlayerActivity.getInstance(getActivity(), new Video(url, "Home"), false);
            } else if (homeItem.getLinkType().equalsIgnoreCase(TYPE_SECOND_SCREEN)) {
                eventText = "2nd Screen (Tap to Play)";
                // Opens the link param in the web view screen, with an empty string as the second
                // argument.
                intent = WebViewActivity.getInstance(getActivity(), homeItem.getLinkParam(), "");
            }
            // This runs for every matched entry. For a link type that has no branch above,
            // eventText is still null here.
            AnalyticsHelper.getInstance().trackEvent("Home", eventText, "Click");

            // The intent stays null for unrecognised link types, so the tap is tracked but no
            // screen starts.
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    private void loadHomeScreen() {
        // The request is asynchronous. The listeners run later, when the fragment may no longer be
        // attached to an activity, so each one checks getActivity before it touches views or
        // resources.
        WWEToughApi.getInstance().getHomeScreen(new Response.Listener<ArrayList<HomeItem>>() {
            @Override
            public void onResponse(ArrayList<HomeItem> items) {
                // The time and the list are stored even when the fragment is detached, so mItems
                // always reflects the newest response.
                mLastUpdate = System.currentTimeMillis();
                mItems = items;
                if (getActivity() != null) {
                    for (HomeItem item : mItems) {
                        String path = "";
                        // On tablets the path stays empty unless the tablet image is non-null.
                        // Phones use the phone image as returned.
                        if (WWEToughApp.getInstance().isTablet()) {
                            if (item.getPrimaryAndroidTablet() != null) {
                                path = item.getPrimaryAndroidTablet();
                            }
                        } else {
                            path = item.getPrimaryImagePhone();
                        }
                        // Tile titles are checked before the takeover type. An entry named after a
                        // tile therefore fills that tile, even if its link type is the takeover
                        // type.
                        if (item.getTitle().equalsIgnoreCase(TAG_HOME_BUTTON)) {
                            // The main tile uses a larger placeholder, with a separate tablet
                            // variant. The four small tiles share one placeholder.
                            int placeholderResId = R.drawable.te_ic_placeholder_largehome;
                            if (WWEToughApp.getInstance().isTablet()) {
                                placeholderResId = R.drawable.te_tablet_ic_placeholder_largehome;
                            }
                            Glide.with(getActivity()).load(path).placeholder(placeholderResId).into(mMain);
                            // Labels are shown upper-cased, for example a label "News" appears as
                            // "NEWS".
                            mMainTitle.setText(item.getLabel().toUpperCase());
                        } else if (item.getTitle().equalsIgnoreCase(TAG_TOP_LEFT_BUTTON)) {
                            Glide.with(getActivity()).load(path).placeholder(R.drawable.te_ic_placeholder_smallhome).into(mTopLeft);
                            mTopLeftTitle.setText(item.getLabel().toUpperCase());
                        } else if (item.getTitle().equalsIgnoreCase(TAG_TOP_RIGHT_BUTTON)) {
                            Glide.with(getActivity()).load(path).placeholder(R.drawable.te_ic_placeholder_smallhome).into(mTopRight);
                            mTopRightTitle.setText(item.getLabel().toUpperCase());
                        } else if (item.getTitle().equalsIgnoreCase(TAG_BOTTOM_LEFT_BUTTON)) {
                            Glide.with(getActivity()).load(path).placeholder(R.drawable.te_ic_placeholder_smallhome).into(mBottomLeft);
                            mBottomLeftTitle.setText(item.getLabel().toUpperCase());
                        } else if (item.getTitle().equalsIgnoreCase(TAG_BOTTOM_RIGHT_BUTTON)) {
                            Glide.with(getActivity()).load(path).placeholder(R.drawable.te_ic_placeholder_smallhome).into(mBottomRight);
                            mBottomRightTitle.setText(item.getLabel().toUpperCase());
                        } else if (item.getLinkType().equalsIgnoreCase(TYPE_TAKEOVER)) {
                            // The server's active flag and the local flag must both allow it, so a
                            // later reload never reshows the dialog. A list that arrives while the
                            // screen is not resumed leaves it to the reload in onResume.
                            if (item.isTakeoverActive() && !mTakeoverDisplayed && isResumed()) {
                                // The flag is set before the dialog is shown, so a second takeover
                                // entry later in the same list is skipped.
                                mTakeoverDisplayed = true;
                                AnalyticsHelper.getInstance().trackEvent("Home", "Full Screen Takeover", "Click");
                                TakeOverDialogFragment dialog = TakeOverDialogFragment.getInstance(item);
                                // The dialog is shown through the child fragment manager, which
                                // makes it a child of this fragment.
                                dialog.show(getChildFragmentManager(), null);
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure mItems keeps its previous value, so the tiles and taps go on working
                // from the last successful list.
                error.printStackTrace();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen reloads on every resume. Returning from a detail screen refreshes the tiles,
        // and a takeover that was skipped while the screen was not resumed can appear now.
        loadHomeScreen();
    }
}
