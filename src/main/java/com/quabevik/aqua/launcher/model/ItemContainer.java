/*
 * Declares the operations of an item that owns ordered children: adding and removing by position,
 * lookup, iteration, copying, id search and change notification.
 */
package com.quabevik.aqua.launcher.model;

public interface ItemContainer {

    long getId();
    ItemContainer getParent();

    void addChild(AbsItem child);
    void addChildAt(AbsItem child, int index);

    void removeChild(AbsItem child);
    void removeChildAt(int index);
    void removeAllChildren();

    AbsItem getChildAt(int index);
    int getChildCount();
    <T extends AbsItem> Iterable<T> children();
    <T extends AbsItem> Iterable<T> children(Class<T> type);

    void copyFrom(AbsItem other);

    int indexOfChild(AbsItem item);

    /**
     * Notifications about descendants and child version changes let a container react to changes
     * deeper in its tree.
     */
    void notifyDescendantAdded(AbsItem item);
    void notifyDescendantRemoved(AbsItem item);
    void onChildVersionUpdated();

    public AbsItem findById(long id);
}
