/*
 * Writes a record's fields into ContentValues. Each write puts its value under the next generated
 * column name of its kind, taken from the inherited counters.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ContentValues;

import com.quabevik.aqua.launcher.model.dao.OutputRecord;

class ContentValuesRecord extends RecordIndexer implements OutputRecord {

    private final ContentValues values;
    
    public ContentValuesRecord(ContentValues values) {
        this.values = values;
    }
    
    public ContentValues getContentValues() {
        return values;
    }
    
    @Override
    public void writeInt(int value) {
        values.put(nextIntColumnName(), value);
    }

    @Override
    public void writeLong(long value) {
        // Longs go into the int column sequence, so an int and then a long take int columns 0 and
        // 1.
        values.put(nextIntColumnName(), value);
    }

    @Override
    public void writeString(String value) {
        values.put(nextStringColumnName(), value);
    }
    
    @Override
    public void writeBytes(byte[] bytes) {
        values.put(nextBlobColumnName(), bytes);
    }
}
