// Stand-in: a small working crop screen in place of the uCrop library, which is not served here.
// It shows the image from the InputUri extra, lets the user drag the crop rectangle (the whole
// image until a drag) and on Done writes the crop as PNG to the OutputUri file. When the image
// cannot be read or the crop written, it returns result code 96 with the Throwable under Error.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extends plain Activity, while uCrop's UCropActivity extends AppCompatActivity and its extra keys
 * and RESULT_ERROR live on the UCrop class.
 */
public class UCropActivity extends Activity {
    public static final String EXTRA_INPUT_URI = "com.bramerel.editor.photo.to.sketch.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.bramerel.editor.photo.to.sketch.OutputUri";
    public static final String EXTRA_ERROR = "com.bramerel.editor.photo.to.sketch.Error";
    public static final int RESULT_ERROR = 96;

    public CropView cropView;
    public Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(getIntent().getParcelableExtra(EXTRA_INPUT_URI))) {
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new FileNotFoundException("The image cannot be read");
            }
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        cropView = new CropView(this, bitmap);
        doneButton = new Button(this);
        doneButton.setText("Done");
        doneButton.setOnClickListener(v -> crop());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(doneButton);
        setContentView(layout);
    }

    private void crop() {
        Uri output = getIntent().getParcelableExtra(EXTRA_OUTPUT_URI);
        Rect r = cropView.crop;
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            // Always writes PNG at quality 100, while uCrop defaults to JPEG and takes format and
            // quality from the intent's options.
            Bitmap.createBitmap(cropView.bitmap, r.left, r.top, r.width(), r.height())
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        // Returns only the output Uri, while uCrop's result also carries the crop's aspect ratio,
        // size and offsets.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_URI, output));
        finish();
    }

    private void finishWithError(Throwable error) {
        setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, error));
        finish();
    }

    /** Shows the image fitted into the view, and the crop rectangle (in image pixels) over it. */
    public static class CropView extends View {
        public final Bitmap bitmap;
        public final Rect crop;
        private final Paint paint = new Paint();
        private float startX;
        private float startY;

        public CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            crop = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.YELLOW);
        }

        private float scale() {
            return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float s = scale();
            canvas.drawBitmap(bitmap, null, new RectF(0, 0, bitmap.getWidth() * s, bitmap.getHeight() * s), null);
            canvas.drawRect(crop.left * s, crop.top * s, crop.right * s, crop.bottom * s, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float s = scale();
            float x = Math.max(0, Math.min(bitmap.getWidth(), event.getX() / s));
            float y = Math.max(0, Math.min(bitmap.getHeight(), event.getY() / s));
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startX = x;
                startY = y;
            } else if ((int) x != (int) startX && (int) y != (int) startY) {
                crop.set((int) Math.min(startX, x), (int) Math.min(startY, y), (int) Math.max(startX, x), (int) Math.max(startY, y));
                invalidate();
            }
            return true;
        }
    }
}
