package com.quabevik.aqua.homepackbuzz.client;

/**
 * The signed-in user's OAuth tokens. An empty token (no access token) means nobody is signed in.
 */
public class UserToken {
    /**
     * A null access token means nobody is signed in, as with the no-argument constructor.
     */
    private String accessToken;
    private String refreshToken;

    public UserToken() {
    }

    public UserToken(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public UserToken(HomepackbuzzClient.OAuthTokenResponse response) {
        // The other response fields (type, expiry, scope) are dropped.
        this(response.getAccessToken(), response.getRefreshToken());
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
