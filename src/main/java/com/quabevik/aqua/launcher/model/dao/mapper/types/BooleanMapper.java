/*
 * Stores a boolean property as an int, 1 for true and 0 for false. The value is fetched from the
 * item through the base getter or, if that throws, through an "is"-prefixed method.
 */
package com.quabevik.aqua.launcher.model.dao.mapper.types;

import java.util.Locale;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.SkippableRecord;
import com.quabevik.aqua.launcher.model.dao.mapper.PropertyMapper;

public class BooleanMapper extends PropertyMapper<Boolean> {
	public BooleanMapper(String propertyName) {
		super(boolean.class, propertyName);
	}

	@Override
	protected Boolean getItemProperty(AbsItem item) {
		try {
			return super.getItemProperty(item);
		} catch (Exception e) {
			try {
				String propertyName = getPropertyName();
				// For example, property "locked" gives the method name isLocked. Locale.ROOT keeps
				// the capitalisation independent of the device locale.
				String mdName = "is" + propertyName.substring(0, 1).toUpperCase(Locale.ROOT) + propertyName.substring(1);
				return (Boolean) item.getClass().getMethod(mdName).invoke(item);
			} catch (Exception e1) {
				throw new RuntimeException(e1);
			}
		}
	}

	@Override
	public void skip(SkippableRecord skippableMarshallRecord) {
		skippableMarshallRecord.skipInt();
	}

	@Override
	protected Boolean read(InputRecord unmarshallRecord) {
		int boolInt = unmarshallRecord.readInt();
		// Any nonzero int reads as true, so a stored 2 or -1 also gives true.
		return boolInt != 0;
	}

	@Override
	protected void write(OutputRecord marshallRecord, Boolean value) {
		marshallRecord.writeInt(value ? 1 : 0);
	}
}
