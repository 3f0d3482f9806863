package com.quabevik.aqua.launcher.model.dao.sqlite.migration;

import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnDiffV22ToV23 implements ColumnDiffData {
    
    /**
     * Null until getColumnDiffDatas first runs, then shared by every later call, so changes a
     * caller makes to it persist.
     */
    private Map<Integer, List<ColumnDiffInfo>> columnDiffMap;

    @Override
    public int getFromVersion() {
        return 22;
    }

    @Override
    public int getToVersion() {
        return 23;
    }

    @Override
    public Map<Integer, List<ColumnDiffInfo>> getColumnDiffDatas() {
        // Returns the built map, so the 20 entries are created and sorted only once per instance.
        if (columnDiffMap != null) return columnDiffMap;
        
        columnDiffMap = new HashMap<Integer, List<ColumnDiffInfo>>();
        ColumnDiffInfo columnDiffInfo = null;
        Integer tableId = null;
        List<ColumnDiffInfo> columnDiffList = null;
        
         // No list exists yet for table 9, so this block creates and stores it. The block for
         // table 7 further down does the same for that table, and every later block for either
         // table appends to the list already in the map.
         tableId = Integer.valueOf(9);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(customTitle) [S5]->[S8]
         columnDiffInfo = new ColumnDiffInfo();
         // Worked shift: S5 plus 3 gives S8, and S5 is then free for customIcon's S2, which moves
         // to S5.
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "customTitle");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"S5"};
         columnDiffInfo.newColumnName = new String[]{"S8"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(9);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(customIntent) [S4]->[S7]
         columnDiffInfo = new ColumnDiffInfo();
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "customIntent");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"S4"};
         columnDiffInfo.newColumnName = new String[]{"S7"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         // I8 plus 2 gives I10, which is tagFolderId's old column in the next entry. The two
         // entries overlap, so the order in which they are applied matters.
         tableId = Integer.valueOf(7);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(createdTime) [I8]->[I10]
         columnDiffInfo = new ColumnDiffInfo();
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "createdTime");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"I8"};
         columnDiffInfo.newColumnName = new String[]{"I10"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(7);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(tagFolderId) [I10]->[I12]
         columnDiffInfo = new ColumnDiffInfo();
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "tagFolderId");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"I10"};
         columnDiffInfo.newColumnName = new String[]{"I12"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(7);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(scaleMode) [S4]->[S7]
         columnDiffInfo = new ColumnDiffInfo();
         // scaleMode's new S7 and title's new S8 sit above folderType's new S6 and bgIcon's new S3
         // to S5, so table 7's S columns stay distinct after the move.
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "scaleMode");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"S4"};
         columnDiffInfo.newColumnName = new String[]{"S7"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(7);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(title) [S5]->[S8]
         columnDiffInfo = new ColumnDiffInfo();
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "title");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"S5"};
         columnDiffInfo.newColumnName = new String[]{"S8"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(9);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(labelShown) [I14]->[I16]
         columnDiffInfo = new ColumnDiffInfo();
         // I14 plus 2 gives I16, which is originalIcon's old I16, another chain inside table 9.
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "labelShown");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"I14"};
         columnDiffInfo.newColumnName = new String[]{"I16"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(9);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(originalTitle) [S12]->[S15]
         columnDiffInfo = new ColumnDiffInfo();
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "originalTitle");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"S12"};
         columnDiffInfo.newColumnName = new String[]{"S15"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(9);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(customIcon) [I6, S1, S2, B0, S3, I7]->[I8, S4, S5, B1, S6, I9]
         columnDiffInfo = new ColumnDiffInfo();
         // Old and new names pair by position: I6 to I8, S1 to S4, S2 to S5, B0 to B1, S3 to S6,
         // and I7 to I9. Both arrays hold six names in matching order.
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "customIcon");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"I6", "S1", "S2", "B0", "S3", "I7"};
         columnDiffInfo.newColumnName = new String[]{"I8", "S4", "S5", "B1", "S6", "I9"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(9);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(originalIntent) [S11]->[S14]
         columnDiffInfo = new ColumnDiffInfo();
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "originalIntent");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"S11"};
         columnDiffInfo.newColumnName = new String[]{"S14"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(7);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(folderType) [S3]->[S6]
         columnDiffInfo = new ColumnDiffInfo();
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "folderType");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"S3"};
         columnDiffInfo.newColumnName = new String[]{"S6"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(9);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(fakeData) [S6, B1, B2, S7, I9, I10, I11, I12, I13]->[S9, B2, B3, S10, I11, I12, I13, I14, I15]
         columnDiffInfo = new ColumnDiffInfo();
         // Nine columns move together. B1 goes to B2 and I9 to I11, both of which are also in
         // fakeData's own old list, so the property overlaps itself across the move.
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "fakeData");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"S6", "B1", "B2", "S7", "I9", "I10", "I11", "I12", "I13"};
         columnDiffInfo.newColumnName = new String[]{"S9", "B2", "B3", "S10", "I11", "I12", "I13", "I14", "I15"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(9);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(parentHomepackId) [I17]->[I19]
         columnDiffInfo = new ColumnDiffInfo();
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "parentHomepackId");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"I17"};
         columnDiffInfo.newColumnName = new String[]{"I19"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(9);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(scaleMode) [S13]->[S16]
         columnDiffInfo = new ColumnDiffInfo();
         // S13 plus 3 gives S16. S13 is also the target of originalIcon's S10 below, so this
         // column must be read before it is overwritten.
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "scaleMode");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"S13"};
         columnDiffInfo.newColumnName = new String[]{"S16"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(7);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(bgIcon) [I6, S0, S1, B0, S2, I7]->[I8, S3, S4, B1, S5, I9]
         columnDiffInfo = new ColumnDiffInfo();
         // bgIcon vacates I6, S0, S1, B0, S2 and I7. Those are exactly the columns that
         // bgAnimatedIcon takes in the New entry at the end of this method.
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "bgIcon");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"I6", "S0", "S1", "B0", "S2", "I7"};
         columnDiffInfo.newColumnName = new String[]{"I8", "S3", "S4", "B1", "S5", "I9"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(9);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(originalIcon) [I15, S8, S9, B3, S10, I16]->[I17, S11, S12, B4, S13, I18]
         columnDiffInfo = new ColumnDiffInfo();
         // originalIcon's old S8 is customTitle's new S8, and its new S13 is scaleMode's old S13,
         // so this entry links two other moves.
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "originalIcon");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"I15", "S8", "S9", "B3", "S10", "I16"};
         columnDiffInfo.newColumnName = new String[]{"I17", "S11", "S12", "B4", "S13", "I18"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(9);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(customTitleColor) [I8]->[I10]
         columnDiffInfo = new ColumnDiffInfo();
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "customTitleColor");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"I8"};
         columnDiffInfo.newColumnName = new String[]{"I10"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(7);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //modify property(labelShown) [I9]->[I11]
         columnDiffInfo = new ColumnDiffInfo();
         // I9 plus 2 gives I11. I9 is customIcon's new I9 in table 9, but column names are tracked
         // per table, so the two do not collide.
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "labelShown");
         columnDiffInfo.operation = Op.Change;
         columnDiffInfo.oldColumnName = new String[]{"I9"};
         columnDiffInfo.newColumnName = new String[]{"I11"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(7);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //New property(bgAnimatedIcon) [I6, S0, S1, B0, S2, I7]
         columnDiffInfo = new ColumnDiffInfo();
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(7, "bgAnimatedIcon");
         // A New entry has no old columns. Its names are those bgIcon used in version 22, so the
         // property occupies table 7's freed low slots.
         columnDiffInfo.operation = Op.New;
         columnDiffInfo.newColumnName = new String[]{"I6", "S0", "S1", "B0", "S2", "I7"};
         // Defaults pair with newColumnName by position: I6 gets String.valueOf(-1), that is "-1",
         // I7 gets "0", and the four columns between them get null.
         columnDiffInfo.newColumnDefaultValues = new String[]{String.valueOf(-1), null, null, null, null, "0"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

         tableId = Integer.valueOf(9);
         columnDiffList = columnDiffMap.get(tableId);
         if (columnDiffList == null) columnDiffList = new ArrayList<ColumnDiffInfo>();
         //New property(customAnimatedIcon) [I6, S1, S2, B0, S3, I7]
         columnDiffInfo = new ColumnDiffInfo();
         // Same layout customIcon had before its move, so in table 9 the new property fills the
         // slots customIcon vacates. S0 in table 9 appears in no entry and keeps its place.
         columnDiffInfo.key = new SQLiteItemDao.ColumnKey(9, "customAnimatedIcon");
         columnDiffInfo.operation = Op.New;
         columnDiffInfo.newColumnName = new String[]{"I6", "S1", "S2", "B0", "S3", "I7"};
         columnDiffInfo.newColumnDefaultValues = new String[]{String.valueOf(-1), null, null, null, null, "0"};
         columnDiffList.add(columnDiffInfo);
         columnDiffMap.put(tableId, columnDiffList);

        // Runs after all 12 entries for table 9 and 8 for table 7 are in place.
        ColumDiffListcomparator.sortColumnDiff(columnDiffMap);
        
        return columnDiffMap;
    }

}
