package app.text.layout;

import android.view.View;

import b.i.l.n;

/**
 * Removes itself once the view is attached, then passes the view to {@link n#W}.
 */
public final class AttachInsetsListener implements View.OnAttachStateChangeListener {

    @Override
    public void onViewAttachedToWindow(View v) {
        // Removing itself first makes this one-shot, so later attaches never call n.W again.
        v.removeOnAttachStateChangeListener(this);
        n.W(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }
}
