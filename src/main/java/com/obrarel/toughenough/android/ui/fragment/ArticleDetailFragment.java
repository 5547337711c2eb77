/*
 * Shows one news article chosen by an id. getInstance stores the id in the arguments, onCreate
 * reads it back, onCreateView binds the views and the share button, and onViewCreated requests the
 * article and fills the views when it arrives. The loaded article is kept in mArticle, which stays
 * null until the first usable response, so a share tap before then does nothing. A failed request
 * leaves the views as laid out and shows a short network error toast if the fragment is still
 * attached.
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
import com.obrarel.toughenough.android.io.model.Article;
import com.obrarel.toughenough.android.io.util.AnalyticsHelper;
import com.obrarel.toughenough.android.io.util.Utils;

import java.util.ArrayList;

public class ArticleDetailFragment extends Fragment {

    /**
     * Bundle key under which getInstance stores the article id and onCreate reads it back.
     */
    private static final String ARGS_ID = "article_id";

    private ImageView mImage;
    private TextView mTitle, mDescription, mBody;
    private String mId;
    private Article mArticle;

    /**
     * Initializes the fragment.
     * @param id {@link String}
     */
    public static ArticleDetailFragment getInstance(String id){
        ArticleDetailFragment fragment = new ArticleDetailFragment();
        Bundle b = new Bundle();
        // Passing the id through the arguments Bundle lets the framework hand it back when it
        // recreates the fragment, which a plain field would not survive.
        b.putString(ARGS_ID, id);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects a fragment built by getInstance; if the key is absent, mId stays null and that
        // null is what the request in onViewCreated sends.
        if(getArguments().containsKey(ARGS_ID)) {
            mId = getArguments().getString(ARGS_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_detail, container, false);
        mImage = (ImageView)view.findViewById(R.id.img_article_detail);
        mTitle = (TextView)view.findViewById(R.id.txt_article_detail_title);
        mDescription = (TextView)view.findViewById(R.id.txt_article_detail_description);
        // Keeps the current typeface family and adds only the italic style.
        mDescription.setTypeface(mDescription.getTypeface(), Typeface.ITALIC);
        mBody = (TextView)view.findViewById(R.id.txt_article_detail_body);
        view.findViewById(R.id.img_article_detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareArticle();
            }
        });
        return view;
    }

    /**
     * Opens a chooser to share the article.
     */
    private void shareArticle(){
        // Returns without effect while the article has not loaded, since both the analytics label
        // and the share URL come from it.
        if(mArticle != null){
            AnalyticsHelper.getInstance().trackEvent("News and Results",
                    mArticle.getTitle(),
                    "Share");
            Utils.share(getActivity(), R.string.share_article_subject, R.string.share_article, mArticle.getShareUrl());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request starts only here, once the view exists, so the callbacks can write to the
        // bound views; the first element of the returned list is taken as the article.
        WWEToughApi.getInstance().getNewsAndResults(
                mId,
                new Response.Listener<ArrayList<Article>>() {
                    @Override
                    public void onResponse(ArrayList<Article> response) {
                        // A null or empty list, or a null first element, is ignored, leaving
                        // mArticle null and the views untouched.
                        if(response != null && response.size() > 0 && response.get(0) != null) {
                            mArticle = response.get(0);
                            // Only the displayed title is upper-cased; analytics and sharing use
                            // the title as returned.
                            mTitle.setText(mArticle.getTitle().toUpperCase());
                            mDescription.setText(mArticle.getDescription());
                            mBody.setText(mArticle.getBody());
                            // Tablets get the tablet image URL and phones the phone image URL, as
                            // the app instance reports the device type.
                            String imageUrl = WWEToughApp.getInstance().isTablet()? mArticle.getPrimaryTabletImage()
                                    : mArticle.getPrimaryPhoneImage();
                            // The response can arrive after the fragment is detached, when
                            // getActivity returns null and Glide has no context; the image load is
                            // then skipped while the text and the analytics event still run.
                            if(getActivity() != null) {
                                Glide.with(getActivity())
                                        .load(imageUrl)
                                        .placeholder(R.drawable.te_ic_placeholder_detailfullsized)
                                        .centerCrop()
                                        .into(mImage);
                            }
                            // Records one view event per successful load, with the article title
                            // as the second argument.
                            AnalyticsHelper.getInstance()
                                    .trackEvent("News and Results",
                                            mArticle.getTitle(),
                                            "View");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Same detach guard as above: no toast when there is no activity.
                        if(getActivity() != null) {
                            Toast.makeText(getActivity(), getResources()
                                    .getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }
}
