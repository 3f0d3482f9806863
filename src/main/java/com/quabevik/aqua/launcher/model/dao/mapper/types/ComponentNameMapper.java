/*
 * Converts ComponentName values to and from their short flattened string, both for a single
 * property and, through public static helpers, for whole collections and maps keyed by component.
 * The collection and map helpers apply the single-value conversion to each element or key and copy
 * map values unchanged.
 */
package com.quabevik.aqua.launcher.model.dao.mapper.types;

import android.content.ComponentName;

import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.SkippableRecord;
import com.quabevik.aqua.launcher.model.dao.mapper.PropertyMapper;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ComponentNameMapper extends PropertyMapper<ComponentName> {
	public ComponentNameMapper(String propertyName) {
		super(ComponentName.class, propertyName);
	}

	public static String marshall(ComponentName componentName) {
		// flattenToShortString drops the package prefix from a class inside that package. For
		// example, package p with class p.Main becomes "p/.Main".
		return componentName.flattenToShortString();
	}

	public static ComponentName unmarshall(String value) {
		// unflattenFromString expands the leading dot again, so "p/.Main" gives class p.Main.
		return ComponentName.unflattenFromString(value);
	}

	public static Collection<ComponentName> unmarshall(Collection<String> strComponentNames) {
		// Results go into a HashSet, so equal components collapse into one entry ("p/.Main" and
		// "p/p.Main" become one), and the input order is not kept.
		Set<ComponentName> componentNames = new HashSet<ComponentName>();
		for (String strComponentName : strComponentNames)
			componentNames.add(unmarshall(strComponentName));
		return componentNames;
	}

	public static Collection<String> marshall(Collection<ComponentName> componentNames) {
		Set<String> strComponentNames = new HashSet<String>();
		for (ComponentName cn : componentNames)
			strComponentNames.add(marshall(cn));
		return strComponentNames;
	}

	
	public static Map<String, String> marshall(Map<ComponentName, String> map) {
		
		Map<String, String> strMap = new HashMap<String, String>();
		
		Set<ComponentName> componentNames = map.keySet();
		
		for(ComponentName cn: componentNames){
			String cnStr = marshall(cn);
			strMap.put(cnStr,map.get(cn));
		}
		
		return strMap;
	}
	
	public static Map<ComponentName, String> unmarshall(Map<String, String> map) {
		
		// If two key strings decode to the same component, the one iterated later replaces the
		// earlier value.
		Map<ComponentName, String> cnMap = new HashMap<ComponentName, String>();
		
		Set<String> cnStrSet = map.keySet();
		
		for(String cnStr: cnStrSet){
			ComponentName cn = unmarshall(cnStr);
			cnMap.put(cn,map.get(cnStr));
		}
		
		return cnMap;
	}
	
	
	@Override
	public void skip(SkippableRecord skippableMarshallRecord) {
		skippableMarshallRecord.skipString();
	}

	@Override
	protected ComponentName read(InputRecord unmarshallRecord) {
		String value = unmarshallRecord.readString();
		return null == value ? null : unmarshall(value);
	}

	@Override
	protected void write(OutputRecord marshallRecord, ComponentName value) {
		marshallRecord.writeString(null == value ? null : marshall(value));
	}
}
