/*
 * Robolectric tests for SocialActivity's feed of posts and its stream filter, fed by the server
 * that TestSupport.startServer starts. row scrolls the RecyclerView to a position and idles the
 * main looper so that a view holder is bound there before it is read. feed waits until the first
 * row's message contains an expected text, and that is how each test knows a stream has loaded.
 * spinner searches the view tree depth first and returns the first Spinner it finds, or null if
 * there is none.
 */
package com.obrarel.toughenough.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.obrarel.toughenough.android.ui.activity.SocialActivity;
import com.obrarel.toughenough.android.ui.view.NonUnderlinedClickableSpan;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    private static View row(RecyclerView feed, int position) {
        // Only laid-out positions have a view holder, so the list is scrolled first. Without the
        // idle, findViewHolderForAdapterPosition could still return null.
        feed.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Spinner spinner(View view) {
        if (view instanceof Spinner) {
            return (Spinner) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Spinner found = spinner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the feed's first tweet holds the given text. */
    private static RecyclerView feed(Activity social, String firstText) throws Exception {
        RecyclerView feed = social.findViewById(R.id.rcv_social);
        // The child count is checked first so that row is never asked for a holder before any item
        // exists.
        TestSupport.idleUntil(() -> feed.getChildCount() > 0
                && text(row(feed, 0), R.id.txt_item_social_message).contains(firstText));
        return feed;
    }

    @Test
    public void tweetsShowAuthorDateLinkedTextRetweetPrefixAndJpegImagesAndShareTheirPermalink() throws Exception {
        Activity social = TestSupport.launch(SocialActivity.class, null);
        RecyclerView feed = feed(social, "Day one done");

        View first = row(feed, 0);
        assertEquals("@alexstone", text(first, R.id.txt_item_social_username));
        assertEquals("06/03/2015", text(first, R.id.txt_item_social_date));
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_item_social_content).getVisibility());
        assertEquals(View.GONE, row(feed, 1).findViewById(R.id.img_item_social_content).getVisibility());

        Spanned message = (Spanned) ((TextView) first.findViewById(R.id.txt_item_social_message)).getText();
        String plain = message.toString();
        // Collects the text each clickable span covers. The expected spans are the hashtag, the
        // mention and the URL, in that order.
        NonUnderlinedClickableSpan[] spans = message.getSpans(0, message.length(), NonUnderlinedClickableSpan.class);
        String[] linked = new String[spans.length];
        for (int i = 0; i < spans.length; i++) {
            linked[i] = plain.substring(message.getSpanStart(spans[i]), message.getSpanEnd(spans[i]));
        }
        assertArrayEquals(new String[] {"#TrainingCamp", "@coachgrey", "http://example.com/a1"}, linked);
        // Only the URL opens a browser.
        spans[0].onClick(first);
        // Clicking the hashtag span starts nothing, while clicking the URL span starts an activity
        // whose data is that URL.
        assertNull(shadowOf(social.getApplication()).getNextStartedActivity());
        spans[2].onClick(first);
        assertEquals("http://example.com/a1", shadowOf(social.getApplication()).getNextStartedActivity().getDataString());

        View retweet = row(feed, 2);
        assertEquals("Casey North", text(retweet, R.id.txt_item_social_name));
        assertEquals("@caseynorth", text(retweet, R.id.txt_item_social_username));
        // A retweet row shows the retweeting account's name and handle. Its message starts with RT
        // and the original handle, followed by a line break.
        assertTrue(text(retweet, R.id.txt_item_social_message).startsWith("RT @morganblake: \nThe house is loud"));
        assertEquals(View.VISIBLE, retweet.findViewById(R.id.img_item_social_content).getVisibility());

        first.findViewById(R.id.img_item_social_share).performClick();
        Intent share = shadowOf(social.getApplication()).getNextStartedActivity();
        assertEquals("Read this tweet: http://twitter.com/alexstone/status/101", share.getStringExtra(Intent.EXTRA_TEXT));
        // The share is tracked with the current stream's label, #toughenough.
        assertTrue(TestSupport.tracked("category=Social", "label=#toughenough", "action=Share"));
    }

    @Test
    public void theFilterSpinnerLoadsEachStreamUnderItsLabel() throws Exception {
        Activity social = TestSupport.launch(SocialActivity.class, null);
        feed(social, "Day one done");
        Spinner filter = spinner(social.getWindow().getDecorView());
        // The filter offers three streams, and the first is labelled #toughenough.
        assertEquals(3, filter.getCount());
        assertEquals("#toughenough", filter.getItemAtPosition(0));

        // Selecting a stream reloads the feed, sets the hashtag header to that stream's label and
        // tracks the selection as a Click.
        filter.setSelection(1);
        RecyclerView feed = feed(social, "New ring gear");
        assertEquals("Contestants", ((TextView) social.findViewById(R.id.txt_social_hashtag)).getText().toString());
        assertTrue(TestSupport.tracked("category=Social", "label=Contestants", "action=Click"));
        // A .png content image is not shown.
        assertEquals(View.GONE, row(feed, 0).findViewById(R.id.img_item_social_content).getVisibility());

        filter.setSelection(2);
        // The third stream's first post is a retweet, as its RT prefix shows.
        feed(social, "RT @jordanvale: \nQuiet week");
        assertEquals("Hosts", ((TextView) social.findViewById(R.id.txt_social_hashtag)).getText().toString());
    }
}
