/*
 * Page of HomepackWithOneMyIconResponse items, with setContent naming the element type; the class
 * is marked deprecated.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import com.quabevik.aqua.homepackbuzz.client.api.PageResponse;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

@Deprecated
public class HomepackWithOneMyIconPageResponse extends PageResponse<HomepackWithOneMyIconResponse> {
	/**
	 * contentAs tells Jackson to build each list element as HomepackWithOneMyIconResponse; the
	 * body only delegates.
	 */
	@Override
	@JsonDeserialize(contentAs=HomepackWithOneMyIconResponse.class)
	public void setContent(List<HomepackWithOneMyIconResponse> content) {
		super.setContent(content);
	}
}
