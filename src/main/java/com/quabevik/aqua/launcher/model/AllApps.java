/*
 * Root container for all apps under a fixed id. It keeps a package-to-component index of every
 * ApplicationItem below it. notifyDescendantAdded and notifyDescendantRemoved fill and empty the
 * index by walking each added or removed subtree, and the synchronized has/get methods read it.
 * The list getters instead walk the live tree with ModelTreeUtil each time they are called.
 */
package com.quabevik.aqua.launcher.model;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllApps extends AbsItemContainer {
    public static final String TAG = "AllApps";

    /**
     * Fixed id of this root; the constructor sets it and setId refuses any change.
     */
    public static final long ID = -101;

    /**
     * Package name to (component name to item). A package key exists only while its inner map is
     * non-empty.
     */
    private Map<String,Map<ComponentName,ApplicationItem>> allApplications;

    public AllApps(){
        // Goes through the parent's setId because this class's override throws.
        super.setId(ID);

        allApplications = new HashMap<String, Map<ComponentName, ApplicationItem>>();
    }

    @Override
    public void setId(long id) {
        throw new IllegalAccessError();
    }

    private synchronized void addToAllAppsList(AbsItem item){
        // Recurses through nested containers, so adding a folder indexes every app inside it.
        if(item instanceof ItemContainer){
            ItemContainer container = (ItemContainer)item;
            int count = container.getChildCount();
            for(int i=0; i<count; ++i)
                addToAllAppsList(container.getChildAt(i));
        }
        else if(item instanceof ApplicationItem){
            addApplicationItemOnMap((ApplicationItem) item);
        }
    }

    private synchronized void removeFromAllAppsList(AbsItem item){
        // Recurses only into AbsItemContainer subtypes.
        if(item instanceof AbsItemContainer){
            AbsItemContainer container = (AbsItemContainer)item;
            int count = container.getChildCount();
            for(int i=0; i<count; ++i)
                removeFromAllAppsList(container.getChildAt(i));
        }
        else if(item instanceof ApplicationItem){
            removeApplicationItemOnMap((ApplicationItem)item);
        }
    }

    /**
     * Any exception, e.g. from a null component name, is swallowed and the item stays out of the
     * index. Indexing the same component again replaces the earlier item.
     */
    private void addApplicationItemOnMap(ApplicationItem item){
        try{
            String packageName = item.getComponentName().getPackageName();
            Map<ComponentName, ApplicationItem> componentNameApplicationItemMap = allApplications.get(packageName);

            if(componentNameApplicationItemMap==null){
                componentNameApplicationItemMap = new HashMap<ComponentName, ApplicationItem>();
                allApplications.put(packageName, componentNameApplicationItemMap);
            }

            componentNameApplicationItemMap.put(item.getComponentName(), item);
        }catch(Exception e){}
    }

    private void removeApplicationItemOnMap(ApplicationItem item){
        try{
            String packageName = item.getComponentName().getPackageName();
            Map<ComponentName, ApplicationItem> componentNameApplicationItemMap = allApplications.get(packageName);

            if(componentNameApplicationItemMap != null){
                componentNameApplicationItemMap.remove(item.getComponentName());
                // Removing the last component of a package also removes the package key, so
                // hasPackageName then returns false.
                if(componentNameApplicationItemMap.isEmpty())
                    allApplications.remove(packageName);
            }
        }catch(Exception e){}
    }

    /**
     * A null name throws inside the try and yields false.
     */
    public synchronized boolean hasComponentName(ComponentName componentName){
        try{
            String packageName = componentName.getPackageName();
            Map<ComponentName, ApplicationItem> componentNameApplicationItemMap = allApplications.get(packageName);

            if(componentNameApplicationItemMap!=null)
                return componentNameApplicationItemMap.containsKey(componentName);
        }catch (Exception e){}

        return false;
    }

    public synchronized boolean hasPackageName(String packageName){
        return allApplications.containsKey(packageName);
    }

    public synchronized  void updateComponentName(ComponentName oldName, ComponentName newName){
        // The entry stays under oldName's package key; newName's package is not consulted.
        String packageName = oldName.getPackageName();
        Map<ComponentName, ApplicationItem> componentNameApplicationItemMap = allApplications.get(packageName);
        if(componentNameApplicationItemMap!=null && componentNameApplicationItemMap.containsKey(oldName)){
            ApplicationItem tempApplicationItem = componentNameApplicationItemMap.get(oldName);
            componentNameApplicationItemMap.remove(oldName);
            componentNameApplicationItemMap.put(newName, tempApplicationItem);
        }
    }

    public synchronized List<ComponentName> getComponentNameList(String packageName){
        // Returns a new list each time; an unknown package gives an empty list.
        List<ComponentName> componentNames = new ArrayList<ComponentName>();
        Map<ComponentName, ApplicationItem> componentNameApplicationItemMap = allApplications.get(packageName);
        if(componentNameApplicationItemMap!=null)
            componentNames.addAll(componentNameApplicationItemMap.keySet());
        return componentNames;
    }

    @Override
    public void notifyDescendantAdded(AbsItem descendant) {
        // Base notification runs first, then the index update.
        super.notifyDescendantAdded(descendant);

        addToAllAppsList(descendant);
    }

    @Override
    public void notifyDescendantRemoved(AbsItem descendant) {
        super.notifyDescendantRemoved(descendant);

        removeFromAllAppsList(descendant);
    }

    public List<ApplicationItem> getAllApplicationItems() {
        final List<ApplicationItem> applicationItemList = new ArrayList<>();
        ModelTreeUtil.traverse(this, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
                if (item instanceof ApplicationItem) {
                    applicationItemList.add((ApplicationItem) item);
                }
            }
        });

        return applicationItemList;
    }

    public List<ApplicationItem> getDownloadedItems() {
        final List<ApplicationItem> downloadedAppList = new ArrayList<>();
        ModelTreeUtil.traverse(this, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
                // Keeps only apps that are not system applications.
                if (item instanceof ApplicationItem && !((ApplicationItem)item).isSystemApplication())
                    downloadedAppList.add((ApplicationItem)item);
            }
        });

        return downloadedAppList;
    }

    public List<AbsItem> getAllPanelsChildren() {
        final List<AbsItem> allAppsPanelChildrenList = new ArrayList<>();
        ModelTreeUtil.traverse(this, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
                // Collects panel-level entries: folders, plus apps not inside a folder; apps
                // inside folders are reached through their folder.
                if ((item instanceof ApplicationItem && !(item.getParent() instanceof Folder)) || item instanceof Folder)
                    allAppsPanelChildrenList.add(item);
            }
        });

        return allAppsPanelChildrenList;
    }

    public List<Folder> getFolders() {
        final List<Folder> folderItemList = new ArrayList<>();
        ModelTreeUtil.traverse(this, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
                if (item instanceof Folder)
                    folderItemList.add((Folder) item);
            }
        });

        return folderItemList;
    }

    @Override
    public AbsItem newCopy() {
        // This root cannot be copied.
        throw new UnsupportedOperationException();
    }
}
