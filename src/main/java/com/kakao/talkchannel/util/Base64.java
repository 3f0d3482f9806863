package com.kakao.talkchannel.util;

/**
 * Base64 encoding over android.util.Base64, without line breaks.
 */
public class Base64 {

    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        // NO_WRAP gives a single line with no newline, however long the output.
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
