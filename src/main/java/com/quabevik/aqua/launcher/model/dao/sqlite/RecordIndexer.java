/*
 * Keeps three separate counters, for int, string and blob columns, that hand out the next column
 * name of each kind. A record's fields therefore map to columns by type and position. The skip
 * methods advance a counter without touching data, and subclasses reuse the counters to read,
 * write or list columns.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import com.quabevik.aqua.launcher.model.dao.SkippableRecord;

class RecordIndexer implements SkippableRecord {

    private int intIndex;
    private int stringIndex;
    private int blobIndex;
    
    public RecordIndexer() {
        resetIndices();
    }
    
    /**
     * Call this before reusing an instance for another record, or the names continue from where
     * the last record ended.
     */
    public void resetIndices() {
        intIndex = 0;
        stringIndex = 0;
        blobIndex = 0;
    }
    
    public int nextIntIndex() {
        return intIndex++;
    }

    public int nextStringIndex() {
        return stringIndex++;
    }

    public int nextBlobIndex() {
        return blobIndex++;
    }
    
    /**
     * For example, after two int fields the next name is SQLiteItemDao.getIntColumnName(2).
     */
    public String nextIntColumnName() {
        return SQLiteItemDao.getIntColumnName(nextIntIndex());
    }

    public String nextStringColumnName() {
        return SQLiteItemDao.getStringColumnName(nextStringIndex());
    }

    public String nextBlobColumnName() {
        return SQLiteItemDao.getBlobColumnName(nextBlobIndex());
    }

    @Override
    public void skipInt() {
        nextIntIndex();
    }

    @Override
    public void skipLong() {
        nextIntIndex();
    }

    @Override
    public void skipString() {
        nextStringIndex();
    }

    @Override
    public void skipBytes() {
        nextBlobIndex();
    }
}
