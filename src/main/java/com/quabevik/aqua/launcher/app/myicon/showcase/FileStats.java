/*
 * FileStats holds a file count and a total byte size, serialized with Simple XML under short
 * element names.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

// Serialized names are kept as stored by earlier builds.
@Root(name = "aa")
public class FileStats {
    /**
     * Zero until set, so a freshly built or empty record reads as no files and no bytes.
     */
    @Element(name = "a")
    private int fileCount = 0;

    @Element(name = "b")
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
