/*
 * Shows a no-title dialog with one large image taken from a HomeItem and a close button.
 * getInstance stores the item in the arguments, and onCreate reads it back into mItem.
 * onCreateView wires the close button to dismiss, and the image to open WebViewActivity with the
 * item's link parameter and then dismiss. It also loads a tablet or phone image URL through Glide.
 * When the image arrives, its proportions decide whether the container fills the width or the
 * height, and only then is the drawable set.
 */
package com.obrarel.toughenough.android.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.WWEToughApp;
import com.obrarel.toughenough.android.io.model.HomeItem;
import com.obrarel.toughenough.android.ui.activity.WebViewActivity;

/**
 * TakeOverDialogFragment is presented as a full screen Dialog. A large image is shown with a button to close the Dialog.
 * Clicking on the image will launch a WebView page.
 */
public class TakeOverDialogFragment extends DialogFragment {

    private static final String ARGS_ITEM = "item";

    private HomeItem mItem;

    /**
     * Static initializer for creating a new instance of TakeOverDialogFragment using a HomeItem.
     */
    public static TakeOverDialogFragment getInstance(HomeItem item) {
        TakeOverDialogFragment fragment = new TakeOverDialogFragment();
        Bundle args = new Bundle();
        // The item must be Serializable; keeping it in the arguments lets the framework restore it
        // when the fragment is recreated.
        args.putSerializable(ARGS_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    public TakeOverDialogFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the key is absent mItem stays null, yet the image click and the image URL lookup
        // below both read from it.
        if (getArguments().containsKey(ARGS_ITEM)) {
            mItem = (HomeItem) getArguments().getSerializable(ARGS_ITEM);
        }
        // Removes the dialog's title bar and applies the platform Theme_Black theme.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_takeover, container, false);
        rootView.findViewById(R.id.btn_takeover_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        
        final FrameLayout takeoverContainer = (FrameLayout) rootView.findViewById(R.id.ly_takeover_container);
        final ImageView imageView = (ImageView) rootView.findViewById(R.id.img_takeover);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(WebViewActivity.getInstance(getActivity(), mItem.getLinkParam(), ""));
                dismiss();
            }
        });


        // Check which image to display depending on platform.
        String imageUrl = WWEToughApp.getInstance().isTablet() ? mItem.getPrimaryAndroidTablet() : mItem.getPrimaryImagePhone();
        // A SimpleTarget is used instead of loading straight into the ImageView, so the
        // container's layout params can be set from the image size before the drawable is shown.
        Glide.with(getActivity()).load(imageUrl).fitCenter().into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
         
            	Log.d("TakeOver", "width:"+resource.getIntrinsicWidth()+" height:"+resource.getIntrinsicHeight());
            	 // This is integer division, so the quotient is below 1 only when the width is
            	 // less than the height. A 600 by 900 image gives 0 and the container matches the
            	 // parent's width. A 900 by 600 image gives 1, and so does a square one, so both
            	 // match the parent's height.
            	 if ((resource.getIntrinsicWidth() / resource.getIntrinsicHeight()) < 1 ){
                     
                 	takeoverContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                 }else{
                 	takeoverContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                 }
                 
                
                imageView.setImageDrawable(resource);
            }

        });

        // Set the dark background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0xCC000000));

        return rootView;
    }
}
