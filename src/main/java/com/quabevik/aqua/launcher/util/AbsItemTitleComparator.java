/*
 * Orders launcher items by title, reading it from application items and folders and passing two
 * non-null titles to MultiLangNameComparator; items of any other type get no title and sort with
 * untitled items.
 */
package com.quabevik.aqua.launcher.util;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;

import java.util.Comparator;

public class AbsItemTitleComparator implements Comparator<AbsItem> {
    private MultiLangNameComparator nameComparator = new MultiLangNameComparator();
    
	@Override
	public int compare(AbsItem item1, AbsItem item2) {
        
		String title1 = null;
		String title2 = null;
		
		if(item1 instanceof ApplicationItem) {
			title1 = ((ApplicationItem)item1).getTitle();
		} else if(item1 instanceof Folder) {
			title1 = ((Folder)item1).getTitle();
		}
		
		if(item2 instanceof ApplicationItem) {
			title2 = ((ApplicationItem)item2).getTitle();
		} else if(item2 instanceof Folder) {
			title2 = ((Folder)item2).getTitle();
		}
        
        // null check
        if(title1 == null && title2 == null) {
            return 0;
        }
        // A missing title counts as greater, so untitled items sort after titled ones, and two
        // missing titles compare equal.
        if(title1 == null && title2 != null) {
            return 1;
        }
        if(title1 != null && title2 == null) {
            return -1;
        }
		
		return nameComparator.compare(title1, title2);
	}
}
