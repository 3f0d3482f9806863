/*
 * Declares a read-only view over JSON data. The scalar getters take a fallback value instead of
 * throwing, while array and nested-object lookups throw CommonReadableException subtypes when data
 * is missing or mistyped.
 */
package com.kakao.talk.net;

import org.json.JSONObject;

public interface CommonReadable {
	public int getInt(String key, int defaultInt);

	public long getLong(String key, long defaultLong);

	/**
	 * This lookup has no fallback value, so a missing key is reported as an exception.
	 */
	public ReadableArray getArray(String key) throws CommonReadableException;

	public String getString(String key, String defaultStr);

	public JSONObject getJsonObject();
    public ReadableArray optArray(String key) throws CommonReadableException;
    public CommonReadable optObject(String key) throws CommonReadableException;

	class CommonReadableException extends Exception {
		private static final long serialVersionUID = 1L;

		public CommonReadableException(String message) {
			super(message);
		}
	}

	class DataNotFoundException extends CommonReadableException {
		private static final long serialVersionUID = 1L;

		/**
		 * The key is appended to the message so the failing lookup can be identified.
		 */
		public DataNotFoundException(String key) {
			super("Can not find the data in CommonReadableObject. value name:"
					+ key);
		}
	}

	class DataTypeNotMatchedException extends CommonReadableException {
		private static final long serialVersionUID = 1L;

		/**
		 * The constructor is protected and passes no message, so only subclasses or same-package
		 * code can raise it.
		 */
		protected DataTypeNotMatchedException() {
			super(null);
		}
	}

	interface ReadableArray extends Iterable<CommonReadable>{
		public int size();

        public Object get(int index) throws CommonReadableException;

        public int optInt(int index, int defaultInt);

		public long getLong(int index) throws CommonReadableException;

		public CommonReadable getObject(int index) throws CommonReadableException;
	}
}
