/*
 * Persists a CellRect as four ints in the order cellX, cellY, spanX, spanY. skip, read and write
 * must keep the same order and count.
 */
package com.quabevik.aqua.launcher.model.dao.mapper.types;

import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.SkippableRecord;
import com.quabevik.aqua.launcher.model.dao.mapper.PropertyMapper;

public class CellRectMapper extends PropertyMapper<CellRect> {
	public CellRectMapper(String propertyName) {
		super(CellRect.class, propertyName);
	}

	@Override
	public void skip(SkippableRecord skippableMarshallRecord) {
		skippableMarshallRecord.skipInt();
		skippableMarshallRecord.skipInt();
		skippableMarshallRecord.skipInt();
		skippableMarshallRecord.skipInt();
	}

	@Override
	protected CellRect read(InputRecord unmarshallRecord) {
		// Values are matched by position only. A rect at cell (1,2) spanning 3x1 is stored as 1,
		// 2, 3, 1 and read back in that same sequence.
		int cellX = unmarshallRecord.readInt();
		int cellY = unmarshallRecord.readInt();
		int spanX = unmarshallRecord.readInt();
		int spanY = unmarshallRecord.readInt();
		return new CellRect(cellX, cellY, spanX, spanY);
	}

	@Override
	protected void write(OutputRecord marshallRecord, CellRect value) {
		marshallRecord.writeInt(value.getCellX());
		marshallRecord.writeInt(value.getCellY());
		marshallRecord.writeInt(value.getSpanX());
		marshallRecord.writeInt(value.getSpanY());
	}
}
