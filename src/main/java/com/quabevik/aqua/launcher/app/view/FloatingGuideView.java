/*
 * Hosts a draggable floating guide button that rests against the nearer side edge and can be
 * dragged onto a delete zone to revert the home setup. guideImage is the only child added here,
 * and its placement comes purely from translation. dragGuide, exposed through getDragGuide,
 * follows it using screen coordinates and is the copy shown and tinted while dragging.
 * onInterceptTouchEvent claims a gesture once it starts near the guide and passes touch slop;
 * onTouchEvent then moves the guide and, on release, opens the revert dialog or snaps back. The
 * resting position is stored in CoachMarkPrefs, and setWorkspaceView and setDeleteZone must be
 * called before touches arrive, since both are used without null checks.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPrefs;
import com.quabevik.aqua.launcher.app.dialog.OnceAlertDialogBuilder;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.PopupLayerView;

public class FloatingGuideView extends ViewGroup {

    private StatableImageView guideImage;
    private StatableImageView dragGuide;

    private WorkspaceView workspaceView;
    private DeleteZone deleteZone;
    private PopupLayerView.Popup popup;

    private int guideWidth = 0;
    private int guideHeight = 0;
    private int[] location = new int[2];
    private final Rect hitRect = new Rect();
    private int touchDownX, touchDownY;
    private boolean touchStarted = false;
    private boolean dragging = false;

    private int dragOffsetX, dragOffsetY;
    private int touchSlop = 0;

    /**
     * Multiplies the drag copy's colors by the orange resource with nothing added, tinting it
     * while it hovers over the delete zone.
     */
    private ColorFilter highlightFilter = new LightingColorFilter(getResources().getColor(ResourceIds.Color2.orange_ff5112), 0);

    public FloatingGuideView(Context context) {
        this(context, null);
    }

    public FloatingGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        dragGuide = new StatableImageView(context);
        dragGuide.setScaleType(ImageView.ScaleType.MATRIX);
        // The drag copy starts fully transparent and becomes visible only on the first drag move.
        dragGuide.setAlpha(0f);

        guideImage = new StatableImageView(context);
        // A press shrinks the guide to 70% and release restores full size, both through the view
        // animator.
        guideImage.setOnDrawableStateChangedListener(new StatableImageView.DrawableStateListener() {
            @Override
            public void onDrawableStateChanged(StatableImageView v) {
                if(v.isPressed())
                    v.animate().scaleX(0.7f).scaleY(0.7f).start();
                else
                    v.animate().scaleX(1.0f).scaleY(1.0f).start();
            }
        });
        addView(guideImage);

        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // While dragging, the guide is drawn 40 pixels right of and 40 above the finger, so the
        // finger does not hide it; these are raw pixels, not scaled by density.
        this.dragOffsetX = 40;
        this.dragOffsetY = -40;

        int positionX = CoachMarkPrefs.floatingGuidePositionX.getValue(this.getContext());
        int positionY = CoachMarkPrefs.floatingGuidePositionY.getValue(this.getContext());
        // -1 in either preference means nothing is stored yet. The default is 95% across and 40%
        // down the display (1026,768 on a 1080x1920 screen) and is saved at once; onLayout later
        // snaps it to an edge.
        if(positionX == -1 || positionY == -1) {
            DisplayMetrics dm = this.getResources().getDisplayMetrics();

            positionX = (int) (dm.widthPixels * 0.95f);
            positionY = (int) (dm.heightPixels * 0.40f);

            setGuideTranslation(positionX, positionY);

            CoachMarkPrefs.floatingGuidePositionX.setValue(this.getContext(), positionX);
            CoachMarkPrefs.floatingGuidePositionY.setValue(this.getContext(), positionY);
        }
        else {
            setGuideTranslation(positionX, positionY);
        }
    }

    /**
     * Must run before layout: the guide size used for layout and snapping is the drawable's
     * intrinsic size, which stays 0 until this is called.
     */
    public void setGuideImageDrawable(int id) {
        dragGuide.setImageResource(id);
        guideImage.setImageResource(id);

        Drawable d = guideImage.getDrawable();
        guideWidth = d.getIntrinsicWidth();
        guideHeight = d.getIntrinsicHeight();
    }

    public void setGuideImageClickListener(View.OnClickListener listener) {
        guideImage.setOnClickListener(listener);
    }

    /**
     * Picks the side by comparing the guide's horizontal center with the left and right content
     * edges. x then sits 5% of the guide width inside that edge, and y is clamped by guideY.
     * Example: 1080 wide, no padding, guide 100 wide at x 900: the center 950 is 950 from the left
     * and 130 from the right, so x becomes 1080 - 105 = 975.
     */
    private void computeGuidePosition(int l, int t, int r, int b, int[] position) {
        int padLeft = l + getPaddingLeft();
        int padTop = t + getPaddingTop();
        // keep a margin of about 5% of the guide width from the edges
        padTop += (int)(guideWidth * 0.049999952f);
        int availWidth = r - l - getPaddingLeft() - getPaddingRight();
        int availHeight = b - t - getPaddingBottom() - getPaddingTop();

        int guideCenterX = ((int) guideImage.getX()) + (guideWidth / 2);

        int distLeft = Math.abs(guideCenterX - padLeft);
        int distRight = Math.abs(guideCenterX - (padLeft + availWidth));

        boolean isLeftGuide = distLeft < distRight;

        int guideY = (int) guideImage.getY();

        int fixX = isLeftGuide ? padLeft + (int)(guideWidth * 0.049999952f) : padLeft + availWidth - (int)(guideWidth * 1.05f);
        int fixY = guideY(guideY, padTop, availHeight);

        position[0] = fixX;
        position[1] = fixY;
    }

    /**
     * A guide above the top margin is pulled down to it; one reaching past the bottom is placed
     * 1.05 guide widths above the bottom edge. Example: top 5, available height 1920, guide height
     * 100, y 1900: 2000 exceeds 1925, so y becomes 1820.
     */
    private int guideY(int original, int padTop, int availHeight) {
        if(original < padTop)
            return padTop;

        if(original + guideHeight > padTop + availHeight)
            return (padTop + availHeight) - (int)(guideWidth * 1.05f);

        return original;
    }

    /**
     * Both image views are laid out at the padding origin with the intrinsic guide size, so their
     * visible position comes only from translation. Each layout pass re-snaps the guide and stores
     * the result.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int[] position = new int[2];
        computeGuidePosition(l, t, r, b, position);

        guideImage.layout(getPaddingLeft() , getPaddingTop(),
                getPaddingLeft() + guideWidth, getPaddingTop() + guideHeight);
        dragGuide.layout(getPaddingLeft() , getPaddingTop(),
                getPaddingLeft() + guideWidth, getPaddingTop() + guideHeight);

        setGuideTranslation(position[0], position[1]);

        CoachMarkPrefs.floatingGuidePositionX.setValue(this.getContext(), position[0]);
        CoachMarkPrefs.floatingGuidePositionY.setValue(this.getContext(), position[1]);
    }

    /**
     * Nothing is intercepted on down, so the guide still receives its own press and click; the
     * gesture is taken over only after a move past touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch(ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN :
                touchStarted = false;
                dragging = false;

                guideImage.getHitRect(hitRect);
                // The touch area is the guide's hit rectangle grown by half its width to the right
                // and half its height downward.
                hitRect.set(hitRect.left, hitRect.top,
                        hitRect.right + (guideImage.getWidth() / 2), hitRect.bottom + (guideImage.getHeight() / 2));

                if(hitRect.contains(x, y)) {
                    touchDownX = x;
                    touchDownY = y;
                    touchStarted = true;
                }
                break;

            case MotionEvent.ACTION_MOVE :
                if(touchStarted) {
                    if(!dragging) {
                        if(Math.abs(touchDownX - x) > touchSlop || Math.abs(touchDownY - y) > touchSlop) {
                            dragging = true;
                            // Workspace gestures stay off for the rest of the drag and are
                            // switched back on by up or cancel in onTouchEvent.
                            workspaceView.setEnableGestureDetection(false);
                        }
                    }
                    return dragging;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when the gesture did not start near the guide leaves the event
        // unconsumed.
        if(!touchStarted)
            return touchStarted;

        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch(ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE :
                if(dragging) {
                    dragGuide.setAlpha(1.0f);
                    if(isOverDeleteZone())
                        dragGuide.setColorFilter(highlightFilter);
                    else
                        dragGuide.setColorFilter(null);

                    x += dragOffsetX;
                    y += dragOffsetY;

                    // Translation that puts the guide's center on the offset finger point.
                    // Example: a finger at 500,800 becomes 540,760; with the guide laid out at 0,0
                    // and 100x100, the translation is 490,710.
                    int transX = x - (guideImage.getLeft() + (guideWidth / 2));
                    int transY = y - (guideImage.getTop() + (guideHeight / 2));
                    setGuideTranslation(transX, transY);

                    deleteZone.setText(ResourceIds.StringIds.delete);
                    deleteZone.setVisibility(DeleteZone.VISIBLE, true);

                    // The full-screen flag is added again on every move; restoreWindowFlags
                    // removes it on release, in the dialog buttons or on dismiss.
                    LauncherApplication.getInstance().getHomeActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                break;

            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
                // Up and cancel are handled alike, so a cancelled drag that ends over the zone
                // also opens the revert dialog.
                workspaceView.setEnableGestureDetection(true);

                if(isOverDeleteZone())
                    showRevertDialog();
                else {
                    deleteZone.setVisibility(DeleteZone.INVISIBLE, true);
                    LauncherApplication.getInstance().getHomeActivity().restoreWindowFlags();

                    resetGuidePosition();
                }
                break;
        }

        return touchStarted;
    }

    /**
     * Finds the drag copy's center from its layout position plus translation, using guideWidth on
     * both axes. The target is the delete zone's size anchored at the origin and extended 300
     * pixels upward.
     */
    private boolean isOverDeleteZone() {
        int translationX = (int) dragGuide.getTranslationX();
        int translationY = (int) dragGuide.getTranslationY();
        int centerX = dragGuide.getLeft() + (guideWidth / 2);
        int centerY = dragGuide.getTop() + (guideWidth / 2);
        Rect hitRect = new Rect(0, -300, deleteZone.getWidth(), deleteZone.getHeight());

        return hitRect.contains(translationX + centerX, translationY + centerY);
    }

    /**
     * OK hides the delete zone, restores window flags, restores the home pack and logs the
     * rollback event. Cancel and dismiss hide the zone and send the guide back to its edge.
     */
    private void showRevertDialog() {
        final Context context = getContext();

        String message = context.getString(ResourceIds.StringIds.revert_dlg_delete_button_message) + "\n";
        message += context.getString(ResourceIds.StringIds.revert_dlg_cannot_revert_message);

        OnceAlertDialogBuilder builder = new OnceAlertDialogBuilder(context);
        builder.setGravity(Gravity.CENTER)
                .setTitle(ResourceIds.StringIds.revert_setting_title)
                .setMessage(message)
                .setPositiveButton(ResourceIds.StringIds.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteZone.setVisibility(DeleteZone.INVISIBLE, true);
                        LauncherApplication.getInstance().getHomeActivity().restoreWindowFlags();

                        LauncherApplication.getInstance().getHiddenAppsManager().restoreHomePack();
                        AnalyticsHelper.sendCountEvent(getContext(), "ue_press", "rollback_delete");
                    }
                })
                .setNegativeButton(ResourceIds.StringIds.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteZone.setVisibility(DeleteZone.INVISIBLE, true);
                        LauncherApplication.getInstance().getHomeActivity().restoreWindowFlags();

                        resetGuidePosition();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        deleteZone.setVisibility(DeleteZone.INVISIBLE, true);
                        LauncherApplication.getInstance().getHomeActivity().restoreWindowFlags();

                        resetGuidePosition();
                    }
                });
        builder.createAndShow();
    }

    /**
     * Stores and animates to the snapped position, expressed as a translation relative to the
     * guide's laid-out left and top.
     */
    private void resetGuidePosition() {
        int[] position = new int[2];
        computeGuidePosition(getLeft(), getTop(), getRight(), getBottom(), position);

        int left = guideImage.getLeft();
        int top = guideImage.getTop();

        int movedX = position[0] - left;
        int movedY = position[1] - top;

        CoachMarkPrefs.floatingGuidePositionX.setValue(this.getContext(), movedX);
        CoachMarkPrefs.floatingGuidePositionY.setValue(this.getContext(), movedY);

        dragGuide.setColorFilter(null);
        animateGuideTo(movedX, movedY);
    }

    /**
     * Each move of the guide also sets dragGuide's translation to the guide's on-screen location,
     * which keeps the drag copy following it.
     */
    private void setGuideTranslation(int x, int y) {
        guideImage.setTranslationX(x);
        guideImage.setTranslationY(y);

        guideImage.getLocationOnScreen(location);

        dragGuide.setTranslationX(location[0]);
        dragGuide.setTranslationY(location[1]);
    }

    /**
     * Jumps the guide to the target only to read its screen location, then puts it back at its
     * start before both views animate with overshoot. The drag copy fades to transparent while
     * moving to that location.
     */
    private void animateGuideTo(int newX, int newY) {
        int fromTransX = (int) guideImage.getTranslationX();
        int fromTransY = (int) guideImage.getTranslationY();

        guideImage.setTranslationX(newX);
        guideImage.setTranslationY(newY);
        guideImage.getLocationOnScreen(location);

        int toTransX = location[0];
        int toTransY = location[1];

        setGuideTranslation(fromTransX, fromTransY);
        guideImage.animate().translationX(newX).translationY(newY)
                .setInterpolator(new OvershootInterpolator()).start();
        dragGuide.animate().alpha(0f).translationX(toTransX).translationY(toTransY)
                .setInterpolator(new OvershootInterpolator()).start();
    }

    public void setWorkspaceView(WorkspaceView workspaceView) {
        this.workspaceView = workspaceView;
    }

    public View getDragGuide() {
        return dragGuide;
    }

    public void setDeleteZone(DeleteZone deleteZone) {
        this.deleteZone = deleteZone;
    }

    /**
     * Any popup already held is hidden first; a null argument hides it but leaves the field
     * unchanged.
     */
    public void setPopup(PopupLayerView.Popup popup) {
        if(this.popup != null)
            this.popup.hide();

        if(popup != null)
            this.popup = popup;
    }
}
