/*
 * Lets a RestTemplate send a WriteCallbackMultipart as a body or form part, while refusing to read
 * one. canRead is always false and read always throws. write sets the content type and length
 * headers first, then hands the body stream to the part so it writes its own bytes.
 */
package com.quabevik.aqua.homepackbuzz.client;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

/**
 * Writes a WriteCallbackMultipart part of a multipart form: the part writes its own bytes as
 * application/octet-stream. Write only.
 */
public class WriteCallbackMultipartHttpMessageConverter implements HttpMessageConverter<WriteCallbackMultipart> {

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return false;
    }

    @Override
    public boolean canWrite(Class<?> clazz, MediaType mediaType) {
        // The media type is ignored, so the class and its subclasses are accepted for any type.
        return WriteCallbackMultipart.class.isAssignableFrom(clazz);
    }

    @Override
    public List<MediaType> getSupportedMediaTypes() {
        return Collections.singletonList(MediaType.APPLICATION_OCTET_STREAM);
    }

    @Override
    public WriteCallbackMultipart read(Class<? extends WriteCallbackMultipart> clazz, HttpInputMessage inputMessage)
            throws IOException, HttpMessageNotReadableException {
        throw new HttpMessageNotReadableException("WriteCallbackMultipart can't be read");
    }

    @Override
    public void write(WriteCallbackMultipart part, MediaType contentType, HttpOutputMessage outputMessage)
            throws IOException, HttpMessageNotWritableException {
        outputMessage.getHeaders().setContentType(contentType != null && !contentType.isWildcardType() ? contentType : MediaType.APPLICATION_OCTET_STREAM);
        // A negative length means unknown, so no Content-Length header is set.
        long length = part.contentLength();
        if (length >= 0)
            outputMessage.getHeaders().setContentLength(length);
        // Headers are set before getBody, since an output message may fix its headers once the
        // body stream is opened.
        part.write(outputMessage.getBody());
    }
}
