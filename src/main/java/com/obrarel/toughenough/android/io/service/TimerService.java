package com.obrarel.toughenough.android.io.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Counts down for CountDownView. Started with a "messenger" and a "millis" extra, it sends the
 * remaining milliseconds, as a Long in Message.obj, once a second until it sends 0 and stops.
 * Started again with only a messenger, it goes on counting and reports to the new one.
 */
public class TimerService extends Service {
    private static final String TAG = TimerService.class.getSimpleName();
    private static final long TICK_MILLIS = 1000;

    private final Handler mHandler = new Handler();
    private Messenger mMessenger;
    private long mRemainingMillis;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mRemainingMillis = Math.max(0, mRemainingMillis - TICK_MILLIS);
            Message message = Message.obtain();
            message.obj = mRemainingMillis;
            try {
                mMessenger.send(message);
            } catch (RemoteException e) {
                Log.w(TAG, "Countdown listener gone", e);
            }
            if (mRemainingMillis > 0) {
                mHandler.postDelayed(this, TICK_MILLIS);
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mMessenger = intent.getParcelableExtra("messenger");
            if (intent.hasExtra("millis")) {
                mRemainingMillis = intent.getLongExtra("millis", 0);
                mHandler.removeCallbacks(mTick);
                mHandler.postDelayed(mTick, TICK_MILLIS);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
