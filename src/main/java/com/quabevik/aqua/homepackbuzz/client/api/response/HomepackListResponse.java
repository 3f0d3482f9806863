/*
 * JSON array of HomepackResponse, given as a concrete subclass so Jackson knows the element type.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.ArrayList;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonDeserialize(contentAs=HomepackResponse.class)
public class HomepackListResponse extends ArrayList<HomepackResponse> {
	private static final long serialVersionUID = 1L;
}
