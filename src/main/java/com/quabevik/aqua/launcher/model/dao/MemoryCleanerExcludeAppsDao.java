/*
 * Declares storage of package names excluded from the memory cleaner, with add, delete, a
 * membership check, a count and a full listing.
 */
package com.quabevik.aqua.launcher.model.dao;

import java.util.List;

public interface MemoryCleanerExcludeAppsDao {

    public void addExcludeApps(String packageName);
    public void delete(String packageName);
    public boolean isExcludeApps(String packageName);
    public int count();
    public List<String> getExcludingPackageNameSet();
}
