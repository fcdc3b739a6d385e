/*
 * Builds a StaticLayout from public, mutable fields that the caller sets after construction and
 * before calling build(). On API 23 and up it uses StaticLayout.Builder. Below that it looks up
 * the hidden StaticLayout constructor once, stores it and the chosen text direction in static
 * fields shared by every instance, and calls it through reflection. Any failure on that path is
 * wrapped in LayoutException.
 */
package app.text.layout;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import java.lang.reflect.Constructor;

import androidx.core.util.Preconditions;

/**
 * Combines all StaticLayout parameters into a single builder-like object.
 */
@SuppressWarnings("unused")
public final class StaticLayoutBuilder {

    /**
     * Main text.
     */
    public CharSequence text;

    public final TextPaint paint;

    public final int width;

    /**
     * First char to include from {@link #text}.
     */
    public int start;

    /**
     * Last char to include from {@link #text}.
     */
    public int end;

    public Layout.Alignment alignment;

    public int maxLines;

    public boolean rtl;

    public boolean includePad;

    public TextUtils.TruncateAt ellipsize;

    public static boolean reflectionReady = false;

    public static Constructor<StaticLayout> layoutConstructor = null;

    public static Object textDirection = null;

    public StaticLayoutBuilder(CharSequence text, TextPaint paint, int width) {
        this.text = text;
        this.paint = paint;
        this.width = width;
        this.start = 0;
        // By default the whole text is laid out; build() may later shrink this to the length of
        // the ellipsized text.
        this.end = text.length();
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        // Integer.MAX_VALUE means no line limit until the caller sets one.
        this.maxLines = Integer.MAX_VALUE;
        this.includePad = true;
        this.ellipsize = null;
    }

    /**
     * Build the {@link StaticLayout} from given params.
     */
    public StaticLayout build() throws LayoutException {
        if (text == null) {
            text = "";
        }
        // A negative width is clamped to 0 so neither ellipsizing nor layout gets a negative size.
        int width = Math.max(0, this.width);

        CharSequence text = this.text;
        // For a single line the text is shortened to fit the width before layout, so the layout
        // gets text that already fits.
        if (maxLines == 1) {
            text = TextUtils.ellipsize(text, paint, width, ellipsize);
        }
        // The ellipsized text can be shorter than the original, so end is clamped and stored back;
        // for example 40 chars ellipsized to 12 turns end 40 into 12.
        this.end = Math.min(text.length(), this.end);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (rtl) {
                // rtl overrides whatever alignment was set, and the override is written back to
                // the field, so it persists into later builds.
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
            }
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, start, end, paint, width);
            builder.setAlignment(alignment);
            builder.setIncludePad(includePad);
            builder.setTextDirection(rtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
            if (ellipsize != null) {
                builder.setEllipsize(ellipsize);
            }
            builder.setMaxLines(maxLines);

            return builder.build();
        }

        // Below API 23 the hidden StaticLayout constructor is looked up once and called via reflection.
        if (!reflectionReady) {
            try {
                // The direction is picked from rtl only on this first lookup and is then reused by
                // every later build below API 23, whatever rtl is then.
                textDirection = rtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR;
                layoutConstructor = StaticLayout.class.getDeclaredConstructor(
                        CharSequence.class, int.class, int.class, TextPaint.class, int.class,
                        Layout.Alignment.class, TextDirectionHeuristic.class, float.class,
                        float.class, boolean.class, TextUtils.TruncateAt.class, int.class, int.class
                );
                layoutConstructor.setAccessible(true);
                reflectionReady = true;
            } catch (Exception e) {
                throw new LayoutException(e);
            }
        }

        try {
            Preconditions.checkNotNull(layoutConstructor);
            Preconditions.checkNotNull(textDirection);
            // The fixed arguments are spacing multiplier 1.0, extra spacing 0.0, no ellipsize
            // mode, and ellipsized width equal to the layout width.
            return layoutConstructor.newInstance(
                    text, start, end, paint, width,
                    alignment, textDirection, 1.0f, 0.0f,
                    includePad, null, width, maxLines
            );
        } catch (Exception e) {
            throw new LayoutException(e);
        }
    }

    /**
     * Indicates a failure during build stage.
     */
    public static class LayoutException extends Exception {
        public LayoutException(Throwable cause) {
            // The message appends the cause's message, so a cause with no message adds the text
            // "null".
            super("Error thrown initializing StaticLayout " + cause.getMessage(), cause);
        }
    }
}
