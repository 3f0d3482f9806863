/*
 * Wraps a Spring HttpClientErrorException and copies its status code and status text. It also
 * keeps the URL of the failed request.
 */
package com.quabevik.aqua.homepackbuzz.client.error;

import org.springframework.web.client.HttpClientErrorException;

public class BaseHttpStatusException extends HttpClientErrorException {

	private static final long serialVersionUID = 1L;

	private final Exception cause;

	private final String url;

	public BaseHttpStatusException(HttpClientErrorException cause, String url) {
		super(cause.getStatusCode(), cause.getStatusText());
		this.cause = cause;
		this.url = url;
	}

	/**
	 * Returns the wrapped exception, because the super constructor call is given no cause.
	 */
	@Override
	public Throwable getCause() {
		return cause;
	}

	public String getUrl() {
		return url;
	}

}
