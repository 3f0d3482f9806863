/*
 * Unchecked exception whose constructors both take a cause argument, optionally with a detail
 * message, so the underlying failure stays in the stack trace.
 */
package com.quabevik.aqua.launcher.app.error;

public class FileDownloadException extends RuntimeException {
	private static final long serialVersionUID = 1;

	public FileDownloadException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public FileDownloadException(Throwable throwable) {
		super(throwable);
	}
}
