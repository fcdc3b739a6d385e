/*
 * Completion listener for ads SDK initialization that holds the splash activity. It ignores the
 * reported status and does nothing when called.
 */
package app.ui.events;

import com.bramerel.editor.photo.to.sketch.activity.SplashActivity;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class SplashAdCallback implements OnInitializationCompleteListener {
    public final SplashActivity activity;

    public SplashAdCallback(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * The status passed in is ignored; nothing happens on this callback.
     */
    @Override
    public void onInitializationComplete(InitializationStatus status) {

    }
}
