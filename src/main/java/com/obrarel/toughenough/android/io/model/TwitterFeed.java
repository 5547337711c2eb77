/*
 * Mirrors one page of a social feed as Gson parses it: the feed id, the nextPageAfter value and a
 * list of entries. Each entry has an actor, a content object and a list of likes, and each like
 * carries its own actor. Getters return the stored values as they are, including the live lists.
 */
package com.obrarel.toughenough.android.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TwitterFeed {
    @SerializedName("id")
    private String mId;

    /**
     * Stored as given by the nextPageAfter key; nothing in this class reads or parses it.
     */
    @SerializedName("nextPageAfter")
    private String mNextPageAfter;

    /**
     * Gson calls the implicit default constructor, so this empty list remains when the entries key
     * is absent, and getTweets gives an empty list rather than null.
     */
    @SerializedName("entries")
    private List<Tweet> mTweets = new ArrayList<Tweet>();

    public class Tweet {
        @SerializedName("id")
        private String mId;

        @SerializedName("actor")
        private Actor mActor;

        /**
         * The type here is the inner class Tweet.Object below, not java.lang.Object, because that
         * member class shadows the standard one inside Tweet.
         */
        @SerializedName("object")
        private Object mObject;

        /**
         * Has no initializer, so it stays null when the likes key is absent; check for null before
         * iterating.
         */
        @SerializedName("likes")
        private List<Like> likes;

        public Actor getActor() {
            return mActor;
        }

        public String getId() {
            return mId;
        }

        public Object getObject() {
            return mObject;
        }

        public List<Like> getLikes() {
            return likes;
        }

        /**
         * All four values are kept as raw strings, and published is not parsed into a date here.
         */
        public class Object {
            @SerializedName("published")
            private String mPublished;

            @SerializedName("content")
            private String mContent;

            @SerializedName("title")
            private String mTitle;

            @SerializedName("permalink")
            private String mPermaLink;

            public String getPublished() {
                return mPublished;
            }

            public String getTitle() {
                return mTitle;
            }

            public String getContent() {
                return mContent;
            }

            public String getPermaLink() {
                return mPermaLink;
            }
        }

        /**
         * Shared by Tweet and Like, so the author of an entry and the author of each like have the
         * same shape.
         */
        public class Actor {
            @SerializedName("id")
            private String mId;

            @SerializedName("avatar")
            private String mAvatarImageUrl;

            @SerializedName("title")
            private String mTitle;

            public String getAvatarImageUrl() {
                return mAvatarImageUrl;
            }

            public String getTitle() {
                return mTitle;
            }

            public String getId() {
                return mId;
            }
        }

        public class Like {
            @SerializedName("actor")
            private Actor actor;

            public Actor getActor() {
                return actor;
            }
        }
    }

    public String getId() {
        return mId;
    }

    public String getNextPageAfter() {
        return mNextPageAfter;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it change this feed.
     */
    public List<Tweet> getTweets() {
        return mTweets;
    }
}
