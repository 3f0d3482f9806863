/*
 * Shows favourite items as a fixed grid of icon views, with an optional trailing add button, and
 * lets the user reorder them by dragging. reloadItems rebuilds the children from the shared
 * AbsItemContainer and reuses existing views by their item tag. A long press, or in edit mode a
 * move past the touch slop, calls startItemDrag, which hands the view to reorderHelper. This class
 * is also the drop target and completion listener for that drag. onDropCompleted moves the item
 * within the container and then reloads, which puts the add button back after startItemDrag
 * removed it.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AbsItemContainer;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds.Drawable2;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;
import com.quabevik.aqua.launcher.resources.ResourceIds.Styleable;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.FixedGridLayout;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.LayoutChildAnimator;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;
import com.quabevik.aqua.launcher.view.drag.DragController;
import com.quabevik.aqua.launcher.view.drag.DragDropHelper;
import com.quabevik.aqua.launcher.view.drag.DragView;
import com.quabevik.aqua.launcher.view.drag.DropCompletionListener;
import com.quabevik.aqua.launcher.view.drag.DropTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own drop target, drop-completion listener and drag listener, and all three roles are
 * passed to a single DragDropHelper.
 */
public class FavoriteGridLayout extends FixedGridLayout implements DropCompletionListener, DropTarget, DragDropHelper.DragListener {
    public interface FavoriteListener {
        void onItemClicked(View v);
        void onItemDeleteClicked(View v);
        void onAddButtonClicked();
        void onDropResult(boolean result);
        void onItemLongPressed(View v);
    }
    
    /**
     * This is read once per instance when maxAppCount is initialised, so changing it later does
     * not affect grids that already exist.
     */
    public static int defaultMaxAppCount = 10;
    
    private AbsItemContainer favoriteContainer;
    
    private boolean editMode = false;
    /**
     * Caps the item count at which the add button is still shown; with the default of 10, nine
     * items get an add button as the tenth child and ten items get none.
     */
    private int maxAppCount = defaultMaxAppCount;
    
    private FavoriteListener listener;
    private DragController dragController;
    private View.OnClickListener itemClickListener;
    
    protected View addButton;
    
