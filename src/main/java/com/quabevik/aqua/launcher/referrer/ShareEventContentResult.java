/*
 * Picks the email and homepack_id entries out of referrer pairs and keeps them for the getters.
 * The string form first builds the map with ReferrerParser.getMapFromReferrer.
 */
package com.quabevik.aqua.launcher.referrer;

import java.util.Map;

public class ShareEventContentResult implements ReferrerContentResult {
    private String email;
    private String homepackId;

    public ShareEventContentResult() {
        super();
    }

    @Override
    public void setContent(Map<String, String> referrerMap) {
        // Missing keys leave the fields null. A null map, which the parser returns when decoding
        // fails, throws NullPointerException here.
        email = referrerMap.get("email");
        homepackId = referrerMap.get("homepack_id");
    }

    @Override
    public void setContent(String referrer) {
        ReferrerParser referrerParser = new ReferrerParser();
        setContent(referrerParser.getMapFromReferrer(referrer));
    }

    public String getEmail() {
        return email;
    }

    public String getHomepackId() {
        return homepackId;
    }
}
