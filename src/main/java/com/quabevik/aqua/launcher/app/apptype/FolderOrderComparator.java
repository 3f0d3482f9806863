/*
 * Orders folders newest first by creation time. Equal times fall back to the parents' order
 * values, ascending, when both parents exist, and then to the folders' own order values. The raw
 * Comparator casts both arguments to Folder.
 */
package com.quabevik.aqua.launcher.app.apptype;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Folder;

import java.util.Comparator;

public class FolderOrderComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareFolders((Folder)lhs, (Folder)rhs);
	}
	
	public int compareFolders(Folder o1, Folder o2) {
		if (o1.getCreatedTime() > o2.getCreatedTime()) {
			return -1;
		} else if (o1.getCreatedTime() < o2.getCreatedTime())
			return 1;
		else {
			// Parents are cast to AbsItem, so any non-null parent must be one.
			AbsItem p1 = (AbsItem) o1.getParent();
			AbsItem p2 = (AbsItem) o2.getParent();
			if (p1 != null && p2 != null) {
				if (p1.getOrder() > p2.getOrder()) 
					return 1;
				else if (p1.getOrder() < p2.getOrder())
					return -1;
				else
					return compareOrder(o1, o2);
			}

			return compareOrder(o1, o2);
		}
	}

	private int compareOrder(Folder o1, Folder o2) {
		if (o1.getOrder() > o2.getOrder()) 
			return 1;
		else if (o1.getOrder() < o2.getOrder()) 
			return -1;
		
		return 0;
	}
}
