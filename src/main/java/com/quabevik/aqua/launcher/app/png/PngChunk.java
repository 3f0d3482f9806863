/*
 * Models one PNG chunk as length, four-byte type code, data and CRC, with big-endian helpers for
 * filling data and a writer that emits the fields in file order. computeCrc must run after the
 * last change to type or data, because write sends the stored crc as it is.
 */
package com.quabevik.aqua.launcher.app.png;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public class PngChunk {

    public int length;
    public int type;
    public byte[] data;
    public int crc;

    public PngChunk(int length, int type) {
        this.length = length;
        this.type = type;
        // The data array gets exactly the given length; a negative length throws
        // NegativeArraySizeException.
        this.data = new byte[this.length];
        this.crc = 0;
    }

    public void write(DataOutputStream out) throws IOException {
        // length is written as given and is not checked against data.length.
        out.writeInt(length);
        out.writeInt(type);
        out.write(data);
        out.writeInt(crc);
    }

    /**
     * Big-endian, most significant byte first: 100 becomes 00 00 00 64; offset+3 must lie inside
     * data.
     */
    public void putInt(int offset, int value) {
        data[offset++] = (byte)((value >> 24) & 0xFF);
        data[offset++] = (byte)((value >> 16) & 0xFF);
        data[offset++] = (byte)((value >> 8) & 0xFF);
        data[offset] = (byte) (value & 0xFF);
    }

    /**
     * Only the low 16 bits are kept, big-endian: 1000 becomes 03 E8.
     */
    public void putShort(int offset, int value) {
        data[offset] = (byte)((value >> 8) & 0xFF);
        data[offset+1] = (byte)(value & 0xFF);
    }

    /**
     * Each value is the chunk name's four ASCII letters packed big-endian into an int.
     */
    public static final int fdAT = 0x66644154;  // fdAT
    public static final int fcTL = 0x6663544c;  // fcTL
    public static final int acTL = 0x6163544c;  // acTL
    public static final int IHDR = 0x49484452;  // IHDR
    public static final int IDAT = 0x49444154;  // IDAT
    public static final int IEND = 0x49454e44;  // IEND

    public void computeCrc() {
        CRC32 crc32 = new CRC32();
        // The CRC covers the type bytes and then the data but not the length, as PNG requires; the
        // cast keeps the low 32 bits of the CRC32 value.
        crc32.update(new byte[]{(byte)((type >> 24) & 0xFF), (byte)((type >> 16) & 0xFF), (byte)((type >> 8) & 0xFF), (byte)(type & 0xFF)});
        crc32.update(data);
        this.crc = (int) crc32.getValue();
    }
}
