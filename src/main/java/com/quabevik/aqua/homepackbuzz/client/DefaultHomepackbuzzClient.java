/*
 * Implements an Android HTTP client for one configured REST host. Relative API paths become
 * absolute URLs built from the host, ports and context path, and every request goes through a
 * RestTemplate subclass that decorates it. Before sending, nested request callbacks add the device
 * id header, any custom headers, either client Basic credentials for the token endpoint or the
 * user's Bearer access token, and an Accept-Language header. After receiving, response extractors
 * follow redirects by hand and save any device id the server returns. A 401 on a non-token path
 * triggers one user-token refresh through the same template and one retry, and chosen error
 * statuses become client-specific exceptions; host, ports, context path, credentials and both
 * stores are mutable fields that must be set before the first request.
 */
package com.quabevik.aqua.homepackbuzz.client;

import android.content.Context;
import android.net.SSLCertificateSocketFactory;
import android.provider.Settings;
import android.util.Base64;

import com.quabevik.aqua.homepackbuzz.client.android.adid.AdIDInfo;
import com.quabevik.aqua.homepackbuzz.client.api.DefaultHomepackbuzzClientApi;
import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.homepackbuzz.client.error.HttpStatusGoneException;
import com.quabevik.aqua.homepackbuzz.client.error.HttpStatusNotFoundException;
import com.quabevik.aqua.homepackbuzz.client.error.HttpStatusUnauthorizedException;
import com.quabevik.aqua.homepackbuzz.client.error.NoRefreshTokenException;
import com.quabevik.aqua.homepackbuzz.client.error.ServiceUnavailableException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.xml.XmlAwareFormHttpMessageConverter;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

public class DefaultHomepackbuzzClient implements HomepackbuzzClient {

    /**
     * Connect timeout in milliseconds (60 s), used when TimeoutConfig supplies none.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT_IN_MS = 60 * 1000;

    private final Context context;
    private String host;
    /**
     * -1 for port and sslPort means unset: getAbsoluteHttpUri then builds a URL with no explicit
     * port, so the scheme's default applies.
     */
    private int port = -1;
    private int sslPort = -1;
    /**
     * Prefix added to relative paths by getAbsoluteHttpUri and removed again as the first path
     * segment by extractRequestPathFromUri; null means paths are used as given.
     */
    private String contextPath;
    private String clientId;
    private String clientSecret;
    /**
     * Computed once in the constructor by createUserTokenKey and used as the cipher input by
     * encryptUserToken and decryptUserToken.
     */
    private String userTokenKey;
    private UserTokenStore userTokenStore;
    private DeviceIdStore deviceIdStore;
    private final RestTemplate restTemplate;
    private final HomepackbuzzClientApi api;
    /**
     * Read on every request and not copied, so later changes to the map affect later requests;
     * null skips the custom-header callback entirely.
     */
    private Map<String, String> customRequestHeaders;
    protected AdIDInfo adIDInfo;

    /**
     * Only the context, token key, template and api are set here. Host, ports, credentials and
     * both stores start as null or -1 and must be set before any request, because internalExecute
     * reads the device id store and the auth callback reads the user token store on each call.
     */
    public DefaultHomepackbuzzClient(Context aContext) {
        this.context = aContext;
        this.userTokenKey = createUserTokenKey();
        this.restTemplate = new InternalRestTemplate();
        this.api = new DefaultHomepackbuzzClientApi(this);
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public int getSslPort() {
        return sslPort;
    }

    @Override
    public void setSslPort(int sslPort) {
        this.sslPort = sslPort;
    }

    @Override
    public String getContextPath() {
        return contextPath;
    }

    @Override
    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String getClientSecret() {
        return clientSecret;
    }

    @Override
    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    @Override
    public boolean isUserLogin() {
        // Expects the store's get() never to return null; logged in means the stored token carries
        // a non-null access token.
        return getUserTokenStore().get().getAccessToken() != null;
    }

    @Override
    public UserTokenStore getUserTokenStore() {
        return userTokenStore;
    }

    @Override
    public void setUserTokenStore(UserTokenStore userTokenStore) {
        this.userTokenStore = userTokenStore;
    }

    /**
     * Returns Base64 text (NO_WRAP, so no line breaks) of AES/CBC/PKCS5 ciphertext;
     * decryptUserToken prepares the same 16-byte array from userTokenKey, so strings round-trip
     * only while that key stays the same.
     */
    @Override
    public String encryptUserToken(String rawString) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[16];
        byte[] b = userTokenKey.getBytes("UTF-8");
        int length = b.length;
        // Copies at most 16 bytes of the key string into a zero-filled array: a shorter string
        // leaves trailing zeros and a longer one is cut, so the 36-character UUID from
        // createUserTokenKey contributes only its first 16 bytes.
        System.arraycopy(b, 0, iv, 0, length > iv.length ? iv.length : length);

        SecretKeySpec newKey = new SecretKeySpec(iv, "AES");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, new IvParameterSpec(iv));
        byte[] encData = cipher.doFinal(rawString.getBytes("UTF-8"));

