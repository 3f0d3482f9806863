/*
 * Adds nothing but its type to HomepackbuzzClientException, so handlers can catch it apart from
 * other client errors.
 */
package com.quabevik.aqua.homepackbuzz.client.error;

public class NoRefreshTokenException extends HomepackbuzzClientException {

	private static final long serialVersionUID = 1L;
	
	public NoRefreshTokenException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoRefreshTokenException(String message) {
		super(message);
	}
}
