/*
 * Robolectric tests that check which URLs WWEToughApi builds for its feeds and how long their
 * responses stay cached, using the server that TestSupport.startServer starts once for the class.
 * WWEToughApi is one shared instance, so the @After step switches it back to prod and a test that
 * moves it to dev cannot affect the next test. homeUrl builds a home-screen request only to read
 * its URL.
 */
package com.obrarel.toughenough.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.obrarel.toughenough.android.io.api.WWEToughApi;
import com.obrarel.toughenough.android.io.model.HomeItem;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void prod() {
        WWEToughApi.getInstance().switchToProd();
    }

    private static String homeUrl() {
        Request<?> request = WWEToughApi.getInstance().getHomeScreen(items -> { }, error -> { });
        // Cancelling stops this request, which is built only for its URL, from ever delivering to
        // its empty listeners.
        request.cancel();
        return request.getUrl();
    }

    @Test
    public void devProdAndTheCustomHomeUrlChooseWhereFeedsComeFrom() throws Exception {
        WWEToughApi api = WWEToughApi.getInstance();
        api.switchToDev();
        assertEquals("http://dev.example/feeds/home_screen", homeUrl());
        AtomicReference<ArrayList<HomeItem>> home = new AtomicReference<>();
        api.getHomeScreen(home::set, error -> { });
        TestSupport.idleUntil(() -> home.get() != null);
        assertEquals("Dev Watch Live", home.get().get(0).getLabel());

        // A custom home URL overrides switchToDev, but after switchToProd the home request uses
        // the default prod home_screen URL again.
        api.setHomeUrl("https://api.example/feeds/home_links.json");
        api.useCustomHomeUrl(true);
        assertEquals("https://api.example/feeds/home_links.json", homeUrl());
        api.switchToDev();
        assertEquals("https://api.example/feeds/home_links.json", homeUrl());
        api.switchToProd();
        assertEquals("https://api.example/feeds/home_screen", homeUrl());
    }

    @Test
    public void responsesAreCachedForTheirFeedsTtlInSeconds() throws Exception {
        WWEToughApi api = WWEToughApi.getInstance();
        TestSupport.finishRequests(2, () -> {
            api.getHomeScreen(items -> { }, error -> { });
            api.getNewsAndResults(1, items -> { }, error -> { });
        });
        Cache cache = api.getRequestQueue().getCache();
        long now = System.currentTimeMillis();
        // Cache.Entry.ttl is an absolute time in milliseconds, so subtracting now gives the time
        // left. The home feed must expire within 1 s, and news page 1 must expire after more than
        // 115 s but within 120 s.
        long home = cache.get("https://api.example/feeds/home_screen").ttl - now;
        long news = cache.get("https://api.example/feeds/articles?page=1").ttl - now;
        assertTrue("home " + home, home > 0 && home <= 1000);
        assertTrue("news " + news, news > 115000 && news <= 120000);
    }
}
