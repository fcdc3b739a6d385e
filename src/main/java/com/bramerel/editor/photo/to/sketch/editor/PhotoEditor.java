/*
 * Works on the PhotoEditorView that a Builder carries. clearAllViews relies on that view adding
 * its ImageView and GlRenderer as its first two children. saveAsFile chooses the bitmap on show,
 * can flatten it onto white and writes it as PNG; it then can clear the added views and reports
 * success. Any exception on the way goes to onFailure instead.
 */
package com.bramerel.editor.photo.to.sketch.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.bramerel.editor.photo.to.sketch.extras.PhotoEditorView;

import java.io.FileOutputStream;

/**
 * Edits what a PhotoEditorView shows: removes the views added over the image, and saves the image.
 */
public class PhotoEditor {
    public final PhotoEditorView parentView;

    public PhotoEditor(Builder builder) {
        this.parentView = builder.parentView;
    }

    /**
     * Removes every view added over the image and filter views.
     */
    public void clearAllViews() {
        // Going down from the last child keeps the indices still to remove valid, and stopping at
        // index 2 spares children 0 and 1.
        for (int i = parentView.getChildCount() - 1; i >= 2; i--) {
            parentView.removeViewAt(i);
        }
    }

    /**
     * Writes what is shown (the filter view's frame while it shows, else the source bitmap) as PNG
     * at the path, and reports to the listener.
     */
    public void saveAsFile(String imagePath, SaveSettings saveSettings, OnSaveListener onSaveListener) {
        GlRenderer filterView = parentView.filterView;
        // A hidden filter view, or one that has not drawn yet, falls back to the source bitmap.
        Bitmap shown = filterView.getVisibility() == View.VISIBLE && filterView.getFrame() != null
                ? filterView.getFrame() : parentView.getSourceBmp();
        try (FileOutputStream out = new FileOutputStream(imagePath)) {
            if (!saveSettings.transparencyEnabled) {
                // Flattening onto opaque white turns transparent pixels white and keeps the
                // bitmap's size.
                Bitmap onWhite = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(onWhite);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(shown, 0, 0, null);
                shown = onWhite;
            }
            // PNG is lossless, so the quality argument has no effect.
            shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // Any exception from opening, drawing or writing ends here, including a null bitmap
            // when no source was set. Views are then not cleared and onSuccess is not called.
            onSaveListener.onFailure(e);
            return;
        }
        if (saveSettings.clearViewsEnabled) {
            clearAllViews();
        }
        onSaveListener.onSuccess(imagePath);
    }

    public interface OnSaveListener {
        void onSuccess(String imagePath);

        void onFailure(Exception exception);
    }

    public static class Builder {
        public final Context context;
        public final PhotoEditorView parentView;
        public boolean pinchTextScalable;

        public Builder(Context context, PhotoEditorView parentView) {
            this.context = context;
            this.parentView = parentView;
        }
    }
}
