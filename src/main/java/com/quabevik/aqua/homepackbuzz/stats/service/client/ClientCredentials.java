package com.quabevik.aqua.homepackbuzz.stats.service.client;

/**
 * The client id and secret sent as HTTP Basic authentication to the stats server. Immutable.
 */
public class ClientCredentials {
    /**
     * Both are set once. A null id or secret is not rejected here.
     */
    private final String clientId;
    private final String clientSecret;

    public ClientCredentials(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
