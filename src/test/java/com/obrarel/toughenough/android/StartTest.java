/*
 * Robolectric tests of the launch path and the upgrade check. The package's launcher intent must
 * name SplashActivity. Normally the splash finishes and starts MainActivity, whose home labels
 * fill in once the stub feed answers. When the installed version is older than the configured one,
 * the splash shows an upgrade panel instead, and its button starts a store view intent. The class
 * starts the stub server once, before any test runs. Each wait advances the main looper through
 * TestSupport.idleUntil, so background answers get posted.
 */
package com.obrarel.toughenough.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.obrarel.toughenough.android.ui.activity.MainActivity;
import com.obrarel.toughenough.android.ui.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Gets the launch intent the package manager reports for the package and asserts that it
     * targets SplashActivity. It then launches that same intent, so the test follows the route a
     * launcher tap would take.
     */
    private static Activity splash() throws Exception {
        WWEToughApp app = (WWEToughApp) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        return TestSupport.launch(SplashActivity.class, launch);
    }

    @Test
    public void launcherGoesOnToTheMainScreenShowingTheHomeFeedLabels() throws Exception {
        Activity splash = splash();
        // The next started activity is read only after the splash reports finishing, because the
        // splash starts MainActivity only after work that runs on the looper.
        TestSupport.idleUntil(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = TestSupport.launch(MainActivity.class, next);
        TextView main_title = main.findViewById(R.id.txt_home_top_title);
        // The labels stay empty until the home feed is applied. Waiting for a non-empty title
        // makes sure the three assertions below read loaded text.
        TestSupport.idleUntil(() -> main_title.getText().length() > 0);
        assertEquals("WATCH LIVE", main_title.getText().toString());
        assertEquals("NEWS", ((TextView) main.findViewById(R.id.txt_home_top_left_title)).getText().toString());
        assertEquals("SOCIAL", ((TextView) main.findViewById(R.id.txt_home_bottom_right_title)).getText().toString());
    }

    @Test
    public void aNewerConfiguredVersionShowsTheUpdatePromptWhoseButtonOpensTheStore() throws Exception {
        WWEToughApp app = (WWEToughApp) RuntimeEnvironment.getApplication();
        // The configuration says 1.0; installed here is 0.9. The fetch answers on the main looper.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The shadow's package info can be changed in place. An installed version below the
        // configured one makes requiresForceUpgrade turn true once the configuration fetch has
        // answered, and the wait keeps the splash from being built before then.
        info.versionName = "0.9";
        TestSupport.idleUntil(() -> app.requiresForceUpgrade());

        Activity splash = splash();
        TestSupport.idleUntil(() -> splash.findViewById(R.id.ly_splash_upgrade).getVisibility() == View.VISIBLE);
        // With the upgrade panel up, the splash starts nothing, so the launch in the other test
        // never happens here.
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.btn_splash_upgrade).performClick();
        // The store intent is read from the application's shadow, not the splash's.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.obrarel.toughenough.android", store.getDataString());
    }

    @Test
    public void versionCompareGoesPartByPartAsIntegers() {
        WWEToughApp app = (WWEToughApp) RuntimeEnvironment.getApplication();
        // The parts are compared as integers, so 10 > 9 gives 1. Compared as strings, "1.10" would
        // sort before "1.9".
        assertEquals(1, (int) app.versionCompare("1.10", "1.9"));
        // "1.0" against "1.0.1": the longer version ranks higher, giving -1.
        assertEquals(-1, (int) app.versionCompare("1.0", "1.0.1"));
        assertEquals(0, (int) app.versionCompare("2.3", "2.3"));
        assertEquals(-1, (int) app.versionCompare("0.9", "1.0"));
    }
}
