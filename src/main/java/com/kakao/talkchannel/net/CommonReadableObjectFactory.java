/*
 * Adapts org.json values (JSONObject, JSONArray) and plain Java Maps and Lists to the
 * CommonReadable and CommonReadableArray read interfaces, so callers read keyed or indexed fields
 * through one API whatever the source. The public createObject and createObjectArray overloads
 * pick a backing reader by runtime type, or parse JSON text first. JSON-backed readers delegate to
 * org.json getters and rethrow every JSONException as DataNotFoundException. Map-backed readers
 * use exact class casts through the shared checkAndCastData helpers. get* methods throw on a
 * missing or mismatched value while opt* methods fall back to a default or null, and nested values
 * are wrapped as readers only when requested.
 */
package com.kakao.talkchannel.net;

import com.kakao.talkchannel.net.CommonReadable.CommonReadableArray;
import com.kakao.talkchannel.net.CommonReadable.CommonReadableException;
import com.kakao.talkchannel.net.CommonReadable.DataNotFoundException;
import com.kakao.talkchannel.net.CommonReadable.DataTypeNotMatchedException;
import com.kakao.talkchannel.net.CommonReadable.ElementAcceptable;
import com.kakao.talkchannel.net.CommonReadable.ObjectType;

import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonReadableObjectFactory {

    /**
     * Blocks instantiation; the AssertionError also stops creation through reflection.
     */
    private CommonReadableObjectFactory() {
        throw new AssertionError("Never instantiate class");
    }

    /**
     * Dispatches on the runtime class of value to the JSONObject or Map overload; the casts make
     * the compiler pick those overloads instead of recursing here. Any other type, such as a List
     * or a String, raises CommonReadableException naming the class.
     */
    public static CommonReadable createObject(Object value) throws CommonReadableException {
        CommonReadable commonObj;
        if (value instanceof JSONObject) {
            commonObj = createObject((JSONObject) value);
        } else if (value instanceof Map<?, ?>) {
            commonObj = createObject((Map<?, ?>) value);
        } else {
            throw new CommonReadableException("Unsupported Type: " + value.getClass());
        }

        return commonObj;
    }

    /**
     * Wraps the given object without copying it, so later changes to json are visible through the
     * returned reader.
     */
    public static CommonReadable createObject(JSONObject json) throws CreationFromNullObjectException {
        if (json == null) {
            throw new CreationFromNullObjectException("parameter should not be null");
        }

        return new JSONReadableObject(json);
    }

    /**
     * The map is wrapped in an unmodifiable view: the reader cannot change it, but changes made
     * through the caller's own reference still show through.
     */
    public static CommonReadable createObject(Map<?, ?> map) throws CreationFromNullObjectException {
        if (map == null) {
            throw new CreationFromNullObjectException("parameter should not be null");
        }

        return new MappedReadableObject(Collections.unmodifiableMap(map));
    }

    /**
     * Parses the text first, so malformed input surfaces as JSONException from the org.json parser
     * before any wrapping happens.
     */
    public static CommonReadable createObject(String jsonStr) throws JSONException, CreationFromNullObjectException {
        if (jsonStr == null) {
            throw new CreationFromNullObjectException("parameter should not be null");
        }

        return createObject(new JSONObject(jsonStr));
    }

    /**
     * Same dispatch as createObject(Object), but for array sources: a JSONArray or a List;
     * anything else throws CommonReadableException.
     */
    public static CommonReadableArray createObjectArray(Object value) throws CommonReadableException {
        CommonReadableArray commonReadableArray;
        if (value instanceof JSONArray) {
            commonReadableArray = createObjectArray((JSONArray) value);
        } else if (value instanceof List<?>) {
            commonReadableArray = createObjectArray((List<?>) value);
        } else {
            throw new CommonReadableException("Unsupported Type: " + value.getClass());
        }
        return commonReadableArray;
    }

    public static CommonReadableArray createObjectArray(JSONArray json) {
        return new JSONReadableObjectArray(json);
    }

    /**
     * Like the Map overload, this exposes an unmodifiable view of list rather than the list
     * itself.
     */
    public static CommonReadableArray createObjectArray(List<?> list) {
        return new MappedReadableObjectArray(Collections.unmodifiableList(list));
    }

    /**
     * Malformed text, or text holding a JSON object rather than an array, makes the JSONArray
     * constructor throw JSONException.
     */
    public static CommonReadableArray createObjectArray(String jsonArrStr) throws JSONException {
        return createObjectArray(new JSONArray(jsonArrStr));
    }

    /**
     * Used by the map-backed readers to turn a raw nested value into a reader. A nested Map is
     * wrapped, a value that already is a CommonReadable is returned as is, null gives
     * DataNotFoundException and any other type gives DataTypeNotMatchedException, with key (or a
     * label such as "2 of index") in the message.
     */
    private static CommonReadable checkAndCastObject(String key, Object value)
            throws CommonReadableException {
        if (value == null) throw new DataNotFoundException(key);
        final CommonReadable readableObject;
        if (value instanceof Map) {
            readableObject = new MappedReadableObject((Map<String, ?>) value);
        } else if (value instanceof CommonReadable) {
            readableObject = (CommonReadable) value;
        } else {
            throw new DataTypeNotMatchedException(key + ", Class Type:" + value.getClass());
        }

        return readableObject;
    }

    /**
     * Array counterpart of checkAndCastObject: a nested List is wrapped as
     * MappedReadableObjectArray, an existing CommonReadableArray passes through, and null or
     * another type throws the same way.
     */
    private static CommonReadableArray checkAndCastObjectArray(String key, Object value)
            throws CommonReadableException {
        if (value == null) throw new DataNotFoundException(key);
        final CommonReadableArray readableObjectArray;
        if (value instanceof List<?>) {
            readableObjectArray =
                    new MappedReadableObjectArray((List<?>) value);
        } else if (value instanceof CommonReadableArray) {
            readableObjectArray = (CommonReadableArray) value;
        } else {
            throw new DataTypeNotMatchedException(key + ", Class Type:" + value.getClass());
        }

        return readableObjectArray;
    }

    /**
     * Strict cast helper for key lookups. Class.cast accepts the value only if it is an instance
     * of returnType, so there is no numeric widening: an Integer 5 read with Double.class fails
     * with DataTypeNotMatchedException rather than becoming 5.0. A null value throws
     * DataNotFoundException.
     */
    private static <T> T checkAndCastData(String key, Object value, Class<T> returnType)
            throws CommonReadableException {

        final T returnObject;
        if (value == null) {
            throw new DataNotFoundException(key);
        }

        try {
            returnObject = returnType.cast(value);
        } catch (ClassCastException e) {
            throw new DataTypeNotMatchedException(key + ", Class Type:" + value.getClass() + ", " + e.getMessage());
        }

        return returnObject;
    }

    /**
     * Lenient variant: null and a value of the wrong class both yield defaultObject, and nothing
     * is thrown. For example, a map holding "age" -> "30" read through optInt("age", -1) returns
     * -1, because the String fails the Integer cast.
     */
    private static <T> T checkAndCastData(String key, Object value, Class<T> returnType, T defaultObject) {

        T returnObject;
        if (value == null) {
            returnObject = defaultObject;
        } else {
            try {
                returnObject = returnType.cast(value);
            } catch (ClassCastException e) {
                returnObject = defaultObject;
            }
        }
        return returnObject;
    }

    /**
     * Index-based twin of the strict helper; the message carries the index instead of the key and
     * does not name the value's class.
     */
    private static <T> T checkAndCastData(int index, Object value, Class<T> returnType)
            throws CommonReadableException {

        final T returnObject;
        if (value == null) {
            throw new DataNotFoundException(index);
        }

        try {
            returnObject = returnType.cast(value);
        } catch (ClassCastException e) {
            throw new DataTypeNotMatchedException(index + ", " + e.getMessage());
        }

        return returnObject;
    }

    /**
     * Index-based twin of the lenient helper, with the same null-or-mismatch-gives-default rule.
     */
    private static <T> T checkAndCastData(int index, Object value, Class<T> returnType, T defaultObject) {

        T returnObject;
        if (value == null) {
            returnObject = defaultObject;
        } else {
            try {
                returnObject = returnType.cast(value);
            } catch (ClassCastException e) {
                returnObject = defaultObject;
            }
        }
        return returnObject;
    }

    /**
     * Iterator over the array stored under one key of a reader, backing iterForArray in both
     * reader kinds. T is unchecked: elements come back as CommonReadable cast to whatever T the
     * caller asked for.
     */
    private static class CommonReadableIterator<T> implements Iterator<T> {
        /**
         * Position of the next element; next advances it whether or not the element could be
         * converted.
         */
        private int index = 0;

        private final CommonReadableArray commonObjArray;
        private final int total;

        /**
         * Resolves the array once here, so a missing or non-array key fails at construction rather
         * than on the first next(). total is fixed at this moment as well.
         */
        public CommonReadableIterator(String key, CommonReadable jsonObj) throws CommonReadableException {
            commonObjArray = jsonObj.getCommonReadableArray(key);
            total = commonObjArray.length();
        }

        @Override
        public boolean hasNext() {
            return index < total;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T next() {
            // Each element goes through createObject(Object): JSONObject and Map elements become
            // readers. A string, number or nested array makes that call throw; the exception is
            // swallowed and next returns null for that slot.
            try {
                Object obj = commonObjArray.get(index);

                CommonReadable cm = createObject(obj);
                if (cm != null) {
                    return (T) cm;
                } else {
                    return (T) obj;
                }
            } catch (CommonReadableException e) {
            } finally {
                // Runs on both the return path and the swallowed-exception path, so a null result
                // still uses up its position and hasNext keeps moving toward total.
                ++index;
            }

            return null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Unsupport remove method.");
        }
    }

    /**
     * Read view over a java.util.List. Elements are fetched with List.get, so an index outside
     * 0..size-1 raises IndexOutOfBoundsException rather than a CommonReadableException.
     */
    private static class MappedReadableObjectArray implements CommonReadableArray {
        private final List<?> list;

        public MappedReadableObjectArray(List<?> list) {
            this.list = list;
        }

        /**
         * A stored null counts as missing and throws DataNotFoundException.
         */
        @Override
        public Object get(int index) throws DataNotFoundException {
            Object obj = list.get(index);

            if (obj == null) {
                throw new DataNotFoundException(index);
            }
            return obj;
        }

        /**
         * Lenient lookup: a null element comes back as null, but an out-of-range index still
         * throws from List.get.
         */
        @Override
        public Object opt(int index) {
            Object obj = list.get(index);

            if (obj == null) {
                return null;
            }
            return obj;
        }

        @Override
        public boolean getBoolean(int index) throws CommonReadableException {
            Object obj = list.get(index);

            return checkAndCastData(index, obj, Boolean.class);
        }

        /**
         * The boolean default is boxed for the lenient helper and the result is unboxed. A
         * non-Boolean element, such as the string "true", therefore yields defaultValue.
         */
        @Override
        public boolean optBoolean(int index, boolean defaultValue) {
            Object obj = list.get(index);

            return checkAndCastData(index, obj, Boolean.class, defaultValue);
        }

        /**
         * Only an element stored as a Double passes; an Integer or Long element throws
         * DataTypeNotMatchedException.
         */
        @Override
        public double getDouble(int index) throws CommonReadableException {
            Object obj = list.get(index);

            return checkAndCastData(index, obj, Double.class);
        }

        @Override
        public double optDouble(int index, double defaultValue) {
            Object obj = list.get(index);

            return checkAndCastData(index, obj, Double.class, defaultValue);
        }

        @Override
        public int getInt(int index) throws CommonReadableException {
            Object obj = list.get(index);

            return checkAndCastData(index, obj, Integer.class);
        }

        @Override
        public int optInt(int index, int defaultValue) {
            Object obj = list.get(index);

            return checkAndCastData(index, obj, Integer.class, defaultValue);
        }

        /**
         * Unlike the other numeric getters, this one widens: an Integer element is returned as a
         * long and a Long as is. The null test can come after the instanceof tests because
         * instanceof is false for null.
         */
        @Override
        public long getLong(int index) throws CommonReadableException {
            Object obj = list.get(index);

            final long returnLong;
            if (obj instanceof Integer) {
                returnLong = ((Integer) obj).longValue();
            } else if (obj instanceof Long) {
                returnLong = (Long) obj;
            } else if (obj == null) {
                throw new DataNotFoundException(index);
            } else {
                throw new DataTypeNotMatchedException(index);
            }

            return returnLong;
        }

        /**
         * Accepts an Integer or a Long as getLong does; null or any other class, including Double,
         * falls back to defaultValue.
         */
        @Override
        public long optLong(int index, long defaultValue) {
            Object obj = list.get(index);

            final long defaultLong;
            if (obj instanceof Integer) {
                defaultLong = ((Integer) obj).longValue();
            } else if (obj instanceof Long) {
                defaultLong = (Long) obj;
            } else {
                defaultLong = defaultValue;
            }

            return defaultLong;
        }

        @Override
        public String getString(int index) throws CommonReadableException {
            Object obj = list.get(index);

            return checkAndCastData(index, obj, String.class);
        }

        @Override
        public String optString(int index, String defaultValue) {
            Object obj = list.get(index);

            return checkAndCastData(index, obj, String.class, defaultValue);
        }

        /**
         * True only when the slot holds null; an out-of-range index still throws.
         */
        @Override
        public boolean isNull(int index) {
            return list.get(index) == null;
        }

        /**
         * The label passed on, such as "3 of index", serves only as the key text in exception
         * messages.
         */
        @Override
        public CommonReadableArray getCommonReadableArray(int index) throws CommonReadableException {
            Object obj = list.get(index);
            return checkAndCastObjectArray(index + " of index", obj);
        }

        @Override
        public CommonReadable getCommonReadable(int index) throws CommonReadableException {
            Object obj = list.get(index);
            return checkAndCastObject(index + " of index", obj);
        }

        @Override
        public int length() {
            return list.size();
        }

        @Override
        public String toString() {
            return list.toString();
        }

        /**
         * Conversion without a filter. Any exception from the filtered version is swallowed, and
         * null is returned instead of an array.
         */
        @Override
        public JSONArray toJSONArray() {
            JSONArray jsonArray = null;
            try {
                jsonArray = toJSONArray(null);
            } catch (Exception e) {
            }

            return jsonArray;
        }

        /**
         * Builds a new JSONArray from the elements whose index passes elementAcceptable, or from
         * every element when it is null. Long, Integer, Boolean, Double and String values are
         * copied, and nested Lists and Maps are converted recursively without the filter. Nulls
         * and values of any other class are skipped, so later elements shift down: [1, null, "a"]
         * becomes [1,"a"].
         */
        @Override
        public JSONArray toJSONArray(ElementAcceptable elementAcceptable) throws CommonReadableException {
            final JSONArray jsonArray = new JSONArray();

            Object obj;
            for (int i = 0; i < list.size(); ++i) {
                if (elementAcceptable == null || elementAcceptable.isAccept(i)) {
                    obj = list.get(i);

                    if (obj instanceof Long) {
                        jsonArray.put(obj);
                    } else if (obj instanceof Integer) {
                        jsonArray.put(obj);
                    } else if (obj instanceof Boolean) {
                        jsonArray.put(obj);
                    } else if (obj instanceof Double) {
                        jsonArray.put(obj);
                    } else if (obj instanceof String) {
                        jsonArray.put(obj);
                    } else if (obj instanceof List<?>) {
                        jsonArray.put(new MappedReadableObjectArray((List<?>) obj).toJSONArray());
                    } else if (obj instanceof Map<?, ?>) {
                        jsonArray.put(new MappedReadableObject((Map<String, ?>) obj).toJSONObject());
                    }
                }
            }

            return jsonArray;
        }

        /**
         * Walks the backing list with its own iterator and converts each element through
         * checkAndCastObject. A null or non-map element gives null instead of an exception.
         */
        @Override
        public Iterator<CommonReadable> iterator() {
            final Iterator<?> jsonIter = list.iterator();

            return new Iterator<CommonReadable>() {
                int index = 0;
                @Override
                public boolean hasNext() {
                    return jsonIter.hasNext();
                }

                @Override
                public CommonReadable next() {
                    CommonReadable obj = null;
                    try {
                        obj = checkAndCastObject(index + " of index", jsonIter.next());
                    } catch (CommonReadableException e) {
                    }

                    return obj;
                }

                // remove delegates to the list's iterator, so it works only when that list allows
                // removal. A list wrapped by createObjectArray(List) is an unmodifiable view and
                // throws UnsupportedOperationException.
                @Override
                public void remove() {
                    jsonIter.remove();
                }
            };
        }
    }

    /**
     * Reader over a Map looked up by String keys. Values are fetched with Map.get and checked with
     * exact class casts.
     */
    private static class MappedReadableObject implements CommonReadable {
        private final Map<String, ?> map;

        public MappedReadableObject(Map<?, ?> map) {
            // Unchecked cast: nothing checks that the keys really are strings.
            this.map = (Map<String, ?>) map;
        }

        /**
         * A key mapped to null counts the same as an absent key.
         */
        @Override
        public boolean has(String key) {
            return map.get(key) != null;
        }

        @Override
        public Object get(String key) throws DataNotFoundException {
            Object obj = map.get(key);
            if (obj == null) {
                throw new DataNotFoundException(key);
            }

            return obj;
        }

        @Override
        public Object opt(String key) {
            Object obj = map.get(key);
            if (obj == null) {
                return null;
            }

            return obj;
        }

        @Override
        public boolean getBoolean(String key) throws CommonReadableException {
            Object obj = map.get(key);

            return checkAndCastData(key, obj, Boolean.class);
        }

        @Override
        public boolean optBoolean(String key, boolean defaultValue) {
            Object obj = map.get(key);

            return checkAndCastData(key, obj, Boolean.class, defaultValue);
        }

        @Override
        public double getDouble(String key) throws CommonReadableException {
            Object obj = map.get(key);

            return checkAndCastData(key, obj, Double.class);
        }

        @Override
        public double optDouble(String key, double defaultValue) {
            Object obj = map.get(key);

            return checkAndCastData(key, obj, Double.class, defaultValue);
        }

        @Override
        public int getInt(String key) throws CommonReadableException {
            Object obj = map.get(key);

            return checkAndCastData(key, obj, Integer.class);
        }

        @Override
        public int optInt(String key, int defaultValue) {
            Object obj = map.get(key);

            return checkAndCastData(key, obj, Integer.class, defaultValue);
        }

        /**
         * Same widening as the array getLong: Integer and Long are accepted, and any other class
         * throws DataTypeNotMatchedException naming that class.
         */
        @Override
        public long getLong(String key) throws CommonReadableException {
            Object obj = map.get(key);

            final long returnLong;
            if (obj instanceof Integer) {
                returnLong = ((Integer) obj).longValue();
            } else if (obj instanceof Long) {
                returnLong = (Long) obj;
            } else if (obj == null) {
                throw new DataNotFoundException(key);
            } else {
                throw new DataTypeNotMatchedException(key + ", Class Type:" + obj.getClass());
            }
            return returnLong;
        }

        /**
         * Integer and Long values are widened as in getLong; anything else, or a missing key,
         * returns defaultValue.
         */
        @Override
        public long optLong(String key, long defaultValue) {
            Object obj = map.get(key);

            final long defaultLong;
            if (obj instanceof Integer) {
                defaultLong = ((Integer) obj).longValue();
            } else if (obj instanceof Long) {
                defaultLong = (Long) obj;
            } else {
                defaultLong = defaultValue;
            }

            return defaultLong;
        }

        @Override
        public String getString(String key) throws CommonReadableException {
            Object obj = map.get(key);
            return checkAndCastData(key, obj, String.class);
        }

        @Override
        public String optString(String key, String defaultValue) {
            Object obj = map.get(key);
            return checkAndCastData(key, obj, String.class, defaultValue);
        }

        @Override
        public CommonReadableArray getCommonReadableArray(String key) throws CommonReadableException {
            Object obj = map.get(key);
            return checkAndCastObjectArray(key, obj);
        }

        @Override
        public CommonReadable getCommonReadable(String key) throws CommonReadableException {
            Object obj = map.get(key);
            return checkAndCastObject(key, obj);
        }

        /**
         * Tags the backing kind, MapBased here and JsonBased in the JSON reader, for callers that
         * branch on the source.
         */
        @Override
        public ObjectType getObjectType() {
            return ObjectType.MapBased;
        }

        @Override
        public String toString() {
            return map.toString();
        }

        /**
         * Builds a new JSONObject from the map, so edits to the result do not reach this reader.
         * JSONReadableObject.toJSONObject instead hands out its backing object.
         */
        @Override
        public JSONObject toJSONObject() {
            return new JSONObject(map);
        }

        /**
         * Iterates the key set of the map passed in; for the unmodifiable view made by
         * createObject(Map), remove on this iterator throws.
         */
        @Override
        public Iterator<String> keys() {
            return map.keySet().iterator();
        }

        /**
         * Tests only for key absence, unlike has: a key present with a null value gives false here
         * and also false from has.
         */
        @Override
        public boolean isNull(String key) {
            return !map.containsKey(key);
        }

        /**
         * Element conversion and null handling follow CommonReadableIterator.
         */
        @Override
        public <T> Iterator<T> iterForArray(String key) throws CommonReadableException {
            return new CommonReadableIterator<>(key, this);
        }

        @Override
        public void parseCommonReadable(CommonReadable dependCommonObject) throws CommonReadableException {
        }

        /**
         * Returns null only when has(key) is false, meaning the key is absent or holds null. A
         * present value of the wrong type still throws from getCommonReadableArray.
         */
        @Override
        public CommonReadableArray optCommonReadableArray(String key) throws CommonReadableException {
            return (!has(key)) ? null : getCommonReadableArray(key);
        }

        @Override
        public CommonReadable optCommonReadable(String key) throws CommonReadableException {
            return (!has(key)) ? null : getCommonReadable(key);
        }
    }

    /**
     * Reader over an org.json JSONArray. Reads delegate to the library, and every JSONException,
     * whether for a missing index or a wrong type, is rethrown as DataNotFoundException with the
     * library message appended.
     */
    private static class JSONReadableObjectArray implements CommonReadableArray {
        private final JSONArray jsonArray;

        public JSONReadableObjectArray(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        @Override
        public Object get(int index) throws DataNotFoundException {
            try {
                return jsonArray.get(index);
            } catch (JSONException e) {
                throw new DataNotFoundException(index + ", " + e.getMessage());
            }
        }

        /**
         * The opt* methods forward to the library's opt methods, which return the default, or null
         * here, instead of throwing.
         */
        @Override
        public Object opt(int index) {
            return jsonArray.opt(index);
        }

        @Override
        public boolean getBoolean(int index) throws CommonReadableException {
            try {
                return jsonArray.getBoolean(index);
            } catch (JSONException e) {
                throw new DataNotFoundException(index + ", " + e.getMessage());
            }
        }

        @Override
        public boolean optBoolean(int index, boolean defaultValue) {
            return jsonArray.optBoolean(index, defaultValue);
        }

        @Override
        public double getDouble(int index) throws DataNotFoundException {
            try {
                return jsonArray.getDouble(index);
            } catch (JSONException e) {
                throw new DataNotFoundException(index + ", " + e.getMessage());
            }
        }

        @Override
        public double optDouble(int index, double default_value) {
            return jsonArray.optDouble(index, default_value);
        }

        @Override
        public int getInt(int index) throws DataNotFoundException {
            try {
                return jsonArray.getInt(index);
            } catch (JSONException e) {
                throw new DataNotFoundException(index + ", " + e.getMessage());
            }
        }

        @Override
        public int optInt(int index, int default_value) {
            return jsonArray.optInt(index, default_value);
        }

        @Override
        public long getLong(int index) throws DataNotFoundException {
            try {
                return jsonArray.getLong(index);
            } catch (JSONException e) {
                throw new DataNotFoundException(index + ", " + e.getMessage());
            }
        }

        @Override
        public long optLong(int index, long default_value) {
            return jsonArray.optLong(index, default_value);
        }

        @Override
        public String getString(int index) throws DataNotFoundException {
            try {
                return jsonArray.getString(index);
            } catch (JSONException e) {
                throw new DataNotFoundException(index + ", " + e.getMessage());
            }
        }

        @Override
        public String optString(int index, String default_value) {
            return jsonArray.optString(index, default_value);
        }

        @Override
        public boolean isNull(int index) {
            return jsonArray.isNull(index);
        }

        /**
         * A slot that is missing or is not a JSON array also reports DataNotFoundException, not
         * DataTypeNotMatchedException.
         */
        @Override
        public CommonReadableArray getCommonReadableArray(int index) throws DataNotFoundException {
            try {
                final JSONArray json = jsonArray.getJSONArray(index);
                return new JSONReadableObjectArray(json);
            } catch (JSONException e) {
                throw new DataNotFoundException(index + ", " + e.getMessage());
            }
        }

        @Override
        public CommonReadable getCommonReadable(int index) throws DataTypeNotMatchedException, DataNotFoundException {
            try {
                final JSONObject json = jsonArray.getJSONObject(index);
                return new JSONReadableObject(json);
            } catch (JSONException e) {
                throw new DataNotFoundException(index + ", " + e.getMessage());
            }
        }

        @Override
        public int length() {
            return jsonArray.length();
        }

        @Override
        public String toString() {
            return jsonArray.toString();
        }

        /**
         * Returns the backing array itself, so changes a caller makes to it are visible through
         * this reader.
         */
        @Override
        public JSONArray toJSONArray() {
            return jsonArray;
        }

        /**
         * Copies accepted elements into a new array. If reading any accepted element fails, the
         * whole backing array is returned instead, with the filter ignored.
         */
        @Override
        public JSONArray toJSONArray(ElementAcceptable elementAcceptable) throws CommonReadableException {
            final JSONArray jsonArr = new JSONArray();
            for (int i = 0; i < jsonArray.length(); ++i) {
                if (elementAcceptable == null || elementAcceptable.isAccept(i)) {
                    try {
                        jsonArr.put(jsonArray.get(i));
                    } catch (JSONException e) {
                        return jsonArray;
                    }
                }
            }

            return jsonArr;
        }

        /**
         * Iterates the elements as JSON object readers and throws ConcurrentModificationException
         * once the array's length differs from the length seen when the iterator was created.
         */
        @Override
        public Iterator<CommonReadable> iterator() {
            return new Iterator<CommonReadable>() {
                private int index = 0;
                private int expectedSize = jsonArray.length();

                @Override
                public boolean hasNext() {
                    // Besides the bounds check, hasNext reports false at the first slot whose get
                    // throws, so iteration can end before the last index.
                    if (expectedSize != jsonArray.length()) throw new ConcurrentModificationException();
                    if (index < jsonArray.length()) {
                        try {
                            if (jsonArray.get(index) != null) {
                                return true;
                            }
                        } catch (JSONException e) {
                        }
                    }

                    return false;
                }

                @Override
                public CommonReadable next() {
                    if (expectedSize != jsonArray.length()) throw new ConcurrentModificationException();

                    JSONObject jsonObj = null;

                    try {
                        // index++ is evaluated before getJSONObject runs, so a slot that is not an
                        // object is still used up and next returns null for it.
                        jsonObj = jsonArray.getJSONObject(index++);

                        return new JSONReadableObject(jsonObj);
                    } catch (JSONException e) {
                    }
                    return null;
                }

                @Override
                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }
    }

    /**
     * Reader over an org.json JSONObject, with the same delegation and exception mapping as
     * JSONReadableObjectArray.
     */
    private static class JSONReadableObject implements CommonReadable {
        private final JSONObject json;

        public JSONReadableObject(JSONObject json) {
            this.json = json;
        }

        /**
         * The library's has is true for a key holding JSON null, unlike the map reader's has.
         */
        @Override
        public boolean has(String key) {
            return json.has(key);
        }

        @Override
        public Object get(String key) throws DataNotFoundException {
            try {
                return json.get(key);
            } catch (JSONException e) {
                throw new DataNotFoundException(key + ", " + e.getMessage());
            }
        }

        @Override
        public Object opt(String key) {
            return json.opt(key);
        }

        /**
         * A missing key and a type mismatch both arrive here as DataNotFoundException; the
         * map-backed reader throws DataTypeNotMatchedException for a mismatch.
         */
        @Override
        public boolean getBoolean(String key) throws DataNotFoundException {
            try {
                return json.getBoolean(key);
            } catch (JSONException e) {
                throw new DataNotFoundException(key + ", " + e.getMessage());
            }
        }

        @Override
        public boolean optBoolean(String key, boolean default_value) {
            return json.optBoolean(key, default_value);
        }

        @Override
        public double getDouble(String key) throws DataNotFoundException {
            try {
                return json.getDouble(key);
            } catch (JSONException e) {
                throw new DataNotFoundException(key + ", " + e.getMessage());
            }
        }

        @Override
        public double optDouble(String key, double default_value) {
            return json.optDouble(key, default_value);
        }

        @Override
        public int getInt(String key) throws DataNotFoundException {
            try {
                return json.getInt(key);
            } catch (JSONException e) {
                throw new DataNotFoundException(key + ", " + e.getMessage());
            }
        }

        @Override
        public int optInt(String key, int default_value) {
            return json.optInt(key, default_value);
        }

        @Override
        public long getLong(String key) throws DataNotFoundException {
            try {
                return json.getLong(key);
            } catch (JSONException e) {
                throw new DataNotFoundException(key + ", " + e.getMessage());
            }
        }

        @Override
        public long optLong(String key, long default_value) {
            return json.optLong(key, default_value);
        }

        @Override
        public String getString(String key) throws DataNotFoundException {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                throw new DataNotFoundException(key + ", " + e.getMessage());
            }
        }

        @Override
        public String optString(String key, String default_value) {
            return json.optString(key, default_value);
        }

        /**
         * The library's isNull is true for an absent key as well as for an explicit JSON null.
         */
        @Override
        public boolean isNull(String key) {
            return json.isNull(key);
        }

        @Override
        public CommonReadableArray getCommonReadableArray(String key) throws DataNotFoundException {
            try {
                JSONArray jsonArr = json.getJSONArray(key);
                return new JSONReadableObjectArray(jsonArr);
            } catch (JSONException e) {
                throw new DataNotFoundException(key + ", " + e.getMessage());
            }
        }

        @Override
        public CommonReadable getCommonReadable(String key) throws DataNotFoundException {
            try {
                JSONObject jsonObj = json.getJSONObject(key);
                return new JSONReadableObject(jsonObj);
            } catch (JSONException e) {
                throw new DataNotFoundException(key + ", " + e.getMessage());
            }
        }

        @Override
        public ObjectType getObjectType() {
            return ObjectType.JsonBased;
        }

        @Override
        public String toString() {
            return json.toString();
        }

        /**
         * Hands out the backing JSONObject, so a caller that changes it also changes what this
         * reader returns.
         */
        @Override
        public JSONObject toJSONObject() {
            return json;
        }

        @Override
        public Iterator<String> keys() {
            return json.keys();
        }

        @Override
        public <T> Iterator<T> iterForArray(String key) throws CommonReadableException {
            return new CommonReadableIterator<>(key, this);
        }

        @Override
        public void parseCommonReadable(CommonReadable dependCommonObject) throws CommonReadableException {
        }

        /**
         * has is true for a key holding JSON null, so such a key goes on to getCommonReadableArray
         * and throws rather than returning null.
         */
        @Override
        public CommonReadableArray optCommonReadableArray(String key) throws CommonReadableException {
            return (!has(key)) ? null : getCommonReadableArray(key);
        }

        @Override
        public CommonReadable optCommonReadable(String key) throws CommonReadableException {
            return (!has(key)) ? null : getCommonReadable(key);
        }
    }

    /**
     * Thrown by the factory overloads when given a null source. It extends
     * CommonReadableException, so handlers for the base type catch it too.
     */
    public static class CreationFromNullObjectException extends CommonReadableException {
        private static final long serialVersionUID = 8248023062906936023L;
        public CreationFromNullObjectException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public CreationFromNullObjectException(String detailMessage) {
            super(detailMessage);
        }
    }
}
