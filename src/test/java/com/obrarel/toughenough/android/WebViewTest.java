package com.obrarel.toughenough.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.obrarel.toughenough.android.io.model.Video;
import com.obrarel.toughenough.android.ui.activity.VideoPlayerActivity;
import com.obrarel.toughenough.android.ui.activity.WebViewActivity;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private static final String PAGE = "http://api.example/second_screen.html";

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    private static WebViewActivity open() {
        return TestSupport.launch(WebViewActivity.class,
                WebViewActivity.getInstance(RuntimeEnvironment.getApplication(), PAGE, "Second Screen"));
    }

    private static void back(WebViewActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Calls the page's JavaScript interface as the page's script would. */
    private static void playVideoUri(WebView webView, String streamUri) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("WWEAndroidAppInterface");
        Method play = bridge.getClass().getMethod("playVideoUri", String.class, String.class, int.class);
        play.setAccessible(true);
        TestSupport.finishRequests(1, () -> {
            try {
                play.invoke(bridge, streamUri, "http://status.example/feeds/livevideo.json", 30);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theWebViewShowsItsUrlUnderItsTitleAndBackWalksThePageHistoryBeforeLeaving() {
        WebViewActivity activity = open();
        assertEquals("Second Screen", activity.getSupportActionBar().getTitle());
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView page = shadowOf(webView);
        assertEquals(PAGE, page.getLastLoadedUrl());

        page.getWebViewClient().shouldOverrideUrlLoading(webView, "http://api.example/more.html");
        assertEquals("http://api.example/more.html", page.getLastLoadedUrl());
        // The shadow keeps no history of its own: it is given the two pages.
        page.pushEntryToHistory(PAGE);
        page.pushEntryToHistory("http://api.example/more.html");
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
        playVideoUri(webView, "http://api.example/live/playlist.m3u8");
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        Video video = player.getParcelableExtra("wwe_video");
        assertEquals("http://api.example/live/stream_720.m3u8", video.getProgressiveDownloadUrl());
        assertTrue(player.getBooleanExtra("wwe_live", false));

        playVideoUri(webView, "http://status.example/feeds/livevideo.json");
        assertEquals("Can't play this video.", ShadowToast.getTextOfLatestToast());
    }
}
