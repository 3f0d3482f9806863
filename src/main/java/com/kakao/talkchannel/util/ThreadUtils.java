/*
 * Formats stack frames as "Class.method (File:line)" text; all three public methods build on
 * appendStackElementInfo.
 */
package com.kakao.talkchannel.util;

public class ThreadUtils {
    public static final int DEBUG_STACK_DEPTH = 30;

    private ThreadUtils() {
    }

    /**
     * depth counts from array index 0 while output starts at index 2, so depth 30 yields at most
     * 28 lines and depth 2 or less yields just "\n".
     */
    public static String getCurrentStackTraces(int depth) {
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();

        int maxSize = Math.min(depth, stackTraces.length);

        StringBuilder stackBuilder = new StringBuilder("\n");

        for (int i = 2; i < maxSize; i++) {
            StackTraceElement traceElement = stackTraces[i];
            appendStackElementInfo(stackBuilder.append("\t"), traceElement).append("\n");
        }
        return stackBuilder.toString();
    }

    /**
     * Also skips the first two entries of the given array; a null array gives "".
     */
    public static String getStatckTraces(StackTraceElement[] stackTraces) {

        if (stackTraces == null) {
            return "";
        }

        int maxSize = stackTraces.length;

        StringBuilder stackBuilder = new StringBuilder("\n");

        for (int i = 2; i < maxSize; i++) {
            StackTraceElement traceElement = stackTraces[i];
            appendStackElementInfo(stackBuilder.append("\t"), traceElement).append("\n");
        }
        return stackBuilder.toString();
    }

    /**
     * stackTraces에서 지정한 index의 stack만 표시해준다.
     * @param stackTraces Thread.currentThread().getStackTrace() 이런식으로 넣어주면 된다. 
     * @param stullIndex 0번지가 일차원 
     * @return 해당 index의 stack 정보, 범위를 벗어나면 빈 문자열
     */
    public static String indexOfCurrentStackTrace(StackTraceElement[] stackTraces, int stullIndex){
        StringBuilder stackBuilder = new StringBuilder();
        // Out-of-range indexes, including negatives, return "".
        if(stullIndex < 0 || stullIndex >= stackTraces.length) {
            return stackBuilder.toString();
        }
        StackTraceElement traceElement = stackTraces[stullIndex];
        appendStackElementInfo(stackBuilder, traceElement);
        return stackBuilder.toString();
    }

    /**
     * Returns the same builder for chaining; a null file name is appended as the text "null".
     */
    private static StringBuilder appendStackElementInfo(StringBuilder builder, StackTraceElement traceElement){
        builder.append(traceElement.getClassName() + ".");
        builder.append(traceElement.getMethodName());
        builder.append(" (").append(traceElement.getFileName()).append(":").append((traceElement.getLineNumber() + ")"));
        return builder;
    }
}
