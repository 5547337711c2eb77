/*
 * Shared helpers for the Robolectric tests. startServer copies stubs/data into target/stub-data
 * whenever the stub.server.started property is unset, then starts StubServer on that copy. This
 * lets tests delete or rewrite served files and restore them afterwards. idleUntil steps the main
 * looper in small slices until a condition holds, with a wall-clock limit. The request counters
 * add a listener to the API singleton's Volley queue for the length of an action and remove it in
 * finally. The two paging helpers share one scenario: five items on the first page, two on the
 * second, and an empty third page.
 */
package com.obrarel.toughenough.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.RequestQueue;
import com.obrarel.toughenough.android.io.api.WWEToughApi;

import com.obrarel.toughenough.android.stub.StubServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The stub server on a copy of stubs/data (tests may change the copy), and waits on the main looper. */
final class TestSupport {
    /**
     * A relative path, so it resolves against the working directory the tests run in.
     */
    static final Path DATA = Paths.get("target/stub-data");

    private TestSupport() {}

    static void startServer() throws Exception {
        // Copying uses REPLACE_EXISTING, so files that an earlier run changed are reset. Files
        // that exist only in the target stay where they are.
        if (System.getProperty("stub.server.started") == null) {
            Path source = Paths.get("stubs/data");
            try (Stream<Path> files = Files.walk(source)) {
                // Files.walk lists a directory before its contents, so each directory is created
                // before files are copied into it. The Iterable cast lets a for-each loop run
                // inside try-with-resources, which closes the stream.
                for (Path file : (Iterable<Path>) files::iterator) {
                    // For the source root, relativize gives an empty path, so the first step
                    // creates DATA itself.
                    Path target = DATA.resolve(source.relativize(file).toString());
                    if (Files.isDirectory(file)) {
                        Files.createDirectories(target);
                    } else {
                        Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        // The server is started on every call, whether or not the copy ran.
        StubServer.start(DATA.toFile());
    }

    /** Writes a file of the served data; returns what it held, for restore. */
    static byte[] replaceData(String path, String content) throws IOException {
        Path file = DATA.resolve(path);
        // The old bytes are read first. A missing file throws before anything is written.
        byte[] old = Files.readAllBytes(file);
        Files.write(file, content.getBytes("UTF-8"));
        return old;
    }

    static void restoreData(String path, byte[] content) throws IOException {
        Files.write(DATA.resolve(path), content);
    }

    /** Runs the main looper, the clock moving on faster than real time, until done holds (20 s at most). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // A wall-clock deadline of 20000 ms. Each round takes at least 10 ms of real time, so
        // there are at most about 2000 rounds, moving the looper up to about 100 s of virtual
        // time.
        long deadline = System.currentTimeMillis() + 20000;
        // The condition is checked before any idling, so one that already holds returns without
        // running the looper.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Advancing virtual time runs delayed posts. The short real sleep gives Volley's
            // network threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Runs the action, then the main looper until the API's queue has finished n requests. */
    static void finishRequests(int n, Runnable action) throws InterruptedException {
        // The listener is added before the action runs, so a request that finishes quickly is
        // still counted. A failed request counts too, and the retry helper relies on this.
        AtomicInteger finished = new AtomicInteger();
        RequestQueue.RequestFinishedListener<Object> counter = request -> finished.incrementAndGet();
        WWEToughApi.getInstance().getRequestQueue().addRequestFinishedListener(counter);
        try {
            action.run();
            // Using >= means extra requests finishing in the same window cannot stall the wait.
            idleUntil(() -> finished.get() >= n);
        } finally {
            // Removed even on timeout, so a later test does not inherit this counter.
            WWEToughApi.getInstance().getRequestQueue().removeRequestFinishedListener(counter);
        }
    }

    /** Runs the action while the API queue's cache lookups wait, so no answer arrives before it ends. */
    static void beforeAnyAnswer(Runnable action) {
        // Holding the cache's monitor stalls the queue's cache work. An action that waited here
        // for an answer would never get one while the lock is held.
        synchronized (WWEToughApi.getInstance().getRequestQueue().getCache()) {
            action.run();
        }
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs the activity from create through resume and visible. The idle then runs
        // whatever those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The analytics stand-in logs each hit; true when one holds all the given fields. */
    static boolean tracked(String... fields) {
        // Each matching entry is one logged hit, and every field must appear in its message as a
        // substring. With no fields given, any Analytics log line matches.
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> {
            for (String field : fields) {
                if (!log.msg.contains(field)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Opens the list, checks its paging and returns it with all seven items loaded. */
    static RecyclerView pagesAsItScrolls(Class<? extends Activity> list, int recyclerId) throws Exception {
        Activity activity = launch(list, null);
        RecyclerView recycler = activity.findViewById(recyclerId);
        // The first page holds five items, and once they show, the progress bar must be gone.
        idleUntil(() -> recycler.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());

        // Counting starts here, so the two requests expected below are pages 2 and 3.
        AtomicInteger requests = new AtomicInteger();
        RequestQueue.RequestFinishedListener<Object> counter = request -> requests.incrementAndGet();
        WWEToughApi.getInstance().getRequestQueue().addRequestFinishedListener(counter);
        try {
            // Scrolling to the last of the five items loads page 2, which brings the count to
            // seven.
            recycler.scrollToPosition(4);
            idleUntil(() -> recycler.getAdapter().getItemCount() == 7);
            recycler.scrollToPosition(6);
            // Reaching item 6 asks for page 3. Two finished requests means both later pages have
            // answered.
            idleUntil(() -> requests.get() == 2);
            // Page 3 was empty: scrolling asks for nothing more.
            recycler.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            recycler.scrollToPosition(6);
            shadowOf(Looper.getMainLooper()).idle();
            // The real sleep and the idles give any stray request time to finish and be counted
            // before the totals are checked.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, requests.get());
            assertEquals(7, recycler.getAdapter().getItemCount());
        } finally {
            WWEToughApi.getInstance().getRequestQueue().removeRequestFinishedListener(counter);
        }
        return recycler;
    }

    /**
     * Opens the list with its second page failing once and scrolls on until that page loads, then
     * rebuilds the list fragment's view, which must still hold both pages.
     */
    static void retriesAFailedPageAndKeepsPagesOnANewView(Class<? extends FragmentActivity> list, int recyclerId,
            String data) throws Exception {
        // Clearing the cache makes page 2 come from the server. A cached copy would hide the
        // deleted file.
        WWEToughApi.getInstance().getRequestQueue().getCache().clear();
        FragmentActivity activity = launch(list, null);
        RecyclerView recycler = activity.findViewById(recyclerId);
        idleUntil(() -> recycler.getAdapter().getItemCount() == 5);
        Path file = DATA.resolve(data);
        byte[] content = Files.readAllBytes(file);
        // With the file deleted, the page-2 request fails. The file is written back in finally,
        // even if the wait times out.
        Files.delete(file);
        try {
            finishRequests(1, () -> recycler.scrollToPosition(4));
        } finally {
            Files.write(file, content);
        }
        // Scrolling away and back to the end is what triggers the retry. Reaching seven items
        // shows the retried page loaded.
        recycler.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.scrollToPosition(4);
        idleUntil(() -> recycler.getAdapter().getItemCount() == 7);

        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.fragment_container);
        // Detaching and attaching rebuilds the fragment's view. The rebuild issues one request,
        // and that request must finish before the new view is checked.
        finishRequests(1, () -> {
            fragments.beginTransaction().detach(fragment).commitNow();
            fragments.beginTransaction().attach(fragment).commitNow();
        });
        // Looked up again, because the earlier reference belongs to the detached view.
        RecyclerView rebuilt = activity.findViewById(recyclerId);
        assertEquals(7, rebuilt.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
    }

    static Intent tapRow(RecyclerView recycler, int position) {
        // The row must be laid out first, since findViewHolderForAdapterPosition returns null for
        // a position with no holder.
        recycler.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Returns null if the click started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
