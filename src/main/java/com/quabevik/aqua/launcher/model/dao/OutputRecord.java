/*
 * Writes typed values into a record; BaseItemDao gets one from newOutputRecord and the mappers
 * fill it before insert or update.
 */
package com.quabevik.aqua.launcher.model.dao;

public interface OutputRecord extends SkippableRecord {
	void writeInt(int value);
	void writeLong(long value);
	void writeString(String value);
	void writeBytes(byte[] value);
}
