/*
 * Lays out a list of text strings as coloured balloon views inside a frame, one page at a time.
 * When editable, it lets the user reorder them by long-press drag. Once the first layout pass
 * records the frame's bounds, refreshItems rebuilds everything: an invisible sample balloon
 * measures each text, and computeLayout turns the widths into cell spans, either on a fixed column
 * grid or in free-flowing rows. layoutItems then inflates one view per span with the next text.
 * textIndex, textOffset and textIndexOf tie view positions to text indexes, which removal and
 * reordering keep in step, while touch positions seen in onInterceptTouchEvent drive dragging and
 * dropping.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.mysearch.MySearchItem;
import com.quabevik.aqua.launcher.app.mysearch.MySearchItemView;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Every child of this frame is created here, and clearViews discards all of them on each rebuild.
 */
public class BalloonMessagesView extends FrameLayout {

    /**
     * Bounds from the first onLayout call; while null, any refresh is deferred. Only its width and
     * height are read.
     */
    private Rect layoutBounds;
    /**
     * Private copy of the caller's texts; removals and reorders edit it in place.
     */
    private List<String> itemTexts;
    /**
     * Spans from the last computeLayout; entry i holds the x, y and width for the view at
     * itemViews index i.
     */
    private List<CellSpan> itemBounds;
    /**
     * Views of the current page in display order; each view's stored position equals its index
     * here.
     */
    private List<MySearchItemView> itemViews;
    /**
     * pressedItem is the balloon under the long press and marks an active drag; hoveredItem is the
     * last balloon the pointer passed over.
     */
    private MySearchItemView hoveredItem, pressedItem;
    private MySearchItemView addItem;
    /**
     * Invisible balloon used only to measure text widths and the row height.
     */
    private MySearchItemView sampleItem;
    /**
     * Its width is the add balloon's measured width; x and y are set by the grid layout to the
     * cell after the last text.
     */
    CellSpan addBounds;

    /**
     * Marker that follows the hovered balloon during a drag; recreated by each layoutItems.
     */
    private View focusView;

    /**
     * Background drawables that getItemColor cycles through in this order.
     */
    private List<Integer> balloonColors = Arrays.asList(
            ResourceIds.Drawable2.bg_selector_balloon_bittersweet,
            ResourceIds.Drawable2.bg_selector_balloon_caribbean_green,
            ResourceIds.Drawable2.bg_selector_balloon_medium_turquoise,
            ResourceIds.Drawable2.bg_selector_balloon_indigo,
            ResourceIds.Drawable2.bg_selector_balloon_dull_lime,
            ResourceIds.Drawable2.bg_selector_balloon_saffron
    );

    /**
     * Inflated for both the sample and every item balloon, so measured widths match the shown
     * views.
     */
    private int itemLayoutId;
    /**
     * Counts every balloon created and is never reset, so colours continue across rebuilds.
     */
    private int colorIndex;
    /**
     * Text index of the next text to show; after layoutItems it points past the current page,
     * wrapping to 0.
     */
    private int textIndex;
    private int viewIndex;
    /**
     * Text index shown at view position 0, captured in clearViews.
     */
    private int textOffset;
    /**
     * Clamp limits for grid cell widths, replaced by a quarter and 60 percent of the view width in
     * createSampleItem.
     */
    private int maxItemWidth;
    private int minItemWidth;
    /**
     * A column size of zero selects the flowing layout; a row size of zero means as many rows as
     * fit.
     */
    private int maxRowSize, maxColumnSize;
    /**
     * Space above the first row that centres the rows vertically.
     */
    private int verticalPadding;
    private int itemHeight;
    /**
     * Whether the next layoutItems scales new balloons up from zero; kept across a deferred
     * refresh.
     */
    private boolean animateOnShow;
    /**
     * Duration in milliseconds of the fade and scale animations.
     */
    private final int animDuration;
    /**
     * True while a removal fade runs; removeItemAt ignores calls until it ends.
     */
    private boolean animating;
    /**
     * Allows long-press dragging and reordering, and sets the add balloon's initial visibility.
     */
    private boolean editable;
    private boolean editMode;

