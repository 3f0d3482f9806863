/*
 * Unchecked exception wrapping a cause, optionally with a detail message; both constructors
 * delegate directly to the matching RuntimeException constructor.
 */
package com.quabevik.aqua.launcher.app.error;

public class HomepackViewMergeFailedException extends RuntimeException {
	private static final long serialVersionUID = 1;

	public HomepackViewMergeFailedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HomepackViewMergeFailedException(Throwable throwable) {
		super(throwable);
	}
}
