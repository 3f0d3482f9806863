/*
 * Orders ApplicationItems so that items whose application data carries the target kind come before
 * the rest. Two items that both match, or both miss, compare equal. A null target kind makes every
 * pair equal. Example: with target K, a K item against any other kind gives -1.
 */
package com.quabevik.aqua.launcher.app.appmatching.kind;

import com.quabevik.aqua.launcher.model.ApplicationItem;

import java.util.Comparator;

public class AppKindComparator implements Comparator<ApplicationItem> {
    private final String appKind;

    public AppKindComparator(String appKind) {
        this.appKind = appKind;
    }
    
    @Override public int compare(ApplicationItem object1, ApplicationItem object2) {
		return compareByAppKind(object1, object2);
	}
    
    public int compareByAppKind(ApplicationItem lhs, ApplicationItem rhs) {
    	int result = 0;
    	if (appKind != null) {
	        boolean lhsMatches = appKind.equals(lhs.getApplicationData().getAppKind());
	        boolean rhsMatches = appKind.equals(rhs.getApplicationData().getAppKind());
	        if (lhsMatches && !rhsMatches) {
	            result = -1;
	        } else if (rhsMatches && !lhsMatches) {
	            result = 1;
	        }
    	}
    	return result;
    }
}
