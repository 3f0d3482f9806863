/*
 * Formats stack frames as "Class.method (File.java:line)" lines, each prefixed with a tab and
 * ended with a newline, for debug logging.
 */
package com.kakao.talk.util;

public class ThreadUtils {

	public static final int DEBUG_STACK_DEPTH = 30;

	private ThreadUtils() {

	}

	/**
	 * Lists the current thread's frames from index 2; maxDepth counts from index 0, so
	 * DEBUG_STACK_DEPTH 30 prints frames 2 to 29, at most 28 lines.
	 */
	public static String getCurrentStackTraces(int maxDepth) {
		final StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		final StringBuilder msg = new StringBuilder("\n");

		int depth = Math.min(maxDepth, sts.length);
		for (int i = 2; i < depth; i++) {
			appendStackElementInfo(msg.append("\t"), sts[i]).append("\n");
		}
		return msg.toString();
	}

	/**
	 * Also skips the first two elements of the given array; a null array yields an empty string.
	 */
	public static String getStatckTraces(StackTraceElement[] sts) {
		if (sts == null) {
			return "";
		} else {
			int depth = sts.length;
			final StringBuilder msg = new StringBuilder("\n");
			for (int i = 2; i < depth; i++) {
				appendStackElementInfo(msg.append("\t"), sts[i]).append("\n");
			}
			return msg.toString();
		}
	}

	/**
	 * Formats a single frame with no tab or newline; an index outside the array gives an empty
	 * string.
	 */
	public static String indexOfCurrentStackTrace(StackTraceElement[] sts, int index) {
		final StringBuilder msg = new StringBuilder();
		if (index >= 0 && index < sts.length) {
			return appendStackElementInfo(msg, sts[index]).toString();
		}
		return msg.toString();
	}

	private static StringBuilder appendStackElementInfo(StringBuilder msg, StackTraceElement st) {
		msg.append(st.getClassName() + ".");
		msg.append(st.getMethodName());
		msg.append(" (").append(st.getFileName()).append(":").append(st.getLineNumber() + ")");
		return msg;
	}
}
