/*
 * Stores an int property as a single int field, with skip, read and write each touching exactly
 * that one field.
 */
package com.quabevik.aqua.launcher.model.dao.mapper.types;

import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.SkippableRecord;
import com.quabevik.aqua.launcher.model.dao.mapper.PropertyMapper;

public class IntMapper extends PropertyMapper<Integer> {
	public IntMapper(String propertyName) {
		super(int.class, propertyName);
	}

	@Override
	public void skip(SkippableRecord skippableMarshallRecord) {
		skippableMarshallRecord.skipInt();
	}

	@Override
	protected Integer read(InputRecord unmarshallRecord) {
		// The int read here is autoboxed to Integer, so read never returns null.
		return unmarshallRecord.readInt();
	}

	@Override
	protected void write(OutputRecord marshallRecord, Integer value) {
		marshallRecord.writeInt(value);
	}
}
