/*
 * Base activity with helpers for messages, permission results and the progress dialog.
 * showSnackbar reproduces Snackbar's own show logic by hand, using the SnackbarManager internals
 * directly. It resolves the duration and then, under the manager's lock, either refreshes the
 * current or queued record or queues a new one. If the activity has no content view it falls back
 * to a Toast. Permission results for one request code go to a hook that subclasses override.
 */
package app.ui.events;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarManager;

@SuppressWarnings("unused")
public class BaseActivity extends AppCompatActivity {
    public ProgressDialog progressDialog;

    public void showSnackbar(String content) {
        // Snackbar needs a parent view, and the content root is used as that parent.
        View layout = findViewById(android.R.id.content);
        if (layout != null) {
            Snackbar snackbar = Snackbar.make(layout, content, Snackbar.LENGTH_LONG);
            SnackbarManager manager = SnackbarManager.getInstance();
            // An indefinite duration is kept as is; a timed one becomes the
            // accessibility-recommended timeout on API 29 and up, since the snackbar shows icons
            // and text.
            int duration = Snackbar.LENGTH_INDEFINITE;
            if (snackbar.duration != Snackbar.LENGTH_INDEFINITE) {
                duration = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? snackbar.accessibilityManager.getRecommendedTimeoutMillis(snackbar.duration,
                        AccessibilityManager.FLAG_CONTENT_ICONS | AccessibilityManager.FLAG_CONTENT_TEXT)
                        : snackbar.duration;
            }
            SnackbarManager.Callback callback = snackbar.managerCallback;
            // Hand the snackbar to the manager with its resolved duration.
            synchronized (manager.lock) {
                // The whole handoff runs under the manager's lock; a callback already held as the
                // current snackbar only gets its duration updated and its pending messages cleared.
                if (manager.isCurrentSnackbarLocked(callback)) {
                    manager.currentSnackbar.duration = duration;
                    manager.handler.removeCallbacksAndMessages(manager.currentSnackbar);
                    manager.scheduleTimeoutLocked(manager.currentSnackbar);
                } else {
                    if (manager.isNextSnackbarLocked(callback)) {
                        manager.nextSnackbar.duration = duration;
                    } else {
                        manager.nextSnackbar = new SnackbarManager.SnackbarRecord(duration, callback);
                    }
                    // The queued snackbar is shown right away when there is no current one, or
                    // when cancelling the current one fails; otherwise it stays queued as
                    // nextSnackbar.
                    if (manager.currentSnackbar == null || !manager.cancelSnackbarLocked(manager.currentSnackbar, 4)) {
                        manager.currentSnackbar = null;
                        manager.showNextSnackbarLocked();
                    }
                }
            }
        } else {
            // Without a content view no snackbar can be attached, so the same text goes to a long
            // Toast.
            Toast.makeText(this, content, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 52 is handled, and only the first permission and its result are passed
        // on; an empty result array is ignored.
        if (requestCode == 52 && grantResults.length > 0) {
            handlePermissionResult(grantResults[0] == PackageManager.PERMISSION_GRANTED, permissions[0]);
        }
    }

    /**
     * This does nothing here; subclasses override it to react to the first permission's outcome.
     */
    public void handlePermissionResult(boolean granted, String permission) {

    }

    /**
     * Safe to call before any dialog has been created.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