    /**
     * Clicks are forwarded only outside edit mode, first to the plain click listener and then to
     * the favourite listener, so in edit mode a tap on an item does nothing.
     */
    private OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!editMode) {
                if (itemClickListener != null)
                    itemClickListener.onClick(v);

                if (listener != null)
                    listener.onItemClicked(v);
            }
        }
    };
    
    /**
     * Only views tagged with an AbsItem start a drag and consume the long press; the add button
     * has no item tag, so its long press is left unconsumed.
     */
    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            boolean consumed = false;

            Object tag = v.getTag();
            if (tag instanceof AbsItem) {
                startItemDrag(v);
                consumed = true;
            }
        
            return consumed;
        }
    };
    
    // editing work
    private DragDropHelper reorderHelper;
    
    public FavoriteGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Layout and add-icon ids are read from attributes when given, else the defaults are used.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleable.FavoriteIcon);
            iconLayoutId = a.getResourceId(Styleable.FavoriteIcon_iconLayout, Layout2.favorite_app_icon);
            addIconId = a.getResourceId(Styleable.FavoriteIcon_addIconDrawable, Drawable2.my_tab_favorite_add_btn_selector);
            a.recycle();
        } else {
            iconLayoutId = Layout2.favorite_app_icon;
            addIconId = Drawable2.my_tab_favorite_add_btn_selector;
            initReorderHelper();
        }
        
    }

    public FavoriteGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavoriteGridLayout(Context context) {
        this(context, null);
    }

    
    /**
     * touchSlop is set only here, so touch-started drags need the view to have finished inflation.
     * A view built without attributes gets its reorderHelper in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        
        addOnLayoutChangeListener(new LayoutChildAnimator());
        
        // A view inflated from XML gets its DragDropHelper here, because the attribute branch of
        // the constructor does not create one.
        initReorderHelper();
    }

    private void initReorderHelper() {
        reorderHelper = new DragDropHelper(this, this, this, this);
    }
    
    public void setMaxFavoriteAppCount(int maxAppCount) {
        this.maxAppCount = maxAppCount;
    }
    
    public int getMaxFavoriteAppCount() {
        return maxAppCount;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    
    public void setFavoriteListener(FavoriteListener listener) {
        this.listener = listener;
    }
    
    public void setFavoriteApps(AbsItemContainer container) {
        favoriteContainer = container;
        
        reloadItems();
    }
    
    /**
     * Without a container there is nothing to build, so the current children are left untouched.
     */
    public void reloadItems() {
        if (favoriteContainer == null)
            return;
        
        // Indexes the current children by their tag so that views of items still present are
        // reused rather than inflated again. The add button, which has no tag, is stored under a
        // null key.
        Map<Object, View> viewsMap = new HashMap<Object, View>();
        for (int i=0; i<getChildCount(); ++i) {
            View view = getChildAt(i);
            viewsMap.put(view.getTag(), view);
        }
        
        removeAllViews();
        
        // Children are added in container order; views whose items are no longer in the container
        // stay in the map and are dropped.
        for (AbsItem item : favoriteContainer.children(AbsItem.class)) {
            View view = viewsMap.remove(item);
            if (view == null)
                view = createItemView(item);
            
            addView(view);
        }
        
        // The add button is created on first need and kept afterwards, and its alpha is set to
        // match edit mode because the edit-mode animations fade it by alpha rather than hiding it.
        if (favoriteContainer.getChildCount() < maxAppCount) {
            if (addButton == null)
                addButton = createAddButton();
            
            addButton.setAlpha(editMode ? 0f : 1f);
            addView(addButton);
        }
    }

    /**
     * Only a ShortcutItem supplies an icon and title; any other AbsItem gets a view whose icon and
     * text are set to null.
     */
    private View createItemView(AbsItem item) {
        View view = LayoutInflater.from(getContext()).inflate(iconLayoutId, this, false);
        final IconLabelView iconView;
        
        String title = null;
        Drawable icon = null;
        
        if (item instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem) item;
            updateIconErrorState(item, shortcutItem.getOriginalIcon());

            icon = shortcutItem.getIcon();
            title = shortcutItem.getTitle();
        }
        
        iconView = (IconLabelView) view.findViewById(Id.app_icon);
        final View deleteView = view.findViewById(Id.app_delete);

        // The delete button and badge state are set directly from the current mode, with no
        // animation, because the view is new.
        if (editMode) {
            deleteView.setVisibility(View.VISIBLE);
            iconView.setEnableBadge(false);
        }
        else {
            deleteView.setVisibility(View.GONE);
            iconView.setEnableBadge(true);
            
        }

        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the icon view rather than the delete button, so the receiver gets the
                // view tagged with the item.
                listener.onItemDeleteClicked(iconView);
            }
        });
        
        iconView.setIcon(icon);
        iconView.setText(title);
        
        // Both the outer view and the icon are tagged with the item: the outer tag drives view
        // reuse, drag starts and hit testing, and the icon tag reaches the delete callback.
        iconView.setTag(item);
        view.setTag(item);
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
        
        return view;
    }

    private View createAddButton() {
        View view = LayoutInflater.from(getContext()).inflate(iconLayoutId, this, false);
        IconLabelView iconView = (IconLabelView) view.findViewById(Id.app_icon);
        
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode)
                    listener.onAddButtonClicked();
            }
        });
        
        iconView.setIcon(getResources().getDrawable(addIconId));
        iconView.setText(StringIds.my_tab_favorite_add_icon_txt);
        
        return view;
    }

    /**
     * Only resource icons are checked. The error flag is set only when the package is a system
     * package, the cache returns null for it, and cache.refresh then returns false; every other
     * resource icon has the flag cleared.
     */
    private void updateIconErrorState(AbsItem item, Icon icon) {
        if (icon instanceof Icon.ResourceIcon) {
            Icon.ResourceIcon res = (Icon.ResourceIcon) icon;
            String packageName = res.getPackageName();
            ApplicationDataCache cache = LauncherApplication.getInstance().getApplicationDataCache();
            if (LauncherUtils.isSystemPackage(getContext().getPackageManager(), packageName) && cache.getAppDataListByPackageName(packageName, 1) == null) {
                if (cache.refresh(packageName) == false)
                    res.setSDCardErrorState(true);
                else
                    res.setSDCardErrorState(false);
            }
            else
                res.setSDCardErrorState(false);
        }
    }
    public View getAddButton() {
        return addButton;
    }

    /**
     * Does nothing when the mode is unchanged, so repeated calls do not restart the animations.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
            
            if (editMode)
                showEditModeViews();
            else
                hideEditModeViews();
        }
    }

    /**
     * The add button stays a child and only fades to alpha 0, while each item loses its badge and
     * has its delete button animated in.
     */
    private void showEditModeViews() {
        for (int i=0; i<getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child == null)
                continue;
            
            if (child == addButton) {
                addButton.animate().cancel();
                addButton.animate().alpha(0f).start();
            } else {
                IconLabelView icon = (IconLabelView) child.findViewById(Id.app_icon);
                final View deleteButton = child.findViewById(Id.app_delete);
                icon.setEnableBadge(false);
                icon.invalidate();
                animateDeleteButton(deleteButton);
            }
        }
    }
    
    private void hideEditModeViews() {
        for (int i=0; i<getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child == null)
                continue;
            
            if (child == addButton) {
                addButton.animate().cancel();
                addButton.animate().alpha(1f).start();
            } else {
                IconLabelView icon = (IconLabelView) child.findViewById(Id.app_icon);
                final View deleteButton = child.findViewById(Id.app_delete);
                icon.setEnableBadge(true);
                icon.invalidate();
                animateDeleteButton(deleteButton);
            }
        }
    }

    /**
     * Each animation starts from the button's current scale so that a toggle made in the middle of
     * an animation continues smoothly. For example, a button at scale 0.4 grows from 0.4 to 1 when
     * entering edit mode. A button resting at exactly 1 is reset to 0 before growing, and one
     * resting at 0 is reset to 1 before shrinking.
     */
    private void animateDeleteButton(View deleteButton) {
        float fromScale = 0;
        float toScale = 0;
        
        deleteButton.animate().cancel();
        if (editMode) {
            fromScale = deleteButton.getScaleX() != 1 ? deleteButton.getScaleX() : 0;
            toScale = 1;
            
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            fromScale = deleteButton.getScaleX() != 0 ? deleteButton.getScaleX() : 1;
            toScale = 0;
            
            // The button must be visible while it shrinks; it is set to GONE only when the
            // animation ends.
            deleteButton.setVisibility(View.VISIBLE);
        }
        deleteButton.setScaleX(fromScale);
        deleteButton.setScaleY(fromScale);
        
        deleteButton.animate().scaleX(toScale).scaleY(toScale).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // editMode is read when the animation ends, not when it starts, so if edit mode
                // was switched back on during the shrink the button stays visible.
                if (!editMode) {
                    deleteButton.setVisibility(View.GONE);
                    deleteButton.animate().setListener(null);
                }
            }
        }).start();
    }
    
    /**
     * Finds the drop slot under the centre of the drag view. When the drag view has not been
     * measured yet, the size of its outline bitmap is used instead. For example, with cellX 100
     * and width 80, dragX is 140 before the offset is subtracted.
     */
    @Override
    public int computeDropIndex(DragObject dragObject, int from) {
        final int[] offset = new int[2];
        
        DragView dragView = dragObject.getDragView();
        int w = dragView.getWidth();
        int h = dragView.getHeight();
        if (w <= 0 || h <= 0) {
            Bitmap dragViewOutline = dragView.getOutlineBitmap();
            w = dragViewOutline.getWidth();
            h = dragViewOutline.getHeight();
        }
        
        // center position of the drag view
        int dragX = dragObject.getCellX() + w/2;
        int dragY = dragObject.getCellY() + h/2;
        
        // The offset found by ViewGeometryUtils is subtracted so that the point is in the
        // coordinates pointToPosition expects.
        ViewGeometryUtils.getOffsetInView(this, this, offset);
        
        int x = dragX - offset[0];
        int y = dragY - offset[1];
        return pointToPosition(x, y);
    }
    
    @Override
    public View createDragShadowView(DragObject dragObject) {
        Bitmap bitmap = dragObject.getDragView().getOutlineBitmap();
        
        ImageView shadow = new ImageView(getContext());
        shadow.setImageBitmap(bitmap);
        
        return shadow;
    }

    @Override
    public View getDragPlaceholder(DragObject dragObject) {
        return null;
    }

    /**
     * The add button is removed so it cannot act as a slot while the drag is in progress;
     * reloadItems adds it back after the drop completes.
     */
    public void startItemDrag(View itemView) {
        if (listener != null)
            listener.onItemLongPressed(itemView);

        if (addButton != null)
            removeView(addButton);
        
        // If the delete button is visible, it is hidden only for the duration of beginDrag and
        // then shown again.
        View deleteView = itemView.findViewById(Id.app_delete);
        boolean deleteButtonVisible = false;
        if (deleteView != null && deleteView.getVisibility() == View.VISIBLE) {
            deleteButtonVisible = true;
            deleteView.setVisibility(View.GONE);
        }

        // The item tag is passed as the dragged payload, so this should only be called on item
        // views.
        reorderHelper.beginDrag(dragController, itemView, itemView.getTag());

        if (deleteButtonVisible)
            deleteView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onDragEnter(DragObject dragObject) {
        reorderHelper.checkDropAccepted(dragObject); 
    }

    @Override
    public void onDragOver(DragObject dragObject) {
        reorderHelper.showPlaceholder(dragObject);
    }

    @Override
    public boolean canAcceptDrop(DragObject dragObject) {
        return isShown();
    }

    @Override
    public boolean acceptDrop(DragObject dragObject) {
        // Drops are taken only from drags that started in this grid, so only reordering is
        // supported.
        return dragObject.getSource() == this;
    }

    @Override
    public void init() {
    }

    @Override
    public View getDropTargetView() {
        return this;
    }

    /**
     * Sets the drop-area rectangle to the window bounds of the placeholder child. When there is no
     * placeholder (index below 0), the last child is used, which needs at least one child to be
     * present.
     */
    @Override
    public void onDrop(DragObject dragObject) {
        int[] offset = new int[2];
        View child = getChildAt(reorderHelper.getPlaceholderIndex() < 0 ? getChildCount()-1 : reorderHelper.getPlaceholderIndex());
        child.getLocationInWindow(offset);
        
        Rect dropAreaRect = new Rect(
                offset[0], offset[1], 
                offset[0] + child.getWidth(), offset[1] + child.getHeight());
        
        dragObject.getDragView().setDropAreaRect(dropAreaRect);
        
        reorderHelper.showDropView(dragObject);
    }

    
    /**
     * The dragged view is restored before the indices are read. For example, moving an item from
     * original index 1 to placeholder index 3 removes it at 1 and inserts it at 3. A failed drop,
     * or a drop onto another target, leaves the container unchanged but still triggers a reload.
     */
    @Override
    public void onDropCompleted(DropTarget target, DragObject dragObject, boolean success) {
        reorderHelper.restoreDraggedView(success);
        
        boolean dropped = false;
        
        int origIndex = reorderHelper.getOriginalIndex();
        
        if (success && target == this) {
            int curIndex = reorderHelper.getPlaceholderIndex();
            if (origIndex != curIndex) {
                AbsItem item = favoriteContainer.getChildAt(origIndex);
                favoriteContainer.removeChildAt(origIndex);
                favoriteContainer.addChildAt(item, curIndex);
            }
            dropped = true;
        }
        
        if (listener != null)
            listener.onDropResult(dropped);
            
        // Rebuilds the children in the new container order and restores the add button that
        // startItemDrag removed.
        reloadItems();
    }

    @Override
    public void onDragLeave(DragObject dragObject) {
        reorderHelper.hidePlaceholder(dragObject);
    }
    
    private int downX, downY;
    /**
     * A value of -1 means no item is currently under a tracked touch.
     */
    private int touchedChildIndex = -1;
    private int touchSlop;
    
    /**
     * These objects are reused on every intercepted event instead of being allocated each time.
     */
    private final Rect hitRect = new Rect();
    private final int[] windowOffset = new int[2];
    
    private int iconLayoutId;
    private int addIconId;

    /**
     * Outside edit mode interception is left entirely to the parent class. In edit mode, this
     * method returns false and starts the drag itself rather than taking over the touch stream.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        
        if (!editMode)
            intercepted = super.onInterceptTouchEvent(ev);
        else {
            // in edit mode, dragging an item past the touch slop starts a reorder drag
            final int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                final int x = (int) ev.getX();
                final int y = (int) ev.getY();
                
                ViewGeometryUtils.getOffsetInView(this, this, windowOffset);
                // The first item whose hit rectangle, shifted by the offset, contains the touch
                // point is recorded. A press on the add button or on empty space falls through to
                // the parent class.
                for(int i = 0; i < getChildCount(); ++i) {
                    View child = getChildAt(i);
                    if (!(child.getTag() instanceof AbsItem))
                        continue;
                    
                    child.getHitRect(hitRect);
                    hitRect.offset(windowOffset[0], windowOffset[1]);
                    
                    if (hitRect.contains(x, y)) {
                        downX = x;
                        downY = y;
                        touchedChildIndex = i;
                        
                        return intercepted;
                    }
                }
            }
            else if (action == MotionEvent.ACTION_MOVE) {
                if (touchedChildIndex >= 0) {
                    int curX = (int) ev.getX();
                    int curY = (int) ev.getY();
                    
                    int dx = downX - curX;
                    int dy = downY - curY;
                    
                    // The drag starts once either axis reaches the slop. For example, with a slop
                    // of 16, moving from (100,200) to (110,220) gives |dy| = 20, so the drag
                    // starts.
                    if (Math.abs(dx) >= touchSlop || Math.abs(dy) >= touchSlop) {
                        View child = getChildAt(touchedChildIndex);
                        startItemDrag(child);
                        
                        // The index is reset so that later moves in the same gesture do not start
                        // a second drag.
                        touchedChildIndex = -1;
                        
                        return intercepted;
                    }
                }
            }
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchedChildIndex = -1;
                return intercepted;
            }
        
            
            intercepted |= super.onInterceptTouchEvent(ev);
        }
        
        return intercepted;
    }
}
