/*
 * Walks an XItem tree depth-first in preorder, calling the listener on each item before its
 * children. The listener can end the walk early through a shared TraverseContext. traverse creates
 * that context, runs the walk, and returns the context so the caller can check isStopped
 * afterwards.
 */
package com.quabevik.aqua.homepackbuzz.client.legacy;

import com.quabevik.aqua.homepackxml.XItem;
import com.quabevik.aqua.homepackxml.XItemContainer;

public class XItemTreeUtils {

    /**
     * One instance is shared by every call in a single walk, so one stop() call halts the whole
     * traversal.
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

    public static interface OnTraverseListener {
        void onTravel(TraverseContext context, XItem xItem);
    }

    public static TraverseContext traverse(final XItem rootItem, final OnTraverseListener listener) {
        TraverseContext context = new TraverseContext();

        preorderTraverse(context, rootItem, listener);

        return context;
    }

    /**
     * Items that are not XItemContainer are treated as leaves. The stop check runs after the
     * item's own callback and after each child subtree, so a stop() unwinds every recursion level
     * and no further item is visited.
     */
    private static void preorderTraverse(TraverseContext context, final XItem rootItem, final OnTraverseListener listener) {

        listener.onTravel(context, rootItem);

        if (context.isStopped())
            return;

        if (rootItem instanceof XItemContainer) {
            XItemContainer xContainer = (XItemContainer) rootItem;

            int childCount = xContainer.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                preorderTraverse(context, xContainer.getChildAt(i), listener);

                if (context.isStopped())
                    return;
            }
        }
    }

}
