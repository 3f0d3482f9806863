/*
 * Unchecked exception offering all four RuntimeException constructor shapes (none, message,
 * message with cause, cause) and forwarding each argument unchanged.
 */
package com.quabevik.aqua.launcher.app.error;

public class InvalidLocalMyIconException extends RuntimeException {
	private static final long serialVersionUID = 1;

	public InvalidLocalMyIconException() {
		super();
	}

	public InvalidLocalMyIconException(String detailMessage) {
		super(detailMessage);
	}

	public InvalidLocalMyIconException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public InvalidLocalMyIconException(Throwable throwable) {
		super(throwable);
	}
}
