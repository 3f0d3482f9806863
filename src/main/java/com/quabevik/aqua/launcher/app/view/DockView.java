/*
 * Shows the dock, a row of item icons that is also a drag-and-drop target. The view's tag is the
 * Dock model, and each child is an IconLabelView tagged with its item, sized to an equal share of
 * the width and centered in its slot. A long press binds the workspace popup and starts a drag
 * through DragDropHelper. While a drag hovers, onDragOver either shows a placeholder slot or
 * highlights an icon to merge with. onDrop then inserts the item at the placeholder index or
 * merges it into a folder, persists the dock order and reports the move to the badge controllers.
 * setDisplayOptions must be called before any item view is built, and setDragController and
 * setWorkspacePopup before the first long press.
 */
package com.quabevik.aqua.launcher.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.app.infobadge.BadgeCountController;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeController;
import com.quabevik.aqua.launcher.app.linkfolder.FolderLinkManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.view.folder.FolderBackgroundAnimator;
import com.quabevik.aqua.launcher.app.view.folder.FolderIconDrawable;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FavoriteApps;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.FakeItemUtils;
import com.quabevik.aqua.launcher.util.FolderUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.LayoutChildAnimator;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;
import com.quabevik.aqua.launcher.view.drag.DragController;
import com.quabevik.aqua.launcher.view.drag.DragDropHelper;
import com.quabevik.aqua.launcher.view.drag.DropCompletionListener;
import com.quabevik.aqua.launcher.view.drag.DropTarget;

import java.util.ArrayList;
import java.util.List;

public class DockView extends ViewGroup implements BadgeViewModelController.BadgeListener, DropCompletionListener, DropTarget {
	/**
	 * Created from the constructor, so it is never null during the view's life; it draws the
	 * folder-drop highlight layers in dispatchDraw.
	 */
	private FolderBackgroundAnimator folderDropDrawer;

	/**
	 * Read only by createItemView, which throws if this is still null when it actually builds a
	 * view.
	 */
	private AppSettings displayOptions;
	
	/**
	 * Used without a null check when a long press starts a drag and when a drop completes, so it
	 * must be set before either happens.
	 */
	private DragController dragController;
	/**
	 * Bound on each long press and reset once a drag moves past the touch slop; it is not
	 * null-checked.
	 */
	private WorkspaceItemPopup workspacePopup;
	
	/**
	 * Outer tap listener, reached only through itemClickListenerWrapper, which adds folder
	 * blocking and gesture gating; it may be null.
	 */
	private View.OnClickListener itemClickListener;
	private View.OnLongClickListener itemLongClickListener;
	
	public void setDragController(DragController dragController) {
		this.dragController = dragController;
	}
	
	public void setOnItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnItemLongClickListener(View.OnLongClickListener listener) {
		this.itemLongClickListener = listener;
	}

	public void setWorkspacePopup(WorkspaceItemPopup workspacePopup) {
		this.workspacePopup = workspacePopup;
	}
	
	public void setDisplayOptions(AppSettings appSettings) {
		this.displayOptions = appSettings;
	}
	
	public DockView(Context context) {
		this(context, null);
	}

