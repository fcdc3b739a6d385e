/*
 * Click handler that closes the rate dialog and then finishes MainActivity, so choosing exit
 * leaves the app's main screen.
 */
package app.ui.events;

import android.view.View;

import com.bramerel.editor.photo.to.sketch.activity.MainActivity;

@SuppressWarnings("ALL")
public class ExitDialogListener implements View.OnClickListener {
    public final MainActivity activity;

    public ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rateDialog.dismiss();
        activity.finish();
    }
}
