/*
 * Wraps org.json objects and arrays in the CommonReadable interface so callers read parsed JSON
 * through one API. The static factories check or parse their input, then hand the JSONObject or
 * JSONArray to a private wrapper that keeps the reference it was given. Each nested lookup builds
 * a fresh wrapper around the child value. Lookup failures from the JSON library are caught and
 * rethrown as DataNotFoundException, carrying the key or index plus the library message, while
 * scalar getters fall back to caller defaults.
 */
package com.kakao.talk.net;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.kakao.talk.net.CommonReadable.CommonReadableException;
import com.kakao.talk.net.CommonReadable.DataNotFoundException;
import com.kakao.talk.net.CommonReadable.DataTypeNotMatchedException;
import com.kakao.talk.net.CommonReadable.ReadableArray;

public class CommonReadableObjectFactory {

	public static CommonReadable fromJsonObject(JSONObject jsonObject)
			throws CreationFromNullObjectException {
		if (jsonObject == null) {
			throw new CreationFromNullObjectException(
					"parameter should not be null");
		}
		return new ObjectReadable(jsonObject);
	}

	public static CommonReadable fromJsonString(String jsonString)
			throws JSONException, CreationFromNullObjectException {
		// Null is rejected here with the checked creation exception; malformed text instead fails
		// inside the JSONObject constructor with JSONException.
		if (jsonString == null) {
			throw new CreationFromNullObjectException(
					"parameter should not be null");
		}
		return fromJsonObject(new JSONObject(jsonString));
	}

	public static ReadableArray fromJsonArray(JSONArray jsonArray) {
		return new ArrayReadable(jsonArray);
	}

	public static ReadableArray arrayFromJsonString(String jsonArrayString)
			throws JSONException {
		return fromJsonArray(new JSONArray(jsonArrayString));
	}

	private static class ArrayReadable implements ReadableArray {
		private final JSONArray array;

		public ArrayReadable(JSONArray array) {
			this.array = array;
		}

        @Override
        public Object get(int index) throws DataNotFoundException {
            try {
                return array.get(index);
            } catch (JSONException e) {
                throw new DataNotFoundException(index + ", " + e.getMessage());
            }
        }

        @Override
        public int optInt(int index, int defaultInt) {
            return array.optInt(index, defaultInt);
        }

        @Override
        public long getLong(int index) throws DataNotFoundException {
			try {
				return array.getLong(index);
			} catch (JSONException e) {
				throw new DataNotFoundException(index + ", " + e.getMessage());
			}
		}

		@Override
		public CommonReadable getObject(int index)
				throws DataTypeNotMatchedException, DataNotFoundException {
			// A missing index and an element that is not a JSON object both end up as
			// DataNotFoundException, with a message such as "2, " followed by the library message.
			try {
				JSONObject object = array.getJSONObject(index);
				return new ObjectReadable(object);
			} catch (JSONException e) {
				throw new DataNotFoundException(index + ", " + e.getMessage());
			}
		}

		@Override
		public int size() {
			return array.length();
		}

		@Override
		public String toString() {
			return array.toString();
		}

		@Override
		public Iterator<CommonReadable> iterator() {
			return new Iterator() {
				private int index = 0;
				// The length is captured when the iterator is created, so any later change in
				// array length makes hasNext or next throw ConcurrentModificationException.
				private int initialLength = array.length();

                @Override
                public Object next() {
                    return nextReadable();
                }

                @Override
                public boolean hasNext() {
					if (initialLength != array.length()) {
						throw new ConcurrentModificationException();
					}
					// For an in-range index this normally becomes true, because get only fails for
					// missing entries. So hasNext does not check that the element is an object.
					boolean has = false;
					if (index < array.length()) {
						try {
							has = array.get(index) != null;
						} catch (JSONException e) {
						}
					}
					return has;
				}

				public CommonReadable nextReadable() {
					if (initialLength != array.length()) {
						throw new ConcurrentModificationException();
					}
					CommonReadable next = null;
					try {
						// The index advances before the lookup, so a non-object element is passed
						// over and returned as null; for [{"a":1}, 5] the iterator yields a reader
						// and then null.
						JSONObject object = array.getJSONObject(index++);
						next = new ObjectReadable(object);
					} catch (JSONException e) {
					}
					return next;
				}

                @Override
                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
		}
	}

	private static class ObjectReadable implements CommonReadable {
		private final JSONObject object;

		public ObjectReadable(JSONObject object) {
			this.object = object;
		}

		/**
		 * Used by optArray and optObject to tell an absent key apart from a mistyped one.
		 */
		public boolean has(String key) {
			return object.has(key);
		}

		/**
		 * This is opt-based, so a missing or non-numeric value returns defaultInt rather than
		 * throwing.
		 */
		@Override
		public int getInt(String key, int defaultInt) {
			return object.optInt(key, defaultInt);
		}

		@Override
		public long getLong(String key, long defaultLong) {
			return object.optLong(key, defaultLong);
		}

		/**
		 * Never throws: an absent key yields defaultStr, and other values are turned into their
		 * string form by the library.
		 */
		@Override
		public String getString(String key, String defaultStr) {
			return object.optString(key, defaultStr);
		}

		@Override
		public ReadableArray getArray(String key) throws DataNotFoundException {
			try {
				JSONArray array = object.getJSONArray(key);
				return new ArrayReadable(array);
			} catch (JSONException e) {
				throw new DataNotFoundException(key + ", " + e.getMessage());
			}
		}

		public CommonReadable getObject(String key) throws DataNotFoundException {
			try {
				JSONObject object = this.object.getJSONObject(key);
				return new ObjectReadable(object);
			} catch (JSONException e) {
				throw new DataNotFoundException(key + ", " + e.getMessage());
			}
		}

        @Override
        public String toString() {
            return object.toString();
        }

        @Override
        public JSONObject getJsonObject() {
            return object;
        }

        @Override
        public ReadableArray optArray(String key) throws CommonReadableException {
            return !has(key) ? null : getArray(key);
        }

        @Override
        public CommonReadable optObject(String key) throws CommonReadableException {
            return !has(key) ? null : getObject(key);
        }
    }

	public static class CreationFromNullObjectException extends
			CommonReadableException {

		private static final long serialVersionUID = 8248023062906936023L;

		public CreationFromNullObjectException(String message) {
			super(message);
		}
	}
}
