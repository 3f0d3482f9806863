/*
 * Describes the step from version 13 to 14 as Change and New entries grouped under keys 3, 6, 7, 8
 * and 9; the entries are built on the first call to getColumnDiffDatas and cached in a field. Each
 * block looks up the list for its key, creates it if absent, appends one ColumnDiffInfo and puts
 * the list back, so blocks sharing a key collect in one list in source order. The final
 * sortColumnDiff call reorders each list by score and keeps source order among equal scores. No
 * entry here uses Remove, default values, reference columns or migrate functions.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite.migration;

import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnDiffV13ToV14 implements ColumnDiffData {
    /**
     * Null until the first getColumnDiffDatas call; afterwards it holds the sorted map returned on
     * every call.
     */
    private Map<Integer, List<ColumnDiffInfo>> columnDiffMap;

    @Override
    public Map<Integer, List<ColumnDiffInfo>> getColumnDiffDatas() {
        if(columnDiffMap != null) {
            return columnDiffMap;
        }

        // HashMap lookups compare the boxed keys with equals, so a key value repeated below finds
        // the list made for it earlier.
        columnDiffMap = new HashMap<Integer, List<ColumnDiffInfo>>();
        Integer key = null;
        List<ColumnDiffInfo> columnDiffList = null;
        ColumnDiffInfo columnDiffInfo = null;

        key = 9;
        // Get-or-create: the first block for a key makes the list, and later blocks for the same
        // key get it back and append to it.
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "originalTitle");
        // valueOf throws IllegalArgumentException at run time if the string matches no Op
        // constant.
        columnDiffInfo.operation = Op.valueOf("Change");
        columnDiffInfo.oldColumnName = new String[] {"S12"};
        // Old and new names have the same count, so this Change scores 102 and sorts ahead of key
        // 9's growing changes.
        columnDiffInfo.newColumnName = new String[] {"S17"};
        columnDiffList.add(columnDiffInfo);

        // After the first block for a key, this put stores the list already there, leaving the map
        // unchanged.
        columnDiffMap.put(key, columnDiffList);

        key = 3;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(3, "fakeData");
        columnDiffInfo.operation = Op.valueOf("Change");
        // Four old names grow to nine, with the first four kept in place. The diff of 5 clamps to
        // 1, giving score 103, so after sorting this entry follows providerName and
        // parentHomepackId under key 3. Those entries move S2 to S3 and I7 to I11, and S2 and I7
        // are both names this list adds back.
        columnDiffInfo.oldColumnName = new String[] {"S0","B0","B1","S1"};
        columnDiffInfo.newColumnName = new String[] {"S0", "B0", "B1", "S1", "I7", "I8", "I9", "S2", "I10"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        // Key 3 again: the lookup returns the list already holding fakeData, and this entry is
        // appended after it.
        key = 3;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }
        
        columnDiffInfo = new ColumnDiffInfo();
        
        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(3, "providerName");
        columnDiffInfo.operation = Op.valueOf("Change");
        columnDiffInfo.oldColumnName = new String[] {"S2"};
        columnDiffInfo.newColumnName = new String[] {"S3"};
        columnDiffList.add(columnDiffInfo);
        
        columnDiffMap.put(key, columnDiffList);

        key = 9;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "customIcon");
        columnDiffInfo.operation = Op.valueOf("Change");
        // Five names become six with I7 appended, scoring 103, so it sorts after customTitleColor,
        // which moves the old I7 to I8.
        columnDiffInfo.oldColumnName = new String[] {"I6","S1","S2", "B0", "S3"};
        columnDiffInfo.newColumnName = new String[] {"I6", "S1", "S2", "B0", "S3", "I7"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 9;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "originalIntent");
        columnDiffInfo.operation = Op.valueOf("Change");
        columnDiffInfo.oldColumnName = new String[] {"S11"};
        columnDiffInfo.newColumnName = new String[] {"S16"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 9;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "fakeData");
        columnDiffInfo.operation = Op.valueOf("Change");
        // This also scores 103; among key 9's three growing changes it stays between customIcon
        // and originalIcon in source order.
        columnDiffInfo.oldColumnName = new String[] {"S6","B1","B2","S7"};
        columnDiffInfo.newColumnName = new String[] {"S6","B1","B2","S7", "I9", "I10", "I11", "S8", "I12"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 8;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        // For key 8 the 102 entries keep source order: outMargin I6 to I8, numXCells I4 to I6,
        // numYCells I5 to I7, inMargin I3 to I5. So I6 is left by outMargin before numXCells takes
        // it, and I5 by numYCells before inMargin takes it. Then background (103) adds I3 and
        // iconpackPackageInfo (New) takes I4.
        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(8, "outMargin");
        columnDiffInfo.operation = Op.valueOf("Change");
        columnDiffInfo.oldColumnName = new String[] {"I6"};
        columnDiffInfo.newColumnName = new String[] {"I8"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 9;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "parentHomepackId");
        columnDiffInfo.operation = Op.valueOf("Change");
        // Moves the I10 that the 12-to-13 step added under this key.
        columnDiffInfo.oldColumnName = new String[] {"I10"};
        columnDiffInfo.newColumnName = new String[] {"I17"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 3;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(3, "parentHomepackId");
        columnDiffInfo.operation = Op.valueOf("Change");
        // Moves the I7 that the 12-to-13 step added under key 3.
        columnDiffInfo.oldColumnName = new String[] {"I7"};
        columnDiffInfo.newColumnName = new String[] {"I11"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 9;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "scaleMode");
        columnDiffInfo.operation = Op.valueOf("Change");
        columnDiffInfo.oldColumnName = new String[] {"S13"};
        columnDiffInfo.newColumnName = new String[] {"S18"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 8;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(8, "background");
        columnDiffInfo.operation = Op.valueOf("Change");
        // Appends I3 to the five kept names; score 103 puts it after all of key 8's same-size
        // changes.
        columnDiffInfo.oldColumnName = new String[] {"I2","S0","S1", "B0", "S2"};
        columnDiffInfo.newColumnName = new String[] {"I2", "S0", "S1", "B0", "S2", "I3"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 7;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "bgIcon");
        columnDiffInfo.operation = Op.valueOf("Change");
        // Adds I7, which labelShown under key 7 moves to I13. bgIcon comes first in source order,
        // but its score of 103 sorts it after labelShown's 102.
        columnDiffInfo.oldColumnName = new String[] {"I6","S0","S1", "B0", "S2"};
        columnDiffInfo.newColumnName = new String[] {"I6","S0","S1", "B0", "S2", "I7"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 8;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(8, "numXCells");
        columnDiffInfo.operation = Op.valueOf("Change");
        columnDiffInfo.oldColumnName = new String[] {"I4"};
        columnDiffInfo.newColumnName = new String[] {"I6"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 7;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "scaleMode");
        columnDiffInfo.operation = Op.valueOf("Change");
        // Moves S3, and title below moves S4; the New fakeData entry for key 7 lists both names.
        columnDiffInfo.oldColumnName = new String[] {"S3"};
        columnDiffInfo.newColumnName = new String[] {"S10"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 9;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "originalIcon");
        columnDiffInfo.operation = Op.valueOf("Change");
        // Unlike the other growing changes, every position but B3 gets a new name and I16 is
        // appended; it still has one more name, so it scores 103.
        columnDiffInfo.oldColumnName = new String[] {"I9","S8","S9", "B3", "S10"};
        columnDiffInfo.newColumnName = new String[] {"I15", "S13", "S14", "B3", "S15", "I16"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 8;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(8, "numYCells");
        columnDiffInfo.operation = Op.valueOf("Change");
        columnDiffInfo.oldColumnName = new String[] {"I5"};
        columnDiffInfo.newColumnName = new String[] {"I7"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 9;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "customTitleColor");
        columnDiffInfo.operation = Op.valueOf("Change");
        columnDiffInfo.oldColumnName = new String[] {"I7"};
        columnDiffInfo.newColumnName = new String[] {"I8"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 8;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(8, "inMargin");
        columnDiffInfo.operation = Op.valueOf("Change");
        columnDiffInfo.oldColumnName = new String[] {"I3"};
        columnDiffInfo.newColumnName = new String[] {"I5"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 7;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "labelShown");
        columnDiffInfo.operation = Op.valueOf("Change");
        columnDiffInfo.oldColumnName = new String[] {"I7"};
        columnDiffInfo.newColumnName = new String[] {"I13"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 7;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "title");
        columnDiffInfo.operation = Op.valueOf("Change");
        columnDiffInfo.oldColumnName = new String[] {"S4"};
        columnDiffInfo.newColumnName = new String[] {"S11"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 9;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "labelShown");
        columnDiffInfo.operation = Op.valueOf("Change");
        // Both this and customTitleColor score 102, so customTitleColor, written earlier, stays
        // ahead of it in the sorted list.
        columnDiffInfo.oldColumnName = new String[] {"I8"};
        columnDiffInfo.newColumnName = new String[] {"I14"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 7;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "fakeData");
        // New scores 200 whatever its length. With newValueRefValueColumnNames left null it gets
        // no +1, so key 7's three New entries stay in source order at the end of the list.
        columnDiffInfo.operation = Op.valueOf("New");
        columnDiffInfo.newColumnName = new String[] {"S3","B1","B2","S4", "I8", "I9", "I10", "S5", "I11"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 6;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(6, "iconpackPackageInfo");
        columnDiffInfo.operation = Op.valueOf("New");
        // This is the only entry under key 6, so its list has nothing to reorder.
        columnDiffInfo.newColumnName = new String[] {"S0","I2"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 7;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "parentHomepackId");
        columnDiffInfo.operation = Op.valueOf("New");
        columnDiffInfo.newColumnName = new String[] {"I14"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 9;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "iconDecorLayerData");
        columnDiffInfo.operation = Op.valueOf("New");
        // Lists S9, S10, S11 and S12, names that originalIcon, originalIntent and originalTitle
        // move away from under key 9; as a New entry it sorts after all of them.
        columnDiffInfo.newColumnName = new String[] {"S9","I13", "S10", "S11", "S12"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 7;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "iconDecorLayerData");
        columnDiffInfo.operation = Op.valueOf("New");
        columnDiffInfo.newColumnName = new String[] {"S6","I12", "S7", "S8", "S9"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        key = 8;
        columnDiffList = columnDiffMap.get(key);
        if(columnDiffList == null){
            columnDiffList = new ArrayList<ColumnDiffInfo>();
        }

        columnDiffInfo = new ColumnDiffInfo();

        columnDiffInfo.key = new SQLiteItemDao.ColumnKey(8, "iconpackPackageInfo");
        columnDiffInfo.operation = Op.valueOf("New");
        // Takes I4, which numXCells leaves earlier in key 8's sorted list.
        columnDiffInfo.newColumnName = new String[] {"S3","I4"};
        columnDiffList.add(columnDiffInfo);

        columnDiffMap.put(key, columnDiffList);

        

        // Runs once after every block, so the order written above matters only among entries with
        // equal scores.
        ColumDiffListcomparator.sortColumnDiff(columnDiffMap);

        // Later calls return this same map without rebuilding or re-sorting it.
        return columnDiffMap;
    }

    /**
     * Together with getFromVersion, this pins the map to the 13-to-14 step; the 12-to-13 class
     * ends at 13, the version this one starts from.
     */
    @Override
    public int getToVersion() {
        return 14;
    }

    @Override
    public int getFromVersion() {
        return 13;
    }
}
