/*
 * Unchecked exception that wraps a cause, with or without a detail message, and passes both
 * unchanged to RuntimeException.
 */
package com.quabevik.aqua.launcher.app.error;

public class HomepackDownloadAbilityException extends RuntimeException {
	private static final long serialVersionUID = 1;

	public HomepackDownloadAbilityException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HomepackDownloadAbilityException(Throwable throwable) {
		super(throwable);
	}
}
