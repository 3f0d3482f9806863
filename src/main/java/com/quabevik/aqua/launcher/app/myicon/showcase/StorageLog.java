/*
 * Holds a file count and a total file size, both 0 by default, for Simple XML serialization;
 * toString gives "fileCount : n, wholeFileSize : m".
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class StorageLog {
	@Element
	private int fileCount = 0;
	@Element
	private long wholeFileSize = 0;
	
	public int getFileCount() {
		return this.fileCount;
	}
	
	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public long getWholeFileSize() {
		return this.wholeFileSize;
	}
	
	public void setWholeFileSize(long wholeFileSize) {
		this.wholeFileSize = wholeFileSize;
	}
	
	@Override
	public String toString() {
		return "fileCount : " +  fileCount + ", wholeFileSize : " + wholeFileSize;
	}
}
