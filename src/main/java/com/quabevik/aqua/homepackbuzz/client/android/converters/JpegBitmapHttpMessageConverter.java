/*
 * Spring HTTP message converter for JpegBitmap, a wrapper holding an Android Bitmap and a JPEG
 * quality. Reading decodes any image bytes into a Bitmap and wraps it; writing compresses the
 * wrapped Bitmap as JPEG at the wrapper's quality. Like the PNG converter, it lists broad media
 * types and relies on supports() to limit it to JpegBitmap targets.
 */
package com.quabevik.aqua.homepackbuzz.client.android.converters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

public class JpegBitmapHttpMessageConverter extends AbstractHttpMessageConverter<JpegBitmap> {

    /**
     * image/jpeg comes first, so it is the base class's default Content-Type on write.
     */
    public JpegBitmapHttpMessageConverter() {
        // content type 상관 방해를 최소화 하기 위해 지원하는 미디어 타입을 supportedMediaTypes 최대한 넓게 지정
        super(MediaType.IMAGE_JPEG, new MediaType("image", "*"), MediaType.APPLICATION_OCTET_STREAM, MediaType.ALL);
    }
    
    @Override
    protected boolean supports(Class<?> clazz) {
        return JpegBitmap.class.isAssignableFrom(clazz);
    }

    @Override
    protected JpegBitmap readInternal(Class<? extends JpegBitmap> clazz, HttpInputMessage inputMessage) throws IOException, HttpMessageNotReadableException {
        // decodeStream returns null for undecodable data, and that null is passed straight into
        // the JpegBitmap constructor.
        Bitmap bitmap = BitmapFactory.decodeStream(inputMessage.getBody());
        return new JpegBitmap(bitmap);
    }

    @Override
    protected void writeInternal(JpegBitmap t, HttpOutputMessage outputMessage) throws IOException, HttpMessageNotWritableException {
        Bitmap bitmap = t.getBitmap();
        // compress takes quality on a 0 to 100 scale and throws IllegalArgumentException outside
        // it.
        int quality = t.getQuality();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputMessage.getBody());
    }
    
}
