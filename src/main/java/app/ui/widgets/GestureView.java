/*
 * An abstract View base: each subclass must implement both callbacks, and the constructor only
 * hands the context on to View.
 */
package app.ui.widgets;

import android.content.Context;
import android.view.View;

/**
 * A view that is told when a filter is selected and when it is closed.
 */
public abstract class GestureView extends View {

    public GestureView(Context context) {
        super(context);
    }

    public abstract void onFilterSelected(int selectedFilter);

    public abstract void onClose();
}
