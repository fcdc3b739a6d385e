package app.ui.events;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import c.b.b.b.f0.o;

import com.google.android.material.snackbar.Snackbar;

@SuppressWarnings("unused")
public class BaseActivity extends AppCompatActivity {
    public ProgressDialog progressDialog;

    public void showSnackbar(String content) {
        // When the content view is missing, a Toast is shown instead.
        View layout = findViewById(android.R.id.content);
        if (layout != null) {
            Snackbar snackbar = Snackbar.make(layout, content, Snackbar.LENGTH_LONG);
            o manager = o.b();
            // An indefinite snackbar stays indefinite; otherwise, on Q and above, accessibility
            // settings may lengthen the timeout for text and icon content.
            int duration = Snackbar.LENGTH_INDEFINITE;
            if (snackbar.duration != Snackbar.LENGTH_INDEFINITE) {
                duration = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? snackbar.accessibilityManager.getRecommendedTimeoutMillis(snackbar.duration,
                        AccessibilityManager.FLAG_CONTENT_ICONS | AccessibilityManager.FLAG_CONTENT_TEXT)
                        : snackbar.duration;
            }
            o.b_2 callback = snackbar.managerCallback;
            // Hand the snackbar to the manager with its resolved duration.
            synchronized (manager.a) {
                // The whole handoff runs under the lock on manager.a; a callback already held in
                // manager.c only gets its duration updated and its pending messages cleared.
                if (manager.c(callback)) {
                    manager.c.b = duration;
                    manager.b.removeCallbacksAndMessages(manager.c);
                    manager.g(manager.c);
                } else {
                    if (manager.d(callback)) {
                        manager.d.b = duration;
                    } else {
                        manager.d = new o.c_2(duration, callback);
                    }
                    if (manager.c == null || !manager.a(manager.c, 4)) {
                        manager.c = null;
                        manager.h();
                    }
                }
            }
        } else {
            Toast.makeText(this, content, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 52 is handled, and only the first permission's result is passed on; an
        // empty result array is ignored.
        if (requestCode == 52 && grantResults.length > 0) {
            handlePermissionResult(grantResults[0] == PackageManager.PERMISSION_GRANTED, permissions[0]);
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to the result.
     */
    public void handlePermissionResult(boolean granted, String permission) {

    }

    /**
     * Does nothing when no progress dialog was created.
     */
    public void dismissProgress() {
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
