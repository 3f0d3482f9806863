/*
 * Holds the ordered property mappers for one item class together with its discriminator, and runs
 * them in turn against a record. Properties are visited in the order they were added. Each one is
 * read or written, or skipped when it is not requested, so every property still passes over its
 * place in the record.
 */
package com.quabevik.aqua.launcher.model.dao.mapper;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ItemMapper {

	private final Class<?> itemClazz;
	private final int discriminator;
	
	/**
	 * The order here is the record order, and AllItemMappers adds the mappers sorted by field
	 * name.
	 */
	private List<PropertyMapper<?>> propertyMappers = new ArrayList<PropertyMapper<?>>();
	
	public ItemMapper(Class<?> itemClazz, int discriminator) {
		this.itemClazz = itemClazz;
		this.discriminator = discriminator;
	}
	
	public Class<?> getItemClass() {
		return itemClazz;
	}
	
	public int getDiscriminator() {
		return discriminator;
	}
	
	public ItemMapper addPropertyMapper(PropertyMapper<?> propertyMapper) {
		propertyMappers.add(propertyMapper);
		return this;
	}
	
	public Iterable<PropertyMapper<?>> getProperyMappers() {
		return propertyMappers;
	}

	// no names given: every property is read; otherwise the others are skipped
	public void read(AbsItem item, InputRecord record, String ... skipFieldNames) {
		// A null set stands for no filter. A listed name that matches no property has no effect.
		Set<String> skipFieldNamesSet = (skipFieldNames.length == 0) ? null : new HashSet<String>(Arrays.asList(skipFieldNames));
		for( PropertyMapper<?> mapper: propertyMappers ) {
			if( skipFieldNamesSet == null || skipFieldNamesSet.contains(mapper.getPropertyName()) )
				mapper.read(item, record);
			else
				mapper.skip(record);
		}
	}

	// no names given: every property is written; otherwise the others are skipped
	public void write(AbsItem item, OutputRecord record, String ... skipFieldNames) {
		Set<String> skipFieldNamesSet = (skipFieldNames.length == 0) ? null : new HashSet<String>(Arrays.asList(skipFieldNames));
		for( PropertyMapper<?> mapper: propertyMappers ) {
			if( skipFieldNamesSet == null || skipFieldNamesSet.contains(mapper.getPropertyName()) )
				mapper.write(item, record);
			else
				mapper.skip(record);
		}
	}
}
