/*
 * Shows one contestant chosen by an id, with the same order of calls as the article detail. The id
 * travels through the arguments, the views are bound in onCreateView, and onViewCreated fetches
 * the contestant and fills age, bio, height, weight, name, tagline and image. The loaded
 * contestant is held in mContestant, which shareContestant needs before it does anything. On
 * phones height and weight are split onto two lines at a parenthesis, while tablets keep them on
 * one line. Errors are printed and, when the fragment is attached, reported with a toast.
 */
package com.obrarel.toughenough.android.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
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
import com.obrarel.toughenough.android.io.model.Contestant;
import com.obrarel.toughenough.android.io.util.AnalyticsHelper;
import com.obrarel.toughenough.android.io.util.Utils;

import java.util.ArrayList;

public class ContestantDetailFragment extends Fragment {

    /**
     * Bundle key under which getInstance stores the contestant id and onCreate reads it back.
     */
    private static final String ARG_ID = "contestant_id";

    private String mId;
    private ImageView mImage;
    private Contestant mContestant;
    private TextView mAge, mBio, mHeight, mTagLine, mName, mWeight;

    /**
     * Initializes the fragment.
     * @param id {@link String}
     */
    public static ContestantDetailFragment getInstance(String id){
        ContestantDetailFragment fragment = new ContestantDetailFragment();
        Bundle b = new Bundle();
        b.putString(ARG_ID, id);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was not built through getInstance and the key is missing, mId stays null
        // and that null is passed to the request.
        if(getArguments().containsKey(ARG_ID)){
            mId = getArguments().getString(ARG_ID);
        }
        // Registers the fragment to receive the host's options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contestant_detail, container, false);
        mImage = (ImageView)view.findViewById(R.id.img_contestant_detail);
        mAge = (TextView)view.findViewById(R.id.txt_contestant_detail_age);
        mBio = (TextView)view.findViewById(R.id.txt_contestant_detail_bio);
        mHeight = (TextView)view.findViewById(R.id.txt_contestant_detail_height);
        mTagLine = (TextView)view.findViewById(R.id.txt_contestant_detail_tagline);
        mName = (TextView)view.findViewById(R.id.txt_contestant_detail_name);
        mWeight = (TextView)view.findViewById(R.id.txt_contestant_detail_weight);
        view.findViewById(R.id.img_contestant_detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContestant();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fetches by id and uses only the first contestant in the returned list.
        WWEToughApi.getInstance().getContestants(
                mId,
                new Response.Listener<ArrayList<Contestant>>() {
                    @Override
                    public void onResponse(ArrayList<Contestant> response) {
                        // A null or empty list, or a null first item, leaves every view untouched
                        // and mContestant null, so sharing stays disabled.
                        if(response != null && response.size() > 0 && response.get(0) != null) {
                            mContestant = response.get(0);
                            mAge.setText(mContestant.getAge());
                            // A null bio keeps whatever text the layout gave the view.
                            if(mContestant.getBio() != null) {
                                mBio.setText(mContestant.getBio());
                            }
                            String height = mContestant.getHeight();
                            String weight = mContestant.getWeight();
                            // Computed once and reused for both the height and the weight split.
                            boolean isNotTablet = !WWEToughApp.getInstance().isTablet();
                            // String.replace changes every " (" in the value. For example, on a
                            // phone "6'1\" (185 cm)" becomes "6'1\"", a line break, then "(185
                            // cm)"; a value without " (" is shown unchanged.
                            if (isNotTablet && height.contains(" (")) {
                                height = height.replace(" (", "\n(");
                            }
                            if (isNotTablet && weight.contains(" (")) {
                                weight = weight.replace(" (", "\n(");
                            }
                            mHeight.setText(height);
                            mWeight.setText(weight);
                            // Only the displayed name is upper-cased; analytics and sharing use
                            // the name as returned.
                            mName.setText(mContestant.getName().toUpperCase());
                            mTagLine.setText(mContestant.getTagline());
                            // Adds italic on each load while keeping the current typeface family.
                            mTagLine.setTypeface(mTagLine.getTypeface(), Typeface.ITALIC);
                            String imageUrl = WWEToughApp.getInstance().isTablet()? mContestant.getPrimaryTabletImage()
                                    : mContestant.getPrimaryPhoneImage();
                            // A late response after detach has no activity for Glide. In that case
                            // both the image load and the view event are skipped, while the text
                            // fields above are still set.
                            if(getActivity() != null) {
                                Glide.with(getActivity())
                                        .load(imageUrl)
                                        .placeholder(R.drawable.te_ic_placeholder_detailfullsized)
                                        .centerCrop()
                                        .into(mImage);
                                AnalyticsHelper.getInstance()
                                        .trackEvent("Contestants",
                                                mContestant.getName(),
                                                "View");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The stack trace goes to standard error before the attach check, so it is
                        // printed even when no toast can be shown.
                        volleyError.printStackTrace();
                        if(getActivity() != null) {
                            Toast.makeText(getActivity(), getResources()
                                    .getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }
    /**
     * Opens a chooser to share the contestant.
     */
    private void shareContestant(){
        // Does nothing until a contestant has loaded, since the analytics label and share URL come
        // from it.
        if(mContestant != null){
            AnalyticsHelper.getInstance().trackEvent("Contestants",
                    mContestant.getName(),
                    "Share");
            // The share uses the two contestant string resources together with the contestant's
            // share URL.
            Utils.share(getActivity(), R.string.share_contestant_subject, R.string.share_contestant, mContestant.getShareUrl());
        }
    }
}
