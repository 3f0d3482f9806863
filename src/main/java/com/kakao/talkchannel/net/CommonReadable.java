package com.kakao.talkchannel.net;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A common interface for read using proper reader xml or json
 */
public interface CommonReadable extends CommonReadableParseable {
    /**
     * Kind of the underlying object
     */
    static enum ObjectType {
        /**
         * Json Based Object
         */
        JsonBased,
        /**
         * Map Based Object
         */
        MapBased,
        /**
         * Get json from stream
         */
        JsonStreamBased
    }

    /**
     * A common interface for read an array object using proper reader
     */
    public static interface CommonReadableArray extends Iterable<CommonReadable> {
        /**
         * Number of elements. Valid indexes for the accessors below run from 0 to length() - 1.
         */
        public int length();

        /**
         * The get* accessors are the strict form and declare CommonReadableException for an
         * element that cannot be read. The opt* forms below declare nothing and fall back to a
         * default instead.
         */
        CommonReadableArray getCommonReadableArray(int index) throws CommonReadableException;

        CommonReadable getCommonReadable(int index) throws CommonReadableException;

        int getInt(int index) throws CommonReadableException;

        long getLong(int index) throws CommonReadableException;

        double getDouble(int index) throws CommonReadableException;

        String getString(int index) throws CommonReadableException;

        boolean getBoolean(int index) throws CommonReadableException;

        Object get(int index) throws CommonReadableException;

        /**
         * Declares no exception, so it can test an index before a strict get is called.
         */
        boolean isNull(int index);

        /**
         * The lenient accessors take a caller-supplied default for an element that is absent or
         * cannot be read as the asked type.
         */
        public int optInt(int index, int defaultValue);

        public long optLong(int index, long defaultValue);

        public double optDouble(int index, double defaultValue);

        public String optString(int index, String defaultValue);

        public boolean optBoolean(int index, boolean defaultValue);

        /**
         * Unlike the typed opt forms, this takes no default value.
         */
        public Object opt(int index);

        /**
         * JSONArray 로 변환해준다.
         */
        public JSONArray toJSONArray();

        /**
         * JSONArray 로 변환해준다. ElementAcceptable 가 허락한 indx 에 대해서만 변환한다.
         */
        public JSONArray toJSONArray(ElementAcceptable accepable) throws CommonReadableException;
    }

    /**
     * json array 형태를 직접 다루는 경우 이 interface 를 이용해 particle 한(아는) 정보만 다루게 할수 있다.
     */
    public static interface ElementAcceptable {
        /**
         * Return true to keep the element at index when toJSONArray(ElementAcceptable) filters. A
         * CommonReadableException thrown here is declared by that toJSONArray as well.
         */
        public boolean isAccept(int index) throws CommonReadableException;
    }


    /**
     * This is the base type of every read failure in this interface. Catching it also catches
     * DataNotFoundException and DataTypeNotMatchedException.
     */
    public static class CommonReadableException extends Exception {
        private static final long serialVersionUID = 1L;
        public CommonReadableException(String msg) { super(msg); };
        public CommonReadableException(String msg, Throwable tr) { super(msg, tr); };
    }

    /**
     * Used when a key or index holds no data. The message carries the key name or the index.
     */
    public static class DataNotFoundException extends CommonReadableException {
        private static final long serialVersionUID = 1L;
        public DataNotFoundException(String name) {
            super("Can not find the data in CommonReadableObject. value name:" + name);
        };
        public DataNotFoundException(String name, Throwable tr) {
            super("Can not find the data in CommonReadableObject. value name:" + name, tr);
        };
        public DataNotFoundException(int index) {
            super("Can not find the data in CommonReadableObject. value index:" + index);
        };
    }

    /**
     * Used when data exists but has another type. The String constructors put the value itself
     * into the message, not its key.
     */
    public static class DataTypeNotMatchedException extends CommonReadableException {
        private static final long serialVersionUID = 1L;
        public DataTypeNotMatchedException(String value) {
            super("Data type is not matched in CommonReadableKObject. value is " + value);
        };
        public DataTypeNotMatchedException(String value, Throwable tr) {
            super("Data type is not matched in CommonReadableKObject. value is " + value, tr);
        };
        public DataTypeNotMatchedException(int index) {
            super("Data type is not matched in CommonReadableKObject. value index:" + index);
        };
    }

    /**
     * JSON Object
     * 
     * @return JSONObject
     */
    public JSONObject toJSONObject();

    /**
     * Get the type of the underlying object
     */
    public ObjectType getObjectType();

    /**
     * key 값들을 iterate 한다.
     */
    public Iterator<String> keys();

    /**
     * Get a property of this object.
     * 
     * @param key A key string.
     * @return A object which is the value.
     */
    public Object get(String key) throws CommonReadableException;

    /**
     * Opt get a property of this object.
     */
    public Object opt(String key);
    
    /**
     * Check if the value is null
     * @param key A key string.
     * @return true if the value for the key is null 
     */
    public boolean isNull(String key);

    /**
     * Get the int value associated with a key.
     * 
     * @param key A key string.
     * @return The numeric value.
     */
    public int getInt(String key) throws CommonReadableException;

    /**
     * Get the long value associated with a key.
     * 
     * @param key A key string.
     * @return The numeric value.
     */
    public long getLong(String key) throws CommonReadableException;

    /**
     * Get the double value associated with a key.
     * 
     * @param key A key string.
     * @return The numeric value.
     */
    public double getDouble(String key) throws CommonReadableException;

    /**
     * Get the string associated with a key.
     * 
     * @param key A key string.
     * @return A string which is the value.
     */
    public String getString(String key) throws CommonReadableException;

    /**
     * Get the boolean value associated with a key.
     * 
     * @param key A key string.
     * @return The truth.
     */
    public boolean getBoolean(String key) throws CommonReadableException;

    /**
     * Get the CommonReadableArray value associated with a key.
     * 
     * @param key A key string.
     * @return A CommonReadableArray which is the value.
     */
    public CommonReadableArray getCommonReadableArray(String key) throws CommonReadableException;

    /**
     * Get the CommonReadable value associated with a key.
     * 
     * @param key A key string.
     * @return A CommonReadable which is the value.
     */
    public CommonReadable getCommonReadable(String key) throws CommonReadableException;

    /**
     * Determine if the object contains a specific key.
     * 
     * @param key A key string.
     * @return true if the key exists.
     */
    public boolean has(String key);

    /**
     * Opt get the int value associated with a key.
     */
    public int optInt(String key, int defaultValue);

    /**
     * Opt get the long value associated with a key.
     */
    public long optLong(String key, long defaultValue);

    /**
     * Opt get the double value associated with a key.
     */
    public double optDouble(String key, double defaultValue);

    /**
     * Opt get the string associated with a key.
     */
    public String optString(String key, String defaultValue);

    /**
     * Opt get the boolean value associated with a key.
     */
    public boolean optBoolean(String key, boolean defaultValue);

    /**
     * Opt get the CommonReadable value associated with a key.
     */
    public CommonReadable optCommonReadable(String key) throws CommonReadableException;

    /**
     * Opt get the CommonReadableArray value associated with a key.
     */
    public CommonReadableArray optCommonReadableArray(String key) throws CommonReadableException;

    /**
     * iterate over the array for key
     */
    public <T> Iterator<T> iterForArray(String key) throws CommonReadableException;
}
