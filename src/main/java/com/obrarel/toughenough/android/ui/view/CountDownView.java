/*
 * Compound view that shows a countdown as two-digit days, hours, minutes and seconds, while
 * TimerService does the ticking. start() hands the service a Messenger and the current remaining
 * millis. Each message that comes back carries the remaining millis as a Long in obj, and a value
 * of 0 marks the countdown as finished. setInitialTime sets the value that reset returns to.
 * onSaveInstanceState and onRestoreSavedInstanceState let a re-created view take up a running
 * countdown again.
 */
package com.obrarel.toughenough.android.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.io.service.TimerService;

import java.util.concurrent.TimeUnit;

public class CountDownView extends RelativeLayout {

    private boolean mIsTimerRunning = false;
    private boolean mIsAlarmRunning = false;

    private long mBeginTime;
    private long mCurrentMillis;

    private TextView mHours;
    private TextView mMinutes;
    private TextView mSeconds;
    private TextView mDays;
    private TextView mTitle;

    private Intent mTimerIntent;

    /**
     * The Handler is bound to the thread that builds the view, normally the UI thread, so updateUI
     * runs there. msg.obj must be a Long, or the cast throws.
     */
    private Messenger mMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mCurrentMillis = (Long) msg.obj;

            // Check for finished
            if (mCurrentMillis == 0) {
                mIsAlarmRunning = true;
                onCountDownFinished();
            }
            updateUI(mCurrentMillis);
        }
    });

    /**
     * Every constructor ends here. The one service intent is built once and reused, and start
     * overwrites its extras each time.
     */
    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mTimerIntent = new Intent(context, TimerService.class);

        View v = LayoutInflater.from(context).inflate(R.layout.layout_countdown, this, true);
        mHours = (TextView) v.findViewById(R.id.txt_countdown_hours);
        mMinutes = (TextView) v.findViewById(R.id.txt_countdown_min);
        mSeconds = (TextView) v.findViewById(R.id.txt_countdown_sec);
        mDays = (TextView) v.findViewById(R.id.txt_countdown_days);
        mTitle = (TextView) v.findViewById(R.id.txt_countdown_title);


    }

    private void onCountDownFinished() {
        mIsTimerRunning = false;
    }

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets mBeginTime, which reset returns to, as well as the shown value.
     */
    public void setInitialTime(long millisInFuture) {
        mBeginTime = millisInFuture;
        setCurrentTime(millisInFuture);
    }

    public void setCurrentTime(long millisInFuture) {
        mCurrentMillis = millisInFuture;
        updateUI(millisInFuture);
    }

    /**
     * Each unit is the total in that unit minus the next larger unit. For example, 90,061,000 ms
     * gives toDays 1, toHours 25 so 25−24=1, toMinutes 1501 so 1501−25·60=1, and toSeconds 90061
     * so 90061−1501·60=1, shown as 01 01 01 01. %02d pads to two digits only, so 100 days or more
     * shows three.
     */
    private void updateUI(long millisInFuture) {
        // Days, Hours, Minute and Second
        final int day = (int) TimeUnit.MILLISECONDS.toDays(millisInFuture);
        final long hours = TimeUnit.MILLISECONDS.toHours(millisInFuture) - day * (24);
        final long minute = TimeUnit.MILLISECONDS.toMinutes(millisInFuture)
                - TimeUnit.MILLISECONDS.toHours(millisInFuture) * 60;
        final long second = TimeUnit.MILLISECONDS.toSeconds(millisInFuture)
                - TimeUnit.MILLISECONDS.toMinutes(millisInFuture) * 60;

        // Set date texts
        if (mHours != null) mHours.setText(String.format("%02d", hours));
        if (mMinutes != null) mMinutes.setText(String.format("%02d", minute));
        if (mSeconds != null) mSeconds.setText(String.format("%02d", second));
        if (mDays != null) mDays.setText(String.format("%02d", day));

    }

    /**
     * Sends mCurrentMillis, so starting again after stop continues from the last tick received.
     */
    public void start() {
        mIsTimerRunning = true;
        mTimerIntent.putExtra("messenger", mMessenger);
        mTimerIntent.putExtra("millis", mCurrentMillis);
        getContext().startService(mTimerIntent);
    }

    public void stop() {
        mIsTimerRunning = false;
        this.clearAnimation();
        getContext().stopService(mTimerIntent);
    }

    /**
     * Stops the service first so that no later tick overwrites the restored begin time.
     */
    public void reset() {
        stop();
        mIsAlarmRunning = false;
        mCurrentMillis = mBeginTime;
        updateUI(mCurrentMillis);
    }

    public boolean isTimerRunning() {
        return mIsTimerRunning;
    }

    public long getCurrentMillis() {
        return mCurrentMillis;
    }

    /**
     * While running, the remaining time is not saved; restore takes it from the next service
     * message instead.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (!mIsTimerRunning)
            outState.putLong("currentMillis", mCurrentMillis);
        outState.putBoolean("isTimerRunning", mIsTimerRunning);
        outState.putBoolean("isAlarmRunning", mIsAlarmRunning);
    }

    public void onRestoreSavedInstanceState(Bundle savedState) {
        mIsTimerRunning = savedState.getBoolean("isTimerRunning");
        mIsAlarmRunning = savedState.getBoolean("isAlarmRunning");

        // A re-created view has a fresh intent carrying only the messenger, so the display is not
        // refreshed until the next message arrives.
        if(mIsTimerRunning) {
            mTimerIntent.putExtra("messenger", mMessenger);
            getContext().startService(mTimerIntent);
        }
        else {
            mCurrentMillis = savedState.getLong("currentMillis");
            updateUI(mCurrentMillis);
        }

        // onCountDownFinished forces the running flag off after a restore that happened past the
        // finish.
        if(mIsAlarmRunning) {
            onCountDownFinished();
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

}
