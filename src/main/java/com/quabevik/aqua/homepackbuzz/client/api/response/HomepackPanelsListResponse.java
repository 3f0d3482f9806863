/*
 * JSON array of HomepackPanelsResponse, given as a concrete subclass so Jackson knows the element
 * type.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.ArrayList;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonDeserialize(contentAs=HomepackPanelsResponse.class)
public class HomepackPanelsListResponse extends ArrayList<HomepackPanelsResponse> {
	private static final long serialVersionUID = 1L;
}
