/*
 * Stores a FolderType by its enum constant name, writing null for a null value.
 */
package com.quabevik.aqua.launcher.model.dao.mapper.types;

import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.apptype.FolderTypeContoller.FolderType;
import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.SkippableRecord;
import com.quabevik.aqua.launcher.model.dao.mapper.PropertyMapper;

public class FolderTypeMapper extends PropertyMapper<FolderType> {
	public FolderTypeMapper(String propertyName) {
		super(FolderType.class, propertyName);
	}

	@Override
	public void skip(SkippableRecord skippableMarshallRecord) {
		skippableMarshallRecord.skipString();
	}

	@Override
	protected FolderType read(InputRecord unmarshallRecord) {
		String folderType = unmarshallRecord.readString();
		// TextUtils.isEmpty treats both null and "" as empty, so either reads back as null. Any
		// other string must match a constant name, or valueOf throws IllegalArgumentException.
		return !TextUtils.isEmpty(folderType) ? FolderType.valueOf(folderType) : null;
	}

	@Override
	protected void write(OutputRecord marshallRecord, FolderType value) {
		marshallRecord.writeString(null == value ? null : value.name());
	}

}
