/*
 * Shows the desktop's panels as a grid of live thumbnails that the user can reorder by dragging,
 * delete, copy, mark as home, append to, or select for upload or for a new background.
 * updatePanels keeps the grid in step with desktopView's child views: it reuses pooled thumbnail
 * views and binds each one to the panel view at the same index. While fewer than nine panels exist
 * and the mode is NORMAL, an extra "append" tile sits at the end. Each edit changes desktopView,
 * the Desktop model held in its tag, and the rows saved through ItemDao, then rebuilds the grid.
 * setWorkspaceView must be called before show or any refresh, because most paths read desktopView.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.appwidget.BuzzAppWidgetConfigDataLoader;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.DialogManager;
import com.quabevik.aqua.launcher.app.dialog.OnceAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.infobadge.BadgeCountController;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeController;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.view.folder.FolderIconDrawable;
import com.quabevik.aqua.launcher.app.view.workspaceedit.PanelBackgroundUtils;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.resources.R;
import com.quabevik.aqua.launcher.util.FakeItemUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.AsyncIconDrawable;
import com.quabevik.aqua.launcher.view.FixedGridLayout;
import com.quabevik.aqua.launcher.view.LayoutChildAnimator;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;
import com.quabevik.aqua.launcher.view.drag.DragController;
import com.quabevik.aqua.launcher.view.drag.DragDropHelper;
import com.quabevik.aqua.launcher.view.drag.DropCompletionListener;
import com.quabevik.aqua.launcher.view.drag.DropTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Serves as its own drop target and drop-completion listener. A thumbnail dragged within the grid
 * is reordered here, and a drop on a DeleteZone is turned into a panel deletion in
 * onDropCompleted.
 */
public class DesktopPanelsPreview extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, DropCompletionListener, DropTarget {

    /**
     * show moves HIDE to SHOWING at once, then to SHOWN in the posted run or at animation start.
     * hide sets HIDE again.
     */
    public static enum Status {
        HIDE,
        SHOWING,
        SHOWN
    }

    /**
     * NORMAL allows editing. UPLOAD and BACKGROUND turn the thumbnails into check boxes for
     * choosing the panels passed to the PanelActionListener.
     */
    public static enum Mode {
        NORMAL,
        UPLOAD,
        BACKGROUND
    }

    /**
     * Describes a background chosen elsewhere. It is handed back unchanged to onBackgroundUpload
     * when the OK button is pressed. The key argument is stored in the name field and returned by
     * getKey.
     */
    public static class BackgroundInfo {
        private String title;
        private Uri uri;
        private String name;
        private boolean customized;

        public BackgroundInfo(String title, Uri uri, String key, boolean customized) {
            this.title = title;
            this.uri = uri;
            this.name = key;
            this.customized = customized;
        }

        public String getTitle() {
            return title;
        }

        public Uri getImageUri() {
            return uri;
        }

        public String getKey() {
            return name;
        }

        public boolean isCustom() {
            return customized;
        }
    }

    /**
     * Each indices array holds grid positions in ascending order, as gathered by
     * getCheckedPanelIndices.
     */
    public static interface PanelActionListener {
        public void onPanelClicked(int index);

        public void onBackgroundUpload(int[] selectedPanelIndices, BackgroundInfo backgroundName);

        public void onPanelUpload(int[] selectedPanelIndices, DesktopPanelsPreview preview);
    }

    /**
     * Asks before deleting a panel that still holds items. A single instance is reused, so
     * panelIndex holds the most recent request. deletePanel only calls it when no dialog is
     * showing, so a pending index is not overwritten while a dialog is open.
     */
    private class DeleteConfirmListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
        int panelIndex;

