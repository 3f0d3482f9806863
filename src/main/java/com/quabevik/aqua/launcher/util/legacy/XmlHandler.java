/*
 * Converts a set of objects of one class to XML and back by reflecting on getter/setter pairs.
 * Construction builds one instance through the factory to learn the class and records each
 * declared field having a public no-argument getter and a setter taking the getter's return type.
 * serialize writes every recorded property through those getters; deserialize creates a fresh
 * factory instance per OBJECT element and fills it through the setters. Values convert through
 * per-type mappers covering int, boolean, String and Bitmap.
 */
package com.quabevik.aqua.launcher.util.legacy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlHandler<V> {
	private static final String ATTRIBUTE_TYPE = "type";
	private static final String ATTRIBUTE_NAME = "name";
	private static final String ATTRIBUTE_CLASS = "class";
	private static final String ELEMENT_OBJECT = "OBJECT";
	private static final String ELEMENT_PROPERTY = "PROPERTY";
	private static final String ELEMENT_ROOT = "COLLECTION";
	
	private static final String ENCODING = "UTF-8";
	private static final String NAMESPACE = "";
	
	private static final String DEFAULT_GETTER_PREFIX = "get";
	private static final String DEFAULT_SETTER_PREFIX = "set";
	
	/**
	 * Called once during construction and once per OBJECT element read; it should return the class
	 * seen at construction, since the stored setters are invoked on what it returns.
	 */
	public static interface OnFactory<V> {
		V newInstance();
	}
	
	private OnFactory<V> factory;
	
	private String className;
	private Map<String, Field> fieldMap;
	private Map<String, Method> getterMethods;
	private Map<String, Method> setterMethods;
	/**
	 * Keyed by Class.getName() of the field type, so primitives appear as "int" and "boolean" and
	 * objects by fully qualified name.
	 */
	private Map<String, FieldMapper> fieldTypeMappers;
	
	private String getterPrefix;
	private String setterPrefix;
	
	/**
	 * set writes one property's value as the current element's content; get turns that element's
	 * text back into a value the setter accepts.
	 */
	private static interface FieldMapper {
		void set(XmlSerializer xmlSerializer, Object fieldValue) throws Exception;
		Object get(String value) throws Exception;
	}

	private static class IntegerFieldMapper implements FieldMapper {
		public void set(XmlSerializer xmlSerializer, Object fieldValue) throws Exception {
			xmlSerializer.text(String.valueOf(fieldValue));
		}
		public Object get(String value) throws Exception {
			return Integer.valueOf(value);
		}
	}
	
	private static class BooleanFieldMapper implements FieldMapper {
		public void set(XmlSerializer xmlSerializer, Object fieldValue) throws Exception {
			xmlSerializer.text(String.valueOf(fieldValue));
		}
		public Object get(String value) throws Exception {
			return Boolean.valueOf(value);
		}
	}
	
	private static class StringFieldMapper implements FieldMapper {
		public void set(XmlSerializer xmlSerializer, Object fieldValue) throws Exception {
			// A null String writes no text, so reading calls no setter and the new instance keeps
			// its factory default.
			if (fieldValue != null)
				xmlSerializer.text((String)fieldValue);
		}
		public Object get(String value) throws Exception {
			return value;
		}
	}
	
	private static class BitmapFieldMapper implements FieldMapper {
		public void set(XmlSerializer xmlSerializer, Object fieldValue) throws Exception {
			if (fieldValue == null)
				return;
			Bitmap bitmap = (Bitmap)fieldValue; 
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Stored as PNG, Base64-encoded without line breaks inside a CDATA section; get
			// reverses both steps.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			
			xmlSerializer.cdsect(Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
		}
		public Object get(String value) throws Exception {
			byte[] decodedString = Base64.decode(value, Base64.NO_WRAP);
			return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		}
	}
	
	public XmlHandler(OnFactory<V> factory) {
		this.factory = factory;
		getterPrefix = DEFAULT_GETTER_PREFIX;
		setterPrefix = DEFAULT_SETTER_PREFIX;
		
		initialize();
	}
	
	public XmlHandler(OnFactory<V> factory, String getterPrefix, String setterPrefix) {
		this.factory = factory;
		this.getterPrefix = getterPrefix;
		this.setterPrefix = setterPrefix;
		
		initialize();
	}
	
	/**
	 * For field "count" with default prefixes this looks up getCount() and setCount(x), x being
	 * getCount's return type; a missing accessor throws NoSuchMethodException and the field is
	 * skipped. Only fields declared by the class itself are examined, not inherited ones.
	 */
	private void initialize() {
		V object = factory.newInstance();
		
		Class<?> clazz = object.getClass();
		className = clazz.getName();
		
		fieldTypeMappers = new HashMap<String, FieldMapper>();
		fieldTypeMappers.put(java.lang.Integer.TYPE.getName(), new IntegerFieldMapper());
		fieldTypeMappers.put(java.lang.Boolean.TYPE.getName(), new BooleanFieldMapper());
		fieldTypeMappers.put(String.class.getName(), new StringFieldMapper());
		fieldTypeMappers.put(Bitmap.class.getName(), new BitmapFieldMapper());
			
		fieldMap = new HashMap<String, Field>();
		getterMethods = new HashMap<String, Method>();
		setterMethods = new HashMap<String, Method>();
		Field[] fields = clazz.getDeclaredFields();
		int length = fields.length;
		for (int index = 0; index < length; index++) {
			try {
				String fieldName = fields[index].getName();
				String getterMethodName = getterPrefix + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
				String setterMethodName = setterPrefix + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
				Method tempGetterMethod = clazz.getMethod(getterMethodName);
				Method tempSetterMethod = clazz.getMethod(setterMethodName, tempGetterMethod.getReturnType());
				if (tempGetterMethod != null && tempSetterMethod != null) {
					fieldMap.put(fieldName, fields[index]);
					getterMethods.put(fieldName, tempGetterMethod);
					setterMethods.put(fieldName, tempSetterMethod);
				}
			} catch (NoSuchMethodException e) {
				continue;
			}
		}
	}
	
	/**
	 * Returns false when serialization fails; the written output is then unfinished.
	 */
	public boolean serialize(Writer writer, Set<V> contents) {
		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(writer);
			
			xmlSerializer.startDocument(ENCODING, true);
			xmlSerializer.startTag(NAMESPACE, ELEMENT_ROOT);
			// Property order per object follows the HashMap's iteration order, not declaration
			// order; deserialize matches by name, so order does not matter.
			Set<String> keySet = fieldMap.keySet();
			
			Iterator<V> iterator = contents.iterator();
			while (iterator.hasNext()) {
				V object = iterator.next();
				
				xmlSerializer.startTag(NAMESPACE, ELEMENT_OBJECT);
				// deserialize does not read this attribute; it always builds instances through the
				// factory.
				xmlSerializer.attribute(NAMESPACE, ATTRIBUTE_CLASS, className);
				
				Field field;
				String fieldName;
				String fieldClass;
				Object fieldValue;
				
				Iterator<String> itks = keySet.iterator();
				while (itks.hasNext()) {
					String _key = itks.next();
					field = fieldMap.get(_key);
					fieldName = field.getName();
					fieldClass = field.getType().getName();
					fieldValue = getterMethods.get(_key).invoke(object);
					
					xmlSerializer.startTag(NAMESPACE, ELEMENT_PROPERTY);
					xmlSerializer.attribute(NAMESPACE, ATTRIBUTE_NAME, fieldName);
					xmlSerializer.attribute(NAMESPACE, ATTRIBUTE_TYPE, fieldClass);

					// A type with no mapper, e.g. long or java.lang.Integer, throws here and
					// serialize returns false.
					if (fieldTypeMappers.containsKey(fieldClass)) {
						fieldTypeMappers.get(fieldClass).set(xmlSerializer, fieldValue);
					} else {
						throw new RuntimeException();
					}
					
					xmlSerializer.endTag(NAMESPACE, ELEMENT_PROPERTY);
				}
				
				xmlSerializer.endTag(NAMESPACE, ELEMENT_OBJECT);
			}
			
			xmlSerializer.endTag(NAMESPACE, ELEMENT_ROOT);
			xmlSerializer.endDocument();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns a new set filled from the XML. On any error the stack trace is printed and the
	 * objects completed before it are returned. Objects equal by V's equals and hashCode collapse
	 * into one entry.
	 */
	public Set<V> deserialize(Reader reader) {
		Set<V> contents = new HashSet<V>();
		
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserFactory.newPullParser();
			parser.setInput(reader);
			
			int eventType = parser.getEventType();
			
			V object = null;
			String fieldType = null;
			String fieldName = null;
			String fieldValue;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
			    switch (eventType) {
			    case XmlPullParser.START_DOCUMENT:
			        break;
			    case XmlPullParser.START_TAG:
			        {
			        	String name = parser.getName();
			        	if (name.equals(ELEMENT_OBJECT)) {
			        		object = factory.newInstance();
			        	} else if (name.equals(ELEMENT_PROPERTY)) {
			        		int attributesCount = parser.getAttributeCount();
			        		for (int i = 0; i < attributesCount; i++) {
			        			String attributeName = parser.getAttributeName(i);
			        			String attributeValue = parser.getAttributeValue(i);
			        			if (attributeName.equals(ATTRIBUTE_TYPE)) {
			        				fieldType = attributeValue;
			        			} else if (attributeName.equals(ATTRIBUTE_NAME)) {
			        				fieldName = attributeValue;
			        			}
			        		}
			        	}
			        }
			        break;
			    // next() reports CDATA as TEXT, which is how Bitmap values arrive. Text outside a
			    // PROPERTY of an open OBJECT, including whitespace between tags, throws and ends
			    // parsing.
			    case XmlPullParser.TEXT:
			        if (object != null && fieldType != null && fieldName != null) {
			        	fieldValue = parser.getText();
			        	// Both lookups must match this class, else one returns null and parsing
			        	// stops. Example: <PROPERTY name="count" type="int">5</PROPERTY> maps to
			        	// Integer 5, which invoke unboxes for setCount(int).
			        	Object tempFieldValue = fieldTypeMappers.get(fieldType).get(fieldValue);
			        	setterMethods.get(fieldName).invoke(object, tempFieldValue);
			        } else {
			        	throw new RuntimeException();
			        }
			        break;
			    case XmlPullParser.END_TAG:
			    	String name = parser.getName();
			    	// Clearing object after adding it makes stray text before the next OBJECT
			    	// throw instead of altering a stored instance.
			    	if (name.equals(ELEMENT_OBJECT)) {
			    		if (object != null)
			    			contents.add(object);
			    		object = null;
			    		
			    	} else if (name.equals(ELEMENT_PROPERTY)) {
			    		// Clearing both means text after this PROPERTY closes is rejected rather
			    		// than reapplied to the same field.
			    		fieldType = null;
			    		fieldName = null;
			    	}
			        break;
			    }
			    eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return contents;
	}
}
