/*
 * Concrete list type so Jackson reads a JSON array into IdLabelAndStatusResponse elements rather
 * than generic maps.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.ArrayList;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonDeserialize(contentAs=IdLabelAndStatusResponse.class)
public class IdLabelAndStatusListResponse extends ArrayList<IdLabelAndStatusResponse> {
	private static final long serialVersionUID = 1L;
}
