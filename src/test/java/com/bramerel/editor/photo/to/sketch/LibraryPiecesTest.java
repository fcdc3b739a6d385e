/*
 * Robolectric checks of three small pieces: how StaticLayoutBuilder's fields shape the layout it
 * builds, that AttachInsetsListener asks for insets only on a view's first attach, and that
 * EditImageView's filter and close callbacks leave the activity unchanged.
 */
package com.bramerel.editor.photo.to.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.editor.photo.to.sketch.activity.EditImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.text.layout.AttachInsetsListener;
import app.text.layout.StaticLayoutBuilder;
import app.ui.events.EditImageView;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void staticLayoutBuilderEllipsizesOneLineAndTurnsRtlOpposite() throws Exception {
        String text = "A long line of text that cannot fit";
        // A 20 px width holds only a few characters, so with maxLines 1 and END the layout has one
        // line and its text comes back shorter than the input.
        StaticLayoutBuilder builder = new StaticLayoutBuilder(text, new TextPaint(), 20);
        builder.maxLines = 1;
        builder.ellipsize = TextUtils.TruncateAt.END;
        StaticLayout layout = builder.build();
        assertEquals(1, layout.getLineCount());
        assertTrue(layout.getText().length() < text.length());
        assertEquals(Layout.Alignment.ALIGN_NORMAL, layout.getAlignment());

        // Setting rtl on the same builder and building again turns the default alignment into
        // ALIGN_OPPOSITE.
        builder.rtl = true;
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, builder.build().getAlignment());
    }

    @Test
    public void attachInsetsListenerRequestsInsetsOnTheFirstAttachOnly() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        int[] requests = {0};
        // Counts calls by overriding requestApplyInsets; the one-element array lets the anonymous
        // class change the count.
        View view = new View(activity) {
            @Override
            public void requestApplyInsets() {
                requests[0]++;
                super.requestApplyInsets();
            }
        };
        view.addOnAttachStateChangeListener(new AttachInsetsListener());
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view);
        content.removeView(view);
        // Attached, detached and attached again, yet the count stays at one request.
        content.addView(view);
        assertEquals(1, requests[0]);
    }

    @Test
    public void editImageViewIgnoresFilterSelectionAndClose() {
        EditImageActivity activity = Robolectric.setupActivity(EditImageActivity.class);
        // The activity is set up without a photo. The assert checks that, after both calls, the
        // filter list is still hidden and the activity is not finishing.
        EditImageView view = new EditImageView(activity, activity);
        view.onFilterSelected(2);
        view.onClose();
        assertFalse(activity.filterListVisible || activity.isFinishing());
    }
}
