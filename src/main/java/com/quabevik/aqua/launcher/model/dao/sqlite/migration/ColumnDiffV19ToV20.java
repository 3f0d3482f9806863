/*
 * Lists the column removals and renames that take the stored layout from version 19 to 20, keyed
 * by the integer each ColumnKey carries as its first argument. Only keys 3 and 9 appear.
 * getColumnDiffDatas fills the map on its first call, passes it to
 * ColumDiffListcomparator.sortColumnDiff and keeps it in a field, so later calls return that same
 * map. Each key-9 rename other than fakeData starts from a name the 18-to-19 table renamed into;
 * for example, originalIcon starts from I16, S9, S10, B3, S11 and I17.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite.migration;

import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnDiffV19ToV20 implements ColumnDiffData {
    /**
     * Null until the first getColumnDiffDatas call. After that it is reused rather than rebuilt.
     */
    private Map<Integer, List<ColumnDiffInfo>> columnDiffMap;

    @Override
    @SuppressWarnings("unchecked")
    public Map<Integer, List<ColumnDiffInfo>> getColumnDiffDatas() {
        if(columnDiffMap != null)
            return columnDiffMap;
        // The raw type is the source of the unchecked warning the method suppresses.
        columnDiffMap = new HashMap();
        Integer k0 = 9;
        // Same get-or-create pattern as every block below. Key 9 ends with eight entries, two of
        // them for fakeData, and key 3 with three.
        List<ColumnDiffInfo> l0 = columnDiffMap.get(k0);
        if(l0 == null)
            l0 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c0 = new ColumnDiffInfo();
        c0.key = new SQLiteItemDao.ColumnKey(9, "fakeData");
        c0.operation = Op.Remove;
        c0.oldColumnName = new String[] {"S8", "I14"};
        l0.add(c0);
        columnDiffMap.put(k0, l0);
        Integer k1 = 3;
        List<ColumnDiffInfo> l1 = columnDiffMap.get(k1);
        if(l1 == null)
            l1 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c1 = new ColumnDiffInfo();
        c1.key = new SQLiteItemDao.ColumnKey(3, "fakeData");
        c1.operation = Op.Change;
        // Key 3 fakeData goes from eleven names to nine. The new array is the old one without S2
        // and I12, and key 3 has no Remove entry in this step.
        c1.oldColumnName = new String[] {"S0", "B0", "B1", "S1", "I7", "I8", "I9", "S2", "I10", "I11", "I12"};
        c1.newColumnName = new String[] {"S0", "B0", "B1", "S1", "I7", "I8", "I9", "I10", "I11"};
        l1.add(c1);
        columnDiffMap.put(k1, l1);
        Integer k2 = 3;
        List<ColumnDiffInfo> l2 = columnDiffMap.get(k2);
        if(l2 == null)
            l2 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c2 = new ColumnDiffInfo();
        c2.key = new SQLiteItemDao.ColumnKey(3, "parentHomepackId");
        c2.operation = Op.Change;
        c2.oldColumnName = new String[] {"I13"};
        // The S2 and I12 names dropped from fakeData are refilled from above: parentHomepackId
        // moves from I13 to I12 here, and providerName from S3 to S2 below.
        c2.newColumnName = new String[] {"I12"};
        l2.add(c2);
        columnDiffMap.put(k2, l2);
        Integer k3 = 9;
        List<ColumnDiffInfo> l3 = columnDiffMap.get(k3);
        if(l3 == null)
            l3 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c3 = new ColumnDiffInfo();
        c3.key = new SQLiteItemDao.ColumnKey(9, "labelShown");
        c3.operation = Op.Change;
        c3.oldColumnName = new String[] {"I15"};
        c3.newColumnName = new String[] {"I14"};
        l3.add(c3);
        columnDiffMap.put(k3, l3);
        Integer k4 = 9;
        List<ColumnDiffInfo> l4 = columnDiffMap.get(k4);
        if(l4 == null)
            l4 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c4 = new ColumnDiffInfo();
        c4.key = new SQLiteItemDao.ColumnKey(9, "originalTitle");
        c4.operation = Op.Change;
        c4.oldColumnName = new String[] {"S13"};
        // Worked shift: S13 is above the removed S8, so it drops by one to S12.
        c4.newColumnName = new String[] {"S12"};
        l4.add(c4);
        columnDiffMap.put(k4, l4);
        Integer k5 = 3;
        List<ColumnDiffInfo> l5 = columnDiffMap.get(k5);
        if(l5 == null)
            l5 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c5 = new ColumnDiffInfo();
        c5.key = new SQLiteItemDao.ColumnKey(3, "providerName");
        c5.operation = Op.Change;
        c5.oldColumnName = new String[] {"S3"};
        c5.newColumnName = new String[] {"S2"};
        l5.add(c5);
        columnDiffMap.put(k5, l5);
        Integer k6 = 9;
        List<ColumnDiffInfo> l6 = columnDiffMap.get(k6);
        if(l6 == null)
            l6 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c6 = new ColumnDiffInfo();
        c6.key = new SQLiteItemDao.ColumnKey(9, "originalIntent");
        c6.operation = Op.Change;
        c6.oldColumnName = new String[] {"S12"};
        c6.newColumnName = new String[] {"S11"};
        l6.add(c6);
        columnDiffMap.put(k6, l6);
        Integer k7 = 9;
        List<ColumnDiffInfo> l7 = columnDiffMap.get(k7);
        if(l7 == null)
            l7 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c7 = new ColumnDiffInfo();
        c7.key = new SQLiteItemDao.ColumnKey(9, "fakeData");
        c7.operation = Op.Change;
        c7.oldColumnName = new String[] {"S6", "B1", "B2", "S7", "I9", "I10", "I11", "S8", "I12", "I13", "I14"};
        // This second fakeData entry for key 9 follows the Remove above. Its new array is the old
        // one without S8 and I14, the same two names that Remove lists.
        c7.newColumnName = new String[] {"S6", "B1", "B2", "S7", "I9", "I10", "I11", "I12", "I13"};
        l7.add(c7);
        columnDiffMap.put(k7, l7);
        Integer k8 = 9;
        List<ColumnDiffInfo> l8 = columnDiffMap.get(k8);
        if(l8 == null)
            l8 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c8 = new ColumnDiffInfo();
        c8.key = new SQLiteItemDao.ColumnKey(9, "parentHomepackId");
        c8.operation = Op.Change;
        c8.oldColumnName = new String[] {"I18"};
        c8.newColumnName = new String[] {"I17"};
        l8.add(c8);
        columnDiffMap.put(k8, l8);
        Integer k9 = 9;
        List<ColumnDiffInfo> l9 = columnDiffMap.get(k9);
        if(l9 == null)
            l9 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c9 = new ColumnDiffInfo();
        c9.key = new SQLiteItemDao.ColumnKey(9, "scaleMode");
        c9.operation = Op.Change;
        c9.oldColumnName = new String[] {"S14"};
        c9.newColumnName = new String[] {"S13"};
        l9.add(c9);
        columnDiffMap.put(k9, l9);
        Integer k10 = 9;
        List<ColumnDiffInfo> l10 = columnDiffMap.get(k10);
        if(l10 == null)
            l10 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c10 = new ColumnDiffInfo();
        c10.key = new SQLiteItemDao.ColumnKey(9, "originalIcon");
        c10.operation = Op.Change;
        c10.oldColumnName = new String[] {"I16", "S9", "S10", "B3", "S11", "I17"};
        // Read index by index: I16 to I15, S9 to S8, S10 to S9, S11 to S10 and I17 to I16. B3 is
        // unchanged because no B column is dropped from key 9.
        c10.newColumnName = new String[] {"I15", "S8", "S9", "B3", "S10", "I16"};
        l10.add(c10);
        columnDiffMap.put(k10, l10);
        // Called only after all eleven entries are in, on the same map that is cached and
        // returned.
        ColumDiffListcomparator.sortColumnDiff(columnDiffMap);
        return columnDiffMap;
    }

    @Override
    public int getFromVersion() {
        return 19;
    }

    @Override
    public int getToVersion() {
        return 20;
    }
}
