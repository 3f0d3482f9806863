/*
 * Adapts a ByteBuffer to InputStream, reading from its position up to its limit. Reads advance the
 * buffer's own position, so the stream and any other holder of the buffer share one cursor.
 */
package com.quabevik.aqua.launcher.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferInputStream extends InputStream {

    private ByteBuffer byteBuffer;
    
    public ByteBufferInputStream(ByteBuffer byteBuffer) {
        this(byteBuffer, true);
    }
    
    /**
     * With reset true, the position moves back to the buffer's mark, which must already be set, or
     * ByteBuffer throws InvalidMarkException.
     */
    public ByteBufferInputStream(ByteBuffer byteBuffer, boolean reset) {
        this.byteBuffer = byteBuffer;
        if(reset)
            ((Buffer) this.byteBuffer).reset();
    }
    

    @Override
    public int available() throws IOException {
        return this.byteBuffer.remaining();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    /**
     * Reads at most the remaining bytes: with 10 remaining and a length of 64 it copies and
     * returns 10, and it returns -1 once nothing remains.
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if(!(this.byteBuffer.hasRemaining())) {
            return -1;
        } else {
            int canReadLength = length;
            if(length > this.available()) 
                canReadLength = this.available();
            
            this.byteBuffer.get(buffer, offset, canReadLength);
            return canReadLength;
        }
    }

    @Override
    public int read() throws IOException {
        if(!this.byteBuffer.hasRemaining())
            return -1;
        // Masking maps byte 0xFF to 255 rather than -1, which would signal end of stream.
        return (this.byteBuffer.get() & 255);
    }
}
