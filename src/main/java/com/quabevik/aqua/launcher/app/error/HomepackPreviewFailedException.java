/*
 * Unchecked exception that carries a cause and, with the longer constructor, a detail message,
 * both forwarded unchanged to RuntimeException.
 */
package com.quabevik.aqua.launcher.app.error;

public class HomepackPreviewFailedException extends RuntimeException {
	private static final long serialVersionUID = 1;

	public HomepackPreviewFailedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HomepackPreviewFailedException(Throwable throwable) {
		super(throwable);
	}
}
