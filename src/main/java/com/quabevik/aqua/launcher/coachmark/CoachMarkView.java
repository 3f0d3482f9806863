/*
 * Drives a full-screen overlay that walks the user through a CoachStep one CoachPage at a time.
 * showCoachStep sets the title and calls showNextView, which takes the next page from the step,
 * puts its view into the content container and sets up how the user moves on: tap, long press,
 * menu key, double tap or the bottom buttons. After fixed delays it places a finger pointer over
 * the target views and installs TransParentDrawable, which clears a band over the page's clear
 * views and positions numbered description and arrow views. currentCoachPage and previousCoachPage
 * are shared by every path that moves on, so pending callbacks can be cancelled, and the Context
 * must be an Activity because finishing calls Activity.finish.
 */
package com.quabevik.aqua.launcher.coachmark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.aqua.launcher.libcore.R;

import java.util.List;

public class CoachMarkView extends FrameLayout {


    private TextView title;

    private View bottomLayout;
    private View bottomLayoutNext;
    private View bottomLastLayout;
    private View statusBarSpace;
    private TextView finishCurrentStepButton;
    private View next;
    private ViewGroup content;
    private View background;

    private View fingerView;
    private View fingerTarget;
    private CoachStep coachStep;
    private CoachPage currentCoachPage;
    private CoachPage previousCoachPage;
    private View contentView;
    private View description;
    private List<View> targetViewList;
    /**
     * Rect that touches must fall inside to reach the click listeners; null means the whole view
     * is accepted, and it is reset to null on every page.
     */
    private Rect clickRect;
    /**
     * Written in place by calculateClearRect and read by TransParentDrawable and
     * arrangeDescriptions; resetViews replaces it with an empty Rect.
     */
    private Rect clearRect = new Rect(); //clear되는 영역
    private View arrow;
    private Listener listener;

