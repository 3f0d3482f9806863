/*
 * Computes, for each app kind, a Mapping that redirects a workspace item's component name to the
 * component the AppPreference names for that kind. Input holds items grouped by kind and is filled
 * by add or rebuilt by addAll. setInput must be called before match, which builds a new Result
 * carrying the input's id. Kinds without a preference are skipped, a lone item is mapped directly,
 * and among several items AppMatchingFinder picks the highest-ranked one. A Mapping is recorded
 * only when the chosen component differs from the preferred one.
 */
package com.quabevik.aqua.launcher.appmatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppMatcher {
	public static class Input {
		Map<String, Collection<Matchable>> matchables = new HashMap<String, Collection<Matchable>>();
		private long id;
		
		public Map<String, Collection<Matchable>> getMatchables() {
			return matchables;
		}
		
		/**
		 * On the first add for a kind, the given collection itself is stored, so later adds for
		 * that kind append into the caller's collection. A kind that is present with a null value
		 * gets a new ArrayList first.
		 */
		public void add(String appKind, Collection<Matchable> matchables) {
			if (this.matchables.containsKey(appKind)) {
				Collection<Matchable> matchableList = this.matchables.get(appKind);
				if (matchableList == null) {
					matchableList = new ArrayList<Matchable>();
					this.matchables.put(appKind, matchableList);
				}
				
				matchableList.addAll(matchables);
			} else {
				this.matchables.put(appKind, matchables);
			}
		}
		
		/**
		 * Replaces any earlier grouping wholesale: the finder's result becomes matchables, and id
		 * tags the Result of a later match.
		 */
		public void addAll(Map<String, String> oldDefaultAppKindInfo, Map<String, String> newDefaultAppKindInfo, final Collection<Matchable> oldWorkspaceList, final Collection<Matchable> newWorkspaceList, long id) {
			Map<String, Collection<Matchable>> oldMatchables = convertInputData(oldDefaultAppKindInfo, oldWorkspaceList);
			Map<String, Collection<Matchable>> newMatchables = convertInputData(newDefaultAppKindInfo, newWorkspaceList);

			AppMatchingFinder appMatchingFinder = new AppMatchingFinder();
			this.matchables = appMatchingFinder.findPriorityMatchingApp(oldMatchables, newMatchables);
			this.id = id;
		}

		public long getId() {
			return id;
		}
		
		/**
		 * inputList maps component name to app kind. Each item in outputList with a listed name
		 * gets that kind stamped on it and joins that kind's list. For example, {a=sns, b=sns}
		 * with items a, b and c yields {sns=[a, b]}. Item c is dropped, and a listed name with no
		 * matching item still creates its kind with an empty list.
		 */
		private Map<String, Collection<Matchable>> convertInputData(Map<String, String> inputList, final Collection<Matchable> outputList) {
			Map<String, Collection<Matchable>> resultMap = new HashMap<String, Collection<Matchable>>();
			
			String componentName, appKind;
			Collection<Matchable> collection;
			
			Set<String> componentNames = inputList.keySet();
			Iterator<String> componentItem = componentNames.iterator();
			
			while(componentItem.hasNext()) {
				componentName = componentItem.next();
				appKind = inputList.get(componentName);

				// Reusing the existing list lets several component names that share a kind collect
				// in one group.
				collection = resultMap.get(appKind);
				if (collection == null) {
					collection = new ArrayList<Matchable>();
				}
				
				for (Matchable matchable : outputList) {
					if (matchable.getComponentName().equals(componentName)) {
						matchable.setAppKind(appKind);
						collection.add(matchable);
					}
				}
				
				resultMap.put(appKind, collection);
			}
			return resultMap;
		}
	}
	
	public static class Result {
		private long id;
		private Collection<Mapping> mappings = new ArrayList<Mapping>();
		
		public Collection<Mapping> getMappings() {
			return mappings;
		}
		
		public void addMapping(Mapping mapping) {
			this.mappings.add(mapping);
		}
		
		public void setResultId(long id) {
			this.id = id;
		}
		
		public long getResultId() {
			return id;
		}
	}
	
	public static class Mapping {
	    private String fromComponentName;
	    private String toComponentName;    
	    private String appKind;
	    
	    public String getFrom() {
	        return fromComponentName;
	    }
	    
	    public String getTo() {
	        return toComponentName;
	    }
	    
	    public void setFrom(String componentName) {
	    	fromComponentName = componentName;
	    }
	    
	    public void setTo(String componentName) {
	    	toComponentName = componentName;
	    }
	    
	    public void setAppKind(String appKind) {
	    	this.appKind = appKind;
	    }
	    
	    public String getAppKind() {
	    	return appKind;
	    }
	}
	
	private Input input;
	/**
	 * Overwritten for every new Mapping, and each Mapping is also added to result, so only the
	 * last one stays in this field.
	 */
	private Mapping mapping;
	private Result result;
	private AppMatchingFinder appMatchingFinder = new AppMatchingFinder();
	private final AppPreference appPreference;
	
	public AppMatcher(final AppPreference appPreference) {
		this.appPreference = appPreference;
	}
	
	public void setInput(Input input) {
		this.input = input;
	}
	
	public Result getResult() {
		return result;
	}
	
	/**
	 * Throws NullPointerException if setInput was never called, and each call discards the
	 * previous Result.
	 */
	public void match() {
		result = new Result();
		result.setResultId(input.getId());
		
		Map<String, Collection<Matchable>> matchableMap = input.getMatchables();

		Set<String> appkinds = matchableMap.keySet();
		Iterator<String> appkindItem = appkinds.iterator();
		String appKind = null;
		String appCmpNameInAppPreference = null;
		
		while (appkindItem.hasNext()) {
			appKind = appkindItem.next();
			appCmpNameInAppPreference = appPreference.getComponentName(appKind);
			if (appCmpNameInAppPreference != null) {
				Collection<Matchable> matchables = matchableMap.get(appKind);
				System.out.println("appKind : " + appKind + "size : " + matchables.size());
				// An empty list goes to the else branch, where getHighPriorityItemIfNeeded returns
				// null, so no mapping is made.
				if (matchables.size() == 1) {
					Iterator<Matchable> matchableItem = matchables.iterator();	
					Matchable matchable = matchableItem.next();
					
					matchAppPrefrence(matchable, appCmpNameInAppPreference);
				} else {
					Matchable matchable = getHighPriorityItemIfNeeded(appCmpNameInAppPreference, appKind, matchableMap);
					if (matchable != null)
						matchAppPrefrence(matchable, appCmpNameInAppPreference);
				}
			}
		}
	}
	

	/**
	 * Returns null when the preferred name is null or the kind has fewer than two items. Otherwise
	 * it returns the finder's choice, which is null if no item is a MatchableItem.
	 */
	public Matchable getHighPriorityItemIfNeeded(String appCmpNameInAppPreference, String appKind, Map<String, Collection<Matchable>> matchableMap) {
		Matchable matchableItem = null;
		
		if (appCmpNameInAppPreference != null) {
			Collection<Matchable> matchables = matchableMap.get(appKind);
			if (matchables.size() > 1) {
				matchableItem = appMatchingFinder.findHighPriorityAppComponentName(appCmpNameInAppPreference, matchables);
			}
		}
		
		return matchableItem;
	}
	
	private void matchAppPrefrence(Matchable matchable, String appCmpNameInAppPreference) {
		String fromComponentName = null;
		String newComponentName = null;
		
		fromComponentName = matchable.getComponentName();
		newComponentName = appCmpNameInAppPreference;
		
		// An item already on the preferred component needs no mapping. The kind comes from the
		// item, as stamped during grouping.
		if (!fromComponentName.equals(newComponentName)) {
			mapping = new Mapping();
			mapping.setFrom(fromComponentName);
			mapping.setTo(newComponentName);
			mapping.setAppKind(matchable.getAppKind());
			result.addMapping(mapping);
		}
	}
}
