/*
 * Unchecked exception type whose four constructors forward an optional detail message and cause
 * straight to RuntimeException, so throwers need no throws clause.
 */
package com.quabevik.aqua.launcher.app.error;

public class CacheLoadException extends RuntimeException {
	private static final long serialVersionUID = 1;

	public CacheLoadException() {
		super();
	}
	
	public CacheLoadException(String detailMessage) {
		super(detailMessage);
	}

	public CacheLoadException(Throwable throwable) {
		super(throwable);
	}

	public CacheLoadException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
