/*
 * Spring RequestCallback that sends one file as the raw request body and reports upload progress
 * to a listener.
 */
package com.quabevik.aqua.homepackbuzz.client.api.progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.client.RequestCallback;

public class ProgressiveFileUploadRequestCallback implements RequestCallback {

    private final File in;
    private final ProgressListener progressListener;

    public ProgressiveFileUploadRequestCallback(File in, ProgressListener progressListener) {
        this.in = in;
        this.progressListener = progressListener;
    }

    @Override
    public void doWithRequest(ClientHttpRequest outputMessage) throws IOException {
        long fileSize = in.length();
        // Content-Length and content type are set before getBody, so they are in place when the
        // body goes out.
        outputMessage.getHeaders().setContentLength(fileSize);
        outputMessage.getHeaders().setContentType(MediaType.APPLICATION_OCTET_STREAM);

        InputStream is = new FileInputStream(in);
        OutputStream os = outputMessage.getBody();
        // The file length is the progress total, so for a 2048-byte file the listener sees 512 of
        // 2048 after a quarter is sent.
        os = new ProgressiveOutputStream(os, new ProgressContext(progressListener, fileSize));
        // FileCopyUtils.copy closes both streams when it finishes.
        FileCopyUtils.copy(is, os);
    }

}
