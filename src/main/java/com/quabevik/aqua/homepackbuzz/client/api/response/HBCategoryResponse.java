/*
 * Holds one category's integer id, label and status, plus a list type for a JSON array of
 * categories. Unknown properties are skipped.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HBCategoryResponse {

    private int id;
    private String label;

    /**
     * Package-private with no setter, unlike the private fields above.
     */
    int status;
    
    public HBCategoryResponse() {
    }

    public int getStatus() {
        return status;
    }
    
    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Concrete ArrayList subclass so Jackson knows each array element is an HBCategoryResponse.
     */
    @JsonDeserialize(contentAs = HBCategoryResponse.class)
    public static class HBCategoryListResponse extends ArrayList<HBCategoryResponse> {
        private static final long serialVersionUID = 1L;
    }
}