        void confirmDelete(int panelIndex) {
            this.panelIndex = panelIndex;
            dialogManager.show(new OnceAlertDialogBuilder(getContext())
                .setMessage(getContext().getString(R.string.preview_ask_delete_panel))
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, this)
                .setCancelable(true).setOnCancelListener(this).create());
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Closing the dialog without choosing still rebuilds the grid from desktopView.
            refreshPanels();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button removes the panel. The negative button falls through to the
            // same refresh as a cancel.
            if(which == DialogInterface.BUTTON_POSITIVE) {
                removePanelAt(panelIndex);
            }
            refreshPanels();
        }
    }

    /**
     * Cleared never; set only through setWorkspaceView, which also takes desktopView and dockView
     * from it.
     */
    private WorkspaceView workspaceView;
    /**
     * The grid mirrors this view: its child views are the panels in order, and its tag holds the
     * Desktop model that is edited alongside them.
     */
    private DesktopView desktopView;
    private DockView dockView;
    private FixedGridLayout gridView;
    private View uploadButton;
    private TextView uploadText;
    private View infoText;
    /**
     * mode is the current state. topMode is the base state set from outside; while the two are
     * equal, key events are not consumed.
     */
    private Mode mode;
    private Mode topMode;
    private BackgroundInfo backgroundInfo;
    private View backButton;
    private View backgroundTitleContainer;
    private View backgroundButtonsContainer;
    private View backgroundOkButton;
    /**
     * Pool of detached thumbnail views. obtainPanelView takes from its end, and recyclePanelView
     * clears the mirror before adding to it.
     */
    private List<View> recycledPanelViews = new LinkedList<View>();
    private DragDropHelper dragDropHelper;
    private DragController dragController;
    private PanelActionListener panelActionListener;

    private AppSettings workspaceOptions;
    private DeleteConfirmListener deleteConfirmListener;
    /**
     * Reused by getCheckedPanelIndices, which clears and refills it on each call, so a returned
     * list changes on the next call.
     */
    private List<Integer> checkedPanelIndices;
    private ShowAnimationListener showAnimationListener;
    private DialogManager dialogManager = new DialogManager();

    /**
     * Public and written by show and hide; getStatus returns the same value.
     */
    public Status status = Status.HIDE;

    /**
     * Registered for tag 32. onChanged repeats the mask 0x20 and refreshes only while the preview
     * is visible, so a hidden preview skips the rebuild.
     */
    private AppSettings.TaggedListener displayOptionsListener = new AppSettings.TaggedListener(32) {
        @Override
        public void onChanged(int tag) {
            if ((tag & 0x20) == 32 && getVisibility() == VISIBLE) {
                refreshPanels();
            }
        }
    };

    public DesktopPanelsPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesktopPanelsPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupFocus();
    }

    /**
     * Focus lets the view receive the back key in onKeyDown and onKeyUp after show calls
     * requestFocus.
     */
    private void setupFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gridView = (FixedGridLayout)findViewById(R.id.gridview);
        // Animates thumbnails moving to new positions whenever the grid lays out again after
        // panels are added, removed or reordered.
        gridView.addOnLayoutChangeListener(new LayoutChildAnimator());
        uploadButton = findViewById(R.id.upload_button);
        uploadText = (TextView) findViewById(R.id.upload_text);
        uploadButton.setOnClickListener(this);
        dragDropHelper = new DragDropHelper(gridView, this, this, new DragDropHelper.DragListener() {
            // Uses the center of the drag view in gridView coordinates. Example: cell (300, 500),
            // grid at (20, 100) and a 200x300 drag view give the point (380, 550), which
            // pointToPosition maps to a child index.
            @Override
            public int computeDropIndex(DragObject dragObject, int pickupPosition) {
                int x = dragObject.getCellX() - gridView.getLeft() + dragObject.getDragView().getWidth() / 2;
                int y = dragObject.getCellY() - gridView.getTop() + dragObject.getDragView().getHeight() / 2;
                return gridView.pointToPosition(x, y);
            }

            // Both of these callbacks return null, so this listener supplies neither a placeholder
            // nor a shadow view.
            @Override
            public View getDragPlaceholder(DragObject dragObject) {
                return null;
            }

            @Override
            public View createDragShadowView(DragObject dragObject) {
                return null;
            }
        });
        deleteConfirmListener = new DeleteConfirmListener();
        infoText = findViewById(R.id.info_text);
        backgroundTitleContainer = findViewById(R.id.background_title_container);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        backgroundButtonsContainer = findViewById(R.id.backgound_buttons_container);
        backgroundOkButton = findViewById(R.id.backgound_buttons_ok);
        backgroundOkButton.setOnClickListener(this);
        findViewById(R.id.backgound_buttons_cancel).setOnClickListener(this);
        // desktopView is still null at this point, so setMode only sets up the buttons and skips
        // the refresh.
        setTopMode(Mode.NORMAL);
    }

    /**
     * Must run before show, setWorkspaceDisplayOptions or setTopMode with a refresh, since those
     * read desktopView.
     */
    public void setWorkspaceView(WorkspaceView workspaceView) {
        this.workspaceView = workspaceView;
        desktopView = workspaceView.getDesktopView();
        dockView = workspaceView.getDockView();
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public void setListener(PanelActionListener l) {
        panelActionListener = l;
    }

    public FixedGridLayout getGridView() {
        return gridView;
    }

    /**
     * Removing the listener from the previous settings avoids duplicate callbacks. options must
     * not be null because addListener is called on it. The refresh that follows needs desktopView.
     */
    public void setWorkspaceDisplayOptions(AppSettings options) {
        if(this.workspaceOptions != null) {
            this.workspaceOptions.removeListener(this.displayOptionsListener);
            this.workspaceOptions = null;
        }

        this.workspaceOptions = options;
        this.workspaceOptions.addListener(this.displayOptionsListener);
        refreshPanels();
    }

    /**
     * Consumes every key while the mode differs from topMode, so the matching onKeyUp also comes
     * here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mode != topMode;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(mode == topMode) {
            return false;
        }

        // Back returns UPLOAD to NORMAL. In BACKGROUND the key is consumed but the mode stays; any
        // other key is consumed without effect.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(mode != Mode.BACKGROUND) {
                setMode(Mode.NORMAL);
            }
        }

        return true;
    }

    /**
     * NORMAL shows an enabled upload button. UPLOAD shows it disabled, and BACKGROUND hides it and
     * shows the title and OK/cancel row with OK disabled. setPanelChecked enables these buttons
     * once a panel is checked.
     */
    private void setMode(Mode mode) {
        this.mode = mode;

        if (mode == Mode.NORMAL) {
            uploadText.setText(R.string.preview_upload);
            uploadButton.setEnabled(true);
            uploadButton.setVisibility(View.VISIBLE);
            backgroundTitleContainer.setVisibility(View.GONE);
            backgroundButtonsContainer.setVisibility(View.GONE);
        } else if(mode == Mode.UPLOAD) {
            uploadText.setText(R.string.preview_upload_selected);
            uploadButton.setEnabled(false);
            uploadButton.setVisibility(View.VISIBLE);
            backgroundTitleContainer.setVisibility(View.GONE);
            backgroundButtonsContainer.setVisibility(View.GONE);
        } else {
            uploadText.setText(R.string.preview_upload_selected);
            uploadButton.setEnabled(false);
            uploadButton.setVisibility(View.GONE);
            backgroundTitleContainer.setVisibility(View.VISIBLE);
            backgroundButtonsContainer.setVisibility(View.VISIBLE);
            backgroundOkButton.setEnabled(false);
        }

        // The refresh rebinds every thumbnail, which sets its check mark for the new mode and
        // clears earlier checks.
        if(desktopView != null) {
            refreshPanels();
        }
    }

    /**
     * Switches the current mode to the new base as well, so the key handlers stop consuming keys
     * until setMode changes it again.
     */
    public void setTopMode(Mode topMode) {
        this.topMode = topMode;
        setMode(topMode);
    }

    public void setBackgroundInfo(BackgroundInfo info) {
        backgroundInfo = info;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Acts only from HIDE, so calls while showing or shown are ignored. The work is posted to
     * gridView so it runs after a layout pass, once animateShow can read the thumbnail positions.
     * showAnimationListener is called without a null check, so it must be set first.
     */
    public void show(final boolean animate) {
        if (status != Status.HIDE) {
            return;
        }

        status = Status.SHOWING;
        setBackgroundDrawable(getAlphaBgDrawable());
        requestFocus();
        gridView.post(new Runnable() {
            @Override
            public void run() {
                if(animate) {
                    animateShow();
                } else {
                    setVisibility(View.VISIBLE);
                    showAnimationListener.onShown();
                    status = Status.SHOWN;
                    gridView.requestLayout();
                    // dispatchTouchEvent passes touches on only while the view is enabled.
                    setEnabled(true);
                }
            }
        });
    }

    /**
     * Dismisses any open dialog, so a pending delete or copy confirmation cannot act after the
     * preview is gone.
     */
    public void hide() {
        setBackgroundDrawable(null);
        setVisibility(View.INVISIBLE);
        status = Status.HIDE;

        dialogManager.dismissAll();
    }

    public void setShowAnimationListener(ShowAnimationListener l) {
        showAnimationListener = l;
    }

    public interface ShowAnimationListener {
        public void onShown();
    }

    /**
     * Starts each thumbnail stretched over the whole preview, shifted sideways by its page
     * distance from the current page, then animates it into its laid-out place. Example: width
     * 1080, current page 1, thumbnail 2 with left 400 and width 300 starts at translationX
     * 1080*(2-1)-400 = 680 and scaleX 1080/300 = 3.6, and ends at 0 and 1.
     */
    private void animateShow() {
        final int currentPage = desktopView.getCurrentPage();
        final List<Rect> rects = new ArrayList<Rect>();
        for(int i = 0; i < gridView.getChildCount(); i++) {
            View panelView = gridView.getChildAt(i);
            Rect rect = new Rect(panelView.getLeft(), panelView.getTop(), panelView.getRight(), panelView.getBottom());
            panelView.setTranslationX(getWidth() * (i - currentPage) - rect.left);
            panelView.setTranslationY(-rect.top);
            // With the pivot at the top-left, scaling grows from the same corner that the
            // translation is computed from, so the scaled view covers the preview exactly.
            panelView.setPivotX(0);
            panelView.setPivotY(0);
            panelView.setScaleX((float) getWidth() / rect.width());
            panelView.setScaleY((float) getHeight() / rect.height());

            rects.add(rect);

        }
        // No duration is set, so the animator's default applies.
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(0, 1);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Becoming visible at the start means the first frame shows the enlarged views,
                // not the final layout.
                setVisibility(View.VISIBLE);
                showAnimationListener.onShown();
                status = Status.SHOWN;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is enabled for touch only when the animation ends.
                gridView.requestLayout();
                setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    // Children added after the rects were captured have no start rect, so they are
                    // left untouched.
                    if (rects.size() > i) {
                        Rect rect = rects.get(i);
                        View panelView = gridView.getChildAt(i);

                        float translationX = getWidth() * (i - currentPage) - rect.left;
                        float translationY = -rect.top;
                        float scaleX = (float)getWidth() / rect.width();
                        float scaleY = (float)getHeight() / rect.height();
                        panelView.setTranslationX(translationX - translationX * fraction);
                        panelView.setTranslationY(translationY - translationY * fraction);
                        panelView.setScaleX(scaleX - (scaleX - 1.f) * fraction);
                        panelView.setScaleY(scaleY - (scaleY - 1.f) * fraction);
                    }
                }
            }
        });

        animator.start();
    }

    /**
     * Builds a one-pixel bitmap and scales it to fill the view. By default it is black at alpha 76
     * of 255, about 30% opaque. When the settings mode is 1, the workspace edit background is
     * drawn into that pixel and the black layer gets alpha 0, so only that drawable's colour
     * shows.
     */
    private Drawable getAlphaBgDrawable() {
        Drawable bgDrawable = getResources().getDrawable(R.drawable.bg_simple_workspace_edit_view_background);
        Drawable blackDrawable = new ColorDrawable(Color.BLACK);

        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int alpha = 76;
        if (workspaceOptions != null && workspaceOptions.getMode() == 1) {
            bgDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            bgDrawable.draw(canvas);
            alpha = 0;
        }

        blackDrawable.setAlpha(alpha);
        blackDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        blackDrawable.draw(canvas);

        return new ScaledBitmapDrawable(bitmap);
    }

    /**
     * Rebuilds the grid without the full-screen toast.
     */
    public void refreshPanels() {
        updatePanels(false);
    }

    /**
     * The append tile is detached first, so the counts compare panel thumbnails only. Thumbnails
     * are then taken from the pool or moved from the end into it until the counts match, each one
     * is bound by index, and the tile is re-added last when allowed. Example: four thumbnails, an
     * append tile and five desktop panels give diff -1, so one view is obtained.
     */
    public void updatePanels(boolean showInfoMessage) {
        View appendView = gridView.findViewWithTag("append");
        boolean appendExist = false;
        if (appendView != null) {
            gridView.removeView(appendView);
            appendExist = true;
        }

        int panelsCountDiff = gridView.getChildCount() - desktopView.getChildCount();
        if(panelsCountDiff < 0) {
            for(int i = 0; i < -panelsCountDiff; i++) {
                gridView.addView(obtainPanelView());
            }
        } else {
            for(int i = 0; i < panelsCountDiff; i++) {
                View panelView = gridView.getChildAt(gridView.getChildCount() - 1);
                gridView.removeView(panelView);
                recyclePanelView(panelView);
            }
        }

        int panelCount = gridView.getChildCount();
        for(int i = 0; i < panelCount; i++) {
            bindPanelView(gridView.getChildAt(i), i, false);
        }

        if(mode == Mode.NORMAL) {
            // The hint text shows only in NORMAL with fewer than six panels.
            if (panelCount < 6) {
                infoText.setVisibility(View.VISIBLE);
            } else {
                infoText.setVisibility(View.INVISIBLE);
            }
            // The toast appears only when a visible add or copy reaches the limit of nine panels.
            if(panelCount == 9 && getVisibility() == VISIBLE && showInfoMessage) {
                LauncherUtils.showLongToast(getContext(), R.string.info_all_screens_maxcount);
            }
        } else {
            infoText.setVisibility(View.INVISIBLE);
        }

        if (panelCount < 9 && mode == Mode.NORMAL) {
            // A new tile is bound with index -1. It fades in from alpha 0 only when no tile
            // existed before this call, so refreshes do not flash an existing tile.
            if (appendView == null) {
                appendView = obtainPanelView();
                bindPanelView(appendView, -1, true);
            }
            gridView.addView(appendView);
            if (!appendExist) {
                appendView.setAlpha(0);
                appendView.animate().alpha(1).start();
            }
        } else {
            // The tile was already detached at the top, so when it may not be shown it is returned
            // to the pool.
            if(appendView != null) {
                recyclePanelView(appendView);
            }
        }
    }

    /**
     * Releases the mirror drawable of every grid child and every pooled view without moving any
     * view, which drops their bitmaps' drawables and icon-load listeners.
     */
    public void recycleAllPanelViews() {
        int childCount = gridView.getChildCount();
        for(int i = 0; i < childCount; i++) {
            View panelView = gridView.getChildAt(i);
            clearPanelMirror(panelView);
        }

        for(View view : recycledPanelViews) {
            clearPanelMirror(view);
        }
    }

    /**
     * Listeners are attached only at inflation, and pooled views keep theirs. The view is inflated
     * with gridView for its layout params but is not attached.
     */
    private View obtainPanelView() {
        View view = null;
        if (recycledPanelViews.size() > 0) {
            view = recycledPanelViews.remove(recycledPanelViews.size() - 1);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.preview_panel, gridView, false);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            view.findViewById(R.id.home_button).setOnClickListener(this);
            view.findViewById(R.id.copy_panel).setOnClickListener(this);
            view.findViewById(R.id.delete_panel).setOnClickListener(this);

        }
        return view;
    }

    private void recyclePanelView(View panelView) {
        clearPanelMirror(panelView);
        recycledPanelViews.add(panelView);
    }

    /**
     * Views without a mirror are skipped. Unregistering from AsyncIconDrawable stops later icon
     * loads from scheduling redraws of a thumbnail that is no longer shown.
     */
    private void clearPanelMirror(View panelView) {
        ImageView panelMirror = (ImageView)panelView.findViewById(R.id.panel_mirror);
        if(panelMirror == null) {
            return;
        }

        Drawable drawable = panelMirror.getDrawable();
        if(drawable != null && drawable instanceof PanelMirrorDrawable) {
            AsyncIconDrawable.removeListener((PanelMirrorDrawable)drawable);
            ((PanelMirrorDrawable)drawable).release();
        }
        panelMirror.setImageDrawable(null);
    }

    /**
     * Index -1 means the append tile, which has no desktop panel and so no mirror. Real panels get
     * a new PanelMirrorDrawable on every bind after the old one is released. Delete is hidden when
     * only one panel exists and copy is hidden at nine; in selection modes both are hidden and the
     * check mark starts cleared.
     */
    private void bindPanelView(View panelView, int index, boolean append) {
        View desktopPanel = null;
        if(index != -1) {
            desktopPanel = desktopView.getChildAt(index);
        }
        ImageView panelMirror = (ImageView) panelView.findViewById(R.id.panel_mirror);
        clearPanelMirror(panelView);
        if (desktopPanel != null) {
            // Without settings the mode passed is -1, which never equals 1, so no background icon
            // is drawn.
            PanelMirrorDrawable drawable = new PanelMirrorDrawable(desktopPanel, workspaceOptions != null ? workspaceOptions.getMode() : -1);
            panelMirror.setImageDrawable(drawable);
            AsyncIconDrawable.addListener(drawable);
        } else {
            panelMirror.setImageDrawable(null);
        }

        panelMirror.setBackgroundColor(getResources().getColor(R.color.bg_simple_preview_uncheck_alpha_color));
        View homeButton = panelView.findViewById(R.id.home_button);
        View appendButton = panelView.findViewById(R.id.append_button);
        View copyButton = panelView.findViewById(R.id.copy_panel);
        View deleteButton = panelView.findViewById(R.id.delete_panel);
        if(append) {
            appendButton.setVisibility(View.VISIBLE);
            homeButton.setVisibility(View.INVISIBLE);
            copyButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            // This tag is how updatePanels, onClick and startPanelDrag find the append tile.
            panelView.setTag("append");
        } else {
            appendButton.setVisibility(View.INVISIBLE);
            homeButton.setVisibility(View.VISIBLE);
            if (desktopView.getChildCount() == 1) {
                deleteButton.setVisibility(View.INVISIBLE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
            if (desktopView.getChildCount() == 9) {
                copyButton.setVisibility(View.INVISIBLE);
            } else {
                copyButton.setVisibility(View.VISIBLE);
            }
            // A pooled view that was the append tile loses its tag and fade state when it is
            // rebound as a panel.
            panelView.setTag(null);
            panelView.setAlpha(1);
        }

        View checked = panelView.findViewById(R.id.check_img);
        View unChecked = panelView.findViewById(R.id.check_outline);
        if (mode == Mode.NORMAL) {
            unChecked.setVisibility(View.INVISIBLE);
            checked.setVisibility(View.GONE);
            panelView.setLongClickable(true);
            homeButton.setEnabled(true);
        } else {
            checked.setVisibility(View.VISIBLE);
            checked.setSelected(false);
            setPanelChecked(panelView, false);
            panelView.setLongClickable(false);
            homeButton.setEnabled(false);
            copyButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
        }

        panelView.setSelected(false);

        // The buttons carry their panel index in their tags for onClick. The home button is shown
        // as selected on the current home panel.
        if(!append) {
            int homePanelIndex = desktopView.getHomePanelIndex();
            homeButton.setTag(index);
            homeButton.setSelected(homePanelIndex == index);
            copyButton.setTag(index);
            deleteButton.setTag(index);
        }
    }

    /**
     * Consumes touches that no child handled, so they do not reach views behind the preview.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While disabled, touches are neither given to children nor handled by this view.
        return isEnabled() ? super.dispatchTouchEvent(ev) : false;
    }

    /**
     * Reads the model's count, so the limit of nine agrees with updatePanels and bindPanelView.
     */
    private boolean canAddPanel() {
        return ((Desktop)desktopView.getTag()).getChildCount() < 9;
    }

    private boolean canDeletePanel() {
        return ((Desktop)desktopView.getTag()).getChildCount() > 1;
    }

    /**
     * Checks the append tag first, then the view id. The last branch handles a click on a
     * thumbnail itself.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() == "append") {
            if (canAddPanel()) {
                // The new panel takes grid size, margins and background source from the last panel
                // and is appended at the end. It is saved, then its view is added, so both
                // desktopView and the model gain one child before updatePanels.
                Desktop desktop = ((Desktop) desktopView.getTag());
                Panel newPanel = new Panel();
                Panel lastPanel = (Panel) desktop.getChildAt(desktop.getChildCount() - 1);
                newPanel.setGridSize(lastPanel.getNumXCells(), lastPanel.getNumYCells());
                newPanel.setInMargin(lastPanel.getInMargin());
                newPanel.setOutMargin(lastPanel.getOutMargin());
                newPanel.setBackgroundSourceInfo(lastPanel.getBackgroundSourceInfo());
                desktop.addChild(newPanel);

                if (workspaceOptions != null && workspaceOptions.getMode() == 1) {
                    PanelBackgroundUtils.inheritNeighborBackground(desktop, newPanel);
                }
                LauncherApplication.getInstance().getItemDao().save(newPanel);

                DesktopPanelView panelView = desktopView.createPanelView(newPanel);
                desktopView.addView(panelView);

                updatePanels(true);
            }

        } else if (v.getId() == R.id.home_button) {
            // The index comes from the tag set in bindPanelView. The old home's button is
            // deselected only if that index is still inside the grid.
            int panelIndex = (Integer)v.getTag();
            int homePanelIndex = desktopView.getHomePanelIndex();
            if(panelIndex != homePanelIndex) {
                desktopView.setHomePanelIndex(panelIndex);
                v.setSelected(true);
                if(homePanelIndex < gridView.getChildCount()) {
                    View originalHomePanelView = gridView.getChildAt(homePanelIndex);
                    originalHomePanelView.findViewById(R.id.home_button).setSelected(false);
                }
            }
        } else if(v.getId() == R.id.upload_button) {
            // The first press enters UPLOAD. Later presses, enabled only while a panel is checked,
            // send the selection.
            if(mode == Mode.NORMAL) {
                setMode(Mode.UPLOAD);
                AnalyticsHelper.sendEvent(getContext(), "ue_press", "addscreen_upload");
                AnalyticsEvents.SearchBarEvents.setSource("add.screen");
            } else {
                if(panelActionListener != null) {
                    List<Integer> checkedList = getCheckedPanelIndices();

                    int[] selectedIndices = new int[checkedList.size()];

                    for(int i = 0; i < selectedIndices.length; i++) {
                        selectedIndices[i] = checkedList.get(i);
                    }

                    panelActionListener.onPanelUpload(selectedIndices, this);
                }
            }
        } else if(v.getId() == R.id.copy_panel) {
            if(canAddPanel()) {
                final int panelIndex = (Integer)v.getTag();
                // The dialog is skipped once the user has confirmed with "don't ask again" ticked.
                // That setting is stored only when the positive button is pressed with the box
                // checked.
                if (LauncherSettings.isConfirmedCopyScreenDialog.getValue(getContext())) {
                    copyPanel(panelIndex);
                } else {
                    final Context context = this.getContext();
                    OnceAlertDialogBuilder b = new OnceAlertDialogBuilder(context);
                    b.setTitle(R.string.screencopy_ask_dialog_title);
                    b.setMessage(R.string.screencopy_ask_dialog_description);
                    b.setCheckableOptionText(R.string.dont_ask_again);
                    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog made by this builder is read as a BuzzAlertDialog to
                            // query its check box.
                            BuzzAlertDialog d = (BuzzAlertDialog) dialog;
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                if (d.isCheckableOptionChecked())
                                    LauncherSettings.isConfirmedCopyScreenDialog.setValue(context, true);
                                copyPanel(panelIndex);
                            }
                        }
                    };
                    b.setPositiveButton(R.string.confirm, clickListener);
                    b.setNegativeButton(R.string.cancel, clickListener);
                    dialogManager.show(b.create());
                }
            }
        } else if(v.getId() == R.id.delete_panel) {
            if(canDeletePanel()) {
                int panelIndex = (Integer) v.getTag();
                Desktop desktop = (Desktop) desktopView.getTag();
                deletePanel((Panel) desktop.getChildAt(panelIndex), panelIndex);
            }
        } else if(v.getId() == R.id.back || v.getId() == R.id.backgound_buttons_cancel) {
            // Closing is left to workspaceView for both the back and the cancel button.
            workspaceView.closeDesktopPanelsPreview();
        } else if(v.getId() == R.id.backgound_buttons_ok) {
            if(panelActionListener != null) {
                List<Integer> checkedList = getCheckedPanelIndices();

                int[] selectedIndices = new int[checkedList.size()];

                for(int i = 0; i < selectedIndices.length; i++) {
                    selectedIndices[i] = checkedList.get(i);
                }

                panelActionListener.onBackgroundUpload(selectedIndices, backgroundInfo);
            }
        } else {
            // A view that is not a grid child gives -1 and is ignored. Outside NORMAL, a click
            // toggles the thumbnail's check mark.
            int panelIndex = gridView.indexOfChild(v);
            if(panelIndex != -1) {
                if(mode == Mode.NORMAL) {
                    if (panelActionListener != null) {
                        panelActionListener.onPanelClicked(panelIndex);
                    }
                } else {
                    View checked = v.findViewById(R.id.check_img);
                    checked.setSelected(!checked.isSelected());
                    setPanelChecked(v, checked.isSelected());
                }
            }
        }
    }

    /**
     * Checking always enables upload and OK. Unchecking recounts the checked thumbnails in the
     * grid, so the buttons stay enabled only while at least one remains checked.
     */
    private void setPanelChecked(View panelView, boolean checked) {
        View unChecked = panelView.findViewById(R.id.check_outline);
        View panelMirror = panelView.findViewById(R.id.panel_mirror);

        if(checked) {
            unChecked.setVisibility(View.INVISIBLE);
            panelMirror.setBackgroundColor(getResources().getColor(R.color.bg_simple_preview_check_alpha_color));
            uploadButton.setEnabled(true);
            backgroundOkButton.setEnabled(true);
        } else {
            unChecked.setVisibility(View.VISIBLE);
            panelMirror.setBackgroundColor(getResources().getColor(R.color.bg_simple_preview_uncheck_alpha_color));

            if(getCheckedPanelIndices().size() > 0) {
                uploadButton.setEnabled(true);
                backgroundOkButton.setEnabled(true);
            } else {
                uploadButton.setEnabled(false);
                backgroundOkButton.setEnabled(false);
            }
        }
    }

    /**
     * Checks the limit again because the confirmation path runs later, after panels may have
     * changed.
     */
    private void copyPanel(int panelIndex) {
        if (desktopView.getChildCount() != 9) {
            new PanelCopier(panelIndex).copy();
        }
    }

    /**
     * Clears the pressed state so the thumbnail is not left highlighted during the drag. The
     * append tile cannot be dragged. Returning true in every case stops a click from following.
     */
    @Override
    public boolean onLongClick(View v) {
        v.setPressed(false);
        if(v.getTag() != "append") {
            startPanelDrag(v);
        }
        return true;
    }

    /**
     * The grid is scanned in order, so indices ascend. Outside NORMAL no append tile is in the
     * grid, so every index refers to a panel.
     */
    private List<Integer> getCheckedPanelIndices() {
        if(checkedPanelIndices == null) {
            checkedPanelIndices = new ArrayList<Integer>();
        }

        List<Integer> checkedList = checkedPanelIndices;

        checkedList.clear();

        int childCount = gridView.getChildCount();
        for(int i = 0; i < childCount; i++) {
            View view = gridView.getChildAt(i);
            View checked = view.findViewById(R.id.check_img);
            if(checked.isSelected()) {
                checkedList.add(i);
            }
        }

        return checkedList;
    }

    /**
     * There is no drag with a single panel. The upload button, hint and append tile are taken away
     * so only panels can be drop positions; onDropCompleted shows the upload button again. The
     * drag data is the view's tag, which bindPanelView sets to null for panel thumbnails.
     */
    private void startPanelDrag(View v) {
        if (desktopView.getChildCount() == 1) {
            return;
        }
        uploadButton.setVisibility(View.INVISIBLE);
        infoText.setVisibility(View.INVISIBLE);
        View appendView = gridView.findViewWithTag("append");
        if(appendView != null) {
            gridView.removeView(appendView);
            recyclePanelView(appendView);
        }
        v.setSelected(true);
        View home = v.findViewById(R.id.home_button);
        int panelIndex = (Integer)home.getTag();
        home.setSelected(desktopView.getHomePanelIndex() == panelIndex);
        dragDropHelper.beginDrag(dragController, v, v.getTag());
    }

    /**
     * The origin index is read before restoreDraggedView. A drop here at a new position moves the
     * same panel in desktopView and in the model, then saves the order of every child. Example: A,
     * B, C with A dragged to 2 removes A and inserts it at 2, giving B, C, A.
     */
    @Override
    public void onDropCompleted(DropTarget target, DragObject d, boolean success) {
        uploadButton.setVisibility(View.VISIBLE);
        int originIndex = dragDropHelper.getOriginalIndex();
        dragDropHelper.restoreDraggedView(success);
        if (target == this) {
            int dropIndex = dragDropHelper.getPlaceholderIndex();
            if(originIndex != dropIndex) {
                View panelView = desktopView.getChildAt(originIndex);
                desktopView.removeView(panelView);
                desktopView.addView(panelView, dropIndex);

                Desktop desktop = (Desktop) desktopView.getTag();
                AbsItem item = desktop.getChildAt(originIndex);
                desktop.removeChild(item);
                desktop.addChildAt(item, dropIndex);

                ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
                for(AbsItem child : desktop.children()) {
                    itemDao.save(child, "order");
                }
            }

            refreshPanels();
        } else if(target instanceof DeleteZone) {
            View panelView = desktopView.getChildAt(originIndex);
            Panel panel = (Panel)panelView.getTag();
            deletePanel(panel, originIndex);
        }
    }

    /**
     * Skipped when only one panel exists or a dialog is already open. Empty panels are removed at
     * once; others ask first.
     */
    private void deletePanel(Panel panel, int panelIndex) {
        if (canDeletePanel() && !dialogManager.isAnyShowing()) {
            if (panel.getChildCount() == 0) {
                removePanelAt(panelIndex);
                refreshPanels();
            } else {
                deleteConfirmListener.confirmDelete(panelIndex);
            }
        }
    }

    /**
     * Home moves down one only when the home panel itself is removed and is not the first.
     * Example: home 3 with panel 3 removed becomes 2; removing panel 0 while it is home leaves
     * index 0, now the next panel. Then the view and model child are removed, the item is deleted,
     * and the remaining order is saved.
     */
    private void removePanelAt(int panelIndex) {
        if (desktopView.getHomePanelIndex() == panelIndex && panelIndex != 0) {
            desktopView.setHomePanelIndex(panelIndex - 1);
        }
        desktopView.removeViewAt(panelIndex);
        Desktop desktop = (Desktop) desktopView.getTag();
        AbsItem panel = desktop.getChildAt(panelIndex);
        desktop.removeChild(panel);
        LauncherApplication.getInstance().deleteItem(panel, desktopView.getAppWidgetHost());
        saveChildOrder(desktop);
    }

    /**
     * Saves only the order field of each remaining panel.
     */
    private void saveChildOrder(Desktop desktop) {
        for(Panel child : desktop.children(Panel.class)) {
            LauncherApplication.getInstance().getItemDao().save(child, "order");
        }
    }

    public void setEnableUpload(boolean enable) {
        uploadButton.setEnabled(enable);
    }

    /**
     * Uses the thumbnail under the placeholder, or the last grid child when the placeholder index
     * is below zero. Its window rect is given to the drag view as the drop area before
     * DragDropHelper shows the drop.
     */
    @Override
    public void onDrop(DragObject d) {
        int[] coords = new int[2];
        int index = dragDropHelper.getPlaceholderIndex() < 0 ? (gridView.getChildCount() - 1) : dragDropHelper.getPlaceholderIndex();
        View viewUnder = gridView.getChildAt(index);
        viewUnder.getLocationInWindow(coords);
        Rect rect = new Rect(coords[0], coords[1], coords[0] + viewUnder.getWidth(), coords[1] + viewUnder.getHeight());
        d.getDragView().setDropAreaRect(rect);

        dragDropHelper.showDropView(d);
    }

    @Override
    public void init() {
    }

    @Override
    public void onDragEnter(DragObject d) {
        dragDropHelper.checkDropAccepted(d);
    }

    @Override
    public void onDragOver(DragObject d) {
        dragDropHelper.showPlaceholder(d);
    }

    @Override
    public void onDragLeave(DragObject d) {
        dragDropHelper.hidePlaceholder(d);
    }

    /**
     * Drops are possible only while the preview is shown. acceptDrop takes only drags that started
     * here, so drags from other sources are refused.
     */
    @Override
    public boolean canAcceptDrop(DragObject d) {
        return isShown();
    }

    @Override
    public View getDropTargetView() {
        return this;
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        return d.getSource() == this;
    }

    /**
     * Copies one panel and its contents into a new panel appended after the last one. copy must
     * run createPanelShell before copyPanelItems, because the latter reads sourcePanel and fills
     * copiedPanel.
     */
    private class PanelCopier {
        private final int panelIndex;
        private Panel copiedPanel;
        private Panel sourcePanel;

        PanelCopier(int panelIndex) {
            this.panelIndex = panelIndex;
        }

        public void copy() {
            createPanelShell();
            copyPanelItems();

            // Views are built after the items are copied, so every direct child of the copy,
            // folders included, gets a view.
            final DesktopPanelView panelView = desktopView.createPanelView(copiedPanel);
            for (AbsItem item : copiedPanel.children()) {
                panelView.addView(desktopView.createItemView((CellItem) item));
            }

            desktopView.addView(panelView);

            // The update is posted so that it runs after desktopView has handled the view just
            // added.
            desktopView.post(new Runnable() {
                @Override
                public void run() {
                    updatePanels(true);
                }
            });
        }

        /**
         * The shell keeps the source panel's settings but has no children and id -1. It is
         * appended as the desktop's last child and saved before any item is added to it.
         */
        private void createPanelShell() {
            Desktop desktop = (Desktop) desktopView.getTag();
            sourcePanel = (Panel) desktop.getChildAt(panelIndex);
            copiedPanel = sourcePanel.newCopy();
            copiedPanel.removeAllChildren();
            copiedPanel.setId(-1);
            desktop.addChild(copiedPanel);
            ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
            itemDao.save(copiedPanel);
        }

        /**
         * Folders and their contents are only collected during the walk and copied afterwards,
         * while widgets and shortcuts sitting directly on the panel are copied at once. Each
         * folder is added with a null entry, so folders without children are still copied; the
         * nulls are skipped later.
         */
        private void copyPanelItems() {
            final MultiValueMap<Folder, AbsItem> folderItems = new LinkedMultiValueMap<Folder, AbsItem>();
            final Map<AppWidgetItem, AppWidgetItem> copiedItems = new HashMap<AppWidgetItem, AppWidgetItem>();
            ModelTreeUtil.traverseWithoutLinkFolder(sourcePanel, new ModelTreeUtil.OnTraverseListener() {
                @Override
                public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
                    // The walk also visits the root panel, which is skipped.
                    if(item == sourcePanel) {
                        return;
                    }

                    ItemContainer parent = item.getParent();

                    if(item instanceof Folder) {
                        Folder folder = (Folder)item;
                        if(!folderItems.containsKey(folder)) {
                            folderItems.add(folder, null);
                        }
                    } else if (parent instanceof Folder) {
                        folderItems.add((Folder)parent, item);
                    } else if(item instanceof AppWidgetItem) {
                        // The copy gets widget id and item id -1. For a real widget it gets
                        // FakeItemData holding the provider name and a bitmap of the widget's
                        // current view. copiedItems links each original to its copy for the extra
                        // data loaded later.
                        AppWidgetItem copiedItem = ((AppWidgetItem)item).newCopy();
                        copiedItem.setAppWidgetId(-1);
                        copiedItem.setId(-1);
                        if (!FakeItemUtils.isFakeItem((AppWidgetItem)item)) {
                            FakeItemData fakeData = new FakeItemData();
                            fakeData.setAppComponentName(((AppWidgetItem)item).getProviderName());
                            DesktopPanelView panelView = (DesktopPanelView)desktopView.getChildAt(panelIndex);
                            for (int i = 0; i < panelView.getChildCount(); i++) {
                                // Each child of the source panel view is searched for a view
                                // tagged with this item; the last match found supplies the bitmap.
                                View widgetView = panelView.getChildAt(i).findViewWithTag(item);
                                if (widgetView != null) {
                                    fakeData.setIcon(ViewGeometryUtils.getViewBitmapSafe(widgetView));
                                }
                            }
                            copiedItem.setFakeData(fakeData);
                        }
                        copiedPanel.addChild(copiedItem);
                        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
                        itemDao.save(copiedItem);
                        copiedItems.put((AppWidgetItem) item, copiedItem);
                    } else if (item instanceof ShortcutItem) {
                        AbsItem copiedItem = item.newCopy();
                        copiedItem.setId(-1);
                        copiedPanel.addChild(copiedItem);
                        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
                        itemDao.save(copiedItem);
                        refreshBadges(copiedItem);
                    }
                }
            });

            List<AppWidgetItem> copiedAppWidgets = new ArrayList<AppWidgetItem>();
            copiedAppWidgets.addAll(copiedItems.keySet());
            // Runs on the general pool, so results arrive after copy has returned. Each original's
            // copy is found in copiedItems, and only its fakeData field is saved.
            new BuzzAppWidgetConfigDataLoader(getContext(), copiedAppWidgets, new BuzzAppWidgetConfigDataLoader.LoaderCallback() {
                @Override
                public void onProgressUpdate(int progress, int max) {
                }

                @Override
                public void onCompleted(BuzzAppWidgetConfigDataLoader loader, Map<AppWidgetItem, byte[]> appWidgetExtraDataMap) {
                    for(AppWidgetItem item : appWidgetExtraDataMap.keySet()) {
                        AppWidgetItem copiedItem = copiedItems.get(item);
                        copiedItem.getFakeData().setExtraDatas(appWidgetExtraDataMap.get(item));
                        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
                        itemDao.save(copiedItem, "fakeData");
                    }
                }

                @Override
                public void onCancelled(BuzzAppWidgetConfigDataLoader loader) {
                }
            }).executeOnExecutor(ThreadPools.getGeneralPool());

            Set<Folder> keySet = folderItems.keySet();
            // Each folder copy starts empty and is refilled from the collected items. Link folders
            // are registered with the folder manager instead and are not refilled. Badges are
            // refreshed after the children are added.
            for(final Folder folder : keySet) {
                Folder copiedFolder = folder.newCopy();
                copiedFolder.setId(-1);
                copiedFolder.removeAllChildren();
                copiedPanel.addChild(copiedFolder);
                ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
                itemDao.save(copiedFolder);

                if(copiedFolder.isLinkFolder()) {
                    LauncherApplication.getInstance().getFolderManager().addFolder(copiedFolder);
                    continue;
                }

                for(AbsItem item : folderItems.get(folder)) {
                    if(item != null) {
                        AbsItem copiedItem = item.newCopy();
                        copiedItem.setId(-1);
                        copiedFolder.addChild(copiedItem);
                        itemDao.save(copiedItem);
                    }
                }
                refreshBadges(copiedFolder);
            }
        }

        /**
         * A folder notifies both controllers of its children as a group; any other item is
         * reported on its own.
         */
        private void refreshBadges(AbsItem copiedItem) {
            BadgeCountController badgeCountController = BadgeCountController.getInstance();
            NewBadgeController newBadgeController = NewBadgeController.getInstance();
            if (copiedItem instanceof Folder) {
                badgeCountController.notifyItemsAdded(BadgeViewModelController.ContainerType.getItemContainerType(copiedItem), ((Folder) copiedItem).children());
                newBadgeController.notifyItemsAdded(BadgeViewModelController.ContainerType.getItemContainerType(copiedItem), ((Folder) copiedItem).children());
            } else {
                badgeCountController.notifyItemAdded(BadgeViewModelController.ContainerType.getItemContainerType(copiedItem), copiedItem);
                newBadgeController.notifyItemAdded(BadgeViewModelController.ContainerType.getItemContainerType(copiedItem), copiedItem);
            }
        }
    }

    /**
     * Renders a panel view into a bitmap sized to its bounds, over a copy of the panel's
     * background icon when the workspace mode is 1; draw only copies that bitmap. It renders again
     * when its bounds change, and 100 ms after the last relevant icon load, through
     * redrawRunnable.
     */
    private class PanelMirrorDrawable extends Drawable implements AsyncIconDrawable.OnDrawableLoadedListener {
        private final View panelView;
        private final Icon icon;
        private Bitmap bitmap;
        /**
         * One canvas is reused for every render; release clears its callbacks.
         */
        private CanvasWrapper canvas;

        public PanelMirrorDrawable(View panelView, int workspaceMode) {
            this.panelView = panelView;

            Icon tempIcon = null;
            if(workspaceMode == 1) {
                Panel panel = (Panel)panelView.getTag();
                if(panel != null) {
                    Icon icon = panel.getBackground();
                    if(icon != null) {
                        // The copy's drawable is the one compared in onDrawableLoaded and drawn in
                        // renderBitmap.
                        tempIcon = MyIconUtils.copyIcon(icon);
                    }
                }
            }

            this.icon = tempIcon;

            canvas = new CanvasWrapper();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            renderBitmap();
        }

        @Override
        public void draw(Canvas canvas) {
            // Nothing is drawn until bounds with a positive size have produced a bitmap.
            if (bitmap != null)
                canvas.drawBitmap(bitmap, 0.f, 0.f, null);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        /**
         * Alpha and colour filters are ignored; the bitmap is always drawn as rendered.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        private Drawable getIconDrawable() {
            return icon != null ? icon.getDrawable() : null;
        }

        /**
         * A load counts when it is this drawable's background. Otherwise the callback is followed,
         * unwrapping a FakeAppIconDrawable or FolderIconDrawable once when the loaded drawable is
         * its inner image or background. It counts when the resulting view sits directly in this
         * panel view or the dock, or a ViewCallback wraps either.
         */
        @Override
        public void onDrawableLoaded(AsyncIconDrawable drawable) {
            boolean needToRefresh = drawable == getIconDrawable();

            if(panelView != null && !needToRefresh) {
                Drawable.Callback callback = drawable.getCallback();
                if(callback != null) {
                    if(callback instanceof FakeAppIconDrawable) {
                        FakeAppIconDrawable icon = (FakeAppIconDrawable)callback;
                        callback = (drawable == icon.getDrawable()) ? icon.getCallback() : callback;
                    } else if(callback instanceof FolderIconDrawable) {
                        FolderIconDrawable icon = (FolderIconDrawable)callback;
                        callback = (drawable == icon.getBackground()) ? icon.getCallback() : callback;
                    }

                    if(callback instanceof View) {
                        View view = (View)callback;
                        needToRefresh |= (view.getParent() == panelView);
                        needToRefresh |= (view.getParent() == dockView);
                    } else if(callback instanceof DesktopPanelMirrorWithDecorView.ViewCallback) {
                        View view = ((DesktopPanelMirrorWithDecorView.ViewCallback)callback).getView();
                        needToRefresh |= (view == panelView);
                        needToRefresh |= (view == dockView);
                    }
                }
            }

            // These are the outer view's handler methods. Removing before reposting merges a burst
            // of loads into one render 100 ms after the last.
            if(needToRefresh) {
                removeCallbacks(redrawRunnable);
                postDelayed(redrawRunnable, 100);
            }
        }
        private Runnable redrawRunnable = new Runnable() {
            @Override
            public void run() {
                renderBitmap();
                invalidateSelf();
            }
        };

        /**
         * Fits the panel view into the bounds, keeping its aspect and centring it. Example: bounds
         * 300x400 and a panel of 1080x1920 give scale min(0.278, 0.208) = 0.208 and a scaled size
         * of 225x400, so the drawing shifts right 37.5 and down 0. A new bitmap is made on each
         * call.
         */
        private void renderBitmap() {
            Rect draw = getBounds();
            final int width = draw.width();
            final int height = draw.height();
            if(width > 0 && height > 0) {
                try {
                    final float viewScale = Math.min((float) width / (float) panelView.getWidth(),
                            (float) height / (float) panelView.getHeight());
                    final float scaledWidth = viewScale * panelView.getWidth();
                    final float scaledHeight = viewScale * panelView.getHeight();

                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    canvas.setMatrix(null);
                    canvas.setBitmap(bitmap);

                    // consider background
                    if (icon != null) {
                        Drawable background = icon.getDrawable();
                        if (background != null) {
                            // Loading is turned off before drawing, so drawing into the thumbnail
                            // does not start a load of the background image.
                            if (background instanceof AsyncIconDrawable)
                                ((AsyncIconDrawable) background).setLoadEnabled(false);
                            final int backgroundWidth = background.getIntrinsicWidth();
                            final int backgroundHeight = background.getIntrinsicHeight();
                            Matrix matrix = new Matrix();
                            RectF rectf = new RectF(0.f, 0.f, backgroundWidth, backgroundHeight);
                            // The background is fitted to the full bounds, not to the scaled panel
                            // area, so it fills the thumbnail behind the centred panel.
                            ViewGeometryUtils.setFitCenterMatrix(backgroundWidth, backgroundHeight, width, height, matrix);
                            ViewGeometryUtils.mapRectF(matrix, false, rectf);
                            background.setBounds((int) rectf.left, (int) rectf.top, (int) rectf.right, (int) rectf.bottom);
                            background.draw(canvas);
                        }
                    }

                    canvas.translate((width - scaledWidth) / 2, (height - scaledHeight) / 2);
                    canvas.scale(viewScale, viewScale);
                    panelView.draw(canvas);

                    // Detaches the bitmap from the reused canvas so the next render starts with a
                    // fresh target.
                    canvas.setBitmap(null);
                } catch(Throwable th) {
                    th.printStackTrace();
                }
            }
        }

        /**
         * Called by clearPanelMirror after it removes this drawable from the icon-load listeners.
         */
        public void release() {
            canvas.clearCallbacks();
        }
    }
}
