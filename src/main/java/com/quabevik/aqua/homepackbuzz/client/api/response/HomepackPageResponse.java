/*
 * Page of HomepackResponse items whose content accessors carry the element type for Jackson.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import com.quabevik.aqua.homepackbuzz.client.api.PageResponse;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class HomepackPageResponse extends PageResponse<HomepackResponse> {
	/**
	 * Carries a content-type annotation on the setter and just delegates to PageResponse.
	 */
	@Override
	@JsonSerialize(contentAs=HomepackResponse.class)
	public void setContent(List<HomepackResponse> content) {
		super.setContent(content);
	}
	
	/**
	 * Overrides the getter only to attach contentAs; the list returned is the parent's.
	 */
	@Override
	@JsonDeserialize(contentAs=HomepackResponse.class)
	public List<HomepackResponse> getContent() {
		return super.getContent();
	}
}
