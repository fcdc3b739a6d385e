/*
 * Drives EditImageActivity's media actions under Robolectric: camera capture with its orientation
 * tag, permission requests and refusals, small and large gallery picks, cropping through
 * UCropActivity, crop errors and sharing. open and photo come from EditorTest. MediaProvider
 * answers MediaStore Uris by keeping one cache file per inserted row, and setUp registers it
 * before each test. Results arrive either through receiveResult, which matches the started intent,
 * or by calling onActivityResult directly with a request code.
 */
package com.bramerel.editor.photo.to.sketch;

import static com.bramerel.editor.photo.to.sketch.EditorTest.open;
import static com.bramerel.editor.photo.to.sketch.EditorTest.photo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.view.MotionEvent;
import android.view.View;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.net.Uri;

import com.bramerel.editor.photo.to.sketch.activity.EditImageActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditorMediaTest {
    /** The media store, which Robolectric lacks: each inserted image is a file in the cache. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The count of inserts; each insert takes the next id, starting at 1.
         */
        private int rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The first insert returns the given Uri with /1 appended, which openFile maps to the
            // cache file media1.
            return ContentUris.withAppendedId(uri, ++rows);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is named from the Uri's last segment, so writing and later reading the same
            // Uri reach one file. The mode string is parsed into open flags, and a missing file
            // opened for reading throws FileNotFoundException.
            File file = new File(getContext().getCacheDir(), "media" + uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Reports one row updated whatever the values are, so callers that check the count see
            // success.
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns no cursor for any query.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registered under MediaStore.AUTHORITY, so the activity's resolver reaches this provider
        // for media Uris.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    static String positiveButton() {
        // The text of the positive button of the most recent AlertDialog, used to tell the
        // permission dialogs apart.
        return ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
    }

    static void touch(View view, int action, float x, float y) {
        // Builds a touch event at (x, y) with both times 0 and no meta state, and sends it
        // straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void cameraPhotoIsShownTurnedByItsExifOrientation() throws IOException {
        EditImageActivity activity = open(photo(8, 8));
        // Granting all three permissions first makes the click go straight to the capture intent.
        shadowOf(activity.getApplication()).grantPermissions(READ, WRITE, Manifest.permission.CAMERA);
        activity.cameraButton.performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri belongs to the app's own provider authority, not to the media store.
        assertEquals("com.bramerel.editor.photo.to.sketch.provider", output.getAuthority());
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            // A 40x20 image, wider than it is tall, is written where the camera would put its
            // photo.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // filePath is expected to be the file behind the output Uri, so the tag lands on the
        // written image.
        ExifInterface exif = new ExifInterface(activity.filePath);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // No result data is passed, so the editor must load the photo from its own output file.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The shown bitmap is taller than wide, so the orientation tag turned the 40x20 capture.
        assertTrue(activity.photoEditorView.getSourceBmp().getHeight() > activity.photoEditorView.getSourceBmp().getWidth());
    }

    @Test
    public void cameraWithoutPermissionsAsksAndARefusalExplainsOrSendsToSettings() throws IOException {
        EditImageActivity activity = open(photo(8, 8));
        activity.cameraButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With nothing granted, the click requests storage read, storage write and camera under
        // code 123.
        assertEquals(123, request.requestCode);
        assertArrayEquals(new String[]{READ, WRITE, Manifest.permission.CAMERA}, request.requestedPermissions);
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(123, request.requestedPermissions, refused);
        // When all are refused and no rationale is due, the dialog offers the settings route.
        assertEquals("Allow from settings", positiveButton());
        // Once the camera rationale is due, the same refusal makes the dialog offer Grant instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(123, request.requestedPermissions, refused);
        assertEquals("Grant", positiveButton());
    }

    @Test
    public void galleryAsksForStorageThenShowsThePickedImage() throws IOException {
        EditImageActivity activity = open(photo(8, 8));
        activity.galleryButton.performClick();
        // Without storage permission, the first click only requests it, under code 124.
        assertEquals(124, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(READ, WRITE);
        activity.galleryButton.performClick();
        // With storage granted, the second click starts a chooser for code 53 that wraps the
        // GET_CONTENT intent.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(53, pick.requestCode);
        Intent content = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        Uri picked = photo(30, 10);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A 30x10 pick is shown at full width, and tempUri stays the picked Uri.
        assertEquals(30, activity.photoEditorView.getSourceBmp().getWidth());
        assertEquals(picked, activity.tempUri);
    }

    @Test
    public void aLargePickedImageIsShownSmallerAndStoredInTheMediaStore() throws IOException {
        EditImageActivity activity = open(photo(8, 8));
        // Calls onActivityResult directly, so no picker has to be launched first.
        activity.onActivityResult(53, Activity.RESULT_OK, new Intent().setData(photo(1030, 1540)));
        assertTrue(activity.photoEditorView.getSourceBmp().getWidth() < 1030);
        // A 1030x1540 pick is shown narrower than 1030, and tempUri moves to a media-store Uri,
        // that is, a row inserted through MediaProvider.
        assertEquals(MediaStore.AUTHORITY, activity.tempUri.getAuthority());
    }

    @Test
    public void cropScreenCropsTheDraggedRectangleAndTheEditorShowsIt() throws IOException {
        EditImageActivity activity = open(photo(40, 20));
        activity.cropButton.performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // Cropping is started for code 69 with an intent that UCropActivity is then built from.
        assertEquals(69, crop.requestCode);
        UCropActivity screen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        View view = screen.cropView;
        // The image-to-view factor for a 40x20 image fitted in the crop view; for a 400x400 view
        // it is min(10, 20) = 10.
        float scale = Math.min(view.getWidth() / 40f, view.getHeight() / 20f);
        // Dragging from image point (2.5, 2.5) to (22.5, 12.5) spans 20 by 10 image pixels; with
        // scale 10 that is view points (25, 25) to (225, 125).
        touch(view, MotionEvent.ACTION_DOWN, 2.5f * scale, 2.5f * scale);
        touch(view, MotionEvent.ACTION_UP, 22.5f * scale, 12.5f * scale);
        screen.doneButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The crop screen's own result intent is fed back to the editor, which must then show the
        // 20x10 crop.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(20, activity.photoEditorView.getSourceBmp().getWidth());
        assertEquals(10, activity.photoEditorView.getSourceBmp().getHeight());
    }

    @Test
    public void cropErrorShowsItsMessage() throws IOException {
        EditImageActivity activity = open(photo(8, 8));
        // An error result carrying a throwable shows that throwable's message as a toast.
        activity.onActivityResult(69, 96, new Intent().putExtra(UCropActivity.EXTRA_ERROR, new IOException("Cannot read")));
        assertEquals("Cannot read", ShadowToast.getTextOfLatestToast());
        // The same result without an error extra shows a fixed fallback message.
        activity.onActivityResult(69, 96, new Intent());
        assertEquals("Unexpected error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheTextAndTheCurrentImage() throws IOException {
        EditImageActivity activity = open(photo(30, 10));
        // Share must start a chooser around an ACTION_SEND intent.
        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text ends with the app's package id as the query value.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.bramerel.editor.photo.to.sketch"));
        // The stream Uri must open through the resolver and decode at the current image's 30-pixel
        // width.
        try (InputStream in = activity.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(30, BitmapFactory.decodeStream(in).getWidth());
        }
    }
}
