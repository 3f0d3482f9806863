/*
 * Sends every request of a subclass to getScheme() + "://" + getHost() followed by the relative
 * URL the subclass passes, and decodes responses with JSON as the only converter. Each request
 * callback passes through prepareCallback before execution. Each connection is sent with
 * "Connection: close" and gets connect and read timeouts from TimeoutHolder, defaulting to 10000
 * ms. The caught client, server, access and conversion failures are printed, and the call returns
 * null instead of throwing.
 */
package com.quabevik.aqua.launcher.app.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public abstract class BaseApiClient implements ApiConfig {

	protected RestTemplate restTemplate;

	public BaseApiClient() {
		// init() runs before restTemplate exists and before any subclass field initializers, so an
		// override must not depend on subclass fields.
		init();
		restTemplate = new ApiRestTemplate();
	}

	/**
	 * Hook for subclasses to wrap or replace the callback of each request; the default passes it
	 * through unchanged.
	 */
	public RequestCallback prepareCallback(RequestCallback callback) {
		return callback;
	}

	public String getScheme() {
		return "http";
	}

	private String getBaseUrl() {
		return getScheme() + "://" + getHost();
	}

	private class ApiRestTemplate extends RestTemplate {

		public ApiRestTemplate() {
			super(new TimeoutRequestFactory());
			// Replaces the default converters with one Jackson converter that accepts text/plain,
			// application/json and application/javascript, so plain-text bodies are also parsed as
			// JSON.
			List converter = new ArrayList();
			MappingJacksonHttpMessageConverter jsonConverter_ = new MappingJacksonHttpMessageConverter();
			List<MediaType> mediaTypeList = new ArrayList<MediaType>();
			mediaTypeList.add(new MediaType("text", "plain"));
			mediaTypeList.add(new MediaType("application", "json"));
			mediaTypeList.add(new MediaType("application", "javascript"));
			jsonConverter_.setSupportedMediaTypes(mediaTypeList);
			converter.add(jsonConverter_);
			setMessageConverters(converter);
		}

		@Override
		protected <T> T doExecute(URI url, HttpMethod method,
								  RequestCallback request, ResponseExtractor<T> responseExtractor) {
			URI fullUrl = URI.create("" + getBaseUrl() + url);
			RequestCallback preparedRequest = prepareCallback(request);
			// The HTTP error and access exceptions are subclasses of RestClientException and must
			// be caught before it; every caught failure ends in null, which callers must treat as
			// a failed request.
			try {
				return super.doExecute(fullUrl, method, preparedRequest, responseExtractor);
			} catch (HttpServerErrorException e) {
				e.printStackTrace();
			} catch (HttpClientErrorException e) {
				e.printStackTrace();
			} catch (ResourceAccessException e) {
				e.printStackTrace();
			} catch (HttpMessageNotReadableException e) {
				e.printStackTrace();
			} catch (RestClientException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	static class TimeoutRequestFactory extends SimpleClientHttpRequestFactory {

		public TimeoutRequestFactory() {
			// Streams request bodies straight to the connection instead of buffering them in
			// memory first.
			setBufferRequestBody(false);
		}

		@Override
		protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
			super.prepareConnection(connection, httpMethod);
			// Asks the server to close the connection after each response instead of keeping it
			// alive.
			connection.addRequestProperty("Connection", "close");

			Integer connectTimeout = TimeoutHolder.getConnectTimeout();
			Integer readTimeout = TimeoutHolder.getReadTimeout();

			// An unset value means 10000 ms, so a thread that never touches TimeoutHolder still
			// gets bounded waits.
			connectTimeout = connectTimeout == null ? 10000 : connectTimeout;
			readTimeout = readTimeout == null ? 10000 : readTimeout;

			if (connectTimeout != null)
				connection.setConnectTimeout(connectTimeout);
			if (readTimeout != null)
				connection.setReadTimeout(readTimeout);

			// values set in TimeoutHolder apply to one connection only.
			TimeoutHolder.setConnectTimeout(null);
			TimeoutHolder.setReadTimeout(null);
		}
	}
}
