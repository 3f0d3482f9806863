/*
 * Groups workspace items by app kind, using SampleDefine's static tables as the lookup.
 * getInputData collects the distinct component names and looks up a kind for each. It then gathers
 * every item with a matched name under its kind and stamps that kind on the item. Items whose
 * component has no known kind are left out of the result.
 */
package com.quabevik.aqua.launcher.appmatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RequestAppKind implements AppKindClient{
	/**
	 * Names absent from ServerAppKindMap are omitted, so the result may hold fewer entries than
	 * the input.
	 */
	public Map<String, String> getAppKindsFromServer(Collection<String> appComponentNames) {
		Map<String, String> appkinds = new HashMap<String, String>();
		for (String componentName : appComponentNames) {
			String appKind = SampleDefine.ServerAppKindMap.get(componentName);
			if (appKind != null)
				appkinds.put(componentName, appKind);
		}
		return appkinds;
	}

	@Override
	public Map<String, Collection<Matchable>> getInputData(Collection<Matchable> matchableList) {
		// Two items with the same component name cause only one lookup, yet both are added to that
		// kind's list by the loop below.
		Set<String> componentName = new HashSet<String>();
		Iterator<Matchable> itemIterator = matchableList.iterator();
		while (itemIterator.hasNext()) {
			Matchable matchable = itemIterator.next();
			componentName.add(matchable.getComponentName());
		}
		
		Map<String, String> defaultAppKindInfo = getAppKindsFromServer(componentName);
		
		String componentNameInApplauncher, appKind;
		Collection<Matchable> collection;
		
		Map<String, Collection<Matchable>> resultMap = new HashMap<String, Collection<Matchable>>();
		Set<String> componentNames = defaultAppKindInfo.keySet();
		Iterator<String> componentItem = componentNames.iterator();
		
		while(componentItem.hasNext()) {
			componentNameInApplauncher = componentItem.next();
			appKind = defaultAppKindInfo.get(componentNameInApplauncher);
			
			collection = resultMap.get(appKind);
			if (collection == null) {
				collection = new ArrayList<Matchable>();
			}
			
			// A new iterator is needed because the first pass exhausted the earlier one.
			itemIterator = matchableList.iterator();
			while (itemIterator.hasNext()) {
				Matchable matchable = itemIterator.next();
				if (matchable.getComponentName().equals(componentNameInApplauncher)) {
					matchable.setAppKind(appKind);
					collection.add(matchable);
				}
			}
			
			resultMap.put(appKind, collection);
		}
		
		return resultMap;
	}

	@Override
	public Collection<String> getAllAppKinds() {
		return Arrays.asList(SampleDefine.AppKindList);
	}
}
