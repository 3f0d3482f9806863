/*
 * Keeps a lookup index of the application items placed under this fixed-id container, grouped by
 * package name and then by component name. The index is not filled directly: notifyDescendantAdded
 * and notifyDescendantRemoved feed each added or removed descendant into the synchronized add and
 * remove helpers. Queries such as hasComponentName, hasPackageName and getComponentNameList read
 * that index under the same lock. getAllHiddenItems instead walks the live item tree.
 */
package com.quabevik.aqua.launcher.model;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiddenAllApps extends AbsItemContainer {
    /**
     * Fixed identifier of this container; the constructor stores it through super.setId because
     * the overridden setId refuses any change.
     */
    public static final long ID = -102;

    /**
     * Package name to a map of component name to item; inner maps are removed once empty, so a
     * present key always has at least one component.
     */
    private Map<String, Map<ComponentName, ApplicationItem>> allHiddenApplications;

    public HiddenAllApps() {
        super.setId(ID);
        allHiddenApplications = new HashMap<String, Map<ComponentName, ApplicationItem>>();
    }

    @Override
    public void setId(long id) {
        // The id is pinned to ID; any call throws IllegalAccessError, which is an Error and
        // escapes ordinary Exception handlers.
        throw new IllegalAccessError();
    }

    @Override
    public AbsItem newCopy() {
        // Copying is refused, so this container cannot be duplicated through newCopy.
        throw new UnsupportedOperationException();
    }

    /**
     * Only ApplicationItem instances are indexed; other descendants such as containers pass
     * through untouched.
     */
    private synchronized void addToHiddenAllAppsList(AbsItem abs) {
        if (abs instanceof ApplicationItem) {
            addApplicationItemOnMap((ApplicationItem) abs);
        }
    }

    private synchronized void removeFromHiddenAllAppsList(AbsItem abs) {
        if (abs instanceof ApplicationItem) {
            removeApplicationItemOnMap((ApplicationItem) abs);
        }
    }

    private void addApplicationItemOnMap(ApplicationItem appItem) {
        try {
            // A null component name throws here, the catch swallows it, and the item simply goes
            // unindexed.
            String packageName = appItem.getComponentName().getPackageName();
            Map<ComponentName, ApplicationItem> componentNameList = allHiddenApplications.get(packageName);
            if (componentNameList == null) {
                componentNameList = new HashMap<ComponentName, ApplicationItem>();
                allHiddenApplications.put(packageName, componentNameList);
            }

            // Re-adding the same component replaces the earlier item under that key instead of
            // storing a duplicate.
            componentNameList.put(appItem.getComponentName(), appItem);
        } catch (Exception ignored) {
        }
    }

    private void removeApplicationItemOnMap(ApplicationItem appItem) {
        try {
            String packageName = appItem.getComponentName().getPackageName();
            Map<ComponentName, ApplicationItem> componentNameList = allHiddenApplications.get(packageName);
            if (componentNameList != null) {
                componentNameList.remove(appItem.getComponentName());
                // Dropping the emptied inner map makes hasPackageName false as soon as a package's
                // last component is removed.
                if (componentNameList.isEmpty()) {
                    allHiddenApplications.remove(packageName);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * check ComponentName through the Map
     */
    public synchronized boolean hasComponentName(ComponentName componentName) {
        try {
            String packageName = componentName.getPackageName();
            Map<ComponentName, ApplicationItem> componentNameList = allHiddenApplications.get(packageName);
            if (componentNameList != null) {
                return componentNameList.containsKey(componentName);
            }
        } catch (Exception ignored) {
        }
        // Reached for a null argument, an unknown package, or a package whose map lacks this
        // component.
        return false;
    }

    /**
     * check PackageName through the Map
     */
    public synchronized boolean hasPackageName(String packageName) {
        return allHiddenApplications.containsKey(packageName);
    }

    public synchronized void updateComponentName(ComponentName oldComponentName, ComponentName newComponentName) {
        String packageName = oldComponentName.getPackageName();

        Map<ComponentName, ApplicationItem> componentNameList = allHiddenApplications.get(packageName);
        // Unlike the helpers this is not wrapped in a try, so a null oldComponentName throws; the
        // item is refiled under the old name's package key whatever package newComponentName has.
        if (componentNameList != null && componentNameList.containsKey(oldComponentName)) {
            ApplicationItem appItem = componentNameList.get(oldComponentName);
            componentNameList.remove(oldComponentName);
            componentNameList.put(newComponentName, appItem);
        }
    }

    /**
     * Returns a fresh list, empty for an unknown package, so callers can change it without
     * touching the index.
     */
    public synchronized List<ComponentName> getComponentNameList(String packageName) {
        List<ComponentName> componentNames = new ArrayList<ComponentName>();
        Map<ComponentName, ApplicationItem> componentNameList = allHiddenApplications.get(packageName);
        if (componentNameList != null) {
            componentNames.addAll(componentNameList.keySet());
        }
        return componentNames;
    }

    @Override
    public void notifyDescendantAdded(AbsItem item) {
        super.notifyDescendantAdded(item);

        // The index is updated after the superclass has handled the notification.
        addToHiddenAllAppsList(item);
    }

    @Override
    public void notifyDescendantRemoved(AbsItem item) {
        super.notifyDescendantRemoved(item);

        removeFromHiddenAllAppsList(item);
    }

    /**
     * Built by traversing the child tree rather than reading the index, and not synchronized on
     * this object.
     */
    public List<ApplicationItem> getAllHiddenItems() {
        final List<ApplicationItem> hiddenItems = new ArrayList<ApplicationItem>();
        ModelTreeUtil.traverse(this, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem child) {
                if (child instanceof ApplicationItem) {
                    hiddenItems.add((ApplicationItem)child);
                }
            }
        });

        return hiddenItems;
    }
}
