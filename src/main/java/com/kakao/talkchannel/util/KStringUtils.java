package com.kakao.talkchannel.util;

/**
 * String helpers for the channel card code.
 */
public class KStringUtils {

    private KStringUtils() {
    }

    /**
     * Keeps letters, digits and the characters listed in availableCharacters, and drops every
     * other character, e.g. toFileName("j/p.g", "_") gives "jpg".
     */
    public static String toFileName(String name, String availableCharacters) {
        // The input length is enough capacity, since characters are only ever dropped.
        StringBuilder builder = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // isLetterOrDigit accepts any Unicode letter or digit, not only ASCII, so accented
            // letters stay.
            if (Character.isLetterOrDigit(c) || availableCharacters.indexOf(c) >= 0) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
