package com.obrarel.toughenough.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.obrarel.toughenough.android.R;
import com.obrarel.toughenough.android.WWEToughApp;

/**
 * Launcher screen. After a short delay, which leaves time for the configuration fetch that the
 * Application started, it goes on to the main screen, or, when the configuration asks for a newer
 * version, shows an update prompt whose button opens the store.
 */
public class SplashActivity extends AbsBaseActivity {
    private static final long SPLASH_DELAY_MILLIS = 2000;

    private final Handler mHandler = new Handler();
    private final Runnable mProceed = new Runnable() {
        @Override
        public void run() {
            if (WWEToughApp.getInstance().requiresForceUpgrade()) {
                findViewById(R.id.ly_splash_upgrade).setVisibility(View.VISIBLE);
            } else {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.btn_splash_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WWEToughApp.getInstance().openStoreURL();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.postDelayed(mProceed, SPLASH_DELAY_MILLIS);
    }

    @Override
    protected void onPause() {
        mHandler.removeCallbacks(mProceed);
        super.onPause();
    }
}
