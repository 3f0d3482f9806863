/*
 * Pass-through coder that queues bytes unchanged: put appends, get drains them in order, and the
 * encoded size equals the content size. Two slices share one backing array. The write slice's
 * position marks the end of queued data, and the read slice's position marks the next unread byte,
 * with its limit kept at the write position.
 */
package com.quabevik.aqua.myiconfile;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DefaultMyIconFileDataCoder implements MyIconFileDataCoder {

    private ByteBuffer buffer;
    private ByteBuffer writeBuffer;
    private ByteBuffer readBuffer;

    public DefaultMyIconFileDataCoder() {
        buffer = ByteBuffer.allocate(512);
        writeBuffer = buffer.slice();
        readBuffer = buffer.slice();
        ((Buffer) readBuffer).limit(0);
    }

    @Override
    public long getEncodedSize(long contentSize) {
        return contentSize;
    }

    public void setKey(byte[] key) {
        // NOP
    }

    public void put(byte[] data, int offset, int len) {
        if(len > writeBuffer.remaining()) {
            // Unread bytes lie between the read and write positions. If they plus len exceed
            // capacity, the array doubles until it fits (512 with 1100 needed becomes 2048);
            // otherwise they shift to index 0 to reuse consumed space.
            int currentContentSize = writeBuffer.position() - readBuffer.position();
            int neededBufferSize = currentContentSize + len;
            if(neededBufferSize > buffer.capacity()) {
                int newBufferSize = buffer.capacity() * 2;
                while(newBufferSize < neededBufferSize)
                    newBufferSize *= 2;

                byte[] newBuffer = new byte[newBufferSize];
                System.arraycopy(buffer.array(), readBuffer.position(), newBuffer, 0, currentContentSize);
                buffer = ByteBuffer.wrap(newBuffer);
                writeBuffer = buffer.slice();
                readBuffer = buffer.slice();
                ((Buffer) writeBuffer).position(currentContentSize);
            } else {
                System.arraycopy(buffer.array(), readBuffer.position(), buffer.array(), 0, currentContentSize);
                ((Buffer) writeBuffer).position(currentContentSize);
                ((Buffer) readBuffer).position(0);
            }
        }

        writeBuffer.put(data, offset, len);
        ((Buffer) readBuffer).limit(writeBuffer.position());
    }

    public int get(byte[] data, int offset, int len) {
        int remaining = readBuffer.remaining();
        // Returns fewer than len bytes, possibly zero, when less is queued.
        if(len > remaining) {
            len = remaining;
        }

        readBuffer.get(data, offset, len);
        return len;
    }
}
