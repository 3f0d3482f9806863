/*
 * Collects the column names a mapper would visit by driving its skip calls through the inherited
 * counters instead of reading data.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import java.util.ArrayList;
import java.util.List;

class ColumnNameRecorder extends RecordIndexer {
    private List<String> columnNames = new ArrayList<String>();
    
    public List<String> getColumnNames() {
        return columnNames;
    }
    
    /**
     * Clears only the names. The inherited counters keep counting until resetIndices is called.
     */
    public void clearColumnNames() {
        columnNames.clear();
    }

    @Override
    public void skipInt() {
        columnNames.add(super.nextIntColumnName());
    }

    @Override
    public void skipLong() {
        // Longs share the int column sequence, so they add an int column name.
        skipInt();
    }

    @Override
    public void skipString() {
        columnNames.add(super.nextStringColumnName());
    }

    @Override
    public void skipBytes() {
        columnNames.add(super.nextBlobColumnName());
    }
    
}
