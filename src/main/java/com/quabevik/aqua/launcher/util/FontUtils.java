/*
 * Wraps the first case-insensitive match of a term in an HTML font tag of the given color.
 * Whitespace is ignored in both the term and the text while matching, and positions found in the
 * whitespace-free copy are mapped back onto the original text, so whitespace inside the match is
 * kept.
 */
package com.quabevik.aqua.launcher.util;

public class FontUtils {

    /**
     * Example: with text "Hello World" and term "lo W", the term becomes "loW" and its match sits
     * at index 3 of "HelloWorld". The end maps from 6 to 7 past the space, giving "Hel<font
     * color='c'>lo W</font>orld".
     */
    public static String afterMark(String markColor, String markTerm, String text) {
        markTerm = markTerm.replaceAll("\\s+","");
        String copyText = text.replaceAll("\\s+","");
        if (copyText.toLowerCase().contains(markTerm.toLowerCase())) {
            int startIndex = copyText.toLowerCase().indexOf(markTerm.toLowerCase());
            // At index 0 there is no mapping, so any leading whitespace in the original falls
            // inside the marked span.
            if(startIndex != 0){
                startIndex = findExactPositionWithWhiteSpace(text, 0, startIndex);
            }
            int endIndex = findExactPositionWithWhiteSpace(text, startIndex, markTerm.length() + startIndex);

            StringBuilder sb = new StringBuilder();
            if(startIndex != 0){
                sb.append(text.substring(0, startIndex));
            }
            sb.append("<font color='" + markColor + "'>"
                    + text.substring(startIndex, endIndex)
                    + "</font>");
            sb.append(text.substring(endIndex));
            text = sb.toString();
        }
        return text;
    }

    /**
     * Widens the window by the whitespace it contains until that count stops changing, because
     * each widening can take in more whitespace.
     */
    private static int findExactPositionWithWhiteSpace(String text, int startIndex, int currentExpectPosition) {
        int numOfWhiteSpace = 0;
        while (true) {
            String tempText = text.substring(startIndex, currentExpectPosition + numOfWhiteSpace);
            int numOfTempWhiteSpace = getNumOfWhiteSpace(tempText);
            if (numOfWhiteSpace == numOfTempWhiteSpace) {
                return currentExpectPosition + numOfWhiteSpace;
            }
            numOfWhiteSpace = numOfTempWhiteSpace;
        }
    }

    private static int getNumOfWhiteSpace(String text) {
        // Counts whitespace characters as the drop in length once they are removed.
        return text.length() - text.replaceAll("\\s+", "").length();
    }
}
