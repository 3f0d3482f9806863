/*
 * Read-only holder for a value, a type label and a ttl; it has getters but no setters.
 * @JsonIgnoreProperties(ignoreUnknown = true) makes Jackson skip unknown JSON fields instead of
 * failing.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeDeterminatedServiceData {

    private static final String TYPE_BASE64 = "base64";
    private static final String TYPE_JSON = "json";
    private static final String TYPE_XML = "xml";
    private static final String TYPE_STRING = "string";

    /**
     * Declared as Object, so callers must check type before casting what getValue returns.
     */
    private Object value;

    private String type;

    // TTL value
    private long ttl;

    public Object getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public long getTtl() {
        return ttl;
    }

}
