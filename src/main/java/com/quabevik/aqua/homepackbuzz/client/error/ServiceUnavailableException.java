/*
 * Wraps a Spring HttpServerErrorException and copies its status code and text. getCause is
 * overridden to return the wrapped exception, since the super call does not pass it on.
 */
package com.quabevik.aqua.homepackbuzz.client.error;

import org.springframework.web.client.HttpServerErrorException;

public class ServiceUnavailableException extends HttpServerErrorException {

	private static final long serialVersionUID = 1L;

	private Exception cause;

	public ServiceUnavailableException(HttpServerErrorException cause) {
		super(cause.getStatusCode(), cause.getStatusText());
		this.cause = cause;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}

}
