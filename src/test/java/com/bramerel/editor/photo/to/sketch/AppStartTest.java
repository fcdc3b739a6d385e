/*
 * Runs the start-up screens under Robolectric. The splash hands over to MainActivity once the main
 * looper has advanced by the delay, and the pick button's result opens the editor with the picked
 * Uri. Back's rate dialog either opens the store app, falls back to the store's web page, or
 * exits. Each test builds a fresh activity with setupActivity, which carries it through creation
 * to resumed.
 */
package com.bramerel.editor.photo.to.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.bramerel.editor.photo.to.sketch.activity.EditImageActivity;
import com.bramerel.editor.photo.to.sketch.activity.MainActivity;
import com.bramerel.editor.photo.to.sketch.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensMainScreenAfterDelayAndLeaves() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Before the looper moves, the posted SplashNavigator has not run, so nothing has started
        // yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advances the paused main looper by exactly the delay, which runs the posted
        // SplashNavigator.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY_MS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pickedPhotoOpensEditorWithIt() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnPickPhoto).performClick();
        // The click starts the picker for a result; the test then checks its action and MIME type.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Delivers an OK result with a Uri, as the picker would; MainActivity must forward it
        // under "imageUri".
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo, editor.getParcelableExtra("imageUri"));
    }

    @Test
    public void backShowsRateDialogWhoseRateOpensTheStore() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Calling onBackPressed directly must show the dialog rather than finish.
        main.onBackPressed();
        assertTrue(main.rateDialog.isShowing());
        main.rateDialog.findViewById(R.id.btnRate).performClick();
        // Rate both closes the dialog and starts a VIEW intent with the store app's scheme.
        assertFalse(main.rateDialog.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.bramerel.editor.photo.to.sketch", store.getDataString());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutStoreApp() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        String web = "http://play.google.com/store/apps/details?id=com.bramerel.editor.photo.to.sketch";
        // Only the web address resolves to an activity. With checkActivities on, starting an
        // intent that nothing resolves throws, so the store-scheme intent fails and the listener
        // must retry with the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        shadowOf(app).checkActivities(true);
        main.onBackPressed();
        main.rateDialog.findViewById(R.id.btnRate).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(web, page.getDataString());
    }

    @Test
    public void exitClosesDialogAndApp() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onBackPressed();
        // Exit must close the dialog and finish MainActivity.
        main.rateDialog.findViewById(R.id.btnExit).performClick();
        assertFalse(main.rateDialog.isShowing());
        assertTrue(main.isFinishing());
    }
}
