/*
 * Lists the column changes for items under key 2 when moving from version 16 to 17: the existing
 * applicationData column is renamed from S0 to S1, and a new appTitle column takes the name S0
 * that was freed. The map is built once in getColumnDiffDatas, cached in a field, and sorted
 * through ColumDiffListcomparator before it is returned.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite.migration;

import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnDiffV16ToV17 implements ColumnDiffData {
	private Map<Integer, List<ColumnDiffInfo>> columnDiffMap;
	
	@Override
	public int getFromVersion() {
		return 16;
	}
	
	@Override
	public int getToVersion() {
		return 17;
	}
	
	@Override
	public Map<Integer, List<ColumnDiffInfo>> getColumnDiffDatas() {
		if (columnDiffMap != null) 
			return columnDiffMap;
		columnDiffMap = new HashMap<Integer, List<ColumnDiffInfo>>();
		
		{
			Integer key = 2;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				ColumnDiffInfo diff = new ColumnDiffInfo();
				diff.key = new SQLiteItemDao.ColumnKey(2, "applicationData");
				diff.operation = Op.Change;
				diff.oldColumnName = new String[] {
					"S0"
				};
				diff.newColumnName = new String[] {
					"S1"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		{
			Integer key = 2;
			List<ColumnDiffInfo> diffs = columnDiffMap.get(key);
			if (diffs == null)
				diffs = new ArrayList<ColumnDiffInfo>();

			{
				// An Op.New entry sets only newColumnName, since the column has no earlier name to
				// map from.
				ColumnDiffInfo diff = new ColumnDiffInfo();
				diff.key = new SQLiteItemDao.ColumnKey(2, "appTitle");
				diff.operation = Op.New;
				diff.newColumnName = new String[] {
					"S0"
				};
				diffs.add(diff);
			}
			columnDiffMap.put(key, diffs);
		}

		ColumDiffListcomparator.sortColumnDiff(columnDiffMap);
		return columnDiffMap;
	}
}
