/*
 * Shows a detail panel for a launcher item as a popup inside a PopupLayerView, with a title, an
 * edit button and a FixedGridAdapterView of entries whose clicks go to listeners set from outside.
 * showPopup stores the origin view, creates the popup, positions the content area through
 * updateLayout and computeContentRect, then builds enter and exit animators in animatePopup that
 * grow the panel out of the origin's icon and shrink it back. originBounds is shared:
 * computeContentRect fills it and animatePopup then converts it, so layout must run before the
 * animators are built. popupLayer has to be set before showPopup, and the row count set on the
 * grid decides the content height.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.LayoutChildAnimator;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.drag.DragController;

/**
 * Receives the grid's item click and long-click callbacks itself, since findViews registers it,
 * and passes them on to the View listeners set below.
 */
public abstract class ItemDetailView extends FrameLayout implements FixedGridAdapterView.ItemClickListener, FixedGridAdapterView.ItemLongClickListener {
	
	protected LayoutChildAnimator touchTracker = new LayoutChildAnimator();
	protected ViewGroup contentView;
	protected View topAreaView;
	protected View gridViewContainer;
	protected TextView nameView;
	protected ImageButton editButton;
	protected PopupLayerView popupLayer;
	protected View.OnClickListener itemClickListener;
	protected View.OnLongClickListener itemLongClickListener;
	protected DragController dragController;
	/**
	 * Passed to postDelayed by scheduleHide as the wait before hideRunnable dismisses the popup.
	 */
	protected int hideDelay = -1; // ms
	/**
	 * Non-null from showPopup until the popup reports onHidden, so it stays set while an exit
	 * animation is still running.
	 */
	private PopupLayerView.Popup currentPopup;
	/**
	 * The view the popup opens from; computeContentRect measures it, so it must be set before any
	 * layout pass.
	 */
	private View originView;
	/**
	 * Guards hideRunnable against being posted twice; cleared when it runs or is cancelled.
	 */
	private boolean hideScheduled;
	private PopupLayerView.OnPopupListener onPopupListener;
	private FixedGridAdapterView gridView;
	/**
	 * Number of grid entries; showPopup and updateContentHeight lay out with this value, and
	 * setChildCount changes it without a relayout.
	 */
	private int childCount;
	
	/**
	 * These three are set together by setItemRowSizeAndExcludeAreaSize; totalExcludeSize is always
	 * the sum of the other two and is taken off the height available for rows.
	 */
	private int itemRowSize;
	private int excludeAreaSize;
	private int totalExcludeSize;

    protected int[] locationBuffer = new int[2];
    /**
     * Scratch rect reused by every layout: computeContentRect fills it with the origin's padded
     * visible rect, and animatePopup then rewrites it in place into the visible icon area relative
     * to the popup layer.
     */
    private final Rect originBounds = new Rect();
	
	/**
	 * Clears the flag after dismissing so a later scheduleHide can post again.
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			dismissPopup();
			hideScheduled = false;
		}
	};

    /**
     * Content height is smallContentHeight for one row plus lineContentHeight for each extra row;
     * with 100 and 80, a three-row grid gives 100 + 2 * 80 = 260 px.
     */
    protected int smallContentHeight;
    protected int lineContentHeight;
    private int gridViewResourceId;

    public ItemDetailView(Context context) {
		this(context, null);
	}
	
	public ItemDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ItemDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        // Missing attributes fall back to 100 px, 0 px and 0, where a resource id of 0 leaves the
        // grid's own resource in place.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.ItemDetailView, defStyle, 0);
        smallContentHeight = a.getDimensionPixelSize(ResourceIds.Styleable.ItemDetailView_smallContentHeight, 100);
        lineContentHeight = a.getDimensionPixelSize(ResourceIds.Styleable.ItemDetailView_lineContentHeight, 0);
        gridViewResourceId = a.getResourceId(ResourceIds.Styleable.ItemDetailView_gridViewResource, 0);

