/*
 * Base for upload parts that carry a filename and supply their own bytes; subclasses report a
 * length and write content.
 */
package com.quabevik.aqua.homepackbuzz.client;

import java.io.IOException;
import java.io.OutputStream;

public abstract class WriteCallbackMultipart {
    private final String filename;

    public WriteCallbackMultipart(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    public abstract long contentLength();

    /**
     * Subclasses write the part's body to the given stream; any IOException goes to the caller.
     */
    public abstract void write(OutputStream os) throws IOException;

}
