/*
 * Sets the splash layout and starts the ads SDK with SplashAdCallback as its completion listener.
 * It then posts SplashNavigator to the main thread's queue, so it runs after SPLASH_DELAY_MS.
 */
package com.bramerel.editor.photo.to.sketch.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.editor.photo.to.sketch.R;
import com.google.android.gms.ads.MobileAds;

import app.ui.events.SplashAdCallback;
import app.ui.events.SplashNavigator;

/**
 * Shows the app name, starts the ads SDK, then opens the main screen after a short delay.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * AppStartTest advances the main looper by exactly this many milliseconds to see MainActivity
     * start.
     */
    public static final long SPLASH_DELAY_MS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this, new SplashAdCallback(this));
        new Handler().postDelayed(new SplashNavigator(this), SPLASH_DELAY_MS);
    }
}
