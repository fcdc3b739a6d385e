package app.text.layout;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Removes itself once the view is attached, then passes the view to
 * {@link ViewCompat#requestApplyInsets}.
 */
public final class AttachInsetsListener implements View.OnAttachStateChangeListener {

    @Override
    public void onViewAttachedToWindow(View v) {
        // Removing itself first makes this one-shot, so later attaches never request insets again.
        v.removeOnAttachStateChangeListener(this);
        ViewCompat.requestApplyInsets(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }
}
