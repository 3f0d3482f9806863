/*
 * Skip methods for each value type, shared by both InputRecord and OutputRecord.
 */
package com.quabevik.aqua.launcher.model.dao;

public interface SkippableRecord {
	void skipInt();
	void skipLong();
	void skipString();
	void skipBytes();
}
