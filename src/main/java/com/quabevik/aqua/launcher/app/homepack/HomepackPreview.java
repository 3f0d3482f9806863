/*
 * Puts together a preview of one workspace model inside a WorkspaceView and a PanelSettingView,
 * with a second option set and dock available to switch to. Callers set both workspaces with their
 * display options and bitmaps, the views and an optional panel order, then call apply. apply
 * builds panel and dock views from the other workspace, tags the preview view with that model and
 * shows the other options. showDisplay later swaps the dock contents and option set, copies the
 * options into the shared views and posts a page redraw. The views and the other workspace must be
 * set before apply, since apply and its helpers dereference them without checks.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.graphics.Bitmap;
import android.view.View;

import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.DockView;
import com.quabevik.aqua.launcher.app.view.PanelSettingView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.List;

public class HomepackPreview {
    private Workspace otherWorkspace;
    private Workspace workspace;
    private Bitmap otherBitmap;
    private AppSettings otherDisplayOptions;
    private WorkspaceView otherWorkspaceView;
    private PanelSettingView panelSettingView;

    private WorkspaceView workspaceView;
    private AppSettings displayOptions;
    private Bitmap bitmap;

    private List<DesktopPanelView> panelViews;
    private List<View> dockViews;
    private List<View> otherDockViews;

    private boolean isDefaultState;
    /**
     * Chooses which dock list and bitmap are used; the constructor starts it true, and apply's
     * refresh sets it false.
     */
    private boolean isAlternate;
    /**
     * Entries use a combined numbering: values below the other desktop view's child count pick an
     * existing panel view, larger values pick a model panel at value minus that count.
     */
    private int[] panelOrder;
    /**
     * Set only by apply; until then refresh does nothing.
     */
    private boolean loaded = false;

    /**
     * Holds a copy of the options last shown, refreshed by each showDisplay call.
     */
    private AppSettings currentOptions = new AppSettings();

    private int initialPanelIndex = 0;
    /**
     * When true, showDisplay sets the wallpaper bitmap even outside the default state.
     */
    private boolean alwaysUpdateBitmap = false;

    public void setAlwaysUpdateBitmap(boolean alwaysUpdateBitmap) {
        this.alwaysUpdateBitmap = alwaysUpdateBitmap;
    }

    public HomepackPreview() {
        setAlternate(true);
    }

    public void setWorkspace(Workspace workspace, AppSettings displayOptions, Bitmap bitmap) {
        this.workspace = workspace;
        this.displayOptions = displayOptions;
        this.bitmap = bitmap;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setOtherWorkspaceView(WorkspaceView view) {
        otherWorkspaceView = view;
    }

    public void setPanelSettingView(PanelSettingView view) {
        panelSettingView = view;
    }

    public void setOtherWorkspace(Workspace otherWorkspace, AppSettings otherDisplayOptions, Bitmap otherBitmap) {
        this.otherWorkspace = otherWorkspace;
        this.otherDisplayOptions = otherDisplayOptions;
        this.otherBitmap = otherBitmap;
    }

    public Workspace getOtherWorkspace() {
        return otherWorkspace;
    }

    public AppSettings getCurrentOptions() {
        return currentOptions;
    }

    /**
     * After apply the state is false, so otherBitmap is returned until showDisplay is called with
     * alternate true.
     */
    public Bitmap getPreviewBitmap() {
        return isAlternateState() ? bitmap : otherBitmap;
    }

    public void setDefaultState(boolean defaultState) {
        isDefaultState = defaultState;
    }

    public boolean isDefaultStateValue() {
        return isDefaultState;
    }

    public void setPanelOrder(int[] panelOrder) {
        this.panelOrder = panelOrder;
    }

    public int[] getPanelOrder() {
        return panelOrder;
    }

    public boolean isAlternateState() {
        return isAlternate;
    }

    public void setWorkspaceView(WorkspaceView view) {
        workspaceView = view;
    }

    public List<DesktopPanelView> getPanelViews() {
        return panelViews;
    }

    public void apply() {
        // Carries the other options' mode over, so both option sets agree on the mode that
        // showDisplay uses to pick the wallpaper.
        if (displayOptions != null && otherDisplayOptions != null) {
            displayOptions.setMode(otherDisplayOptions.getMode());
        }

        // The panel list and the initial index come from the same state and order, and the list
        // reaches the setting view before its display options are loaded.
        panelViews = buildPanelViews(isDefaultState, panelOrder);
        initialPanelIndex = findInitialPanelIndex(isDefaultState, panelOrder);
        panelSettingView.setPanelViews(panelViews);

        // dockViews stays unset when no workspace was given; otherDockViews is always built, so
        // otherWorkspace is required here.
        if (workspace != null)
            dockViews = buildDockViews(workspace.getDock());
        otherDockViews = buildDockViews(otherWorkspace.getDock());

        workspaceView.setTag(otherWorkspace);
        workspaceView.getDesktopView().setTag(otherWorkspace.getDesktop());

        // loaded must be true before refresh, otherwise refresh would skip showing the other
        // options.
        loaded = true;
        refresh();
        panelSettingView.loadDisplayOptions(isDefaultState);
        panelSettingView.setEnabled(true);
    }

    /**
     * Returns 0 in the default state. With an order, returns the first position whose value
     * reaches the other desktop view's child count, so with 3 existing views and order {0, 3, 1,
     * 4} it returns 1, and 0 if no entry reaches 3. Without an order it returns the child count
     * itself, which is where buildPanelViews starts appending model panels after the reused views.
     */
    private int findInitialPanelIndex(boolean isCurrentWorkspace, int[] order) {
        if (isCurrentWorkspace)
            return 0;

        if (order != null) {
            int boundary = otherWorkspaceView.getDesktopView().getChildCount();
            for (int i = 0; i < order.length; i++) {
                if (order[i] >= boundary)
                    return i;
            }
            return 0;
        }

        return otherWorkspaceView.getDesktopView().getChildCount();
    }

    public int getInitialPanelIndex() {
        return initialPanelIndex;
    }

    /**
     * Shows the other options with the non-alternate dock; a no-op until apply has run.
     */
    public void refresh() {
        if (loaded)
            showState(false);
    }

    /**
     * true shows displayOptions with the alternate dock, false shows otherDisplayOptions with the
     * other dock.
     */
    private void showState(boolean showOther) {
        showDisplay(showOther ? displayOptions : otherDisplayOptions, showOther);
    }

    /**
     * show display options with associated wallpaper on panel setting view
     */
    public void showDisplay(AppSettings options, boolean alternate) {
        setAlternate(alternate);

        // The dock is emptied and refilled with prebuilt views; alternate true relies on
        // dockViews, which apply builds only when a workspace was set.
        DockView dockView = workspaceView.getDockView();
        dockView.removeAllViews();
        for (View v : alternate ? dockViews : otherDockViews)
            dockView.addView(v);

        AppSettings curDisplayOptions = workspaceView.getDisplayOptions();
        curDisplayOptions.copyFrom(options);
        curDisplayOptions.scheduleNotify();
        // Outside the default state the other workspace view receives the same options and
        // notification as well.
        if (!isDefaultState) {
            AppSettings otherDisplayOptions = otherWorkspaceView.getDisplayOptions();
            otherDisplayOptions.copyFrom(options);
            otherDisplayOptions.scheduleNotify();
        }
        currentOptions.copyFrom(options);

        // The wallpaper is only touched in the default state or with alwaysUpdateBitmap; mode 0
        // uses otherBitmap when present and falls back to bitmap, any other mode clears it.
        if (isDefaultState || alwaysUpdateBitmap) {
            if (options.getMode() == 0) {
                if (otherBitmap == null) {
                    panelSettingView.setWallpaperBitmap(bitmap);
                } else {
                    panelSettingView.setWallpaperBitmap(otherBitmap);
                }
            } else {
                panelSettingView.setWallpaperBitmap((Bitmap)null);
            }
        }

        notifyChanged();
    }

    /**
     * Posting defers invalidatePages to the view's UI thread queue, so it runs after this call
     * returns rather than during it.
     */
    private void notifyChanged() {
        panelSettingView.post(new Runnable() {
            @Override
            public void run() {
                panelSettingView.invalidatePages();
            }
        });
    }

    private void setAlternate(boolean value) {
        isAlternate = value;
    }

    /**
     * Creates one view per dock item through the other workspace view's dock factory and applies
     * the other options' icon label settings; the views are only collected here and attached to
     * the dock by showDisplay.
     */
    private List<View> buildDockViews(Dock dock) {
        List<View> dockViews = new ArrayList<View>();
        DockView otherDockView = otherWorkspaceView.getDockView();
        for (AbsItem item : dock.children()) {
            View dockView = otherDockView.createItemView(item);
            WorkspaceView.applyIconLabelForced(LauncherApplication.getInstance(), (IconLabelView)dockView, otherDisplayOptions, true);
            dockViews.add(dockView);
        }
        return dockViews;
    }

    /**
     * Clears the preview desktop, then gathers reused views from the other workspace view and
     * model panels from the other workspace. Default state takes only model panels; no order takes
     * every existing view, then every model panel. With an order and boundary 3, {0, 3, 1, 4}
     * reuses views 0 and 1 and builds model panels 0 and 1. The result lists reused views first,
     * then new ones.
     */
    private List<DesktopPanelView> buildPanelViews(boolean isCurrentWorkspace, int[] order) {
        List<DesktopPanelView> panelViews = new ArrayList<DesktopPanelView>();
        workspaceView.getDesktopView().removeAllViews();

        List<DesktopPanelView> reusableOtherPanels = new ArrayList<DesktopPanelView>();
        List<Panel> newPanels = new ArrayList<Panel>();

        if (isCurrentWorkspace) {
            for (Panel l : otherWorkspace.getDesktop().children(Panel.class)) {
                newPanels.add(l);
            }
        } else if (order == null) {
            DesktopView otherDesktop = otherWorkspaceView.getDesktopView();
            for (int i = 0, c = otherDesktop.getChildCount(); i < c; i++)
                reusableOtherPanels.add((DesktopPanelView)(otherDesktop.getChildAt(i)));

            for (Panel l : otherWorkspace.getDesktop().children(Panel.class)) {
                newPanels.add(l);
            }
        } else {
            DesktopView otherDesktop = otherWorkspaceView.getDesktopView();
            int boundary = otherDesktop.getChildCount();
            for (int i = 0; i < order.length; i++) {
                int target = order[i];
                if (target < boundary) {
                    reusableOtherPanels.add((DesktopPanelView)(otherDesktop.getChildAt(target)));
                } else {
                    // Desktop children at these positions are cast to Panel, so they must be
                    // panels.
                    Panel panel = (Panel)otherWorkspace.getDesktop().getChildAt(target - boundary);
                    newPanels.add(panel);
                }
            }
        }

        for (DesktopPanelView view : reusableOtherPanels)
            panelViews.add(view);

        DesktopView desktopView = workspaceView.getDesktopView();
        DesktopView otherDesktopView = otherWorkspaceView.getDesktopView();
        // Only newly built panel views are added to the preview desktop here; reused views are not
        // added to it.
        for (Panel p : newPanels) {
            DesktopPanelView panelView = otherDesktopView.createPanelView(p);
            desktopView.addView(panelView);

            // Each item is cast to CellItem, so panel children must be cell items.
            for (AbsItem item : p.children()) {
                panelView.addView(otherDesktopView.createItemView((CellItem)item));
            }
            panelViews.add(panelView);
        }

        return panelViews;
    }
}
