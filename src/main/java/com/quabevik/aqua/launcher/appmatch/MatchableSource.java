package com.quabevik.aqua.launcher.appmatch;

import java.util.Collection;

public interface MatchableSource {
    
    /**
     * Component names of every item that can take part in matching.
     */
    Collection<String> getAllMatchableItemsComponentNames();

    /**
     * One candidate per item that can take part in matching.
     */
    Collection<Matchable> getAllMatchableItems();
}
