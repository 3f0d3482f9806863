/*
 * Runs a touch-driven drag-and-drop session over a DragLayer, which forwards its intercept and
 * touch events here. A drag begins by capturing a view bitmap into a DragView added to the layer.
 * Each move repositions that view, finds the topmost drop target under the finger, fires enter,
 * leave and over callbacks, and starts a repeating 600 ms edge-scroll timer near the screen sides.
 * On release the current target may accept the drop and the DragView animates out; the source is
 * told and the state cleared only when that animation ends, and animatingDrop makes new drags,
 * cancels and touch handling return early until then.
 */
package com.quabevik.aqua.launcher.view.drag;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.quabevik.aqua.launcher.app.view.DeleteZone;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;
import com.quabevik.aqua.launcher.view.drag.DropTarget.DragObject2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;

public class DragController {
    private final DragLayer dragLayer;

    private final Context context;

    /**
     * Scratch objects reused across calls rather than allocated per event; tmpLocation is written
     * by both startDrag and moveDragView, so its contents hold only until the next such call.
     */
    private Rect tmpRect = new Rect();
    private RectF tmpRectF = new RectF();
    private Matrix tmpMatrix = new Matrix();
    private float[] tmpPoint = new float[2];
    private int[] tmpLocation = new int[2];
    /**
     * Position of the last ACTION_DOWN in DragLayer coordinates, set by recordDownEvent; drag
     * offsets, the touch-slop check and the first DragView position all measure from it.
     */
    private int downX;
    private int downY;
    private MotionEvent downEvent;

    /**
     * LinkedHashSet keeps listeners in registration order and ignores duplicate adds.
     */
    private Collection<DragListener> dragListeners = new LinkedHashSet<DragListener>();
    /**
     * Later entries take priority in findDropTarget; addDropTarget rejects duplicates.
     */
    private List<DropTarget> dropTargets = new ArrayList<DropTarget>();
    private Collection<OnTouchListener> touchInterceptors = new LinkedHashSet<OnTouchListener>();
    private Collection<DragScrollListener> scrollListeners = new LinkedHashSet<DragScrollListener>();

    /**
     * Non-null exactly while a drag is active, which is what isDragging tests.
     */
    private DragObject2 dragObject;
    private DropTarget currentDropTarget;
    private int touchSlop;

    private Handler handler = new Handler();
    /**
     * Edge-scroll state: 1 is idle, 2 means the finger has entered an edge zone and scrollRunnable
     * is scheduled.
     */
    private int scrollState = 1;
    private boolean scrollActive;
    private int scrollDirection;

    /**
     * Display size and density, read once in the constructor and used for clamping and for the
     * edge-zone width.
     */
    private DisplayMetrics dm = new DisplayMetrics();

    /**
     * True from the start of the drop animation until its end listener runs.
     */
    private boolean animatingDrop = false;

    public DragController(DragLayer dragLayer) {
        this.dragLayer = dragLayer;
        this.context = dragLayer.getContext();
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Registers this controller with the layer so DragLayer's touch overrides forward here.
        dragLayer.setDragController(this);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
    }

    public void addDragListener(DragListener dragListener) {
        dragListeners.add(dragListener);
    }

    public void removeDragListener(DragListener dragListener) {
        dragListeners.remove(dragListener);
    }

    public void addDropTarget(DropTarget dt) {
        addDropTarget(dropTargets.size(), dt);
    }

    /**
     * Throws IllegalArgumentException if dt is already registered; index follows List.add rules,
     * so it must lie between 0 and the current size.
     */
    public void addDropTarget(int index, DropTarget dt) {
        if (dropTargets.contains(dt))
            throw new IllegalArgumentException("Already added dropTarget!");

        dropTargets.add(index, dt);
    }

    public int findDropTargetIndex(DropTarget dt) {
        return dropTargets.indexOf(dt);
    }

    public void removeDropTarget(DropTarget dt) {
        dropTargets.remove(dt);
    }

    public void addScrollListener(DragScrollListener l) {
        scrollListeners.add(l);
    }

    public void removeScrollListener(DragScrollListener l) {
        scrollListeners.remove(l);
    }

    public void addTouchInterceptor(OnTouchListener ti) {
        touchInterceptors.add(ti);
    }

    public void removeTouchInterceptor(OnTouchListener ti) {
        touchInterceptors.remove(ti);
    }

    // init datas for drag and drop
    public void startDrag(View v, DropCompletionListener src, Object dragInfo) {
        Bitmap b = captureViewWithOffset(v, tmpLocation);
        beginDrag(b, src, dragInfo, tmpLocation[0], tmpLocation[1]);
    }

