/*
 * Ranking helpers for AppMatcher. findPriorityMatchingApp returns a new map that holds a fresh
 * ArrayList copy of each kind's collection from newInput, so changes to the returned lists leave
 * the input collections alone, while the Matchable objects themselves are shared.
 * findHighPriorityAppComponentName picks the best-ranked MatchableItem of a group.
 */
package com.quabevik.aqua.launcher.appmatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppMatchingFinder {
	public Map<String, Collection<Matchable>> findPriorityMatchingApp(Map<String, Collection<Matchable>> previousInput, Map<String, Collection<Matchable>> newInput) {
		Map<String, Collection<Matchable>> newComponents = new HashMap<String, Collection<Matchable>>();
		Collection<Matchable> collection;
		
		Set<String> newAppKinds = newInput.keySet();
		Iterator<String> newAppKindItem = newAppKinds.iterator();
		String appKind = null;
		while (newAppKindItem.hasNext()) {
			appKind = newAppKindItem.next();
			collection = newInput.get(appKind);
			newComponents.put(appKind, collection);
		}
		
		Map<String, Collection<Matchable>> resultMap = new HashMap<String, Collection<Matchable>>();

		Set<String> keySet = newComponents.keySet();
		Iterator<String> keyIterator = keySet.iterator();
		
		while (keyIterator.hasNext()) {
			String key = keyIterator.next();
			Collection<Matchable> matchables = newComponents.get(key);
			Collection<Matchable> matchableList = new ArrayList<Matchable>();
			
			for (Matchable matchableItem : matchables) {
				matchableList.add(matchableItem);
			}
			
			if (matchableList != null)
				resultMap.put(key, matchableList);
		}
		return resultMap;
	}
	
	/**
	 * Returns null for a null or empty list and skips any Matchable that is not a MatchableItem.
	 * On a tie the earlier item is kept, since only a strictly greater priority replaces it.
	 */
	public MatchableItem findHighPriorityAppComponentName(String componentName, Collection<Matchable> inputList) {
		MatchableItem resultItem = null;
		
		Iterator<Matchable> itemIterator = null;
		
		if (inputList == null) {
			return null;
		} else {
			itemIterator = inputList.iterator();
		}
		
		MatchableItem matchableItem = null;
		while (itemIterator.hasNext()) {
			Matchable matchable = itemIterator.next();
			if (matchable instanceof MatchableItem) {
				matchableItem = (MatchableItem)matchable;
				if (matchableItem.getComponentName().equals(componentName)) {
					// setPriority adds to the stored value, so a name match raises the item's rank
					// by 128 on every call. For example, a stored priority of 32 at order 2 ranks
					// 39, and 167 after one match.
					matchableItem.setPriority(MatchableItem.PRIORITY_SAME_COMPONENT_NAME);
				}
				
				if (resultItem == null) {
					resultItem = matchableItem; 
				} else {
					if (resultItem.getPriority() < matchableItem.getPriority()) {
						resultItem = matchableItem;
					}
				}
			}
		}
		
		return resultItem;
	}
}
