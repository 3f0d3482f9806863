/*
 * Jackson fills the id and the nested creator object from JSON through the setters.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A homepack with the user who created it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DetailedHomepackResponse {
    /**
     * id is a primitive long, so a missing key reads as 0.
     */
    private long id;
    /**
     * creator stays null when the JSON has no creator key.
     */
    private UserResponse creator;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UserResponse getCreator() {
        return creator;
    }

    public void setCreator(UserResponse creator) {
        this.creator = creator;
    }
}
