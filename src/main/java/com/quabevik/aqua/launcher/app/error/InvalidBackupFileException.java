/*
 * Unchecked exception built either bare or with a detail message; it has no constructor that takes
 * a cause.
 */
package com.quabevik.aqua.launcher.app.error;

public class InvalidBackupFileException extends RuntimeException {
	private static final long serialVersionUID = 1;

	public InvalidBackupFileException() {
		super();
	}

	public InvalidBackupFileException(String detailMessage) {
		super(detailMessage);
	}
}
