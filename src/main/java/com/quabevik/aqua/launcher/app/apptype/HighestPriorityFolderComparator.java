package com.quabevik.aqua.launcher.app.apptype;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Folder;

import java.util.Comparator;

/**
 * Orders newer folders first by created time. Ties go by the parent's order and then the folder's
 * order, both descending.
 */
public class HighestPriorityFolderComparator implements Comparator<Folder> {
	
	@Override
	public int compare(Folder lhs, Folder rhs) {
		// When lhs was created later, the result is -1, which puts it first.
		int comparedValue = -1;
		if (lhs.getCreatedTime() <= rhs.getCreatedTime()) {

			if (lhs.getCreatedTime() < rhs.getCreatedTime()) {
				comparedValue = 1;
			} else{
				AbsItem lhsContainer = (AbsItem) lhs.getParent();
				AbsItem rhsContainer = (AbsItem) rhs.getParent();
				
				// If either parent is null, only the folders' own order is compared.
				if (lhsContainer != null && rhsContainer != null) {
					// The parent with the higher order sorts first. That branch returns 1 when
					// lhs's parent order is lower, and the higher parent order yields -1 through
					// the default value.
					if (lhsContainer.getOrder() < rhsContainer.getOrder()) {
						comparedValue = 1;
					} else if (lhsContainer.getOrder() == rhsContainer.getOrder()) {
						comparedValue = checkFolderOrder(lhs, rhs);
					}
				} else {
					comparedValue = checkFolderOrder(lhs, rhs);
				}
			}
		}
		return comparedValue;
	}
	
	private int checkFolderOrder(Folder lhs, Folder rhs) {
		if (lhs.getOrder() > rhs.getOrder()) {
			return -1;
		} else if (lhs.getOrder() < rhs.getOrder()) {
			return 1;
		} else {
			return 0;
		}
	}
}
