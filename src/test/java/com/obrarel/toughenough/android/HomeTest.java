/*
 * Robolectric tests for MainActivity's home screen, fed by the server that TestSupport.startServer
 * starts; they cover its tiles, the takeover dialog, the error toast and the navigation drawer.
 * home can point WWEToughApi at a custom home feed, then launches the activity and waits until the
 * top title has text. tap clicks a tile and returns the intent that the click started. takeovers
 * collects TakeOverDialogFragment instances from the child fragments of the fragment in
 * fragment_container. The @After step turns the custom URL off, so the shared API instance starts
 * each test on the default feed.
 */
package com.obrarel.toughenough.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.obrarel.toughenough.android.io.api.WWEToughApi;
import com.obrarel.toughenough.android.ui.activity.ArticleDetailActivity;
import com.obrarel.toughenough.android.ui.activity.ContestantDetailActivity;
import com.obrarel.toughenough.android.ui.activity.ContestantsActivity;
import com.obrarel.toughenough.android.ui.activity.MainActivity;
import com.obrarel.toughenough.android.ui.activity.NewsAndResultsActivity;
import com.obrarel.toughenough.android.ui.activity.SocialActivity;
import com.obrarel.toughenough.android.ui.activity.VideoPlayerActivity;
import com.obrarel.toughenough.android.ui.activity.VideosAndPhotosActivity;
import com.obrarel.toughenough.android.ui.activity.VideosAndPhotosDetailActivity;
import com.obrarel.toughenough.android.ui.activity.WebViewActivity;
import com.obrarel.toughenough.android.ui.fragment.TakeOverDialogFragment;

