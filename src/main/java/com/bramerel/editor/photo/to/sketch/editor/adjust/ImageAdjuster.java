/*
 * Reads every pixel of the Settings bitmap, builds a pencil or colour sketch from it, and blends
 * that back over the photo channel by channel with mix. The sketch is a gray image colour-dodged
 * by a two-pass box blur of its negative. The source bitmap is never written, and each call
 * returns a fresh ARGB_8888 bitmap.
 */
package com.bramerel.editor.photo.to.sketch.editor.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bramerel.editor.photo.to.sketch.R;

/**
 * The sketch tools: each turns the photo into lines, blended with the photo by the tool's strength.
 */
public class ImageAdjuster {
    public final Settings settings;

    public ImageAdjuster(Settings settings) {
        this.settings = settings;
    }

    /**
     * Returns a new bitmap: the tool's result blended with the photo by value / 100 (100 the full
     * tool, 0 the photo). An unknown tool gives the photo unchanged.
     */
    public Bitmap adjust(int toolId, int value) {
        Bitmap source = settings.bitmap;
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Any other id leaves pixels as read, so the result is an unchanged copy.
        if (toolId == R.id.pencilSketch || toolId == R.id.colorSketch) {
            int[] sketch = sketch(pixels, width, height, toolId == R.id.colorSketch);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int s = sketch[i];
                // Alpha comes from the photo; only red, green and blue are blended.
                pixels[i] = Color.argb(Color.alpha(p), mix(Color.red(p), Color.red(s), value),
                        mix(Color.green(p), Color.green(s), value), mix(Color.blue(p), Color.blue(s), value));
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int mix(int photo, int tool, int value) {
        // A linear blend with integer division: photo 200, tool 100, value 30 gives 200 + (-100 *
        // 30) / 100 = 170.
        return photo + (tool - photo) * value / 100;
    }

    /**
     * Pencil lines: the gray image colour-dodged with a blurred negative of itself. In colour, the
     * lines darken the photo's own colours.
     */
    private static int[] sketch(int[] pixels, int width, int height, boolean colour) {
        int[] gray = new int[pixels.length];
        int[] negative = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Luma weights in thousandths that sum to 1000, so white stays 255; pure red (255, 0,
            // 0) gives 76.
            gray[i] = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            negative[i] = 255 - gray[i];
        }
        // The blur radius grows with the shorter side: 300 pixels give 6, and anything under 100
        // gives the minimum of 1.
        int radius = Math.max(1, Math.min(width, height) / 50);
        // The first pass blurs each row (step 1, rows width apart) and the second each column
        // (step width, columns 1 apart). Two one-way box passes make a square box blur.
        int[] blurred = blur(blur(negative, width, height, radius, 1, width), height, width, radius, width, 1);
        int[] sketch = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // Colour dodge: gray 100 over a flat area has blurred 155 and gives 100 * 255 / 100 =
            // 255, white. Near an edge, blurred 105 gives 170, a gray line. Blurred 255 would
            // divide by zero, so it maps straight to 255.
            int line = blurred[i] >= 255 ? 255 : Math.min(255, gray[i] * 255 / (255 - blurred[i]));
            int p = pixels[i];
            // In colour, each channel is scaled by line / 255, so white lines keep the photo's
            // colour and darker lines darken it.
            sketch[i] = colour
                    ? Color.rgb(Color.red(p) * line / 255, Color.green(p) * line / 255, Color.blue(p) * line / 255)
                    : Color.rgb(line, line, line);
        }
        return sketch;
    }

    /**
     * A box blur along one direction: lines of the given length, pixels step apart within a line,
     * lines lineStep apart.
     */
    private static int[] blur(int[] values, int length, int lines, int radius, int step, int lineStep) {
        int[] out = new int[values.length];
        for (int line = 0; line < lines; line++) {
            // base is where the line starts; element i of the line lies at base + i * step.
            int base = line * lineStep;
            int sum = 0;
            // Indices outside the line are clamped, so the edge value counts for every missing
            // neighbour.
            for (int i = -radius; i <= radius; i++) {
                sum += values[base + clamp(i, length) * step];
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = sum / (2 * radius + 1);
                // Sliding window: moving from i to i + 1 adds the value at i + radius + 1 and
                // drops the one at i - radius. Radius 1 over 0, 30, 60 gives sums 30, 90, 150 and
                // outputs 10, 30, 50.
                sum += values[base + clamp(i + radius + 1, length) * step] - values[base + clamp(i - radius, length) * step];
            }
        }
        return out;
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }

    public static class Settings {
        public final Context context;
        public final Bitmap bitmap;

        public Settings(Context context, Bitmap bitmap) {
            this.context = context;
            this.bitmap = bitmap;
        }
    }
}