        a.recycle();
        // Views are inflated only after the attributes are read, because findViews passes
        // gridViewResourceId on to the grid.
        initViews();
    }
	
	public void setPopupLayer(PopupLayerView popupLayer) {
		this.popupLayer = popupLayer;
	}
	
	public void setOnItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}
	
	public void setOnItemLongClickListener(View.OnLongClickListener listener) {
		this.itemLongClickListener = listener;
	}
	
	public void setDragController(DragController dragController) {
		this.dragController = dragController;
	}
	
	public void setContentBackground(int resid) {
		contentView.setBackgroundResource(resid);
	}

	public void setTopAreaBackground(int resid) {
		topAreaView.setBackgroundResource(resid);							
	}

	public void setBottomAreaBackground(int resid) {
		gridViewContainer.setBackgroundResource(resid);
	}
		
	/**
	 * Does nothing when no popup exists; currentPopup is cleared later by onHidden, not here.
	 */
	public void dismissPopup() {
		if (isPopupShowing())
			currentPopup.hide();
	}

	/**
	 * Passes null to both exit setters before hiding, over the exit animator that animatePopup
	 * installed.
	 */
	public void cancelPopup() {
		if (currentPopup != null) {
			currentPopup.setExitAnimation((Animation)null);
			currentPopup.setExitAnimator((Animator)null);
		}
		dismissPopup();
	}

	/**
	 * Hidden means INVISIBLE rather than GONE, so the button keeps its space in the layout.
	 */
	protected void setVisibilityEditView(boolean visibility) {
		if (visibility)
			editButton.setVisibility(View.VISIBLE);
		else
			editButton.setVisibility(View.INVISIBLE);
	}
	
	protected void setEditButtonImgChanged(int resid){
		editButton.setImageResource(resid);
	}
	
	/**
	 * True from showPopup until onHidden, including while the exit animation runs.
	 */
	public boolean isPopupShowing() {
		return currentPopup != null;
	}

    private boolean popupAnimate;

    /**
     * Builds matching enter and exit animators that move and scale this view between the origin's
     * visible icon and its full content size, fading alpha between 0 and 1 over 250 ms with
     * deceleration. The content size is the popup layer's size minus this view's padding and the
     * layer's content padding. Relies on computeContentRect having already filled originBounds.
     */
    protected void animatePopup(PopupLayerView.Popup popup, boolean animate) {
        final Rect contentPadding = popupLayer.getContentPadding();

        final int popupWidth = popupLayer.getWidth();
        final int popupHeight = popupLayer.getHeight();
        // Per-side insets: this view's padding plus the layer's content padding.
        final int content_front = getPaddingLeft() + contentPadding.left;
        final int content_top = getPaddingTop() + contentPadding.top;
        final int content_back = getPaddingRight() + contentPadding.right;
        final int content_bottom = getPaddingBottom() + contentPadding.bottom;

        final int presetViewWidth = popupWidth - content_front - content_back;
        final int presetViewHeight = popupHeight - content_bottom - content_top;

        // endRect is the layer's padded visible rect; its top-left is the end position and the
        // reference point for originBounds.
        final Rect endRect = new Rect();
        getRectInPopup(popupLayer, endRect);

        // Moves originBounds into the same frame as endRect so the two can be compared directly.
        originBounds.offset(-endRect.left, -endRect.top);

        final Rect originIconBounds, originClipBounds;
        // IconLabelView supplies its own icon rects; any other view uses its area inside padding
        // for both, so their intersection is that area.
        if (originView instanceof IconLabelView){
            IconLabelView originalIconLabelView = (IconLabelView) originView;
            originIconBounds = originalIconLabelView.getIconClipBounds();
            originClipBounds = originalIconLabelView.getIconBounds();
        } else {
            originIconBounds = new Rect(originView.getPaddingLeft(), originView.getPaddingTop(),
                    originView.getWidth() - originView.getPaddingRight(),
                    originView.getHeight() - originView.getPaddingBottom());
            originClipBounds = originIconBounds;
        }


        Rect visibleBounds = new Rect(originIconBounds);
        // Rect.setIntersect leaves visibleBounds unchanged when the rects do not overlap, so the
        // copy of originIconBounds is kept in that case.
        visibleBounds.setIntersect(originIconBounds, originClipBounds);

        // The icon rect is relative to the origin view, so its top-left is added to the origin's
        // position and its size kept.
        originBounds.left += visibleBounds.left;
        originBounds.top += visibleBounds.top;
        originBounds.right = originBounds.left + visibleBounds.width();
        originBounds.bottom = originBounds.top + visibleBounds.height();

        // Start scale makes the content as large as the icon: an icon 96 px wide against content
        // 480 px wide gives 0.2.
        float sourceScaleX = originBounds.width() / (float) presetViewWidth;
        float sourceScaleY = originBounds.height() / (float) presetViewHeight;
        int sourceCenterX = originBounds.left + originBounds.width() / 2;
        int sourceCenterY = originBounds.top + originBounds.height() / 2;
        int targetCenterX = presetViewWidth / 2;
        int targetCenterY = presetViewHeight / 2;
        // Start offset places the content centre on the icon centre: an icon centre x of 300 with
        // a content centre of 240 gives sourceX 60.
        float sourceX = sourceCenterX - targetCenterX;
        float sourceY = sourceCenterY - targetCenterY;

        // Scaling about the content centre keeps that centre on the icon while the size changes.
        setPivotX(targetCenterX);
        setPivotY(targetCenterY);

        // Animators are built with no target and handed to the popup through setEnterAnimator and
        // setExitAnimator.
        ObjectAnimator entranceToX = ObjectAnimator.ofFloat(null, View.X, sourceX, endRect.left);
        ObjectAnimator entranceToY = ObjectAnimator.ofFloat(null, View.Y, sourceY, endRect.top);
        ObjectAnimator entranceToScaleX = ObjectAnimator.ofFloat(null, View.SCALE_X, sourceScaleX, 1);
        ObjectAnimator entranceToScaleY = ObjectAnimator.ofFloat(null, View.SCALE_Y, sourceScaleY, 1);
        ObjectAnimator entranceToAlpha = ObjectAnimator.ofFloat(null, View.ALPHA, 0, 1);

        AnimatorSet entranceAnimatorSet = new AnimatorSet();
        entranceAnimatorSet.setInterpolator(new DecelerateInterpolator());
        entranceAnimatorSet.setDuration(250);
        entranceAnimatorSet.playTogether(entranceToScaleX, entranceToScaleY, entranceToX, entranceToY, entranceToAlpha);
        popup.setEnterAnimator(entranceAnimatorSet);

        // Exit runs the same values in reverse, shrinking back into the icon and fading out.
        ObjectAnimator exitToX = ObjectAnimator.ofFloat(null, View.X, endRect.left, sourceX);
        ObjectAnimator exitToY = ObjectAnimator.ofFloat(null, View.Y, endRect.top, sourceY);
        ObjectAnimator exitToScaleX = ObjectAnimator.ofFloat(null, View.SCALE_X, 1, sourceScaleX);
        ObjectAnimator exitToScaleY = ObjectAnimator.ofFloat(null, View.SCALE_Y, 1, sourceScaleY);
        ObjectAnimator exitToAlpha = ObjectAnimator.ofFloat(null, View.ALPHA, 1, 0);

        AnimatorSet exitAnimatorSet = new AnimatorSet();
        exitAnimatorSet.setInterpolator(new DecelerateInterpolator());
        exitAnimatorSet.setDuration(250);
        exitAnimatorSet.playTogether(exitToScaleX, exitToScaleY, exitToX, exitToY, exitToAlpha);
        popup.setExitAnimator(exitAnimatorSet);
    }

    /**
     * index is not passed on; nothing happens without a listener.
     */
    @Override
	public void onItemClick(View view, int index) {
		if (itemClickListener != null)
			itemClickListener.onClick(view);
	}

	/**
	 * Same forwarding for long clicks; the listener's return value is ignored.
	 */
	@Override
	public void onItemLongClick(View view, int index) {
		if (itemLongClickListener != null)
			itemLongClickListener.onLongClick(view);
	}

	/**
	 * Posts hideRunnable at most once until it runs or cancelScheduledHide removes it.
	 */
	protected void scheduleHide() {
		if (!hideScheduled) {
			postDelayed(hideRunnable, hideDelay);
			hideScheduled = true;
		}
	}
	
	/**
	 * Removes only a pending hide; does nothing if none was scheduled.
	 */
	protected void cancelScheduledHide() {
		if (hideScheduled) {
			removeCallbacks(hideRunnable);
			hideScheduled = false;
		}
	}
	
	public void setOnPopupListener(PopupLayerView.OnPopupListener listener) {
		this.onPopupListener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A down touch that reaches this view dismisses the popup; returning true keeps the rest
		// of that gesture coming here, where each later event returns false.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dismissPopup();
			return true;
		}
		return false;
	}

	/**
	 * mini popupView's top is over on the origin view.
	 *
	 */
	public void showPopup(View originView, boolean animate) {
		// Stored first because updateLayout measures it through computeContentRect.
		this.originView = originView;
		currentPopup = popupLayer.createPopup(this);
		// Forwards popup events to onPopupListener, read at call time so a listener set later
		// still receives them.
		currentPopup.addListener(new PopupLayerView.PopupCallback() {
			@Override
			public void onShown() {
				if (onPopupListener != null)
					onPopupListener.onShown();
			}

			@Override
			public void onHide() {
				if (onPopupListener != null)
					onPopupListener.onHide();
			}

			@Override
			public void onHidden() {
				// Clearing here turns isPopupShowing false once the popup is fully hidden; the
				// next showPopup creates a new popup.
				currentPopup = null;
				if (onPopupListener != null)
					onPopupListener.onHidden();
			}
		});
		// Stored so updateContentHeight later places the content the same way.
		popupAnimate = animate;
		// Layout must run before animatePopup, since it fills originBounds, from which the
		// animators are built.
		updateLayout(false, childCount, animate);
        animatePopup(currentPopup, animate);
		// applyDimColor uses currentPopup, so it runs after createPopup and before show.
		applyDimColor();
		currentPopup.show();
	}

	protected void applyDimColor() {
		int bgColor = getResources().getColor(ResourceIds.Color2.bg_simple_dim_window_background);
		currentPopup.setDimColor(bgColor);
	}

    protected void initViews() {
    	findViews();
    }
    
    private void findViews() {
    	LayoutInflater inflater = LayoutInflater.from(getContext());
    	// Inflates item_detail straight into this view.
    	inflater.inflate(ResourceIds.Layout2.item_detail, this, true);

    	contentView = (ViewGroup)findViewById(ResourceIds.Id.content);
        topAreaView = findViewById(ResourceIds.Id.top_area);
    	// gridViewContainer and gridView are looked up by the same id, so both name the same view
    	// and setBottomAreaBackground sets the grid's own background.
    	gridViewContainer = findViewById(ResourceIds.Id.gridview);
        gridView = (FixedGridAdapterView)findViewById(ResourceIds.Id.gridview);
        // 0 means the attribute was absent, leaving the grid's resource as inflated.
        if (gridViewResourceId != 0)
            gridView.setGridViewResourceId(gridViewResourceId);
        
        gridView.setOnListItemClickListener(this);
        gridView.setOnListItemLongClickListener(this);
        nameView = (TextView)findViewById(ResourceIds.Id.name);
        editButton = (ImageButton)findViewById(ResourceIds.Id.edit); 
    }
    
	protected void setTitle(String title) {
		nameView.setText(title);
	}
	
	public void setEditButtonVisibility(boolean visibility){
		if (visibility){
			editButton.setVisibility(View.VISIBLE);
    	} else {
    		editButton.setVisibility(View.INVISIBLE);
    	}
	}
	
	protected void setOriginView(View originView) {
		this.originView = originView;
	}
    
	protected View getOriginView() {
		return originView;
	}
	
	public FixedGridAdapterView getGridView() {
		return gridView;
	}
	
	protected Rect layoutBounds = new Rect();
	
	protected void setNameViewClickListener(View.OnClickListener clickListener) {
		nameView.setOnClickListener(clickListener);
	}
	
	/**
	 * Sets the grid's row count to the rows the entries need, capped by how many fit. The first
	 * row takes smallContentHeight and each further row lineContentHeight, so the cap is
	 * availableHeight / lineContentHeight + 1. Example: 10 entries in 4 columns need 3 rows; with
	 * 150 px available and rows of 100 px the cap is 2, so 2 rows are set.
	 */
	protected void setNumRowsByAvailableHeight(boolean includeNewChild) {
        final Rect visibleRectExcludingDeleteZone = getVisibleRectWithoutDeleteZone();
		// Height left for rows after the trimmed visible area loses the item row, the exclude
		// area, the vertical padding and the first row's height.
		int availableHeight = visibleRectExcludingDeleteZone.height() - totalExcludeSize - getPaddingTop() - getPaddingBottom() - smallContentHeight;
		// includeNewChild reserves a slot for an entry about to be added.
		int num = includeNewChild ? childCount + 1 : childCount;
		int numCols = gridView.getNumColumns();
        // Ceiling division: 10 entries over 4 columns give 2, plus 1 for the remainder, so 3 rows.
        int numRows = num / numCols;
        if (num % numCols != 0)
            ++numRows;
        // lineContentHeight is a divisor here, so the cap applies only when it is positive. A
        // negative availableHeight gives a cap of 0 or less, which the next line raises to 1.
        if (lineContentHeight > 0)
            numRows = Math.min(numRows, (availableHeight / lineContentHeight) + 1);
        numRows = Math.max(1, numRows);
        gridView.setNumRows(numRows);

	}

    /**
     * Returns the popup layer's global visible rect, trimmed at top and bottom; computeContentRect
     * and setNumRowsByAvailableHeight size and place the content within it.
     */
    protected Rect getVisibleRectWithoutDeleteZone() {
        final Rect popupVisibleRect = new Rect();
        popupLayer.getGlobalVisibleRect(popupVisibleRect);
        int deleteZoneHeight = getResources().getDimensionPixelSize(ResourceIds.DimenIds.delete_zone_height);
        // the larger of the delete zone height and the top content padding is cut off.
        popupVisibleRect.top = popupVisibleRect.top + Math.max(deleteZoneHeight, popupLayer.getContentPadding().top);
        // Only the top and bottom are trimmed; left and right stay as the layer reports them.
        popupVisibleRect.bottom = popupVisibleRect.bottom - popupLayer.getContentPadding().bottom;
        return popupVisibleRect;
    }

    /**
     * Fills rect with the view's global visible rect, shrunk vertically by the layer's content
     * padding; the horizontal edges are unchanged.
     */
    protected void getRectInPopup(View view, Rect rect) {
        view.getGlobalVisibleRect(rect);
        // popupVisibility doesn't include popontainer's contentPadding. so it should be decreased,
        rect.top = rect.top + popupLayer.getContentPadding().top;
        rect.bottom = rect.bottom - popupLayer.getContentPadding().bottom;
    }
	
	/**
	 * Positions the content area vertically through its FrameLayout top margin and height, then
	 * shows the grid's page indicator only when the entries overflow one page. The childCount
	 * parameter here hides the field of the same name.
	 */
	public void updateLayout(boolean preIncrement, int childCount, boolean animate) {
        computeContentRect(preIncrement, childCount, animate, layoutBounds);
        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        contentLayoutParams.topMargin = layoutBounds.top;
        contentLayoutParams.height = layoutBounds.height();

        FixedGridAdapterView gridView = getGridView();
        // One page holds columns times rows: 4 columns by 2 rows hold 8, so 9 entries show the
        // indicator and 8 hide it with GONE.
        int billingPositionThreshold = gridView.getNumColumns() * gridView.getNumRows();
        if (childCount > billingPositionThreshold) {
            gridView.getPageIndicatorView().setVisibility(View.VISIBLE);
        } else {
            gridView.getPageIndicatorView().setVisibility(View.GONE);
        }
        // The changed params take effect only after this layout request.
        requestLayout();
	}

    /**
     * Writes only the top and bottom of rect, leaving left and right 0. The height comes from the
     * grid's current row count, so rows must be set first. As a side effect it refills
     * originBounds from the origin view, which animatePopup later relies on.
     */
    private void computeContentRect(boolean preIncrement, int currentChildCount, boolean animate, Rect rect) {
        final Rect popupVisibleRect = getVisibleRectWithoutDeleteZone();
        final Rect contentPadding = popupLayer.getContentPadding();
        int cy = contentPadding.top;
        int marginBottom = contentPadding.bottom;

        int num = preIncrement ? currentChildCount + 1 : currentChildCount;

        int contentHeight = smallContentHeight + ((gridView.getNumRows() - 1) * lineContentHeight);
        getRectInPopup(getOriginView(), originBounds);
        if (animate) {
            // centered vertically in the visible area
            int y = (popupVisibleRect.height() - contentHeight) / 2;
            // If the centred position falls above the visible top, the content is pinned to it,
            // less the top content padding.
            if (y < popupVisibleRect.top) {
                y = popupVisibleRect.top - cy;
            }
            rect.set(0, y, 0, y + contentHeight);
        } else {
            // placed over the origin view, kept inside the visible area
            int y = originBounds.top - contentHeight / 3 - cy;
            // guide is the content's bottom edge, 750 + 300 = 1050 in that example.
            final int guide = y + contentHeight;
            if (y < popupVisibleRect.top) {
                y = popupVisibleRect.top - cy;
            } else if (guide > popupVisibleRect.height() - itemRowSize) {
                y = popupVisibleRect.height() - contentHeight - itemRowSize;
            }

            // When the space left above and the space left below are both less than
            // excludeAreaSize, the content snaps to the top if the origin lies in the upper half
            // of the visible area, otherwise to the bottom.
            if (excludeAreaSize > 0) {
                final int topAlloc = y - popupVisibleRect.top - cy;
                final int bottomAlloc = popupVisibleRect.height() - (y + contentHeight) - itemRowSize - marginBottom;
                if (topAlloc < excludeAreaSize && bottomAlloc < excludeAreaSize) {
                    if (originBounds.top < popupVisibleRect.height() / 2) {
                        y = popupVisibleRect.top - cy;
                    } else {
                        y = popupVisibleRect.height() - contentHeight - itemRowSize;
                    }
                }
            }
            rect.set(0, y, 0, y + contentHeight);
        }
    }
	
	/**
	 * Only stores the count; the next showPopup or updateContentHeight uses it.
	 */
	protected void setChildCount(int n) {
		this.childCount = n;
	}

	public void setItemRowSizeAndExcludeAreaSize(int itemRowSize, int excludeAreaSize) {
		this.itemRowSize = itemRowSize;
		this.excludeAreaSize = excludeAreaSize;
		this.totalExcludeSize = itemRowSize + excludeAreaSize;
	}

	/**
	 * Recomputes the content rect with the stored count and placement mode. If margin and height
	 * already match, the grid flag is just set and cleared; otherwise the content slides and
	 * resizes to the new rect on a ValueAnimator with its default duration, with the grid's flag
	 * held set until the animation ends.
	 */
	protected void updateContentHeight() {
        computeContentRect(false, childCount, popupAnimate, layoutBounds);

        final FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        if (contentLayoutParams.topMargin == layoutBounds.top && contentLayoutParams.height == layoutBounds.height()) {
            suspendGridLayout();
            resumeGridLayout();
        } else {
            int targetTopMargin = layoutBounds.top;
            int deltaTopMargin = targetTopMargin - contentLayoutParams.topMargin;
            final int deltaHeight = layoutBounds.height() - contentLayoutParams.height;
            final int startTopMargin = contentLayoutParams.topMargin;
            final int startHeight = contentLayoutParams.height;
            final int top = layoutBounds.top;
            final int height = layoutBounds.height();

            ValueAnimator va = ValueAnimator.ofFloat(0, 1);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float fraction = animation.getAnimatedFraction();
                    // Linear blend per frame: a starting margin of 100 and a target of 200 give
                    // 150 at fraction 0.5; the values are truncated to int.
                    float changedTopMargin = startTopMargin + deltaTopMargin * fraction;
                    float changedHeight = startHeight + deltaHeight * fraction;

                    // Params are read from contentView on each frame and changed in place, then a
                    // layout is requested.
                    FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                    contentLayoutParams.topMargin = (int) changedTopMargin;
                    contentLayoutParams.height = (int) changedHeight;
                    contentView.requestLayout();
                }
            });
            va.addListener(new AnimatorListenerAdapter() {

                // Android calls onAnimationEnd after onAnimationCancel, so this flag lets
                // resumeGridLayout run only once.
                boolean finished = false;
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!finished) {
                        finished = true;
                        resumeGridLayout();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (!finished) {
                        finished = true;
                        resumeGridLayout();
                    }
                }
            });
            // Suspended before start so the flag holds for every animated frame, until the end or
            // cancel callback clears it.
            suspendGridLayout();
            va.start();
        }

	}

    /**
     * Sets the grid's setDoNotLayoutChildren flag; each call in updateContentHeight is paired with
     * resumeGridLayout.
     */
    protected void suspendGridLayout() {
        getGridView().setDoNotLayoutChildren(true);
    }

    protected void resumeGridLayout() {
        getGridView().setDoNotLayoutChildren(false);
    }

}