    /**
     * Overwrites loc with the down point's offset inside v, e.g. a down at (150, 300) over a view
     * at (100, 260) in the layer gives (50, 40).
     */
    public void computeDragOffset(View v, int[] loc) {
        dragLayer.getRelativeLocation(v, loc);

        int offsetX = downX - loc[0];
        int offsetY = downY - loc[1];

        loc[0] = offsetX;
        loc[1] = offsetY;
    }

    /**
     * The bitmap is null if capture failed, in which case DragView uses its fallback image.
     */
    public Bitmap captureViewWithOffset(View v, int[] offsets) {
        Bitmap b = captureViewBitmap(v);
        computeDragOffset(v, offsets);

        return b;
    }

    public boolean isDragging() {
        return dragObject != null;
    }

    public void beginDrag(Bitmap b, DropCompletionListener src, Object dragInfo, int offsetX, int offsetY) {
        // Ignored while a drop animation runs; any previous drag is torn down first by
        // clearDragState, which fires onDragEnd.
        if (animatingDrop)
            return;

        clearDragState();

        DragView dragView = new DragView(context, b, offsetX, offsetY);
        dragLayer.addView(dragView);

        dragView.scaleUp();

        dragObject = new DragObject2(offsetX, offsetY, src, dragInfo, dragView);

        for (DragListener l : dragListeners)
            l.onDragStart(src, dragInfo);

        // Replays the recorded down event to the interceptors; if one claims it the new drag is
        // cancelled at once, otherwise the DragView is placed at the down point.
        boolean intercept = dispatchToTouchInterceptors(downEvent);
        if (intercept)
            cancelDrag();
        else
            moveDragView(downX, downY);
    }

    /**
     * Stops at the first interceptor that returns true, so later ones never see that event.
     */
    private boolean dispatchToTouchInterceptors(MotionEvent e) {
        boolean intercept = false;

        for (OnTouchListener interceptor : touchInterceptors) {
            if (interceptor.onTouch(dragLayer, e)) {
                intercept = true;
                break;
            }
        }

        return intercept;
    }

    private void notifyDropTargetEntered() {
        if (currentDropTarget != null) {
            currentDropTarget.onDragEnter(dragObject);

            for (DragListener dl : dragListeners)
                dl.onDragEnter(dragObject.getSource(), currentDropTarget, dragObject.getDragObject());
        }
    }

    /**
     * Sends onDragLeave to the current target and onDropped to each DragListener, and does nothing
     * when there is no current target.
     */
    private void notifyDropTargetExited() {
        if (currentDropTarget != null) {
            currentDropTarget.onDragLeave(dragObject);

            for (DragListener dl : dragListeners)
                dl.onDropped(dragObject.getSource(), currentDropTarget, dragObject.getDragObject());
        }
    }

    private void moveDragView(int x, int y) {
        // The drag counts as accepted only after the finger moves at least touchSlop on either
        // axis, e.g. with slop 16 a down at (100, 100) and a move to (110, 116) gives diffY 16 and
        // accepts; once set it stays set, and edge scrolling is skipped until then.
        if (!dragObject.isAccepted()) {
            int diffX = Math.abs(downX - x);
            int diffY = Math.abs(downY - y);

            if (diffX >= touchSlop || diffY >= touchSlop)
                dragObject.setAccepted(true);
        }

        // The DragView follows the raw point, but hit-testing and edge checks use a clamped copy
        // so off-screen points map to the nearest edge pixel.
        dragObject.getDragView().setDragPosition(x, y);
        x = clampToRange(x, 0, dm.widthPixels);
        y = clampToRange(y, 0, dm.heightPixels);

        final int[] coordinates = tmpLocation;
        DropTarget prevDropTarget = currentDropTarget;
        DropTarget dropTarget = findDropTarget(x, y, coordinates);

        dragObject.setPosition(coordinates);

        // Targets are compared by reference: leave fires on the old target before
        // currentDropTarget changes, then enter fires on the new one, and either may be null.
        if (prevDropTarget != dropTarget) {
            notifyDropTargetExited();
            currentDropTarget = dropTarget;
            notifyDropTargetEntered();
        }

        if (dropTarget != null)
            dropTarget.onDragOver(dragObject);

        if (dragObject.isAccepted()) {
            // The edge zone is 20 dp wide, e.g. 60 px at density 3.0, so on a 1080 px wide screen
            // x < 60 or x > 1020 triggers it.
            final float scrollZone = 20f * dm.density;
            if (x < scrollZone) {
                // The state check starts the listeners and timer once per entry into a zone, not
                // on every move inside it.
                if (scrollState == 1) {
                    scrollState = 2;
                    scrollDirection = 2; // previous

                    for (DragScrollListener l : scrollListeners)
                        l.onDragNearEdge(dragObject, currentDropTarget);

                    scrollActive = true;
                    handler.postDelayed(scrollRunnable, 600);
                }
            } else if (x > dm.widthPixels - scrollZone) {
                if (scrollState == 1) {
                    scrollDirection = 1; // next
                    scrollState = 2;

                    for (DragScrollListener l : scrollListeners)
                        l.onDragEnter(dragObject, currentDropTarget);

                    scrollActive = true;
                    handler.postDelayed(scrollRunnable, 600);
                }
            } else {
                // Moving back toward the middle cancels any pending scroll.
                stopEdgeScroll();
            }
        }
    }

