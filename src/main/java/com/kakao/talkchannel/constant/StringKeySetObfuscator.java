package com.kakao.talkchannel.constant;

/**
 * Stand-in for the obfuscator of hidden strings. It decodes nothing: unobfuscate hands the opaque
 * input back unchanged, so no hidden value is revealed and no decoder exists here.
 */
public class StringKeySetObfuscator {

    /**
     * Private because the class only holds a static method.
     */
    private StringKeySetObfuscator() {
    }

    /**
     * Returns the input as it is (still opaque); callers comparing against it or using it as a
     * name simply find no match.
     */
    public static String unobfuscate(String obfuscated) {
        return obfuscated;
    }
}
