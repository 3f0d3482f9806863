/*
 * Walks an in-memory PNG byte array chunk by chunk, starting after the 8-byte signature. Each
 * chunk comes back as a PngChunk with its stored CRC, and null marks the end.
 */
package com.quabevik.aqua.launcher.app.png;

public class PngChunkReader {

    public int position;
    public byte[] data;

    public PngChunkReader(byte[] data) {
        this.position = 8;
        this.data = data;
    }

    /**
     * Truncated input is not checked for: a length running past the array makes readInt or
     * arraycopy throw an index exception.
     */
    public PngChunk nextChunk() {
        if (position >= data.length) {
            return null;
        } else {
            // Java evaluates arguments left to right, so the first readInt yields the length and
            // the second the type.
            PngChunk chunk = new PngChunk(readInt(), readInt());
            System.arraycopy(data, position, chunk.data, 0, chunk.length);
            position += chunk.length;
            chunk.crc = readInt();
            return chunk;
        }
    }

    /**
     * Reads four bytes big-endian and advances position by 4.
     */
    private int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value <<= 8;
            value |= (data[position++] & 0xFF);
        }
        return value;
    }

}
