/*
 * Declares the client contract: server location, OAuth client credentials, token and device-id
 * stores, and helpers that turn an api path into an absolute URL and back. It also gives access to
 * the RestTemplate and the api object used for requests. The interface nests the Jackson type for
 * the token endpoint's JSON answer and a per-thread timeout holder that callers set before a
 * request. Implementations supply how tokens are encrypted, decrypted and refreshed.
 */
package com.quabevik.aqua.homepackbuzz.client;

import com.quabevik.aqua.homepackbuzz.client.android.adid.AdIDInfo;
import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.homepackbuzz.client.error.NoRefreshTokenException;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponents;

/**
 * Client of the Homepackbuzz server: where it is (host, ports, context path), the OAuth client
 * and user tokens, and the RestTemplate every api call goes through.
 */
public interface HomepackbuzzClient {

    String getHost();

    void setHost(String host);

    int getPort();

    void setPort(int port);

    int getSslPort();

    void setSslPort(int sslPort);

    String getContextPath();

    void setContextPath(String contextPath);

    String getClientId();

    void setClientId(String clientId);

    String getClientSecret();

    void setClientSecret(String clientSecret);

    boolean isUserLogin();

    UserTokenStore getUserTokenStore();

    void setUserTokenStore(UserTokenStore userTokenStore);

    /**
     * Encrypt and decrypt form the pair a token store uses to keep tokens at rest. Any failure
     * surfaces as a checked Exception.
     */
    String encryptUserToken(String rawString) throws Exception;

    String decryptUserToken(String encString) throws Exception;

    DeviceIdStore getDeviceIdStore();

    void setDeviceIdStore(DeviceIdStore deviceIdStore);

    RestTemplate getRestTemplate();

    String getAbsoluteHttpUrl(String apiUrl);

    UriComponents getAbsoluteHttpUri(String apiUrl);

    String extractRequestPathFromUrl(String apiUrl);

    String extractRequestPathFromUri(UriComponents apiUri);

    HomepackbuzzClientApi getApi();

    void refreshUserAcessToken() throws NoRefreshTokenException;

    Map<String, String> getCustomRequestHeaders();

    void setCustomRequestHeaders(Map<String, String> customRequestHeaders);

    AdIDInfo getAdID();

    /**
     * Body of the /oauth/token answer.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OAuthTokenResponse {
        /**
         * The snake_case JSON keys are mapped onto the camelCase fields by the annotations.
         */
        @JsonProperty("access_token")
        private String accessToken;
        @JsonProperty("token_type")
        private String tokenType;
        @JsonProperty("refresh_token")
        private String refreshToken;
        /**
         * A primitive long, so a missing expires_in reads as 0.
         */
        @JsonProperty("expires_in")
        private long expiresIn;
        @JsonProperty("scope")
        private String scope;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getTokenType() {
            return tokenType;
        }

        public void setTokenType(String tokenType) {
            this.tokenType = tokenType;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public long getExpiresIn() {
            return expiresIn;
        }

        public void setExpiresIn(long expiresIn) {
            this.expiresIn = expiresIn;
        }

        public String getScope() {
            return scope;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }
    }

    /**
     * Timeouts are held per thread, so a value set on one thread affects only that thread. A value
     * stays until it is set again or set to null.
     */
    public static final class TimeoutConfig {
        /**
         * Null until set, which means no override.
         */
        private static final ThreadLocal<Integer> connectTimeout = new ThreadLocal<Integer>();
        private static final ThreadLocal<Integer> readTimeout = new ThreadLocal<Integer>();

        private TimeoutConfig() {}

        public static Integer getConnectTimeout() {
            return connectTimeout.get();
        }

        public static void setConnectTimeout(Integer timeout) {
            connectTimeout.set(timeout);
        }

        /**
         * Falls back to the default when unset. For example, unset with a default of 15000 gives
         * 15000, and set to 5000 gives 5000.
         */
        public static int getConnectTimeout(int defaultTimeout) {
            Integer timeout = getConnectTimeout();
            return timeout != null ? timeout : defaultTimeout;
        }

        /**
         * There is no default-taking variant for the read timeout, so callers get null when it is
         * unset.
         */
        public static Integer getReadTimeout() {
            return readTimeout.get();
        }

        public static void setReadTimeout(Integer timeout) {
            readTimeout.set(timeout);
        }
    }
}
