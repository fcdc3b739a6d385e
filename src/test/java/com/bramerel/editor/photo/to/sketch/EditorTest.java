/*
 * Robolectric tests of EditImageActivity, each built from the same few helpers. photo() writes a
 * two-colour PNG to the cache dir, open() starts the activity on it, and idle() advances the main
 * looper so that delayed posts run. Those posts are the filter list's entry and the snackbar
 * timeouts. snackbarTexts() reads the snackbar stub's bars off the content view, and tapRow()
 * clicks a filter row once the list is ready. State outlives a test in two places: the AdManager
 * instance and the "Photo to Sketch" folder in external storage, which saved() lists.
 */
package com.bramerel.editor.photo.to.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.editor.photo.to.sketch.activity.EditImageActivity;
import com.bramerel.editor.photo.to.sketch.ads.AdManager;
import com.bramerel.editor.photo.to.sketch.editor.Effect;
import com.bramerel.editor.photo.to.sketch.editor.adjust.ImageAdjuster;
import com.bramerel.editor.photo.to.sketch.ui.BannerAdListener;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /** A photo file, red on the left half and blue on the right, and its Uri. */
    static Uri photo(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Pixel i lies in column i % width, and columns below width / 2 are red. With width 4,
            // columns 0 and 1 are red and 2 and 3 blue; with an odd width 5, columns 0 and 1 are
            // red and 2 to 4 blue.
            pixels[i] = i % width < width / 2 ? Color.RED : Color.BLUE;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // The file goes in the app's cache dir so a file Uri can reach it, and lossless PNG at 100
        // keeps the exact colours that later pixel checks compare.
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static EditImageActivity open(Uri photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class);
        // A null photo leaves out the imageUri extra, which is the case where the editor shows its
        // "not getting" snackbar.
        if (photo != null) {
            intent.putExtra("imageUri", photo);
        }
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // before the test reads them.
        return Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
    }

    static void idle(long millis) {
        // Runs every main-looper task due within the next millis, including delayed posts such as
        // the filter list's entry and the snackbar timeouts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static List<String> snackbarTexts(EditImageActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<String> texts = new ArrayList<>();
        // Starts at 1 because child 0 is the activity's own layout. The snackbar stub adds each
        // bar after it as a TextView, so every later child is a bar.
        for (int i = 1; i < content.getChildCount(); i++) {
            texts.add(((TextView) content.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    static void tapRow(EditImageActivity activity, int position) {
        // The 500 ms wait comes first because the list gets its adapter only after that delay;
        // scrolling then makes the row's view holder exist.
        idle(500);
        activity.filterList.scrollToPosition(position);
        idle(10);
        // findViewHolderForAdapterPosition gives null for a row with no laid-out view, which is
        // why the short idle after scrolling is needed before the click.
        activity.filterList.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void editorShowsThePhotoOfTheIntent() throws IOException {
        EditImageActivity activity = open(photo(40, 30));
        Bitmap shown = activity.photoEditorView.getSourceBmp();
        assertEquals(40, shown.getWidth());
        // Pixel (1,1) lies in the left half, which photo() paints red, so the shown bitmap holds
        // the file's pixels.
        assertEquals(Color.RED, shown.getPixel(1, 1));
        // Same instance: the view shows the activity's currentBitmap itself, so later edits read
        // the bitmap that is on screen.
        assertSame(shown, activity.currentBitmap);
        assertTrue(snackbarTexts(activity).isEmpty());
    }

    @Test
    public void withoutPhotoASnackbarShowsUntilReplacedOrTimedOut() {
        EditImageActivity activity = open(null);
        assertEquals(List.of("Image not getting, please try again"), snackbarTexts(activity));
        // A newer bar replaces the current one instead of queueing behind it.
        activity.showSnackbar("second");
        assertEquals(List.of("second"), snackbarTexts(activity));
        // 3000 ms is longer than both of SnackbarManager's timeouts (1500 and 2750 ms), so the bar
        // has been removed by now.
        idle(3000);
        assertTrue(snackbarTexts(activity).isEmpty());
    }

    @Test
    public void bannerOfTheScreenWidthIsAddedAndLoaded() throws IOException {
        EditImageActivity activity = open(photo(4, 4));
        // The ads stub's AdView keeps its unit id, size, listener and request in public fields,
        // which these asserts read.
        AdView adView = AdManager.getInstance(activity).adView;
        ViewGroup container = activity.findViewById(R.id.adview);
        assertSame(adView, container.getChildAt(0));
        // The banner's width in dp equals the screen width in dp, which is the value given to the
        // adaptive size.
        assertEquals(activity.getResources().getConfiguration().screenWidthDp, adView.adSize.width);
        assertEquals(activity.getString(R.string.banner_id), adView.adUnitId);
        assertTrue(adView.request != null && adView.adListener instanceof BannerAdListener);
    }

    @Test
    public void filterListSlidesInAndCloseHidesItThenLeaves() throws IOException {
        EditImageActivity activity = open(photo(4, 4));
        RecyclerView list = activity.filterList;
        // Right after setup the list has no adapter; it is set only once the 500 ms delay has run.
        assertNull(list.getAdapter());
        idle(500);
        assertSame(activity.filterAdapter, list.getAdapter());
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) list.getLayoutParams();
        assertTrue(activity.filterListVisible);
        // While shown, the list is pinned start to start and end to end on the parent, so it spans
        // the width.
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, params.startToStart);
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, params.endToEnd);

        activity.toolNameText.setText("Sepia");
        // The first close hides the list by pinning its start to the parent's end, past the right
        // edge, with endToEnd cleared. It also resets the title to the app name.
        activity.closeButton.performClick();
        params = (ConstraintLayout.LayoutParams) list.getLayoutParams();
        assertFalse(activity.filterListVisible);
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, params.startToEnd);
        assertEquals(ConstraintLayout.LayoutParams.UNSET, params.endToEnd);
        assertEquals(activity.getString(R.string.app_name), activity.toolNameText.getText().toString());
        assertFalse(activity.isFinishing());
        // A second close, with the list already hidden, finishes the activity.
        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingAnEffectShowsThePhotoThroughIt() throws IOException {
        EditImageActivity activity = open(photo(4, 4));
        // Set beforehand so the test can check that picking a row clears a custom effect.
        activity.photoEditorView.filterView.customEffect = Effect.NEGATIVE;
        // Row 1 selects Effect.values()[1], so rows follow the enum's order.
        tapRow(activity, 1);
        View filterView = activity.photoEditorView.filterView;
        assertEquals(View.VISIBLE, filterView.getVisibility());
        assertEquals(Effect.values()[1], activity.photoEditorView.filterView.effect);
        assertNull(activity.photoEditorView.filterView.customEffect);
        assertSame(activity.currentBitmap, activity.photoEditorView.filterView.sourceBitmap);
    }

    @Test
    public void sketchToolShowsFullStrengthThenRedrawsAtTheReleasedValue() throws IOException {
        EditImageActivity activity = open(photo(40, 20));
        // The row at index Effect.values().length, just past the effects, opens the pencil sketch
        // tool instead of a filter.
        tapRow(activity, Effect.values().length);
        assertEquals(View.VISIBLE, activity.effectsLayout.getVisibility());
        assertEquals(100, activity.simpleSeekBar.getProgress());
        assertEquals(R.id.pencilSketch, activity.currentTool);
        Bitmap full = activity.photoEditorView.getSourceBmp();
        // Every pixel of the middle row has equal channels, so the sketch is grey.
        for (int x = 0; x < 40; x++) {
            int pixel = full.getPixel(x, 10);
            assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
        }
        // x=2 is inside the flat red area and turns pure white. x=20 is the first blue column (40
        // / 2), on the red-blue edge, where red below 255 shows a drawn line.
        assertEquals(Color.WHITE, full.getPixel(2, 10));
        assertTrue(Color.red(full.getPixel(20, 10)) < 255);

        // The label follows the progress at once, but no touch happens here, so
        // onStopTrackingTouch is called through the shadow to trigger the redraw.
        activity.simpleSeekBar.setProgress(40);
        assertEquals("40", activity.progressText.getText().toString());
        shadowOf(activity.simpleSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.simpleSeekBar);
        // At 40 the pixel at x=2 matches 40% of the sketch's white plus 60% of the original red.
        // Red is 0.4*255 + 0.6*255 = 255, and green and blue are 0.4*255 + 0.6*0 = 102.
        assertEquals(Color.rgb(255, 102, 102), activity.photoEditorView.getSourceBmp().getPixel(2, 10));
    }

    @Test
    public void adjusterKeepsThePhotoAtZeroAndForUnknownTools() throws IOException {
        EditImageActivity activity = open(photo(8, 8));
        // A separate adjuster over the activity's bitmap, used apart from the activity's own
        // redraws.
        ImageAdjuster adjuster = new ImageAdjuster(new ImageAdjuster.Settings(activity, activity.currentBitmap));
        // Both strength 0 and an id that is no tool (R.id.rootView) give back a bitmap whose
        // pixels equal the input's, as sameAs compares them.
        assertTrue(activity.currentBitmap.sameAs(adjuster.adjust(R.id.pencilSketch, 0)));
        assertTrue(activity.currentBitmap.sameAs(adjuster.adjust(R.id.rootView, 100)));
        // (7,1) is in the blue half; at full strength the colour sketch does not turn it white.
        assertNotEquals(Color.WHITE, adjuster.adjust(R.id.colorSketch, 100).getPixel(7, 1));
    }

    static File[] saved() {
        // listFiles gives null when the folder is missing or is not a directory, and that counts
        // as no saved files.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Photo to Sketch").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveAsksForWritePermissionThenWritesThePngAndCloses() throws IOException {
        EditImageActivity activity = open(photo(12, 6));
        activity.saveButton.performClick();
        // The click only requests write permission, with code 52; nothing is written until the
        // result for that code arrives.
        assertEquals(52, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, saved().length);

        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(activity.getApplication()).grantPermissions(write);
        // A result for another code (53) and an empty grant array for code 52 both save nothing.
        // Only code 52 with PERMISSION_GRANTED writes the file.
        activity.onRequestPermissionsResult(53, write, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(52, write, new int[0]);
        assertEquals(0, saved().length);
        activity.onRequestPermissionsResult(52, write, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, saved().length);
        // The decoded PNG equals the current bitmap pixel for pixel; afterwards the progress
        // dialog is closed and the activity finishes.
        assertTrue(activity.currentBitmap.sameAs(BitmapFactory.decodeFile(saved()[0].getPath())));
        assertFalse(activity.progressDialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSaveShowsTheErrorAndStays() throws IOException {
        EditImageActivity activity = open(photo(12, 6));
        // Granted up front, so the click saves at once without a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file takes the folder's name, so the save cannot use it as a directory and
        // fails.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Photo to Sketch").createNewFile());
        activity.saveButton.performClick();
        // The failure shows exactly one snackbar, closes the progress dialog and leaves the
        // activity open.
        assertEquals(1, snackbarTexts(activity).size());
        assertFalse(activity.progressDialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
