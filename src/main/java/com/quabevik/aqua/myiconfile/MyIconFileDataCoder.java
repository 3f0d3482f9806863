/*
 * Streaming byte coder fed by put, drained by get and keyed through setKey.
 */
package com.quabevik.aqua.myiconfile;

public interface MyIconFileDataCoder {

    long getEncodedSize(long contentSize);

    void setKey(byte[] key);

    void put(byte[] data, int offset, int len);

    int get(byte[] data, int offset, int len);
}
