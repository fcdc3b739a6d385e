/*
 * Gesture view bound to the editing activity. Both overrides are empty, so selecting a filter or
 * closing has no effect in this class.
 */
package app.ui.events;

import android.content.Context;

import app.ui.widgets.GestureView;

import com.bramerel.editor.photo.to.sketch.activity.EditImageActivity;

public class EditImageView extends GestureView {
    public final EditImageActivity activity;

    public EditImageView(EditImageActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFilterSelected(int selectedFilter) {

    }

    @Override
    public void onClose() {

    }
}
