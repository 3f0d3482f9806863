/*
 * Turns candidate components grouped by label into a set of changes that map each component to the
 * kind its label resolves to. Callers fill a MatchSnapshot through update, pass it to setSnapshot,
 * call matchAll, then read getResult; matchAll fails on a null snapshot. For each label the
 * NameResolver accepts, a single candidate is used as it is; among several, the MatchMerger picks
 * the highest score and favors the one whose component already equals the kind. A Change is
 * recorded only when the chosen component differs from the kind.
 */
package com.quabevik.aqua.launcher.appmatch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ComponentMatcher {

    private MatchSnapshot snapshot;
    private final NameResolver resolver; 
    
    private ChangeSet result;
    private MatchMerger merger = new MatchMerger();
    private Change change;
    
    public ComponentMatcher(NameResolver resolver) {
        this.resolver = resolver;
    }
    
    public void setSnapshot(MatchSnapshot snapshot) {
        this.snapshot = snapshot;
    }
    
    public ChangeSet getResult() {
        return result;
    }

    public void matchAll() {
        // Each run starts a new ChangeSet, so getResult reflects only the latest matchAll.
        result = new ChangeSet();
        result.setTime(snapshot.getTime());
        
        // Keys are the labels set by MatchSnapshot.update, and each value holds the candidates
        // carrying that label.
        Map<String, Collection<Matchable>> labelItems = snapshot.getComponentsByKind();
        for (String label : labelItems.keySet()) {
            String appKind = resolver.resolve(label);
            // Labels the resolver cannot map are skipped and produce no change.
            if (appKind == null) {
                continue;
            }
            
            Collection<Matchable> candidates = labelItems.get(label);
            System.out.println("appKind : " + label + "size : " + candidates.size());
            // An empty group, from a label with no matching candidate, takes the else branch and
            // gets null from pickBest, so it adds nothing.
            if (candidates.size() == 1) {
                addChange(candidates.iterator().next(), appKind);
            } else {
                Matchable bestCandidate = pickBest(appKind, label, labelItems);
                if (bestCandidate != null) {
                    addChange(bestCandidate, appKind);
                }
            }
        }
    }
    
    /**
     * Calls selectBest only for groups of two or more and returns null for zero or one; that is
     * why matchAll handles the single case itself.
     */
    public Matchable pickBest(String appKind, String label, Map<String, Collection<Matchable>> labelItems) {
        if ( appKind == null ) return null;
        Collection<Matchable> candidates = labelItems.get(label);
        if (candidates.size() > 1) {
            return merger.selectBest(appKind, candidates);
        }
        return null;
    }
    
    private void addChange(Matchable candidate, String appKind) {
        String originComponent = candidate.getComponent();
        // When the component already equals the kind, nothing is recorded. For example, component
        // a resolving to kind b gives one Change from a to b with the candidate's label, while a
        // resolving to a gives none.
        if (! originComponent.equals(appKind)) {
            change = new Change();
            change.setComponent(originComponent);
            change.setKind(appKind);
            change.setLabel(candidate.getLabel());
            result.addChange(change);
        }
    }
    
    public static class MatchSnapshot {
        
        private long time;
        Map<String, Collection<Matchable>> componentsByKind = new HashMap<String, Collection<Matchable>>();
        
        public Map<String, Collection<Matchable>> getComponentsByKind() {
            return componentsByKind;
        }

        /**
         * Both the old and the new inputs are regrouped, and setLabel is applied to candidates in
         * both collections. The stored map and time are then replaced, not added to, with merge's
         * result, which is built from the new grouping.
         */
        public void update(Map<String,String> preLabelItems,
                Map<String,String> labelItems, 
                Collection<Matchable> preCandidates, 
                Collection<Matchable> candidates,
                long aTime) {
            
            Map<String,Collection<Matchable>> preComponentsByKind = remapCandidates(preLabelItems, preCandidates);
            Map<String,Collection<Matchable>> componentsByKind = remapCandidates(labelItems, candidates);
            componentsByKind = new MatchMerger().merge(preComponentsByKind, componentsByKind);
            this.componentsByKind = componentsByKind;
            this.time = aTime;
        }
        
        public long getTime() {
            return time;
        }

        /**
         * For each component-to-label entry, collects the candidates whose component equals that
         * key, sets their label and appends them to that label's list, so components sharing a
         * label share one list. A component with no candidate still creates its label, with an
         * empty list. Work grows as entries times candidates.
         */
        private Map<String,Collection<Matchable>> remapCandidates(Map<String,String> labelItems, Collection<Matchable> candidates) {
            Map<String,Collection<Matchable>> componentsByKind = new HashMap<String, Collection<Matchable>>();
            for (String component : labelItems.keySet()) {
                String label = labelItems.get(component);
                Collection<Matchable> candList = componentsByKind.get(label);
                if (candList == null) candList = new ArrayList<Matchable>();
                for (Matchable matchable : candidates) {
                    if ( matchable.getComponent().equals(component) ) {
                        matchable.setLabel(label);
                        candList.add(matchable);
                    }
                }
                componentsByKind.put(label, candList);
            }
            return componentsByKind;
        }
        

    }
    
    
    /**
     * Holds the changes from one matchAll run, stamped with the snapshot's time.
     */
    public static class ChangeSet {
        
        private long time;
        private Collection<Change> changes = new ArrayList<Change>();
        
        public Collection<Change> getChanges() {
            return changes;
        }
        
        public void addChange(Change change) {
            this.changes.add(change);
        }

        public void setTime(long time) {
            this.time = time;
        }
        
    }
    
    /**
     * One reassignment: a component, the kind its label resolved to, and the label itself.
     */
    public static class Change {
        
        private String component;
        private String kind;
        private String label;

        public String getComponent() {
            return component;
        }
        
        public String getKind() {
            return kind;
        }
        
        public void setComponent(String component) {
            this.component = component;
        }
        
        public void setKind(String kind) {
            this.kind = kind;
        }
        
        public void setLabel(String label) {
            this.label = label;
        }
        
        public String getLabel() {
            return label;
        }
    }
}
