/*
 * Shows desktop panels as swipeable pages and lets the user drag icons, folders and widgets
 * between and onto them. A long press hides the item's view, lifts it into the DragController, and
 * starts tracking the finger so the context popup is dismissed once the finger moves. Each
 * drag-over works out a drop spot into pendingState and hands it on through hoverState, and
 * dropUpdateRunnable draws it and copies it into dragTargetState. acceptDrop and onDrop only read
 * dragTargetState, so a drop commits exactly the spot last shown; dropItem then changes the model,
 * saves through ItemDao and updates badge counters. The view also handles widget resizing,
 * home-panel tracking, edge-scroll guides and badge redraws, and its collaborators (drag
 * controller, widget host, popup, guide views, listeners) must be set before use.
 */
package com.quabevik.aqua.launcher.app.view;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.SnackBarManager;
import com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetHostView;
import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.app.imitationwidget.ImitationWidgetItem;
import com.quabevik.aqua.launcher.app.infobadge.BadgeCountController;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeController;
import com.quabevik.aqua.launcher.app.linkfolder.FolderLinkManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.view.appdrawer.AbstractAllAppsView;
import com.quabevik.aqua.launcher.app.view.appdrawer.FavoriteGridLayout;
import com.quabevik.aqua.launcher.app.view.folder.FolderBackgroundAnimator;
import com.quabevik.aqua.launcher.app.view.folder.FolderDetailView;
import com.quabevik.aqua.launcher.app.view.folder.FolderIconDrawable;
import com.quabevik.aqua.launcher.app.view.workspaceedit.PanelBackgroundUtils;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.FavoriteApps;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.FakeItemUtils;
import com.quabevik.aqua.launcher.util.FolderUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.CellLayout;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.PagedView;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;
import com.quabevik.aqua.launcher.view.drag.DragController;
import com.quabevik.aqua.launcher.view.drag.DragDropDrawer;
import com.quabevik.aqua.launcher.view.drag.DragScrollListener;
import com.quabevik.aqua.launcher.view.drag.DragView;
import com.quabevik.aqua.launcher.view.drag.DropCompletionListener;
import com.quabevik.aqua.launcher.view.drag.DropTarget;
import com.quabevik.aqua.launcher.view.drag.DropTarget.DragObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Children are cast straight to DesktopPanelView and the tag is read as the Desktop model, so
 * pages should come from createPanelView or createEmptyPanelView.
 */
public class DesktopView extends PagedView implements BadgeViewModelController.BadgeListener, ResizingLayerView.ResizingCallback, DragScrollListener, DropCompletionListener, DropTarget {

    /**
     * Gesture gate shared with every panel created here; when it is null, clicks and long presses
     * are always allowed.
     */
    private WorkspaceView.GestureCallback useClickListener;
    /**
     * Current settings, listened to for label changes; the snapshot below is a private copy taken
     * when they are set, so a change can be told apart from the old value.
     */
    private AppSettings displayOptions;
    private AppSettings displayOptionsSnapshot;
    private View.OnClickListener itemClickListener;
    private View.OnLongClickListener itemLongClickListener;
    private WorkspaceItemPopup workspacePopup;
    private SnackBarManager snackBarController;

    private DragController dragController;
    /**
     * View taken out of its panel while it is being dragged; it is put back in onDropCompleted, or
     * reused as the placed view when the drop lands on this desktop.
     */
    private View draggedView;
    private DesktopPanelView sourcePanelView;
    private DesktopPanelView.OnEmptyCellLongClickListener emptyCellLongClickListener;
    private AppWidgetManager appWidgetManager;
    private AppWidgetHost appWidgetHost;
    /**
     * True while idle; startDragView sets it false so touchSlopListener starts watching, and it
     * turns true again once the finger moves past the touch slop.
     */
    private boolean waitingForTouchSlop = true;
    /**
     * Span and pixel size of the dragged item on its source panel; the pixel size is turned back
     * into spans when the drop panel has a different grid.
     */
    private int dragSpanX;
    private int dragSpanY;
    private int dragWidth;
    private int dragHeight;
    /**
     * Span chosen by the latest drop computation; placeView writes it into the placed view and
     * model, and acceptDrop uses it when searching for free space.
     */
    private int dropSpanX;
    private int dropSpanY;

    private ImageView leftMoveGuideView;
    private ImageView rightMoveGuideView;

    private IconLabelView.IconResizeAnimator iconResizeAnimator;

    private HomeActivity.AddWidgetListener addWidgetListener;
    /**
     * Id of the home panel, so the home page follows its panel when panels are reordered; -1 means
     * not yet resolved.
     */
    private long homePanelId = -1;
    /**
     * Page the drag started on; acceptDrop snaps back to it when nothing fits, and onDragLeave
     * sets it to -1.
     */
    private int originalPage = -1;

    /**
     * While waitOnDragExit is set, onDragLeave only records dragExitPending, and onDragSessionEnd
     * carries out the leave later.
     */
    private boolean waitOnDragExit = false;
    private boolean dragExitPending = false;

    /**
     * Keeps the widget-load-failed toast to one showing per view instance, however many broken
     * widgets are rebuilt.
     */
    private boolean loadFailedToastShown = false;

    private boolean dropEnabled = true;

