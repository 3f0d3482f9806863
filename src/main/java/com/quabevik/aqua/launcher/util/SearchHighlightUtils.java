/*
 * Wraps the first case-insensitive match of a search term in an HTML font tag, ignoring whitespace
 * in both the term and the text while matching.
 */
package com.quabevik.aqua.launcher.util;

public class SearchHighlightUtils {
	public static String highlightMatch(String color, String search, String text) {
		// Matching runs on copies with whitespace stripped, and findMatchEnd maps the indexes back
		// to the raw text. For search "ab c" in "x a b c y", the stripped match spans 1 to 4.
		// Mapped back this becomes 1 to 7, so " a b c" is wrapped and "x" and " y" are kept.
		String _search = search.replaceAll("\\s+", "");
		String _text   = text.replaceAll("\\s+", "");
		
		if (_text.toLowerCase().contains(_search.toLowerCase())) {
			int beginIndex = _text.toLowerCase().indexOf(_search.toLowerCase());
			int endIndex;
			if (beginIndex != 0)
				beginIndex = findMatchEnd(text, 0, beginIndex);
			endIndex = beginIndex + _search.length();
			endIndex = findMatchEnd(text, beginIndex, endIndex);
			
			StringBuilder sb = new StringBuilder();
			if (beginIndex != 0) sb.append(text.substring(0, beginIndex));
			sb.append("<font color='" + color + "'>" + text.substring(beginIndex, endIndex) + "</font>");
			sb.append(text.substring(endIndex));
			return sb.toString();
		} else {
			return text;
		}
	}
	
	/**
	 * Counts whitespace in text from beginIndex to endIndex plus that count, growing the count
	 * until it stops changing, and then returns endIndex plus the count.
	 */
	private static int findMatchEnd(String text, int beginIndex, int endIndex) {
		int before = 0;
		while (true) {
			int after = countWhitespace(text.substring(beginIndex, endIndex + before));
			if (before != after) {
				before = after;
			} else {
				before += endIndex;
				break;
			}
		}
		return before;
	}
	
	private static int countWhitespace(String s) {
		return s.length() - s.replaceAll("\\s+", "").length();
	}
}
