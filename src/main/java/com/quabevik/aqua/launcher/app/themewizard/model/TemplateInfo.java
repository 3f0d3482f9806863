/*
 * Wraps a theme wizard template response from the server and exposes its fields, plus a workspace,
 * settings loader and applied flag that callers attach later. At construction it scans the
 * template's panels once to work out two flags: whether any method data has an undefined filter
 * type, and whether any has the merge filter type. Most getters read straight from the response,
 * so they need a non-null response.
 */
package com.quabevik.aqua.launcher.app.themewizard.model;

import android.graphics.Color;

import com.quabevik.aqua.homepackbuzz.client.api.response.ThemeWizardTemplateResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.ThemeWizardTemplateResponse.Method;
import com.quabevik.aqua.homepackbuzz.client.api.response.ThemeWizardTemplateResponse.MethodData;
import com.quabevik.aqua.homepackbuzz.client.api.response.ThemeWizardTemplateResponse.Panel;
import com.quabevik.aqua.launcher.app.imageprocessors.FilterType;
import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.model.Workspace;

import java.util.Date;
import java.util.List;

public class TemplateInfo {
    private ThemeWizardTemplateResponse response;
    private AppSettings loader;
    private Workspace workspace;
    /**
     * Stays true when the response or its panel list is null, because the scan that could clear it
     * is skipped.
     */
    private boolean filterable = true;
    private boolean hasMergeFilter = false;
    private boolean applied;

    public TemplateInfo(ThemeWizardTemplateResponse response) {
        this.response = response;

        // With a null response both flags keep their defaults, but any getter that reads the
        // response will throw a NullPointerException.
        if (response != null) {
            updateFilterable();
            updateHasMergeFilter();
        }
    }

    public long getId() {
        return response.getId();
    }

    public String getName() {
        return response.getName();
    }

    public String getThumbnailFilename() {
        return response.getHomepackThumbnailFilename();
    }

    public long getHomepackId() {
        return response.getHomepackId();
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    public AppSettings getLoader() {
        return loader;
    }

    public void setLoader(AppSettings loader) {
        this.loader = loader;
    }

    public Date getDateUpdated() {
        return response.getDateUpdated();
    }

    public List<Panel> getPanels() {
        return response.getPanels();
    }

    /**
     * Color.parseColor throws IllegalArgumentException when the thumbnail colour string cannot be
     * parsed.
     */
    public int getThumbnailColor() {
        return Color.parseColor(response.getHomepackThumbnailColor());
    }

    public String getDescription() {
        return response.getDescription();
    }

    public List<String> getResources() {
        return response.getResources();
    }

    public boolean isFilterable() {
        return filterable;
    }

    /**
     * Filterable means no method data anywhere in the template maps to FilterType.UNDEFINED; a
     * single undefined entry makes the whole template non-filterable.
     */
    private void updateFilterable() {
        if (response.getPanels() != null) {
            filterable = !hasFilterType(FilterType.UNDEFINED);
        }
    }

    private void updateHasMergeFilter() {
        if (response.getPanels() != null) {
            hasMergeFilter = hasFilterType(FilterType.MERGE);
        }
    }

    /**
     * Walks panels, then methods, then method data, and returns true at the first entry whose type
     * maps to the requested filter type. Null panels, panels without methods and methods without
     * data are skipped rather than treated as errors.
     */
    private boolean hasFilterType(FilterType filterType) {
        for (Panel panel : response.getPanels()) {
            if (panel == null || panel.getMethods() == null) {
                continue;
            }

            for (Method method : panel.getMethods()) {
                if (method.getData() == null) {
                    continue;
                }

                for (MethodData data : method.getData()) {
                    if (FilterType.getType(data.getType()) == filterType) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    public boolean isApplied() {
        return applied;
    }

}
