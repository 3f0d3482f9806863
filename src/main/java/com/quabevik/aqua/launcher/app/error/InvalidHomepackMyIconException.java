/*
 * Unchecked exception whose four constructors cover every mix of detail message and cause, each
 * passed unchanged to RuntimeException, so throwers need no throws clause.
 */
package com.quabevik.aqua.launcher.app.error;

public class InvalidHomepackMyIconException extends RuntimeException {
	private static final long serialVersionUID = 1;

	public InvalidHomepackMyIconException() {
		super();
	}

	public InvalidHomepackMyIconException(String detailMessage) {
		super(detailMessage);
	}

	public InvalidHomepackMyIconException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public InvalidHomepackMyIconException(Throwable throwable) {
		super(throwable);
	}
}
