/*
 * Turns touches on a ListView into horizontal drags of one row's item layout. A drag past the open
 * view's width shows the open view to the right or the delete view to the left. On release the row
 * is thrown off-screen and reported through SwipeCallback, or it slides back, or a tap gets a
 * short wiggle. ACTION_DOWN picks the row and creates the velocity tracker, and MOVE, UP and
 * CANCEL do nothing without that tracker. animatingCount is shared by touch and bulk-dismiss
 * animations and refuses new gestures or bulk dismissals until it returns to 0.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link android.view.View.OnTouchListener} that lets the items of a {@link ListView}
 * be swiped to either side. The given {@link SwipeCallback} is informed when an item
 * has been swiped away and when a swipe has ended.
 */
public class SwipeTouchListener implements View.OnTouchListener {

    /**
     * Implemented by row views: resetSwipe is called on every other row while one row is dragged,
     * and closeSwipe on all rows after a release.
     */
    public interface SwipeRowView {
        void resetSwipe();

        void closeSwipe();
    }

    /**
     * The callback interface used by {@link SwipeTouchListener} to inform its client
     * about a successful dismissal of one or more list item positions.
     */
    public interface SwipeCallback {
        /**
         * Return whether the item at the given position is swipeable
         * @param position the index of list view
         */
        boolean canSwipe(int position);

        /**
         * Called when the item at the given position has been swiped away
         * @param position the index of list view
         * @param dismissRight the swipe occurred from left to right
         */
        void onItemSwiped(int position, boolean dismissRight);

        /**
         * Called once after all rows in an animateDismiss batch have finished sliding out.
         */
        void onItemsDismissed();

        /**
         * Called after each release once its animation ends, and after a bulk dismissal; a
         * cancelled gesture does not call it.
         */
        void onSwipeEnded();
    }

    // Cached ViewConfiguration and system-wide constant values
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animDuration;

    private int extraOffset = 0;

    private List<Object> pendingItems = new ArrayList<Object>();

    // Fixed properties
    private ListView listView;
    private SwipeCallback callback;

    // Transient properties
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;

    // touch slop subtracted from the drag distance once swiping starts
    private int swipeOffset;

    private boolean swiping;
    /**
     * Set by setSwipeEnabled and overwritten on every scroll-state change, so an external disable
     * lasts only until the next one.
     */
    private boolean swipeBlocked;
    /**
     * True in any non-idle scroll state, flinging included; it stops a plain tap from wiggling a
     * row.
     */
    private boolean scrolling;

    /**
     * Running animations started here; incremented before each starts and decremented in its end
     * listener.
     */
    private int animatingCount = 0;

    /**
     * Adapter position of the touched row, or INVALID_POSITION between gestures.
     */
    private int downPosition;
    private View itemView;
    private View openView;
    private View deleteView;

    // taken from the list's measured width while still below 2
    private int viewWidth = 1;

    /**
     * Constructs a new swipe-to-dismiss touch listener for the given list view.
     *
     * @param listView The list view whose items should be dismissable.
     * @param callback The callback to trigger when the user has indicated that she would like to
     * dismiss one or more list items.
     */
    public SwipeTouchListener(ListView listView, SwipeCallback callback) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        this.touchSlop = vc.getScaledTouchSlop();
        // Sixteen times the platform minimum, so only fast flicks count as a fling dismissal.
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        this.animDuration = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Added to the list width so a dismissed row travels fully past the edge.
        extraOffset = DimensionUtils.dpToPx(30.0f);

