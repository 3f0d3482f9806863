/*
 * Helpers for grouped match candidates. merge returns a new map whose lists are fresh copies of
 * the second map's lists. selectBest ranks Candidate objects after giving a bonus to the one whose
 * component equals a given name.
 */
package com.quabevik.aqua.launcher.appmatch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MatchMerger {

    public Map<String, Collection<Matchable>> merge(
            Map<String, Collection<Matchable>> leftMatchMap, 
            Map<String, Collection<Matchable>> rightMatchMap) {
        
        // Each key gets a new ArrayList holding the same candidate objects, so changing a list in
        // the result leaves rightMatchMap's lists untouched.
        Map<String, Collection<Matchable>> copyRightMatchMap = new HashMap<String, Collection<Matchable>>();
        for (String kind : rightMatchMap.keySet()) {
            Collection<Matchable> rightCands = rightMatchMap.get(kind);
            copyRightMatchMap.put(kind, rightCands);
        }
        
        Map<String, Collection<Matchable>> merged = new HashMap<String, Collection<Matchable>>();
        for (String kind : copyRightMatchMap.keySet()) {
            Collection<Matchable> rightCands = copyRightMatchMap.get(kind);
            Collection<Matchable> mergedCands = new ArrayList<Matchable>();
            for (Matchable rightCand : rightCands) {
                mergedCands.add(rightCand);
            }
            if (mergedCands != null) {
                merged.put(kind, mergedCands);
            }
        }
        return merged;
    }

    /**
     * Adds 128 to every Candidate whose component equals componentName, then keeps the highest
     * getScore; ties keep the earlier one. For example, A at 12 that matches becomes 140 and beats
     * B at 30. The bonus stays on the candidate object. Items that are not Candidate are ignored,
     * so a collection without any returns null.
     */
    public Candidate selectBest(String componentName, Collection<Matchable> candidates) {
        if (candidates == null) {
            return null;
        }
        
        Candidate best = null;
        for (Matchable matchable : candidates) {
            if (matchable instanceof Candidate) {
                Candidate candidate = (Candidate)matchable;
                if ( candidate.getComponent().equals(componentName) ) {
                    candidate.addScore(128);
                }
                if (best == null) {
                    best = candidate;
                } else if (best.getScore() < candidate.getScore()) {
                    best = candidate;
                }
            }
        }
        return best;
    }

}
