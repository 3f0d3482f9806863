/*
 * Holds a list of Change entries and searches it linearly by component string; the first match
 * wins. A null list means no entries. An empty collection still makes hasEntries true, while
 * findKind then returns null.
 */
package com.quabevik.aqua.launcher.app.appmatching;

import com.quabevik.aqua.launcher.appmatch.ComponentMatcher.Change;

import java.util.Collection;

public class KindLookup {
    private Collection<Change> entries;

    public void setEntries(Collection<Change> entries) {
        this.entries = entries;
    }

    public String findKind(String component) {
        if(entries != null) {
            for(Change change : entries) {
                if(change.getComponent().equals(component))
                    return change.getKind();
            }
        }
        return null;
    }

    public void clear() {
        entries = null;
    }

    public boolean hasEntries() {
        return entries != null;
    }
}
