package app.ui.events;

import com.bramerel.editor.photo.to.sketch.activity.SplashActivity;

import c.b.b.a.a.y.b_2;
import c.b.b.a.a.y.c_2;

public class SplashAdCallback implements c_2 {
    public final SplashActivity activity;

    public SplashAdCallback(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * The b_2 value passed in is ignored; nothing happens on this callback.
     */
    @Override
    public void a(b_2 ad) {

    }
}
