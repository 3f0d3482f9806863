/*
 * Implements the service API on a Spring RestTemplate whose requests name relative paths that are
 * rebased onto the configured server at execution time. Most API methods first store a read
 * timeout in the thread-local TimeoutConfig, then call the template;
 * InternalRestTemplate.doExecute picks the scheme, builds the absolute URI from getServerUrl and
 * wraps the request callback to add Basic authorization and a client-key header. The request
 * factory applies and then clears the thread-local timeouts when it prepares the connection, so a
 * timeout set by one call reaches only the next connection prepared on that thread. Bodies and
 * responses pass through a single Jackson JSON converter.
 */
package com.quabevik.aqua.homepackbuzz.apps.service.client;

import com.quabevik.aqua.homepackbuzz.apps.service.request.StatsRequest;
import com.quabevik.aqua.homepackbuzz.apps.service.response.AppCategoryMapResponse;
import com.quabevik.aqua.homepackbuzz.apps.service.response.AppPreferenceAutoSelectResponse;
import com.quabevik.aqua.homepackbuzz.apps.service.response.ApplicationInfoResponse;
import com.quabevik.aqua.homepackbuzz.apps.service.response.ComponentKindMapResponse;
import com.quabevik.aqua.homepackbuzz.apps.service.response.RecommendedAppListResponse;
import com.quabevik.aqua.homepackbuzz.apps.service.response.StatsPolicyResponse;
import com.quabevik.aqua.homepackbuzz.apps.service.response.UserAppPreferenceListResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

public abstract class RestTemplateHomepackbuzzAppsServiceClient extends AbstractHomepackbuzzAppsServiceClient {
	/**
	 * Read timeouts in milliseconds, one per endpoint, handed to the connection through
	 * TimeoutConfig.
	 */
	private static final int READ_TIMEOUT_GET_RECOMMEND_APPS = 10000;
    private static final int READ_TIMEOUT_GET_APPPREFERENCES = 10000;
    private static final int READ_TIMEOUT_GET_APPCATEGORIES = 10000;
    private static final int READ_TIMEOUT_GET_APPKINDS = 10000;
    private static final int READ_TIMEOUT_GET_AUTO_APPPREFERENCES = 10000;

    /**
     * Per-thread timeout overrides consumed by
     * InternalHttpComponentsHttpRequestFactory.prepareConnection, where null means no override; a
     * value must be set on the same thread that then executes the request.
     */
    public static final class TimeoutConfig {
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
         * Returns the stored value, or the default when nothing is set; e.g. unset with default
         * 5000 returns 5000.
         */
        public static int getConnectTimeout(int defaultTimeout) {
            Integer timeout = getConnectTimeout();
            return timeout != null ? timeout : defaultTimeout;
        }

        public static Integer getReadTimeout() {
            return readTimeout.get();
        }

        public static void setReadTimeout(Integer timeout) {
            readTimeout.set(timeout);
        }

        public static int getReadTimeout(int defaultTimeout) {
            Integer timeout = getReadTimeout();
            return timeout != null ? timeout : defaultTimeout;
        }
    }

    private RestTemplate restTemplate;
    /**
     * Used when the request URI carries no scheme of its own, as with the relative paths the API
     * methods pass.
     */
    private String defaultScheme = "https";