    private void stopEdgeScroll() {
        // Acts only in state 2: resets to idle, unschedules the timer and, if a scroll had been
        // signalled, sends onDragExit to the listeners.
        if (scrollState == 2) {
            scrollState = 1;
            handler.removeCallbacks(scrollRunnable);

            if (scrollActive) {
                for (DragScrollListener l : scrollListeners)
                    l.onDragExit(dragObject);
                scrollActive = false;
            }
        }
    }

    /**
     * Fires every 600 ms by reposting itself, calling the callback chosen by the scrollDirection
     * set on edge entry; it stops once no drag is active.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDragging())
                return;

            if (scrollListeners.size() > 0) {
                if (scrollDirection == 1) {
                    for (DragScrollListener l : scrollListeners)
                        l.onDropTargetExit(currentDropTarget);
                } else {
                    for (DragScrollListener l : scrollListeners)
                        l.onDropTargetEnter(currentDropTarget);
                }
            }

            handler.postDelayed(this, 600);
        }
    };

    private void finishDrag(int x, int y) {
        // The final move sets currentDropTarget for the release point before the drop is offered.
        moveDragView(x, y);
        handler.removeCallbacks(scrollRunnable);

        DropTarget dropTarget = null;

        boolean accepted = false;
        if (currentDropTarget != null) {
            dropTarget = currentDropTarget;
            // onDrop runs only if acceptDrop agrees, but the target gets its leave notification
            // either way.
            boolean acceptDrop = dropTarget.acceptDrop(dragObject);

            if (acceptDrop) {
                dropTarget.onDrop(dragObject);
                accepted = true;
            }

            notifyDropTargetExited();
        }

        stopEdgeScroll();

        if (dragObject != null) {
            final DragView dragView = dragObject.getDragView();

            // Blocks new drags, cancels and touch handling until the end listener runs;
            // onDropCompleted and clearDragState wait for that listener.
            animatingDrop = true;
            final boolean dropAccepted = accepted;
            AnimatorListener onAnimationEndListener = new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // currentDropTarget is read when the animation ends, not captured when it was
                    // built.
                    if (currentDropTarget != null)
                        currentDropTarget.init();

                    if (isDragging()) {
                        dragObject.getSource().onDropCompleted(currentDropTarget, dragObject, dropAccepted);
                        currentDropTarget = null;
                        clearDragState();
                    }

                    animatingDrop = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            };

            // DeleteZone targets get a shrink-to-zero animation, others slide to the drop area and
            // shrink slightly; if no drop area was set, animateToDropArea calls the end listener
            // at once, so cleanup runs before this method returns.
            if (currentDropTarget instanceof DeleteZone) {
                dragView.animateScaleOut(onAnimationEndListener);
            } else {
                dragView.animateToDropArea(onAnimationEndListener);
                dragView.scaleDown();
            }
        }
    }

    // Later-added targets are checked first.
    private DropTarget findDropTarget(int x, int y, int[] retloc) {
        // Only targets whose canAcceptDrop returns true are hit-tested. The point is mapped into
        // each target's local space with the inverse of its transform to the layer, rounded, and
        // tested against the view's drawing rect. On a hit, retloc gets the point less getSpanX
        // and getSpanY mapped the same way; with no hit, null is returned and retloc keeps its
        // earlier contents.
        final Rect r = tmpRect;
        final Matrix matrix = tmpMatrix;
        final float[] coordinates = tmpPoint;

        final List<DropTarget> dropTargets = this.dropTargets;
        ListIterator<DropTarget> iterator = dropTargets.listIterator(dropTargets.size());

        while (iterator.hasPrevious()) {
            final DropTarget target = iterator.previous();
            if (target.canAcceptDrop(dragObject)) {
                final boolean dragRegion = dragLayer.getTransformToDragLayer(target.getDropTargetView(), matrix);
                // Inverted in place so it maps layer coordinates back into the target view's
                // coordinates.
                matrix.invert(matrix);

                coordinates[0] = x;
                coordinates[1] = y;
                mapPointThroughMatrix(matrix, dragRegion, coordinates);

                // Adding 0.5 before the int cast rounds non-negative values, e.g. 12.6 becomes 13.
                int tx = (int) (0.5f + coordinates[0]);
                int ty = (int) (0.5f + coordinates[1]);
                target.getDropTargetView().getDrawingRect(r);

                if (r.contains(tx, ty)) {
                    coordinates[0] = x - dragObject.getSpanX();
                    coordinates[1] = y - dragObject.getSpanY();
                    mapPointThroughMatrix(matrix, dragRegion, coordinates);
                    retloc[0] = (int) (0.5f + coordinates[0]);
                    retloc[1] = (int) (0.5f + coordinates[1]);

                    return target;
                }
            }
        }

        return null;
    }

    private void mapPointThroughMatrix(Matrix m, boolean dragRegion, float[] coordinates) {
        ViewGeometryUtils.mapPoints(m, dragRegion, coordinates);
    }

    public void cancelDrag() {
        // Ignored during a drop animation; otherwise, if dragging, the source is told the drop
        // failed with a null target before the state is cleared.
        if (animatingDrop)
            return;

        if (isDragging()) {
            notifyDropTargetExited();
            dragObject.getSource().onDropCompleted(null, dragObject, false);
        }

        clearDragState();
    }

    private void clearDragState() {
        // Returns early when no drag is active, so repeated calls fire onDragEnd only once;
        // listeners hear onDragEnd before the DragView is removed.
        if (!isDragging())
            return;
        for (DragListener l : dragListeners)
            l.onDragEnd();

        dragLayer.removeView(dragObject.getDragView());
        dragObject = null;
        currentDropTarget = null;
    }

    /**
     * Rescales the capture to the view's size after its transform to the layer, e.g. a 100x100
     * view scaled by 1.2 gives 120x120, and recycles the unscaled bitmap when a new one is
     * returned. Any failure, including a null capture, yields null.
     */
    private Bitmap captureViewBitmap(View v) {
        Bitmap viewBitmap = null;

        try {
            viewBitmap = ViewGeometryUtils.getViewBitmapSafe(v);

            Matrix m = tmpMatrix;
            RectF r = tmpRectF;

            dragLayer.getTransformToDragLayer(v, m);
            r.set(0, 0, v.getWidth(), v.getHeight());
            m.mapRect(r);

            int w = (int) (r.width() + 0.5f);
            int h = (int) (r.height() + 0.5f);

            if (viewBitmap.getWidth() != w || viewBitmap.getHeight() != h) {
                Bitmap result = Bitmap.createScaledBitmap(viewBitmap, w, h, true);

                if (viewBitmap != result) {
                    viewBitmap.recycle();
                    viewBitmap = result;
                }
            }
        } catch (Throwable e) {
            viewBitmap = null;
        }

        return viewBitmap;
    }

