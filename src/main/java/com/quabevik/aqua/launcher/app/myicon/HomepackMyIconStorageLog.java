/*
 * Simple XML record that the icon trimmer stores as its hidden log of entry count and total bytes.
 * A fresh instance has both at 0, which makes any non-empty directory look changed.
 */
package com.quabevik.aqua.launcher.app.myicon;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class HomepackMyIconStorageLog {

    @Element
    private int fileCount = 0;

    @Element
    private long wholeFileSize = 0;

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public long getWholeFileSize() {
        return wholeFileSize;
    }

    public void setWholeFileSize(long wholeFileSize) {
        this.wholeFileSize = wholeFileSize;
    }

    @Override
    public String toString() {
        return "fileCount : " + fileCount + ", wholeFileSize : " + wholeFileSize;
    }
}
