/*
 * Shows a folder's children as a paged icon grid inside a popup, and acts as both drag source and
 * drop target for those icons. The grid uses either a compact framed layout or an expanded
 * full-screen layout, chosen by the current folder decor style. openFolder binds a Folder taken
 * from the tapped icon's tag, builds a FolderItemAdapter and sizes the grid; a long press starts a
 * drag whose source folder and index stay in fields until onDropCompleted clears them. While
 * dragging, onDragEnter, onDragOver and onDragLeave move a placeholder through the adapter and run
 * a close timer, and onDrop moves or copies the item into the folder, persists container and
 * order, and updates badge counters. The expanded flag, written only by applyExpandedLayout, picks
 * the branch taken by most layout, animation, guide and hit-test methods.
 */
package com.quabevik.aqua.launcher.app.view.folder;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quabevik.aqua.launcher.app.AllAppsManager;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.coachmark.BalloonCoachMarkController;
import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle;
import com.quabevik.aqua.launcher.app.infobadge.BadgeCountController;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeController;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.view.ItemBinder;
import com.quabevik.aqua.launcher.app.view.ItemDetailView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.FavoriteApps;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.FolderUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.gesture.FlingGestureHandler;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.FixedGridLayout;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.LayoutChildAnimator;
import com.quabevik.aqua.launcher.view.PagedView;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;
import com.quabevik.aqua.launcher.view.drag.DragScrollListener;
import com.quabevik.aqua.launcher.view.drag.DragView;
import com.quabevik.aqua.launcher.view.drag.DropCompletionListener;
import com.quabevik.aqua.launcher.view.drag.DropTarget;

import java.util.List;

/**
 * Inherited fields such as contentView, nameView, editButton, popupLayer, dragController and
 * layoutBounds are used throughout; the listener interfaces let this one instance receive badge,
 * page-scroll, drag-scroll and drop callbacks.
 */
public class FolderDetailView extends ItemDetailView implements BadgeViewModelController.BadgeListener, PagedView.PageScrollListener, DragScrollListener, DropCompletionListener, DropTarget {

	/**
	 * Gates the debug dumps of item and view order after drags and drops; being static, it applies
	 * to every instance at once.
	 */
	private static boolean loggingEnabled = false;
	private Folder folder;
	private FixedGridAdapterView folderGrid;
	private final int deleteZoneHeight;
	private boolean editable;
	private FolderItemAdapter adapter;
	private Toast toast;
	private IconLabelView dragSourceIconLabel;

	public FolderDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Every page layout the grid creates gets a fresh LayoutChildAnimator registered as its
		// layout-change listener, so the animator sees each relayout of that page.
		getGridView().setOnPagedViewCreateListener(new FixedGridAdapterView.LayoutCreatedListener() {
			@Override
			public void onLayoutCreated(FixedGridLayout fixedGridLayout) {
				LayoutChildAnimator layoutChildAnimator = new LayoutChildAnimator();
				fixedGridLayout.addOnLayoutChangeListener(layoutChildAnimator);
			}
		});

		deleteZoneHeight = getResources().getDimensionPixelSize(ResourceIds.DimenIds.delete_zone_height);

		// Created before initFolderViews and fed by dispatchTouchEvent; its only overridden
		// callback is the swipe-down in gestureListener.
		gestureHelper = new FlingGestureHandler(getContext(), gestureListener);

