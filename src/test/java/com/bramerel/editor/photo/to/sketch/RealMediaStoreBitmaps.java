/*
 * Replaces MediaStore.Images.Media.getBitmap under Robolectric, so the editor's load path decodes
 * the pixels the tests wrote and pixel checks see real colours.
 */
package com.bramerel.editor.photo.to.sketch;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric's own MediaStore hands back a blank bitmap named after the Uri; this shadow decodes
 * the Uri's content, as the framework does. Set in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class RealMediaStoreBitmaps {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // The stream is closed after decoding. openInputStream throws for a missing file, while
        // content BitmapFactory cannot decode comes back as null, unchanged.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
