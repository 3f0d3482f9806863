/*
 * Describes the column changes for items under key 8 between versions 17 and 18, where a new
 * backgroundSourceInfo column is added and existing columns move to other names. As in the other
 * diffs, getColumnDiffDatas fills a cached map on its first call, appends each entry to the list
 * for its key, and sorts the map through ColumDiffListcomparator before returning it; later calls
 * get the same map.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite.migration;

import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnDiffV17ToV18 implements ColumnDiffData {
	private Map<Integer, List<ColumnDiffInfo>> columnDiffMap;
	
	@Override
	public int getFromVersion() {
		return 17;
	}
	
	@Override
	public int getToVersion() {
		return 18;
	}
	
	@Override
	public Map<Integer, List<ColumnDiffInfo>> getColumnDiffDatas() {
		if (columnDiffMap != null) 
			return columnDiffMap;
		columnDiffMap = new HashMap<Integer, List<ColumnDiffInfo>>();
		
		{
			Integer key = 8;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				// The integer names form a chain that each shift up by one: I5 to I6 for inMargin,
				// I6 to I7 for numXCells, I7 to I8 for numYCells and I8 to I9 for outMargin.
				diff.key = new SQLiteItemDao.ColumnKey(8, "numYCells");
				diff.operation = Op.Change;
				diff.oldColumnName = new String[] {
					"I7"
				};
				diff.newColumnName = new String[] {
					"I8"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		{
			Integer key = 8;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				diff.key = new SQLiteItemDao.ColumnKey(8, "inMargin");
				diff.operation = Op.Change;
				diff.oldColumnName = new String[] {
					"I5"
				};
				diff.newColumnName = new String[] {
					"I6"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		{
			Integer key = 8;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				diff.key = new SQLiteItemDao.ColumnKey(8, "outMargin");
				diff.operation = Op.Change;
				diff.oldColumnName = new String[] {
					"I8"
				};
				diff.newColumnName = new String[] {
					"I9"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		{
			Integer key = 8;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				diff.key = new SQLiteItemDao.ColumnKey(8, "iconpackPackageInfo");
				diff.operation = Op.Change;
				// iconpackPackageInfo moves from S3 and I4 to S5 and I5, so S3 and I4 are no
				// longer used by this column in the new layout.
				diff.oldColumnName = new String[] {
					"S3",
					"I4"
				};
				diff.newColumnName = new String[] {
					"S5",
					"I5"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		{
			Integer key = 8;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				diff.key = new SQLiteItemDao.ColumnKey(8, "numXCells");
				diff.operation = Op.Change;
				diff.oldColumnName = new String[] {
					"I6"
				};
				diff.newColumnName = new String[] {
					"I7"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		{
			Integer key = 8;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				diff.key = new SQLiteItemDao.ColumnKey(8, "backgroundSourceInfo");
				// The new backgroundSourceInfo column takes I4, S3 and S4, the first two being the
				// names iconpackPackageInfo gave up above; after this block key 8 holds six diffs.
				diff.operation = Op.New;
				diff.newColumnName = new String[] {
					"I4",
					"S3",
					"S4"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		// Sorting happens only after all six entries share the one list for key 8.
		ColumDiffListcomparator.sortColumnDiff(columnDiffMap);
		return columnDiffMap;
	}
}
