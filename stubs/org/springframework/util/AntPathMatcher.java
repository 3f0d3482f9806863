/*
 * A small working replacement for Spring's org.springframework.util.AntPathMatcher (not in
 * spring-android-core 1.0.1), written from the launcher's patterns ("/homepack/*",
 * "/about/**", "/*" + "/followers"): "?" matches one character, "*" any characters within one
 * path segment, and a "**" segment any number of segments.
 */
package org.springframework.util;

import java.util.ArrayList;
import java.util.List;

public class AntPathMatcher implements PathMatcher {

	@Override
	public boolean match(String pattern, String path) {
		if (path.startsWith("/") != pattern.startsWith("/"))
			return false;
		// "/a/" is not "/a", unless the pattern ends in "**"
		if (path.length() > 1 && path.endsWith("/") != pattern.endsWith("/") && !pattern.endsWith("**"))
			return false;
		return matchSegments(split(pattern), 0, split(path), 0);
	}

	private static List<String> split(String s) {
		List<String> parts = new ArrayList<String>();
		for (String part : s.split("/")) {
			if (part.length() > 0)
				parts.add(part);
		}
		return parts;
	}

	private static boolean matchSegments(List<String> pattern, int pi, List<String> path, int si) {
		if (pi == pattern.size())
			return si == path.size();
		String p = pattern.get(pi);
		if (p.equals("**")) {
			for (int k = si; k <= path.size(); k++) {
				if (matchSegments(pattern, pi + 1, path, k))
					return true;
			}
			return false;
		}
		if (si == path.size())
			return false;
		return matchSegment(p, 0, path.get(si), 0) && matchSegments(pattern, pi + 1, path, si + 1);
	}

	private static boolean matchSegment(String p, int pi, String s, int si) {
		if (pi == p.length())
			return si == s.length();
		char c = p.charAt(pi);
		if (c == '*') {
			for (int k = si; k <= s.length(); k++) {
				if (matchSegment(p, pi + 1, s, k))
					return true;
			}
			return false;
		}
		if (si == s.length())
			return false;
		// Braces are plain characters here, whereas Spring's matcher treats "{name}" as a variable
		// matching text within one segment.
		return (c == '?' || c == s.charAt(si)) && matchSegment(p, pi + 1, s, si + 1);
	}
}
