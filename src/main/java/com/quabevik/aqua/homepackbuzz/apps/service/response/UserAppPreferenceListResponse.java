/*
 * Lets Jackson read a top-level JSON array straight into this list type. contentAs makes each
 * element a UserAppPreferenceResponse instead of a generic map.
 */
package com.quabevik.aqua.homepackbuzz.apps.service.response;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * The app kinds the user prefers (kind and its title), as a JSON array.
 */
@JsonDeserialize(contentAs = UserAppPreferenceListResponse.UserAppPreferenceResponse.class)
public class UserAppPreferenceListResponse extends ArrayList<UserAppPreferenceListResponse.UserAppPreferenceResponse> {
    /**
     * Declared because ArrayList is Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Unknown keys in each array element are skipped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserAppPreferenceResponse {
        private String kind;
        private String title;

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
