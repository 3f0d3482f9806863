package com.quabevik.aqua.launcher;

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
 * Host stand-in: Robolectric's MediaStore.Images.Media.getBitmap gives a blank bitmap named after
 * the uri, where a device decodes the picture the uri names. The theme wizard reads the user's
 * photo that way.
 */
@Implements(MediaStore.Images.Media.class)
public class DevicePhotos {
    /**
     * Robolectric calls this in place of the real static method while this shadow is in use.
     */
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // The stream is always closed. decodeStream gives null when the data is not an image.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
