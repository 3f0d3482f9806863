/*
 * JSON array of CountryDefaultHomepackResponse, given as a concrete subclass so Jackson knows the
 * element type.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.ArrayList;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonDeserialize(contentAs=CountryDefaultHomepackResponse.class)
public class CountryDefaultHomepackListResponse extends ArrayList<CountryDefaultHomepackResponse> {
    private static final long serialVersionUID = 1L;
}