    private BalloonMessageListener balloonListener;

    /**
     * Callbacks for add clicks, item clicks, and the start and end of each drag.
     */
    public interface BalloonMessageListener {
        void onAddClick();
        void onItemClick(MySearchItemView item, int itemIndex);
        void onDragStart();
        void onDragEnd();
    }

    /**
     * pending variable for pending layout
     * */
    private boolean pendingLayout;

    // last touch position, used to start a drag on long click
    private int touchX, touchY;

    /**
     * The 100-pixel width limits and the zero row limit are replaced in createSampleItem once
     * bounds are known; the zero column limit keeps the flowing layout unless a caller sets one.
     */
    public BalloonMessagesView(Context context) {
        super(context);
        itemViews = new ArrayList<MySearchItemView>();
        itemLayoutId = ResourceIds.Layout2.my_search_word_item_text;
        colorIndex = 0;
        textIndex = 0;
        viewIndex = 0;
        textOffset = 0;

        maxRowSize = 0;
        maxColumnSize = 0;
        verticalPadding = 0;
        itemHeight = 0;
        animateOnShow = false;

        animDuration = 200;

        animating = false;

        maxItemWidth = 100;
        minItemWidth = 100;

        editable = false;
        editMode = false;
        pendingLayout = false;


    }

    /**
     * Same defaults as the single-argument constructor.
     */
    public BalloonMessagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemViews = new ArrayList<MySearchItemView>();
        itemLayoutId = ResourceIds.Layout2.my_search_word_item_text;
        colorIndex = 0;
        textIndex = 0;
        viewIndex = 0;
        textOffset = 0;

        maxRowSize = 0;
        maxColumnSize = 0;
        verticalPadding = 0;
        itemHeight = 0;
        animateOnShow = false;

        animDuration = 200;

        animating = false;

        maxItemWidth = 100;
        minItemWidth = 100;

