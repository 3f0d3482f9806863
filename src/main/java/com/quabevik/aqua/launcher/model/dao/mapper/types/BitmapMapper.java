/*
 * Turns a Bitmap property into PNG-encoded bytes and back, storing a null bitmap as a null byte
 * field.
 */
package com.quabevik.aqua.launcher.model.dao.mapper.types;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quabevik.aqua.launcher.model.dao.InputRecord;
import com.quabevik.aqua.launcher.model.dao.OutputRecord;
import com.quabevik.aqua.launcher.model.dao.SkippableRecord;
import com.quabevik.aqua.launcher.model.dao.mapper.PropertyMapper;

import java.io.ByteArrayOutputStream;

public class BitmapMapper extends PropertyMapper<Bitmap> {
	public BitmapMapper(String propertyName) {
		super(Bitmap.class, propertyName);
	}

	public static byte[] marshall(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 does not change the result. compress
		// writes the whole image into the in-memory stream before toByteArray returns its bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public static Bitmap unmarshall(byte[] value) {
		return BitmapFactory.decodeByteArray(value, 0, value.length);
	}

	@Override
	public void skip(SkippableRecord skippableMarshallRecord) {
		skippableMarshallRecord.skipBytes();
	}

	@Override
	protected Bitmap read(InputRecord unmarshallRecord) {
		byte[] value = unmarshallRecord.readBytes();
		// Null bytes short-circuit to null; otherwise BitmapFactory decodes the PNG that marshall
		// produced.
		return null == value ? null : unmarshall(value);
	}

	@Override
	protected void write(OutputRecord marshallRecord, Bitmap value) {
		marshallRecord.writeBytes(null == value ? null : marshall(value));
	}
}
