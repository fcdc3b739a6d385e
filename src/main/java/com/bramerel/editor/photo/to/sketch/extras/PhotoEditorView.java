/*
 * Builds its two children in code, the ImageView at index 0 and the GlRenderer at index 1, both
 * filling the layout. PhotoEditor.clearAllViews spares the first two children, so this order must
 * stay, and later views stack above them. setSource keeps the bitmap for saving and shows it in
 * the ImageView.
 */
package com.bramerel.editor.photo.to.sketch.extras;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bramerel.editor.photo.to.sketch.editor.GlRenderer;

/**
 * The photo being edited, with the GL filter view over it; views added later lie above both.
 */
public class PhotoEditorView extends FrameLayout {
    public final ImageView imageView;
    public final GlRenderer filterView;
    private Bitmap sourceBmp;

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        filterView = new GlRenderer(context);
        // Starts hidden, so the ImageView shows until something makes the filter view visible.
        filterView.setVisibility(View.GONE);
        addView(filterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the bitmap and hides the filter view, whose frame belongs to the earlier source.
     */
    public void setSource(Bitmap bitmap) {
        sourceBmp = bitmap;
        imageView.setImageBitmap(bitmap);
        filterView.setVisibility(View.GONE);
    }

    public Bitmap getSourceBmp() {
        return sourceBmp;
    }
}