        editable = false;
        editMode = false;
        pendingLayout = false;
    }

    /**
     * Same defaults as the single-argument constructor.
     */
    public BalloonMessagesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemViews = new ArrayList<MySearchItemView>();
        itemLayoutId = ResourceIds.Layout2.my_search_word_item_text;
        colorIndex = 0;
        textIndex = 0;
        viewIndex = 0;
        textOffset = 0;


        maxRowSize = 0;
        maxColumnSize = 0;
        verticalPadding = 0;
        itemHeight = 0;
        animateOnShow = false;

        animDuration = 200;

        animating = false;

        maxItemWidth = 100;
        minItemWidth = 100;

        editable = false;
        editMode = false;
        pendingLayout = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // layout changed
        if(layoutBounds == null) {
            // Only the first pass records bounds, so later size changes keep the first rect.
            layoutBounds = new Rect(left,top,right,bottom);
            // refresh items as soon as the layout bounds are known.
            if(pendingLayout) {
                pendingLayout = false;
                refreshItems(animateOnShow);
            }
        }
    }

    public void setBalloonMessageListener(BalloonMessageListener listener) {
        balloonListener = listener;
    }

    public void setMaxColumnSize(int maxColumnSize) {
        this.maxColumnSize = maxColumnSize;
    }

    public void setMaxRowSize(int maxRowSize) {
        this.maxRowSize = maxRowSize;
    }

    /**
     * Copies the list so later edits here leave the caller's list alone; null is ignored and keeps
     * any earlier texts. New texts show only after reset, animateReload or a deferred refresh.
     */
    public void setItemData(List<String> textItems) {
        if(textItems != null) {
            this.itemTexts = new LinkedList<String>(textItems);
        }
    }

    public void setItemLayoutId(int id) {
        this.itemLayoutId = id;
    }

    public void setEditAble(boolean editable) {
        this.editable = editable;
    }

    /**
     * Fades the add balloon and toggles the remove buttons on the balloons of the current page.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        if(addItem != null) {
            addItem.fade(!editMode);
        }

        for(MySearchItemView item : itemViews) {
            item.setRemoveButtonShown(editMode);
        }
    }

    /**
     * Starts again from the first text and rebuilds without animation.
     */
    public void reset() {
        textIndex = 0;
        refreshItems(false);
    }

    /**
     * Shrinks the current balloons, then shows the next page, starting after the last text shown.
     */
    public void animateReload() {
        refreshItems(true);
    }

    /**
     * Valid only after items have been laid out once, since the add balloon is created then.
     */
    public View getCoachMarkPositionView() {
        return addItem.getView();
    }

    /**
     * position is a view position on the current page; positions out of range and calls during
     * another removal are ignored.
     */
    public void removeItemAt(final int position) {

        if(animating) return;


        if(itemViews.size() >= 1 && itemViews.size() > position) {

            final MySearchItemView item = itemViews.get(position);

            // Only the removed view fades; its listener updates the lists and positions at the
            // start, so the other balloons move during the fade.
            item.getView().animate() .alpha(0.0f)
                    .setDuration(animDuration).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                            // Both lists change when the fade starts, so the other items slide
                            // into place while the removed one is still fading. position indexes
                            // itemViews and, shifted by textOffset, itemTexts.
                            itemViews.remove(position);
                            // The int argument selects LinkedList.remove by index, not by object.
                            itemTexts.remove(textIndexOf(position));

                            // Recomputes spans from the page's first text, so later texts move
                            // back one cell and the grid moves the add cell.
                            computeLayout(itemTexts, textOffset);

                            for(int i=0; i<itemViews.size(); i++) {
                                MySearchItemView targetItem = itemViews.get(i);

                                if(targetItem != null) {
                                    // Later views shift down one position so positions keep
                                    // matching list indexes.
                                    if(targetItem.getPosition() > position) {
                                        targetItem.setPosition(targetItem.getPosition() - 1);
                                    }

                                    CellSpan itemBound = itemBounds.get(i);
                                    targetItem.animateTo(itemBound.getX(), itemBound.getY(), itemBound.getSpanX());
                                }
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Clears the guard, drops the faded view and moves the add balloon to
                            // the cell computed at the start.
                            animating = false;
                            removeView(item.getView());

                            addItem.setLocation(addBounds.getX(), addBounds.getY());

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();

            animating = true;
        }

    }

    /**
     * refresh items to initial state for build
     * */
    private void refreshItems(boolean animate) {
        // Stored so onLayout can replay a deferred refresh with the same animation choice.
        this.animateOnShow = animate;

        if(layoutBounds == null) {
            pendingLayout = true;
        } else {
            // With no sample yet there are no balloons to shrink, so the first build runs
            // directly.
            if(!animate || sampleItem == null) {
                layoutItems();
                return;
            }

            // The sample view is invisible, so fading it only times the shrinking of the current
            // balloons; layoutItems then scales the new ones up, since animateOnShow is set.
            sampleItem.getView().animate().alpha(0f).setDuration(animDuration)
            .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    for (MySearchItemView child : itemViews) {
                        child.getView().animate().scaleX(0f).scaleY(0f).setDuration(animDuration).start();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    sampleItem.getView().setAlpha(1.0f);
                    layoutItems();
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            }).start();

        }
    }

    /**
     * Moves the balloon at view position from to position to, shifts those in between by one, and
     * mirrors the move in the texts; a move between the first and last positions just swaps those
     * two. Example with A B C D E: from 1 to 3 gives A C D B E, and from 0 to 4 gives E B C D A.
     * Does nothing unless editable, for equal positions, or when there are no texts.
     */
    private void swapItems(int from, int to) {
        if(!editable) return;

        //swap item at indexes
        if(from == to) return;
        if(itemTexts == null || itemTexts.size() == 0) return;

        // The moved text and the views are read before the clamp below, which only changes the
        // positions used for shifting.
        String fromText = itemTexts.get(textIndexOf(from));
        String toText = itemTexts.get(textIndexOf(to));
        MySearchItemView fromItem = itemViews.get(from);
        MySearchItemView toItem = itemViews.get(to);
        // Positions at or past the number of texts are clamped to the last text position.
        int lastIdx = itemTexts.size();
        if(to >= lastIdx) to = lastIdx - 1;
        if(from >= lastIdx) from = lastIdx - 1;


        if((from == 0 && to == lastIdx-1) || (from == lastIdx-1 && to == 0)) {
            replaceItem(to, fromText, fromItem);
            replaceItem(from, toText, toItem);
        } else {
            if(to < from) {
                // Walking from the source toward the target copies each neighbour into the slot
                // beside it, which frees the target slot for the moved item.
                for(int i=from; i>to; i--) {
                    if(i > 0) {
                        replaceItem(i, itemTexts.get(textIndexOf(i-1)), itemViews.get(i-1));
                    }
                }
            } else {
                for(int i=from; i<to; i++) {
                    replaceItem(i, itemTexts.get(textIndexOf(i+1)), itemViews.get(i+1));
                }
            }
            replaceItem(to, fromText, fromItem);
        }

        // Recomputing from textOffset gives spans in the new order, and each view animates to the
        // span at its index.
        computeLayout(itemTexts, textOffset);
        for(int i=0; i<itemViews.size(); i++) {
            MySearchItemView targetItem = itemViews.get(i);
            if(targetItem != null) {
                CellSpan itemBound = itemBounds.get(i);
                targetItem.animateTo(itemBound.getX(), itemBound.getY(), itemBound.getSpanX());
            }
        }
        // Receives the text indexes of the clamped positions used to reorder the lists here.
        MySearchItem.swapSearchKeyword(textIndexOf(from), textIndexOf(to));
        // In grid mode computeLayout updated addBounds, so the add balloon jumps to its new cell.
        addItem.setLocation(addBounds.getX(), addBounds.getY());
    }



    /**
     * Needs layoutBounds. measure(0, 0) passes unspecified specs, so the new child gets its
     * natural height, which becomes the row height. Example: height 500 and item height 120 give 4
     * rows; with no row limit set, the 4 rows leave 20 pixels, so verticalPadding is 10.
     */
    private void createSampleItem() {
        View view = LayoutInflater.from(getContext()).inflate(itemLayoutId, null);
        view.setVisibility(View.INVISIBLE);
        addView(view);
        sampleItem = new MySearchItemView(view, "SAMPLE", getResources().getDrawable(ResourceIds.Drawable2.bg_selector_balloon_add));

        measure(0, 0);
        itemHeight = view.getMeasuredHeight();

        // Rows that fit in the height; a row limit of zero, or one larger than this, is replaced
        // by it.
        int realRowSize = layoutBounds.height() / itemHeight;
        if(maxRowSize > realRowSize || maxRowSize == 0) { // not set rowsize.
            maxRowSize = realRowSize;
        }
        verticalPadding = (layoutBounds.height() - (maxRowSize * itemHeight)) / 2;

        minItemWidth = layoutBounds.width() / 4;
        maxItemWidth = (int) (layoutBounds.width() * 0.6);
    }

    /**
     * Must run after createSampleItem because it sizes the add balloon to itemHeight. The tag lets
     * the shared click listener recognise this balloon; the grid layout later sets its visibility
     * again.
     */
    private void createAddItem() {
        View view = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.my_search_word_add_item_text, null);

        if(!editable) {
            view.setVisibility(View.INVISIBLE);
        }

        addView(view);
        ((TextView) view.findViewById(ResourceIds.Id.name)).setAlpha(0.5f);
        addItem = new MySearchItemView(view, "     ", getResources().getDrawable(ResourceIds.Drawable2.bg_selector_balloon_add));

        measure(0,0);
        addBounds = new CellSpan(0, 0, addItem.getWidth(), 0);
        addItem.setSize(addItem.getWidth(),itemHeight);
        view.setTag(addItem);
        view.setOnClickListener(itemClickListener);
    }

    /**
     * Removing all children discards the old sample, add balloon and marker, and the sample must
     * exist before the add balloon is sized. textOffset records where this page starts in the
     * texts.
     */
    private void clearViews() {
        removeAllViews();
        createSampleItem();
        createAddItem();
        itemViews.clear();
        itemViews = new ArrayList<MySearchItemView>();
        viewIndex = 0;
        textOffset = textIndex;
    }

    /**
     * Builds one balloon per computed span, taking texts from textIndex and wrapping to the first
     * text. Afterwards textIndex points at the first text of the next page. Example: with 10
     * texts, textIndex 8 and four spans, texts 8, 9, 0 and 1 are shown and textIndex ends at 2.
     */
    private void layoutItems() {
        if(itemTexts == null || itemTexts.size() == 0) return;
        clearViews();
        computeLayout(itemTexts, textIndex);

        for(int i=0; i<itemBounds.size(); i++) {
            MySearchItemView item = createItemView(itemTexts.get(textIndex), viewIndex);

            if(animateOnShow) {
                item.getView().setScaleX(0f);
                item.getView().setScaleY(0f);
                item.getView().animate().scaleX(1f).scaleY(1f).setDuration(animDuration).start();
            }
            itemViews.add(viewIndex, item);

            textIndex++;
            viewIndex++;

            if(textIndex >= itemTexts.size()) {
                textIndex = 0;
            }
        }

        // Added after the balloons so the marker draws above them.
        createFocusView();
        addItem.setLocation(addBounds.getX(), addBounds.getY());
        // Cleared so later builds do not animate unless asked.
        animateOnShow = false;
    }

    /**
     * Sizes and places the view from itemBounds at viewIndex, so computeLayout must have run
     * first. Only editable balloons get the long-press listener that starts a drag.
     */
    private MySearchItemView createItemView(String text, int viewIndex) {
        View view = LayoutInflater.from(getContext()).inflate(itemLayoutId, null);
        addView(view);
        MySearchItemView item = new MySearchItemView(view, text, getResources().getDrawable(getItemColor()));
        item.setSize(itemBounds.get(viewIndex).getSpanX(), itemHeight);
        item.setPosition(viewIndex);
        Point loc = getItemPosition(viewIndex);
        item.setLocation(loc.x,loc.y);



        view.setTag(item);
        view.setOnClickListener(itemClickListener);

        if(editable){
            view.setOnLongClickListener(itemLongClickListener);
        }

        return item;
    }

    private void createFocusView() {
        focusView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.my_search_word_edit_focus, null);
        focusView.setVisibility(INVISIBLE);
        addView(focusView);
    }


    /**
     * Sets the text on the hidden sample and returns the width it reports.
     */
    private int measureText(String text) {
        sampleItem.setName(text);
        return sampleItem.getWidth();
    }

    private Point getItemPosition(int viewIndex) {
        CellSpan bounds = itemBounds.get(viewIndex);
        return new Point(bounds.getX(), bounds.getY());
    }

    /**
     * Builds one span per shown text, starting at text index from, and stores them in itemBounds.
     * With a column limit, each row holds up to that many cells; widths are clamped to the min and
     * max and scaled down when a row overflows, and the first empty cell becomes the add cell.
     * Without one, texts padded with four spaces on each side flow left to right until a row is
     * full.
     */
    private void computeLayout(List<String> textItems, int from) {


        List<CellSpan> bounds = new ArrayList<CellSpan>();
        int rowWidth = layoutBounds.width();


        // layout grid rule
        if(maxColumnSize > 0) {

            // Set once the first cell without a text has been given to the add balloon.
            boolean inHolder = false;

            // Grid index at which the texts ran out; zero until then.
            int lastIndex = 0;

            for(int row=0; row<maxRowSize; row++) {
                int offsetX = 0;
                for(int col=0; col<maxColumnSize; col++) {
                    int i = (maxColumnSize * row) + col;
                    int idx = i + from;
                    if(textItems.size() <= idx) {
                        lastIndex = i;
                        break;
                    }
                    int width = measureText(textItems.get(idx));
                    if(width > maxItemWidth) {
                        width = maxItemWidth;
                    } else if(width < minItemWidth) {
                        width = minItemWidth;
                    }
                    bounds.add(i, new CellSpan(0, 0, width, 0));
                    offsetX += width;
                }

                float scaleX = 1;

                int holderWidth = 0;

                // On the row where the texts run out, the add cell's width counts toward the
                // overflow check.
                if(lastIndex != 0 && lastIndex < (maxColumnSize * maxRowSize)) {
                    offsetX += addBounds.getSpanX();
                    holderWidth = addBounds.getSpanX();

                }

                if(rowWidth < offsetX)  {
                    // Scales only the item widths, so that they and the add cell fit. Example: row
                    // width 1000, items 400, 400 and 300, add width 100. offsetX is 1200 and
                    // scaleX is 900/1100, giving widths 327, 327 and 245. The add cell then starts
                    // at 899 and fits on the same row.
                    scaleX = (float) (rowWidth-holderWidth) / (float) (offsetX-holderWidth);
                }

                offsetX = 0;

                for(int col=0; col<maxColumnSize; col++) {
                    int idx = (maxColumnSize * row) + col;
                    int absIdx = idx + from;

                    
                    if(textItems.size() <= absIdx) {
                        if(!inHolder) {
                            inHolder = true;
 
                            // If the add cell does not fit after the last item, it goes to the
                            // start of the next row.
                            if(offsetX + addBounds.getSpanX() > rowWidth) {
                                addBounds.setX(0);
                                addBounds.setY(verticalPadding + ((row+1) * itemHeight));
                            } else {
                                addBounds.setX(offsetX);
                                addBounds.setY(verticalPadding + (row * itemHeight));
                            }
                        }

                        break;
                    }
                    CellSpan bound = bounds.get((maxColumnSize * row) + col);
                    int boundWidth = (int)(bound.getSpanX() * scaleX);

                    bound.setX(offsetX);
                    bound.setY(verticalPadding + (row * itemHeight));

                    offsetX += boundWidth;

                    // Rounding can push a cell past the edge, so the last cell is trimmed to end
                    // at the row width.
                    if(offsetX > rowWidth) {
                        boundWidth = boundWidth + rowWidth - offsetX;
                        offsetX = rowWidth;
                    }
                    bound.setSpanX(boundWidth);

                }
            }
            // The add balloon is shown only when a cell was left free for it, so a full grid hides
            // it.
            if(inHolder) addItem.getView().setVisibility(View.VISIBLE);
            else addItem.getView().setVisibility(View.GONE);

        } else {

            int idx = 0;
            // Flowing rows start half the padding down, unlike the grid.
            int offsetY = verticalPadding/2;
            
            for(int row=0; row<maxRowSize; row++) {

                int offsetX = 0;
                for(;offsetX < rowWidth;) {
                    if(textItems.size() <= (idx+from)) { // end of items
                        // wrap around only when there are enough items
                        if(textItems.size() < maxRowSize*3){
                            // With fewer than three texts per row, the row ends here and every
                            // later row ends at once, so spans stop at the last text.
                            break;
                        }
                        // Wrapping restarts at text 0, matching how layoutItems wraps textIndex.
                        idx = 0;
                        from = 0;
                    }
                    String text = "    "+textItems.get(idx+from)+"    ";
                    int width = measureText(text);

                    // A text wider than the row takes the whole row when it starts one, so a row
                    // is never left empty by one long text.
                    if(offsetX == 0 && width > rowWidth) {
                        width = rowWidth;
                    }

                    offsetX += width;

                    // this item width is not fit in view. break for offset row.
                    if(offsetX > rowWidth) {
                        // The text that does not fit is not counted, so it starts the next row.
                        break;
                    }

                    bounds.add(new CellSpan(offsetX - width, offsetY + (row*itemHeight), width, itemHeight));

                    idx++;
                }

            }
        }
        itemBounds = bounds;
    }

    /**
     * return color id for item.
     * */
    private int getItemColor() {
        // Example: the eighth balloon created uses colorIndex 7, and 7 % 6 = 1 picks the second
        // drawable.
        return balloonColors.get((colorIndex++) % balloonColors.size());
    }

    /**
     * onLongClick gives no coordinates, so the drag starts at the last position recorded by
     * onInterceptTouchEvent. Returning false leaves the long press unconsumed.
     */
    private OnLongClickListener itemLongClickListener = new OnLongClickListener () {

        @Override
        public boolean onLongClick(View view) {
            startDrag(touchX, touchY);
            return false;
        }
    };

    /**
     * Ignores clicks during a drag. The add balloon reports onAddClick only when its view is fully
     * opaque; any other balloon reports onItemClick with 1 as the index.
     */
    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if(isDragging()) return;
            if(view.getTag() instanceof MySearchItemView) {

                MySearchItemView item = (MySearchItemView)view.getTag();
                
                if(item != null) {
                    if(balloonListener != null) {
                        if(item.equals(addItem)) {
                            if(addItem.getView().getAlpha() == 1) {
                                balloonListener.onAddClick();
                            }
                        } else {
                            balloonListener.onItemClick(item, 1);
                        }
                    }
                }
            }
        }
    };

    /**
     * Example: with textOffset 8 and 10 texts, position 3 maps to text 1.
     */
    private int textIndexOf(int position) {
        return (textOffset + position) % itemTexts.size();
    }

    /**
     * Writes the text and view into the slot for newIndex and updates the view's stored position;
     * the view is not moved here.
     */
    private void replaceItem(int newIndex, String text, MySearchItemView item) {
        itemTexts.set(textIndexOf(newIndex), text);
        itemViews.set(newIndex, item);
        item.setPosition(newIndex);
    }

    /**
     * Returns the first balloon of the page, in position order, whose area holds the point; null
     * over gaps.
     */
    private MySearchItemView findItemAt(int x, int y) {
        for(MySearchItemView item : itemViews) {
            if(item.containsPoint(x,y)) {
                return item;
            }
        }
        return null;
    }

    private boolean isDragging(){
        return pressedItem != null;
    }

    /**
     * resetDrag sends onDragEnd before onDragStart is sent. onDragStart is sent even when no
     * balloon lies under the point, though no drag then becomes active.
     */
    private void startDrag(int x, int y){
        resetDrag();
        pressedItem = findItemAt(x, y);

        if(balloonListener != null) {
            balloonListener.onDragStart();
        }
    }


    /**
     * Sends onDragEnd on every call, including calls from dropItem when no drag was active. Uses
     * the focus marker, which exists after the first layoutItems.
     */
    private void resetDrag() {
        pressedItem = null;
        hoveredItem = null;
        focusView.setVisibility(INVISIBLE);

        if(balloonListener != null) {
            balloonListener.onDragEnd();
        }

    }

    private void cancelDrag(){
        if(isDragging()){
            resetDrag();
        }
    }

    /**
     * Moves the marker only when the hovered balloon changes, to that balloon's y and its x minus
     * 2 dp; at density 3 that is 6 pixels. Over a gap, the previous hovered balloon is kept.
     */
    private void moveDrag(int x, int y){
        if(isDragging() && pressedItem != null){
            focusView.setVisibility(VISIBLE);

            if(findItemAt(x, y) != null) {
                if(!findItemAt(x, y).equals(hoveredItem)) {
                    int padding = (int)(2* LauncherApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().density);

                    float tx = findItemAt(x, y).getX() - padding;

                    focusView.animate().translationX(tx).translationY(findItemAt(x, y).getY()).setDuration(100).start();
                }
                hoveredItem = findItemAt(x,y);
            }
        }
    }

    /**
     * Moves the pressed balloon to the hovered one's position when both are known; ends the drag
     * either way.
     */
    private void dropItem(int x, int y) {
        if(pressedItem != null && hoveredItem != null){
            swapItems(pressedItem.getPosition(), hoveredItem.getPosition());
            focusView.setVisibility(INVISIBLE);
        }
        resetDrag();

    }

    /**
     * Records each event's position, including ACTION_DOWN, for the long-press handler, and drives
     * the drag from the observed events. Returning the superclass result leaves the interception
     * decision to FrameLayout.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        final int x = (int)e.getX();
        final int y = (int)e.getY();

        touchX = x;
        touchY = y;

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                moveDrag(x,y);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                cancelDrag();
                break;
            case MotionEvent.ACTION_UP:
                dropItem(x, y);
                break;
        }

        return super.onInterceptTouchEvent(e);
    }
}
