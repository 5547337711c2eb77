/*
 * Shows one web page, given as a fragment argument, in a WebView with JavaScript and zoom controls
 * on, and lets that page start video playback in the app. getInstance stores the URL, onCreate
 * reads it into mUrl, onCreateView finds the WebView and onViewCreated configures it and loads
 * mUrl, so the view must exist before loading starts. The WebViewClient sends mailto: links to an
 * email chooser and records the host of every page that starts loading in mPageHost. The
 * JavaScript bridge compares that host with mUrl's host, fetches the stream URI it is given with
 * Volley, and opens VideoPlayerActivity on the first line of the reply that contains ".m3u8".
 * canGoBack and back let the hosting activity step back through the WebView's history.
 */
package com.obrarel.toughenough.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.io.api.WWEToughApi;
import com.obrarel.toughenough.android.io.model.Video;
import com.obrarel.toughenough.android.ui.activity.VideoPlayerActivity;

public class WebViewFragment extends Fragment {

    /**
     * Bundle key under which getInstance stores the URL and onCreate reads it back.
     */
    private static final String ARGS_URL = "wwe_url";

    private VideoPlayerActivity mPlayerActivity;

    private WebView mWebView;
    private String mUrl;
    /** Host of the page now loading or shown; the bridge answers only the host of mUrl. */
    private volatile String mPageHost;

    public WebViewFragment() { }

    /**
     * The URL goes into the arguments rather than a field because the framework re-creates
     * fragments through the empty constructor and restores only their arguments.
     */
    public static WebViewFragment getInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();

        Bundle b = new Bundle();
        b.putString(ARGS_URL, url);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the key is absent, mUrl stays null and onViewCreated passes null to loadUrl.
        if(getArguments().containsKey(ARGS_URL)) {
            mUrl = getArguments().getString(ARGS_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        // mWebView stays null until this runs, which is why canGoBack and back check it first.
        mWebView = (WebView) view.findViewById(R.id.web_view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView.setWebViewClient(new WebViewClient() {

            // Returning true marks a mailto: link as handled here. Any other link is loaded into
            // this same WebView, so following it changes the host that onPageStarted records.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("WebViewFragment", "url: " + url);

                // Open email intent if a mailto: link is clicked
                if(url.startsWith("mailto:")) {
                    // MailTo.parse splits out the recipient list, and only that address reaches
                    // the compose intent.
                    MailTo mt = MailTo.parse(url);
                    Intent i = newEmailIntent(mt.getTo());
                    startActivity(Intent.createChooser(i, "Send email..."));
                    view.reload();
                    return true;
                }
                else {
                    view.loadUrl(url);
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every navigation, including followed links and redirects, so mPageHost
                // always tracks the page now loading. It is volatile because bridge calls arrive
                // on a WebView background thread, not the UI thread.
                mPageHost = Uri.parse(url).getHost();
            }
        });

        // WebView settings
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Page scripts reach this object under the name "WWEAndroidAppInterface". Only its methods
        // annotated with @JavascriptInterface can be called.
        mWebView.addJavascriptInterface(new WWEAndroidAppInterface(getActivity()), "WWEAndroidAppInterface");
        mWebView.loadUrl(mUrl);
    }

    /**
     * ACTION_SENDTO with a mailto: URI offers only apps that compose messages, with the address
     * already filled in.
     */
    public static Intent newEmailIntent(String address) {
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
    }

    public boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    public void back() {
        if(mWebView != null) {
            mWebView.goBack();
        }
    }

    /**
     * JavaScript interface exposed to the loaded page as "WWEAndroidAppInterface",
     * letting the page start video playback in the app.
     */
    private class WWEAndroidAppInterface {
        Context mContext;

        WWEAndroidAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Three-argument form for pages that omit the last argument; it passes liveViewFirst as
         * false.
         */
        @JavascriptInterface
        public void playVideoUri(String streamUri, String pingUri, int pingIntervalSeconds) {
            playVideoUri(streamUri, pingUri, pingIntervalSeconds, false);
        }

        @JavascriptInterface
        public void playVideoUri(String streamUri, String pingUri, int pingIntervalSeconds, boolean liveViewFirst) {
            // Pages from other hosts, reached by following links, may not use the bridge.
            if (!TextUtils.equals(Uri.parse(mUrl).getHost(), mPageHost)) {
                // Returns with no feedback to the page. TextUtils.equals treats two nulls as
                // equal, so the call passes when neither URL has a host.
                return;
            }

            // A GET on the app's shared Volley queue. Volley delivers both listeners on the main
            // thread, so they can touch the UI.
            WWEToughApi.getInstance().getRequestQueue().add(new StringRequest(streamUri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Get live stream uri from the response
                        String streamUrl = getStreamUrl(response);

                        if (streamUrl != null) {

                            // The reply may arrive after the fragment has been detached.
                            // getActivity() is then null and startActivity would throw, so
                            // playback is skipped.
                            if (getActivity() != null) {
                                // Play the stream
                                startActivity(VideoPlayerActivity.getInstance(
                                    getActivity(), new Video(streamUrl, "Live Video"), true));
                            }

                            Log.d("VideoPlayerFragment", streamUrl);

                        } else if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Can't play this video.",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Can't play this video.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            ));
        }

        /**
         * Splits the body on "\n" and returns the first whole line containing ".m3u8", or null if
         * no line does. For example, a body whose first line is "#EXTM3U" and whose second line
         * ends in "index.m3u8" returns the second line unchanged.
         */
        private String getStreamUrl(String source) {
            String streamUrl = null;

            String[] lines = source.split("\\n");
            for(int i = 0; i < lines.length; ++i) {
                if(lines[i].contains(".m3u8")) {
                    streamUrl = lines[i];
                    break;
                }
            }

            return streamUrl;
        }
    }
}