		initFolderViews();
	}

	public FolderDetailView(Context context) {
		this(context, null);
	}

	public FolderDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void onItemLongClick(View view, int position) {
		// The superclass handles the long click first. Then, unless the edit-popup lock is set, a
		// read-only folder only shows a toast, and an editable one binds the item popup, shows the
		// drop guide and starts the drag.
		super.onItemLongClick(view, position);
		AbsItem item = (AbsItem) view.getTag();
		if (item != null && !editLocked) {
			if (!editable) {
				LauncherUtils.showLongToast(getContext(), ResourceIds.StringIds.toast_unlock_screen);
			} else {
				if (itemPopup != null)
					itemPopup.bind(view, item);

				setGuideVisible(true);
				startDragFromView(view);
			}
		}

	}

	private View guideView;
	private FolderDetailListener detailListener;
	private IconLabelView originIconLabel;

	/**
	 * set while the folder edit popup is shown
	 */
	private boolean editLocked = false;

	private ItemBinder itemPopup;

	private boolean expanded;

	private AllAppsManager allAppsManager;
	private BalloonCoachMarkController coachMark;

	private Handler handler = new Handler();

	/**
	 * Cleared at the start of each drag and set once the finger passes touch slop; after it is
	 * set, the listener stops measuring until the next drag.
	 */
	private boolean touchMoved = false;
	/**
	 * Added as a touch interceptor from startDragFromView until onDropCompleted. It returns false
	 * so events still reach the drag controller, and it only resets the item popup once the drag
	 * really moves.
	 */
	private final OnTouchListener itemTouchListener = new OnTouchListener() {
		private int startX;
		private int startY;

		@Override
		public boolean onTouch(View v, MotionEvent e) {
			if (!touchMoved) {
				int action = e.getActionMasked();
				if (action == MotionEvent.ACTION_DOWN) {
					// store first touch coordinates
					startX = (int) e.getX();
					startY = (int) e.getY();
				} else if (action == MotionEvent.ACTION_MOVE) {
					// if move exceeds touch slop, set touchMoved and dismiss item popup
					int deltaX = (int) e.getX() - startX;
					int deltaY = (int) e.getY() - startY;
					ViewConfiguration config = ViewConfiguration.get(getContext());
					final int touchSlop = config.getScaledTouchSlop();
					// Either axis alone reaching the slop counts; with a slop of 16px, a move of
					// (3, -16) qualifies.
					if (Math.abs(deltaX) >= touchSlop || Math.abs(deltaY) >= touchSlop) {
						touchMoved = true;
						if (itemPopup != null) {
							itemPopup.reset();
						}
					}
				}
			}
			return false;
		}
	};
	/**
	 * Swipe down closes the popup only in the expanded layout, yet reports the gesture as handled
	 * in both layouts.
	 */
	private FlingGestureHandler.EmptyGestureCallbacks gestureListener = new FlingGestureHandler.EmptyGestureCallbacks() {
		@Override
		public boolean onSwipeDown(MotionEvent e1, MotionEvent e2) {
			if (expanded) {
				dismissPopup();
			}
			return true;
		}
	};

	private FlingGestureHandler gestureHelper;
	/**
	 * True from the moment a link-folder drag leaves the drop area until showUsedToastRunnable
	 * runs; while it is set, onDragOver leaves the placeholder where it is.
	 */
	private boolean closeScheduled = false;
	/**
	 * Reused by isPointInside on every call instead of allocating a new Rect per drag move.
	 */
	private Rect visibleRect = new Rect();

	private void initFolderViews() {
		folderGrid = getGridView();
		guideView = findViewById(ResourceIds.Id.guide_view);

		// Forced, so the compact parameters are applied even though expanded already holds its
		// default false.
		applyExpandedLayout(expanded, true);

		// Taps on empty grid space or on the content view close the popup only in the expanded
		// layout; in the compact layout these listeners do nothing.
		folderGrid.getPagedView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (expanded) {
					dismissPopup();
				}
			}
		});
		contentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (expanded) {
					dismissPopup();
				}
			}
		});
	}

	/**
	 * Switches header height, title style, edit button margins, grid margins and page indicator
	 * margins between the expanded and compact styles. Unless forced, a call with the current
	 * state returns at once. expanded is written last, so every branch inside reflects the
	 * requested state rather than the old one.
	 */
	private void applyExpandedLayout(boolean expand, boolean forced) {
		if (!forced && this.expanded == expand)
			return;

		LinearLayout.LayoutParams gridContainerParams = (LinearLayout.LayoutParams)((FrameLayout)findViewById(ResourceIds.Id.page_layout)).getLayoutParams();
		Resources res = getResources();
		final DisplayMetrics dm = res.getDisplayMetrics();
		if (expand) {
			// The expanded layout resets this view's scale and translation to identity and its
			// padding to zero.
			setPadding(0, 0, 0, 0);
			setScaleX(1);
			setScaleY(1);
			setTranslationX(0);
			setTranslationY(0);

			LinearLayout.LayoutParams params;
			params = (LinearLayout.LayoutParams)topAreaView.getLayoutParams();
			params.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 126, dm);
			// Unlike the other values here, this top padding is in raw pixels, not converted from
			// dp.
			topAreaView.setPadding(0, 51, 0, 0);

			nameView.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53.5f, dm), 0, 0, 0);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			nameView.setGravity(Gravity.CENTER);

			params = (LinearLayout.LayoutParams)editButton.getLayoutParams();
			params.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
			params.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21.5f, dm);

			gridContainerParams.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);
			gridContainerParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);

			int dp1 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
			folderGrid.getPagedView().setPadding(dp1, 0, dp1, dp1);

			int dp15 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);
			int dp71 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 71, dm);
			LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams)folderGrid.getPageIndicatorView().getLayoutParams();
			indicatorParams.leftMargin = dp15;
			indicatorParams.topMargin = dp15;
			indicatorParams.rightMargin = dp15;
			// The indicator sits 71dp higher than in the compact layout; at density 3 this bottom
			// margin is 45 + 213 = 258px.
			indicatorParams.bottomMargin = dp15 + dp71;
			folderGrid.getPageIndicatorView().setPadding(0, 0, 0, 0);
		} else {
			LinearLayout.LayoutParams params;
			params = (LinearLayout.LayoutParams)topAreaView.getLayoutParams();
			params.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, dm);
			topAreaView.setPadding(0, 0, 0, 0);

			nameView.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm), 0, 0, 0);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			nameView.setGravity(Gravity.CENTER_VERTICAL);

			params = (LinearLayout.LayoutParams)editButton.getLayoutParams();
			params.leftMargin = 0;
			params.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);

			gridContainerParams.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm);
			gridContainerParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm);
			gridContainerParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm);
			folderGrid.getPagedView().setPadding(0, 0, 0, 0);

			int dp15 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);
			LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams)folderGrid.getPageIndicatorView().getLayoutParams();
			indicatorParams.leftMargin = dp15;
			indicatorParams.topMargin = dp15;
			indicatorParams.rightMargin = dp15;
			indicatorParams.bottomMargin = dp15;
			folderGrid.getPageIndicatorView().setPadding(0, 0, 0, 0);

			int sidePadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);
			// Only the compact layout pads this view at the sides and installs the stroked
			// backgrounds. dispatchDraw later tints them, while in the expanded layout it paints
			// plain colors instead.
			setPadding(sidePadding, 0, sidePadding, 0);

			topAreaView.setBackgroundDrawable(new BackgroundStrokeDrawable(this.getContext(), res.getDrawable(ResourceIds.Drawable2.folderdetail_top_bg), res.getDrawable(ResourceIds.Drawable2.folderdetail_top_stroke)));
			gridViewContainer.setBackgroundDrawable(new BackgroundStrokeDrawable(this.getContext(), res.getDrawable(ResourceIds.Drawable2.folderdetail_bottom_bg), res.getDrawable(ResourceIds.Drawable2.folderdetail_bottom_stroke)));
		}

		this.expanded = expand;
	}

	public void setOnEditButtonClickListener(OnClickListener listener) {
		editButton.setOnClickListener(listener);
	}

	public void setOnNameViewClickListener(OnClickListener listener) {
		setNameViewClickListener(listener);
	}

	public void setItemPopup(ItemBinder itemPopup) {
		this.itemPopup = itemPopup;
	}

	public void setAllappsManager(AllAppsManager allAppsManager) {
		this.allAppsManager = allAppsManager;
	}

	/**
	 * The guide shows only in the expanded layout; in the compact layout every call hides it.
	 * INVISIBLE rather than GONE keeps the guide's space in the layout.
	 */
	public void setGuideVisible(boolean visible) {
		if(expanded) {
			if(visible) {
				guideView.setVisibility(View.VISIBLE);
			} else {
				guideView.setVisibility(View.INVISIBLE);
			}
		} else {
			guideView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void setNumRowsByAvailableHeight(boolean avoidDeleteZone) {
		// Expanded rows are the visible height minus smallContentHeight, divided by
		// lineContentHeight with truncation; for example (1600 - 400) / 250 = 4 rows, not 4.8. The
		// avoidDeleteZone flag only reaches the compact path in the superclass.
		if (expanded) {
			int availHeight = getFullVisibleRect().height() - smallContentHeight;
			int numRows = availHeight / lineContentHeight;
			folderGrid.setNumRows(numRows);
		} else
			super.setNumRowsByAvailableHeight(avoidDeleteZone);
	}

	/**
	 * Returns the popup layer's on-screen rectangle with its bottom content padding removed. The
	 * Rect is new on each call, so callers may keep it.
	 */
	private Rect getFullVisibleRect() {
		Rect visibleRect = new Rect();
		popupLayer.getGlobalVisibleRect(visibleRect);
		visibleRect.bottom -= popupLayer.getContentPadding().bottom;
		return visibleRect;
	}

	@Override
	public void updateLayout(boolean avoidDeleteZone, int numItems, boolean continuousRemove) {
		// Expanded pins the content view's top margin and height to that rectangle, whatever the
		// item count; compact lets the superclass size it from the count.
		if (expanded) {
			layoutBounds.set(getFullVisibleRect());
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)contentView.getLayoutParams();
			params.topMargin = layoutBounds.top;
			params.height = layoutBounds.height();
			super.requestLayout();
		} else {
			super.updateLayout(avoidDeleteZone, numItems, continuousRemove);
		}
	}

	@Override
	protected void animatePopup(PopupLayerView.Popup popup, boolean dismiss) {
		// Expanded: each icon of the current page grows from scale 0 to 1 over 200ms, delayed by
		// 40ms per row and 10ms per column plus 100ms, and the popup fades in and out over 250ms.
		// Compact delegates to the superclass.
		if (expanded) {
			if (folderGrid.getPagedView().getCurrentPageView() instanceof ViewGroup) {
				ViewGroup container = (ViewGroup)folderGrid.getPagedView().getCurrentPageView();
				int columns = folderGrid.getNumColumns();
				final int count = container.getChildCount();
				for(int i = 0; i < count; i++) {
					// stagger by row and column
					int delay = i / columns * 40 + i % columns * 10;
					View child = container.getChildAt(i);
					if (child != null) {
						child.setScaleX(0);
						child.setScaleY(0);
						// setListener(null) clears any listener left on the view's reused
						// ViewPropertyAnimator by an earlier animation.
						child.animate()
								.setInterpolator(new DecelerateInterpolator())
								.scaleX(1)
								.scaleY(1)
								.setDuration(200)
								.setListener(null)
								.setStartDelay(delay + 100)
								.start();
					}
				}
			}

			// Built without a target; the popup receives them through setEnterAnimator and
			// setExitAnimator.
			ObjectAnimator enter = ObjectAnimator.ofFloat(null, View.ALPHA, 0, 1);
			enter.setInterpolator(new DecelerateInterpolator());
			enter.setDuration(250);
			popup.setEnterAnimator(enter);

			ObjectAnimator exit = ObjectAnimator.ofFloat(null, View.ALPHA, 1, 0);
			exit.setInterpolator(new DecelerateInterpolator());
			exit.setDuration(250);
			popup.setExitAnimator(exit);
		} else {
			super.animatePopup(popup, dismiss);
		}
	}

	@Override
	public void showPopup(View originalView, boolean animate) {
		openFolder(originalView, animate, true);
	}

	/**
	 * Precondition: originalView is an IconLabelView whose tag is a Folder, or the casts throw.
	 * The layout mode is applied before the row count, adapter and page indicator are computed,
	 * because each of those reads expanded.
	 */
	public void openFolder(View originalView, boolean animate, boolean editable) {

		setOriginView(originalView);

		boolean fullscreenDecor = FolderDecorStyle.getCurrentFolderDecorStyle().isFullScreen();
		applyExpandedLayout(fullscreenDecor, false);
		this.editable = editable;

		editLocked = false;
		originIconLabel = (IconLabelView)originalView;
		folder = (Folder)originalView.getTag();

		setTitle(folder.getTitle());

		folderGrid = getGridView();
		setChildCount(folder.getChildCount());
		setNumRowsByAvailableHeight(false);

		adapter = new FolderItemAdapter(getContext(), folder);
		// Reopening the folder a drag started from keeps the dragged item's slot marked in the new
		// adapter.
		if (folder == dragSourceFolder) {
			adapter.setDragOriginIndex(dragSourceIndex);
		}
		folderGrid.setListAdapter(adapter);
		folderGrid.getPagedView().setCurrentPage(0);

		updatePageIndicatorVisibility();

		if (folder.isLinkFolder()) {
			setEditButtonImgChanged(ResourceIds.Drawable2.ic_linkfoldershortcut_big);
		} else {
			setEditButtonImgChanged(ResourceIds.Drawable2.ic_folder_detail_add_button);
		}

		// The superclass shows the popup last, once title, grid and edit button are bound.
		super.showPopup(originalView, animate);
	}

	@Override
	protected void applyDimColor() {
		if(!expanded)
			super.applyDimColor();
	}

	/**
	 * A read-only grid of one row and four columns. Folder here is a local variable, so the folder
	 * field and the drag fields keep their earlier values; only the origin view, child count and
	 * adapter change.
	 */
	public void openPreview(View originalView) {

		setOriginView(originalView);

		editable = false;

		editLocked = false;
		originIconLabel = (IconLabelView)originalView;
		Folder folder = (Folder)originalView.getTag();

		setTitle(folder.getTitle());

		folderGrid = getGridView();
		folderGrid.setNumRows(1);
		folderGrid.setNumColumns(4);
		setChildCount(folder.getChildCount());

		adapter = new FolderItemAdapter(getContext(), folder);
		folderGrid.setListAdapter(adapter);
		folderGrid.getPagedView().setCurrentPage(0);

		requestLayout();
	}

	public void prepareCoachMark() {
		// Builds a new balloon anchored to the edit button on each call, set to dismiss itself
		// after 3000ms. startCoachMark and dismissCoachMark do nothing until this has run once.
		coachMark = new BalloonCoachMarkController(getContext(), handler, popupLayer);
		coachMark.setTitle(getContext().getString(ResourceIds.StringIds.link_folder_used_description_title));
		coachMark.setMessage(getContext().getString(ResourceIds.StringIds.link_folder_used_description));
		coachMark.setAnchorView(editButton);
		coachMark.setPopupMargin(1);
		coachMark.setAutoDismissDelay(3000L);
	}

	public void startCoachMark() {
		if(coachMark != null) {
			coachMark.start();
		}
	}

	public void dismissCoachMark() {
		if(coachMark != null) {
			coachMark.dismiss();
		}
	}

	/** Prepares the link-folder coach mark on the folder's edit button. */
	public void showCoachMark() {
		prepareCoachMark();
	}

	/** Shows the link-folder coach mark while a link folder is open, and takes it away otherwise. */
	public void showCoachMarkIfNeeded() {
		if (folder != null && folder.isLinkFolder() && isPopupShowing()) {
			startCoachMark();
		} else {
			dismissCoachMark();
		}
	}

	public void dismissPopupItem() {
		if(itemPopup != null)
			itemPopup.reset();
	}

	public boolean isEditLocked() {
		return editLocked;
	}

	/**
	 * While true, onItemClick returns at once and onItemLongClick skips both the toast and the
	 * drag; openFolder and openPreview clear it.
	 */
	public void setEditLockWhileFolderEditPopup(boolean fail) {
		editLocked = fail;
	}

	@Override
	protected void resumeGridLayout() {
		super.resumeGridLayout();
		adapter.notifyDataSetChanged();

		if (detailListener != null)
			detailListener.onFolderRefreshed();
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
	}

	public static interface FolderDetailListener {
		public void onFolderRefreshed();
	}

	/**
	 * The edit button's editor: the folder's apps (checked) and the other apps, and the folder's
	 * name. OK stores the checked apps as the folder's children and the name as its title.
	 */
	public void showChildrenEditor(AllApps allApps) {
		// The folder and its icon are captured now, so the OK handler updates this folder even if
		// another one is bound before the dialog closes.
		final Folder editedFolder = folder;
		final IconLabelView folderView = originIconLabel;
		final FolderEditView editView = new FolderEditView(getContext());
		final FolderEditableChildrenAdapter adapter = new FolderEditableChildrenAdapter(getContext(), editedFolder, allApps);
		editView.setGridSize(5, 4);
		editView.setAdapter(adapter);
		editView.setTitleText(editedFolder.getTitle());
		final android.app.Dialog dialog = new android.app.Dialog(getContext());
		dialog.setContentView(editView);
		editView.setOnButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == editView.getOkButton()) {
					// FolderChildrenArrangeHelper receives the checked items; the dao call below
					// persists only the title field.
					new FolderChildrenArrangeHelper().arrangeItems(editedFolder, adapter.getAllItems());
					editedFolder.setTitle(editView.getTitleText());
					LauncherApplication.getInstance().getItemDao().save(editedFolder, "title");
					dismissPopup();
					folderView.setText(editedFolder.getTitle());
					folderView.invalidate();
				}
				// Any button, OK or not, closes the dialog.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public Folder getFolder() {
		return folder;
	}

	/**
	 * Persists only the order field of every child, one save per child, so a folder of n items
	 * costs n saves.
	 */
	private void saveItemOrder() {
		ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
		for (AbsItem item : folder.children()) {
			itemDao.save(item, "order");
		}
	}

	private void startDragFromView(View view) {
		// touchMoved is reset so the interceptor measures this drag afresh; onDropCompleted
		// removes the interceptor again.
		touchMoved = false;
		dragController.addTouchInterceptor(itemTouchListener);

		// extract dragged bitmap
		final int[] location = locationBuffer;
		// locationBuffer is shared with computeDropIndex; its two entries go to beginDrag below as
		// the start position.
		Bitmap dragBitmap = dragController.captureViewWithOffset(view, location);

		// a transparent icon is redrawn from the original icon onto the dragged bitmap
		AbsItem item = (AbsItem) view.getTag();
		// A custom icon wins over the original when present. Only when that chosen icon is
		// transparent is the original drawn in, and only onto the capture of an IconLabelView.
		if(dragBitmap != null && item instanceof ShortcutItem) {
			ShortcutItem shortcutItem = (ShortcutItem)item;
			Icon icon = shortcutItem.hasCustomIcon() ? shortcutItem.getCustomIcon() : shortcutItem.getOriginalIcon();
			if(icon instanceof Icon.TransparentIcon) {
				icon = shortcutItem.getOriginalIcon();
				if(icon != null && (view instanceof IconLabelView)) {
					drawIconOnBitmap(dragBitmap, (IconLabelView) view, icon, 1f);
				}
			}
		}

		// Recorded before beginDrag, because onDragEnter, acceptDrop, onDrop and onDropCompleted
		// compare dragSourceFolder with folder to tell a reorder from a move.
		dragSourceFolder = folder;
		dragSourceIconLabel = originIconLabel;
		dragSourceIndex = folder.indexOfChild(item);
		// Marks the source slot in the adapter, with -1 for the second position.
		adapter.setDragPositions(dragSourceIndex, -1);

		dragController.beginDrag(dragBitmap, this, item, location[0], location[1]);
	}

	/**
	 * Copies the bitmap first, draws the icon into the original within the icon clip bounds, then
	 * draws the copy back on top, so whatever the capture already held stays above the new icon.
	 */
	private void drawIconOnBitmap(Bitmap bitmap, IconLabelView iconLabelView, Icon icon, float scale) {
		Drawable iconDrawable = icon.getDrawable();
		if (iconDrawable == null)
			return;

		Rect bounds = new Rect(iconLabelView.getIconBounds());
		Rect clipBounds = new Rect(iconLabelView.getIconClipBounds());

		try {
			// draw real icon
			final Bitmap overlay = Bitmap.createBitmap(bitmap);
			Canvas canvas = new Canvas(bitmap);
			canvas.clipRect(clipBounds);
			int width = iconDrawable.getIntrinsicWidth();
			int height = iconDrawable.getIntrinsicHeight();
			IconLabelView.scaleIconBounds(IconLabelView.IconScaleMode.FIXED, width, height, bounds);
			iconDrawable.setBounds(bounds);
			iconDrawable.draw(canvas);

			// overlay decorations
			canvas.drawBitmap(overlay, 0, 0, null);
		} catch (Throwable t) {
			Bitmap icBitmap = null;
			if (iconDrawable instanceof ApplicationData.AppIconDrawable) {
				icBitmap = ((ApplicationData.AppIconDrawable)iconDrawable).getBitmap();
			} else if (iconDrawable instanceof ScaledBitmapDrawable) {
				icBitmap = ((ScaledBitmapDrawable)iconDrawable).getBitmap();
			}

			if (icBitmap != null) {
				int width = icBitmap.getWidth();
				int height = icBitmap.getHeight();
				IconLabelView.scaleIconBounds(IconLabelView.IconScaleMode.FIXED, width, height, bounds);
				Canvas canvas = new Canvas(bitmap);
				canvas.clipRect(clipBounds);
				canvas.drawBitmap(icBitmap, null, bounds, null);
			}
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		// Clicks are ignored while the edit-popup lock is set; otherwise cancelPopup runs before
		// the superclass handles the click.
		if (isEditLocked())
			return;

		cancelPopup();
		super.onItemClick(view, position);
	}

	/**
	 * Set by startDragFromView and reset to null and -1 in onDropCompleted; a source folder other
	 * than folder means the drag came from elsewhere or the shown folder changed.
	 */
	private Folder dragSourceFolder;
	private int dragSourceIndex;

	@Override
	public void onDropCompleted(DropTarget target, DragObject dragObject, boolean success) {

		dragController.removeTouchInterceptor(itemTouchListener);
		// Order is saved only when the drop succeeded somewhere other than this same folder view,
		// because onDrop already saves it for a drop back into this folder.
		if (success && (dragSourceFolder != folder || target != this)) {
			saveItemOrder();
		}
		// Both icon refreshes run before the source fields are cleared, since
		// restoreDragSourceIcon reads dragSourceFolder.
		removeFromLinkOrFolder();
		restoreDragSourceIcon();
		adapter.setDragOriginIndex(-1);

		dragSourceIndex = -1;
		dragSourceFolder = null;

		// Returns the all-apps screen to Idle whether or not the drop succeeded.
		if (allAppsManager != null) {
			allAppsManager.setState(AllAppsManager.AllAppsState.Idle);
		}

		if (loggingEnabled) {
			logOrders();
		}
	}

	private void restoreDragSourceIcon() {
		// The source folder's icon is redrawn only when the drag began in a folder other than the
		// one shown now; the shown folder's icon is handled by removeFromLinkOrFolder.
		if (dragSourceIconLabel != originIconLabel) {
			Drawable icon = dragSourceIconLabel.getIconDrawable();
			FolderIconDrawable.applyToFolder(icon, dragSourceFolder);
			dragSourceIconLabel.invalidate();
		}
	}

	@Override
	public void onDrop(DragObject dragObject) {
		AbsItem item = (AbsItem)dragObject.getDragObject();
		final boolean isLinkFolder = folder.isLinkFolder();

		// converts drag item to workspace shortcut if drop to workspace folder
		AbsItem dropTarget = isLinkFolder ? folder.getTagFolder().getRoot() : folder.getRoot();
		boolean isDroppedOnWorkspace = dropTarget instanceof Workspace;
		boolean isDraggedFromAllApps = item instanceof ApplicationItem;
		if (isDroppedOnWorkspace) {
			if (isDraggedFromAllApps) {
				item = new ShortcutItem((ApplicationItem)item);
			}
		} else {
			if (dropTarget instanceof AllApps) {
				// nothing to convert for all apps folders
			}
		}

		// items from favorite apps are copied instead of moved
		AbsItem sourceDragItem = item;
		ItemContainer originContainer;
		// The root is checked before any copy. A favorites item is copied, its id set to -1 and
		// its icons migrated; with no origin container it is not removed, so the favorites entry
		// stays in place.
		if (sourceDragItem.getRoot() instanceof FavoriteApps) {
			// reset id of the copy
			item = item.newCopy();
			item.setId(-1L);
			MyIconUtils.migrateIcons(item);
			originContainer = null;
		} else {
			originContainer = item.getParent();
		}
		if (originContainer != null) {
			originContainer.removeChild(item);
		}

		// add the dropped item
		int dropPosition = adapter.getDropPosition();
		if (isLinkFolder)
			folder.getTagFolder().addChildAt(item, dropPosition);
		else
			folder.addChildAt(item, dropPosition);

		// pass the drop slot's window bounds to the drag view
		View droppedView = ((FixedGridLayout)folderGrid.getPagedView().getCurrentPageView()).getChildAt(dropPosition);
		if (droppedView != null) {
			int[] location = new int[2];
			droppedView.getLocationInWindow(location);
			Rect dropRect = new Rect(location[0], location[1], location[0] + droppedView.getWidth(), location[1] + droppedView.getHeight());
			dragObject.getDragView().setDropAreaRect(dropRect);
		}

		// save item container changes
		if (dragSourceFolder != folder) {
			LauncherApplication.getInstance().getItemDao().save(item, "containerId");
		}

		// update badge counts
		BadgeCountController badgeCountController = BadgeCountController.getInstance();
		NewBadgeController newBadgeController = NewBadgeController.getInstance();
		// A null origin type stands for a favorites copy or an item without a parent. A dropped
		// folder reports its children, not itself, to both badge controllers.
		BadgeViewModelController.ContainerType originContainerType = originContainer == null ? null : BadgeViewModelController.ContainerType.getItemContainerType((AbsItem)originContainer);
		BadgeViewModelController.ContainerType targetContainerType = BadgeViewModelController.ContainerType.getItemContainerType(item);
		// update target container
		if (item instanceof Folder) {
			badgeCountController.onItemMoved(originContainerType, originContainer, targetContainerType, ((Folder)item).children());
			newBadgeController.onItemMoved(originContainerType, originContainer, targetContainerType, ((Folder)item).children());
		} else {
			badgeCountController.onItemMoved(originContainerType, originContainer, targetContainerType, item);
			newBadgeController.onItemMoved(originContainerType, originContainer, targetContainerType, item);
		}

		saveItemOrder();

		if (loggingEnabled) {
			Log.d("DetailView", "Folder items order saved...");
			logOrders();
		}
	}

	@Override
	public void init() {
		adapter.setDropPlaceholder(-1, null);
	}

	/** If drag enters outside of edge, ignore */
	private boolean outsideDropPending;
	@Override
	public void onDragEnter(DragObject dragObject) {
		adapter.setDropPlaceholder(-1, null);
		outsideDropPending = false;

		if (dragObject.getSource() != this || dragSourceFolder != folder) {
			// re-adapt content if drag from other folder

			setNumRowsByAvailableHeight(true);
			adapter = new FolderItemAdapter(getContext(), folder);
			if (folder == dragSourceFolder) {
				adapter.setDragOriginIndex(dragSourceIndex);
			}
			folderGrid.setListAdapter(adapter);
			folderGrid.getPagedView().setCurrentPage(0);

			if (expanded) {
				setGuideVisible(true);
				int dropIndex = computeDropIndex(dragObject);
				// expanded is true inside this block, so the outline bitmap is always passed here.
				adapter.setDropPlaceholder(dropIndex, expanded ? dragObject.getDragView().getOutlineBitmap() : null);
			}

			updateLayout(true, folder.getChildCount(), false);
		}
	}

	@Override
	public void onDragLeave(DragObject dragObject) {
		removeFromLinkOrFolder();
		if(expanded) {
			setGuideVisible(false);
			outsideDropPending = true;
		}
		updateCloseTimer(dragObject);
	}

	@Override
	public void onDragOver(DragObject dragObject) {
		updateCloseTimer(dragObject);
		if (closeScheduled)
			return;

		int dropIndex = computeDropIndex(dragObject);

		adapter.setDropPlaceholder(dropIndex, expanded ? dragObject.getDragView().getOutlineBitmap() : null);

		if (loggingEnabled) {
			logOrders();
		}
	}

	/**
	 * Convert DragObject to drop index
	 */
	private int computeDropIndex(DragObject dragObject) {
		// Returns -1 when an outside drop is pending and the drag's far-edge y lies outside the
		// drop band. Otherwise the drag view's center, converted into the current page's
		// coordinates, picks a slot; a miss falls back to the page's last slot, clamped to the
		// number of children.
		int dropIndex = -1;
		if (!outsideDropPending || isPointInside(dragObject.getCellX() + dragObject.getSpanX(), dragObject.getCellY() + dragObject.getSpanY())) {
			final int rows = folderGrid.getNumRows();
			final int pageSize = rows * folderGrid.getNumColumns();

			// compute dest page index
			int currentPageIndex = folderGrid.getPagedView().getCurrentPage();
			FixedGridLayout currentPageView = (FixedGridLayout)folderGrid.getPagedView().getCurrentPageView();

			// prepare for coordinate translation from dragObject into current list view
			int[] l = locationBuffer;
			l[0] = dragObject.getCellX() + dragObject.getDragView().getWidth() / 2;
			l[1] = dragObject.getCellY() + dragObject.getDragView().getHeight() / 2;
			ViewGeometryUtils.getOffsetInRoot(this, currentPageView, l);

			// Page 1 of a 3x4 grid starts at 12, so position 5 on it gives 17.
			int viewIndex = currentPageIndex * pageSize;
			int positionIndex = currentPageView.pointToPosition(l[0], l[1]);
			if (positionIndex != -1) {
				dropIndex = viewIndex + positionIndex;
			} else {
				// A miss on page 1 of that grid gives 23; with 10 children it is clamped to 10, or
				// to 9 while this folder's own item is being dragged.
				dropIndex = viewIndex + (pageSize - 1);
				int maxIndex = folder.getChildCount();
				if (adapter.getDragOriginIndex() != -1) {
					// the dragged item's own slot is not counted
					maxIndex--;
				}
				if (dropIndex > maxIndex)
					dropIndex = maxIndex;
			}
		}
		return dropIndex;
	}

	private void updateCloseTimer(DragObject dragObject) {
		// hideDelay uses -1 to mean not yet loaded and is read from resources once.
		if (hideDelay == -1) {
			hideDelay = getResources().getInteger(ResourceIds.Integer.folder_detail_close_timeout_ms_outside_touch);
		}

		// start timer if touch out of valid drop position
		DragView dragView = dragObject.getDragView();
		// The tested point is the drag view's position plus half its outline bitmap, not the
		// finger position, and isPointInside only looks at its y.
		int touchX = (int)dragView.getX() + dragView.getOutlineBitmap().getWidth()/2;
		int touchY = (int)dragView.getY() + dragView.getOutlineBitmap().getHeight()/2;
		// Inside the band any scheduled hide is cancelled and outsideDropPending is set, so the
		// next move outside takes the close path.
		if (isPointInside(touchX, touchY)) {
			cancelScheduledHide();
			outsideDropPending = true;
		} else {
			// A link folder is not hidden here: it clears the drag markers and posts the toast
			// runnable once, guarded by closeScheduled. A normal folder schedules the superclass
			// hide.
			if (outsideDropPending) {
				if(((Folder)getOriginView().getTag()).isLinkFolder()) {
					if(!closeScheduled) {
						adapter.setDragPositions(-1, -1);
						removeCallbacks(showUsedToastRunnable);
						post(showUsedToastRunnable);
						closeScheduled = true;
					}
				} else {
					scheduleHide();
				}
			}
		}
	}

	/**
	 * Tests if the y of touched point (x,y) is within the drop area.
	 */
	private boolean isPointInside(int x, int y) {
		// Expanded uses the guide's on-screen bounds; compact uses the content view's top plus the
		// layer's top padding. Top is inclusive and bottom exclusive, so for a band from 200 to
		// 800, y = 800 is outside.
		int dropTop;
		int dropBottom;
		if (expanded) {
			guideView.getGlobalVisibleRect(visibleRect);
			dropTop = visibleRect.top;
			dropBottom = visibleRect.bottom;
		} else {
			dropTop = contentView.getTop() + popupLayer.getContentPadding().top;
			dropBottom = contentView.getBottom();
		}

		if (dropTop <= y && y < dropBottom)
			return true;
		return false;
	}

	@Override
	public boolean canAcceptDrop(DragObject dragObject) {
		return isShown();
	}

	@Override
	public boolean acceptDrop(DragObject dragObject) {
		// A link folder refuses every item from another folder or source, showing a toast, closing
		// the popup and clearing the adapter markers; only a reorder within the same link folder
		// passes.
		boolean isLinkFolder = folder.isLinkFolder();
		if (isLinkFolder && dragObject.getDragObject() instanceof AbsItem) {
			if ((dragObject.getSource() != this || (dragSourceFolder != folder))) {
				LauncherUtils.showShortToast(getContext(), ResourceIds.StringIds.link_folder_used_description);
				dismissPopup();
				if (adapter != null) {
					adapter.setDragOriginIndex(-1);
					adapter.setDropPlaceholder(-1, null);
				}
				return false;
			}
		}

		boolean draggingFolderFull = false;

		// The fullness check applies only to items from outside, since a reorder adds no child.
		if (dragObject.getSource() != this || (dragSourceFolder != folder)) {
			draggingFolderFull = FolderUtils.isFolderFull(folder, true);
		}

		// A payload that is not an AbsItem is always refused.
		return dragObject.getDragObject() instanceof AbsItem ? (Folder.canHaveChild((AbsItem)dragObject.getDragObject()) && !draggingFolderFull) : false;
	}

	@Override
	public View getDropTargetView() {
		return this;
	}

	/**
	 * A link folder is refreshed through the folder manager by its tag id; a normal folder redraws
	 * its icon only if applyToFolder reports a change.
	 */
	private void removeFromLinkOrFolder() {
		if (folder.isLinkFolder()) {
			LauncherApplication.getInstance().getFolderManager().refreshByTagId(folder.getTagFolderId());
		} else {
			Drawable folderIcon = originIconLabel.getIconDrawable();
			boolean folderChanged = FolderIconDrawable.applyToFolder(folderIcon, folder);
			if (folderChanged)
				originIconLabel.invalidate();
		}
	}

	@Override
	public void onScrolled(PagedView pagedView, int initialLeftIndex, int finalRightIndex) {
	}

	@Override
	public void onPagesChanged(PagedView pagedView, int pageCount) {
	}

	@Override
	public void onScrollStarted(PagedView pagedView) {
	}

	@Override
	public void onScrollEnded(PagedView pagedView) {

		final ViewGroup currentPageView = (ViewGroup)pagedView.getCurrentPageView();
		if (currentPageView != null) {
			currentPageView.addOnLayoutChangeListener(touchTracker);
			touchTracker.setRoot(currentPageView);
		}
	}

	/**
	 * Both dumps read every child and every tagged icon view as a ShortcutItem.
	 */
	private void logOrders() {
		logItemsOrder();
		logViewOrders();
	}

	private void logItemsOrder() {
		int count = folder.getChildCount();
		String log = "ItemsOrder | ";
		for (int i = 0; i < count; ++i) {
			ShortcutItem item = (ShortcutItem)folder.getChildAt(i);
			String text = "[" + item.getTitle() + ":" + item.getOrder() + "]";
			log += text + " ";
		}
		Log.d("DetailView", log);
	}

	private void logViewOrders() {
		PagedView pagedView = folderGrid.getPagedView();
		String log = "ViewOrders | ";
		int index = 0;
		int count = pagedView.getChildCount();
		for (int i = 0; i < count; ++i) {
			ViewGroup pageView = (ViewGroup)pagedView.getChildAt(i);
			int pageViewCount = pageView.getChildCount();
			for (int j = 0; j < pageViewCount; ++j) {
				View iconView = pageView.getChildAt(j);
				ShortcutItem item = (ShortcutItem)iconView.getTag();
				if (item != null) {
					String text = "[(" + index + ")" + item.getTitle() + ":" + item.getOrder() + "]";
					log += text;
					++index;
				} else {
					log += "DropView";
				}
			}
		}
		Log.d("DetailView", log);
	}

	/**
	 * Drag-edge scrolling pages only when this view is the current drop target; scrollRight
	 * follows the same rule.
	 */
	public void scrollLeft(DropTarget dropTarget) {
		if(dropTarget == this) {
			folderGrid.getPagedView().scrollToPrevious();
		}
	}

	public void scrollRight(DropTarget dropTarget) {
		if(dropTarget == this) {
			folderGrid.getPagedView().scrollToNext();
		}
	}

	@Override
	public void onDragEnter(DragObject dragObject, DropTarget dropTarget) {
	}

	@Override
	public void onDragExit(DragObject dragObject) {
	}

	@Override
	public void onDragNearEdge(DragObject dragObject, DropTarget dropTarget) {
	}

	@Override
	public void onDropTargetEnter(DropTarget dropTarget) {
	}

	@Override
	public void onDropTargetExit(DropTarget dropTarget) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureHelper.handleTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Runs later via post: cancels the drag, replaces any earlier toast so only one shows, and
	 * clears closeScheduled so the close path can run again.
	 */
	private Runnable showUsedToastRunnable = new Runnable() {
		@Override
		public void run() {
			dragController.cancelDrag();
			if(toast != null) {
				toast.cancel();
			}
			toast = LauncherUtils.showShortToast(getContext(), ResourceIds.StringIds.link_folder_used_description);
			closeScheduled = false;
		}
	};

	/**
	 * Reapplies the decor style's layout mode unforced, then rebinds the adapter and relays out
	 * for the current child count; each step is skipped while its object is still null.
	 */
	public void refreshAfterPopup() {
		applyExpandedLayout(FolderDecorStyle.getCurrentFolderDecorStyle().isFullScreen(), false);

		if (adapter != null)
			adapter.notifyDataSetChanged();

		if (folder != null)
			updateLayout(false, folder.getChildCount(), false);
	}

	/**
	 * Requires a bound folder, since it reads its child count; it then sizes rows, page indicator
	 * and content height in that order.
	 */
	public void setFolderDetailListener(FolderDetailListener listener) {
		detailListener = listener;

		setChildCount(folder.getChildCount());
		setNumRowsByAvailableHeight(false);

		updatePageIndicatorVisibility();
		updateContentHeight();
	}

	@Override
	protected void updateContentHeight() {
		if (expanded) {
			resumeGridLayout();
		} else {
			super.updateContentHeight();
		}
	}

	public void setExcludeArea(int itemRowSize, int excludeAreaSize) {
		setItemRowSizeAndExcludeAreaSize(itemRowSize, excludeAreaSize);
	}

	@Override
	public void onBadgesChanged(List<BadgeItem> badges) {
		if (folderGrid != null) {
			for (BadgeItem badge : badges) {
				View iconView = folderGrid.findViewWithTag(badge);
				if (iconView != null) {
					iconView.invalidate();
				}
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		FolderDecorStyle decorStyle = FolderDecorStyle.getCurrentFolderDecorStyle();
		if(decorStyle != null) {
			nameView.setTextColor(decorStyle.getTextColor());

			if(decorStyle.isTextShadow()) {
				final float radius = 2f;
				final float dx = 1f;
				final float dy = 1f;
				int color = getResources().getColor(ResourceIds.Color2.text_simple_shadow_color);
				nameView.setShadowLayer(radius, dx, dy, color);
			} else {
				nameView.setShadowLayer(0f, 0, 0, 0);
			}

			editButton.getDrawable().setColorFilter(decorStyle.getTextColor(), PorterDuff.Mode.MULTIPLY);

			if(expanded) {
				topAreaView.setBackgroundColor(decorStyle.getBgColor());
				gridViewContainer.setBackgroundColor(decorStyle.getBgColor());
			} else {
				// The compact header uses the background color at 80% brightness, and the frame
				// color tints both strokes.
				int topColor = scaleColorValue(decorStyle.getBgColor(), 0.8f);
				if(topAreaView.getBackground() instanceof BackgroundStrokeDrawable) {
					((BackgroundStrokeDrawable)topAreaView.getBackground()).setColorFilters(topColor, decorStyle.getFrameColor());
				}
				if(gridViewContainer.getBackground() instanceof BackgroundStrokeDrawable) {
					((BackgroundStrokeDrawable)gridViewContainer.getBackground()).setColorFilters(decorStyle.getBgColor(), decorStyle.getFrameColor());
				}
			}
		}
		super.dispatchDraw(canvas);
	}

	/** scales the HSV value of the color, keeping its alpha */
	private int scaleColorValue(int bgColor, float factor) {
		// Example: 0x80FF0000 has value 1; factor 0.8 gives value 0.8, RGB 0xCC0000, and the
		// original alpha 0x80 is put back, giving 0x80CC0000.
		float[] hsv = new float[3];
		Color.colorToHSV(bgColor, hsv);
		hsv[2] *= factor;
		return (bgColor >> 24 & 0xff) << 24 | (Color.HSVToColor(hsv) & 0xffffff);
	}

	private void updatePageIndicatorVisibility() {
		// Compact layout shows the indicator only when children exceed one page, so a 4x3 grid
		// shows it for 13 children and hides it for 12. Expanded always shows it.
		int numSlotWithoutMoreButton = folderGrid.getNumColumns() * folderGrid.getNumRows();

		if(!expanded) {
			if (folder.getChildCount() > numSlotWithoutMoreButton)
				folderGrid.getPageIndicatorView().setVisibility(View.VISIBLE);
			else
				folderGrid.getPageIndicatorView().setVisibility(View.GONE);
		} else {
			folderGrid.getPageIndicatorView().setVisibility(View.VISIBLE);
		}
	}

	/** utility functions to compute offset in DetailView coordinate */
	public static void computeOffsetInDetailView(View view, int[] offset) {

		// Writes only when the root view is a FolderDetailView and offset has length 2; otherwise,
		// or on an exception, offset is left as it was. Both entries are written together after
		// the computation, never just one.
		if ( !(view.getRootView() instanceof FolderDetailView) || offset == null || offset.length != 2)
			return;

		try {
			int[] l = new int[2];
			ViewGeometryUtils.getOffsetInView(view, view.getRootView(), l);
			offset[0] = l[0];
			offset[1] = l[1];
		} catch (Exception e) {}
	}

	/**
	 * Paints a background drawable and then a stroke drawable over it at this drawable's bounds;
	 * alpha goes to both layers.
	 */
	private class BackgroundStrokeDrawable extends Drawable {
		private Context context;
		private Rect bounds;
		private Drawable backgroundDrawable;
		private Drawable strokeDrawable;

		public BackgroundStrokeDrawable(Context context, Drawable bgDrawable, Drawable strokeDrawable) {
			this.context = context;
			this.backgroundDrawable = bgDrawable;
			this.strokeDrawable = strokeDrawable;
		}

		@Override
		public void draw(Canvas canvas) {
			backgroundDrawable.setBounds(bounds);
			backgroundDrawable.draw(canvas);
			strokeDrawable.setBounds(bounds);
			strokeDrawable.draw(canvas);
		}

		@Override
		public void setAlpha(int alpha) {
			backgroundDrawable.setAlpha(alpha);
			strokeDrawable.setAlpha(alpha);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			// Keeps the Rect passed in; draw applies it to both layers, so bounds must be set
			// before the first draw.
			super.onBoundsChange(bounds);
			this.bounds = bounds;
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			invalidateSelf();
		}

		@Override
		public void setColorFilter(int color, PorterDuff.Mode mode) {
			super.setColorFilter(color, mode);
			// The stroke keeps RGB white and ORs 0x33 into the color's alpha; for 0x80123456 the
			// alpha becomes 0x80 | 0x33 = 0xB3, giving 0xB3FFFFFF.
			int stroke = (0x33ffffff) | ((~0xffffff) & color);
			strokeDrawable.setColorFilter(stroke, mode);
			backgroundDrawable.setColorFilter(color, mode);
		}

		/**
		 * Tints each layer with its own color using MULTIPLY, unlike setColorFilter, which derives
		 * the stroke from one color.
		 */
		public void setColorFilters(int bgColor, int strokeColor) {
			strokeDrawable.setColorFilter(strokeColor, PorterDuff.Mode.MULTIPLY);
			backgroundDrawable.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
			invalidateSelf();
		}

		@Override
		public int getOpacity() {
			return backgroundDrawable.getOpacity();
		}
	}

	/** animates icons of the current page only, once scrolling ends */
	private PagedView.PageScrollListener pagedViewListener = new PagedView.PageScrollListener() {

		@Override
		public void onScrolled(PagedView pagedView, int initialLeftIndex, int finalRightIndex) {
		}

		@Override
		public void onScrollStarted(PagedView pagedView) {
		}

		@Override
		public void onScrollEnded(PagedView pagedView) {
			// After each scroll every page is visited: the current one starts its icon animation
			// and the others stop theirs.
			int count = pagedView.getChildCount();
			for (int i = 0; i < count; ++i) {
				View pageView = pagedView.getChildAt(i);
				if (i == pagedView.getCurrentPage()) {
					startIconBlink(pageView);
				} else {
					stopIconBlink(pageView);
				}
			}
		}

		@Override
		public void onPagesChanged(PagedView pagedView, int pageCount) {
		}
	};
	/**
	 * Reads folderGrid, so the grid must already exist when this is called.
	 */
	public void registerPagedViewListener() {
		folderGrid.getPagedView().addScrollListener(pagedViewListener);
	}

	/**
	 * Starts a 5000ms icon animation on every IconLabelView the traversal visits; stopIconBlink
	 * stops the same set.
	 */
	public void startIconBlink(View pageView) {
		ViewGeometryUtils.traverseViews(pageView, new ViewGeometryUtils.ViewVisitor() {
			@Override
			public void onTraverseView(View child) {
				if (child instanceof IconLabelView) {
					((IconLabelView) child).startIconAnimation(5000L);
				}
			}
		});
	}

	public void stopIconBlink(View pageView) {
		ViewGeometryUtils.traverseViews(pageView, new ViewGeometryUtils.ViewVisitor() {
			@Override
			public void onTraverseView(View child) {
				if (child instanceof IconLabelView) {
					((IconLabelView) child).stopIconAnimation();
				}
			}
		});
	}

}
