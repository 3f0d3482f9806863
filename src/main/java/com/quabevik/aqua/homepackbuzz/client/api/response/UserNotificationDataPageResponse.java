/*
 * Page response specialised for UserNotificationData lists. The only override exists to carry a
 * Jackson hint for the list content.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import com.quabevik.aqua.homepackbuzz.client.api.PageResponse;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class UserNotificationDataPageResponse extends PageResponse<UserNotificationData> {

    /**
     * contentAs tells Jackson to build each list element as UserNotificationData, because the
     * generic element type is erased at runtime.
     */
    @Override
    @JsonDeserialize(contentAs=UserNotificationData.class)
    public void setContent(List<UserNotificationData> content) {
        super.setContent(content);
    }

}
