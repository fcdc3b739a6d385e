/*
 * Walks the app's launch path under Robolectric and prints what each screen shows. The splash runs
 * first, then the main screen, which is built from the intent the splash starts. A pick from the
 * main screen is answered with a generated photo, and the editor is built from the intent the main
 * screen starts next. Each step reads the intent left by the one before it, so the order is fixed.
 */
package com.bramerel.editor.photo.to.sketch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerel.editor.photo.to.sketch.activity.EditImageActivity;
import com.bramerel.editor.photo.to.sketch.activity.MainActivity;
import com.bramerel.editor.photo.to.sketch.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as the README says: the launcher activity, the main
 * screen it opens, and the editor with a photo picked there. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ViewGroup content = splash.findViewById(android.R.id.content);
        // Assumes the first child of the splash's content view is a TextView.
        System.out.println("Splash shows: " + ((TextView) content.getChildAt(0)).getText());
        // Advancing the looper by SPLASH_DELAY_MS runs the splash's delayed start of the next
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY_MS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Splash finished: " + splash.isFinishing() + "; main screen: " + main.getLocalClassName());
        main.findViewById(R.id.btnPickPhoto).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The pick result carries a 64x48 photo from EditorTest.photo as its data Uri; the main
        // screen answers by starting the editor, whose intent is read next.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(EditorTest.photo(64, 48)));
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        System.out.println("Editor shows a " + editor.photoEditorView.getSourceBmp().getWidth() + "x"
                + editor.photoEditorView.getSourceBmp().getHeight() + " photo; title: "
                + editor.toolNameText.getText());
    }
}
