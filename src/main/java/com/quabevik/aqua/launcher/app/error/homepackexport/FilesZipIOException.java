/*
 * Unchecked exception built from either a cause or a message, but not both.
 */
package com.quabevik.aqua.launcher.app.error.homepackexport;

public class FilesZipIOException extends RuntimeException {
	private static final long serialVersionUID = 1;

	public FilesZipIOException(Throwable throwable) {
		super(throwable);
	}

	public FilesZipIOException(String message) {
		super(message);
	}
}
