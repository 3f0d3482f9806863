/*
 * A stand-in for Spring's org.springframework.util.PathMatcher, which spring-android-core
 * 1.0.1 does not ship. Only the member the launcher calls: match a path against a pattern.
 */
package org.springframework.util;

public interface PathMatcher {
	boolean match(String pattern, String path);
}
