/*
 * Keeps one lazily made AdManager in a static field. getInstance is synchronized so that two
 * threads cannot each create one, and every later call returns the first.
 */
package com.bramerel.editor.photo.to.sketch.ads;

import android.content.Context;

import com.google.android.gms.ads.AdView;

/**
 * Holds the banner ad view; one instance for the app.
 */
public class AdManager {
    private static AdManager instance;

    public AdView adView;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
}
