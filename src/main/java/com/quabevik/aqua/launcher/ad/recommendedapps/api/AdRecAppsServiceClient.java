/*
 * Calls the recommended-apps ad HTTP API through a RestTemplate customized in three layers. Each
 * public method passes only a relative path. InternalRestTemplate.doExecute prefixes that path
 * with https and the configured host, then wraps the request callback so Basic credentials and an
 * Accept-Language header are added before the original callback writes the body. Connections come
 * from a factory that asks the server to close after each response and applies per-thread
 * timeouts, falling back to ten seconds each. Request and response bodies are handled as JSON
 * only.
 */
package com.quabevik.aqua.launcher.ad.recommendedapps.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.StringUtils;
import org.springframework.util.support.Base64;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class AdRecAppsServiceClient implements AbstractAdRecAppsServiceClient {

    /**
     * getServerUrl joins this with host as scheme + "://" + host, so host is inserted as-is and
     * must not carry its own scheme.
     */
    private String defaultScheme = "https";

    private String host;
    /**
     * The credentials are read on every request by the authentication wrapper, not at
     * construction, so a null value only fails when a call is made.
     */
    private String clientId;
    private String clientSecret;

    private RestTemplate restTemplate;

    public AdRecAppsServiceClient(String host, String clientId, String clientSecret) {

        // Built before the fields are assigned, but the template reads host and credentials only
        // when a request runs, so this order does not matter.
        this.restTemplate = new InternalRestTemplate();

        this.host = host;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    private String getServerUrl() {
        return this.defaultScheme + "://" + this.host;
    }

    @Override
    public AdListResponse getAdRecAppsList() {

        // The path is relative, and doExecute turns it into an absolute URI; the JSON array is
        // bound to AdListResponse.
        return restTemplate.getForObject("/api/v1/apprec/list", AdListResponse.class);
    }

    @Override
    public AdSelectResponse getSelectedAdRecAppsList(AdSelectRequest adSelectRequest) {

        // A null request returns null with no network call; otherwise the request is posted as
        // JSON and the response object is bound to AdSelectResponse.
        return adSelectRequest != null ? restTemplate.postForObject("/api/v1/apprec/select", adSelectRequest, AdSelectResponse.class) : null;
    }

    @Override
    public void sendAdRecAppsEvent(AdEventsPostRequest adEventsPostRequest) {

        // A null event is ignored, and the Location header that postForLocation returns is
        // discarded.
        if (adEventsPostRequest != null)
            restTemplate.postForLocation("/api/v1/apprec/events", adEventsPostRequest);
    }

    /**
     * Optional per-thread timeouts in milliseconds. prepareConnection reads them and then clears
     * them, so a value set on a thread affects only that thread's next connection, and null means
     * the factory default applies.
     */
    private static final class TimeoutConfig {

        private static final ThreadLocal<Integer> connectTimeout = new ThreadLocal<Integer>();
        private static final ThreadLocal<Integer> readTimeout = new ThreadLocal<Integer>();

        public static Integer getConnectTimeout() {
            return connectTimeout.get();
        }
        public static void setConnectTimeout(Integer connectTimeoutValue) {
            connectTimeout.set(connectTimeoutValue);
        }
        /**
         * Returns the thread's connect timeout, or defaultTimeout when none is set; for example,
         * unset with 5000 returns 5000.
         */
        public static int getConnectTimeout(int defaultTimeout) {
            Integer connectTimeoutValue = TimeoutConfig.getConnectTimeout();
            return (connectTimeoutValue != null) ? connectTimeoutValue.intValue() : defaultTimeout;
        }
        public static Integer getReadTimeout() {
            return readTimeout.get();
        }
        public static void setReadTimeout(Integer readTimeoutValue) {
            readTimeout.set(readTimeoutValue);
        }
        public static int getReadTimeout(int defaultTimeout) {
            Integer readTimeoutValue = TimeoutConfig.getReadTimeout();
            return (readTimeoutValue != null) ? readTimeoutValue.intValue() : defaultTimeout;
        }
    }

    static class InternalHttpComponentsHttpRequestFactory extends SimpleClientHttpRequestFactory {

        /**
         * Ten seconds each, used when the thread has no override.
         */
        private static final int DEFAULT_CONNECTION_TIMEOUT_IN_MS = 10 * 1000;
        private static final int DEFAULT_READ_TIMEOUT_IN_MS = 10 * 1000;

        public InternalHttpComponentsHttpRequestFactory() {
            super();

            // With buffering off, the request body is streamed to the connection rather than held
            // in memory first.
            setBufferRequestBody(false);
        }


        @Override
        protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
            super.prepareConnection(connection, httpMethod);
            // Asks the server to close the socket after this response, so connections are not kept
            // alive between calls.
            connection.addRequestProperty("Connection", "close");

            Integer connectTimeout = TimeoutConfig.getConnectTimeout();
            Integer readTimeout = TimeoutConfig.getReadTimeout();
            // Thread values win over the defaults: connect set to 3000 and read unset gives a 3000
            // ms connect timeout and a 10000 ms read timeout.
            connectTimeout = connectTimeout != null ? connectTimeout : DEFAULT_CONNECTION_TIMEOUT_IN_MS;
            readTimeout = readTimeout != null ? readTimeout : DEFAULT_READ_TIMEOUT_IN_MS;

            if (connectTimeout != null)
                connection.setConnectTimeout(connectTimeout);
            if (readTimeout != null)
                connection.setReadTimeout(readTimeout);
            // Clearing after use keeps one call's override from carrying into later requests on
            // the same thread.
            TimeoutConfig.setConnectTimeout(null);
            TimeoutConfig.setReadTimeout(null);
        }
    }

    /**
     * Inner class so it can reach getServerUrl of the owning client.
     */
    private class InternalRestTemplate extends RestTemplate {

        public InternalRestTemplate() {
            super(new InternalHttpComponentsHttpRequestFactory());
            // Replaces the default converter list, so only JSON bodies can be written or read.
            List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
            converters.add(new MappingJacksonHttpMessageConverter());
            setMessageConverters(converters);
        }


        @Override
        protected <T> T doExecute(URI url, HttpMethod method, RequestCallback requestCallback, ResponseExtractor<T> responseExtractor) throws RestClientException {
            // The incoming URI is the relative path, such as "/api/v1/apprec/list", and is joined
            // to the scheme and host as one string.
            URI uri = URI.create(getServerUrl() + url);

            // Every request, whichever public method started it, gets the auth and language
            // headers.
            requestCallback = new HttpBasicAuthenticationRequestCallbackWrapper(requestCallback);
            return super.doExecute(uri, method, requestCallback, responseExtractor);
        }
    }

    /**
     * Decorates the caller's callback and adds its headers first, so they are in place before any
     * body is written.
     */
    private class HttpBasicAuthenticationRequestCallbackWrapper implements RequestCallback {

        private final RequestCallback target;
        public HttpBasicAuthenticationRequestCallbackWrapper(RequestCallback target) {
            this.target = target;
        }

        @Override
        public void doWithRequest(ClientHttpRequest request) throws IOException {
            String encodedAuthBasicString;

            // Checked on each request, so a missing credential fails the call with
            // IllegalStateException before anything is sent.
            if (clientId == null)
                throw new IllegalStateException("clientId is null !");

            if (clientSecret == null)
                throw new IllegalStateException("clientSecret is null !");

            encodedAuthBasicString = clientId + ":" + clientSecret;

            // Basic scheme: the Base64 of the ASCII bytes of "clientId:clientSecret".
            request.getHeaders().add("Authorization", "Basic " + Base64.encodeBytes(encodedAuthBasicString.getBytes("US-ASCII")));

            // Builds a preference list from the JVM default locale, most specific first: en_US
            // gives "en-US, en, *", and a locale without a country gives "en, *".
            Locale defaultLocale = Locale.getDefault();
            StringBuilder acceptLanguageStrBuilder = new StringBuilder();
            if (StringUtils.hasText(defaultLocale.getCountry())) {
                if (acceptLanguageStrBuilder.length() > 0)
                    acceptLanguageStrBuilder.append(", ");
                acceptLanguageStrBuilder.append(defaultLocale.getLanguage());
                acceptLanguageStrBuilder.append("-");
                acceptLanguageStrBuilder.append(defaultLocale.getCountry());
            }
            if (acceptLanguageStrBuilder.length() > 0)
                acceptLanguageStrBuilder.append(", ");
            acceptLanguageStrBuilder.append(defaultLocale.getLanguage());
            if (acceptLanguageStrBuilder.length() > 0)
                acceptLanguageStrBuilder.append(", ");
            acceptLanguageStrBuilder.append("*");

            request.getHeaders().setAcceptLanguage(acceptLanguageStrBuilder.toString());

            // Delegates last so the original callback still sets its own headers and writes the
            // body.
            target.doWithRequest(request);
        }
    }
}