    /**
     * Gets touches only while isDoubleTapEnabled is true, which is the case on menu-click pages on
     * devices without a hardware menu key.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new DoubleTapGesture());
    private boolean isDoubleTapEnabled;
    /**
     * Set by DoubleTapGesture and cleared in onTouchEvent, so the event that completed the double
     * tap is not also handled as a normal touch.
     */
    private boolean isDetectedDoubleTap;
    private boolean willShowFinger;
    private boolean willShowMintRect;
    private Toast toast;
    /**
     * When true, finishing reopens the coach select dialog and the finish button may open the
     * confirm-all view instead.
     */
    private boolean showFromList;

    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == next) {
                showNextView();
            } else if (v == finishCurrentStepButton) {
                // Opened from the list with every step already confirmed: show the finish view
                // first; its confirmation then calls finishCurrentStep.
                if (showFromList && CoachMarkPrefs.IS_CONFIRMED_ALL_COACH_STEPS(getContext())) {
                    showConfirmAllView();
                } else {
                    finishCurrentStep();
                }
            }
        }
    };
    /**
     * Alpha of the dim background: 0.8 on pages that wait for a gesture and 0.9 on pages that
     * advance by button.
     */
    private static final float USERINTERACTION_DIM = 0.8f;
    private static final float USERINTERACTION_NONE_DIM = 0.9f;

    public CoachMarkView(Context context) {
        this(context, null);
    }

    public CoachMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoachMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    /**
     * Must be called before any touch or key input, because every handler dereferences coachStep;
     * the first page is shown at once.
     */
    public void showCoachStep(CoachStep coachStep) {
        this.coachStep = coachStep;

        title.setText(Html.fromHtml(getResources().getString(coachStep.getTitle())));

        showNextView();

        // Focus lets onKeyUp receive the menu and back keys.
        setFocusable(true);
        setFocusableInTouchMode(true);
        if (listener != null) {
            listener.onShow();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void setupViews() {
        // attachToRoot is true, so the inflated children belong to this FrameLayout and the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.coach_mark_main_view, this, true);

        statusBarSpace = findViewById(R.id.status_bar_space);
        title = (TextView) findViewById(R.id.title);

        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLastLayout = findViewById(R.id.bottom_layout_last);
        bottomLayoutNext = findViewById(R.id.bottom_layout_next);
        content = (ViewGroup) findViewById(R.id.content);
        background = findViewById(R.id.background);

        next = findViewById(R.id.next);
        finishCurrentStepButton = (TextView) findViewById(R.id.finish_current_step);

        next.setOnClickListener(onClickListener);
        finishCurrentStepButton.setOnClickListener(onClickListener);
    }

    /**
     * Clears per-page state so a previous page's listeners, click rect or clear background do not
     * carry over; clearRect itself is left as it is.
     */
    private void resetContentView() {
        isDoubleTapEnabled = false;
        clickRect = null;
        content.removeAllViews();
        content.setBackgroundDrawable(null);
        setOnLongClickListener(null);
        setOnClickListener(null);
    }

    /**
     * 다음 Step의 View을 showing한다.
     */
    private void showNextView() {
        resetContentView();
        // The old page is kept so its pending callback can be cancelled when the user moves on
        // from the new one.
        previousCoachPage = currentCoachPage;
        currentCoachPage = coachStep.removePage();
        contentView = currentCoachPage.getContentView();
        content.addView(contentView);
        // Must run after contentView is set, because the menu-click branch looks up a text view
        // inside it.
        setUserInteraction(currentCoachPage.getUserInteraction());

        willShowFinger = currentCoachPage.willShowFinger();
        willShowMintRect = currentCoachPage.willShowMintRect();
        targetViewList = currentCoachPage.getTargetView();
        final List<View> clearViews = currentCoachPage.getClearView();
        // On the last page the bottom bar shows the last-page buttons, which overrides the choice
        // setUserInteraction just made, and the step is recorded as confirmed unless every step
        // already is.
        if (!coachStep.hasNext()) {
            bottomLayout.setVisibility(VISIBLE);
            bottomLayoutNext.setVisibility(GONE);
            bottomLastLayout.setVisibility(VISIBLE);
            if (!CoachMarkPrefs.IS_CONFIRMED_ALL_COACH_STEPS(getContext())) {
                coachStep.confirmedCoachStep(getContext());
            }
        }
        if (willShowFinger) {
            showFinger();
        }
        if (clearViews != null) {
            final View pageView = contentView;
            // The one-second delay lets the page lay out so the clear views have positions; the
            // parent check skips the work if another page replaced this one in the meantime.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pageView.getParent() != content) {
                        return;
                    }
                    calculateClearRect(clearViews);
                    content.setBackgroundDrawable(new TransParentDrawable());
                }
            }, 1000);

        }
    }

    /**
     * Gesture pages hide all bottom bars and use the lighter dim; NONE pages show the Next bar and
     * advance only by button.
     */
    private void setUserInteraction(final int userInteraction) {
        if (userInteraction != CoachPage.USER_INTERACTION_NONE) {
            bottomLayout.setVisibility(GONE);
            bottomLayoutNext.setVisibility(GONE);
            bottomLastLayout.setVisibility(GONE);
            background.setAlpha(USERINTERACTION_DIM);
        } else {
            bottomLayout.setVisibility(VISIBLE);
            bottomLayoutNext.setVisibility(VISIBLE);
            background.setAlpha(USERINTERACTION_NONE_DIM);
        }
        // On a CLICK page a tap that passes onTouchEvent cancels the previous page's callback,
        // runs the current page's callback with the following page and advances; on a LONGCLICK
        // page a short tap only shows a hint toast.
        if ((userInteraction == CoachPage.USER_INTERACTION_CLICK) || (userInteraction == CoachPage.USER_INTERACTION_LONGCLICK)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userInteraction == CoachPage.USER_INTERACTION_LONGCLICK) {
                        showToast(R.string.long_press_app);
                    } else {
                        if (previousCoachPage != null) {
                            previousCoachPage.cancelCallback();
                        }
                        currentCoachPage.executeCallback(coachStep.nextPage());
                        showNextView();
                    }
                }
            });

        }
        if (userInteraction == CoachPage.USER_INTERACTION_LONGCLICK) {
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (previousCoachPage != null) {
                        previousCoachPage.cancelCallback();
                    }
                    currentCoachPage.executeCallback(coachStep.nextPage());
                    showNextView();
                    return true;
                }
            });
        } else if (userInteraction == CoachPage.USER_INTERACTION_MENU_CLICK) {
            // Without a hardware menu key, the page's press_menu_key text is replaced and a double
            // tap stands in for the key.
            if (!ViewConfiguration.get(getContext()).hasPermanentMenuKey()) {
                TextView menuKeyInfoText = (TextView) contentView.findViewById(R.id.press_menu_key);
                if (menuKeyInfoText != null) {
                    menuKeyInfoText.setText(R.string.beginner_guide_double_tap_screen);
                }
                isDoubleTapEnabled = true;
            }
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }

    /**
     * Reuses one Toast and does not show it again while its view is on screen, so repeated taps do
     * not pile up toasts.
     */
    private void showToast(int stringId) {
        if (toast == null) {
            toast = Toast.makeText(getContext(), stringId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(stringId);
        }
        if (!toast.getView().isShown()) {
            toast.show();
        }
    }

    private void showConfirmAllView() {
        // Clearing targetViewList also clears the page's own list, because CoachPage returns the
        // list it stores.
        resetViews();
        CoachMarkPrefs.IS_CONFIRMED_COACH_SELECT_DIALOG.setValue(getContext(), true);
        CoachMarkFinishView coachMarkFinishView = (CoachMarkFinishView) LayoutInflater.from(getContext()).inflate(R.layout.coach_mark_finish_view, null, false);
        coachMarkFinishView.setListener(new CoachMarkFinishView.Listener() {
            @Override
            public void onConfirmed() {
                finishCurrentStep();
            }
        });
        content.addView(coachMarkFinishView);
    }

    /**
     * Goes further than resetContentView: it also empties clearRect and the target list and hides
     * every bottom bar.
     */
    private void resetViews() {
        isDoubleTapEnabled = false;
        content.removeAllViews();
        setOnLongClickListener(null);
        setOnClickListener(null);
        clearRect = new Rect();
        if (targetViewList != null) {
            targetViewList.clear();
        }
        content.invalidate();
        bottomLayout.setVisibility(View.GONE);
        bottomLayoutNext.setVisibility(View.GONE);
        bottomLastLayout.setVisibility(View.GONE);
    }

    /**
     * After two seconds, centres finger_view on each target and sets clickRect to that target's
     * visible rect, so the last target in the list wins. Example: a target at screen (100,400)
     * sized 80x60 gives x = 100+40-30 = 110 and y = 400+30-6 = 424, with finger_target at
     * (95,384); adjustXY then moves both up.
     */
    private void showFinger() {
        final View pageView = contentView;
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pageView.getParent() != content) {
                    return;
                }
                for (int index = 0; index < targetViewList.size(); index++) {
                    View targetView = targetViewList.get(index);
                    fingerView = contentView.findViewById(R.id.finger_view);
                    fingerTarget = contentView.findViewById(R.id.finger_target);

                    // Pages without a finger_view leave clickRect null, so touches stay
                    // unrestricted.
                    if (fingerView != null) {
                        int[] position = new int[2];

                        targetView.getLocationOnScreen(position);
                        float x = position[0] + targetView.getWidth() / 2 - 30;
                        float y = position[1] + targetView.getHeight() / 2 - 6;
                        fingerView.setX(x);
                        fingerView.setY(y);

                        fingerTarget.setX(x - 15);
                        fingerTarget.setY(y - 40);
                        adjustXY(fingerView);
                        adjustXY(fingerTarget);
                        fingerView.setVisibility(VISIBLE);
                        fingerTarget.setVisibility(VISIBLE);
                        clickRect = new Rect();
                        targetView.getGlobalVisibleRect(clickRect);
                    }
                }
            }
        }, 2000L);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (isDoubleTapEnabled) {
            gestureDetector.onTouchEvent(event);
            // The double-tap handler has already moved to the next page, so the touch is reported
            // as not handled.
            if (isDetectedDoubleTap) {
                isDetectedDoubleTap = false;
                return handled;
            }
        }

        // super.onTouchEvent fires the click and long-click listeners; it is reached when there is
        // no click rect, the touch's view-relative x and y fall inside it, or this is the last
        // page. Any other touch only shows a hint toast.
        if ((clickRect == null || clickRect.contains((int) event.getX(), (int) event.getY())) || !coachStep.hasNext()) {
            handled = super.onTouchEvent(event);
        } else {
            showToast(R.string.touch_indicating_area);
        }

        return handled;
    }

    /**
     * The menu key moves on only from menu-click pages; back always ends the step, and other keys
     * go to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (currentCoachPage.getUserInteraction() == CoachPage.USER_INTERACTION_MENU_CLICK) {
                currentCoachPage.executeCallback(coachStep.nextPage());
                showNextView();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishCurrentStep();
            return true;
        }
        handled = super.onKeyUp(keyCode, event);
        return handled;
    }

    /**
     * Cancels both pages' pending callbacks before finishing the host Activity; when opened from
     * the list, it reopens the select dialog.
     */
    private void finishCurrentStep() {
        if (currentCoachPage != null) {
            currentCoachPage.cancelCallback();
        }
        if (previousCoachPage != null) {
            previousCoachPage.cancelCallback();
        }
        Activity activity = (Activity) getContext();
        activity.finish();
        if (showFromList) {
            CoachMarkManager.getInstance().showCoachSelectDialog(true);
        }
    }

    /**
     * On a double tap it advances exactly as a click does and raises the flag that onTouchEvent
     * consumes.
     */
    class DoubleTapGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            isDetectedDoubleTap = true;
            if (previousCoachPage != null) {
                previousCoachPage.cancelCallback();
            }
            currentCoachPage.executeCallback(coachStep.nextPage());
            showNextView();
            return super.onDoubleTap(e);
        }
    }

    /**
     * For each view it posts a runnable with no delay that turns clearRect into a full-width band
     * at the view's screen y and height. All views share clearRect, so the last one posted wins.
     * Example: a view at y=300 with height 120, a visible 24 px status bar spacer and a 56 px
     * title gives top 220 and bottom 340.
     */
    public void calculateClearRect(List<View> clearViews) {
        for (final View clearView : clearViews) {
            // Fills clearRect before the posted runnable overwrites its fields.
            clearView.getGlobalVisibleRect(clearRect);
            clearView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] position = new int[2];
                    clearView.getLocationOnScreen(position);
                    clearRect.left = 0;
                    clearRect.top = position[1];
                    clearRect.right = CoachMarkView.this.getWidth();
                    clearRect.bottom = clearRect.top + clearView.getHeight();
                    adjustRect(clearRect);
                    content.invalidate();
                }
            }, 0);
        }
    }

    /**
     * Background of the content container: the CLEAR transfer mode erases the pixels inside
     * clearRect, and the same pass positions the description views.
     */
    class TransParentDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            Drawable arrowDrawable;
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(Color.BLUE);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRect(clearRect, p);
            int length = 0;
            Drawable d;
            // With mint rects, each target gets a mint frame built from its screen position and
            // size, moved by adjustRect; length counts the targets so that each one uses its own
            // numbered description.
            if (willShowMintRect) {
                d = getResources().getDrawable(R.drawable.coach_mark_mint_rect);
                for (View targetView : targetViewList) {
                    Rect rect = new Rect();
                    targetView.getGlobalVisibleRect(rect);
                    int[] position = new int[2];
                    targetView.getLocationOnScreen(position);
                    rect.left = position[0];
                    rect.top = position[1];
                    rect.right = rect.left + targetView.getWidth();
                    rect.bottom = rect.top + targetView.getHeight();
                    adjustRect(rect);
                    d.setBounds(rect);
                    d.draw(canvas);

                    arrowDrawable = getResources().getDrawable(R.drawable.coach_mark_mint_arrow);
                    Rect arrowRect = new Rect();
                    arrowRect.left = 0;
                    arrowRect.top = 0;
                    arrowRect.right = arrowDrawable.getIntrinsicWidth();
                    arrowRect.bottom = arrowDrawable.getIntrinsicHeight();
                    adjustRect(arrowRect);
                    // The arrow x is the target's centre; pages
                    // alternate description placement, so even indices get isTop true (length 0
                    // gives (0+1)%2 != 0) and odd ones are placed below.
                    arrangeDescriptions(position[0] + rect.width() / 2, rect.top, rect.width(), rect.height(), length, ((length + 1) % 2) != 0);
                    length++;
                }
            } else {
                // Without mint rects, a single description (number 1) is placed against the clear
                // band and may go above it.
                arrangeDescriptions(clearRect.left, clearRect.top, clearRect.width(), clearRect.height(), 0, true);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Finds the views whose ids are named "description" and "arrow" followed by
     * descriptionLength+1, so page layouts must use ids description1, arrow1 and so on. Example:
     * y=500, a description 100 tall and an arrow 20 tall give description y 380 and arrow y 480
     * above the target; below, with height 60, they give description y 660 and arrow y 560.
     */
    private void arrangeDescriptions(float x, float y, int width, int height, int descriptionLength, boolean isTop) {
        int descriptionResId = (getResources()).getIdentifier("description" + (descriptionLength + 1), "id", getContext().getPackageName());

        description = contentView.findViewById(descriptionResId);

        int arrowResId = (getResources()).getIdentifier("arrow" + (descriptionLength + 1), "id", getContext().getPackageName());

        arrow = contentView.findViewById(arrowResId);

        if (description != null) {

            // It goes above only when asked to and when the description is no taller than the
            // space above clearRect.top.
            if ((description.getHeight() <= clearRect.top) && isTop) {
                if (arrow != null) {
                    description.setY(y - description.getHeight() - arrow.getHeight());
                    // Centred on x, but clamped at 0 so it never starts left of the view.
                    description.setX(Math.max(x - description.getWidth() / 2, 0));
                    arrow.setY(y - arrow.getHeight());
                    arrow.setX(x);
                    arrow.setVisibility(View.VISIBLE);
                } else {
                    // Without an arrow only y changes; x keeps its layout position.
                    description.setY(y - description.getHeight());
                }
            } else {
                if (arrow != null) {
                    description.setY(description.getHeight() + y + height);
                    description.setX(Math.max(x - description.getWidth() / 2, 0));
                    arrow.setY(y + height);
                    arrow.setX(x);
                    arrow.setVisibility(View.VISIBLE);
                } else {
                    description.setY(description.getHeight() + y + height);
                }
            }

            description.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves a screen-space rect up by the heights of the status bar spacer and the title, counting
     * each only when it is visible.
     */
    private void adjustRect(Rect r) {
        if (statusBarSpace.getVisibility() == View.VISIBLE) {
            r.top -= statusBarSpace.getHeight();
            r.bottom -= statusBarSpace.getHeight();
        }
        if (title.getVisibility() == View.VISIBLE) {
            r.top -= title.getHeight();
            r.bottom -= title.getHeight();
        }
    }

    /**
     * Moves the view's top edge up by the heights of the visible spacer and title, and its bottom
     * edge by their bottom coordinates.
     */
    private void adjustXY(View v) {
        if (statusBarSpace.getVisibility() == View.VISIBLE) {
            v.setTop(v.getTop() - statusBarSpace.getHeight());
            v.setBottom(v.getBottom() - statusBarSpace.getBottom());
        }
        if (title.getVisibility() == View.VISIBLE) {
            v.setTop(v.getTop() - title.getHeight());
            v.setBottom(v.getBottom() - title.getBottom());
        }
    }

    public View getStatusbarSpace() {
        return statusBarSpace;
    }

    /**
     * Call before the user interacts: it relabels the finish button as next and turns on the
     * list-only behaviour in onClick and finishCurrentStep.
     */
    public void setShowFromList() {
        this.showFromList = true;
        if (showFromList) {
            finishCurrentStepButton.setText(R.string.next);
        }
    }

    public static interface Listener {
        /**
         * Called from showCoachStep once the first page is showing.
         */
        void onShow();

        void onHide();
    }
}
