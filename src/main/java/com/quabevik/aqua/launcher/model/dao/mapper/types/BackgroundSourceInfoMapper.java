/*
 * Stores a BackgroundSourceInfo as three fields in fixed order: an int type, a source string and
 * an extra-info string. The public static helpers hold this layout, so it can be skipped, read or
 * written without a mapper instance, and the overriding instance methods only delegate to them.
 */
package com.quabevik.aqua.launcher.model.dao.mapper.types;

import com.quabevik.aqua.launcher.model.BackgroundSourceInfo;
import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.SkippableRecord;
import com.quabevik.aqua.launcher.model.dao.mapper.PropertyMapper;

public class BackgroundSourceInfoMapper extends PropertyMapper<BackgroundSourceInfo> {

	/**
	 * Must consume exactly the int and two strings that writeToRecord emits, in the same order.
	 */
	public static void skipFromRecord(SkippableRecord skippableMarshallRecord) {
		skippableMarshallRecord.skipInt();
		skippableMarshallRecord.skipString();
		skippableMarshallRecord.skipString();
	}

	public static BackgroundSourceInfo readFromRecord(
			InputRecord unmarshallRecord) {
		int type = unmarshallRecord.readInt();
		String sourceStr = unmarshallRecord.readString();
		String addSource = unmarshallRecord.readString();

		// An object is always built here. A null value, which is written as (0, null, null), reads
		// back as a BackgroundSourceInfo with type 0, not as null.
		return new BackgroundSourceInfo(type, sourceStr, addSource);
	}

	public static void writeToRecord(OutputRecord marshallRecord,
			BackgroundSourceInfo value) {

		int type = 0;
		String source = null;
		String addSource = null;

		if (value != null) {
			type = value.getType();
			source = value.getSource();
			addSource = value.getExtraInfo();
		}
		marshallRecord.writeInt(type);
		marshallRecord.writeString(source);
		marshallRecord.writeString(addSource);
	}

	public BackgroundSourceInfoMapper(String propertyName) {
		super(BackgroundSourceInfo.class, propertyName);
	}

	@Override
	public void skip(SkippableRecord skippableMarshallRecord) {
		skipFromRecord(skippableMarshallRecord);
	}

	@Override
	protected BackgroundSourceInfo read(
			InputRecord unmarshallRecord) {
		return readFromRecord(unmarshallRecord);
	}

	@Override
	protected void write(
			OutputRecord marshallRecord, BackgroundSourceInfo value) {
		writeToRecord(marshallRecord, value);
	}
}
