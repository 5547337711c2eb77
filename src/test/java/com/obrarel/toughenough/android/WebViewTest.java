/*
 * Robolectric tests of WebViewActivity. They check its title and URL, back key handling, mailto
 * links, and the JavaScript bridge that the page calls to play a video. The shadow WebView loads
 * nothing, so the tests call the WebViewClient callbacks and the bridge method themselves, and
 * they give the shadow its page history. playVideoUri fetches a playlist and starts
 * VideoPlayerActivity live with the first stream, or shows a toast when there is none. A page from
 * another host makes no request. An answer that arrives after the screen is destroyed shows no
 * toast.
 */
package com.obrarel.toughenough.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.android.volley.RequestQueue;
import com.obrarel.toughenough.android.io.api.WWEToughApi;
import com.obrarel.toughenough.android.io.model.Video;
import com.obrarel.toughenough.android.ui.activity.VideoPlayerActivity;
import com.obrarel.toughenough.android.ui.activity.WebViewActivity;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private static final String PAGE = "http://api.example/second_screen.html";

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Returns the controller so a test can drive the lifecycle. open() keeps only the activity.
     */
    private static ActivityController<WebViewActivity> controller() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.getInstance(RuntimeEnvironment.getApplication(), PAGE, "Second Screen")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow WebView loads nothing: the start of the page is told as the WebView would.
        WebView webView = controller.get().findViewById(R.id.web_view);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        return controller;
    }

    private static WebViewActivity open() {
        return controller().get();
    }

    /**
     * Both halves of a key press are sent, as a device would send them, so a handler on either the
     * down or the up sees it.
     */
    private static void back(WebViewActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Calls the page's JavaScript interface as the page's script would. */
    private static void callBridge(WebView webView, String streamUri) {
        // The bridge is looked up under the name the activity registered. playVideoUri takes the
        // stream URI, a status-feed URL and the number 30. setAccessible lets the call go through
        // whatever the bridge class's visibility, and reflection failures become assertion errors.
        Object bridge = shadowOf(webView).getJavascriptInterface("WWEAndroidAppInterface");
        try {
            Method play = bridge.getClass().getMethod("playVideoUri", String.class, String.class, int.class);
            play.setAccessible(true);
            play.invoke(bridge, streamUri, "http://status.example/feeds/livevideo.json", 30);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void playVideoUri(WebView webView, String streamUri) throws Exception {
        // One call makes one request, the playlist fetch, and its answer is waited for before
        // returning.
        TestSupport.finishRequests(1, () -> callBridge(webView, streamUri));
    }

    @Test
    public void theWebViewShowsItsUrlUnderItsTitleAndBackWalksThePageHistoryBeforeLeaving() {
        WebViewActivity activity = open();
        assertEquals("Second Screen", activity.getSupportActionBar().getTitle());
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView page = shadowOf(webView);
        assertEquals(PAGE, page.getLastLoadedUrl());

        // A same-host link is loaded into the WebView itself.
        page.getWebViewClient().shouldOverrideUrlLoading(webView, "http://api.example/more.html");
        assertEquals("http://api.example/more.html", page.getLastLoadedUrl());
        // The shadow keeps no history of its own: it is given the two pages.
        page.pushEntryToHistory(PAGE);
        page.pushEntryToHistory("http://api.example/more.html");
        // With two history entries, the first back goes back a page, and the second leaves the
        // screen without another goBack.
        back(activity);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        back(activity);
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMailtoLinkOpensAnEmailChooser() {
        WebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.web_view);
        // The true result means the WebView does not load the link. The activity instead starts a
        // chooser wrapping a SENDTO intent for the address.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:fans@example.com"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getScheme());
        assertEquals("fans@example.com", email.getData().getSchemeSpecificPart());
    }

    @Test
    public void playVideoUriPlaysThePlaylistsFirstStreamLiveOrToastsWithoutOne() throws Exception {
        WebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.web_view);
        // The playlist answer gives the first stream's URL, which goes to the player as the video
        // with the live flag set.
        playVideoUri(webView, "http://api.example/live/playlist.m3u8");
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        Video video = player.getParcelableExtra("wwe_video");
        assertEquals("http://api.example/live/stream_720.m3u8", video.getProgressiveDownloadUrl());
        assertTrue(player.getBooleanExtra("wwe_live", false));

        // The status feed holds no stream, so the bridge shows a toast instead of starting the
        // player.
        playVideoUri(webView, "http://status.example/feeds/livevideo.json");
        assertEquals("Can't play this video.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageFromAnotherHostCannotPlayThroughTheBridge() throws Exception {
        WebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView page = shadowOf(webView);
        // Moving to another host and reporting its start makes that the current page, whose calls
        // the bridge must refuse.
        page.getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/page.html");
        page.getWebViewClient().onPageStarted(webView, "http://other.example/page.html", null);

        AtomicInteger requests = new AtomicInteger();
        RequestQueue.RequestFinishedListener<Object> counter = request -> requests.incrementAndGet();
        WWEToughApi.getInstance().getRequestQueue().addRequestFinishedListener(counter);
        try {
            callBridge(webView, "http://api.example/live/playlist.m3u8");
            // The real sleep and idle let any request that was started finish and be counted, so
            // zero really means none were made.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            WWEToughApi.getInstance().getRequestQueue().removeRequestFinishedListener(counter);
        }
        assertEquals(0, requests.get());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aStreamlessAnswerAfterTheScreenClosedShowsNothing() throws Exception {
        ActivityController<WebViewActivity> controller = controller();
        WebView webView = controller.get().findViewById(R.id.web_view);
        // Holding the cache lock keeps any answer back until the screen has been destroyed. The
        // empty action then only waits for that late answer to finish.
        TestSupport.beforeAnyAnswer(() -> {
            callBridge(webView, "http://status.example/feeds/livevideo.json");
            controller.pause().stop().destroy();
        });
        TestSupport.finishRequests(1, () -> { });
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
