/*
 * Describes the column-name changes for stored items when moving from schema version 14 to 15, as
 * an implementation of ColumnDiffData. getFromVersion and getToVersion fix the version pair, while
 * getColumnDiffDatas builds, on its first call, a map from an integer key to a list of
 * ColumnDiffInfo entries. Each entry pairs a SQLiteItemDao.ColumnKey with an operation and the old
 * and new column-name arrays. The map is kept in a field so later calls return the same instance,
 * and it is passed to ColumDiffListcomparator.sortColumnDiff before being handed out. Every entry
 * in this diff uses Op.Change.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite.migration;

import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnDiffV14ToV15 implements ColumnDiffData {
	/**
	 * Null until the first getColumnDiffDatas call fills it; afterwards it is the shared result,
	 * so a caller that edits it changes what every later caller sees.
	 */
	private Map<Integer, List<ColumnDiffInfo>> columnDiffMap;
	
	/**
	 * Returns 14 and 15 as the schema versions this diff bridges; the column names below describe
	 * the layout at those two versions.
	 */
	@Override
	public int getFromVersion() {
		return 14;
	}
	
	@Override
	public int getToVersion() {
		return 15;
	}
	
	@Override
	public Map<Integer, List<ColumnDiffInfo>> getColumnDiffDatas() {
		// Lazy build: the map is filled once, so repeated calls neither rebuild it nor append the
		// same entries to its lists again.
		if (columnDiffMap != null) 
			return columnDiffMap;
		columnDiffMap = new HashMap<Integer, List<ColumnDiffInfo>>();
		
		{
			// Each block looks up the list already stored for its key and appends to it, so keys
			// that recur are merged. After all blocks, key 3 holds two diffs, key 7 holds four and
			// key 9 holds five, eleven in total.
			Integer key = 3;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				diff.key = new SQLiteItemDao.ColumnKey(3, "fakeData");
				diff.operation = Op.Change;
				diff.oldColumnName = new String[] {
					"S0",
					"B0",
					"B1",
					"S1",
					"I7",
					"I8",
					"I9",
					"S2",
					"I10"
				};
				// The new layout keeps the first nine names in the same positions and appends I11
				// and I12, so this column set grows from nine names to eleven.
				diff.newColumnName = new String[] {
					"S0",
					"B0",
					"B1",
					"S1",
					"I7",
					"I8",
					"I9",
					"S2",
					"I10",
					"I11",
					"I12"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		{
			Integer key = 7;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				diff.key = new SQLiteItemDao.ColumnKey(7, "fakeData");
				diff.operation = Op.Change;
				diff.oldColumnName = new String[] {
					"S3",
					"B1",
					"B2",
					"S4",
					"I8",
					"I9",
					"I10",
					"S5",
					"I11"
				};
				diff.newColumnName = new String[] {
					"S3",
					"B1",
					"B2",
					"S4",
					"I8",
					"I9",
					"I10",
					"S5",
					"I11",
					"I12",
					"I13"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		{
			Integer key = 3;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				// For key 3, parentHomepackId leaves I11 for I13, while the name I11 now appears
				// at the end of the widened fakeData list for the same key.
				diff.key = new SQLiteItemDao.ColumnKey(3, "parentHomepackId");
				diff.operation = Op.Change;
				diff.oldColumnName = new String[] {
					"I11"
				};
				diff.newColumnName = new String[] {
					"I13"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		{
			Integer key = 7;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				diff.key = new SQLiteItemDao.ColumnKey(7, "parentHomepackId");
				diff.operation = Op.Change;
				diff.oldColumnName = new String[] {
					"I14"
				};
				diff.newColumnName = new String[] {
					"I16"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		{
			Integer key = 9;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				diff.key = new SQLiteItemDao.ColumnKey(9, "iconDecorLayerData");
				diff.operation = Op.Change;
				// Only position 1 differs between the old and new arrays, I13 becoming I15; the
				// four string names stay where they are.
				diff.oldColumnName = new String[] {
					"S9",
					"I13",
					"S10",
					"S11",
					"S12"
				};
				diff.newColumnName = new String[] {
					"S9",
					"I15",
					"S10",
					"S11",
					"S12"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		{
			Integer key = 9;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				diff.key = new SQLiteItemDao.ColumnKey(9, "labelShown");
				diff.operation = Op.Change;
				diff.oldColumnName = new String[] {
					"I14"
				};
				diff.newColumnName = new String[] {
					"I16"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		{
			Integer key = 9;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				diff.key = new SQLiteItemDao.ColumnKey(9, "fakeData");
				diff.operation = Op.Change;
				diff.oldColumnName = new String[] {
					"S6",
					"B1",
					"B2",
					"S7",
					"I9",
					"I10",
					"I11",
					"S8",
					"I12"
				};
				// As with keys 3 and 7, the fakeData set for key 9 keeps its nine names and gains
				// two, here I13 and I14.
				diff.newColumnName = new String[] {
					"S6",
					"B1",
					"B2",
					"S7",
					"I9",
					"I10",
					"I11",
					"S8",
					"I12",
					"I13",
					"I14"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		{
			Integer key = 9;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				diff.key = new SQLiteItemDao.ColumnKey(9, "parentHomepackId");
				diff.operation = Op.Change;
				diff.oldColumnName = new String[] {
					"I17"
				};
				diff.newColumnName = new String[] {
					"I19"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		{
			Integer key = 7;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				diff.key = new SQLiteItemDao.ColumnKey(7, "iconDecorLayerData");
				diff.operation = Op.Change;
				diff.oldColumnName = new String[] {
					"S6",
					"I12",
					"S7",
					"S8",
					"S9"
				};
				diff.newColumnName = new String[] {
					"S6",
					"I14",
					"S7",
					"S8",
					"S9"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		{
			Integer key = 9;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				diff.key = new SQLiteItemDao.ColumnKey(9, "originalIcon");
				diff.operation = Op.Change;
				// The integer names at both ends move by two, I15 to I17 and I16 to I18, while the
				// string names and B3 in between are unchanged.
				diff.oldColumnName = new String[] {
					"I15",
					"S13",
					"S14",
					"B3",
					"S15",
					"I16"
				};
				diff.newColumnName = new String[] {
					"I17",
					"S13",
					"S14",
					"B3",
					"S15",
					"I18"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		{
			Integer key = 7;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				diff.key = new SQLiteItemDao.ColumnKey(7, "labelShown");
				diff.operation = Op.Change;
				diff.oldColumnName = new String[] {
					"I13"
				};
				diff.newColumnName = new String[] {
					"I15"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		// Called once, after all blocks have appended, so it sees the complete list for every key
		// before the map is cached and returned.
		ColumDiffListcomparator.sortColumnDiff(columnDiffMap);
		return columnDiffMap;
	}
}
