/*
 * Seek bar listener for the editing screen. While the thumb moves, it only updates the progress
 * label. When the touch ends, it re-renders the image once with the current tool at the final
 * value.
 */
package app.ui.events;

import android.widget.SeekBar;

import com.bramerel.editor.photo.to.sketch.activity.EditImageActivity;

@SuppressWarnings("ALL")
public class EditSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final EditImageActivity activity;

    public EditSeekBarListener(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.progressText.setText("" + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The costly image adjustment runs only on release, not on every progress step while
        // dragging.
        activity.photoEditorView.setSource(
                activity.imageAdjuster.adjust(activity.currentTool, seekBar.getProgress()));
    }
}
