/*
 * Holds the per-request options a ResponseHandler reads: whether a waiting state applies and
 * whether it can be cancelled, whether errors are ignored, whether messages are handled off the
 * main thread, an optional next handler to forward results to, and a name. The static factories
 * each return a fresh instance with a common combination set. Each chained setter returns the same
 * instance, so options can be combined in any order. Of the flags, only ignoreErr can be switched
 * back off, through its void overload.
 */
package com.kakao.talkchannel.net;

/**
 * 설정 플래그들.
 *
 * 기본값은 아래와 같다.
 *
 * setWaiting = false;
 * setWaitingCancelable = false;
 * setIgnoreErr = false;
 * setChain = null;
 * setHandleInBackground = false;
 *
 */
public class HandlerParam {
    private String name;
    private boolean waiting = false;
    private boolean waitingCancelable = false;  // only valid when waiting = true
    private boolean ignoreErr = false;
    /**
     * Next handler in the chain; ResponseHandler.handleMessage forwards a copy of each message
     * here after its own callbacks return, and null means no forwarding.
     */
    private ResponseHandler chainHandler = null;
    /**
     * When true, ResponseHandler runs callbacks on its shared cached thread pool instead of the
     * main looper.
     */
    private boolean handleInBackground = false;

    public static HandlerParam chain(ResponseHandler handler) {
        return new HandlerParam().setChain(handler);
    }

    public static HandlerParam ignoreErr() {
        return new HandlerParam().setIgnoreError();
    }

    public static HandlerParam waiting() {
        return new HandlerParam().setWaiting();
    }

    public static HandlerParam waitingCancelable() {
        return new HandlerParam().setWaitingCancelable();
    }

    public static HandlerParam waitingIgnoreErr() {
        return new HandlerParam().setIgnoreError().setWaiting();
    }

    public static HandlerParam handleInBackground() {
        return new HandlerParam().setHandleInBackground();
    }

    public static HandlerParam handleInBackgroundWithIgnoreErr() {
        return new HandlerParam().setHandleInBackground()
                .setIgnoreError();
    }

    public static HandlerParam ignoreErrWithChainHandler(ResponseHandler chainHandler) {
        return new HandlerParam().setChain(chainHandler)
                .setIgnoreError();
    }

    public static HandlerParam handleInBackgroundWithChainHandler(ResponseHandler chainHandler) {
        return new HandlerParam().setChain(chainHandler).setHandleInBackground();
    }

    public static HandlerParam waitingWithChainHandler(ResponseHandler handler) {
        return new HandlerParam().setChain(handler).setWaiting();
    }

    public HandlerParam setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return this.name;
    }

    // waiting() 하고만 같이 사용.
    private HandlerParam setCancelable() {
        this.waitingCancelable = true;
        return this;
    }

    // waiting = true, waitingCancelable = true
    public HandlerParam setWaitingCancelable() {
        // Going through the private setCancelable here means waitingCancelable is never set true
        // without waiting also being true.
        return this.setWaiting().setCancelable();
    }

    // waiting = true
    public HandlerParam setWaiting() {
        this.waiting = true;
        return this;
    }

    public HandlerParam setHandleInBackground() {
        this.handleInBackground = true;
        return this;
    }

    /**
     * Passing null removes any previously set chain handler.
     */
    public HandlerParam setChain(ResponseHandler chainHandler) {
        this.chainHandler = chainHandler;
        return this;
    }

    public HandlerParam setIgnoreError() {
        this.ignoreErr = true;
        return this;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public boolean isIgnoreError() {
        return ignoreErr;
    }

    public ResponseHandler getChainHandler() {
        return chainHandler;
    }

    public boolean isWaitingCancelable() {
        return waitingCancelable;
    }

    /**
     * Unlike setIgnoreError(), this void overload can also clear the flag, but it cannot be
     * chained.
     */
    public void setIgnoreError(boolean ignoreErr) {
        this.ignoreErr = ignoreErr;
    }

    public boolean isHandleInBackground() {
        return this.handleInBackground;
    }
}
