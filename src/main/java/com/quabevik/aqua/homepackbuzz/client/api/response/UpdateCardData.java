/*
 * Jackson binds JSON objects to these beans through their setters. ignoreUnknown drops properties
 * the classes do not declare, so extra server fields never fail a parse. UpdateCardDataResponse is
 * the envelope: its content array holds the cards.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A content card of the update screen, and the server's list of them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateCardData {

    /**
     * Deserialized as its own type: a JSON object whose content property is an array, with each
     * element bound to an UpdateCardData.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UpdateCardDataResponse {
        /**
         * Stays null when the JSON has no content property, so callers that iterate must check it
         * first.
         */
        private List<UpdateCardData> content;

        public List<UpdateCardData> getContent() {
            return content;
        }

        public void setContent(List<UpdateCardData> content) {
            this.content = content;
        }
    }

    /**
     * Primitive, so a card whose JSON lacks id reads back as 0 rather than null.
     */
    private long id;
    private String title;
    private String link;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
