/*
 * Spring HTTP message converter that decodes any image bytes in a body into an Android Bitmap and
 * writes Bitmaps out as PNG. Its broad media type list lets it be chosen for nearly any content
 * type, while supports() limits it to Bitmap targets.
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

public class BitmapHttpMessageConverter extends AbstractHttpMessageConverter<Bitmap> {

    /**
     * image/png is listed first, so it is the default Content-Type the base class uses when
     * writing without an explicit one.
     */
    public BitmapHttpMessageConverter() {
        // content type 상관 방해를 최소화 하기 위해 지원하는 미디어 타입을 supportedMediaTypes 최대한 넓게 지정
        super(MediaType.IMAGE_PNG, new MediaType("image", "*"), MediaType.APPLICATION_OCTET_STREAM, MediaType.ALL);
    }
    
    @Override
    protected boolean supports(Class<?> clazz) {
        return Bitmap.class.isAssignableFrom(clazz);
    }

    @Override
    protected Bitmap readInternal(Class<? extends Bitmap> clazz, HttpInputMessage inputMessage) throws IOException, HttpMessageNotReadableException {
        // BitmapFactory.decodeStream returns null instead of throwing when the bytes cannot be
        // decoded, so callers may get null back.
        return BitmapFactory.decodeStream(inputMessage.getBody());
    }

    @Override
    protected void writeInternal(Bitmap bitmap, HttpOutputMessage outputMessage) throws IOException, HttpMessageNotWritableException {
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputMessage.getBody());
    }
    
}
