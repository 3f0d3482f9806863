/*
 * Builds a preview that merges an imported workspace with the current one and switches it between
 * the original and the imported look. Callers first hand in both workspaces with their display
 * options and wallpapers, the original and preview WorkspaceViews, the PanelSettingView, and the
 * overwrite and panel selection choices. applyModelsToWorkspaceView then builds the merged panel
 * list and both docks and applies the imported setting. After that, applyOriginalSetting,
 * applyNewSetting and applyCustomSetting swap the dock, display options and wallpaper shown, and
 * record which options and wallpaper were chosen.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.graphics.Bitmap;
import android.view.View;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.WorkspaceDisplayOptions;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.DockView;
import com.quabevik.aqua.launcher.app.view.PanelSettingView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceMergeHelper {
    /**
     * Set by applyModelsToWorkspaceView; until then applyOriginalSetting and applyNewSetting do
     * nothing, because the dock views they swap in do not exist yet.
     */
    private boolean didApplyModels = false;
    
    private Workspace originalWorkspace;
    private Bitmap originWallpaperBitmap;
    
    private Workspace newWorkspace;
    private Bitmap newWallPaperBitmap;
    private WorkspaceDisplayOptions originalDisplayOptions;
    private WorkspaceDisplayOptions newDisplayOptions;
    /**
     * Copy of whichever options were applied last; it stays a fresh WorkspaceDisplayOptions until
     * the first apply.
     */
    private WorkspaceDisplayOptions selectedDispOptions = new WorkspaceDisplayOptions(); 
    
    private List<View> originalDockChildViews;
    private List<View> newDockChildViews;
    
    private List<DesktopPanelView> mergedDesktopPanels;
    
    private WorkspaceView originWorkspaceView;
    private WorkspaceView workspaceView;
    private PanelSettingView panelSettingView;
    
    /**
     * Position in the merged panel list where the panels taken from the imported workspace begin.
     */
    private int newPanelIndex = 0;
    private boolean isForceChangingWallpaper = false;
    
    /**
     * True while the original dock and options are shown; it decides which wallpaper
     * getSelectedWallPaperBitmap returns.
     */
    private boolean isMaintainOriginalSetting;
    private boolean isOverwrite;
    /**
     * Panel picks over one combined numbering: values below the original desktop's panel count
     * name original panels, and higher values name imported panels offset by that count. Null
     * keeps every panel of both.
     */
    private int[] selectedIndexes;
    
    public WorkspaceMergeHelper() {
        setMaintainOriginalSetting(true);
    }
    
    public void setForceChangingWallpaper(boolean isForced) {
        isForceChangingWallpaper = isForced;
    }
    
    public void setOriginalSetting(Workspace workspace, WorkspaceDisplayOptions dispOptions, Bitmap wallpaperDrawable) {
        originalWorkspace = workspace;
        originalDisplayOptions = dispOptions;
        originWallpaperBitmap = wallpaperDrawable;
    }
    
    public Workspace getOriginalWorkspace() {
        return originalWorkspace;
    }
    
    public void setOriginalWorkspaceView(WorkspaceView workspaceView) {
        originWorkspaceView = workspaceView;
    }
    
    public void setPanelSettingView(PanelSettingView panelSettingView) {
        this.panelSettingView = panelSettingView;
    }
    
    public WorkspaceDisplayOptions getOriginalDisplayOptions() {
        return originalDisplayOptions;
    }
    
    public void setNewSetting(Workspace workspace, WorkspaceDisplayOptions dispOptions, Bitmap wallpaperDrawable) {
        this.newWorkspace = workspace;
        this.newDisplayOptions = dispOptions;
        this.newWallPaperBitmap = wallpaperDrawable;
    }
    
    public Workspace getNewWorkspace() {
        return newWorkspace;
    }

    public WorkspaceDisplayOptions getNewDisplayOptions() {
        return newDisplayOptions;
    }
    
    public WorkspaceDisplayOptions getSelectedDisplayOptions() {
        return this.selectedDispOptions;
    }
    
    public Bitmap getSelectedWallPaperBitmap() {
        return isMaintainOriginalSetting() ? originWallpaperBitmap : newWallPaperBitmap;
    }
    
    public void setOverwrite(boolean overwrite) {
        isOverwrite = overwrite;
    }
    public boolean isOverwrite() {
        return isOverwrite;
    }
    
    public void setPanelSelection(int[] selectedIndexes) {
        this.selectedIndexes = selectedIndexes;
    }
    public int[] getPanelSelection() {
        return selectedIndexes;
    }

    public boolean isMaintainOriginalSetting() {
        return isMaintainOriginalSetting;
    }
    
    public void setWorkspaceView(WorkspaceView workspaceView) {
        this.workspaceView = workspaceView;
    }
    
    public List<DesktopPanelView> getMergedDesktopPanelViews() {
        return mergedDesktopPanels;
    }
    
    public boolean didApplyModels() {
        return didApplyModels;
    }

    public void applyModelsToWorkspaceView() {
        // The imported display mode is written into the original options, so both sides share that
        // mode from here on.
        if (originalDisplayOptions != null && newDisplayOptions != null)
            originalDisplayOptions.setDisplayMode(newDisplayOptions.getDisplayMode());
        
        // originWorkspaceView, workspaceView, panelSettingView and newWorkspace must be set first,
        // because this method and the steps it calls dereference them.
        mergedDesktopPanels = getDesktopPanels(isOverwrite, this.selectedIndexes);
        this.newPanelIndex = getAddedPanelStartIndex(isOverwrite, this.selectedIndexes);
        panelSettingView.setPanelViews(mergedDesktopPanels);
        
        if (originalWorkspace != null)
            originalDockChildViews = createDockItemViews(originalWorkspace.getDock());
        
        newDockChildViews = createDockItemViews(newWorkspace.getDock());
        
        workspaceView.setTag(newWorkspace);
        workspaceView.getDesktopView().setTag(newWorkspace.getDesktop());
        
        // Must be set before applyNewSetting, which does nothing while the flag is false.
        didApplyModels = true;
        
        applyNewSetting();
        
        panelSettingView.loadDisplayOptions(isOverwrite);
        panelSettingView.setEnabled(true);
    }
    
    /**
     * Finds where the imported panels start in the list built by getDesktopPanels. Overwrite gives
     * 0, because every panel is imported. With no selection the result is the original panel
     * count, so 4 originals give 4. With a selection it is the position of the first pick at or
     * past the original count: 3 originals and picks {0, 2, 3, 4} give 2. It stays 0 if no
     * imported panel was picked.
     */
    private int getAddedPanelStartIndex(boolean isOverwrite, int[] selectedIndexes) {
        int addedPanelIndex = 0;
        if (isOverwrite)
            addedPanelIndex = 0;
        else if (selectedIndexes != null) {
            DesktopView desktopView = originWorkspaceView.getDesktopView();
            int originViewChildCount = desktopView.getChildCount();
            
            for (int i = 0; i < selectedIndexes.length; i++) {
                int currSelectedIndex = selectedIndexes[i];
                if (currSelectedIndex >= originViewChildCount) {
                    addedPanelIndex = i;
                    break;
                }
            }
        } else {
            DesktopView desktopView = originWorkspaceView.getDesktopView();
            addedPanelIndex = desktopView.getChildCount();
        }
        
        return addedPanelIndex;
    }
    
    public int getNewPanelIndex() {
        return newPanelIndex;
    }
    
    public void applyOriginalSetting() {
        if (didApplyModels)
            applySetting(true);
    }
    
    public void applyNewSetting() {
        if (didApplyModels)
            applySetting(false);
    }
    
    private void applySetting(boolean applyOriginalSetting) {
        // The same flag is passed on as isDock, so applying the original setting shows the
        // original dock and applying the imported setting shows the imported dock.
        WorkspaceDisplayOptions displayOptions = applyOriginalSetting ? originalDisplayOptions : newDisplayOptions;
        
        applyCustomSetting(displayOptions, applyOriginalSetting);
    }
    
    /**
     * Shows the given options in the preview. isDock true selects the original dock views and
     * marks the original setting as kept; false selects the imported dock views. It can be called
     * directly with any options, but only after applyModelsToWorkspaceView has built the dock
     * views.
     */
    public void applyCustomSetting(WorkspaceDisplayOptions displayOptions, boolean isDock) {
        this.setMaintainOriginalSetting(isDock);
        
        DockView previewDockView = workspaceView.getDockView();
        // The dock is cleared and refilled from the prebuilt views, so switching back and forth
        // reuses the same View instances.
        previewDockView.removeAllViews();
        List<View> children = isDock ? originalDockChildViews : newDockChildViews;
        for (View child : children)
            previewDockView.addView(child);
        
        com.quabevik.aqua.launcher.app.AppSettings previewDispOptions = workspaceView.getDisplayOptions();
        previewDispOptions.copyFrom(displayOptions);
        previewDispOptions.scheduleNotify();
        
        // When merging, the original workspace view gets the same options, because its panel views
        // are reused in the merged list.
        if (!isOverwrite) {
            com.quabevik.aqua.launcher.app.AppSettings origioWorkspaceDisplayOption = originWorkspaceView.getDisplayOptions();
            origioWorkspaceDisplayOption.copyFrom(displayOptions);
            origioWorkspaceDisplayOption.scheduleNotify();
        }
        
        // Kept as a copy for getSelectedDisplayOptions.
        selectedDispOptions.set(displayOptions);
        
        // The wallpaper preview changes only when overwriting or when forced. A non-zero display
        // mode clears it; mode 0 shows the imported wallpaper, or the original one when the import
        // has none.
        if (isOverwrite || isForceChangingWallpaper) {
            if (displayOptions.getDisplayMode() != 0) {
                panelSettingView.setWallpaperBitmap(null);
            } else {
                if (newWallPaperBitmap == null)
                    panelSettingView.setWallpaperBitmap(originWallpaperBitmap);
                else
                    panelSettingView.setWallpaperBitmap(newWallPaperBitmap);
            }        
        }
        
        // preview invalidate
        postPreviewInvalidate();
    }
    
    private void postPreviewInvalidate() {
        // Posted so the pages are redrawn later on the UI thread, after this call has finished
        // updating the dock, options and wallpaper.
        panelSettingView.post(new Runnable() {
            @Override
            public void run() {
                panelSettingView.invalidatePages();
            }
        });
    }
    
    private void setMaintainOriginalSetting(boolean isMaintain) {
        this.isMaintainOriginalSetting = isMaintain;
    }
    
    /**
     * Uses the original dock view as the view factory for either dock and styles every icon with
     * the imported display options. Each created view must be an IconLabelView, or the cast throws
     * ClassCastException.
     */
    private List<View> createDockItemViews(Dock dock) {
        List<View> resultList = new ArrayList<View>();
        
        DockView dockView = originWorkspaceView.getDockView();
        
        for (AbsItem item : dock.children()) {
            View itemView = dockView.createItemView(item);
            
            WorkspaceView.updateIconLabelView(LauncherApplication.getInstance(), (IconLabelView)itemView, newDisplayOptions, true);
            
            resultList.add(itemView);
        }
        
        return resultList;
    }
    
    /**
     * Clears the preview desktop and collects panels in one of three ways. Overwrite takes only
     * the imported panels. No selection takes every original panel view followed by every imported
     * panel. A selection maps each pick: with 3 original panels, pick 1 is original panel 1 and
     * pick 4 is imported panel 1.
     */
    private List<DesktopPanelView> getDesktopPanels(boolean isOverwrite, int[] selectedIndexes) {
        List<DesktopPanelView> desktopPanels = new ArrayList<DesktopPanelView>();
        
        workspaceView.getDesktopView().removeAllViews();
        
        List<DesktopPanelView> panelViews = new ArrayList<DesktopPanelView>();
        List<Panel> panels = new ArrayList<Panel>();
        
        if (isOverwrite) {
            Desktop desktop = newWorkspace.getDesktop();
            for (Panel panel : desktop.children(Panel.class))
                panels.add(panel);
        } else if (selectedIndexes == null) {
            DesktopView origianlDesktopView = originWorkspaceView.getDesktopView();
            int childCount = origianlDesktopView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                panelViews.add((DesktopPanelView)origianlDesktopView.getChildAt(i));
            }
            
            Desktop desktop = newWorkspace.getDesktop();
            for (Panel panel : desktop.children(Panel.class)) {
                panels.add(panel);
            }
        } else {
            DesktopView origianlDesktopView = originWorkspaceView.getDesktopView();
            int childCount = origianlDesktopView.getChildCount();
            for (int i = 0; i < selectedIndexes.length; i++) {
                int currSelectedIndex = selectedIndexes[i];
                if (currSelectedIndex < childCount) {
                    panelViews.add((DesktopPanelView)origianlDesktopView.getChildAt(currSelectedIndex));
                }
                else {
                    Desktop desktop = newWorkspace.getDesktop();
                    Panel willAddPanel = (Panel)desktop.getChildAt(currSelectedIndex - childCount);
                    panels.add(willAddPanel);
                }
            }
        }
        
        // Original panel views come first and imported ones after, which matches the start index
        // from getAddedPanelStartIndex.
        for (DesktopPanelView panelView : panelViews)
            desktopPanels.add(panelView);
        
        DesktopView previewDesktopView = workspaceView.getDesktopView();
        DesktopView origianlDesktopView = originWorkspaceView.getDesktopView();
        // Each imported panel gets a new view built by the original desktop view, attached to the
        // preview desktop and filled with views for its items, which must all be CellItems. Reused
        // original views are not attached to the preview desktop.
        for (Panel panel : panels) {
            DesktopPanelView panelView = origianlDesktopView.createPanelView(panel);
            previewDesktopView.addView(panelView);
            
            for (AbsItem item : panel.children()) {
                View itemView = origianlDesktopView.createItemView((CellItem) item);
                panelView.addView(itemView);
            }
            
            desktopPanels.add(panelView);
        }
        
        return desktopPanels;
    }
}
