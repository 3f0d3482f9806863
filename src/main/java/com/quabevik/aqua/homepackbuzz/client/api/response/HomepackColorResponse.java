/*
 * Holds a color value and its name as two strings, plus a list type for a JSON array of them;
 * unknown properties are skipped.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomepackColorResponse {
    /**
     * Kept as a raw string with no parsing or format check here.
     */
    private String color;
    private String name;
    
    public HomepackColorResponse() {
    }

    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }
    
    /**
     * Concrete ArrayList subclass so Jackson knows each element is a HomepackColorResponse.
     */
    @JsonDeserialize(contentAs = HomepackColorResponse.class)
    public static class HomepackColorListResponse extends ArrayList<HomepackColorResponse> {
        private static final long serialVersionUID = 1L;
    }
}
