/*
 * Unchecked exception whose four constructors pass any mix of detail message and cause to
 * RuntimeException, so code can throw it without declaring it and keep the original failure
 * attached.
 */
package com.quabevik.aqua.launcher.app.error;

public class ExternalStorageNotAvailableException extends RuntimeException {
	private static final long serialVersionUID = 1;
	
	public ExternalStorageNotAvailableException() {
		super();
	}

	public ExternalStorageNotAvailableException(String detailMessage) {
		super(detailMessage);
	}

	public ExternalStorageNotAvailableException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ExternalStorageNotAvailableException(Throwable throwable) {
		super(throwable);
	}
}
