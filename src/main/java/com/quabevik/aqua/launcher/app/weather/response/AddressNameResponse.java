package com.quabevik.aqua.launcher.app.weather.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Answer of the coordinate to address lookup (/geocode/v1/all-address.json): the full region name
 * of the position, its words separated by spaces from the widest to the narrowest (e.g. "A B C").
 * Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressNameResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The JSON key is fixed here, so renaming the Java field does not change which field is read.
     */
    @JsonProperty("fullName")
    private String region;

    /**
     * Null when the answer held no name.
     */
    public String getRegion() {
        return region;
    }
}
