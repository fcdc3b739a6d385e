/*
 * Runnable that moves from the splash screen to MainActivity. It finishes the splash activity so
 * that Back does not return to it. When it runs is up to whoever posts it.
 */
package app.ui.events;

import android.content.Intent;

import com.bramerel.editor.photo.to.sketch.activity.MainActivity;
import com.bramerel.editor.photo.to.sketch.activity.SplashActivity;

@SuppressWarnings("ALL")
public class SplashNavigator implements Runnable {
    public final SplashActivity activity;

    public SplashNavigator(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
