/*
 * Reads typed values from a record, with skipping inherited from SkippableRecord; BaseItemDao
 * hands each row's InputRecord to the mappers to fill an item.
 */
package com.quabevik.aqua.launcher.model.dao;

public interface InputRecord extends SkippableRecord {
	int readInt();
	long readLong();
	String readString();
	byte[] readBytes();
}