    public RestTemplateHomepackbuzzAppsServiceClient(ServerConfiguration serverConfig, ClientCredentials clientCredentials) {
        // InternalRestTemplate is an inner class, so on each request it reads defaultScheme, the
        // server configuration and the credentials from this instance instead of copying them now.
        this.restTemplate = new InternalRestTemplate();
        setServerConfiguration(serverConfig);
        setClientCredentials(clientCredentials);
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

    @Override
    public UserAppPreferenceListResponse getAllAppPreferences() {
        TimeoutConfig.setReadTimeout(READ_TIMEOUT_GET_APPPREFERENCES);
        // The varargs fill the template variables by position; here the default locale fills the
        // locale query value.
        return restTemplate.getForObject("/api/v1/apppreference/all?locale={0}",
                UserAppPreferenceListResponse.class, Locale.getDefault()
        );
    }

    @Override
    public ComponentKindMapResponse getKindsOfApps(Collection<String> packageNames) {
        TimeoutConfig.setReadTimeout(READ_TIMEOUT_GET_APPKINDS);
        // The Jackson converter serializes the collection as a JSON array in the POST body.
        return restTemplate.postForObject("/api/v1/appkind/of/components", packageNames,
                ComponentKindMapResponse.class);
    }    
    
    @Override
    public AppCategoryMapResponse getAppCategories(Collection<String> packageNames) {
        TimeoutConfig.setReadTimeout(READ_TIMEOUT_GET_APPCATEGORIES);
        return restTemplate.postForObject("/api/v1/appcategories", packageNames,
                AppCategoryMapResponse.class);
    }

    @Override
    public RecommendedAppListResponse getRecommendAppList(String category, String kind, int iconWidth) {
        TimeoutConfig.setReadTimeout(READ_TIMEOUT_GET_RECOMMEND_APPS);
        // Variables are bound by position, not by the numbers in the braces: category, locale,
        // kind, then iconWidth.
        return restTemplate.getForObject("/api/v1/app/matching_list/{0}/items?locale={1}&kind={2}&icon_width={3}",
                RecommendedAppListResponse.class, category, Locale.getDefault(), kind, iconWidth);
    }

    @Override
    public StatsPolicyResponse getStatsPolicyResponse() {
        // No read timeout is set here, so only a value a caller stored in TimeoutConfig on this
        // thread applies; otherwise the connection keeps its own setting.
        return restTemplate.getForObject("/api/v1/app/stats/policy", StatsPolicyResponse.class);
    }
    
    @Override
    public void postUsedAppsStats(String phoneIdentifier, Map<String, Integer> consumeTimeMap, Map<String, Integer> intentExecutedCountMap,
    		Map<String, Integer> relationAppPackageSizeMap, Map<String, Integer> userPerferenceMap) {
        // Maps the five arguments onto one JSON body; postForLocation returns the Location header
        // URI, which is discarded here.
        StatsRequest request = new StatsRequest();
        request.setDeviceId(phoneIdentifier);
        request.setExecution(consumeTimeMap);
        request.setActivation(intentExecutedCountMap);
        request.setRelation(relationAppPackageSizeMap);
        request.setPreference(userPerferenceMap);
        restTemplate.postForLocation("/api/v1/app/stats", request);
    }
    
    @Override
    public AppPreferenceAutoSelectResponse getAutoSelect(Map<String, List<String>> packageNames) {
        TimeoutConfig.setReadTimeout(READ_TIMEOUT_GET_AUTO_APPPREFERENCES);
        return restTemplate.postForObject("/api/v1/apppreference/autoselect", packageNames,
        		AppPreferenceAutoSelectResponse.class);
    }
    
    @Override
    public ApplicationInfoResponse getApplicationInfo(String packageName, int iconWidth) {
        // Named placeholders are also bound by position from the varargs: packageName, locale,
        // then width.
        return restTemplate.getForObject("/api/v1/app/package/{packageName}/info?locale={locale}&icon_width={width}",
                ApplicationInfoResponse.class, packageName, Locale.getDefault(), iconWidth);
    }    

    /**
     * Subclasses supply the Base64 encoding used for the Authorization header.
     */
    protected abstract String base64Encode(byte[] bytes);

    /**
     * Decorates the callback RestTemplate chose for the request, adding the auth headers before
     * that callback writes the body.
     */
    private class HttpBasicAuthenticationRequestCallbackWrapper implements RequestCallback {
        private final RequestCallback target;
        public HttpBasicAuthenticationRequestCallbackWrapper(RequestCallback target) {
            super();
            this.target = target;
        }
        
        @Override
        public void doWithRequest(ClientHttpRequest request) throws IOException {
            // Credentials are read at request time, so a later setClientCredentials applies from
            // the next request on.
            ClientCredentials clientCredentials = getClientCredentials();
            String clientId = clientCredentials.getClientId();
            String clientSecret = clientCredentials.getClientSecret();
            String clientKey = clientCredentials.getClientKey();
            if (clientId == null)
                throw new IllegalStateException("clientId is null !");
            if (clientSecret == null)
                throw new IllegalStateException("clientSecret is null !");
            // E.g. id a and secret b give a:b, which as US-ASCII bytes encodes to the header value
            // Basic YTpi.
            String authenticationKey = (new StringBuilder(clientId).append(":").append(clientSecret).toString());
            request.getHeaders().add( "Authorization", "Basic " + base64Encode(authenticationKey.getBytes("US-ASCII")));
            request.getHeaders().add("X-Client-Key", clientKey);
            target.doWithRequest(request);
        }
    }    

    /**
     * Opens plain HttpURLConnection connections, with the request body streamed instead of
     * buffered in memory.
     */
    static class InternalHttpComponentsHttpRequestFactory extends SimpleClientHttpRequestFactory {
    	private static final int DEFAULT_CONNECTION_TIMEOUT_IN_MS = 10000;

    	public InternalHttpComponentsHttpRequestFactory() {
            setBufferRequestBody(false);
        }
        
		@Override
		protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
			super.prepareConnection(connection, httpMethod);
			// Asks the server to close the connection after the response, so no connection is kept
			// alive between calls.
			connection.addRequestProperty("Connection", "close");

        	Integer connectTimeout = TimeoutConfig.getConnectTimeout();
        	Integer readTimeout = TimeoutConfig.getReadTimeout();
        	// With no thread-local override, the connect timeout falls back to 10000 ms.
        	if (connectTimeout == null)
        		connectTimeout = DEFAULT_CONNECTION_TIMEOUT_IN_MS;
        	if (connectTimeout != null)
        		connection.setConnectTimeout(connectTimeout);
        	// A null read timeout leaves the connection's own setting unchanged.
        	if (readTimeout != null)
        		connection.setReadTimeout(readTimeout);

        	// clear
        	TimeoutConfig.setConnectTimeout(null);
        	// Without this reset, a read timeout set for one endpoint would carry over to later
        	// requests on this thread, such as getStatsPolicyResponse.
        	TimeoutConfig.setReadTimeout(null);
		}
    }

