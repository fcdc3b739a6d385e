/*
 * Click handler that closes the rate dialog and opens this app's store page. It first tries a
 * market-scheme intent for the store app. If no activity can handle it, it opens the web store
 * page for the same package instead.
 */
package app.ui.events;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.bramerel.editor.photo.to.sketch.activity.MainActivity;

@SuppressWarnings("ALL")
public class RateAppListener implements View.OnClickListener {
    public final MainActivity activity;

    public RateAppListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rateDialog.dismiss();
        final Uri storeUri = Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName());
        final Intent rateIntent = new Intent(Intent.ACTION_VIEW, storeUri);
        // The page opens as a new document on API 21 and up, and as a new task below that;
        // NO_HISTORY keeps it out of the back stack.
        int taskFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                : Intent.FLAG_ACTIVITY_NEW_TASK;
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | taskFlag);

        try {
            activity.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            // The fallback intent has no flags, and if it also finds no handler, the exception is
            // not caught.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + activity.getApplicationContext().getPackageName())));
        }
    }
}
