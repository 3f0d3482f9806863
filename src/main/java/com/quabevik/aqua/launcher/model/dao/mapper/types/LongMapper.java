/*
 * Stores a long property as one long field, with skip, read and write each handling exactly that
 * field.
 */
package com.quabevik.aqua.launcher.model.dao.mapper.types;

import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.SkippableRecord;
import com.quabevik.aqua.launcher.model.dao.mapper.PropertyMapper;

public class LongMapper extends PropertyMapper<Long> {
	public LongMapper(String propertyName) {
		super(long.class, propertyName);
	}

	@Override
	public void skip(SkippableRecord skippableMarshallRecord) {
		skippableMarshallRecord.skipLong();
	}

	@Override
	protected Long read(InputRecord unmarshallRecord) {
		// The long read here is autoboxed, so read never returns null.
		return unmarshallRecord.readLong();
	}

	@Override
	protected void write(OutputRecord marshallRecord, Long value) {
		marshallRecord.writeLong(value);
	}
}