    public boolean onInterceptTouch(MotionEvent e) {
        // While dragging this returns true, so the layer takes over the gesture and later events
        // reach onTouch; an ACTION_UP seen here completes the drop, and during a drop animation
        // every event is swallowed.
        if (animatingDrop)
            return true;

        boolean intercept = false;

        recordDownEvent(e);
        if (isDragging()) {
            final int action = e.getActionMasked();
            final int x = (int) e.getX();
            final int y = (int) e.getY();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    finishDrag(x, y);
                    break;
            }

            intercept = true;
        }

        return intercept;
    }

    public boolean onTouch(MotionEvent e) {
        if (animatingDrop)
            return true;

        boolean consumed = false;

        recordDownEvent(e);
        if (isDragging()) {
            consumed = true;
            // While dragging, each event goes to the interceptors first, and a claim cancels the
            // drag.
            boolean intercept = dispatchToTouchInterceptors(e);
            if (intercept) {
                cancelDrag();
                return true;
            }

            final int action = e.getActionMasked();
            final int x = (int) e.getX();
            final int y = (int) e.getY();

            if (action == MotionEvent.ACTION_MOVE) {
                moveDragView(x, y);
            } else if (action == MotionEvent.ACTION_UP) {
                finishDrag(x, y);
            } else if (action == MotionEvent.ACTION_CANCEL) {
                cancelDrag();
            }
        }

        return consumed;
    }

    private void recordDownEvent(MotionEvent e) {
        // Only ACTION_DOWN is recorded, and a copy is kept via MotionEvent.obtain because the
        // framework recycles the event after dispatch.
        final int action = e.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            downEvent = MotionEvent.obtain(e);
            downX = (int) e.getX();
            downY = (int) e.getY();
        }
    }

    private int clampToRange(int value, int startRange, int endRange) {
        // Clamps into [startRange, endRange - 1], e.g. 1080 with range 0..1080 becomes 1079 and -5
        // becomes 0.
        if (value < startRange)
            value = startRange;
        else if (value >= endRange)
            value = endRange - 1;

        return value;
    }
}
