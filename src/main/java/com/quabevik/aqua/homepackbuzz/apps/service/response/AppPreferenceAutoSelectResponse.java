/*
 * An insertion-ordered, serializable map from string keys to lists of strings that adds no fields
 * or methods of its own.
 */
package com.quabevik.aqua.homepackbuzz.apps.service.response;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppPreferenceAutoSelectResponse extends LinkedHashMap<String, List<String>> implements Serializable {

    private static final long serialVersionUID = 1L;

}