        this.listView = listView;
        this.callback = callback;
    }

    /**
     * Enables or disables (pauses or resumes) watching for swipe-to-dismiss gestures.
     *
     * @param enabled Whether or not to watch for gestures.
     */
    public void setSwipeEnabled(boolean enabled) {
        swipeBlocked = !enabled;
    }

    /**
     * Returns an {@link android.widget.AbsListView.OnScrollListener} to be added to the {@link
     * ListView} using {@link ListView#setOnScrollListener(android.widget.AbsListView.OnScrollListener)}.
     * If a scroll listener is already assigned, the caller should still pass scroll changes through
     * to this listener. This will ensure that this {@link SwipeTouchListener} is
     * paused during list view scrolling.
     *
     * @see SwipeTouchListener
     */
    public AbsListView.OnScrollListener getScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only a finger-driven scroll blocks swiping; a fling after release leaves it
                // enabled.
                scrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                setSwipeEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = false;
        // The list may be unmeasured when the listener is built, so the width is read lazily at
        // the first touch.
        if (viewWidth < 2) {
            viewWidth = listView.getMeasuredWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Returning false here leaves the tracker unset, so the rest of this gesture is
                // ignored.
                if (swipeBlocked || animatingCount > 0)
                    return false;

                Rect rect = new Rect();
                int childCount = listView.getChildCount();
                int[] listViewCoordinates = new int[2];
                listView.getLocationOnScreen(listViewCoordinates);
                // Raw screen coordinates are made relative to the list because getHitRect returns
                // each child's bounds in the list's own coordinates.
                int x = (int) motionEvent.getRawX() - listViewCoordinates[0];
                int y = (int) motionEvent.getRawY() - listViewCoordinates[1];
                for (int i = 0; i < childCount; i++) {
                    View child = listView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        itemView = child.findViewById(ResourceIds.Id.noti_item_layout);
                        openView = child.findViewById(ResourceIds.Id.open);
                        deleteView = child.findViewById(ResourceIds.Id.delete);
                        break;
                    }
                }

                if (itemView != null) {
                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();
                    downPosition = listView.getPositionForView(itemView);
                    if (callback.canSwipe(downPosition)) {
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(motionEvent);
                        // Stops ancestors from taking the gesture while it might become a swipe;
                        // handled stays false, so the ListView still sees the down event for
                        // clicks and scrolling.
                        listView.requestDisallowInterceptTouchEvent(true);

                        break;
                    } else {
                        // A row the callback refuses is dropped, so no tracker exists and later
                        // events of this gesture are ignored.
                        itemView = null;
                        openView = null;
                        deleteView = null;
                    }
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                // The cancel slide-back has no listener and leaves animatingCount unchanged,
                // unlike the paths in ACTION_UP.
                if (itemView != null && swiping) {
                    // cancel
                    itemView.animate()
                            .translationX(0)
                            .setDuration(animDuration)
                            .setListener(null);

                    setOpenViewVisibility(View.GONE);
                    setDeleteViewVisibility(View.GONE);
                }

                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0;
                downY = 0;
                itemView = null;
                openView = null;
                deleteView = null;
                downPosition = ListView.INVALID_POSITION;
                swiping = false;
                listView.requestDisallowInterceptTouchEvent(false);

                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                // Velocities are in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Distance wins first: with viewWidth 1080, a swiping drag of more than 540 pixels
                // either way dismisses toward the side it moved, whatever the speed.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && swiping) {
                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    // Direction comes from the fling velocity, which the check above has already
                    // matched to the drag direction.
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                // Each branch raises animatingCount, and every path lowers it again and calls
                // onSwipeEnded, at animation end or at once.
                if (dismiss && downPosition != ListView.INVALID_POSITION) {
                    animatingCount++;
                    // dismiss
                    animateSwipe(itemView, downPosition, dismissRight);

                    setOpenViewVisibility(View.GONE);
                    setDeleteViewVisibility(View.GONE);
                } else {
                    animatingCount++;

                    // cancel(move to center)
                    if (swiping) {
                        itemView.animate().translationX(0)
                                .setDuration(animDuration)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        animatingCount--;
                                        callback.onSwipeEnded();
                                    }
                                });
                    } else if (!scrolling) {
                        // One full sine cycle over 500 ms moves the row from 0 to +60 pixels, back
                        // through 0 to −60 and home again, as feedback for a tap that did not
                        // swipe.
                        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(itemView, "translationX", 0, 60);
                        moveAnim.setInterpolator(new CycleInterpolator(1.f));
                        moveAnim.setDuration(500);
                        moveAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animatingCount--;
                                callback.onSwipeEnded();
                            }
                        });
                        moveAnim.start();
                    } else {
                        animatingCount--;
                        callback.onSwipeEnded();
                    }

                    setOpenViewVisibility(View.GONE);
                    setDeleteViewVisibility(View.GONE);
                }

                // After any release, every row view is told to close its swipe state.
                int childCount = listView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = listView.getChildAt(i);
                    if (childView instanceof SwipeRowView) {
                        ((SwipeRowView) childView).closeSwipe();
                    }
                }

                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0;
                downY = 0;
                itemView = null;
                openView = null;
                deleteView = null;
                downPosition = ListView.INVALID_POSITION;
                swiping = false;
                listView.requestDisallowInterceptTouchEvent(false);

                break;
            }

            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null || swipeBlocked) {
                    break;
                }

                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;
                // Swiping starts once horizontal travel passes the touch slop and vertical travel
                // is under half of it; with slop 24, a move of dx 40, dy 15 qualifies because 15 <
                // 20.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    // Both conditions are checked on every move, so the offset can flip sign if
                    // the finger crosses back past the start.
                    swipeOffset = (deltaX > 0 ? touchSlop : -touchSlop);
                    listView.requestDisallowInterceptTouchEvent(true);

                    // Cancel ListView's touch (un-highlighting the item)
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    // A copy of the event turned into ACTION_CANCEL makes the ListView drop its
                    // pressed state and its own scroll for this gesture.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (motionEvent.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    // Subtracting the slop makes the row start moving from 0, e.g. slop 24 and
                    // deltaX 100 give 76.
                    float translationX = deltaX - swipeOffset;
                    itemView.setTranslationX(translationX);

                    // The open view's layout width is the reveal threshold in both directions, so
                    // every swipeable row must contain a view with the open id.
                    int width = openView.getLayoutParams().width;

                    int openViewVisibility = View.GONE;
                    int deleteViewVisibility = View.GONE;
                    if (Math.abs(translationX) >= width) {
                        if (translationX > 0) {
                            openViewVisibility = View.VISIBLE;
                            deleteViewVisibility = View.GONE;
                        } else {
                            openViewVisibility = View.GONE;
                            deleteViewVisibility = View.VISIBLE;
                        }
                    } else {
                        openViewVisibility = View.GONE;
                        deleteViewVisibility = View.GONE;
                    }

                    setOpenViewVisibility(openViewVisibility);
                    setDeleteViewVisibility(deleteViewVisibility);

                    int childCount = listView.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childView = listView.getChildAt(i);
                        // The dragged row is found by comparing its item layout with itemView and
                        // is left alone.
                        if (childView.findViewById(ResourceIds.Id.noti_item_layout) == itemView)
                            continue;

                        if (childView instanceof SwipeRowView) {
                            ((SwipeRowView) childView).resetSwipe();
                        }
                    }

                    // Consuming the move keeps the ListView from scrolling while a row is dragged.
                    handled = true;
                }
        }

        return handled;
    }

    private void setOpenViewVisibility(int visibility) {
        if (openView != null && openView.getVisibility() != visibility) {
            openView.setVisibility(visibility);
        }
    }

    private void setDeleteViewVisibility(int visibility) {
        if (deleteView != null && deleteView.getVisibility() != visibility) {
            deleteView.setVisibility(visibility);
        }
    }

    private void animateSwipe(final View view, final int position, final boolean dismissRight) {
        // Example: viewWidth 1080 and extraOffset 90 send the row to +1170 or −1170 pixels.
        float offsetX = dismissRight ? (viewWidth + extraOffset) : -(viewWidth + extraOffset);
        view.animate()
                .translationX(offsetX)
                .setDuration(animDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animatingCount--;
                        // Only left-dismissed rows are put back at 0; a right-dismissed row stays
                        // off-screen until its owner rebinds or resets it.
                        if (!dismissRight)
                            view.setTranslationX(0);

                        // Removal is reported before the end of the swipe, and only after the row
                        // has left the screen.
                        callback.onItemSwiped(position, dismissRight);
                        callback.onSwipeEnded();
                    }
                });
    }

    /**
     * Slides the given views out to the left one after another and informs the callback
     * once all of these animations have ended. Does nothing while other animations are running.
     */
    public void animateDismiss(final List<View> itemViews) {
        if (animatingCount > 0)
            return;

        if (viewWidth < 2) {
            viewWidth = listView.getMeasuredWidth();
        }

        // Every view slides left regardless of side, by width plus the extra offset.
        float offsetX = viewWidth + extraOffset;
        int i = 0;
        for (final View view : itemViews) {
            animatingCount++;
            ViewPropertyAnimator moveAnim = view.animate()
                    .translationX(-offsetX)
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .setStartDelay(i += 100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animatingCount--;
                            // The last animation to end resets the translation of every dismissed
                            // view and informs the callback once.
                            if (animatingCount == 0) {
                                for (View view : itemViews) {
                                    view.setTranslationX(0);
                                }

                                callback.onItemsDismissed();
                                callback.onSwipeEnded();
                            }
                        }
                    });
        }
    }
}
