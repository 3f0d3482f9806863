package com.quabevik.aqua.launcher.app.client;

import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the launcher's REST clients: a RestTemplate that maps JSON bodies with Jackson.
 * Subclasses name their host and set themselves up in init(), which the constructor calls last.
 */
public abstract class DefaultLauncherClient {

	protected RestTemplate restTemplate;

	public DefaultLauncherClient() {
		restTemplate = new RestTemplate();
		// The default converters are replaced, so only JSON bodies are converted.
		List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
		converters.add(new MappingJacksonHttpMessageConverter());
		restTemplate.setMessageConverters(converters);
		// init() runs from the base constructor, before the subclass's own field initializers and
		// constructor body. Subclass fields are not yet assigned here.
		init();
	}

	public abstract void init();

	public abstract String getHost();
}
