/*
 * Keeps the editor activity and a context in final fields and overrides no AdListener method, so
 * every ad event gets AdListener's default handling.
 */
package com.bramerel.editor.photo.to.sketch.ui;

import android.content.Context;

import com.bramerel.editor.photo.to.sketch.activity.EditImageActivity;
import com.google.android.gms.ads.AdListener;

/**
 * The listener of the editor's banner ad; it reacts to no ad event.
 */
public class BannerAdListener extends AdListener {
    public final EditImageActivity activity;
    public final Context context;

    public BannerAdListener(EditImageActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }
}
