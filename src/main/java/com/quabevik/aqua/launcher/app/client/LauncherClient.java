/*
 * Declares what a launcher HTTP client must supply: host, scheme and credentials, a hook that
 * wraps a request callback, and timeout setters. TimeoutConfig holds connect and read timeout
 * overrides per thread, so a value set on one thread is seen only by code running on that same
 * thread. Its int getters fall back to a default given by the caller when nothing was set on the
 * current thread.
 */
package com.quabevik.aqua.launcher.app.client;

import org.springframework.web.client.RequestCallback;

public interface LauncherClient {
	void init();
	
	String getHost();
	String getScheme();
	String getClientId();
	String getClientSecret();
	
	RequestCallback getRequestCallback(RequestCallback requestCallback);
	
	void setConnectionTimeout(int timeout);
	void setReadTimeout(int timeout);
	
	public final static class TimeoutConfig {
		private final static ThreadLocal<Integer> connectTimeout = new ThreadLocal<Integer>();
		private final static ThreadLocal<Integer> readTimeout = new ThreadLocal<Integer>();
		
		private TimeoutConfig() {
		}
		
		public static Integer getConnectTimeout() {
			return connectTimeout.get();
		}
		
		public static void setConnectTimeout(Integer value) {
			connectTimeout.set(value);
		}
		
		public static int getConnectTimeout(int defaultValue) {
			Integer value = getConnectTimeout();
			// Example: if no value was set on this thread, getConnectTimeout(5000) returns 5000;
			// after setConnectTimeout(3000) it returns 3000.
			return value != null ? value.intValue() : defaultValue;
		}
		
		public static Integer getReadTimeout() {
			return readTimeout.get();
		}
		
		public static void setReadTimeout(Integer value) {
			readTimeout.set(value);
		}
		
		public static int getReadTimeout(int defaultValue) {
			Integer value = getReadTimeout();
			return value != null ? value.intValue() : defaultValue;
		}
	}
}