import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void defaultHomeFeed() {
        WWEToughApi.getInstance().useCustomHomeUrl(false);
    }

    /**
     * A null customUrl keeps the current feed. A non-null one is set before launch, so the
     * activity's first home request already uses it.
     */
    private static MainActivity home(String customUrl) throws Exception {
        if (customUrl != null) {
            WWEToughApi.getInstance().setHomeUrl(customUrl);
            WWEToughApi.getInstance().useCustomHomeUrl(true);
        }
        MainActivity main = TestSupport.launch(MainActivity.class, null);
        TextView label = main.findViewById(R.id.txt_home_top_title);
        TestSupport.idleUntil(() -> label.getText().length() > 0);
        return main;
    }

    private static Intent tap(MainActivity main, int tile) {
        main.findViewById(tile).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap reads only the
        // activity its own click started. It returns null if the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static List<Fragment> takeovers(MainActivity main) {
        // Takeover dialogs are looked up among the home fragment's child fragments, and other
        // child fragments are filtered out.
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TakeOverDialogFragment).collect(Collectors.toList());
    }

    @Test
    public void tilesShowTheirUpperCasedLabelsAndOpenTheListsOfTheirLinkTypes() throws Exception {
        MainActivity main = home(null);
        // The tile label from the feed is shown upper-cased, e.g. VIDEOS & PHOTOS.
        assertEquals("VIDEOS & PHOTOS", ((TextView) main.findViewById(R.id.txt_home_bottom_left_title)).getText().toString());

        // With the default feed the main tile opens the video player, and each other tile opens
        // the list activity for its link type.
        Intent video = tap(main, R.id.img_home_main);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(NewsAndResultsActivity.class.getName(), tap(main, R.id.img_home_top_left).getComponent().getClassName());
        assertEquals(ContestantsActivity.class.getName(), tap(main, R.id.img_home_top_right).getComponent().getClassName());
        assertEquals(VideosAndPhotosActivity.class.getName(), tap(main, R.id.img_home_bottom_left).getComponent().getClassName());
        assertEquals(SocialActivity.class.getName(), tap(main, R.id.img_home_bottom_right).getComponent().getClassName());
        // The last click, on the bottom-right Social tile, must have logged a Home click event
        // labelled Social.
        assertTrue(TestSupport.tracked("category=Home", "label=Social", "action=Click"));
    }

    @Test
    public void tilesWithAParamOpenTheDetailItNames() throws Exception {
        // The home_links feed gives each tile a param, so the same tiles now open detail screens.
        // These carry the URL, id or playlist type that the feed names.
        MainActivity main = home("https://api.example/feeds/home_links.json");

        Intent web = tap(main, R.id.img_home_main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.example/second_screen.html", web.getStringExtra("wwe_url"));
        Intent article = tap(main, R.id.img_home_top_left);
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("3", article.getStringExtra("wwe_id"));
        assertEquals(ContestantDetailActivity.class.getName(), tap(main, R.id.img_home_top_right).getComponent().getClassName());
        Intent playlist = tap(main, R.id.img_home_bottom_left);
        assertEquals(VideosAndPhotosDetailActivity.class.getName(), playlist.getComponent().getClassName());
        assertEquals("p1", playlist.getStringExtra("id"));
        assertEquals("video_playlist", playlist.getStringExtra("type"));
        // For the bottom-right tile only the type extra, photos_gallery, is checked.
        assertEquals("photos_gallery", tap(main, R.id.img_home_bottom_right).getStringExtra("type"));
    }

    @Test
    @Config(qualifiers = "large")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabletsLoadTheTabletImages() throws Exception {
        MainActivity main = home(null);
        ImageView tile = main.findViewById(R.id.img_home_top_left);
        // Glide fades from the placeholder: the loaded image is the transition's second layer.
        TestSupport.idleUntil(() -> tile.getDrawable() instanceof TransitionDrawable);
        Bitmap shown = ((GlideBitmapDrawable) ((TransitionDrawable) tile.getDrawable()).getDrawable(1)).getBitmap();
        // Reads the first pixel of the tablet image directly from the test data, to compare it
        // with what the large-screen tile displays.
        int tablet = ImageIO.read(TestSupport.DATA.resolve("api.example/images/home_top_left_android_tablet.png").toFile()).getRGB(0, 0);
        // Glide decodes to RGB_565, which keeps the top 5 or 6 bits of each channel.
        assertEquals(tablet & 0xF8FCF8, shown.getPixel(0, 0) & 0xF8FCF8);
    }

    @Test
    public void aFailedFeedShowsTheNetworkErrorToast() throws Exception {
        // Points the home feed at missing.json, which this test expects to fail, so the error
        // path's toast text can be checked.
        WWEToughApi.getInstance().setHomeUrl("https://api.example/feeds/missing.json");
        WWEToughApi.getInstance().useCustomHomeUrl(true);
        TestSupport.launch(MainActivity.class, null);
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Network error, please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anActiveTakeoverShowsOnceAndItsImageOpensTheWebView() throws Exception {
        // setup takes the activity through create, start and resume. The controller is kept so the
        // test can pause and resume it later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView label = main.findViewById(R.id.txt_home_top_title);
        TestSupport.idleUntil(() -> label.getText().length() > 0);
        assertTrue("inactive", takeovers(main).isEmpty());

        WWEToughApi.getInstance().setHomeUrl("https://api.example/feeds/home_takeover.json");
        WWEToughApi.getInstance().useCustomHomeUrl(true);
        // Pausing and resuming makes the home screen load the feed again, now the takeover feed,
        // and the dialog appears. A second pause and resume, with one request finished, must not
        // add a second dialog, which shows the takeover appears only once.
        controller.pause().resume();
        TestSupport.idleUntil(() -> !takeovers(main).isEmpty());
        TestSupport.finishRequests(1, () -> controller.pause().resume());
        assertEquals(1, takeovers(main).size());

        TakeOverDialogFragment dialog = (TakeOverDialogFragment) takeovers(main).get(0);
        dialog.getView().findViewById(R.id.img_takeover).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.example/second_screen.html", web.getStringExtra("wwe_url"));
    }

    @Test
    public void aTakeoverArrivingAfterTheHomeScreenStoppedShowsWhenItComesBack() throws Exception {
        WWEToughApi.getInstance().setHomeUrl("https://api.example/feeds/home_takeover.json");
        WWEToughApi.getInstance().useCustomHomeUrl(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Inside TestSupport.beforeAnyAnswer the activity is set up, paused, saved and stopped, so
        // the takeover feed arrives while the screen is stopped. No dialog may be added at that
        // point, but restarting and resuming must then show it.
        TestSupport.beforeAnyAnswer(() -> controller.setup().pause().saveInstanceState(new Bundle()).stop());
        TestSupport.finishRequests(1, () -> { });
        assertTrue(takeovers(controller.get()).isEmpty());

        controller.restart().resume();
        TestSupport.idleUntil(() -> !takeovers(controller.get()).isEmpty());
    }

    @Test
    public void theTakeoverCloseButtonDismissesIt() throws Exception {
        MainActivity main = home("https://api.example/feeds/home_takeover.json");
        TestSupport.idleUntil(() -> !takeovers(main).isEmpty());
        takeovers(main).get(0).getView().findViewById(R.id.btn_takeover_close).performClick();
        // Dismissing the fragment only takes effect when the main looper runs its pending work, so
        // the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(takeovers(main).isEmpty());
    }

    @Test
    public void theDrawerOpensEachSectionAndItsOpeningIsTracked() throws Exception {
        MainActivity main = TestSupport.launch(MainActivity.class, null);
        ExpandableListView drawer = main.findViewById(R.id.lv_drawer);
        // The drawer has five groups. The first one, at position 0, opens no activity, so sections
        // holds null for it.
        assertEquals(5, drawer.getExpandableListAdapter().getGroupCount());

        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // Opening the drawer is expected to log a Menu screen view.
        TestSupport.idleUntil(() -> TestSupport.tracked("screen=Menu", "type=screenview"));

        String[] sections = {null, NewsAndResultsActivity.class.getName(), ContestantsActivity.class.getName(),
                VideosAndPhotosActivity.class.getName(), SocialActivity.class.getName()};
        for (int i = 0; i < sections.length; i++) {
            // The position is also passed as the id. The intent each click starts, if any, is
            // compared with the entry at the same index in sections.
            drawer.performItemClick(null, i, i);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(sections[i], opened == null ? null : opened.getComponent().getClassName());
        }
    }
}
