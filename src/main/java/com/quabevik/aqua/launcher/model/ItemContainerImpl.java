/*
 * Supplies the child-list behavior of an item that is itself an ItemContainer, acting on that
 * item's behalf. Every add or remove keeps each child's order equal to its list index, sets or
 * clears its parent and container id, bumps the owner's version, then notifies the owner. The
 * owner's notification passes through notifyDescendantAdded or notifyDescendantRemoved here, which
 * forward it to the parent, so a change climbs to every ancestor.
 */
package com.quabevik.aqua.launcher.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ItemContainerImpl implements ItemContainer {

    /**
     * The owning item; it is cast to ItemContainer whenever it becomes a parent or receives a
     * notification, so it must implement that interface.
     */
    private final AbsItem containerItem;

    private final List<AbsItem> childList;

    public ItemContainerImpl(AbsItem containerItem) {
        this.containerItem = containerItem;
        this.childList = new ArrayList<AbsItem>();
    }

    @Override
    public long getId() {
        return containerItem.getId();
    }

    @Override
    public ItemContainer getParent() {
        return containerItem.getParent(); // containerItem itself is also ItemContainer.
    }

    @Override
    public void addChild(AbsItem child) {
        addChildAt(child, -1);
    }

    @Override
    public void addChildAt(AbsItem child, int index) {
        // A child must be detached first, so one item never sits in two containers.
        if (child.getParent() != null)
            throw new IllegalStateException("item already has a parent!");

        // An index of -1 appends, and the new child's order is the last index.
        if (index == -1) {
            childList.add(child);
            child.setOrder(childList.size() - 1);
        } else {
            childList.add(index, child);
            // Renumbers from the insertion point: with A at 0 and B at 1, inserting C at 1 gives C
            // order 1 and B order 2.
            for (ListIterator<AbsItem> iter = childList.listIterator(index); iter.hasNext(); ) {
                iter.next().setOrder(index);
                index++;
            }
        }

        child.setParent((ItemContainer) containerItem); // downcasting
        child.setContainerId(getId());
        containerItem.updateVersion();
        ((ItemContainer) containerItem).notifyDescendantAdded(child);
    }

    @Override
    public void removeChild(AbsItem child) {
        // The child must be present; indexOf returns -1 for a missing child and removing at -1
        // throws IndexOutOfBoundsException.
        removeChildAt(childList.indexOf(child));
    }

    @Override
    public void removeChildAt(int index) {
        AbsItem removed = childList.remove(index);
        detachChild(removed);

        // Children after the removed slot shift down one, so their orders are rewritten from the
        // freed index.
        if (index < childList.size()) {
            for (ListIterator<AbsItem> iter = childList.listIterator(index); iter.hasNext(); ) {
                iter.next().setOrder(index);
                index++;
            }
        }

        containerItem.updateVersion();
        ((ItemContainer) containerItem).notifyDescendantRemoved(removed);
    }

    /**
     * A detached child has no parent, and both its container id and order are -1.
     */
    private void detachChild(AbsItem child) {
        child.setParent(null);
        child.setContainerId(-1);
        child.setOrder(-1);
    }

    @Override
    public void removeAllChildren() {
        // Each child is detached and announced individually, but the version is bumped only once
        // for the whole clear.
        for (AbsItem child : childList) {
            detachChild(child);
            ((ItemContainer)containerItem).notifyDescendantRemoved(child);
        }

        containerItem.updateVersion();
        childList.clear();
    }

    @Override
    public int getChildCount() {
        return childList.size();
    }

    @Override
    public AbsItem getChildAt(int index) {
        // Out-of-range indexes return null instead of throwing.
        return (index >= 0 && index < childList.size()) ? childList.get(index) : null;
    }

    @Override
    public <T extends AbsItem> Iterable<T> children() {
        return new ChildIterable<T>();
    }

    @Override
    public <T extends AbsItem> Iterable<T> children(Class<T> type) {
        // the type argument is not used for filtering
        return new ChildIterable<T>();
    }

    /**
     * Re-stamps every child with the owner's current id.
     */
    public void updateChildrenContainerId() {
        for (AbsItem child : childList) {
            child.setContainerId(containerItem.getId());
        }
    }

    @Override
    public int indexOfChild(AbsItem child) {
        return childList.indexOf(child);
    }

    @Override
    public void copyFrom(AbsItem other) {
        // Existing children are removed with notifications before copies of the other item's
        // children are appended in its order.
        this.removeAllChildren();

        if (other instanceof ItemContainer) {
            for (AbsItem child : ((ItemContainer) other).children()) {
                addChild(child.newCopy());
            }
        }
    }

    /**
     * Each iterator walks a snapshot of the child list, so adding or removing children during
     * iteration does not disturb it.
     */
    private class ChildIterable<T extends AbsItem> implements Iterable<T> {

        @SuppressWarnings("unchecked")
        @Override
        public Iterator<T> iterator() {
            // iterate over a copy of the child list
            return (Iterator<T>) new ArrayList<AbsItem>(childList).iterator();
        }
    }

    @Override
    public AbsItem findById(long id) {
        // Searches depth-first through each child's findById and returns the first match, or null
        // when none holds the id.
        if(id != getId()) {
            for(AbsItem item : childList) {
                AbsItem found = item.findById(id);

                if(found != null) {
                    return found;
                }
            }
        } else {
            return this.containerItem;
        }

        return null;
    }

    @Override
    public void notifyDescendantAdded(AbsItem item) {
        // At the root, where there is no parent, the notification stops here.
        if(getParent() != null) {
            getParent().notifyDescendantAdded(item);
        }
    }

    @Override
    public void notifyDescendantRemoved(AbsItem item) {
        if(getParent() != null) {
            getParent().notifyDescendantRemoved(item);
        }
    }

    @Override
    public void onChildVersionUpdated() {
        // A child's version change also bumps the owner's version.
        containerItem.updateVersion();
    }
}
