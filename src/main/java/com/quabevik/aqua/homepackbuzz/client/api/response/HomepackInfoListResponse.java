/*
 * Page of HomepackInfoResponse items, with the element type given on the class for Jackson.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import com.quabevik.aqua.homepackbuzz.client.api.PageResponse;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonDeserialize(contentAs=HomepackInfoResponse.class)
public class HomepackInfoListResponse extends PageResponse<HomepackInfoResponse> {
	private static final long serialVersionUID = 1L;

	/**
	 * Plain delegation to PageResponse; this override carries no annotation of its own.
	 */
	@Override
	public void setContent(List<HomepackInfoResponse> content) {
		super.setContent(content);
	}
 
}
