/*
 * Defines the shape of one schema step: each implementation gives a from and to version and a map
 * from an integer key to a list of ColumnDiffInfo entries, each with a ColumnKey, an Op and old
 * and new name arrays. The nested comparator gives each entry a score from its operation, and
 * sortColumnDiff uses it to reorder every list in place: removals first, then changes, then
 * additions.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite.migration;

import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteItemDao;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public interface ColumnDiffData {
    static enum Op {
        Remove,
        New,
        Change
    }
    public static interface MigrateFunction {
        public String migrate(String oldValue);
    }
    public static class ColumnDiffInfo {
        public SQLiteItemDao.ColumnKey key;
        public Op operation;
        public String[] newColumnName;
        public String[] oldColumnName;
        public String[] newColumnDefaultValues;
        public String[] newValueRefValueColumnNames;
        public Map<String, MigrateFunction> migrateFuncs;
    }

    public Map<Integer, List<ColumnDiffInfo>> getColumnDiffDatas();
    public int getToVersion();
    public int getFromVersion();

    static class ColumDiffListcomparator implements Comparator<ColumnDiffInfo> {
        // X-------------------XX-------------------XX--------------------------X
        // 0                   100                 200                        infinite
        //   remove operations      change operations       new

        private ColumDiffListcomparator() {}

        @Override
        public int compare(ColumnDiffInfo lhs, ColumnDiffInfo rhs) {
            // Subtraction cannot overflow, because every score lies between 0 and 201.
            return getCompareScore(lhs) - getCompareScore(rhs);
        }

        private int getCompareScore(ColumnDiffInfo columnDiffInfo) {
            int score = 0;
            switch (columnDiffInfo.operation) {
                case New:
                    score = 200;
                    if(columnDiffInfo.newValueRefValueColumnNames != null) { // refers to other columns, so it goes after the other "new" operations
                        score++;
                    }
                    break;
                case Remove:
                    score = 1;
                    break;
                case Change:
                    // A Change scores 101, 102 or 103 by the sign of the name-count difference.
                    // For example, 4 old names and 9 new gives a diff of 5, clamped to 1, so 103.
                    // Equal counts give 102, so same-size changes sort ahead of growing ones.
                    int diff = columnDiffInfo.newColumnName.length - columnDiffInfo.oldColumnName.length;
                    if(diff > 0) {
                        diff = 1;
                    } else if(diff < 0) {
                        diff = -1;
                    } else {
                        diff = 0;
                    }
                    score = 100 + diff + 2;
                    break;
                default:
                    break;
            }
            return score;
        }

        public static void sortColumnDiff(Map<Integer, List<ColumnDiffInfo>> columnDiffMap) {
            for(Map.Entry<Integer, List<ColumnDiffInfo>> entry : columnDiffMap.entrySet()) {
                // Collections.sort is stable, so entries with equal scores keep the order in which
                // the list was built; each list is sorted in place and must be mutable.
                Collections.sort(entry.getValue(), new ColumDiffListcomparator());
            }
        }
    }
}