    /**
     * RestTemplate that rebases every URI onto the configured server and wraps callbacks with
     * authentication; its only converter is Jackson, so every body and response is JSON.
     */
    private class InternalRestTemplate extends RestTemplate {
		public InternalRestTemplate() {
			super(new InternalHttpComponentsHttpRequestFactory());
			List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
            converters.add(new MappingJacksonHttpMessageConverter());
            setMessageConverters(converters);
		}
		
		@Override
		protected <T> T doExecute(URI url, HttpMethod method, RequestCallback requestCallback, ResponseExtractor<T> responseExtractor) throws RestClientException {
			// The incoming URI is the expanded relative path, e.g. /api/v1/appcategories, so its
			// scheme is null and defaultScheme applies.
			UriComponents uriComponents = UriComponentsBuilder.fromUri(url).build();

            String scheme = defaultScheme;
            if (uriComponents.getScheme() != null) {
                scheme = uriComponents.getScheme();
            }
            String serverUrl = getServerUrl(scheme);
            
            URI authorizedUri = UriComponentsBuilder
            		.fromHttpUrl(serverUrl)
            		.path(uriComponents.getPath())
            		.query(uriComponents.getQuery())
            		.build().toUri();
			// The base implementation prepares the connection through the factory above, which is
			// when the thread-local timeouts are applied and cleared.
			return super.doExecute(authorizedUri, method, new HttpBasicAuthenticationRequestCallbackWrapper(requestCallback), responseExtractor);
		}
    }
}
