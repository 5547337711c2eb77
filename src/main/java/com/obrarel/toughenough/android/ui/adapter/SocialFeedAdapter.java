/*
 * Binds a list of tweets from a TwitterFeed into social-feed rows for a RecyclerView. For each
 * row, onBindViewHolder chooses whether the retweeting user or the original author is shown. It
 * also builds the message text and turns hashtags, mentions and web URLs into clickable spans via
 * linkify. It then reformats the publish time and pulls a content image out of the tweet's HTML.
 * The adapter holds the caller's own list object, so add replaces its contents in place and
 * refreshes every row, and the tag from setTag is read only when a share icon is tapped.
 */
package com.obrarel.toughenough.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.io.model.TwitterFeed;
import com.obrarel.toughenough.android.io.util.AnalyticsHelper;
import com.obrarel.toughenough.android.io.util.Utils;
import com.obrarel.toughenough.android.ui.view.NonUnderlinedClickableSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter for the social feed.
 */
public class SocialFeedAdapter extends RecyclerView.Adapter<SocialFeedAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<TwitterFeed.Tweet> mItems;
    /**
     * Parses publish times written as timestamps ending in a literal Z.
     */
    private SimpleDateFormat mInDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",
            Locale.getDefault());
    private SimpleDateFormat mOutDateFormat = new SimpleDateFormat("MM/dd/yyyy",
            Locale.getDefault());
    private String mTag;
    private Context mContext;

    public SocialFeedAdapter(Context context, List<TwitterFeed.Tweet> feedList) {
        mInflater = LayoutInflater.from(context);
        // The list is kept by reference, not copied, so add clears and refills the caller's own
        // list.
        mItems = feedList;
        // The Z in the pattern is a quoted literal, so without this zone the timestamp would be
        // read as device-local time instead of UTC.
        mInDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_social, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TwitterFeed.Tweet tweet = mItems.get(position);

        // A tweet counts as a retweet when its likes list is non-empty; then the first entry's
        // actor supplies the shown name and avatar, while the tweet's own actor becomes the quoted
        // original author.
        boolean isRetweet = tweet.getLikes() != null && tweet.getLikes().size() > 0;
        String user = isRetweet ? tweet.getLikes().get(0).getActor().getTitle() : tweet.getActor()
                .getTitle();
        String avatarUrl = isRetweet ? tweet.getLikes().get(0).getActor().getAvatarImageUrl()
                : tweet.getActor().getAvatarImageUrl();
        String content = tweet.getObject().getTitle();
        // Stays empty when the actor id is missing or empty, so a retweet then reads "RT : "
        // followed by the content.
        String originalUsername = "";

        holder.user.setText(user);
        // Removing the _normal marker loads a different avatar file, e.g. a URL ending
        // abc_normal.jpg becomes one ending abc.jpg.
        if (avatarUrl != null && avatarUrl.contains("_normal")) {
            avatarUrl = avatarUrl.replace("_normal", "");
        }

        Glide.with(mContext)
                .load(avatarUrl)
                .into(holder.avatar);

        if (tweet.getActor().getId() != null && !tweet.getActor().getId().isEmpty()) {
            // Handles are the text after ".com/" in an actor id, so an id ending in ".com/abc"
            // gives "@abc"; for a retweet the shown handle is the first liker's, while
            // originalUsername always comes from the tweet's actor.
            String usernameText = isRetweet ? ("@"
                    + tweet.getLikes().get(0).getActor().getId().split(".com/")[1]) :
                    ("@" + tweet.getActor().getId().split(".com/")[1]);
            originalUsername = ("@" + tweet.getActor().getId()
                    .split(".com/")[1]);
            holder.username.setText(usernameText);
        } else {
            // Cleared explicitly so a recycled holder does not keep the previous row's handle.
            holder.username.setText("");
        }

        if (isRetweet) {
            // Html.fromHtml below turns the <br> into a line break, so the original author sits on
            // its own line above the content.
            content = ("RT " + originalUsername + ": <br>"
                    + content);
        }

        // Html.fromHtml strips the html tags from the content
        linkify(Html.fromHtml(content).toString(), holder.message);

        // Reformats the timestamp as MM/dd/yyyy in the device's default zone; on a ParseException
        // only the stack trace is printed and the view keeps whatever text it already had.
        try {
            holder.published.setText(mOutDateFormat.format(mInDateFormat.parse(tweet.getObject()
                    .getPublished())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String imageUrl = null;
        if (tweet.getObject().getContent() != null) {
            // The content HTML is searched for data-src-full first and for plain src only when
            // that finds nothing; each non-greedy group stops at the first closing quote, so only
            // the first match's value is used.
            Pattern pattern_src_full = Pattern.compile("data-src-full=\"(.*?)\"");
            Pattern pattern_src = Pattern.compile("src=\"(.*?)\"");
            Matcher match_src_full = pattern_src_full.matcher(tweet.getObject().getContent());

            if (match_src_full.find()) {
                imageUrl = match_src_full.group(1);
            } else {
                Matcher match_src = pattern_src.matcher(tweet.getObject().getContent());
                if (match_src.find()) {
                    imageUrl = match_src.group(1);
                }
            }
        }

        // GONE rather than an empty image lets rows without a usable picture take no space, and
        // setting visibility on every bind resets recycled holders.
        if (imageUrl != null && validateUrl(imageUrl)) {
            holder.contentImage.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(imageUrl)
                    .into(holder.contentImage);
        } else {
            holder.contentImage.setVisibility(View.GONE);
        }
    }

    /**
     * True when the URL contains .jpeg, .jpg or .bmp anywhere, not only at the end, so a URL with
     * ".jpg?size=large" passes while a .png URL is rejected.
     */
    private boolean validateUrl(String imageUrl) {
        boolean isImage = true;

        if (!imageUrl.contains(".jpeg")) {
            if (!imageUrl.contains(".jpg")) {
                if (!imageUrl.contains(".bmp")) {
                    isImage = false;
                }
            }
        }

        return isImage;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatar;
        ImageView contentImage;
        TextView user;
        TextView username;
        TextView message;
        TextView published;
        ImageView share;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.img_item_social);
            contentImage = (ImageView) itemView.findViewById(R.id.img_item_social_content);
            user = (TextView) itemView.findViewById(R.id.txt_item_social_name);
            username = (TextView) itemView.findViewById(R.id.txt_item_social_username);
            message = (TextView) itemView.findViewById(R.id.txt_item_social_message);
            published = (TextView) itemView.findViewById(R.id.txt_item_social_date);
            share = (ImageView) itemView.findViewById(R.id.img_item_social_share);
            share.setOnClickListener(this);
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public void onClick(View v) {
            // The analytics label is whatever setTag last stored, null if it was never called; the
            // shared text carries the tapped row's permalink.
            AnalyticsHelper.getInstance().trackEvent("Social", mTag, "Share");
            Utils.share(v.getContext(), R.string.share_tweet_subject, R.string.share_tweet,
                    mItems.get(getPosition()).getObject().getPermaLink());
        }
    }

    public void add(TwitterFeed twitterFeed) {
        mItems.clear();// Clearing the list so we don't duplicate the data
        mItems.addAll(twitterFeed.getTweets());
        notifyDataSetChanged();
    }

    /*
     * Turns the Url's, Hastags and mentions into links.
     */
    private void linkify(String text, TextView txtContent) {

        final Pattern urlPattern = Patterns.WEB_URL;
        // Mentions allow letters, digits, underscore and hyphen after the @, so "@a-b." becomes a
        // link over "@a-b".
        final Pattern mentionPattern = Pattern.compile("(@[A-Za-z0-9_-]+)");
        // Matches "#" plus a run of word characters, so "#WWE!" gives "#WWE".
        final Pattern hashtagPattern = Pattern.compile("#(\\w+)");

        final Matcher hashtagMatcher = hashtagPattern.matcher(text);
        final Matcher mentionMatcher = mentionPattern.matcher(text);
        final Matcher webMatcher = urlPattern.matcher(text);

        // Spans are laid over the plain text in three passes, hashtags, mentions and then URLs; a
        // match that overlaps another, such as a # inside a URL, gets a span from each pass.
        final SpannableString spannable_txt = new SpannableString(text);

        while (hashtagMatcher.find()) {
            // The type tells the span which kind of match it holds: 0 for hashtags, 1 for
            // mentions, 2 for web URLs.
            NonUnderlinedClickableSpan clickableSpan = new NonUnderlinedClickableSpan(mContext,
                    hashtagMatcher.group(), 0);
            spannable_txt.setSpan(clickableSpan, hashtagMatcher.start(), hashtagMatcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        while (mentionMatcher.find()) {
            NonUnderlinedClickableSpan clickableSpan = new NonUnderlinedClickableSpan(mContext,
                    mentionMatcher.group(), 1);
            spannable_txt.setSpan(clickableSpan, mentionMatcher.start(), mentionMatcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        while (webMatcher.find()) {
            NonUnderlinedClickableSpan clickableSpan = new NonUnderlinedClickableSpan(mContext,
                    webMatcher.group(), 2);
            spannable_txt.setSpan(clickableSpan, webMatcher.start(), webMatcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        txtContent.setText(spannable_txt);
        // This movement method is what makes the clickable spans respond to taps.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
