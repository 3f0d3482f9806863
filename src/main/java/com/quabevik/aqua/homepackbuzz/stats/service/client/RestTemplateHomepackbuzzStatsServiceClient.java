/*
 * Sends serialized event batches as an HTTP POST to the event path under the configured server
 * address, using a Spring RestTemplate that adds HTTP Basic credentials to each request. The
 * template's doExecute wraps each request callback, so the Authorization header is set just before
 * the original callback writes the body. Its only message converter is the Jackson one, so the
 * batch goes out as JSON. Subclasses supply base64Encode, which building the header depends on.
 */
package com.quabevik.aqua.homepackbuzz.stats.service.client;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.transport.EventsSerializedForm;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public abstract class RestTemplateHomepackbuzzStatsServiceClient extends AbstractHomepackbuzzStatsServiceClient {

    private RestTemplate restTemplate;
    /**
     * Must be http or https by the time a post happens, or getServerUrl throws
     * IllegalArgumentException; the constructor sets https.
     */
    private String defaultScheme;

    public RestTemplateHomepackbuzzStatsServiceClient() {
        this.restTemplate = new InternalRestTemplate();
        this.defaultScheme = "https";
    }

    protected RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public String getDefaultScheme() {
        return defaultScheme;
    }

    public void setDefaultScheme(String defaultScheme) {
        this.defaultScheme = defaultScheme;
    }

    public void disableCertificateValidation() {
        // Install a socket factory backed by the platform's default trust managers;
        // host name verification stays with the platform's default verifier
        SSLContext sc;
        try {
            sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ex) {
        }
    }

    /**
     * Used only to build the Basic credentials header, so it must return standard Base64 of the
     * given bytes.
     */
    protected abstract String base64Encode(byte[] data);

    private String buildUrl(String path) {
        return UriComponentsBuilder.fromHttpUrl(getServerUrl(defaultScheme))
                .path(path)
                .build()
                .toUriString();
    }

    @Override
    protected void postEvents(EventsSerializedForm eventsSerializedForm) {
        String url = buildUrl("/event");
        // postForLocation sends the batch as the JSON body and keeps only the Location header,
        // which is ignored here; HTTP error statuses surface as exceptions from the template.
        restTemplate.postForLocation(url, eventsSerializedForm);
    }

    private class InternalRestTemplate extends RestTemplate {

        public InternalRestTemplate() {
            // Replacing the default converter list leaves Jackson as the only converter, so
            // request bodies must be serializable to JSON.
            List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
            messageConverters.add(new MappingJacksonHttpMessageConverter());
            setMessageConverters(messageConverters);
        }

        @Override
        protected <T> T doExecute(URI url, HttpMethod method, RequestCallback requestCallback,
                                  ResponseExtractor<T> responseExtractor) throws RestClientException {
            // Every request this template makes, whichever public method starts it, passes through
            // doExecute, so wrapping the callback here adds the credentials to all of them.
            requestCallback = new HttpBasicAuthenticationRequestCallbackWrapper(requestCallback);
            return super.doExecute(url, method, requestCallback, responseExtractor);
        }

    }

    private class HttpBasicAuthenticationRequestCallbackWrapper implements RequestCallback {

        private final RequestCallback target;

        public HttpBasicAuthenticationRequestCallbackWrapper(RequestCallback target) {
            this.target = target;
        }

        @Override
        public void doWithRequest(ClientHttpRequest clientHttpRequest) throws IOException {
            String clientId = getClientCredentials().getClientId();
            String clientSecret = getClientCredentials().getClientSecret();

            // Missing credentials fail the request with IllegalStateException before anything is
            // sent.
            if (clientId == null)
                throw new IllegalStateException("clientId is null !");
            if (clientSecret == null)
                throw new IllegalStateException("clientSecret is null !");

            // For clientId a and clientSecret b, the string a:b is Base64-encoded to YTpi, giving
            // the header value Basic YTpi.
            String clientCredentialsStr = clientId + ":" + clientSecret;
            clientHttpRequest.getHeaders().add("Authorization", "Basic " + base64Encode(clientCredentialsStr.getBytes("US-ASCII")));

            target.doWithRequest(clientHttpRequest);
        }

    }

}