    private final View.OnTouchListener touchSlopListener = new View.OnTouchListener() {
        private int downX;
        private int downY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Events are only tracked during a drag (flag false); down fixes the start point and
            // the first move of at least the scaled slop on either axis resets the popup and stops
            // tracking.
            if (!waitingForTouchSlop) {

                switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    int deltaX = (int) event.getX() - downX;
                    int deltaY = (int) event.getY() - downY;
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

                    if (Math.abs(deltaX) >= slop || Math.abs(deltaY) >= slop) {
                        waitingForTouchSlop = true;
                        workspacePopup.reset();
                    }
                    break;

                default:
                    break;
                }
            }
            // Returning false leaves every event to the drag controller.
            return false;
        }
    };

    private final View.OnLongClickListener itemLongClickHandler = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The handler returns true even when the long press is refused, so a refused press is
            // still consumed.
            if (canLongClick(v)) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onLongClick(v);
                }

                // The popup is bound before the drag begins; the slop listener later resets it if
                // the finger moves far enough.
                workspacePopup.bind(v, (AbsItem) v.getTag());

                AnalyticsHelper.sendCountEvent(getContext(), "ue_l_press", "icon_context_menu");

                // If starting the drag throws, the user gets an error toast and the drag
                // controller is told to cancel so no half-started drag stays open.
                try {
                    startDragView(v);
                } catch (Throwable e) {
                    e.printStackTrace();
                    LauncherUtils.showLongToast(getContext(), ResourceIds.StringIds.ocurred_error_try_again);
                    dragController.cancelDrag();
                }
            }

            return true;
        }
    };

    private final View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click is passed on only when the folder is not locked and the gesture gate, if
            // any, allows a new gesture.
            if (!isFolderLocked(v)) {
                if (useClickListener == null || useClickListener.canStartGesture()) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            }
        }
    };


    public void setOnEmptyCellLongClickListener(DesktopPanelView.OnEmptyCellLongClickListener listener) {
        emptyCellLongClickListener = listener;
    }

    public DesktopPanelView createEmptyPanelView() {
        // The empty panel has a null tag; code that reads the Panel from a panel's tag expects a
        // real model.
        return createPanelView((Panel) null);
    }

    public DesktopPanelView createPanelView(Panel panel) {
        final DesktopPanelView panelView = DesktopPanelView.inflate(getContext(), this);
        panelView.setUseClickListener(useClickListener);
        panelView.setOnEmptyCellLongClickListener(emptyCellLongClickListener);
        // The Panel model is kept as the tag; placeViewInPanel and addNewPanelIfNeeded read it
        // back from there.
        panelView.setTag(panel);
        return panelView;
    }

    public void setWorkspaceDisplayOptions(AppSettings displayOptions) {
        // The listener is removed from the previous settings so they stop refreshing this view.
        if (this.displayOptions != null)
            this.displayOptions.removeListener(displayOptionsListener);

        this.displayOptions = displayOptions;

        if (displayOptions != null) {
            displayOptions.addListener(displayOptionsListener);

            // The snapshot is only replaced when the new settings are non-null; a null value keeps
            // the old snapshot and turns labels on through updateLabelVisibility.
            this.displayOptionsSnapshot = new AppSettings(displayOptions);
        }

        refreshLabelVisibility();
    }

    public void updateLabelVisibility(IconLabelView iconLabelView) {
        // Items other than shortcuts and folders, such as fake items, default to showing their
        // label.
        boolean labelShown = true;
        Object tag = iconLabelView.getTag();
        if (tag instanceof ShortcutItem) {
            labelShown = ((ShortcutItem)tag).isLabelShown();

        }
        else if (tag instanceof Folder) {
            labelShown = ((Folder)tag).isLabelShown();

        }

        // A label shows only when both the item's own flag and the settings allow it; with no
        // settings only the item flag counts, e.g. a folder with its label on is still hidden when
        // getFourthFlag is false.
        iconLabelView.setLabelEnabled(labelShown & (displayOptions == null || displayOptions.getFourthFlag()));
    }

    /**
     * Registered with tag 8 and checks the same bit in onChanged, so other settings changes are
     * ignored here.
     */
    private AppSettings.TaggedListener displayOptionsListener = new AppSettings.TaggedListener(8) {
        @Override
        public void onChanged(int tag) {
            // refresh all icons when the label visibility setting has changed
            boolean needsChecking = (tag & 8) == 8;

            if (needsChecking) {

                // Only the fourth flag is compared, and the snapshot is refreshed only when it
                // differs, so icons are redrawn once per real flip.
                boolean needsRefresh = displayOptions.getFourthFlag() != displayOptionsSnapshot.getFourthFlag();
                if (needsRefresh) {
                    refreshLabelVisibility();
                }

                if (needsRefresh) {
                    displayOptionsSnapshot.copyFrom(displayOptions);
                }
            }
        }
    };

    private void refreshLabelVisibility() {
        int childCount = getChildCount();
        // Walks every page and every icon view on it; widget host views are skipped because they
        // are not IconLabelView.
        for (int i = 0; i < childCount; i++) {
            DesktopPanelView desktopPanelView = (DesktopPanelView) getChildAt(i);

            int panelViewChildCount = desktopPanelView.getChildCount();
            for (int j = 0; j < panelViewChildCount; j++) {
                View child = desktopPanelView.getChildAt(j);

                if (child instanceof IconLabelView) {
                    updateLabelVisibility((IconLabelView) child);

                }
            }
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setWorkspacePopup(WorkspaceItemPopup popup) {
        workspacePopup = popup;
    }

    public void setSnackBarController(SnackBarManager snackBarController) {
        this.snackBarController = snackBarController;
    }

    public void setAppWidgetHost(AppWidgetHost host) {
        appWidgetHost = host;
    }

    public AppWidgetHost getAppWidgetHost() {
        return appWidgetHost;
    }

    public void setHomePanelIndex(int panelIndex) {
        // The id of the panel at the given index is stored as well, so a later reorder still finds
        // the same panel; an index past the end clears the id but is still saved to preferences.
        Desktop desktop = (Desktop) getTag();
        Panel homePanel = null;
        if (desktop != null && desktop.getChildCount() > panelIndex) {
            homePanel = (Panel) desktop.getChildAt(panelIndex);
        }

        if (homePanel != null) {
            homePanelId = homePanel.getId();
        } else {
            homePanelId = -1;
        }
        LauncherPrefs.desktopHomePanelIndex.set(getContext(), panelIndex);
    }

    public int getHomePanelIndex() {
        // The stored index is the fallback; a known id wins when its panel still exists.
        int storedIndex = LauncherPrefs.desktopHomePanelIndex.get(getContext());
        int result = storedIndex;

        if (homePanelId != -1) {
            Panel homePanel = null;
            Desktop desktop = (Desktop) getTag();
            if (desktop != null) {
                homePanel = (Panel) desktop.findById(homePanelId);
                if (homePanel == null) {
                    homePanelId = -1;
                } else {
                    // Example: stored index 2, then the home panel moves to index 0; findById
                    // finds it, 0 is returned and also written back to preferences.
                    result = desktop.indexOfChild(homePanel);
                    if (result != storedIndex) {
                        LauncherPrefs.desktopHomePanelIndex.set(getContext(), result);
                    }
                }
            }
        }

        // When the id was unknown or its panel was deleted, the panel now at the result index
        // becomes home and its id is remembered.
        if (homePanelId == -1) {
            Desktop desktop = (Desktop) getTag();
            Panel homePanel = null;
            if (desktop != null && desktop.getChildCount() > result) {
                homePanel = (Panel) desktop.getChildAt(result);
            }
            if (homePanel != null) {
                homePanelId = homePanel.getId();
            } else {
                homePanelId = -1;
            }
        }

        return result;
    }

    public void goToHomePanel() {
        int homePanelIndex = getHomePanelIndex();
        // Uses the resolved index, so a moved home panel is still the page shown; 400 is passed as
        // the snap duration.
        snapToPage(homePanelIndex, PagedView.SnapDirection.Auto, 400);
    }

    private void initWidgets() {
        // Runs from the constructor; createItemView needs this manager to look up widget provider
        // info.
        appWidgetManager = AppWidgetManager.getInstance(getContext());
        setSingleChildScrollingEnabled(false);
        setEnableHardwareLayer(true);
    }

    public void setWaitOnDragExit() {
        // Lets a drag leave be held back until the whole drag session ends.
        waitOnDragExit = true;
        dragExitPending = false;;
    }

    public void onDragSessionEnd() {
        // A leave that arrived while waiting is carried out now with a null object, which
        // onDragLeave never reads; in every case both flags end cleared.
        if (waitOnDragExit && dragExitPending) {
            waitOnDragExit = false;
            dragExitPending = false;
            onDragLeave(null);
        } else {
            waitOnDragExit = false;
            dragExitPending = false;
        }
    }

    public DesktopView(Context context) {
        // Both short constructors pass on to the three-argument one so initWidgets always runs.
        this(context, null);
    }

    public DesktopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesktopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWidgets();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public DesktopPanelView getCurrentPageView() {
        return (DesktopPanelView) super.getCurrentPageView();
    }

    private DesktopPanelView getPanelAt(int panelIndex) {
        // Index must be a real page; DragState uses -1 for no page, which must not reach here.
        return (DesktopPanelView) getChildAt(panelIndex);
    }

    public View createItemView(AbsItem item) {
        // Anything that is not a CellItem, and a widget whose view cannot be built, yields null,
        // so callers must check the result.
        View result = null;
        if (item instanceof CellItem) {
            CellItem cellItem = (CellItem)item;
            WorkspaceView.refreshFakeData(getContext(), appWidgetManager, item);
            if (FakeItemUtils.isFakeItem(cellItem) || cellItem instanceof ShortcutItem || cellItem instanceof Folder) {
                result = new IconLabelView(getContext());
            }
            else if (cellItem instanceof AppWidgetItem) {
                AppWidgetItem appWidgetItem = (AppWidgetItem) cellItem;
                int appWidgetId = appWidgetItem.getAppWidgetId();
                AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
                // A widget id the manager no longer knows is freed from the host; the item is then
                // either deleted or turned into an icon, depending on whether its provider can
                // still be found by name.
                if (appWidgetInfo == null && appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    AppWidgetProviderInfo appWidgetProviderInfo = LauncherApplication.getInstance().getAppWidgetHelper().findProvider(appWidgetItem.getProviderName());
                    appWidgetHost.deleteAppWidgetId(appWidgetId);
                    if (appWidgetProviderInfo == null) {
                        // provider is unknown: drop the widget item
                        ItemContainer parent = appWidgetItem.getParent();
                        if (parent != null) {
                            parent.removeChild(appWidgetItem);
                        }
                        LauncherApplication.getInstance().getItemDao().delete(appWidgetItem);
                    } else {
                        // provider is known: keep the item as a fake icon
                        appWidgetItem.setAppWidgetId(AppWidgetManager.INVALID_APPWIDGET_ID);
                        FakeItemData fakeItemData = new FakeItemData();
                        fakeItemData.setAppComponentName(appWidgetProviderInfo.provider);
                        appWidgetItem.setFakeData(fakeItemData);
                        LauncherApplication.getInstance().getItemDao().save(appWidgetItem, "fakeData", "appWidgetId");
                        result = new IconLabelView(getContext());

                        if (!loadFailedToastShown) {
                            loadFailedToastShown = true;
                            LauncherUtils.showShortToast(getContext(), ResourceIds.StringIds.toast_msg_appwidget_load_failed);
                        }
                    }
                } else {
                    try {
                        // The host builds the widget view; any exception is reported and leaves
                        // the result null.
                        LauncherAppWidgetHostView hostView = (LauncherAppWidgetHostView) appWidgetHost.createView(getContext(), appWidgetId, appWidgetInfo);
                        hostView.setAppWidget(appWidgetId, appWidgetInfo);
                        result = hostView;

                    } catch (Exception ex) {
                        LauncherApplication.getInstance().reportErrorWithMessage(
                                "DesktopView.createItemView : [" + appWidgetInfo.provider.flattenToShortString() + "]", ex);
                    }
                }
            }

            // Every view built here gets the item as tag, layout params from the item's cell rect,
            // and this view's click handlers; icon views are also styled from the current
            // settings.
            if (result != null) {
                result.setTag(item);
                CellRect cellRect = ((CellItem)item).getCellRect();
                result.setLayoutParams(new CellLayout.CellLayoutParams(cellRect.getCellX(), cellRect.getCellY(), cellRect.getSpanX(), cellRect.getSpanY()));
                result.setOnLongClickListener(itemLongClickHandler);
                result.setOnClickListener(itemClickHandler);

                if (result instanceof IconLabelView) {
                    WorkspaceView.applyIconLabel(getContext(), (IconLabelView)result, displayOptions);
                    updateLabelVisibility((IconLabelView) result);
                }
            }
        }

        return result;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    private void startDragView(View v) {
        // Turns on slop tracking so the popup bound by the long press can be dismissed once the
        // finger moves.
        waitingForTouchSlop = false;

        CellItem cellItem = (CellItem) v.getTag();
        draggedView = v;
        draggedView.setVisibility(View.GONE);
        dragController.addTouchInterceptor(touchSlopListener);

        // dragOffset is a shared array that captureViewWithOffset fills with the touch offset
        // inside the captured image, then passed to beginDrag.
        int[] imageTouchOffset = dragOffset;
        Bitmap bitmap = createDragBitmap(v, cellItem, imageTouchOffset);

        // Start page and source panel are recorded before the view is removed; canLongClick
        // already made sure the view sits on the current page.
        originalPage = getCurrentPage();
        sourcePanelView = getCurrentPageView();
        sourcePanelView.removeView(draggedView);

        CellLayout.CellLayoutParams cellLayoutParams = (CellLayout.CellLayoutParams) draggedView.getLayoutParams();
        dragSpanX = cellLayoutParams.spanX;
        dragSpanY = cellLayoutParams.spanY;
        // Pixel size is span times cell size, e.g. a 2×1 widget on a panel with 180×200 cells
        // gives 360×200; computeItemDropTarget uses it when the drop panel's grid differs.
        dragWidth = dragSpanX * sourcePanelView.getCellWidth();
        dragHeight = dragSpanY * sourcePanelView.getCellHeight();

        // This view is the drag source, so onDropCompleted comes back here when the drag finishes.
        dragController.beginDrag(bitmap, DesktopView.this, cellItem, imageTouchOffset[0], imageTouchOffset[1]);
    }

    private Bitmap createDragBitmap(View v, CellItem cellItem, int[] imageTouchOffset) {
        Bitmap bitmap;
        bitmap = dragController.captureViewWithOffset(v, imageTouchOffset);
        Icon transparentIcon = null;
        if (bitmap != null && cellItem instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem)cellItem;
            // A shortcut whose shown icon is transparent has its original icon drawn into the drag
            // image.
            Icon iconObj = shortcutItem.hasCustomIcon() ? shortcutItem.getCustomIcon() : shortcutItem.getOriginalIcon();

            transparentIcon = iconObj instanceof Icon.TransparentIcon ? shortcutItem.getOriginalIcon() : null;

        }
        else if (bitmap != null && cellItem instanceof Folder) {
            Folder folderItem = (Folder)cellItem;
            Icon iconObj = folderItem.getBgIcon();

            // A folder with a transparent background gets a fixed folder-background resource drawn
            // instead.
            transparentIcon = iconObj instanceof Icon.TransparentIcon ? new Icon.ResourceIcon(getContext(), ResourceIds.Drawable2.transparent_icon_folder_bg_drawable) : null;
        }

        // The overlay is only drawn for a captured bitmap of an icon view; otherwise the plain
        // capture is used.
        if (transparentIcon != null && v instanceof IconLabelView) {
            drawIconOverlay(bitmap, (IconLabelView)v, transparentIcon, 1f);
        }
        return bitmap;
    }

    private void drawIconOverlay(Bitmap bitmap, IconLabelView v, Icon icon, float srcAlpha) {
        Drawable d = icon.getDrawable();
        if (d == null)
            return;

        // Bounds are copied so scaling them does not change the view's own rectangles.
        Rect bounds = new Rect(v.getIconBounds());
        Rect clipBounds = new Rect(v.getIconClipBounds());
        try {
            // A copy of the capture is kept, the icon is drawn into the clipped area, and the copy
            // is then drawn over it, so the icon ends up behind the captured label and content.
            Bitmap iconBitmap = Bitmap.createBitmap(bitmap);
            Canvas canvas = new Canvas(bitmap);
            canvas.clipRect(clipBounds);

            int iconWidth = d.getIntrinsicWidth();
            int iconHeight = d.getIntrinsicHeight();
            IconLabelView.scaleIconBounds(IconLabelView.IconScaleMode.FIXED, iconWidth, iconHeight, bounds);

            d.setBounds(bounds);
            d.draw(canvas);

            canvas.drawBitmap(iconBitmap, 0f, 0f, null);
        } catch (Throwable ex) {
            // If drawing throws, the drawable's own bitmap, when it has one, is drawn straight
            // onto the capture; this time it lands on top, with no copy.
            Bitmap iconBitmap = null;
            if (d instanceof ApplicationData.AppIconDrawable) {
                iconBitmap = ((ApplicationData.AppIconDrawable) d).getBitmap();
            } else if (d instanceof ScaledBitmapDrawable) {
                iconBitmap = ((ScaledBitmapDrawable) d).getBitmap();
            }
            if (iconBitmap != null) {
                int iconWidth = iconBitmap.getWidth();
                int iconHeight = iconBitmap.getHeight();
                IconLabelView.scaleIconBounds(IconLabelView.IconScaleMode.FIXED, iconWidth, iconHeight, bounds);

                Canvas c = new Canvas(bitmap);
                c.clipRect(clipBounds);
                c.drawBitmap(iconBitmap, null, bounds, null);
            }
        }
    }

    @Override
    public void onDropCompleted(DropTarget dragTarget, DragObject dragObject, boolean success) {
        // Called on this source after any drop, here or elsewhere: tracking stops and the view is
        // shown again.
        dragController.removeTouchInterceptor(touchSlopListener);
        draggedView.setVisibility(View.VISIBLE);
        // A failed drop puts the view back in its source panel unless it was already re-added;
        // after a successful drop here it was placed by dropItem.
        if (!success && sourcePanelView.indexOfChild(draggedView) < 0) {
            sourcePanelView.addView(draggedView);
        }
        sourcePanelView = null;
        draggedView = null;

        hideMoveGuides(dragObject);
    }

    /**
     * Drop spot that was last drawn on screen; acceptDrop and dropItem read only this one.
     */
    private final DragState dragTargetState = new DragState();

    /**
     * Latest distinct spot from drag-over, waiting for dropUpdateRunnable to draw it.
     */
    private final DragState hoverState = new DragState();

    /**
     * Scratch state filled on every drag-over before it is compared with hoverState.
     */
    private final DragState pendingState = new DragState();
    /**
     * Current drag, kept so the edge-scroll callbacks can reach its drag view.
     */
    private DragObject dragObject;

    @Override
    public void onDragEnter(DragObject dragObject) {
        // A fresh enter cancels any leave that was held back and clears old highlight state.
        waitOnDragExit = false;
        dragExitPending = false;

        dragTargetState.reset();

        hoverState.reset();
        this.dragObject = dragObject;
    }

    @Override
    public void onDragLeave(DragObject dragObject) {
        // While waiting, the leave is only recorded; onDragSessionEnd carries it out.
        if (waitOnDragExit) {
            dragExitPending = true;

        } else {
            originalPage = -1;
            cancelDragHighlight();
            this.dragObject = null;
        }
    }

    private void cancelDragHighlight() {
        // The posted update is removed first so it cannot redraw old hover state after the
        // highlight is cleared.
        removeCallbacks(dropUpdateRunnable);
        clearDropState();
    }

    @Override
    public void onDragOver(DragObject dragObject) {
        // Only cell items, app drawer items and pending imitation widgets get drop feedback;
        // during edge scrolling nothing is computed.
        if (dragObject.getDragObject() instanceof CellItem || dragObject.getDragObject() instanceof ApplicationItem
                || dragObject.getDragObject() instanceof ImitationWidgetItem) {
            if (!edgeScrolling) {
                boolean dropAvailable = computeDropTarget(dragObject, pendingState);
                pendingState.dropAvailable = dropAvailable;

                // The runnable is posted only when the spot really changed, so push animations are
                // not restarted on every move event; removing it first means at most one update is
                // queued.
                if (hoverState.needsUpdate(pendingState)) {
                    hoverState.copyFrom(pendingState);

                    removeCallbacks(dropUpdateRunnable);
                    postDelayed(dropUpdateRunnable, 0);
                }
            }
        }
    }

    @Override
    public void onDrop(DragObject dragObject) {
        // Both runnables are removed so a delayed folder open or a late highlight cannot run after
        // the drop.
        removeCallbacks(folderDropRunnable);
        removeCallbacks(dropUpdateRunnable);

        if (dragObject.getDragObject() instanceof AbsItem) {
            dropItem((AbsItem) dragObject.getDragObject(), dragObject);

        } else if (dragObject.getDragObject() instanceof ImitationWidgetItem) {
            dropPendingItem((ImitationWidgetItem) dragObject.getDragObject(), dragObject);
        }
    }

    /**
     * View placed hidden at the drop cell; init() makes it visible.
     */
    private View dropPlaceholderView;

    private void dropItem(AbsItem dragItem, DragObject dragObject) {
        DragState dropTarget = dragTargetState;
        // Nothing happens unless the drawn state said a drop was possible; acceptDrop may also
        // have cleared this flag.
        if (dropTarget.dropAvailable) {
            int cellX = dropTarget.dropLocation.getCellX();
            int cellY = dropTarget.dropLocation.getCellY();

            if (dragItem instanceof AppWidgetItem) {
                AppWidgetItem appWidgetItem = (AppWidgetItem)dragItem;
                // A real widget without an id yet is handed to the add-widget listener with its
                // cell, and no model change is made here.
                if (!appWidgetItem.isFake() && appWidgetItem.getAppWidgetId() == AppWidgetItem.APPWIDGET_ID_UNDEFINED) {
                    this.addWidgetListener.onWidgetPlaced(cellX, cellY, true, appWidgetItem);
                    return;
                }
            }

            AbsItem droppedItem = null;
            ItemContainer oldParent = null;
            boolean newItem = false;
            // Items from the app drawer are new: a folder becomes a new folder linked to it and
            // saved, an app becomes a new shortcut.
            if (dragItem.getRoot() instanceof AllApps) {
                if (dragItem instanceof Folder) {
                    BuzzDialog syncDialog = FolderLinkManager.createSyncDialog(getContext());
                    if (syncDialog != null) {
                        syncDialog.show();
                    }

                    // The new folder copies the source folder's background and label flag and is
                    // saved before it is placed, so it already has an id.
                    Folder newDropFolder = new Folder();
                    Folder tagFolder = (Folder)dragItem;
                    LauncherApplication.getInstance().getFolderManager().linkFolder(newDropFolder, tagFolder);
                    newDropFolder.setBgIcon(tagFolder.getBgIcon());
                    newDropFolder.setLabelShown(tagFolder.isLabelShown());
                    LauncherApplication.getInstance().getItemDao().save(newDropFolder);
                    AnalyticsEvents.AppAddEvents.logSource("add.folder", "appdrawer");
                    droppedItem = newDropFolder;
                }
                else {
                    droppedItem = toShortcutItem((ApplicationItem) dragItem);
                    newItem = true;
                }
            }
            else {
                if (dragItem.getRoot() instanceof FavoriteApps) {
                    // Favorites keep their item, so a copy with id -1 is made, which saves as a
                    // new row, and its icons are moved across.
                    droppedItem = dragItem.newCopy();
                    droppedItem.setId(-1);
                    MyIconUtils.migrateIcons(droppedItem);
                    newItem = true;
                } else {
                    // Items moved inside the home screen keep their identity; the old parent is
                    // kept for the badge update below.
                    oldParent = dragItem.getParent();
                    droppedItem = dragItem;
                }

                if (droppedItem instanceof ShortcutItem) {
                    // For shortcuts this replaces the flag set above: it is true only for a plain,
                    // non-fake shortcut coming out of a folder onto a free cell, e.g. a
                    // default-icon shortcut dragged from a folder to an empty spot counts as newly
                    // added.
                    newItem = !((ShortcutItem)droppedItem).hasCustomIcon()
                            && droppedItem.getParent() instanceof Folder && !dropTarget.isOnFolder && !dropTarget.isMakeFolder
                            && !FakeItemUtils.isFakeItem(droppedItem);
                }
            }


            final DesktopPanelView panelView = getCurrentPageView();
            ItemDao itemDao = LauncherApplication.getInstance().getItemDao();

            // Three results: make a new folder with the target shortcut, add into a folder, or
            // place on the grid.
            if (dropTarget.isMakeFolder) {
                createFolderFromDrop(droppedItem, panelView, cellX, cellY);
                AnalyticsEvents.AppAddEvents.logSource("add.folder", "homescreen");
            }
            else {
                if (dropTarget.isOnFolder) {
                    // A full folder cancels the drag and returns before anything is saved.
                    if (addItemToFolder(panelView, cellX, cellY, droppedItem) == null) {
                        return;
                    }
                }
                else {
                    // Items pushed aside while hovering are handed back by clearAll and saved in
                    // their new cells first.
                    for (View movedView : panelView.getItemMover().clearAll()) {
                        itemDao.save((AbsItem) movedView.getTag(), "order", "cellRect", "containerId");
                    }
                    // A drag from this desktop reuses the view taken out at drag start; other
                    // sources get a freshly built view. It stays hidden until init().
                    dropPlaceholderView = dragObject.getSource() == this ? draggedView : createItemView((CellItem) droppedItem);
                    dropPlaceholderView.setVisibility(View.GONE);
                    placeView(panelView, cellX, cellY, dropPlaceholderView);

                    // The drop area is in screen pixels for the drag view; when getFirstFlag is on
                    // it is moved down by the status bar height, e.g. a 48 px bar turns top 300
                    // into 348.
                    final DesktopPanelView panelAt = getPanelAt(dropTarget.dropPage);
                    final CellRect dropLocation = dropTarget.dropLocation;
                    Rect dropAreaRect = new Rect();
                    panelAt.computeCellRect(cellX, cellY, dropLocation.getSpanX(), dropLocation.getSpanY(), dropAreaRect);
                    if (displayOptions != null && displayOptions.getFirstFlag()) {
                        dropAreaRect.top += LauncherApplication.getInstance().getStatusBarHeight();
                        dropAreaRect.bottom += LauncherApplication.getInstance().getStatusBarHeight();
                    }
                    dropTarget.dragView.setDropAreaRect(dropAreaRect);
                }
            }

            // Saved after placement so order, cell rect and container id describe the new parent.
            itemDao.save(droppedItem, "order", "cellRect", "containerId");

            final BadgeCountController badgeCountController = BadgeCountController.getInstance();
            final NewBadgeController newBadgeController = NewBadgeController.getInstance();

            // A new item has no old container, so the badge controllers get a null old type; for a
            // folder its children are reported, since they carry the badges.
            BadgeViewModelController.ContainerType oldContainerType = oldParent != null ? BadgeViewModelController.ContainerType.getItemContainerType((AbsItem) oldParent) : null;
            BadgeViewModelController.ContainerType newContainerType = BadgeViewModelController.ContainerType.getItemContainerType(droppedItem);
            if (droppedItem instanceof Folder) {
                Folder folder = (Folder)droppedItem;
                badgeCountController.onItemsMoved(oldContainerType, oldParent, newContainerType, folder.children());
                newBadgeController.onItemsMoved(oldContainerType, oldParent, newContainerType, folder.children());

            } else {
                badgeCountController.onItemMoved(oldContainerType, oldParent, newContainerType, droppedItem);
                newBadgeController.onItemMoved(oldContainerType, oldParent, newContainerType, droppedItem);
            }

            if (newItem) {
                // The app-added event is skipped when a folder was made, because that path logs
                // its own event.
                if (!dropTarget.isMakeFolder) {
                    AnalyticsEvents.AppAddEvents.logSource("add.app", "appdrawer", 1);
                }

                // When the feature flags are on, a recommendation is reserved for this page and
                // item id and shown at once if reserved.
                if (LauncherApplication.getInstance().getHomepackStore().createFeatureFlags().isEnabled()) {
                    if (snackBarController != null) {
                        Context context = getContext();
                        int currentPageIndex = getCurrentPage();
                        SnackBarManager.reserveIconRecommend(context, currentPageIndex, false, droppedItem.getId());
                        snackBarController.showIfReserved(context, currentPageIndex);
                    }
                }
            }
        }
    }

    private void dropPendingItem(ImitationWidgetItem dropDraft, DragObject dragObject) {
        DragState dropTarget = dragTargetState;
        // Pending items are not added to the model here; the listener gets the full cell rect to
        // create them.
        if (dropTarget.dropAvailable) {
            int cellX = dropTarget.dropLocation.getCellX();
            int cellY = dropTarget.dropLocation.getCellY();
            int spanX = dropTarget.dropLocation.getSpanX();
            int spanY = dropTarget.dropLocation.getSpanY();

            this.addWidgetListener.onItemPlaced(cellX, cellY, spanX, spanY, true, dropDraft);
        }
    }

    private final Runnable dropUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Update the desktop to reflect the current DragState

            DragState dropTarget = hoverState;
            // Applies hoverState to the screen and ends by copying it into dragTargetState, so a
            // drop always matches what is visible.
            DragState target = dragTargetState;

            boolean dropPageChanged = false;
            // Remove visual clue that was showing the previous drop action
            if (target.dropPage != dropTarget.dropPage) {
                if (target.dropPage != -1) {
                    getPanelAt(target.dropPage).clearOccupancy();
                }
                dropPageChanged = true;
            }

            DesktopPanelView panelView = getPanelAt(dropTarget.dropPage);
            FolderBackgroundAnimator folderDrawer = panelView.getFolderDropDrawer();
            DragDropDrawer dropDrawer = panelView.getDropDrawer();
            // Pushing items aside is turned off while hovering over a folder, so icons do not move
            // while the folder is the target.
            panelView.getItemMover().setEnabled(!(dropTarget.dropAvailable && dropTarget.isOnFolder));
            dropDrawer.clear();
            folderDrawer.fadeOutAll();
            // A grow or shrink animation from the previous spot is undone before a new one can
            // start.
            if (iconResizeAnimator != null) {
                iconResizeAnimator.animateReset();
                iconResizeAnimator = null;
                panelView.setNullIconResizeAnimator();
            }

            if (dropTarget.dropAvailable) {
                final CellRect dropLocation = dropTarget.dropLocation;

                if (dropTarget.isOnFolder) {
                    // Full-screen folders grow the icon and open after 1000 ms via
                    // folderDropRunnable; other styles open at once by clicking the folder view.
                    FolderDecorStyle decorStyle = FolderDecorStyle.getCurrentFolderDecorStyle();
                    if (decorStyle.isFullScreen()) {
                        View childAt = panelView.findChildAt(dropLocation.getCellX(), dropLocation.getCellY());
                        if (childAt instanceof IconLabelView) {
                            iconResizeAnimator = panelView.bindIconResizeAnimator((IconLabelView) childAt);
                            if (iconResizeAnimator != null) {
                                iconResizeAnimator.animateGrow();
                            }
                        }

                        postDelayed(folderDropRunnable, 1000);
                    } else {
                        dropTarget.folderView.performClick();
                    }

                } else if (dropTarget.isMakeFolder) {
                    View cellLayoutChild = panelView.findChildAt(dropLocation.getCellX(), dropLocation.getCellY());
                    // The target is known to be a shortcut, since computeItemDropTarget sets
                    // isMakeFolder only for shortcut targets.
                    CellRect cellRect = ((ShortcutItem) cellLayoutChild.getTag()).getCellRect();
                    panelView.computeCellRect(cellRect.getCellX(), cellRect.getCellY(), cellRect.getSpanX(), cellRect.getSpanY(), dropRect);
                    if (cellLayoutChild instanceof IconLabelView) {
                        IconLabelView iconLabelView = (IconLabelView) cellLayoutChild;
                        iconResizeAnimator = panelView.bindIconResizeAnimator((IconLabelView) cellLayoutChild);
                        if (iconResizeAnimator != null) {
                            iconResizeAnimator.animateShrink();
                        }

                        // The cell rect is narrowed to the icon's bounds so the folder background
                        // grows over the icon, not the whole cell.
                        Rect iconBounds = iconLabelView.getIconBounds();
                        dropRect.left += iconBounds.left;
                        dropRect.top += iconBounds.top;
                        dropRect.right = dropRect.left + iconBounds.width();
                        dropRect.bottom = dropRect.top + iconBounds.height();
                        // A negative inset grows the rect by 5 px on each side, e.g. a 96×96 icon
                        // gives a 106×106 target.
                        dropRect.inset(-5, -5);
                    }
                    folderDrawer.animateInto(dropRect);

                } else if (dropLocation.getSpanX() > 0 && dropLocation.getSpanY() > 0) {
                    // The drag view's outline is loaded into the drawer only when the page
                    // changed; on the same page the last bitmap is kept.
                    if (dropPageChanged) {
                        DragView dragView = dropTarget.dragView;
                        Bitmap outlineBitmap = dragView.getOutlineBitmap();
                        if (outlineBitmap != null) {
                            dropDrawer.setBitmap(outlineBitmap);
                        }
                    }

                    final int dropLeft = dropLocation.getCellX();
                    final int dropTop = dropLocation.getCellY();
                    final int spanX = dropLocation.getSpanX();
                    final int spanY = dropLocation.getSpanY();

                    panelView.computeCellRect(dropLeft, dropTop, spanX, spanY, dropRect);

                    // Change item layouts so drop location is exposed
                    if (panelView.isRegionOccupied(dropLeft, dropTop, spanX, spanY)) {
                        int[] pushDirection = dropTarget.pushDirection;
                        Map<View, Point> pushedViews = pendingState.pushedViews;
                        panelView.pushItemsAside(dropLeft, dropTop, spanX, spanY, pushDirection, pushedViews);
                    }

                    dropDrawer.showAt(dropRect);
                }
            }

            target.copyFrom(dropTarget);
        }
    };

    private final Runnable folderDropRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 1000 ms after the hover began and checks hoverState again, so the folder opens
            // only if the finger is still over it.
            DragState dropTarget = hoverState;
            if (dropTarget.dropAvailable && dropTarget.isOnFolder) {
                dropTarget.folderView.performClick();
            }
        }
    };

    @Override
    public void onDropTargetEnter(DropTarget dropTarget) {
        // Only drags on this view count; when no edge scroll is running, entering is routed to
        // onDragNearEdge, and the page then scrolls back.
        if (dropTarget == this) {
            if (!edgeScrolling && dragObject != null) {
                onDragNearEdge(dragObject, dropTarget);
            }

            scrollToPrevious();
        }
    }

    @Override
    public void onDropTargetExit(DropTarget dropTarget) {
        // Exit is routed to the two-argument onDragEnter, which shows the right-side guide, and
        // the page then scrolls forward.
        if (dropTarget == this) {
            if (!edgeScrolling && dragObject != null) {
                onDragEnter(dragObject, dropTarget);
            }

            scrollToNext();
        }
    }

    @Override
    public void init() {
        // Shows the view left hidden at the last drop and forgets it.
        if (dropPlaceholderView != null) {
            dropPlaceholderView.setVisibility(View.VISIBLE);
        }
        dropPlaceholderView = null;
    }

    private Folder createFolderFromDrop(AbsItem dropItem, DesktopPanelView panelView, int cellX, int cellY) {
        // The target view is taken out first; a folder view built from the same cell rect takes
        // its place.
        IconLabelView cellLayoutChild = (IconLabelView) panelView.findChildAt(cellX, cellY);

        panelView.removeView(cellLayoutChild);

        // An app drawer item becomes a new shortcut here, so the model only ever holds shortcuts
        // in the folder.
        ShortcutItem droppedItem = (ShortcutItem) ((dropItem.getRoot() instanceof AllApps) ? toShortcutItem((ApplicationItem) dropItem) : dropItem);
        ShortcutItem targetItem = (ShortcutItem) cellLayoutChild.getTag();
        CellRect targetRect = targetItem.getCellRect();

        Folder folder = new Folder();
        folder.getCellRect().set(targetRect);
        folder.setTitle(getResources().getString(ResourceIds.StringIds.new_folder));
        folder.setBgIcon(MyIconUtils.createFolderBackgroundIcon());

        if (droppedItem.getParent() != null) {
            droppedItem.getParent().removeChild(droppedItem);
        }

        // The dropped item is added before the target, so it comes first in the folder.
        folder.addChild(droppedItem);
        targetItem.getParent().removeChild(targetItem);
        folder.addChild(targetItem);

        View view = createItemView(folder);
        CellLayout.CellLayoutParams layoutParams = new CellLayout.CellLayoutParams(
                targetRect.getCellX(), targetRect.getCellY(),
                targetRect.getSpanX(), targetRect.getSpanY());
        view.setLayoutParams(layoutParams);
        view.setOnLongClickListener(itemLongClickHandler);
        view.setOnClickListener(itemClickHandler);

        // Passing true keeps the folder's own span instead of the drop span.
        placeViewInPanel(panelView, cellX, cellY, view, true);

        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
        // The folder is saved first so it has an id; then both children are saved with the folder
        // as their container.
        itemDao.save(folder);
        itemDao.save(droppedItem, "order", "cellRect", "containerId");
        itemDao.save(targetItem, "order", "cellRect", "containerId");

        return folder;
    }

    private void placeView(DesktopPanelView panelView, int cellX, int cellY, View child) {
        // Grid drops use the span from the latest drop computation.
        placeViewInPanel(panelView, cellX, cellY, child, false);
    }

    private void placeViewInPanel(DesktopPanelView panelView, int cellX, int cellY, View child, boolean alignCellRect) {
        CellLayout.CellLayoutParams cellLayoutParams = (CellLayout.CellLayoutParams) child.getLayoutParams();
        cellLayoutParams.cellX = cellX;
        cellLayoutParams.cellY = cellY;
        // The cell is written into the layout params before the view is added, so the panel places
        // it there.
        panelView.addView(child);

        CellItem cellItem = (CellItem) child.getTag();
        cellItem.getCellRect().moveTo(cellLayoutParams.cellX, cellLayoutParams.cellY);
        // When not aligning, both view and model take dropSpanX/Y, e.g. a 2×2 widget dropped on a
        // panel where it maps to 3×2 is saved as 3×2.
        if (!alignCellRect) {
            cellLayoutParams.spanX = dropSpanX;
            cellLayoutParams.spanY = dropSpanY;
            cellItem.getCellRect().resize(cellLayoutParams.spanX, cellLayoutParams.spanY);
        }

        // The model item is moved under the panel that the panel view's tag names.
        Panel panel = (Panel) panelView.getTag();
        ItemContainer oldParent = cellItem.getParent();
        if (oldParent != null) {
            oldParent.removeChild(cellItem);
        }
        panel.addChild(cellItem);
    }

    private AbsItem addItemToFolder(DesktopPanelView panelView, int cellX, int cellY, AbsItem droppedItem) {
        IconLabelView cellLayoutChild = (IconLabelView) panelView.findChildAt(cellX, cellY);
        Folder folder = (Folder) cellLayoutChild.getTag();
        // A full folder cancels the drag and returns null, which makes dropItem stop without
        // saving.
        if (FolderUtils.isFolderFull(folder, true)) {
            dragController.cancelDrag();
            return null;

        } else {
            ItemContainer oldParent = droppedItem.getParent();
            if (oldParent != null) {
                oldParent.removeChild(droppedItem);
            }
            // The item is taken from its old parent before any conversion; app drawer items then
            // become a new shortcut.
            droppedItem = (droppedItem.getRoot() instanceof AllApps) ? toShortcutItem((ApplicationItem) droppedItem) : droppedItem;

            folder.addChild(droppedItem);
            // The folder's icon drawable is rebuilt from its new children and redrawn.
            FolderIconDrawable.applyToFolder(cellLayoutChild.getIconDrawable(), folder);
            cellLayoutChild.invalidate();

            return folder;
        }
    }

    private ShortcutItem toShortcutItem(ApplicationItem applicationItem) {
        // A new, unsaved shortcut sharing the application data and title of the drawer item.
        ShortcutItem shortcut = new ShortcutItem();
        shortcut.setApplicationData(applicationItem.getApplicationData());
        shortcut.setOriginalTitle(applicationItem.getTitle());

        return shortcut;
    }

    @Override
    public boolean canAcceptDrop(DragObject dragObject) {
        // Drops are refused while the view is hidden or after setDropEnabled(false).
        return isShown() && dropEnabled;
    }

    public void setDropEnabled(boolean dropEnabled) {
        this.dropEnabled = dropEnabled;
    }

    @Override
    public boolean acceptDrop(DragObject dragObject) {

        if (!dragTargetState.dropAvailable) {
            // With no drop spot, the search only decides whether to warn about space and return to
            // the start page; the drop is still refused.
            int[] spot = new int[2];
            boolean foundCell = getCurrentPageView().findNearestFreeSpot(cellPosition[0], cellPosition[1], dropSpanX, dropSpanY, spot);
            if (!foundCell) {
                LauncherUtils.showLongToast(getContext(), ResourceIds.StringIds.movement_not_enough_space);
            }

            if (!foundCell && originalPage >= 0)
                snapToPage(originalPage);

        } else {
            if (dragTargetState.folderView instanceof IconLabelView) {
                Folder folder = (Folder)dragTargetState.folderView.getTag();
                // Linked or tagged folders never accept drops, e.g. a folder with tag id 5 turns
                // an available drop into a refusal.
                if (folder.isLinkFolder() || folder.getTagFolderId() > 0L) {
                    dragTargetState.dropAvailable = false;
                }
            }
        }

        return dragTargetState.dropAvailable;
    }

    private void clearDropState() {
        // Marks on the last drawn page are cleared before the three states are reset.
        if (dragTargetState.dropPage != -1) {
            getPanelAt(dragTargetState.dropPage).clearOccupancy();
        }

        pendingState.reset();
        hoverState.reset();
        dragTargetState.reset();
    }

    @Override
    public View getDropTargetView() {
        return this;
    }

    private int[] dragOffset = new int[2];
    /**
     * Scratch array shared by resize computation and the free-spot check in acceptDrop.
     */
    private final int[] cellPosition = new int[2];

    private boolean computeDropTarget(DragObject dragObject, DragState dragTargetInfo) {
        // The state is reset first so an unsupported drag object leaves it at no drop.
        dragTargetInfo.reset();
        if (dragObject.getDragObject() instanceof AbsItem) {
            return computeItemDropTarget((AbsItem) dragObject.getDragObject(), dragObject, dragTargetInfo);

        } else if (dragObject.getDragObject() instanceof ImitationWidgetItem) {
            return computePendingDropTarget((ImitationWidgetItem) dragObject.getDragObject(), dragObject, dragTargetInfo);
        }

        return false;
    }

    // Computes where the dragged item would land on the current page.
    private boolean computeItemDropTarget(AbsItem dragItem, DragObject dragObject, DragState dropTarget) {
        // A null item leaves the state reset; otherwise the drop page is always the current page.
        dropTarget.reset();
        if (dragItem == null) return false;

        DesktopPanelView panelView = getCurrentPageView();
        dropTarget.dropPage = getCurrentPage();

        // Positions come from the drag object's getCellX/Y less the panel's left, plus getSpanX/Y
        // for the touch point, e.g. getCellX 1200, panel left 1080, getSpanX 40 gives pageX 120
        // and touchX 160.
        final int pageX = dragObject.getCellX() - panelView.getLeft();
        final int pageY = dragObject.getCellY();

        int touchX = pageX + dragObject.getSpanX();
        int touchY = pageY + dragObject.getSpanY();

        // Items without a cell rect, such as app drawer items, start as 1×1.
        int dragSpanX = 1;
        int dragSpanY = 1;
        if (dragItem instanceof CellItem) {
            CellRect dragCellRect = ((CellItem)dragItem).getCellRect();
            dragSpanX = dragCellRect.getSpanX();
            dragSpanY = dragCellRect.getSpanY();
        }

        dropTarget.dropX = touchX;
        dropTarget.dropY = touchY;
        dropTarget.dragView = dragObject.getDragView();

        panelView.pixelToCell(touchX, touchY, tempCell);
        int cellX = tempCell[0];
        int cellY = tempCell[1];

        // The cell under the finger is used to test for a folder drop first; only items
        // Folder.canHaveChild accepts may make or join a folder.
        if (isPointOverIcon(panelView, cellX, cellY, touchX, touchY) && Folder.canHaveChild(dragItem)) {
            View iconView = panelView.findChildAt(cellX, cellY);

            CellItem targetItem = (CellItem) iconView.getTag();
            dropTarget.isMakeFolder = targetItem instanceof ShortcutItem;
            dropTarget.isOnFolder = targetItem instanceof Folder;

            final CellRect dropLocation = dropTarget.dropLocation;
            dropLocation.set(targetItem.getCellRect());

            if (dropTarget.isOnFolder) {
                dropTarget.folderView = iconView;
            }

            return dropTarget.isMakeFolder || dropTarget.isOnFolder;
        }

        // Grid placement uses the rounded cell of the drag image's corner, not the finger's cell.
        panelView.pixelToCellRounded(pageX, pageY, tempCell);

        if (dragObject.getSource() == this) {
            Panel destPanel = (Panel) panelView.getTag();
            Panel srcPanel = (Panel) dragItem.getParent();

            // Same panel or same grid size keeps the old span; otherwise the pixel size becomes a
            // span, clamped to the grid, e.g. 360 px over 150 px cells gives 3.
            if (srcPanel == destPanel ||
                    (srcPanel.getNumXCells() == destPanel.getNumXCells() && srcPanel.getNumYCells() == destPanel.getNumYCells())) {
                dropSpanX = dragSpanX;
                dropSpanY = dragSpanY;
            } else {
                int[] spans = getSpanForSize(dragWidth, dragHeight, panelView);
                dropSpanX = spans[0];
                dropSpanY = spans[1];
                if (dropSpanX > panelView.getNumXCells()) {
                    dropSpanX = panelView.getNumXCells();
                }
                if (dropSpanY > panelView.getNumYCells()) {
                    dropSpanY = panelView.getNumYCells();
                }
            }

        } else if (dragItem instanceof AppWidgetItem) {
            AppWidgetProviderInfo info = ((AppWidgetItem)dragItem).getAppWidgetProviderInfo();
            // Widget spans come from the provider's minimum size, rounded up, e.g. minWidth 250
            // over 120 px cells gives ceil(2.08) = 3.
            dropSpanX = (int) Math.ceil(1.0 * info.minWidth / panelView.getCellWidth());
            dropSpanY = (int) Math.ceil(1.0 * info.minHeight / panelView.getCellHeight());

            if (dropSpanX > panelView.getNumXCells())
                dropSpanX = panelView.getNumXCells();

            if (dropSpanY > panelView.getNumYCells())
                dropSpanY = panelView.getNumYCells();

        } else {
            // Items from the drawer, favorites, folder detail or dock are sized from their icon;
            // other sources use 1×1.
            if (dragObject.getSource() instanceof AbstractAllAppsView ||
                    dragObject.getSource() instanceof FavoriteGridLayout ||
                    dragObject.getSource() instanceof FolderDetailView ||
                    dragObject.getSource() instanceof DockView) {
                int[] size = getItemSpan(dragItem, panelView);
                dropSpanX = size[0];
                dropSpanY = size[1];
                if (dropSpanX > panelView.getNumXCells()) {
                    dropSpanX = panelView.getNumXCells();
                }
                if (dropSpanY > panelView.getNumYCells()) {
                    dropSpanY = panelView.getNumYCells();
                }

            } else {
                dropSpanX = 1;
                dropSpanY = 1;
            }
        }

        final int spanX = dropSpanX;
        final int spanY = dropSpanY;
        cellX = tempCell[0];
        cellY = tempCell[1];
        // A span running off the grid is shifted back in, e.g. cellX 3 with span 2 on 4 columns
        // gives overhang 1 and cellX 2; a negative cell refuses the drop.
        int xOverhang = cellX + spanX - panelView.getNumXCells();
        int yOverhang = cellY + spanY - panelView.getNumYCells();
        if (xOverhang > 0) cellX -= xOverhang;
        if (yOverhang > 0) cellY -= yOverhang;
        if (cellX < 0 || cellY < 0) {
            return false;
        }

        Rect dropArea = new Rect();
        panelView.computeCellRect(cellX, cellY, spanX, spanY, dropArea);
        int dropCenterX = dropArea.centerX();
        int dropCenterY = dropArea.centerY();

        // Pushing is tried along the vector from the touch point to the drop area's centre; on
        // failure the nearest free spot of the same span is used.
        final boolean success = panelView.tryPushInDirections(cellX, cellY, spanX, spanY,
                dropCenterX - touchX, dropCenterY - touchY, dropTarget.pushDirection, dropTarget.pushedViews);
        if (success) {
            dropTarget.dropLocation.set(cellX, cellY, spanX, spanY);
            return true;
        }

        boolean foundCell = panelView.findNearestFreeSpot(cellX, cellY, spanX, spanY, tempCell);

        if (foundCell) {
            dropTarget.dropLocation.set(tempCell[0], tempCell[1], spanX, spanY);
        }

        return foundCell;
    }

    private boolean computePendingDropTarget(ImitationWidgetItem dragItem, DragObject dragObject, DragState dropTarget) {
        // Same placement as for normal items, but the span is the pending item's own and is not
        // clamped, and folders are never targets.
        dropTarget.reset();
        if (dragItem == null) return false;

        DesktopPanelView panelView = getCurrentPageView();
        dropTarget.dropPage = getCurrentPage();

        final int pageX = dragObject.getCellX() - panelView.getLeft();
        final int pageY = dragObject.getCellY();

        int touchX = pageX + dragObject.getSpanX();
        int touchY = pageY + dragObject.getSpanY();

        CellRect dragCellRect = dragItem.getCellRect();

        dropTarget.dropX = touchX;
        dropTarget.dropY = touchY;
        dropTarget.dragView = dragObject.getDragView();

        panelView.pixelToCell(touchX, touchY, tempCell);
        panelView.pixelToCellRounded(pageX, pageY, tempCell);

        dropSpanX = dragCellRect.getSpanX();
        dropSpanY = dragCellRect.getSpanY();

        final int spanX = dropSpanX;
        final int spanY = dropSpanY;
        int cellX = tempCell[0];
        int cellY = tempCell[1];
        // An unclamped span can refuse the drop, e.g. a 5-wide item on 4 columns at cellX 0 gives
        // overhang 1, so cellX becomes -1.
        int xOverhang = cellX + spanX - panelView.getNumXCells();
        int yOverhang = cellY + spanY - panelView.getNumYCells();
        if (xOverhang > 0) cellX -= xOverhang;
        if (yOverhang > 0) cellY -= yOverhang;
        if (cellX < 0 || cellY < 0) {
            return false;
        }

        Rect dropArea = new Rect();
        panelView.computeCellRect(cellX, cellY, spanX, spanY, dropArea);
        int dropCenterX = dropArea.centerX();
        int dropCenterY = dropArea.centerY();

        final boolean success = panelView.tryPushInDirections(cellX, cellY, spanX, spanY,
                dropCenterX - touchX, dropCenterY - touchY, dropTarget.pushDirection, dropTarget.pushedViews);
        if (success) {
            dropTarget.dropLocation.set(cellX, cellY, spanX, spanY);
            return true;
        }

        boolean foundCell = panelView.findNearestFreeSpot(cellX, cellY, spanX, spanY, tempCell);

        if (foundCell) {
            dropTarget.dropLocation.set(tempCell[0], tempCell[1], spanX, spanY);
        }

        return foundCell;
    }

    private boolean isWidgetPickerShortcut(View v) {
        // A shortcut whose intent has the widget-picker action is excluded as a folder target.
        if (v != null && v.getTag() instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem)v.getTag();
            Intent intent = shortcutItem.getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if ("com.quabevik.aqua.launcher.home.intent.action.ACTION_SHOW_WIDGETPICKER".equals(action)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isPointOverIcon(DesktopPanelView panelView, int cellX, int cellY, int touchX, int touchY) {
        View cellLayoutChild = panelView.findChildAt(cellX, cellY);

        // ShortcutItem과 Folder만 폴더로 만들 수 있다.
        boolean isShortcutOrFolder = cellLayoutChild != null && !isWidgetPickerShortcut(cellLayoutChild) && (cellLayoutChild.getTag() instanceof ShortcutItem || cellLayoutChild.getTag() instanceof Folder);
        boolean isIntersect = false;
        if (isShortcutOrFolder) {

            // The hit area starts as the child's cell rect and is narrowed to its icon bounds for
            // icon views.
            Rect rect = new Rect();
            CellRect cellRect = ((CellItem) cellLayoutChild.getTag()).getCellRect();
            getCurrentPageView().computeCellRect(cellRect.getCellX(), cellRect.getCellY(), cellRect.getSpanX(), cellRect.getSpanY(), rect);
            if (cellLayoutChild instanceof IconLabelView) {
                IconLabelView iconLabelView = (IconLabelView) cellLayoutChild;
                Rect iconBounds = iconLabelView.getIconBounds();
                rect.left += iconBounds.left;
                rect.top += iconBounds.top;
                rect.right = rect.left + iconBounds.width();
                rect.bottom = rect.top + iconBounds.height();
            }
            int rectCenterX = rect.centerX();
            int rectCenterY = rect.centerY();
            // Only the central 80% counts, e.g. a 100×100 icon at (50,40) gives a check rect from
            // (60,50) to (140,130).
            int dropRectWidth = (int) (rect.width() * 0.8f);
            int dropRectHeight = (int) (rect.height() * 0.8f);
            Rect checkRect = new Rect();
            checkRect.left = rectCenterX - dropRectWidth / 2;
            checkRect.top = rectCenterY - dropRectHeight / 2;
            checkRect.right = checkRect.left + dropRectWidth;
            checkRect.bottom = checkRect.top + dropRectHeight;

            isIntersect = checkRect.contains(touchX, touchY);
        }
        return isIntersect;
    }

    /**
     * True from an edge enter until onDragExit; drag-over computation is skipped meanwhile.
     */
    private boolean edgeScrolling = false;
    private int[] tempCell = new int[2];
    /**
     * Scratch rect reused by dropUpdateRunnable for the drawn target.
     */
    private Rect dropRect = new Rect();

    public void setShowsGridGuides(boolean show) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            DesktopPanelView desktopPanelView = (DesktopPanelView) getChildAt(i);
            desktopPanelView.setShowsGridGuides(show);
        }
    }

    @Override
    public void onResizeBegin(View target) {
    }

    final CellRect resizeCellRect = new CellRect();

    private void computeResizeCell(ResizingLayerView.ResizingMode resizingMode, int left, int top, int width, int height, CellRect rect) {
        // cellPosition is used as scratch, first for the span and then for the origin.
        final int[] cellNearestTopLeft = cellPosition;
        final DesktopPanelView panelView = getCurrentPageView();
        // Spans round at half a cell and never go below 1.
        panelView.pixelToCellWithThreshold(width, height, 0.5f, cellNearestTopLeft);
        int cellSpanX = cellNearestTopLeft[0];
        int cellSpanY = cellNearestTopLeft[1];
        if (cellSpanX < 1)
            cellSpanX = 1;
        if (cellSpanY < 1)
            cellSpanY = 1;

        panelView.pixelToCellRounded(left, top, cellNearestTopLeft);
        int cellX = cellNearestTopLeft[0];
        int cellY = cellNearestTopLeft[1];

        // When the left or top edge is dragged, the cell under the bottom-right pixel fixes the
        // far edge, e.g. that cell (4,2) with origin (2,1) and span 2×2 gives spanX 4-2+1 = 3 and
        // keeps spanY 2.
        boolean right = ResizingLayerView.ResizingMode.isContainLeft(resizingMode) || ResizingLayerView.ResizingMode.isContainTop(resizingMode);
        if (right) {
            panelView.pixelToCell(left + width - 1, top + height - 1, cellPosition);
            if (cellX > cellPosition[0])
                cellX = cellPosition[0];
            if (cellY > cellPosition[1])
                cellY = cellPosition[1];

            if (cellX + cellSpanX - 1 != cellPosition[0])
                cellSpanX = cellPosition[0] - cellX + 1;
            if (cellY + cellSpanY - 1 != cellPosition[1])
                cellSpanY = cellPosition[1] - cellY + 1;
        }


        rect.set(cellX, cellY, cellSpanX, cellSpanY);
    }

    @Override
    public boolean canResize(View target, ResizingLayerView.ResizingMode resizingMode, int left, int top, int width, int height) {
        computeResizeCell(resizingMode, left, top, width, height, resizeCellRect);

        CellLayout.CellLayoutParams cellLayoutParams = (CellLayout.CellLayoutParams) target.getLayoutParams();
        // The widget's own cells are ignored only for this check, so it does not block its own
        // resize.
        cellLayoutParams.ignoreInGrid = true;
        boolean result = getCurrentPageView().isRegionOccupied(resizeCellRect.getCellX(), resizeCellRect.getCellY(), resizeCellRect.getSpanX(), resizeCellRect.getSpanY());
        cellLayoutParams.ignoreInGrid = false;

        return !result;
    }

    @Override
    public boolean resizeTo(View target, ResizingLayerView.ResizingMode resizingMode, int left, int top, int width, int height, Rect resizingRect) {
        computeResizeCell(resizingMode, left, top, width, height, resizeCellRect);

        final DesktopPanelView panelView = getCurrentPageView();
        CellLayout.CellLayoutParams cellLayoutParams = (CellLayout.CellLayoutParams) target.getLayoutParams();
        // Layout params, the pixel rect handed back, and the model all take the same computed cell
        // rect; only cellRect is saved.
        cellLayoutParams.setCell(resizeCellRect.getCellX(), resizeCellRect.getCellY(), resizeCellRect.getSpanX(), resizeCellRect.getSpanY());

        resizingRect.left = panelView.columnLeft(cellLayoutParams.cellX);
        resizingRect.right = panelView.columnRight(cellLayoutParams.cellX + cellLayoutParams.spanX - 1);
        resizingRect.top = panelView.rowTop(cellLayoutParams.cellY);
        resizingRect.bottom = panelView.rowBottom(cellLayoutParams.cellY + cellLayoutParams.spanY - 1);

        CellItem cellItem = (CellItem) target.getTag();
        cellItem.getCellRect().set(cellLayoutParams.cellX, cellLayoutParams.cellY, cellLayoutParams.spanX, cellLayoutParams.spanY);
        LauncherApplication.getInstance().getItemDao().save(cellItem, "cellRect");

        panelView.requestLayout();

        return true;
    }

    @Override
    public void onDragEnter(DragObject dragObject, DropTarget target) {
        if (target == this) {
            // Right edge: active only if a later page exists or cycle scrolling is on; the
            // highlight is cleared and the drag view tinted and blurred with radius 50.
            if (getCurrentPage() < getChildCount() - 1 || isCycleScrollingActive()) {
                edgeScrolling = true;

                cancelDragHighlight();
                workspacePopup.reset();

                dragObject.getDragView().setColorFilter(new LightingColorFilter(0x2ea2cf, 0));
                dragObject.getDragView().setMaskFilter(new BlurMaskFilter(50, BlurMaskFilter.Blur.NORMAL));

                rightMoveGuideView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDragNearEdge(DragObject dragObject, DropTarget target) {
        if (target == this) {
            // Left edge: active only if an earlier page exists or cycle scrolling is on; the blur
            // radius here is 10.
            if (getCurrentPage() != 0 || isCycleScrollingActive()) {
                edgeScrolling = true;

                cancelDragHighlight();
                workspacePopup.reset();

                dragObject.getDragView().setColorFilter(new LightingColorFilter(0x2ea2cf, 0));
                dragObject.getDragView().setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));

                leftMoveGuideView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDragExit(DragObject dragObject) {
        // Ends edge scrolling so drag-over computes drop spots again.
        edgeScrolling = false;

        dragObject.getDragView().setColorFilter(null);
        hideMoveGuides(dragObject);
    }

    private void hideMoveGuides(DragObject dragObject) {
        // The tint is cleared and both guides hidden; the blur mask filter is left as it is.
        dragObject.getDragView().setColorFilter(null);
        leftMoveGuideView.setVisibility(View.INVISIBLE);
        rightMoveGuideView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void endScrolling() {
        super.endScrolling();

        // Without cycle scrolling, the guide pointing past the first or last page is hidden once
        // scrolling stops there.
        if (!isCycleScrollingActive()) {
            if (getCurrentPage() == 0)
                leftMoveGuideView.setVisibility(View.INVISIBLE);
            else if (getCurrentPage() == getChildCount() - 1)
                rightMoveGuideView.setVisibility(View.INVISIBLE);
        }
    }

    public void setAddWidgetListener(HomeActivity.AddWidgetListener addWidgetListener) {
        this.addWidgetListener = addWidgetListener;
    }

    public void setMoveGuideView(ImageView left, ImageView right) {
        this.leftMoveGuideView = left;
        this.rightMoveGuideView = right;
    }

    @Override
    public void onBadgesChanged(List<BadgeItem> stateChangedItemList) {
        final FolderLinkManager linkManager = LauncherApplication.getInstance().getFolderManager();

        for (BadgeItem badgeItem : stateChangedItemList) {
            // For a folder, the folders linked to it by tag id are redrawn too, since they show
            // its badge.
            List<Folder> changedLinkFolders = new ArrayList<Folder>();
            if (badgeItem instanceof Folder) {
                Folder bindedFolder = (Folder)badgeItem;
                changedLinkFolders = linkManager.getFoldersByTagId(bindedFolder.getId());
            }

            // The view is found by its tag, which is the model item set in createItemView.
            View changedIcon = findViewWithTag(badgeItem);
            if (changedIcon != null) {
                changedIcon.invalidate();
            }

            if (changedLinkFolders != null) {
                for (Folder linkFolder : changedLinkFolders) {
                    changedIcon = findViewWithTag(linkFolder);
                    if (changedIcon != null) {
                        changedIcon.invalidate();
                    }
                }
            }
        }
    }

    private boolean isFolderLocked(View v) {
        boolean result = false;

        AbsItem absItem = (AbsItem)v.getTag();
        if (absItem instanceof Folder) {
            Folder checkFolder = (Folder)absItem;
            // A folder is treated as linked if it is a link folder, has a folder type, or has a
            // positive tag id.
            boolean isLinkFolder = checkFolder.isLinkFolder() || checkFolder.getFolderType() != null || checkFolder.getTagFolderId() > 0L;
            if (isLinkFolder) {
                // Locked only while the gesture gate says a gesture cannot continue; the user gets
                // a loading toast and the click or long press is blocked.
                if (useClickListener != null && !useClickListener.canContinueGesture()) {
                    LauncherApplication.getInstance().getFolderManager();
                    LauncherUtils.showShortToast(getContext(), ResourceIds.StringIds.loading_msg);
                    result = true;
                }
            }
        }

        return result;
    }

    private boolean canLongClick(View v) {
        // Checks run in order, so the screen-lock toast only appears once the earlier checks pass;
        // the view must be on the current page, which startDragView needs.
        return !isFolderLocked(v) &&
                (useClickListener == null || useClickListener.canStartGesture()) &&
                !WorkspaceView.showToastIfScreenLocked(getContext()) && getCurrentPageView().indexOfChild(v) >= 0;
    }

    public void setUseClickListener(WorkspaceView.GestureCallback useClickListener) {
        this.useClickListener = useClickListener;
    }

    public static int[] getItemSpanForLayout(AbsItem item, HomeActivity.HomeLayoutInfo layoutInfo) {
        // Without layout info every item counts as 1×1.
        return layoutInfo != null ? getItemSpan(item, layoutInfo.getPanelView()) : new int[]{1, 1};
    }

    public static int[] getItemSpan(AbsItem item, DesktopPanelView panelView) {
        // Span comes from the icon's intrinsic size; other item types and missing icons give 1×1.
        if (item != null) {
            Drawable icon = null;
            if (item instanceof ApplicationItem) {
                icon = ((ApplicationItem)item).getIcon();
            } else if (item instanceof ShortcutItem) {
                icon = ((ShortcutItem)item).getIcon();
            } else if (item instanceof Folder) {
                icon = ((Folder)item).getBgIconDrawable();
            }
            if (icon != null) {
                return getSpanForSize(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), panelView);
            }
        }
        return new int[]{1, 1};
    }

    public static int[] getSpanForSize(int width, int height, DesktopPanelView panelView) {
        int[] result = {1, 1};

        if (panelView != null) {
            int cellWidth = panelView.getCellWidth();
            int cellHeight = panelView.getCellHeight();

            // A side larger than a cell gives size / cell + 1, e.g. 200 px over 150 px cells gives
            // 2 and 300 px gives 3; a side equal to the cell stays 1.
            if (cellWidth < width) {
                result[0] = width / cellWidth + 1;
            }
            if (cellHeight < height) {
                result[1] = height / cellHeight + 1;
            }
        }
        return result;
    }

    public void updateChildrenLabels() {
        // Hides the add-widget guide on every panel page.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof DesktopPanelView) {
                ((DesktopPanelView)child).hideAddWidgetGuide();
            }
        }
    }

    public void addNewPanelIfNeeded() {
        final int childCount = getChildCount();
        if (childCount < 1)
            return;

        // Only acts while the guide preference is set; page 0 is never chosen as the empty panel.
        boolean mustGoNextPanel = LauncherPrefs.desktopAddAppWidgetTextGuide.get(getContext());
        if (mustGoNextPanel) {
            //look for an empty panel
            for (int i = 1; i < childCount; i++) {
                final View child = getChildAt(i);
                if (child instanceof DesktopPanelView) {
                    DesktopPanelView desktopPanelView = (DesktopPanelView) child;
                    Panel panel = (Panel) desktopPanelView.getTag();
                    // The first empty panel after page 0 shows the guide over its whole grid and
                    // nothing is created.
                    if (panel != null && panel.getChildCount() == 0) {
                        CellRect gridRect = new CellRect(0, 0, panel.getNumXCells(), panel.getNumYCells());
                        desktopPanelView.showAddWidgetGuide(gridRect);
                        return;
                    }
                }
            }

            //empty panel not found
            Desktop desktop = (Desktop) getTag();
            Panel newPanel = new Panel();

            // With 9 or more panels no panel is made and the preference is cleared, so later calls
            // do nothing.
            if (desktop.getChildCount() >= 9) {
                //if can't make panel, won't make panel after
                LauncherPrefs.desktopAddAppWidgetTextGuide.set(getContext(), false);
            } else {
                //apply last panel theme
                Panel lastPanel = (Panel) desktop.getChildAt(desktop.getChildCount() -1);
                // The new panel copies grid size, margins and background info from the last panel.
                newPanel.setGridSize(lastPanel.getNumXCells(), lastPanel.getNumYCells());
                newPanel.setInMargin(lastPanel.getInMargin());
                newPanel.setOutMargin(lastPanel.getOutMargin());
                newPanel.setBackgroundSourceInfo(lastPanel.getBackgroundSourceInfo());

                // Added to the model before saving; in mode 1 it takes its neighbour's background,
                // then it is saved and a page view is added.
                desktop.addChild(newPanel);

                //in mode 1 inherit neighbor's background
                if (displayOptions != null && displayOptions.getMode() == 1) {
                    PanelBackgroundUtils.inheritNeighborBackground(desktop, newPanel);
                }

                LauncherApplication.getInstance().getItemDao().save(newPanel);

                DesktopPanelView desktopPanelView = createPanelView(newPanel);
                addView(desktopPanelView);

                CellRect gridRect = new CellRect(0, 0, newPanel.getNumXCells(), newPanel.getNumYCells());
                desktopPanelView.showAddWidgetGuide(gridRect);
            }
        }
    }

    /**
     * One drop decision: target page and cell rect, folder actions, push details and whether a
     * drop is possible.
     */
    private class DragState {
        boolean isMakeFolder;
        boolean isOnFolder;
        View folderView;
        int dropPage;
        final CellRect dropLocation = new CellRect();
        final int[] pushDirection = new int[2];
        final Map<View, Point> pushedViews = new HashMap<View, Point>();
        DragView dragView;
        int dropX;
        int dropY;
        boolean dropAvailable;

        public DragState() {
            reset();
        }

        public void reset() {
            isMakeFolder = false;
            isOnFolder = false;
            dragView = null;
            folderView = null;
            // -1 marks no page, which the highlight code checks before clearing occupancy.
            dropPage = -1;
            dropLocation.set(0, 0, 0, 0);
            pushDirection[1] = pushDirection[0] = 0;
            pushedViews.clear();
            dropX = 0;
            dropY = 0;
            dropAvailable = false;
        }

        public boolean needsUpdate(DragState target) {
            boolean result = true;

            // Two unavailable states never differ; available states differ when page, location or
            // folder flags change, while touch point, push direction and drag view are ignored.
            if (dropAvailable == target.dropAvailable) {
                if (!dropAvailable) {
                    result = false;

                } else {
                    if (dropPage == target.dropPage && dropLocation.equals(target.dropLocation) && isOnFolder == target.isOnFolder && isMakeFolder == target.isMakeFolder) {
                        result = false;
                    }
                }

            } else {
                result = true;
            }

            return result;
        }

        public void copyFrom(DragState other) {
            dropAvailable = other.dropAvailable;
            isMakeFolder = other.isMakeFolder;
            isOnFolder = other.isOnFolder;
            folderView = other.folderView;
            dropPage = other.dropPage;
            dropLocation.set(other.dropLocation);
            pushDirection[0] = other.pushDirection[0];
            pushDirection[1] = other.pushDirection[1];
            pushedViews.clear();
            // The pushed-views map is copied, not shared, so later resets of the source do not
            // empty this one.
            pushedViews.putAll(other.pushedViews);
            dragView = other.dragView;
            dropX = other.dropX;
            dropY = other.dropY;
        }

        @Override
        public String toString() {
            String result = "[dropAvailable:" + dropAvailable + "]";
            result += "[isMakeFolder:" + isMakeFolder + "]";
            result += "[isOnFolder:" + isOnFolder + "]";
            result += "[folderView:" + folderView + "]";
            result += "[dropPage:" + dropPage + "]";
            result += "[dropLocation:" + dropLocation + "]";
            result += "[pushDirection[0]:" + pushDirection[0] + "]";
            result += "[pushDirection[1]:" + pushDirection[1] + "]";
            return result;
        }
    }
}
