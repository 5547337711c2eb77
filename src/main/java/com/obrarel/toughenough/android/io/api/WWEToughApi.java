/*
 * Singleton client that builds feed URLs and queues Volley requests, handing parsed results to the
 * caller's listener and failures to its error listener. Each feed method formats a path into the
 * current base URL template, picks a Gson target type, wraps both in a GsonRequest and adds it to
 * the one shared RequestQueue. init has to run once, as WWEToughApp.onCreate does, before
 * getInstance returns a usable object. The base URL and an optional custom home URL are mutable
 * state switched at runtime, and the base choice is also written to shared preferences.
 * TwitterFilter supplies the stream ids for the Twitter feed.
 */
package com.obrarel.toughenough.android.io.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.obrarel.toughenough.android.io.model.Article;
import com.obrarel.toughenough.android.io.model.Contestant;
import com.obrarel.toughenough.android.io.model.HomeItem;
import com.obrarel.toughenough.android.io.model.MediaItem;
import com.obrarel.toughenough.android.io.model.PhotoGallery;
import com.obrarel.toughenough.android.io.model.TwitterFeed;
import com.obrarel.toughenough.android.io.model.VideoPlayList;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class WWEToughApi {
    private static final String TAG = WWEToughApi.class.getSimpleName();

    /**
     * Base URL templates hold one %s, replaced by a feed path such as articles; the Twitter
     * template's %s takes a stream id instead.
     */
    private static final String DEV_API_URL = "http://dev.example/feeds/%s";
    private static final String PROD_API_URL = "https://api.example/feeds/%s";
    private static final String TWITTER_API_URL = "http://cloud56.arktan.com/arktan/api/stream?id=%s&appkey=YOUR_APP_KEY";
    private static final String PING_URL = "http://status.example/feeds/livevideo.json";

    /**
     * Feed paths; the two ending in a slash are joined straight to an id, e.g. PHOTO_GALLERY_URL
     * plus "42" gives photos_gallery/42.
     */
    private static final String HOME_URL = "home_screen";
    private static final String NEWS_URL = "articles";
    private static final String CONTESTANTS_URL = "contestants";
    private static final String VIDEOS_PHOTOS_URL = "videos_photos";
    private static final String PHOTO_GALLERY_URL = "photos_gallery/";
    private static final String VIDEO_PLAYLIST_URL = "video_playlist/";

    /**
     * Durations in seconds: 120, 900 and 7200. The feed calls pass TTL_2MINS as the fourth
     * GsonRequest argument.
     */
    private static final int TTL_2MINS = 60*2;
    private static final int TTL_15MINS = 60*15;
    private static final int TTL_2HOURS = 60*60*2;

    /**
     * Created once per instance and shared by every request method, so all feed calls go through
     * one queue.
     */
    private final RequestQueue mRequestQueue;
    /**
     * Used only to write the base URL choice to shared preferences.
     */
    private Context mContext;

    private static WWEToughApi mInstance;
    /**
     * switchToDev and switchToProd replace this, and every request built afterwards uses the new
     * base.
     */
    private String mApiUrl;
    /**
     * Read only by getHomeScreen while useCustomHomeUrl is true; setHomeUrl and useCustomHomeUrl
     * set the two independently, so the flag can be on while this is still null.
     */
    private String customHomeUrl;
    private boolean useCustomHomeUrl;

    private WWEToughApi(Context context) {
        // Volley.newRequestQueue creates the queue and starts its worker threads right away.
        mRequestQueue = Volley.newRequestQueue(context);
        mContext = context;
        // A new instance always starts with the production base URL.
        mApiUrl = PROD_API_URL;
    }

    /**
     * Returns null until init has been called.
     */
    public static synchronized WWEToughApi getInstance() {
        return mInstance;
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their context.
     * WWEToughApp passes the Application, so the queue and preferences are tied to the application
     * context rather than to an Activity.
     */
    public static WWEToughApi init(Context context) {
        if(mInstance == null) {
            mInstance = new WWEToughApi(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * Uses customHomeUrl as given when the flag is on, and otherwise the home_screen path on the
     * current base. Passes 1L where the other feeds pass TTL_2MINS (120).
     */
    public Request<?> getHomeScreen(Response.Listener<ArrayList<HomeItem>> listener, Response.ErrorListener errorListener) {
        String url = useCustomHomeUrl? (customHomeUrl):(String.format(mApiUrl, HOME_URL));
        // The anonymous TypeToken subclass keeps the generic ArrayList<HomeItem> type at runtime,
        // which a plain class literal would lose to erasure, so Gson can build the element
        // objects.
        Type type = new TypeToken<ArrayList<HomeItem>>(){}.getType();

        GsonRequest<ArrayList<HomeItem>> gsonRequest = new GsonRequest<ArrayList<HomeItem>>
                (url, type, null, 1L, listener, errorListener);

        // RequestQueue.add returns the same request, which callers can keep in order to cancel it
        // later.
        return mRequestQueue.add(gsonRequest);
    }

    public Request<?> getNewsAndResults(Response.Listener<ArrayList<Article>> listener, Response.ErrorListener errorListener) {
        String url = String.format(mApiUrl, NEWS_URL);
        Type type = new TypeToken<ArrayList<Article>>(){}.getType();

        GsonRequest<ArrayList<Article>> gsonRequest = new GsonRequest<ArrayList<Article>>
                (url, type, null, TTL_2MINS, listener, errorListener);

        return mRequestQueue.add(gsonRequest);
    }

    /**
     * parameter is appended after a slash as given, so "abc" puts articles/abc in place of %s.
     */
    public Request<?> getNewsAndResults(String parameter, Response.Listener<ArrayList<Article>> listener, Response.ErrorListener errorListener) {
        String url = String.format(mApiUrl, NEWS_URL+"/"+parameter);
        Type type = new TypeToken<ArrayList<Article>>(){}.getType();

        GsonRequest<ArrayList<Article>> gsonRequest = new GsonRequest<ArrayList<Article>>
                (url, type, null, TTL_2MINS, listener, errorListener);

        return mRequestQueue.add(gsonRequest);
    }

    public Request<?> getNewsAndResults(int page, Response.Listener<ArrayList<Article>> listener, Response.ErrorListener errorListener) {
        // The page goes into the query string: page 2 puts articles?page=2 in place of %s.
        String url = String.format(mApiUrl, NEWS_URL+"?page="+page);
        Type type = new TypeToken<ArrayList<Article>>(){}.getType();

        GsonRequest<ArrayList<Article>> gsonRequest = new GsonRequest<ArrayList<Article>>
                (url, type, null, TTL_2MINS, listener, errorListener);

        return mRequestQueue.add(gsonRequest);
    }

    /**
     * Same three URL shapes as the getNewsAndResults overloads, on the contestants path and parsed
     * as a list of Contestant.
     */
    public Request<?> getContestants(Response.Listener<ArrayList<Contestant>> listener, Response.ErrorListener errorListener) {
        String url = String.format(mApiUrl, CONTESTANTS_URL);
        Type type = new TypeToken<ArrayList<Contestant>>(){}.getType();

        GsonRequest<ArrayList<Contestant>> gsonRequest = new GsonRequest<ArrayList<Contestant>>
                (url, type, null, TTL_2MINS, listener, errorListener);

        return mRequestQueue.add(gsonRequest);
    }

    public Request<?> getContestants(String parameter, Response.Listener<ArrayList<Contestant>> listener, Response.ErrorListener errorListener) {
        String url = String.format(mApiUrl, CONTESTANTS_URL+"/"+ parameter);
        Type type = new TypeToken<ArrayList<Contestant>>(){}.getType();

        GsonRequest<ArrayList<Contestant>> gsonRequest = new GsonRequest<ArrayList<Contestant>>
                (url, type, null, TTL_2MINS, listener, errorListener);

        return mRequestQueue.add(gsonRequest);
    }

    public Request<?> getContestants(int page, Response.Listener<ArrayList<Contestant>> listener, Response.ErrorListener errorListener) {
        String url = String.format(mApiUrl, CONTESTANTS_URL+"?page="+page);
        Type type = new TypeToken<ArrayList<Contestant>>(){}.getType();

        GsonRequest<ArrayList<Contestant>> gsonRequest = new GsonRequest<ArrayList<Contestant>>
                (url, type, null, TTL_2MINS, listener, errorListener);

        return mRequestQueue.add(gsonRequest);
    }

    /**
     * Builds on TWITTER_API_URL rather than mApiUrl, so switching between dev and prod does not
     * affect it; the filter's id goes as-is into the id query parameter.
     */
    public Request<?> getTwitterFeed(WWEToughApi.TwitterFilter filter, Response.Listener<TwitterFeed> listener, Response.ErrorListener errorListener) {
        String url = String.format(TWITTER_API_URL, filter.getId());

        // TwitterFeed.class is enough here because the target is not generic, unlike the list
        // feeds that need a TypeToken.
        GsonRequest<TwitterFeed> gsonRequest = new GsonRequest<TwitterFeed>
                (url, TwitterFeed.class, null, TTL_2MINS, listener, errorListener);

        return mRequestQueue.add(gsonRequest);
    }

    public Request<?> getPhotosAndVideos(Response.Listener<ArrayList<MediaItem>> listener, Response.ErrorListener errorListener) {
        String url = String.format(mApiUrl, VIDEOS_PHOTOS_URL);
        Type type = new TypeToken<ArrayList<MediaItem>>(){}.getType();

        GsonRequest<ArrayList<MediaItem>> gsonRequest = new GsonRequest<ArrayList<MediaItem>>
                (url, type, null, TTL_2MINS, listener, errorListener);

        return mRequestQueue.add(gsonRequest);
    }

    /**
     * The overloads differ only in how the path is extended: a page number as a query here, a
     * contestant id after a slash below.
     */
    public Request<?> getPhotosAndVideos(int pageNumber, Response.Listener<ArrayList<MediaItem>> listener, Response.ErrorListener errorListener) {
        String url = String.format(mApiUrl, VIDEOS_PHOTOS_URL+"?page="+pageNumber);
        Type type = new TypeToken<ArrayList<MediaItem>>(){}.getType();

        GsonRequest<ArrayList<MediaItem>> gsonRequest = new GsonRequest<ArrayList<MediaItem>>
                (url, type, null, TTL_2MINS, listener, errorListener);

        return mRequestQueue.add(gsonRequest);
    }

    public Request<?> getPhotosAndVideos(String contestantId, Response.Listener<ArrayList<MediaItem>> listener, Response.ErrorListener errorListener) {
        String url = String.format(mApiUrl, VIDEOS_PHOTOS_URL+"/"+ contestantId);
        Type type = new TypeToken<ArrayList<MediaItem>>(){}.getType();

        GsonRequest<ArrayList<MediaItem>> gsonRequest = new GsonRequest<ArrayList<MediaItem>>
                (url, type, null, TTL_2MINS, listener, errorListener);

        return mRequestQueue.add(gsonRequest);
    }

    /**
     * For example, id "7" puts photos_gallery/7 in place of %s, and the body is parsed as a list
     * of PhotoGallery.
     */
    public Request<?> getPhotoGallery(String id, Response.Listener<ArrayList<PhotoGallery>> listener, Response.ErrorListener errorListener) {
        String url = String.format(mApiUrl, PHOTO_GALLERY_URL+id);
        Type type = new TypeToken<ArrayList<PhotoGallery>>(){}.getType();

        GsonRequest<ArrayList<PhotoGallery>> gsonRequest = new GsonRequest<ArrayList<PhotoGallery>>
                (url, type, null, TTL_2MINS, listener, errorListener);

        return mRequestQueue.add(gsonRequest);
    }

    /**
     * Same shape as getPhotoGallery, on video_playlist/ plus id, parsed as a list of
     * VideoPlayList.
     */
    public Request<?> getVideoPlayList(String id, Response.Listener<ArrayList<VideoPlayList>> listener, Response.ErrorListener errorListener) {
        String url = String.format(mApiUrl, VIDEO_PLAYLIST_URL+id);
        Type type = new TypeToken<ArrayList<VideoPlayList>>(){}.getType();

        GsonRequest<ArrayList<VideoPlayList>> gsonRequest = new GsonRequest<ArrayList<VideoPlayList>>
                (url, type, null, TTL_2MINS, listener, errorListener);

        return mRequestQueue.add(gsonRequest);
    }

    /**
     * Fetches a fixed status URL outside mApiUrl with a plain GET and hands the body to the
     * listener as a raw string, with no Gson parsing.
     */
    public Request<?> getPlaybackStatus(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        StringRequest stringRequest = new StringRequest(PING_URL, listener, errorListener);

        return mRequestQueue.add(stringRequest);
    }

    public void switchToDev() {
        mApiUrl = DEV_API_URL;
        // commit writes the preference synchronously on the calling thread before returning;
        // unlike switchToProd, this leaves useCustomHomeUrl as it was.
        mContext.getSharedPreferences("wwe_tough", Context.MODE_PRIVATE).edit().putString("api_url", DEV_API_URL).commit();
    }

    public void switchToProd() {
        mApiUrl = PROD_API_URL;
        mContext.getSharedPreferences("wwe_tough", Context.MODE_PRIVATE).edit().putString("api_url", PROD_API_URL).commit();
        // Also turns the custom home URL off, so home requests go back to the home_screen path on
        // the production base.
        useCustomHomeUrl = false;
    }

    public void setHomeUrl(String url) {
        customHomeUrl = url;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed into
     * the primitive field.
     */
    public void useCustomHomeUrl(Boolean customHome) {
        useCustomHomeUrl = customHome;
    }

    /**
     * Each constant pairs a stream id, which getTwitterFeed sends, with a display name; both
     * getters are package-private, so only classes in this package can read them.
     */
    public enum TwitterFilter {
        TOUGH_ENOUGH("http://social.example/id_Main", "#toughenough"),
        CONTESTANTS("http://social.example/id_Main_-_Filter_1", "Contestants"),
        HOSTS("http://social.example/id_Main_-_Filter_2", "Hosts");

        private final String mId;
        private final String mName;

        TwitterFilter(String id, String name) {
            mId = id;
            mName = name;
        }

        String getId() {
            return mId;
        }

        String getName() {
            return mName;
        }
    }
}
