/*
 * Unchecked exception whose two constructors wrap a cause, optionally prefixed by a detail
 * message, and hand both to RuntimeException.
 */
package com.quabevik.aqua.launcher.app.error;

public class HomepackModelMergeFailedException extends RuntimeException {
	private static final long serialVersionUID = 1;

	public HomepackModelMergeFailedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HomepackModelMergeFailedException(Throwable throwable) {
		super(throwable);
	}
}
