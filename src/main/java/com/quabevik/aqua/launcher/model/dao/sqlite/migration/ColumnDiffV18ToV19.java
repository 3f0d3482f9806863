/*
 * Describes one schema step, from version 18 to 19, as column removals and renames grouped under
 * an integer key that each entry's ColumnKey repeats as its first argument. getColumnDiffDatas
 * builds the table on its first call, passes it to ColumDiffListcomparator.sortColumnDiff and
 * keeps it in a field, so later calls return that same map. A Remove entry lists only old column
 * names, while a Change entry pairs old names with new ones. Within each key, the renames move
 * numbered columns down to close the gaps that the removals leave.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite.migration;

import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnDiffV18ToV19 implements ColumnDiffData {
    /**
     * Null until the first getColumnDiffDatas call fills it. Every later call returns this same
     * map instead of rebuilding it.
     */
    private Map<Integer, List<ColumnDiffInfo>> columnDiffMap;

    @Override
    @SuppressWarnings("unchecked")
    public Map<Integer, List<ColumnDiffInfo>> getColumnDiffDatas() {
        // Callers share one mutable map, so a change one caller makes to it is seen by every later
        // call.
        if(columnDiffMap != null)
            return columnDiffMap;
        // The raw HashMap is what triggers the unchecked warning the method suppresses. Its keys
        // are the integer first argument of each ColumnKey.
        columnDiffMap = new HashMap();
        Integer k0 = 7;
        // Every block uses the same get-or-create pattern, so entries that share a key collect in
        // one list in insertion order. Over the method, key 7 gets six entries, key 9 seven, key 8
        // five and key 6 one.
        List<ColumnDiffInfo> l0 = columnDiffMap.get(k0);
        if(l0 == null)
            l0 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c0 = new ColumnDiffInfo();
        c0.key = new SQLiteItemDao.ColumnKey(7, "fakeData");
        c0.operation = Op.Remove;
        c0.oldColumnName = new String[] {"S3", "B1", "B2", "S4", "I8", "I9", "I10", "S5", "I11", "I12", "I13"};
        l0.add(c0);
        // The put matters only when the list was just created. For an existing key it stores the
        // same list again.
        columnDiffMap.put(k0, l0);
        Integer k1 = 6;
        List<ColumnDiffInfo> l1 = columnDiffMap.get(k1);
        if(l1 == null)
            l1 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c1 = new ColumnDiffInfo();
        c1.key = new SQLiteItemDao.ColumnKey(6, "iconpackPackageInfo");
        c1.operation = Op.Remove;
        // Key 6 only loses columns in this step, and no renames follow for it.
        c1.oldColumnName = new String[] {"S0", "I2"};
        l1.add(c1);
        columnDiffMap.put(k1, l1);
        Integer k2 = 7;
        List<ColumnDiffInfo> l2 = columnDiffMap.get(k2);
        if(l2 == null)
            l2 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c2 = new ColumnDiffInfo();
        c2.key = new SQLiteItemDao.ColumnKey(7, "parentHomepackId");
        c2.operation = Op.Remove;
        c2.oldColumnName = new String[] {"I16"};
        l2.add(c2);
        columnDiffMap.put(k2, l2);
        Integer k3 = 7;
        List<ColumnDiffInfo> l3 = columnDiffMap.get(k3);
        if(l3 == null)
            l3 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c3 = new ColumnDiffInfo();
        c3.key = new SQLiteItemDao.ColumnKey(7, "scaleMode");
        c3.operation = Op.Change;
        // Worked shift: with S3 through S9 removed from key 7, S10 moves down seven places to S3,
        // and title's S11 below lands on S4.
        c3.oldColumnName = new String[] {"S10"};
        c3.newColumnName = new String[] {"S3"};
        l3.add(c3);
        columnDiffMap.put(k3, l3);
        Integer k4 = 9;
        List<ColumnDiffInfo> l4 = columnDiffMap.get(k4);
        if(l4 == null)
            l4 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c4 = new ColumnDiffInfo();
        c4.key = new SQLiteItemDao.ColumnKey(9, "iconDecorLayerData");
        c4.operation = Op.Remove;
        c4.oldColumnName = new String[] {"S9", "I15", "S10", "S11", "S12"};
        l4.add(c4);
        columnDiffMap.put(k4, l4);
        Integer k5 = 8;
        List<ColumnDiffInfo> l5 = columnDiffMap.get(k5);
        if(l5 == null)
            l5 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c5 = new ColumnDiffInfo();
        c5.key = new SQLiteItemDao.ColumnKey(8, "numYCells");
        c5.operation = Op.Change;
        c5.oldColumnName = new String[] {"I8"};
        c5.newColumnName = new String[] {"I7"};
        l5.add(c5);
        columnDiffMap.put(k5, l5);
        Integer k6 = 8;
        List<ColumnDiffInfo> l6 = columnDiffMap.get(k6);
        if(l6 == null)
            l6 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c6 = new ColumnDiffInfo();
        c6.key = new SQLiteItemDao.ColumnKey(8, "inMargin");
        c6.operation = Op.Change;
        c6.oldColumnName = new String[] {"I6"};
        c6.newColumnName = new String[] {"I5"};
        l6.add(c6);
        columnDiffMap.put(k6, l6);
        Integer k7 = 7;
        List<ColumnDiffInfo> l7 = columnDiffMap.get(k7);
        if(l7 == null)
            l7 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c7 = new ColumnDiffInfo();
        c7.key = new SQLiteItemDao.ColumnKey(7, "title");
        c7.operation = Op.Change;
        c7.oldColumnName = new String[] {"S11"};
        c7.newColumnName = new String[] {"S4"};
        l7.add(c7);
        columnDiffMap.put(k7, l7);
        Integer k8 = 9;
        List<ColumnDiffInfo> l8 = columnDiffMap.get(k8);
        if(l8 == null)
            l8 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c8 = new ColumnDiffInfo();
        c8.key = new SQLiteItemDao.ColumnKey(9, "labelShown");
        c8.operation = Op.Change;
        // I16 becomes I15 because only I15 is removed below it in key 9.
        c8.oldColumnName = new String[] {"I16"};
        c8.newColumnName = new String[] {"I15"};
        l8.add(c8);
        columnDiffMap.put(k8, l8);
        Integer k9 = 9;
        List<ColumnDiffInfo> l9 = columnDiffMap.get(k9);
        if(l9 == null)
            l9 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c9 = new ColumnDiffInfo();
        c9.key = new SQLiteItemDao.ColumnKey(9, "originalTitle");
        c9.operation = Op.Change;
        c9.oldColumnName = new String[] {"S17"};
        // S17 minus the four removed S slots gives S13. originalIntent's S16 likewise becomes S12
        // next.
        c9.newColumnName = new String[] {"S13"};
        l9.add(c9);
        columnDiffMap.put(k9, l9);
        Integer k10 = 9;
        List<ColumnDiffInfo> l10 = columnDiffMap.get(k10);
        if(l10 == null)
            l10 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c10 = new ColumnDiffInfo();
        c10.key = new SQLiteItemDao.ColumnKey(9, "originalIntent");
        c10.operation = Op.Change;
        c10.oldColumnName = new String[] {"S16"};
        c10.newColumnName = new String[] {"S12"};
        l10.add(c10);
        columnDiffMap.put(k10, l10);
        Integer k11 = 8;
        List<ColumnDiffInfo> l11 = columnDiffMap.get(k11);
        if(l11 == null)
            l11 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c11 = new ColumnDiffInfo();
        c11.key = new SQLiteItemDao.ColumnKey(8, "outMargin");
        c11.operation = Op.Change;
        c11.oldColumnName = new String[] {"I9"};
        c11.newColumnName = new String[] {"I8"};
        l11.add(c11);
        columnDiffMap.put(k11, l11);
        Integer k12 = 9;
        List<ColumnDiffInfo> l12 = columnDiffMap.get(k12);
        if(l12 == null)
            l12 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c12 = new ColumnDiffInfo();
        c12.key = new SQLiteItemDao.ColumnKey(9, "parentHomepackId");
        c12.operation = Op.Change;
        c12.oldColumnName = new String[] {"I19"};
        c12.newColumnName = new String[] {"I18"};
        l12.add(c12);
        columnDiffMap.put(k12, l12);
        Integer k13 = 7;
        List<ColumnDiffInfo> l13 = columnDiffMap.get(k13);
        if(l13 == null)
            l13 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c13 = new ColumnDiffInfo();
        c13.key = new SQLiteItemDao.ColumnKey(7, "iconDecorLayerData");
        c13.operation = Op.Remove;
        // Although listed late, this entry still joins the key-7 list. The S6 to S9 and I14 slots
        // it frees are what let scaleMode's S10 reach S3 and labelShown's I15 reach I8.
        c13.oldColumnName = new String[] {"S6", "I14", "S7", "S8", "S9"};
        l13.add(c13);
        columnDiffMap.put(k13, l13);
        Integer k14 = 8;
        List<ColumnDiffInfo> l14 = columnDiffMap.get(k14);
        if(l14 == null)
            l14 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c14 = new ColumnDiffInfo();
        c14.key = new SQLiteItemDao.ColumnKey(8, "iconpackPackageInfo");
        c14.operation = Op.Remove;
        c14.oldColumnName = new String[] {"S5", "I5"};
        l14.add(c14);
        columnDiffMap.put(k14, l14);
        Integer k15 = 9;
        List<ColumnDiffInfo> l15 = columnDiffMap.get(k15);
        if(l15 == null)
            l15 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c15 = new ColumnDiffInfo();
        c15.key = new SQLiteItemDao.ColumnKey(9, "scaleMode");
        c15.operation = Op.Change;
        c15.oldColumnName = new String[] {"S18"};
        c15.newColumnName = new String[] {"S14"};
        l15.add(c15);
        columnDiffMap.put(k15, l15);
        Integer k16 = 8;
        List<ColumnDiffInfo> l16 = columnDiffMap.get(k16);
        if(l16 == null)
            l16 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c16 = new ColumnDiffInfo();
        c16.key = new SQLiteItemDao.ColumnKey(8, "numXCells");
        c16.operation = Op.Change;
        c16.oldColumnName = new String[] {"I7"};
        c16.newColumnName = new String[] {"I6"};
        l16.add(c16);
        columnDiffMap.put(k16, l16);
        Integer k17 = 9;
        List<ColumnDiffInfo> l17 = columnDiffMap.get(k17);
        if(l17 == null)
            l17 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c17 = new ColumnDiffInfo();
        c17.key = new SQLiteItemDao.ColumnKey(9, "originalIcon");
        c17.operation = Op.Change;
        // Read index by index, the arrays give I17 to I16, S13 to S9, S14 to S10, S15 to S11 and
        // I18 to I17. B3 keeps its name because no B column of key 9 is removed.
        c17.oldColumnName = new String[] {"I17", "S13", "S14", "B3", "S15", "I18"};
        c17.newColumnName = new String[] {"I16", "S9", "S10", "B3", "S11", "I17"};
        l17.add(c17);
        columnDiffMap.put(k17, l17);
        Integer k18 = 7;
        List<ColumnDiffInfo> l18 = columnDiffMap.get(k18);
        if(l18 == null)
            l18 = new ArrayList<ColumnDiffInfo>();
        ColumnDiffInfo c18 = new ColumnDiffInfo();
        c18.key = new SQLiteItemDao.ColumnKey(7, "labelShown");
        c18.operation = Op.Change;
        c18.oldColumnName = new String[] {"I15"};
        // labelShown drops seven places, from I15 to I8, because I8 through I14 are all removed
        // below it.
        c18.newColumnName = new String[] {"I8"};
        l18.add(c18);
        columnDiffMap.put(k18, l18);
        // Runs after the last entry is added, so it sees the whole table. The map passed in is the
        // one cached in the field and returned.
        ColumDiffListcomparator.sortColumnDiff(columnDiffMap);
        return columnDiffMap;
    }

    @Override
    public int getFromVersion() {
        return 18;
    }

    @Override
    public int getToVersion() {
        return 19;
    }
    
}
