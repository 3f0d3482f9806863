/*
 * An insertion-ordered, serializable map from string keys to string values that adds no members.
 */
package com.quabevik.aqua.homepackbuzz.apps.service.response;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class ComponentKindMapResponse extends LinkedHashMap<String, String> implements Serializable {

    private static final long serialVersionUID = 1L;

}
