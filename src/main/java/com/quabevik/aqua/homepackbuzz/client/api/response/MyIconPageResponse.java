/*
 * Page of MyIconResponse items. setContent is overridden only to tell Jackson the element class,
 * and it hands the list to the superclass unchanged.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import com.quabevik.aqua.homepackbuzz.client.api.PageResponse;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class MyIconPageResponse extends PageResponse<MyIconResponse> {

	@Override
	@JsonDeserialize(contentAs=MyIconResponse.class)
	public void setContent(List<MyIconResponse> content) {
		super.setContent(content);
	}
}
