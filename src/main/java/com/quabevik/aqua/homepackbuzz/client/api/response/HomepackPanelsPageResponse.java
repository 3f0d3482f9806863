/*
 * Page of HomepackPanelsResponse items, overriding setContent to name the element type.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import com.quabevik.aqua.homepackbuzz.client.api.PageResponse;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

public class HomepackPanelsPageResponse extends PageResponse<HomepackPanelsResponse> {
	/**
	 * Only delegates to PageResponse; the annotation carries the element type.
	 */
	@Override
	@JsonSerialize(contentAs=HomepackPanelsResponse.class)
	public void setContent(List<HomepackPanelsResponse> content) {
		super.setContent(content);
	}
}
