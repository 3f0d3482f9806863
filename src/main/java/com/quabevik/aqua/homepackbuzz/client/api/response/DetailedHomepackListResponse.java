/*
 * JSON array of DetailedHomepackResponse, given as a concrete subclass so Jackson knows the
 * element type.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.ArrayList;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonDeserialize(contentAs=DetailedHomepackResponse.class)
public class DetailedHomepackListResponse extends ArrayList<DetailedHomepackResponse> {
	private static final long serialVersionUID = 1L;
}
