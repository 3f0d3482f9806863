/*
 * Base for mappers that move one named property between an item and a record. Subclasses supply
 * the record encoding through read, write and skip. The final read and write reach the item
 * through its public getter and setter, which are found by reflection.
 */
package com.quabevik.aqua.launcher.model.dao.mapper;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.SkippableRecord;

import java.lang.reflect.Method;
import java.util.Locale;

public abstract class PropertyMapper<V> {

	private final Class<?> valueType;
	private final String propertyName;
	
	private final String getterMethodName;
	private final String setterMethodName;
	
	public PropertyMapper(Class<?> valueType, String propertyName) {
		this.valueType = valueType;
		this.propertyName = propertyName;
		// Only the first letter is upper-cased, so "title" gives getTitle and setTitle, and
		// booleans also use the get prefix. An empty name throws here.
		String methodName = propertyName.substring(0, 1).toUpperCase(Locale.ENGLISH) + propertyName.substring(1);
		this.getterMethodName = "get" + methodName;
		this.setterMethodName = "set" + methodName;
	}
	
	public String getPropertyName() {
		return propertyName;
	}
	
	@SuppressWarnings("unchecked")
	protected V getItemProperty(AbsItem item) {
		try {
			Method method = item.getClass().getMethod(getterMethodName);
			return (V)method.invoke(item);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	protected void setItemProperty(AbsItem item, V value) {
		try {
			// The setter must take exactly valueType. Missing methods, other reflection failures
			// and exceptions thrown inside the methods all surface as RuntimeException.
			Method method = item.getClass().getMethod(setterMethodName, valueType);
			method.invoke(item, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public final void read(AbsItem item, InputRecord record) {
		V value = read(record);
		setItemProperty(item, value);
	}
	
	public final void write(AbsItem item, OutputRecord record) {
		V value = getItemProperty(item);
		write(record, value);
	}
	
	protected abstract V read(InputRecord record);
	protected abstract void write(OutputRecord record, V data);
	public abstract void skip(SkippableRecord record);
}
