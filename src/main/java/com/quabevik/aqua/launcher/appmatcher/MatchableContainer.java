/*
 * Exposes all matchable items of a container and their component names.
 */
package com.quabevik.aqua.launcher.appmatcher;

import java.util.Collection;

public interface MatchableContainer {
    Collection<String> getAllMatchableItemsComponentNames();
    Collection<Matchable> getAllMatchableItems();
}
