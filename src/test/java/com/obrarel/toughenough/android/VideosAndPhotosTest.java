package com.obrarel.toughenough.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.obrarel.toughenough.android.io.model.Video;
import com.obrarel.toughenough.android.ui.activity.PhotoDetailActivity;
import com.obrarel.toughenough.android.ui.activity.VideoPlayerActivity;
import com.obrarel.toughenough.android.ui.activity.VideosAndPhotosActivity;
import com.obrarel.toughenough.android.ui.activity.VideosAndPhotosDetailActivity;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideosAndPhotosTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Robolectric records which resource a drawable came from, so icons are compared by R.drawable
     * id.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static RecyclerView detail(Activity detail) throws Exception {
        RecyclerView grid = detail.findViewById(R.id.rcv_videos_photos_detail);
        // The wait lasts until an adapter is set and at least one row is laid out, which means the
        // detail's data has arrived.
        TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return grid;
    }

    private static String title(Activity detail) {
        return ((TextView) detail.findViewById(R.id.txt_videos_photos_detail_title)).getText().toString();
    }

    @Test
    public void theListPagesInShowsEachTypesIconAndOpensTheTappedItem() throws Exception {
        // The helper leaves the list scrolled to the end. Scrolling back and idling lays out rows
        // 0 and 1 so their holders exist.
        RecyclerView list = TestSupport.pagesAsItScrolls(VideosAndPhotosActivity.class, R.id.rcv_videos_photos);
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // The stub data starts with a gallery, then a playlist.
        assertEquals(R.drawable.te_android_icon_image, icon(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_item_video_photos_type)));
        assertEquals(R.drawable.te_android_icon_video, icon(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_item_video_photos_type)));

        Intent intent = TestSupport.tapRow(list, 0);
        Activity gallery = TestSupport.launch(VideosAndPhotosDetailActivity.class, intent);
        RecyclerView grid = detail(gallery);
        assertEquals("Casting Day", title(gallery));
        // A gallery lays its photos out in three columns. The stub gallery g1 holds three photos.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(R.drawable.te_ic_img_large, icon(gallery.findViewById(R.id.img_videos_photos_detail_type)));

        // The share click starts a share intent with the gallery's link in the text and logs a
        // Share hit.
        gallery.findViewById(R.id.img_videos_photos_detail_share).performClick();
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals("See this gallery: http://api.example/share/galleries/g1", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(TestSupport.tracked("category=Video and Photos", "label=Photo: Casting Day", "action=Share"));
    }

    @Test
    public void aPageThatFailedLoadsOnTheNextScrollAndARebuiltListKeepsItsPages() throws Exception {
        // The feed file is named relative to the served data. Deleting it is what makes page 2
        // fail once.
        TestSupport.retriesAFailedPageAndKeepsPagesOnANewView(VideosAndPhotosActivity.class, R.id.rcv_videos_photos,
                "api.example/feeds/videos_photos.json");
    }

    /**
     * The "large" qualifier makes Robolectric pick large-screen resources. No wait is needed,
     * because the layout manager is already in place after setup.
     */
    @Test
    @Config(qualifiers = "large")
    public void tabletsShowTheListAsATwoColumnGrid() {
        Activity list = TestSupport.launch(VideosAndPhotosActivity.class, null);
        RecyclerView recycler = list.findViewById(R.id.rcv_videos_photos);
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    @Test
    public void aLinkUriOpensThePlaylistWithUpToTheList() throws Exception {
        // The assertion checks that the manifest routes this scheme and host to the detail
        // activity. The id and type come from the query.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("te://videos_photos?id=p2&type=video_playlist"));
        assertEquals(VideosAndPhotosDetailActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(link, 0).activityInfo.name);
        VideosAndPhotosDetailActivity playlist = TestSupport.launch(VideosAndPhotosDetailActivity.class, link);
        detail(playlist);
        assertEquals("Coach Interviews", title(playlist));
        assertEquals(R.drawable.te_ic_video_large, icon(playlist.findViewById(R.id.img_videos_photos_detail_type)));

        playlist.findViewById(R.id.img_videos_photos_detail_share).performClick();
        assertEquals("Watch this playlist: http://api.example/share/playlists/p2",
                shadowOf(playlist).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // Up is handled, towards the list (Robolectric records no start from a TaskStackBuilder).
        assertTrue(shadowOf(playlist).clickMenuItem(android.R.id.home));
        // NavUtils reads the parent activity from the manifest, which shows that Up leads to the
        // list.
        assertEquals(VideosAndPhotosActivity.class.getName(),
                NavUtils.getParentActivityIntent(playlist).getComponent().getClassName());
    }

    @Test
    public void theGlobalShareItemIsTrackedThenSharesTheApp() throws Exception {
        // getInstance builds the detail intent from an id and a type. No wait is made for data,
        // since only the menu item is used.
        VideosAndPhotosDetailActivity gallery = TestSupport.launch(VideosAndPhotosDetailActivity.class,
                VideosAndPhotosDetailActivity.getInstance(RuntimeEnvironment.getApplication(), "g3", "photos_gallery"));
        shadowOf(gallery).clickMenuItem(R.id.action_share_global);
        // The hit is checked before the started intent is read. Both come from the one click.
        assertTrue(TestSupport.tracked("category=Video and Photos", "label=Share Global", "action=Click"));
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals("Get the Talent Show app: https://play.google.com/store/apps/details?id=com.obrarel.toughenough.android",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPhotoTapOpensTheViewerAtThatPhoto() throws Exception {
        Activity gallery = TestSupport.launch(VideosAndPhotosDetailActivity.class,
                VideosAndPhotosDetailActivity.getInstance(RuntimeEnvironment.getApplication(), "g2", "photos_gallery"));
        // Tapping the second photo sends the whole list of URLs, and index 1 is the tapped photo's
        // URL.
        Intent intent = TestSupport.tapRow(detail(gallery), 1);
        assertEquals("http://api.example/images/photo_g2_2_phone.png", intent.getStringArrayExtra("wwe_urls")[1]);

        Activity viewer = TestSupport.launch(PhotoDetailActivity.class, intent);
        ViewPager pager = viewer.findViewById(R.id.vp_photo_detail);
        // The viewer opens at index 1 of gallery g2's four photos. Moving to index 3 shows the
        // last page can be reached.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void aPlaylistRowPlaysItsVideoAndTracksStartAndCompletion() throws Exception {
        Activity playlist = TestSupport.launch(VideosAndPhotosDetailActivity.class,
                VideosAndPhotosDetailActivity.getInstance(RuntimeEnvironment.getApplication(), "p1", "video_playlist"));
        RecyclerView rows = detail(playlist);
        // The row's share icon starts its intent in a way that is recorded on the application's
        // shadow, not the activity's.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_item_video_playlist_share).performClick();
        assertEquals("Watch this video: http://api.example/share/videos/p1_1",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        Intent intent = TestSupport.tapRow(rows, 0);
        VideoPlayerActivity player = TestSupport.launch(VideoPlayerActivity.class, intent);
        assertEquals("Episode Highlights", player.getSupportActionBar().getTitle());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_player));
        assertEquals("http://api.example/videos/p1_1.m3u8", video.getVideoURIString());

        // The shadow VideoView never prepares on its own, so the listeners are called directly, as
        // the player would call them, with a null MediaPlayer.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(TestSupport.tracked("category=Video Playlist", "label=Episode 1 highlights", "action=Video start"));
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(TestSupport.tracked("category=Video Playlist", "label=Episode 1 highlights", "action=Video complete"));
    }

    @Test
    public void aLiveVideoStopsWhenTheStatusPingSaysSo() throws Exception {
        // The true flag marks the video as live, which starts the status pings.
        VideoPlayerActivity player = TestSupport.launch(VideoPlayerActivity.class, VideoPlayerActivity.getInstance(
                RuntimeEnvironment.getApplication(), new Video("http://api.example/live/stream_720.m3u8", "Live Video"), true));
        // Thirty virtual seconds let the next status ping go out, and the wait is for its answer.
        // The stub feed does not say stop, so the player stays open.
        TestSupport.finishRequests(1, () -> ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS));
        assertFalse(player.isFinishing());

        // The served status feed is replaced with a stop answer and restored in finally, so other
        // tests see the original.
        byte[] old = TestSupport.replaceData("status.example/feeds/livevideo.json", "{\"stopPlayback\": true}");
        try {
            TestSupport.finishRequests(1, () -> ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS));
        } finally {
            TestSupport.restoreData("status.example/feeds/livevideo.json", old);
        }
        // After the stop answer, the activity is finishing and the video view has been stopped.
        assertTrue(player.isFinishing());
        assertEquals(ShadowVideoView.STOP, shadowOf((VideoView) player.findViewById(R.id.video_player)).getCurrentVideoState());
    }
}
