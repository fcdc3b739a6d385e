/*
 * An ads-SDK initialization listener that stores the AdManager it is given. Completing
 * initialization runs an empty body, so nothing in that AdManager changes.
 */
package com.bramerel.editor.photo.to.sketch.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdManagerListener implements OnInitializationCompleteListener {
    public final AdManager adManager;

    public AdManagerListener(AdManager adManager) {
        this.adManager = adManager;
    }

    /**
     * The status passed in is ignored; nothing happens on this callback.
     */
    @Override
    public void onInitializationComplete(InitializationStatus status) {

    }
}
