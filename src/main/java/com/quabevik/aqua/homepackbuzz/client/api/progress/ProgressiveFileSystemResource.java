/*
 * FileSystemResource whose input and output streams count bytes into a shared ProgressContext, so
 * reading or writing the file advances the same counter.
 */
package com.quabevik.aqua.homepackbuzz.client.api.progress;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.core.io.FileSystemResource;

public class ProgressiveFileSystemResource extends FileSystemResource {

    private ProgressContext progress;

    public ProgressiveFileSystemResource(File file, ProgressContext progress) {
        super(file);
        this.progress = progress;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        InputStream is = super.getInputStream();
        // Each call returns a new counting stream over a fresh file stream, so reading the file
        // twice counts its bytes twice.
        return new ProgressiveInputStream(is, progress);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        OutputStream os = super.getOutputStream();
        return new ProgressiveOutputStream(os, progress);
    }

}
