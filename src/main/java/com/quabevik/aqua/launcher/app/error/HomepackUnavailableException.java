/*
 * Unchecked exception whose constructors both take a cause argument, with an optional detail
 * message, so callers need not declare it.
 */
package com.quabevik.aqua.launcher.app.error;

public class HomepackUnavailableException extends RuntimeException {
	private static final long serialVersionUID = 1;

	public HomepackUnavailableException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HomepackUnavailableException(Throwable throwable) {
		super(throwable);
	}
}
