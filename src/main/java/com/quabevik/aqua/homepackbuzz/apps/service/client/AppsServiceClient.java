/*
 * Concrete REST client that supplies the Base64 encoding for the Basic authorization header
 * through Spring's Base64 helper; all else is inherited.
 */
package com.quabevik.aqua.homepackbuzz.apps.service.client;

import org.springframework.util.support.Base64;

public class AppsServiceClient extends RestTemplateHomepackbuzzAppsServiceClient {
    public AppsServiceClient(ServerConfiguration serverConfig, ClientCredentials clientCredentials) {
        super(serverConfig, clientCredentials);
    }

    @Override
    protected String base64Encode(byte[] bytes) {
        return Base64.encodeBytes(bytes);
    }
}
