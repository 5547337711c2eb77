/*
 * Robolectric tests for CountDownView, which shows days, hours, minutes and seconds in four text
 * views while TimerService drives the count. start() asks for the service, and runService does the
 * system's part by taking the recorded start intent and either building the service or sending a
 * new command to it. After that, each second of idle main-looper time counts the display down. The
 * tests also save a view's state and restore it into a new view, so they check that both running
 * and stopped countdowns survive being recreated.
 */
package com.obrarel.toughenough.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obrarel.toughenough.android.io.service.TimerService;
import com.obrarel.toughenough.android.ui.view.CountDownView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CountDownTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Joins the four fields with colons in order from days to seconds. For example, 1 day 2 h 3
     * min 4 s reads 01:02:03:04.
     */
    private static String shown(CountDownView view) {
        int[] ids = {R.id.txt_countdown_days, R.id.txt_countdown_hours, R.id.txt_countdown_min, R.id.txt_countdown_sec};
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(text.length() > 0 ? ":" : "").append(((TextView) view.findViewById(id)).getText());
        }
        return text.toString();
    }

    /** Runs the TimerService that the view asked for, as the system would. */
    private ServiceController<TimerService> runService(ServiceController<TimerService> service) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TimerService.class.getName(), started.getComponent().getClassName());
        // A new service is created and sent start id 1. An existing service gets the new intent
        // with start id 2, as happens when a restored view starts counting again.
        return service == null ? Robolectric.buildService(TimerService.class, started).create().startCommand(0, 1)
                : service.withIntent(started).startCommand(0, 2);
    }

    @Test
    public void theTimerServiceCountsTheViewDownEachSecondToZeroAndAResetCountdownRunsAgain() {
        CountDownView view = new CountDownView(app);
        // The time is 1 day + 2 h + 3 min + 4000 ms. Setting the time alone updates the text, and
        // each field is padded to two digits.
        view.setInitialTime(TimeUnit.DAYS.toMillis(1) + TimeUnit.HOURS.toMillis(2) + TimeUnit.MINUTES.toMillis(3) + 4000);
        assertEquals("01:02:03:04", shown(view));

        view.setInitialTime(2000);
        view.start();
        ServiceController<TimerService> service = runService(null);
        // Two seconds of looper time bring 2000 ms down to zero. At zero the view reports that it
        // is not running and the service stops itself.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:00:00:01", shown(view));
        assertTrue(view.isTimerRunning());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:00:00:00", shown(view));
        assertFalse(view.isTimerRunning());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Once reset and started again, a restored view still counts.
        view.reset();
        view.start();
        Bundle state = new Bundle();
        view.onSaveInstanceState(state);
        CountDownView restored = new CountDownView(app);
        restored.onRestoreSavedInstanceState(state);
        assertTrue(restored.isTimerRunning());
    }

    @Test
    public void aRunningCountdownGoesOnAfterRestoreAndAStoppedOneKeepsItsTime() {
        CountDownView view = new CountDownView(app);
        view.setInitialTime(5000);
        view.start();
        ServiceController<TimerService> service = runService(null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Bundle running = new Bundle();
        view.onSaveInstanceState(running);
        CountDownView restored = new CountDownView(app);
        restored.onRestoreSavedInstanceState(running);
        assertTrue(restored.isTimerRunning());
        runService(service);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 5000 ms, less one second before saving and one second after restoring, leaves 3 s. This
        // shows that the restored view continues from the saved count.
        assertEquals("00:00:00:03", shown(restored));

        restored.stop();
        Bundle stopped = new Bundle();
        restored.onSaveInstanceState(stopped);
        CountDownView again = new CountDownView(app);
        again.onRestoreSavedInstanceState(stopped);
        assertFalse(again.isTimerRunning());
        // A stopped view restores its current 3000 ms and shows it, while isTimerRunning stays
        // false.
        assertEquals(3000, again.getCurrentMillis());
        assertEquals("00:00:00:03", shown(again));

        view.reset();
        assertEquals("00:00:00:05", shown(view));
    }
}
