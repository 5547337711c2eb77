/*
 * Robolectric tests for the news and contestant lists and their detail screens, on phones and on
 * large screens, fed by the server that TestSupport.startServer starts. TestSupport helpers scroll
 * and tap the lists. The returned intent is then launched as the detail activity, and each test
 * waits for a title or name view to get text before checking the bound fields and share intents.
 * The @After step switches WWEToughApi back to prod, because the failure test moves it to dev.
 */
package com.obrarel.toughenough.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obrarel.toughenough.android.io.api.WWEToughApi;
import com.obrarel.toughenough.android.ui.activity.ArticleDetailActivity;
import com.obrarel.toughenough.android.ui.activity.ContestantDetailActivity;
import com.obrarel.toughenough.android.ui.activity.ContestantsActivity;
import com.obrarel.toughenough.android.ui.activity.NewsAndResultsActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void prod() {
        WWEToughApi.getInstance().switchToProd();
    }

    /**
     * Reads a text view's content as a plain String so it can be compared with literals.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newsPagesInAsItScrollsAndARowOpensItsArticle() throws Exception {
        RecyclerView recycler = TestSupport.pagesAsItScrolls(NewsAndResultsActivity.class, R.id.rcv_news_results);
        // Tapping row 2 returns the article intent, and launching that intent directly does the
        // system's part in opening the detail screen.
        Intent intent = TestSupport.tapRow(recycler, 2);
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());

        Activity article = TestSupport.launch(ArticleDetailActivity.class, intent);
        TestSupport.idleUntil(() -> text(article, R.id.txt_article_detail_title).length() > 0);
        // The title view shows upper case, while the tracked share label reads Coaches name
        // captains.
        assertEquals("COACHES NAME CAPTAINS", text(article, R.id.txt_article_detail_title));
        assertEquals("Two early leaders take charge of the teams.", text(article, R.id.txt_article_detail_description));
        assertTrue(text(article, R.id.txt_article_detail_body).startsWith("Two early leaders"));

        article.findViewById(R.id.img_article_detail_share).performClick();
        Intent share = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Check out this article", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text joins a fixed prefix with the article's share URL, and the tap must be
        // tracked as a Share in News and Results.
        assertEquals("Read this article: http://api.example/share/articles/3", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(TestSupport.tracked("category=News and Results", "label=Coaches name captains", "action=Share"));

        // Up goes to the manifest's parent (Robolectric does not carry out the task's navigateUpTo).
        assertEquals(NewsAndResultsActivity.class.getName(),
                NavUtils.getParentActivityIntent(article).getComponent().getClassName());
    }

    @Test
    public void contestantsPageInAsTheyScrollAndARowOpensItsContestant() throws Exception {
        RecyclerView recycler = TestSupport.pagesAsItScrolls(ContestantsActivity.class, R.id.rcv_contestants);
        Intent intent = TestSupport.tapRow(recycler, 0);
        assertEquals(ContestantDetailActivity.class.getName(), intent.getComponent().getClassName());

        Activity contestant = TestSupport.launch(ContestantDetailActivity.class, intent);
        TestSupport.idleUntil(() -> text(contestant, R.id.txt_contestant_detail_name).length() > 0);
        assertEquals("ALEX STONE", text(contestant, R.id.txt_contestant_detail_name));
        assertEquals("24", text(contestant, R.id.txt_contestant_detail_age));
        assertEquals("Never stays down.", text(contestant, R.id.txt_contestant_detail_tagline));
        // Phones put the bracketed metric part on its own line.
        assertEquals("6'1\"\n(185 cm)", text(contestant, R.id.txt_contestant_detail_height));
        assertEquals("210 lbs\n(95 kg)", text(contestant, R.id.txt_contestant_detail_weight));

        contestant.findViewById(R.id.img_contestant_detail_share).performClick();
        Intent share = shadowOf(contestant).getNextStartedActivity();
        assertEquals("Meet this contestant: http://api.example/share/contestants/1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aContestantsPageThatFailedLoadsOnTheNextScrollAndARebuiltListKeepsItsPages() throws Exception {
        TestSupport.retriesAFailedPageAndKeepsPagesOnANewView(ContestantsActivity.class, R.id.rcv_contestants,
                "api.example/feeds/contestants.json");
    }

    @Test
    public void aContestantWithoutBioOrMetricPartsKeepsThoseViewsAsTheyAre() throws Exception {
        // Contestant 7 has no bio, so the bio view is expected to stay empty.
        Activity noBio = TestSupport.launch(ContestantDetailActivity.class,
                ContestantDetailActivity.getInstance(RuntimeEnvironment.getApplication(), "7"));
        TestSupport.idleUntil(() -> text(noBio, R.id.txt_contestant_detail_name).length() > 0);
        assertEquals("", text(noBio, R.id.txt_contestant_detail_bio));

        Activity plain = TestSupport.launch(ContestantDetailActivity.class,
                ContestantDetailActivity.getInstance(RuntimeEnvironment.getApplication(), "4"));
        TestSupport.idleUntil(() -> text(plain, R.id.txt_contestant_detail_name).length() > 0);
        // Contestant 4's height shows as plain 185 cm, with no bracket or line break added.
        assertEquals("185 cm", text(plain, R.id.txt_contestant_detail_height));
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletsPageThroughAllArticlesFromTheTappedOneWithArrowsThatHideAtTheEnds() throws Exception {
        Activity list = TestSupport.launch(NewsAndResultsActivity.class, null);
        RecyclerView recycler = list.findViewById(R.id.rcv_news_results);
        // At least five rows must be loaded before the tap. The intent then carries every loaded
        // row's id in wwe_ids, so its length equals the adapter count.
        TestSupport.idleUntil(() -> recycler.getAdapter().getItemCount() >= 5);
        Intent intent = TestSupport.tapRow(recycler, 1);
        assertEquals(recycler.getAdapter().getItemCount(), intent.getStringArrayExtra("wwe_ids").length);

        Activity pager = TestSupport.launch(ArticleDetailActivity.class, intent);
        ViewPager viewPager = pager.findViewById(R.id.vp_news_results);
        View previous = pager.findViewById(R.id.img_news_results_pager_left);
        View next = pager.findViewById(R.id.img_news_results_pager_right);
        // The pager opens at the tapped position, 1, so the left arrow is visible.
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, previous.getVisibility());

        previous.performClick();
        assertEquals(0, viewPager.getCurrentItem());
        assertEquals(View.INVISIBLE, previous.getVisibility());
        // Starting from page 0, clicking next once per id is one click more than needed. The pager
        // stays on the last page, where next is hidden and previous is shown.
        for (int i = 0; i < intent.getStringArrayExtra("wwe_ids").length; i++) {
            next.performClick();
        }
        assertEquals(intent.getStringArrayExtra("wwe_ids").length - 1, viewPager.getCurrentItem());
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, previous.getVisibility());
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletsOpenTheContestantPagerAndKeepHeightOnOneLine() throws Exception {
        // This overload takes a start position and the ids to page through. Starting at position 0
        // of two, the left arrow begins hidden and one click on next reaches the end.
        Activity pager = TestSupport.launch(ContestantDetailActivity.class, ContestantDetailActivity.getInstance(
                RuntimeEnvironment.getApplication(), 0, new String[] {"1", "2"}));
        View next = pager.findViewById(R.id.img_contestants_pager_right);
        assertEquals(View.INVISIBLE, pager.findViewById(R.id.img_contestants_pager_left).getVisibility());
        next.performClick();
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.vp_contestants)).getCurrentItem());
        assertEquals(View.INVISIBLE, next.getVisibility());

        TestSupport.idleUntil(() -> text(pager, R.id.txt_contestant_detail_name).length() > 0);
        // On a large screen the height keeps imperial and metric on one line, unlike the phone
        // layout's line break.
        assertEquals("6'1\" (185 cm)", text(pager, R.id.txt_contestant_detail_height));
    }

    @Test
    public void listsThatFailToLoadShowTheNetworkErrorToast() throws Exception {
        // The dev host serves only a home feed.
        WWEToughApi.getInstance().switchToDev();
        // Each failing list adds one toast. The count going to 1 and then 2 shows that the news
        // screen and the contestants screen each report their own failure.
        TestSupport.launch(NewsAndResultsActivity.class, null);
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        TestSupport.launch(ContestantsActivity.class, null);
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Network error, please try again.", ShadowToast.getTextOfLatestToast());
    }
}
