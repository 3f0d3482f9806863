/*
 * Describes one path pattern rule: which window slot it maps to, plus a historical flag and a
 * reload-on-close flag. It is a plain mutable bean with no validation.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

public class ServiceUrlPattern {

    /**
     * These are the window slot values meant for windowIndex, but the constructor and setter
     * accept any int, not only these five.
     */
    public static final int WINDOW_INDEX_HOME = 0;
    public static final int WINDOW_INDEX_MAIN = 1;
    public static final int WINDOW_INDEX_SUB = 2;
    public static final int WINDOW_INDEX_DETAIL = 3;
    public static final int WINDOW_INDEX_POPUP = 4;

    private String pathPattern = "/**";
    private int windowIndex = WINDOW_INDEX_MAIN;

    private boolean historical = false;
    private boolean reloadOnClose = false;

    public ServiceUrlPattern() {
        super();
    }

    /**
     * Stores every argument as given, so pathPattern may be null and windowIndex may be outside
     * 0..4.
     */
    public ServiceUrlPattern(String pathPattern, int windowIndex, boolean historical, boolean reloadOnClose) {
        this.pathPattern = pathPattern;
        this.windowIndex = windowIndex;
        this.historical = historical;
        this.reloadOnClose = reloadOnClose;
    }

    /**
     * Delegates to the full constructor with reloadOnClose set to false.
     */
    public ServiceUrlPattern(String pathPattern, int windowIndex, boolean historical) {
        this(pathPattern, windowIndex, historical, false);
    }

    public String getPathPattern() {
        return pathPattern;
    }

    public void setPathPattern(String pathPattern) {
        this.pathPattern = pathPattern;
    }

    public int getWindowIndex() {
        return windowIndex;
    }

    public void setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
    }

    public boolean isHistorical() {
        return historical;
    }

    public void setHistorical(boolean historical) {
        this.historical = historical;
    }

    public boolean isReloadOnClose() {
        return reloadOnClose;
    }

    public void setReloadOnClose(boolean reloadOnClose) {
        this.reloadOnClose = reloadOnClose;
    }

}
