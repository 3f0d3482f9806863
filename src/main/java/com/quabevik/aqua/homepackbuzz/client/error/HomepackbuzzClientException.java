/*
 * Checked base exception for client failures, with an optional cause; NoRefreshTokenException
 * extends it.
 */
package com.quabevik.aqua.homepackbuzz.client.error;

public class HomepackbuzzClientException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public HomepackbuzzClientException(String message, Throwable cause) {
		super(message, cause);
	}

	public HomepackbuzzClientException(String message) {
		super(message);
	}

}
