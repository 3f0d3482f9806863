/*
 * Links loaded items into a tree by their container ids, and walks item trees depth-first while
 * calling a listener on each item. build attaches items under a root or under other items in the
 * same map, attaching each container before its contents. The traversals share a TraverseContext
 * whose stop flag, once set by the listener, ends the whole walk.
 */
package com.quabevik.aqua.launcher.model;

import java.util.Map;

public class ModelTreeUtil {
    
    @SuppressWarnings("unused")
    private static final String TAG = ModelTreeUtil.class.getSimpleName();
    private static final boolean DEBUG = false;
    
    /**
     * Map iteration order does not matter: items that already have a parent are skipped, so an
     * item reached first through a child's recursion is not attached twice.
     */
    public static void build(ItemContainer parent, Map<Long, AbsItem> itemMap) {
        for (AbsItem item : itemMap.values()) {
            _buildModelTree(parent, item, itemMap);
        }
    }

    /**
     * Container ids must form chains that end at parent's id or at -1. An item whose container id
     * is -1 is left unattached, and a cycle of ids recurses until the stack overflows.
     */
    private static void _buildModelTree(ItemContainer parent, AbsItem item, Map<Long, AbsItem> itemMap) {
        if (item != null && item.getParent() == null) {
            long containerId = item.getContainerId();
            if (containerId == parent.getId()) {
                parent.addChild(item);
            } else if (containerId == -1L) {
                return;
            } else {
                // Example: item A has container 7, and item 7 has container parent.getId().
                // Visiting A first attaches 7 to parent, then retries A, which is added under 7.
                AbsItem realContainer = itemMap.get(containerId);
                if (realContainer == null) {
                    // Thrown when a container id names an item absent from the map.
                    throw new RuntimeException("item(has container_id) is null");
                } else if (realContainer.getParent() == null) {
                    _buildModelTree(parent, itemMap.get(containerId), itemMap);
                    // If the container could not be attached, because its own chain ends at -1,
                    // the item stays unattached too.
                    if (realContainer.getParent() != null) {
                        _buildModelTree(parent, item, itemMap);
                    }
                } else if (realContainer instanceof ItemContainer) {
                    ((ItemContainer)realContainer).addChild(item);
                } else {
                    // A container that is attached but not an ItemContainer cannot hold children.
                    throw new RuntimeException("item(has container_id) is not ItemContainer");
                }
            }
        }
    }
    
    /**
     * Link folders are still passed to the listener, but their contents are not visited.
     */
    public static TraverseContext traverseWithoutLinkFolder(AbsItem rootItem, OnTraverseListener listener) {
        TraverseContext traverseContext = new TraverseContext();
        preorderTraverseWithoutLinkFolder(traverseContext, rootItem, listener);
        return traverseContext;
    }
    
    private static void preorderTraverseWithoutLinkFolder(TraverseContext traverseContext, AbsItem absItem, OnTraverseListener traverseListener) {
        traverseListener.onTravel(traverseContext, absItem);
        if (traverseContext.isStopped())
            return;
        
        if (absItem instanceof ItemContainer) {
            ItemContainer parentItem = (ItemContainer)absItem;
            if (parentItem instanceof Folder && ((Folder) parentItem).isLinkFolder())
                return;
            // The count is read once, after the listener has run on this container, so children
            // added or removed during the loop are not reflected.
            int childCount = parentItem.getChildCount();
            for (int i = 0; i < childCount; i++) {
                AbsItem childItem = parentItem.getChildAt(i);
                preorderTraverseWithoutLinkFolder(traverseContext, childItem, traverseListener);
                if (traverseContext.isStopped())
                    return;
            }
        }
    }
    
    public static TraverseContext traverse(AbsItem rootItem, OnTraverseListener listener) {
        TraverseContext traverseContext = new TraverseContext();
        preorderTraverse(traverseContext, rootItem, listener);
        return traverseContext;
    }
    
    private static void preorderTraverse(TraverseContext traverseContext, AbsItem absItem, OnTraverseListener traverseListener) {
        traverseListener.onTravel(traverseContext, absItem);
        if (traverseContext.isStopped())
            return;
        
        if (absItem instanceof ItemContainer) {
            ItemContainer parentItem = (ItemContainer)absItem;
            int childCount = parentItem.getChildCount();
            for (int i = 0; i < childCount; i++) {
                AbsItem childItem = parentItem.getChildAt(i);
                preorderTraverse(traverseContext, childItem, traverseListener);
                if (traverseContext.isStopped())
                    return;
            }
        }
    }
    
    @SuppressWarnings("unused")
    private static void postorderTraverse(TraverseContext traverseContext, AbsItem absItem, OnTraverseListener traverseListener) {
        if (absItem instanceof ItemContainer) {
            ItemContainer parentItem = (ItemContainer)absItem;
            int childCount = parentItem.getChildCount();
            for (int i = 0; i < childCount; i++) {
                AbsItem childItem = parentItem.getChildAt(i);
                postorderTraverse(traverseContext, childItem, traverseListener);
                if (traverseContext.isStopped())
                    return;
            }
        }
        
        traverseListener.onTravel(traverseContext, absItem);
        if (traverseContext.isStopped())
            return;
    }
    
    /**
     * The search starts at the item's parent, so the item itself never matches. It returns the
     * nearest ancestor that is an instance of clazz, or null at the root; absItem must be
     * non-null.
     */
    public static ItemContainer findItemContainer(AbsItem absItem, Class<?> clazz) {
        return findItemContainer(absItem.getParent(), clazz);
    }
    
    private static ItemContainer findItemContainer(ItemContainer itemContainer, Class<?> clazz) {
        if (itemContainer == null)
            return null;
        else if (clazz.isInstance(itemContainer))
            return itemContainer;
        else
            return findItemContainer(itemContainer.getParent(), clazz);
    }

    public interface OnTraverseListener {
        public void onTravel(TraverseContext traverseContext, AbsItem absItem);
    }
    
    /**
     * Each traverse call creates a fresh context. stop() cannot be undone, and once it is called
     * no further items are visited.
     */
    public static class TraverseContext {
        
        private boolean stopped;
        
        public boolean isStopped() {
            return stopped;
        }

        public void stop() {
            this.stopped = true;
        }
    }
}
