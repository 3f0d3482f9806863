/*
 * Adds no fields or behaviour to BaseHttpStatusException; the distinct type lets callers catch
 * this case alone.
 */
package com.quabevik.aqua.homepackbuzz.client.error;

import org.springframework.web.client.HttpClientErrorException;

public class HttpStatusNotFoundException extends BaseHttpStatusException {

	private static final long serialVersionUID = 1L;

	public HttpStatusNotFoundException(HttpClientErrorException cause, String url) {
		super(cause, url);
	}

}
