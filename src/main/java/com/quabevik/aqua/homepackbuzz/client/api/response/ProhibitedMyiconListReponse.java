/*
 * Concrete list type so Jackson builds each element of a JSON array as ProhibitedMyicon.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.ArrayList;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonDeserialize(contentAs=ProhibitedMyicon.class)
public class ProhibitedMyiconListReponse extends ArrayList<ProhibitedMyicon> {
	private static final long serialVersionUID = 1L;
}
