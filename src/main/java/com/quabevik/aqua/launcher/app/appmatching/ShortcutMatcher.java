/*
 * Collects workspace shortcuts and looks up a candidate component for each, from a pending
 * ChangeSet or from the stored matching results. Each shortcut whose candidate has cached
 * application data is pointed at that data, its fake data is cleared, and both fields are saved.
 * Badges are refreshed per item, stored results for used candidates are deleted afterwards, and an
 * optional broadcast lists the processed component names. setFilterItem and setCandidateSource
 * must be called before updateAll to take effect.
 */
package com.quabevik.aqua.launcher.app.appmatching;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.infobadge.BadgeCountController;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeController;
import com.quabevik.aqua.launcher.appmatch.ComponentMatcher.Change;
import com.quabevik.aqua.launcher.appmatch.ComponentMatcher.ChangeSet;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// Replaces workspace shortcuts with their matched candidate components.
public class ShortcutMatcher {
    /**
     * When set, only shortcuts with the same component name are processed. Its own component must
     * be non-null, because equals is called on it.
     */
    private ShortcutItem filterItem;
    /**
     * When non-null, replaces the DAO as the candidate source; a component absent from it gets no
     * candidate.
     */
    private ChangeSet candidateSource;
    private final Context context;
    private final Workspace workspace;

    /**
     * When false, updateAll sends no broadcast.
     */
    private boolean sendUpdateBroadcast;

    public ShortcutMatcher(Context context, Workspace workspace, boolean sendUpdateBrodcast) {
        this.context = context;
        this.workspace = workspace;
        this.sendUpdateBroadcast = sendUpdateBrodcast;
    }

    public void updateAll() {
        final List<ShortcutItem> items = new ArrayList<ShortcutItem>();
        ModelTreeUtil.traverse(workspace, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
                if(item instanceof ShortcutItem) {
                    ShortcutItem shortcutItem = (ShortcutItem)item;
                    if(filterItem != null && !filterItem.getComponentName().equals(shortcutItem.getComponentName()))
                        shortcutItem = null;
                    // Items without a component name are skipped, which also keeps marshall in the
                    // broadcast loop from receiving null.
                    if(shortcutItem != null && shortcutItem.getComponentName() != null)
                        items.add(shortcutItem);
                }
            }
        });

        Set<ComponentName> deleteCandidates = new HashSet<ComponentName>();
        for(ShortcutItem item : items) {
            ComponentName candidate = findCandidate(item.getComponentName());
            // A candidate is queued for deletion only when its application data is cached, the
            // same condition under which applyMatch rebinds the item.
            if(candidate != null && LauncherApplication.getInstance().getApplicationDataCache().get(candidate, 1) != null)
                deleteCandidates.add(candidate);
            updateItem(item);
        }

        // Deletion runs after the loop, so every findCandidate call inside the loop reads the
        // stored results as they were before this pass.
        for(ComponentName component : deleteCandidates)
            deleteCandidate(component);

        if (sendUpdateBroadcast) {
	        ArrayList<String> stringComponentNames = new ArrayList<String>();
	        for(ShortcutItem item : items)
	            stringComponentNames.add(ComponentNameMapper.marshall(item.getComponentName()));
	
	        // Receivers get the component strings of all collected items, including those that
	        // found no candidate or no cached data.
	        Intent intent = new Intent("action_update_workspace_children_view");
	        intent.putStringArrayListExtra("extra_key_componentnames_of_update_items", stringComponentNames);
	        context.sendBroadcast(intent);
        }
    }

    private void updateItem(ShortcutItem item) {
        ComponentName componentName = item.getComponentName();
        // Looks the candidate up again rather than reusing the value found in updateAll.
        ComponentName candidateComponentName = findCandidate(componentName);

        applyMatch(item, componentName, candidateComponentName);
    }

    // Uses the pending change set when one is set, otherwise the stored matching results.
    private ComponentName findCandidate(ComponentName componentName) {
        if (candidateSource != null) {
            // The change's kind holds the candidate component string. Example: a change with
            // component X and kind Y maps a shortcut whose component unmarshalls to X onto Y.
            for(Change change : candidateSource.getChanges()) {
                if(ComponentNameMapper.unmarshall(change.getComponent()).equals(componentName))
                    return ComponentNameMapper.unmarshall(change.getKind());
            }
            return null;
        } else {
            return LauncherApplication.getInstance().getAppMatchingResultDao().getCandidateComponentName(componentName);
        }
    }

    private void applyMatch(ShortcutItem item, ComponentName componentName, ComponentName candidateComponentName) {
        if(componentName != null && candidateComponentName != null) {
            // Returns early when the candidate's data is not cached, leaving the item unchanged
            // and its badges not refreshed. With a null candidate the badges are still refreshed.
            ApplicationData data = LauncherApplication.getInstance().getApplicationDataCache().get(candidateComponentName, 1);
            if(data == null)
                return;

            item.setApplicationData(data);
            item.setFakeData(null);

            // Persists only the two fields changed above.
            LauncherApplication.getInstance().getItemDao().save(item, "applicationData", "fakeData");
        }

        BadgeCountController.getInstance().updateItemBadge(BadgeViewModelController.ContainerType.getItemContainerType(item), item);
        NewBadgeController.getInstance().updateItemBadge(BadgeViewModelController.ContainerType.getItemContainerType(item), item);
    }

    private void deleteCandidate(ComponentName component) {
        // A null component is ignored.
        if(component != null)
            LauncherApplication.getInstance().getAppMatchingResultDao().delete(component);
    }

    public void setFilterItem(ShortcutItem filterItem) {
        this.filterItem = filterItem;
    }

    public void setCandidateSource(ChangeSet candidateSource) {
        this.candidateSource = candidateSource;
    }

}
