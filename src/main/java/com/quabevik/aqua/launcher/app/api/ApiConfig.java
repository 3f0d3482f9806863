/*
 * Declares the init and host hooks an API client supplies, plus per-thread connect and read
 * timeout overrides in milliseconds that BaseApiClient's request factory reads and then clears
 * when it prepares the next connection.
 */
package com.quabevik.aqua.launcher.app.api;

public interface ApiConfig {

	void init();

	String getHost();

	public static final class TimeoutHolder {
		private static final ThreadLocal<Integer> connectTimeout = new ThreadLocal<Integer>();
		private static final ThreadLocal<Integer> readTimeout = new ThreadLocal<Integer>();

		public static Integer getConnectTimeout() {
			return connectTimeout.get();
		}

		public static void setConnectTimeout(Integer integer) {
			connectTimeout.set(integer);
		}

		public static Integer getReadTimeout() {
			return readTimeout.get();
		}

		public static void setReadTimeout(Integer integer) {
			readTimeout.set(integer);
		}
	}

}
