/*
 * Carries per-request flags that a ResponseHandler reads: whether its callbacks run on a
 * background thread and which handler receives each message next. It also holds waiting,
 * cancelable-waiting and error-ignoring flags exposed through getters. Setters return this so
 * flags can be chained, and the static factories are shorthands for common combinations.
 */
package com.kakao.talk.net;

/**
 * 네트워크 핸들링시 핸들러의 실행 패턴을 규명해둔다.
 */
public class HandlerParam {
	/** 핸들러의 이름 */
	private String name;
	/** http 실행시 waiting이 걸리는지 유무 */
	private boolean waiting = false;
	/** waiting걸린 페이지가 canel이 가능한지 유무 */
	private boolean waitingCancelable = false;
	/** error처리를 무시할지 유무 */
	private boolean ignoreErr = false;
	/** chain handling을 할 경우 처리가 될 핸들러 */
	private ResponseHandler chainHandler = null;
	/** inBackground로 실행여부 */
	private boolean handleInBackground = false;

	/**
	 * All flags start false, with no chain handler and no name.
	 */
	public HandlerParam() {
	}

	public static HandlerParam chain(final ResponseHandler chainHandler) {
		return new HandlerParam().setChain(chainHandler);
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
		return new HandlerParam().setHandleInBackground().setIgnoreError();
	}

	public static HandlerParam ignoreErrWithChainHandler(final ResponseHandler chainHanlder) {
		return new HandlerParam().setChain(chainHanlder).setIgnoreError();
	}

	public static HandlerParam handleInBackgroundWithChainHandler(final ResponseHandler chainHandler) {
		return new HandlerParam().setChain(chainHandler).setHandleInBackground();
	}

	public static HandlerParam waitingWithChainHandler(final ResponseHandler chainHandler) {
		return new HandlerParam().setChain(chainHandler).setWaiting();
	}

	public HandlerParam setName(String name) {
		this.name = name;
		return this;
	}

	public String getName() {
		return name;
	}

	/**
	 * Reachable from outside only through setWaitingCancelable, so cancelable is never set without
	 * waiting.
	 */
	private HandlerParam setCancelable() {
		waitingCancelable = true;
		return this;
	}

	public HandlerParam setWaitingCancelable() {
		return setWaiting().setCancelable();
	}

	public HandlerParam setWaiting() {
		waiting = true;
		return this;
	}

	public HandlerParam setHandleInBackground() {
		handleInBackground = true;
		return this;
	}

	/**
	 * Null removes any chain; ResponseHandler forwards messages only when this is non-null.
	 */
	public HandlerParam setChain(ResponseHandler chainHandler) {
		this.chainHandler = chainHandler;
		return this;
	}

	public HandlerParam setIgnoreError() {
		ignoreErr = true;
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
	 * The only setter that can turn a flag back off; it returns void, so it cannot be chained.
	 */
	public void setIgnoreError(boolean ignoreErr) {
		this.ignoreErr = ignoreErr;
	}

	public boolean isHandleInBackground() {
		return handleInBackground;
	}

}