	public DockView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends here, so the drag helper, layout animator and highlight drawer exist
	 * before any drag callback can arrive.
	 */
	public DockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
        setupDragHandler();
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// consume all touch events so they are not passed to other views
		return true;
	}
	
    /**
     * Returns an IconLabelView for fake items, shortcuts, folders and applications, and null for
     * any other type. The item may be replaced by a dock-owned one, and the view's tag is that
     * replacement, not the argument. An ApplicationItem becomes a ShortcutItem wrapping it. A
     * shortcut whose parent is FavoriteApps becomes a copy with id -1 and migrated icons.
     */
    public View createItemView(AbsItem item) {
        IconLabelView itemView = null;
        WorkspaceView.createItemView(getContext(), null, item);
        if (FakeItemUtils.isFakeItem(item) || item instanceof ShortcutItem || item instanceof Folder || item instanceof ApplicationItem) {
            itemView = new IconLabelView(getContext());
            if (item instanceof Folder) {
                Folder dockFolder = (Folder)item;
                
                // A folder rooted in AllApps is not placed as-is. The sync dialog is shown if one
                // is returned, then a fresh Folder is linked to the original, copies its
                // background icon and label flag, and is saved right away.
                if(dockFolder.getRoot() instanceof AllApps) {
                    BuzzDialog dialog = FolderLinkManager.createSyncDialog(getContext());
                    if(dialog != null) {
                        dialog.show();
                    }
                    FolderLinkManager folderManager = LauncherApplication.getInstance().getFolderManager();
                    item = new Folder();
                    folderManager.linkFolder((Folder)item, dockFolder);
                    ((Folder)item).setBgIcon(dockFolder.getBgIcon());
                    ((Folder)item).setLabelShown(dockFolder.isLabelShown());
                    LauncherApplication.getInstance().getItemDao().save(item);
                }
            } else if (item instanceof ApplicationItem) {
                item = new ShortcutItem((ApplicationItem) item);
            } else if(item.getParent() instanceof FavoriteApps) {
                item = ((ShortcutItem) item).newCopy();
                // Resetting the id keeps the copy from carrying the favourite item's id.
                item.setId(-1);
                MyIconUtils.migrateIcons((ShortcutItem)item);
            }
        }

        if (itemView != null) {
            itemView.setTag(item);

            // The wrappers, not the outer listeners, are attached, so folder blocking, gesture
            // gating and drag start apply to every dock icon.
            itemView.setOnLongClickListener(itemLongClickListenerWrapper);
            itemView.setOnClickListener(itemClickListenerWrapper);

            itemView.setLabelEnabled(false);

            // The check runs only once a view is really built, so an unsupported item type still
            // returns null even without display options.
            if (displayOptions == null)
                throw new IllegalAccessError("display options must be set");

            WorkspaceView.applyIconLabelForced(getContext(), itemView, displayOptions, true);
        }

        return itemView;
    }
    
    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
    
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
    	// Children added without params get zero-size params; onMeasure ignores them and gives
    	// every child the same specs.
    	return new LayoutParams(0, 0);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The dock takes exactly the size offered, so both spec sizes must be real bounds.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		// Sizes are taken straight from the spec sizes, which carry no bound in UNSPECIFIED mode,
		// so such a parent makes this view throw.
		if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException(DockView.class.getSimpleName() +
                    " cannot support UNSPECIFIED mode");
		}
			
		setMeasuredDimension(width, height);

        int childCount = getChildCount();
        if (childCount > 0) {
            // Each child gets an equal share of the padded width, and Math.max stops padding from
            // producing a negative spec. For example, width 1043 with 20 px padding on each side
            // and 5 children gives 1003 / 5 = 200 per slot, and 3 px stay unused. Children are
            // measured AT_MOST 200 wide and EXACTLY the padded height.
            int widthForEachItem = Math.max((width - getPaddingLeft() - getPaddingRight()) / childCount, 0);
            int heightForEachItem = Math.max(height - getPaddingTop() - getPaddingBottom(), 0);
            
    		int widthExact = MeasureSpec.makeMeasureSpec(widthForEachItem, MeasureSpec.AT_MOST);
    		int heightExact = MeasureSpec.makeMeasureSpec(heightForEachItem, MeasureSpec.EXACTLY);
        	
	        for (int i = 0; i < childCount; i++) {
	        	View child = getChildAt(i);
	        	
	        	child.measure(widthExact, heightExact);
	        }
        }
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child is centered in its equal-width slot using its measured size. For example,
        // with a 208 px slot, a child measured 180 wide, 20 px left padding and i = 2, paddedLeft
        // is 14 and left is 20 + 416 + 14 = 450. Vertical centering uses the padded height in the
        // same way.
        int childCount = getChildCount();
        if (childCount > 0) {
        	int contentViewWidth = r - l - getPaddingLeft() - getPaddingRight();
        	int contentViewHeight = b - t - getPaddingTop() - getPaddingBottom();
        	
        	int startX = getPaddingLeft();
        	int startY = getPaddingTop();
        	int widthForEachItem = contentViewWidth / childCount;
	        for (int i = 0; i < childCount; i++) {
	        	View child = getChildAt(i);
	        	
	        	int paddedLeft = (widthForEachItem - child.getMeasuredWidth()) / 2;
	        	int paddedTop = (contentViewHeight - child.getMeasuredHeight()) / 2;
	        	int left = startX + i * widthForEachItem + paddedLeft;
	        	int top = startY + paddedTop;
	        	
	        	child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
	        }
        }
	}

    /**
     * Owns the placeholder and drop-view children, restores the dragged view, and reports the
     * placeholder index that onDrop inserts at.
     */
    private DragDropHelper dragHandler;

    private void setupDragHandler() {
        folderDropDrawer = new FolderBackgroundAnimator(this);
        addOnLayoutChangeListener(new LayoutChildAnimator());
        // The placeholder is a full item view from createItemView, so its conversions run when the
        // placeholder is made, including saving a new linked folder for an AllApps folder.
        dragHandler = new DragDropHelper(this, new DragDropHelper.DragListener() {
            @Override
            public View getDragPlaceholder(DragObject dragObject) {
                return createItemView((AbsItem) dragObject.getDragObject());
            }

            @Override
            public View createDragShadowView(DragObject dragObject) {
                return null;
            }

            @Override
            public int computeDropIndex(DragObject dragObj, int srcIdx) {
                int index = -1;
                for (int i=0,size=getChildCount(); i<size; i++) {
                    View child = getChildAt(i);
                    if (dragObj.getCellX() < child.getLeft()) {
                        index = i;
                        if (srcIdx != -1 && i > srcIdx
                                || srcIdx == -1 && dragObj.getSource() == DockView.this) {
                            index--;
                        }
                        break;
                    }
                }
                return index;
            }
        });
    }

	/**
	 * Forwards a tap only when the folder is not blocked and the gesture callback, if set, allows
	 * a gesture to start.
	 */
	private final OnClickListener itemClickListenerWrapper = new OnClickListener() {
		@Override
		public void onClick(View v) {
            if (isClickBlocked(v))
                return;

			if(useClickListener == null || useClickListener.canStartGesture()) {
				if(itemClickListener != null) {
					itemClickListener.onClick(v);
				}
			}
		}
	};
    
	/**
	 * Always returns true, so the long press is consumed even when it is refused. A blocked folder
	 * or a locked screen stops here. Otherwise the outer listener runs, the popup is bound to the
	 * view and its item, and a drag starts. Any Throwable from startDrag shows an error toast and
	 * cancels the drag through the controller.
	 */
	private final OnLongClickListener itemLongClickListenerWrapper = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (isClickBlocked(v) || WorkspaceView.showToastIfScreenLocked(getContext()))
				return true;

			if(useClickListener == null || useClickListener.canStartGesture()) {
				if(itemLongClickListener != null) {
					itemLongClickListener.onLongClick(v);
				}
				workspacePopup.bind(v, (AbsItem) v.getTag());

				try {
					startDrag(v);
				} catch (Throwable e) {
					LauncherUtils.showLongToast(getContext().getApplicationContext(), ResourceIds.StringIds.ocurred_error_try_again);
					dragController.cancelDrag();
				} 
			}

			return true;
		}
	};
	
    /**
     * Set false by startDrag and true again once the finger moves past the touch slop. The
     * interceptor tracks movement only while it is false.
     */
    private boolean clickEnabled = true;

    /**
     * Installed on the drag controller for the length of a drag, and returns false, so it never
     * consumes events. It records the down point. The first move that reaches the scaled slop on
     * either axis re-enables clicks and resets the popup, after which later moves are ignored. For
     * example, with a 24 px slop, a down at (100, 200) and a move to (100, 225) give deltaY 25,
     * which triggers the reset.
     */
    private final OnTouchListener touchListener = new OnTouchListener() {
        private int downX;
        private int downY;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            if (!clickEnabled) {
                int currentX;
                int currentY;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentX = (int) event.getX();
                        currentY = (int) event.getY();
                        int deltaX = currentX - downX;
                        int deltaY = currentY - downY;

                        int scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                        if (Math.abs(deltaX) >= scaledTouchSlop || Math.abs(deltaY) >= scaledTouchSlop) {
                            clickEnabled = true;
                            workspacePopup.reset();
                        }
                        break;
                }

            }

            return false;
        }
    };
    
    private void startDrag(View v) {
        // Clicks are disabled and the interceptor is installed before beginDrag, so moves during
        // the drag are seen from the start.
        clickEnabled = false;
        dragController.addTouchInterceptor(touchListener);

        dragHandler.beginDrag(dragController, v, v.getTag());
    }

    @Override
    public void onDropCompleted(DropTarget target, DragObject d, boolean success) {
        dragController.removeTouchInterceptor(touchListener);
        highlightedIndex = -1;
        dragHandler.restoreDraggedView(success);
        if (success) {
            if (target != this) {
                saveChildrenOrder();
            }
        }
    }

	@Override
	public void onDragEnter(DragObject dragObject) {
        dragHandler.checkDropAccepted(dragObject);
	}
	
	@Override
	public void onDragLeave(DragObject dragObject) {
		// Leaving the dock hides the placeholder, undoes any icon shrink and fades out the folder
		// highlight.
		dragHandler.hidePlaceholder(dragObject);
		
        if (iconResizeAnimator != null) {
        	iconResizeAnimator.animateReset();
        	iconResizeAnimator = null;
        }
        
        folderDropDrawer.fadeOutAll();
		highlightedIndex = -1;
	}

    /**
     * Returns the child the dragged item would merge into, or -1. When the view holds exactly five
     * children and the drag comes from elsewhere, no placeholder can open, so the child whose
     * center is horizontally closest to the drag view's center is chosen. For example, a 160 px
     * drag view at cellX 300 has center 380; child centers 124, 332 and 540 differ by 256, 48 and
     * 160, so index 1 wins.
     */
    private int findDropIndex(DragObject dragObject) {
        int index = -1;
        // a dragged folder never targets a dock item
        if (!(((AbsItem)dragObject.getDragObject()) instanceof Folder)) {
            int childCount = getChildCount();
            if (getChildCount() == 5 && dragObject.getSource() != this) {
                int minDifference = getMeasuredWidth();
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    View dragView = dragObject.getDragView();
                    int x = dragObject.getCellX() + dragView.getMeasuredWidth() / 2;
                    int y = child.getLeft() + child.getWidth() / 2;
                    if (minDifference > Math.abs(y - x)) {
                        minDifference = Math.abs(child.getLeft() + child.getWidth() / 2 - x);
                        index = i;
                    }
                }
            } else {
                // Otherwise, only a tagged child whose bounds contain the drag view's center point
                // counts, and the first such child is returned.
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    View dragView = dragObject.getDragView();
                    int x = dragObject.getCellX();
                    int y = dragObject.getCellY();
                    int dragCellX = x + dragView.getMeasuredWidth() / 2;
                    int dragCellY = y + dragView.getMeasuredHeight() / 2;

                    Rect r = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    Object tag = child.getTag();
                    if (tag != null && r.contains(dragCellX, dragCellY)) {
                        return i;
                    }
                }
                index = -1;
            }
        }
        return index;
    }

    @Override
    public void onDragOver(DragObject d) {
        // The placeholder opens only while the Dock model has fewer than five children, or when
        // the drag started here and the item already owns a slot.
        if ( ((Dock) getTag()).getChildCount() < 5 || d.getSource() == this) {
            // showing placeholder view
            dragHandler.showPlaceholder(d);
        }

        int index = findDropIndex(d);
        if(index != -1) {
            // Moving to another icon clears the old highlight first, so only one exists;
            // highlighted is then false and the new one is set in the same call.
            if(highlightedIndex != index) clearHighlight();

            if(!highlighted) {
                View view = getChildAt(index);
                // The dragged item's own icon is never highlighted, so an item cannot merge with
                // itself during a reorder.
                if(!d.getDragObject().equals(view.getTag())) {
                    if(view instanceof IconLabelView) {
                        setHighlight(view, index);
                    }
                }
            }
        } else {
            clearHighlight();
        }
    }
    
    /**
     * Held while a non-folder target icon is shrunk, so the shrink can be undone on clear, leave
     * or merge.
     */
    private IconLabelView.IconResizeAnimator iconResizeAnimator;
    private IconLabelView highlightedIcon;
    /**
     * Child index the highlight follows; it is set to -1 when a drag leaves or a drop completes.
     */
    private int highlightedIndex;
    /**
     * True between setHighlight and clearHighlight; onDrop and acceptDrop read it to choose the
     * folder-merge path.
     */
    private boolean highlighted;
    /**
     * Shared rectangle that dispatchDraw recomputes on each pass while highlighted is true.
     */
    private Rect highlightRect = new Rect();
	/**
	 * Does nothing unless a highlight is showing, and leaves highlightedIndex unchanged.
	 */
	private void clearHighlight() {
		if(highlighted) {
	        if (iconResizeAnimator != null) {
	        	iconResizeAnimator.animateReset();
	        	iconResizeAnimator = null;
	        }
			folderDropDrawer.fadeOutAll();
			highlighted = false;
		}
	}
	
    private void setHighlight(View view, int index) {
    	highlightedIndex = index;
    	highlighted = true;
		// The animator gets the shared highlightRect, which dispatchDraw recomputes for
		// highlightedIndex on each pass from now on, because highlighted is now true.
		folderDropDrawer.animateInto(highlightRect);

        highlightedIcon = (IconLabelView) view;
    }

	@Override
	public void onDrop(DragObject dragObject) {
        // Two paths: with a highlighted icon the item is merged into a folder, otherwise it is
        // inserted at the placeholder. In both cases the dock order is saved and the move is
        // reported to both badge controllers.
        AbsItem item;
        ItemContainer parent = null;
        Dock dock = (Dock) getTag();
        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
		
		if(highlighted) {
            // The dragged item's original container is captured before the merge moves it, so the
            // badge controllers get the source container.
            parent = ((AbsItem) dragObject.getDragObject()).getParent();
            item = mergeIntoFolder(dragObject);
        } else {
            View placeholder;
            int[] viewPos = new int[2];
            int index = dragHandler.getPlaceholderIndex();
            // When the helper reports no placeholder, the last child stands in, and its rectangle
            // is used.
            if (index < 0)
                index = getChildCount() - 1;

            placeholder = getChildAt(index);
            placeholder.getLocationInWindow(viewPos);
            Rect rect = new Rect(viewPos[0], viewPos[1], viewPos[0] + placeholder.getWidth(), viewPos[1] + placeholder.getHeight());
            // The placeholder's window rectangle tells the drag view where to settle.
            dragObject.getDragView().setDropAreaRect(rect);

            View bindTargetView = dragHandler.showDropView(dragObject);
            // The bound view's tag may be the converted item from createItemView, not the dragged
            // object, so this item is the one moved into the dock.
            item = (AbsItem) bindTargetView.getTag();
            parent = item.getParent();
            if (parent != null)
                parent.removeChild(item);

            dock.addChildAt(item, dragHandler.getPlaceholderIndex());
            
            // A dock slot holds one cell, so the cell rectangle is shrunk to 1 x 1.
            if(item instanceof CellItem) {
                ((CellItem) item).getCellRect().resize(1, 1);
            }

            // A reorder within the dock changes only the order, which saveChildrenOrder writes
            // next for every child.
            if (dragObject.getSource() != this) {
                itemDao.save(item, "containerId", "cellRect");
            }
        }
		
        saveChildrenOrder();

        BadgeCountController countController = BadgeCountController.getInstance();
        NewBadgeController newBadgeController = NewBadgeController.getInstance();
        BadgeViewModelController.ContainerType fromType = null;
        if (parent != null) {
            fromType = BadgeViewModelController.ContainerType.getItemContainerType((AbsItem) parent);
        }
        BadgeViewModelController.ContainerType toType = BadgeViewModelController.ContainerType.getItemContainerType(item);

        // A folder move is reported with the folder's children rather than the folder itself.
        if (item instanceof Folder) {
            countController.onItemMoved(fromType, parent, toType, ((Folder)item).children());
            newBadgeController.onItemMoved(fromType, parent, toType, ((Folder)item).children());
        } else {
            countController.onItemMoved(fromType, parent, toType, item);
            newBadgeController.onItemMoved(fromType, parent, toType, item);
        }
	}

    @Override
    public void init() {
        // Hides the helper's drop view left over from the previous drop.
        dragHandler.hideDropView();
    }

    /**
     * The dragged item becomes a shortcut: an app is wrapped, an item rooted in FavoriteApps is
     * copied with id -1 and migrated icons, and anything else is cast as-is. A full target folder
     * returns null and nothing changes. Otherwise the shortcut moves into the folder, which is
     * saved, and the folder icon is redrawn. A shortcut target is replaced by a new folder holding
     * both items. The dragged shortcut is returned for onDrop's badge bookkeeping.
     */
    private AbsItem mergeIntoFolder(DragObject dragObject) {
        Dock dock = (Dock) getTag();
        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
        Object tag = highlightedIcon.getTag();
        Object dragItem = dragObject.getDragObject();

        ShortcutItem shortcutItem;
        if(dragItem instanceof ApplicationItem) {
            shortcutItem = new ShortcutItem((ApplicationItem) dragItem);
        } else {
            AbsItem absItem = (AbsItem) dragItem;
            if (absItem.getRoot() instanceof FavoriteApps) {
                shortcutItem = ((ShortcutItem) absItem).newCopy();
                shortcutItem.setId(-1);
                MyIconUtils.migrateIcons(shortcutItem);
            } else {
                shortcutItem = (ShortcutItem) dragItem;
            }
        }

        if(tag instanceof Folder) {
            Folder folder = (Folder) tag;

            if (FolderUtils.isFolderFull(folder, true)) {
                return null;
            }

            if(shortcutItem.getParent() != null)
                shortcutItem.getParent().removeChild(shortcutItem);
            folder.addChild(shortcutItem);
            itemDao.save(shortcutItem, "containerId", "order");
            
            FolderIconDrawable.applyToFolder(highlightedIcon.getIconDrawable(), folder);
            highlightedIcon.invalidate();
        } else {
            // A new folder gets the default folder title and a fresh background icon.
            Folder folder = new Folder();
            folder.setTitle(getContext().getString(ResourceIds.StringIds.folder));
            folder.setBgIcon(MyIconUtils.createFolderBackgroundIcon());

            ShortcutItem shortcutChild = (ShortcutItem) highlightedIcon.getTag();

            int index = shortcutChild.getParent().indexOfChild(shortcutChild);
            // The index is clamped to the dock's last index. For example, with four children and
            // the target at index 3, the folder goes to 3 and the target shifts to 4 before it is
            // removed.
            dock.addChildAt(folder, Math.min(dock.getChildCount() - 1, index));
            // The folder is stored before any child is saved against it.
            itemDao.save(folder);

            shortcutChild.getParent().removeChild(shortcutChild);
            folder.addChild(shortcutChild);
            
            ItemContainer parent = shortcutItem.getParent();
            if(parent != null) {
                parent.removeChild(shortcutItem);
                folder.addChild(shortcutItem);
                // A shortcut taken from another container is saved in full; one with no parent has
                // only its container and order written.
                itemDao.save(shortcutItem);
            } else {
                folder.addChild(shortcutItem);
                itemDao.save(shortcutItem, "containerId", "order");
            }
            
            removeView(highlightedIcon);
            // The target's view is replaced in place by the folder's view at the same index.
            addView(createItemView(folder), index);
            itemDao.save(shortcutChild, "containerId", "order");
        }

        // The merge ends the highlight, so the shrink is undone and the layers are faded out here.
        if (iconResizeAnimator != null) {
        	iconResizeAnimator.animateReset();
        	iconResizeAnimator = null;
        }
        
        folderDropDrawer.fadeOutAll();
        
        return shortcutItem;
    }

    /**
     * Writes only the order column, with one DAO call for each child of the Dock model.
     */
    private void saveChildrenOrder() {
        Dock dock = (Dock) getTag();
        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
        for (AbsItem child : dock.children()) {
            itemDao.save(child, "order");
        }
    }

    /**
     * Toggled through setDropEnabled; while false, canAcceptDrop refuses every drag.
     */
    private boolean dropEnabled = true;

	@Override
	public boolean canAcceptDrop(DragObject dragObject) {
        boolean result;

		if(!isShown() || !dropEnabled) {
			return false;
		}
 		
        if (dragObject.getSource() == this) {
            result = true;
        } else if (dragObject.getDragObject() instanceof AbsItem) {
            AbsItem item = (AbsItem) dragObject.getDragObject();
            Dock dock = (Dock)getTag();
            // a full dock does not accept a folder
            if (dock.getChildCount() == 5 && item instanceof Folder) {
                result = false;
            } else if (Dock.canHaveChild(item) || item instanceof ApplicationItem) {
                if (item instanceof ShortcutItem) {
                    Intent intent = ((ShortcutItem) item).getIntent();
                    // in case of usage help shortcut
                    if (intent != null && "com.quabevik.aqua.launcher.home.intent.action.SHOW_HELP_IMPORT_USED_APP".equals(intent.getAction())) {
                        return false;
					// in case of widget picker shortcut
					} else if (intent != null && "com.quabevik.aqua.launcher.home.intent.action.ACTION_SHOW_WIDGETPICKER".equals(intent.getAction())) {
						return false;
                    }
                }
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }

		return result;
	}
	
	@Override
	public boolean acceptDrop(DragObject dragObject) {
		if(highlighted) {
			Object tag = highlightedIcon.getTag();
			if(tag instanceof Folder) {
			    Folder folder = (Folder)tag;
			    
			    if(folder.isLinkFolder() || folder.getTagFolderId() > 0) {
			        LauncherUtils.showShortToast(getContext(), ResourceIds.StringIds.link_folder_used_description);
			        
			        return false;
			    }
			}
			
			if(tag instanceof Folder) {
				if(FolderUtils.isFolderFull((Folder) tag, true))
					return false;
			}
		}
		
		return canAcceptDrop(dragObject);
	}

	@Override
	public View getDropTargetView() {
		return this;
	}

	public FolderBackgroundAnimator getFolderDropDrawer() {
		return folderDropDrawer;
	}

	/**
	 * Computes the rectangle around the highlighted child's icon in this view's coordinates: the
	 * child's offset plus its scroll plus the icon bounds, grown by 5 px on each side. For
	 * example, an offset of (450, 30) with icon bounds at (14, 8) sized 144 x 144 gives (464,
	 * 38)-(608, 182), which becomes (459, 33)-(613, 187). For a non-folder icon, the shrink
	 * animation is requested again on every draw pass. An index with no child leaves the rectangle
	 * unchanged.
	 */
	private void updateHighlightRect() {
        View child = getChildAt(highlightedIndex);
        if(child != null) {
			int[] offset = new int[2];
			ViewGeometryUtils.getOffsetInView(child, this, offset);
        	
        	highlightRect.left = offset[0] + child.getScrollX();
        	highlightRect.top = offset[1] + child.getScrollY();
        	
        	if(!(child.getTag() instanceof Folder)) {
	        	iconResizeAnimator = ((IconLabelView)child).getIconResizeAnimator();
	            iconResizeAnimator.animateShrink();
        	}
        	
        	Rect iconBound = ((IconLabelView)child).getIconBounds();
        	highlightRect.left += iconBound.left;
        	highlightRect.top += iconBound.top;
			highlightRect.right = highlightRect.left + iconBound.width();
			highlightRect.bottom = highlightRect.top + iconBound.height();
        	highlightRect.inset(-5, -5);
        }
	}

    @Override
	protected void dispatchDraw(Canvas canvas) {
		if(highlighted) {
			updateHighlightRect();
			folderDropDrawer.setLayerBounds(highlightRect);
        }
    	// The highlight layers are drawn before super, so they appear beneath the icons.
    	folderDropDrawer.drawLayers(canvas);
		super.dispatchDraw(canvas);
	}

    @Override
    public void onBadgesChanged(List<BadgeItem> updatedItems) {
        FolderLinkManager manager = LauncherApplication.getInstance().getFolderManager();
        List<Folder> linkFolders;
        for (BadgeItem item : updatedItems) {
            linkFolders = new ArrayList<Folder>();
            if (item instanceof Folder) {
                linkFolders = manager.getFoldersByTagId(((Folder)item).getId());
            }
           
            View view = findViewWithTag(item);
            if(view != null) {
                view.invalidate();
            }
            
            if(linkFolders != null) {
                for(Folder f : linkFolders) {
                    View linkView = findViewWithTag(f);
                    if(linkView != null) {
                        linkView.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Link, typed and tag folders ignore clicks until the gesture callback lets the gesture
     * continue. With no gesture callback set, nothing is blocked.
     */
    private boolean isClickBlocked(View view) {
        boolean blocked = false;

        AbsItem item = (AbsItem) view.getTag();
        if (item instanceof Folder) {
            Folder folder = (Folder) item;
            blocked =
                    (folder.isLinkFolder() ||
                    folder.getFolderType() != null ||
                    folder.getTagFolderId() > 0) &&
                    useClickListener != null && !useClickListener.canContinueGesture();

            // A blocked tap or long press shows the loading message instead.
            if (blocked)
                LauncherUtils.showShortToast(getContext(), ResourceIds.StringIds.loading_msg);
        }

        return blocked;
    }

    /**
     * Gesture gate used by both click wrappers and by isClickBlocked; while it is null, nothing is
     * gated.
     */
    private WorkspaceView.GestureCallback useClickListener;
    public void setUseClickListener(WorkspaceView.GestureCallback useClickListener) {
        this.useClickListener = useClickListener;
    }

    public void setDropEnabled(boolean enabled) {
        this.dropEnabled = enabled;
    }

}
