/*
 * Page of AnimatedMyIconResponse items, typed so Jackson can build each element of the generic
 * content list.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import com.quabevik.aqua.homepackbuzz.client.api.PageResponse;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class AnimatedMyIconPageResponse extends PageResponse<AnimatedMyIconResponse> {
    /**
     * contentAs makes Jackson build each list element as AnimatedMyIconResponse; the body only
     * passes the list to PageResponse.
     */
    @Override
    @JsonDeserialize(contentAs=AnimatedMyIconResponse.class)
    public void setContent(List<AnimatedMyIconResponse> content) {
        super.setContent(content);
    }
}