        return Base64.encodeToString(encData, Base64.NO_WRAP);
    }

    @Override
    public String decryptUserToken(String encString) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[16];
        byte[] b = userTokenKey.getBytes("UTF-8");
        int length = b.length;
        System.arraycopy(b, 0, iv, 0, length > iv.length ? iv.length : length);

        SecretKeySpec newKey = new SecretKeySpec(iv, "AES");
        cipher.init(Cipher.DECRYPT_MODE, newKey, new IvParameterSpec(iv));
        // Decoding must use NO_WRAP to match encryptUserToken; a different key or damaged input
        // can make doFinal throw, and the exception reaches the caller.
        byte[] plainData = cipher.doFinal(Base64.decode(encString, Base64.NO_WRAP));

        return new String(plainData, "UTF-8");
    }

    @Override
    public DeviceIdStore getDeviceIdStore() {
        return deviceIdStore;
    }

    @Override
    public void setDeviceIdStore(DeviceIdStore deviceIdStore) {
        this.deviceIdStore = deviceIdStore;
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public String getAbsoluteHttpUrl(String apiUrl) {
        UriComponents apiUri = getAbsoluteHttpUri(apiUrl);
        return apiUri.toUriString();
    }

    /**
     * Rewrites only URLs that have no host or that name the configured host; a foreign host keeps
     * its own port and path and gains https only when it has no scheme.
     */
    @Override
    public UriComponents getAbsoluteHttpUri(String apiUrl) {
        UriComponents apiUri = UriComponentsBuilder.fromUriString(apiUrl).build();

        // Example: with sslPort 8443 and contextPath /api, the relative "/oauth/token?x=1" gets
        // scheme https, port 8443, the configured host, path /api/oauth/token and query x=1.
        if (apiUri.getHost() == null || apiUri.getHost().equals(getHost())) {
            String scheme = (apiUri.getScheme() != null) ? apiUri.getScheme() : "https";
            // An explicit port wins; otherwise http uses port and https uses sslPort, and any
            // other scheme gets -1, meaning no port.
            int port = (apiUri.getPort() != -1) ? apiUri.getPort() : (("http".equals(scheme)) ? getPort() : (("https".equals(scheme) ? getSslPort() : -1)));
            apiUri = UriComponentsBuilder.newInstance()
                    .scheme(scheme)
                    .port(port)
                    .host((apiUri.getHost() != null) ? apiUri.getHost() : getHost())
                    .path((apiUri.getHost() != null) ? null : getContextPath())
                    .path(apiUri.getPath())
                    .query(apiUri.getQuery())
                    .build(true);
        }
        else if (apiUri.getScheme() == null) {
            // Foreign host with no scheme: https is forced and the other parts are copied; build()
            // here treats them as not yet encoded.
            apiUri = UriComponentsBuilder.newInstance()
                    .scheme("https")
                    .port(apiUri.getPort())
                    .host(apiUri.getHost())
                    .path(apiUri.getPath())
                    .query(apiUri.getQuery())
                    .build();
        }
        return apiUri;
    }

    /**
     * fromHttpUrl accepts only http and https URLs; any parse failure is swallowed and gives null,
     * the same result as a URL on a foreign host.
     */
    @Override
    public String extractRequestPathFromUrl(String apiUrl) {
        String requestPath = null;
        try {
            UriComponents apiUri = UriComponentsBuilder.fromHttpUrl(apiUrl).build();
            requestPath = extractRequestPathFromUri(apiUri);
        }
        catch (Exception e) {}
        return requestPath;
    }

    /**
     * Returns null for other schemes or hosts, which internalExecute takes as a sign to attach no
     * credentials. Example: with contextPath /api, https on the configured host with path
     * /api/v1/items has segments api, v1 and items; dropping the first gives /v1/items.
     */
    @Override
    public String extractRequestPathFromUri(UriComponents apiUri) {
        String requestPath = null;
        if (("http".equals(apiUri.getScheme()) || "https".equals(apiUri.getScheme())) && apiUri.getHost().equals(getHost())) {
            if (getContextPath() == null)
                return apiUri.getPath();

            List<String> pathSegments = new ArrayList<String>(apiUri.getPathSegments());
            // The first segment is dropped whatever its text; it equals the context path only
            // because getAbsoluteHttpUri put it there.
            pathSegments.remove(0);
            requestPath = "/" + StringUtils.collectionToDelimitedString(pathSegments, "/");
        }
        return requestPath;
    }

    @Override
    public HomepackbuzzClientApi getApi() {
        return api;
    }

    /**
     * Called by doExecuteSuper after a 401. Without a refresh token the store is cleared and
     * NoRefreshTokenException is thrown, which that caller swallows before rethrowing the original
     * 401.
     */
    @Override
    public void refreshUserAcessToken() throws NoRefreshTokenException {
        UserToken token = getUserTokenStore().get();
        String refreshToken = token.getRefreshToken();
        if (refreshToken == null) {
            getUserTokenStore().remove();
            throw new NoRefreshTokenException("We don't have a refresh_token!!");
        }

        // The relative URL passes through this same template, so internalExecute resolves it
        // against the host and context path and, because the path is /oauth/token, sends the
        // client id and secret as Basic auth instead of the Bearer token.
        String url = "/oauth/token?grant_type=refresh_token&refresh_token={refresh_token}";
        try {
            OAuthTokenResponse response = getRestTemplate().getForObject(url, OAuthTokenResponse.class, refreshToken);
            UserToken newToken = new UserToken(response);
            getUserTokenStore().store(newToken);
        }
        catch (HttpClientErrorException ce) {
            getUserTokenStore().remove();
        }
    }

    private static boolean insecure = false;

    public static boolean isInsecure() {
        return insecure;
    }

    // Trusts every certificate and host name for HTTPS connections.
    public static void disableSecureHttps() {
        insecure = true;
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLCertificateSocketFactory.getInsecure(0, null));
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
    }

    @Override
    public Map<String, String> getCustomRequestHeaders() {
        return customRequestHeaders;
    }

    @Override
    public void setCustomRequestHeaders(Map<String, String> customRequestHeaders) {
        this.customRequestHeaders = customRequestHeaders;
    }

    @Override
    public AdIDInfo getAdID() {
        return adIDInfo;
    }

    /**
     * Builds a repeatable UUID string from the hash of ANDROID_ID, so the same id always yields
     * the same key. Concatenating with "" turns a null id into the text "null". Example: a hash of
     * 1 gives most-significant bits 1 and least-significant bits (1<<32)|1, which prints as
     * 00000000-0000-0001-0000-000100000001.
     */
    private String createUserTokenKey() {
        String result = "";
        String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            UUID uuid = new UUID(androidId.hashCode(),
                    ((long) androidId.hashCode() << 32) | androidId.hashCode());
            result = uuid.toString();
        } catch (NullPointerException e) {
        }

        return result;
    }

    /**
     * Every public RestTemplate call on this client ends in doExecute, which this subclass
     * reroutes so each request is resolved, decorated and has its errors mapped.
     */
    private class InternalRestTemplate extends RestTemplate {

        static final boolean USE_HTTP_COMPONENTS = false;
        static final boolean INCLUDE_DEFAULT_CONVERTERS = true;
        static final boolean MANUAL_FOLLOW_REDIRECTS = true;

        /**
         * Counts the redirects followed in the current call chain; kept per thread because one
         * template serves every caller.
         */
        private RedirectDepth redirectDepth = new RedirectDepth();

        public InternalRestTemplate() {
            // With USE_HTTP_COMPONENTS false, the URLConnection-based factory is used, and it
            // turns off automatic redirects so RedirectResponseExtractor sees 3xx responses.
            super(INCLUDE_DEFAULT_CONVERTERS, USE_HTTP_COMPONENTS ? new InternalHttpComponentsHttpRequestFactory() : new InternalRedirectSimpleClientHttpRequestFactory());

            List<HttpMessageConverter<?>> converters = getMessageConverters();
            // Swaps each default form converter in place so that multipart bodies can also contain
            // WriteCallbackMultipart parts.
            for (int i = 0; i < converters.size(); i++) {
                HttpMessageConverter<?> converter = converters.get(i);
                if (converter instanceof FormHttpMessageConverter) {
                    converters.set(i, new InternalFormHttpMessageConverter());
                }
            }
        }

        /**
         * Entry point for every public RestTemplate method. The redirect counter is reset only
         * here, so redirect hops, which recurse into internalExecute, keep adding to the depth.
         */
        @Override
        protected <T> T doExecute(URI url, HttpMethod method,
                RequestCallback requestCallback,
                ResponseExtractor<T> responseExtractor) throws RestClientException {
            redirectDepth.clear();
            return internalExecute(url, method, requestCallback, responseExtractor);
        }

        @SuppressWarnings("unchecked")
        protected <T> T internalExecute(URI url, HttpMethod method, RequestCallback requestCallback, ResponseExtractor<T> responseExtractor) throws RestClientException {
            // Relative URLs receive the host, port and context path here; the original url is used
            // only to compute apiUri.
            UriComponents apiUri = getAbsoluteHttpUri(url.toString());
            URI actualUrl = apiUri.toUri();

            // Callbacks are wrapped inside out, and the last wrapper runs its doBefore first.
            // Headers are therefore applied in this order: device id, custom headers,
            // authorization, Accept-Language; the caller's callback then writes the body.
            RequestCallback rc = new AcceptLanguageRequestCallback(requestCallback);

            String path = extractRequestPathFromUri(apiUri);
            // path is null for a host other than the configured one, so neither the client secret
            // nor the user token is attached to requests for foreign hosts or to redirects that
            // lead there.
            if (path != null) {
                if (path.equals("/oauth/token")) {
                    rc = new OAuthClientDetailsBasicAuthRequestCallback(rc);
                }
                else {
                    rc = new OAuthUserAccessTokenAuthRequestCallback(rc);
                }
            }

            if (DefaultHomepackbuzzClient.this.customRequestHeaders != null) {
                rc = new CustomRequestHeadersRequestCallback(rc);
            }

            // Read on every hop, so a device id saved from an earlier response is sent with the
            // next request; the device id store must already be set.
            DeviceId deviceId = getDeviceIdStore().get();
            rc = new DeviceIdRequestCallback(rc, deviceId);

            ResponseExtractor<T> deviceIdResponseExtractor = new DeviceIdResponseExtractor<T>(responseExtractor);
            // The redirect check wraps the device id saver, so a 3xx response with a Location
            // header becomes a RedirectException before its device id header is stored.
            ResponseExtractor<T> re = new RedirectResponseExtractor<T>(deviceIdResponseExtractor);

            try {
                return doExecuteSuper(actualUrl, method, rc, re, path);
            }
            catch (RedirectException redirect) {
                // Depth rises before the limit check, so depths 1 to 20 are followed and the 21st
                // redirect in a chain throws.
                redirectDepth.push();
                if (redirectDepth.get() > 20) {
                    throw new ResourceAccessException("Too many redirects");
                }
                try {
                    URI redirectUrl = redirect.getLocation();
                    // The redirect reuses the caller's original callback, extractor and HTTP
                    // method, so headers and authorization are rebuilt for the new URL and any
                    // request body is written again.
                    return internalExecute(redirectUrl, method, requestCallback, responseExtractor);
                }
                finally {
                    // Decrementing in finally restores the depth whether the hop returns or
                    // throws.
                    redirectDepth.pop();
                }
            }
            catch (HttpServerErrorException se) {
                // A 503 becomes ServiceUnavailableException; every other 5xx error is rethrown
                // unchanged.
                if (se.getStatusCode() == HttpStatus.SERVICE_UNAVAILABLE) {
                    throw new ServiceUnavailableException(se);
                }

                throw se;
            }
            catch (HttpClientErrorException ce) {
                HttpStatus status = ce.getStatusCode();

                // Only 401, 410 and 404 map to specific exceptions that carry the resolved URL;
                // other 4xx errors propagate unchanged. For a non-token path, a 401 arriving here
                // has already been through doExecuteSuper's refresh and retry.
                if (status == HttpStatus.UNAUTHORIZED) {
                    throw new HttpStatusUnauthorizedException(ce, actualUrl.toString());
                }
                else if (status == HttpStatus.GONE) {
                    throw new HttpStatusGoneException(ce, actualUrl.toString());
                }
                else if (status == HttpStatus.NOT_FOUND) {
                    throw new HttpStatusNotFoundException(ce, actualUrl.toString());
                }

                throw ce;
            }
        }

        /**
         * Calls the base RestTemplate once. On a 401 for any path except the token endpoint, it
         * refreshes the user token and retries exactly once with the same callback chain; a 401
         * from that retry is not caught here and goes straight up.
         */
        @SuppressWarnings("unchecked")
        private <T> T doExecuteSuper(URI url, HttpMethod method,
                RequestCallback requestCallback,
                ResponseExtractor<T> responseExtractor,
                String path) throws RestClientException
        {
            try {
                return super.doExecute(url, method, requestCallback, responseExtractor);
            }
            catch (HttpClientErrorException ce) {
                if (ce.getStatusCode() == HttpStatus.UNAUTHORIZED && !path.equals("/oauth/token")) {
                    try {
                        refreshUserAcessToken();
                        return super.doExecute(url, method, requestCallback, responseExtractor);
                    }
                    catch (NoRefreshTokenException e) {
                    }
                }

                throw ce;
            }
        }

        private class AcceptLanguageRequestCallback extends RequestCallbackFilter {
            public AcceptLanguageRequestCallback(RequestCallback target) {
                super(target);
            }

            @Override
            protected void doBefore(ClientHttpRequest request) throws IOException {
                Locale locale = Locale.getDefault();
                StringBuilder sb = new StringBuilder();
                // language_country
                if (StringUtils.hasText(locale.getCountry())) {
                    if (sb.length() > 0)
                        sb.append(", ");
                    sb.append(locale.getLanguage()).append("-").append(locale.getCountry());
                }
                // language - only
                if (sb.length() > 0)
                    sb.append(", ");
                sb.append(locale.getLanguage());
                // any items
                if (sb.length() > 0)
                    sb.append(", ");
                sb.append("*");
                request.getHeaders().setAcceptLanguage(sb.toString());
            }

            @Override
            protected void doAfter(ClientHttpRequest request) throws IOException {
            }
        }

        private class OAuthClientDetailsBasicAuthRequestCallback extends RequestCallbackFilter {
            public OAuthClientDetailsBasicAuthRequestCallback(RequestCallback target) {
                super(target);
            }

            @Override
            public void doBefore(ClientHttpRequest request) throws IOException {
                // The client id and secret are read when the request is written, so setter changes
                // apply to later requests.
                HttpBasicAuthentication auth = new HttpBasicAuthentication(getClientId(), getClientSecret());
                request.getHeaders().setAuthorization(auth);
            }

            @Override
            protected void doAfter(ClientHttpRequest request) throws IOException {
            }

        }

        private class OAuthUserAccessTokenAuthRequestCallback extends RequestCallbackFilter {
            public OAuthUserAccessTokenAuthRequestCallback(RequestCallback target) {
                super(target);
            }

            @Override
            public void doBefore(ClientHttpRequest request) throws IOException {
                // The token is read when the request is written, which lets the retry after a
                // refresh carry the new access token; with no access token, no Authorization
                // header is added.
                final UserToken token = getUserTokenStore().get();
                if (token.getAccessToken() != null) {
                    HttpAuthentication auth = new HttpAuthentication() {
                        @Override
                        public String getHeaderValue() {
                            return "Bearer " + token.getAccessToken();
                        }
                    };
                    request.getHeaders().setAuthorization(auth);
                }
            }

            @Override
            protected void doAfter(ClientHttpRequest request) throws IOException {
            }

        }

        private class RedirectResponseExtractor<T> implements ResponseExtractor<T> {
            private final ResponseExtractor<T> target;

            public RedirectResponseExtractor(ResponseExtractor<T> target) {
                this.target = target;
            }

            @Override
            public T extractData(ClientHttpResponse response) throws IOException {
                // Any 3xx with a Location header is diverted; a 3xx without Location goes to the
                // wrapped extractor like a normal response.
                HttpStatus.Series series = response.getStatusCode().series();
                if (series == HttpStatus.Series.REDIRECTION) {
                    URI location = response.getHeaders().getLocation();
                    if (location != null) {
                        throw new RedirectException(location);
                    }
                }

                // A null target gives null without reading the body.
                return target == null ? null : target.extractData(response);
            }

        }

        /**
         * Unchecked, so it can leave extractData and the base doExecute and be caught in
         * internalExecute.
         */
        private class RedirectException extends RuntimeException {
            private static final long serialVersionUID = 1L;
            private final URI location;

            public RedirectException(URI location) {
                this.location = location;
            }

            public URI getLocation() {
                return location;
            }
        }

        private class DeviceIdRequestCallback extends RequestCallbackFilter {
            private final String value;

            public DeviceIdRequestCallback(RequestCallback target, DeviceId deviceId) {
                super(target);
                // Fixed when internalExecute builds the callback; an absent id is sent as the text
                // NULL instead of leaving the header out.
                this.value = deviceId.isNull() ? "NULL" : deviceId.getValue();
            }

            @Override
            protected void doAfter(ClientHttpRequest request) throws IOException {
            }

            @Override
            protected void doBefore(ClientHttpRequest request) throws IOException {
                request.getHeaders().add(DeviceId.HEADER_NAME, value);
            }
        }

        private class DeviceIdResponseExtractor<T> implements ResponseExtractor<T> {
            private final ResponseExtractor<T> target;

            public DeviceIdResponseExtractor(ResponseExtractor<T> target) {
                this.target = target;
            }

            @Override
            public T extractData(ClientHttpResponse response) throws IOException {
                // Only the header's first value is saved, and a response without the header leaves
                // the stored id unchanged. Runs only for responses that reach extraction, since
                // the base template raises errors before extracting.
                String id = response.getHeaders().getFirst(DeviceId.HEADER_NAME);
                if (id != null) {
                    getDeviceIdStore().store(id);
                }

                return target == null ? null : target.extractData(response);
            }
        }

        /**
         * Base for the request decorators: doWithRequest is final, so every subclass runs
         * doBefore, then the wrapped callback if there is one, then doAfter.
         */
        private abstract class RequestCallbackFilter implements RequestCallback {
            private final RequestCallback target;

            public RequestCallbackFilter(RequestCallback target) {
                this.target = target;
            }

            protected abstract void doBefore(ClientHttpRequest request) throws IOException;

            protected abstract void doAfter(ClientHttpRequest request) throws IOException;

            @Override
            public final void doWithRequest(ClientHttpRequest request) throws IOException {
                doBefore(request);

                if (target != null) {
                    target.doWithRequest(request);
                }

                doAfter(request);
            }
        }

        private class RedirectDepth {
            /**
             * A ThreadLocal keeps requests on different threads from sharing one counter; get()
             * starts a new thread's count at 0.
             */
            private ThreadLocal<Integer> holder = new ThreadLocal<Integer>();

            public void clear() {
                holder.set(0);
            }

            public int get() {
                if (holder.get() == null) {
                    clear();
                }
                return holder.get();
            }

            public void set(int depth) {
                holder.set(depth);
            }

            public void push() {
                set(get() + 1);
            }

            public void pop() {
                set(get() - 1);
            }
        }

        private class CustomRequestHeadersRequestCallback extends RequestCallbackFilter {

            public CustomRequestHeadersRequestCallback(RequestCallback target) {
                super(target);
            }

            @Override
            protected void doBefore(ClientHttpRequest request) throws IOException {
                // Iterates the shared map as it is when the request is written; add appends, so a
                // header name already present gains a second value.
                if (DefaultHomepackbuzzClient.this.customRequestHeaders != null) {
                    for (Map.Entry<String, String> entry : DefaultHomepackbuzzClient.this.customRequestHeaders.entrySet()) {
                        request.getHeaders().add(entry.getKey(), entry.getValue());
                    }
                }
            }

            @Override
            protected void doAfter(ClientHttpRequest request) throws IOException {

            }

        }
    }

    @SuppressWarnings("serial")
    private static class InternalFormHttpMessageConverter extends XmlAwareFormHttpMessageConverter {
        public InternalFormHttpMessageConverter() {
            addPartConverter(new WriteCallbackMultipartHttpMessageConverter());
        }

        @Override
        protected String getFilename(Object part) {
            // The part's own filename is used only when the base converter finds none.
            String filename = super.getFilename(part);
            if (filename == null && part instanceof WriteCallbackMultipart) {
                filename = ((WriteCallbackMultipart) part).getFilename();
            }
            return filename;
        }
    }

    /**
     * The connect timeout comes from TimeoutConfig, with the 60 s default passed in; the read
     * timeout is set only when TimeoutConfig has one.
     */
    static class InternalHttpComponentsHttpRequestFactory extends HttpComponentsClientHttpRequestFactory {
        public InternalHttpComponentsHttpRequestFactory() {
            setConnectTimeout(TimeoutConfig.getConnectTimeout(DEFAULT_CONNECTION_TIMEOUT_IN_MS));

            Integer readTimeout = TimeoutConfig.getReadTimeout();
            if (readTimeout != null)
                setReadTimeout(readTimeout);
        }
    }

    static class InternalRedirectSimpleClientHttpRequestFactory extends InternalSimpleClientHttpRequestFactory {
        @Override
        protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
            super.prepareConnection(connection, httpMethod);
            // With HttpURLConnection's own redirect following off, 3xx responses reach
            // RedirectResponseExtractor, so each redirect goes through the same URL resolution and
            // header decoration.
            connection.setInstanceFollowRedirects(false);
        }
    }

    static class InternalSimpleClientHttpRequestFactory extends SimpleClientHttpRequestFactory {
        public InternalSimpleClientHttpRequestFactory() {
            // Request bodies are streamed to the connection instead of being buffered in memory
            // first.
            setBufferRequestBody(false); // stream mode
        }

        @Override
        protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
            super.prepareConnection(connection, httpMethod);
            // Asks the server to close the connection after each response rather than keep it for
            // reuse.
            connection.addRequestProperty("Connection", "close");

            Integer connectTimeout = TimeoutConfig.getConnectTimeout();
            Integer readTimeout = TimeoutConfig.getReadTimeout();

            if (connectTimeout == null)
                connectTimeout = DEFAULT_CONNECTION_TIMEOUT_IN_MS;

            if (connectTimeout != null)
                connection.setConnectTimeout(connectTimeout);
            if (readTimeout != null)
                connection.setReadTimeout(readTimeout);
            // Both TimeoutConfig values are cleared after being read, so an override applies only
            // to the next connection prepared; later connections fall back to a 60 s connect
            // timeout and the connection's own read timeout.
            TimeoutConfig.setConnectTimeout(null);
            TimeoutConfig.setReadTimeout(null);
        }
    }

}
