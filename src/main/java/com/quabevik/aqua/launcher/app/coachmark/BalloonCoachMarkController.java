/*
 * Shows a balloon coach mark inside a popup layer, either pointing at an anchor view or, without
 * one, at the bottom centre. Callers set the text, delays, offsets and confirm option, then call
 * start(). start() clears any earlier popup and posts showRunnable on the shared Handler after
 * showDelay. That runnable inflates the content, builds the popup through BalloonPopupCreator,
 * shows it and, if autoDismissDelay is positive, queues dismissRunnable. The state field lets a
 * dismiss that arrives during the fade-in still close the popup once the enter animation ends.
 */
package com.quabevik.aqua.launcher.app.coachmark;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.PopupLayerView;

public class BalloonCoachMarkController {
    /**
     * Tracks whether the controller wants the balloon visible; it is read when the enter animation
     * ends.
     */
    enum PopupState {
        SHOW, DISMISS
    }

    private Context context;
    private Handler handler;
    private BalloonPopupCreator popupBuilder;
    private PopupLayerView parentLayer;

    private PopupLayerView.Popup balloonPopup;

    /**
     * Layout inflated for the balloon content; it must contain the title, message, edit_text and
     * ok_btn ids that createContentView looks up.
     */
    private int layoutRes = ResourceIds.Layout2.balloon_coachmark_default_layout;
    
    /**
     * Both delays are in milliseconds, as passed to Handler.postDelayed; an autoDismissDelay of
     * zero or less keeps the balloon up until something calls dismiss().
     */
    private long showDelay;
    private long autoDismissDelay;

    private View anchorView;
    private String title;
    private String message;
    private String hint;

    private View okButton;

    /**
     * Horizontal shift added to the anchor's visible rect; it is fixed at zero, so only offsetY
     * moves the balloon.
     */
    private final int offsetX = 0;
    private int offsetY;
    private int popupMargin = 0;

    // 화살표의 offset값을 가지고 있음.
    private int arrowOffset = 0;

    /**
     * When true, the OK button is shown, handleTouch consumes taps inside its bounds, and
     * okClickListener forwards clicks to userClickListener.
     */
    private boolean confirmable = false;
    private View.OnClickListener okClickListener;
    private View.OnClickListener userClickListener = null;

    private PopupState state = PopupState.DISMISS;

    public BalloonCoachMarkController(Context context, Handler handler, PopupLayerView parentLayer) {
        this.context = context;
        this.handler = handler;
        this.parentLayer = parentLayer;
        this.populateDefaultClick();

        popupBuilder = new BalloonPopupCreator(context);
    }

    public void setShowDelay(long showDelay) {
        this.showDelay = showDelay;
    }

    public void setAutoDismissDelay(long autoDismissDelay) {
        this.autoDismissDelay = autoDismissDelay;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * 팝업 레이아웃의 여백을 결정
     */
    public void setPopupMargin(int margin) {
        this.popupMargin = margin;
    }

    /**
     * 화살표의 offset 조절
     */
    public void setArrowOffset(int offset) {
        this.arrowOffset = offset;
    }

    /**
     * The listener is only called while confirmable is true, so passing false with a listener
     * leaves that listener inert.
     */
    public void setConfirmable(boolean confirmable, View.OnClickListener onClickListener) {
        this.confirmable = confirmable;
        this.userClickListener = onClickListener;
    }

    /**
     * Builds a new popup on each call and replaces balloonPopup without showing it; showRunnable
     * calls show() right after.
     */
    public void showPopup() {
        View contentView = createContentView();
        balloonPopup = popupBuilder.createPopup(parentLayer, anchorView, contentView, offsetX, offsetY, popupMargin);
        // Passes the arrow offset to the popup's touch behavior, overriding the 0 that
        // BalloonPopupCreator set.
        balloonPopup.setTouchBehavior(arrowOffset);

        // The animators are created with a null target and handed to the popup through
        // setEnterAnimator and setExitAnimator.
        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f);
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, 1f, 0f);

        Animator.AnimatorListener inAnimListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                // If dismiss() ran while the balloon was fading in, state is already DISMISS, so
                // the popup is dismissed again once the fade-in finishes.
                if (state != PopupState.SHOW)
                    handler.post(dismissRunnable);
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
        };

        balloonPopup.setEnterAnimator(inAnimator, inAnimListener);
        balloonPopup.setExitAnimator(outAnimator);
    }

    private View createContentView() {
        // Inflated with parentLayer for its layout params, but with attachToRoot false the view is
        // only returned; the popup creator places it.
        View contentView = LayoutInflater.from(context).inflate(layoutRes, parentLayer, false);
        // A tap anywhere on the balloon body closes it; the clickable OK button consumes its own
        // taps before they reach this listener.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tvTitle = (TextView) contentView.findViewById(ResourceIds.Id.title);
        TextView tvMessage = (TextView) contentView.findViewById(ResourceIds.Id.message);
        EditText editView = (EditText)contentView.findViewById(ResourceIds.Id.edit_text);
        okButton = contentView.findViewById(ResourceIds.Id.ok_btn);

        tvTitle.setText(title);
        // The title and hint field collapse to GONE when their text is null or empty; the message
        // view stays visible even when its text is empty.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvMessage.setText(message);
        editView.setHint(hint);
        editView.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);

        if (confirmable)
            okButton.setVisibility(View.VISIBLE);
        else {
            okButton.setVisibility(View.GONE);
        }

        // okClickListener is set whether or not the button is visible, because it checks
        // confirmable itself.
        okButton.setOnClickListener(okClickListener);
        
        return contentView;
    }

    /**
     * Restarts the sequence: dismiss() cancels pending runnables and closes any current popup, and
     * state is set to SHOW only after it, because dismiss() resets it to DISMISS.
     */
    public void start() {
        dismiss();

        state = PopupState.SHOW;
        handler.removeCallbacks(showRunnable);
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(showRunnable, showDelay);
    }
    
    private void populateDefaultClick() {
        this.okClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmable && userClickListener != null)
                    userClickListener.onClick(v);
            }
        };
    }

    /**
     * Runs on the handler after showDelay; with an autoDismissDelay of 3000, for example, the
     * balloon closes itself 3 s after show() unless dismiss() runs first and removes this
     * callback.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showPopup();
            balloonPopup.show();

            if (autoDismissDelay > 0)
                handler.postDelayed(dismissRunnable, autoDismissDelay);
        }
    };

    /**
     * Returns the OK button's on-screen rectangle, or an empty Rect if reading it throws (for
     * example while okButton is still null), so contains() then returns false.
     */
    private Rect getOkButtonBounds() {
        int[] location = new int[2];
        Rect bounds = null;
        try {
            okButton.getLocationOnScreen(location);
            bounds = new Rect(location[0], location[1], location[0] + okButton.getWidth(), location[1] + okButton.getHeight());
        } catch (Exception e) {
            bounds = new Rect();
        }
        return bounds;
    }

    /**
     * Returns true to keep a touch that lands inside the OK button bounds while confirmable is
     * set; any other touch dismisses the balloon and returns false.
     */
    public boolean handleTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        Rect okButtonBounds = getOkButtonBounds();
        if (okButtonBounds.contains((int)x, (int)y) && confirmable) {
            return true;
        } else {
            dismiss();
            return false;
        }
    }

    /**
     * Can run repeatedly and before any popup exists: it always cancels both callbacks and
     * dismisses balloonPopup only when one has been built, keeping the reference afterwards.
     */
    public void dismiss() {
        state = PopupState.DISMISS;
        handler.removeCallbacks(showRunnable);
        handler.removeCallbacks(dismissRunnable);

        if (balloonPopup != null) {
            balloonPopup.dismiss();
        }
    }

    /**
     * Posted after autoDismissDelay and after a fade-in that ended in DISMISS state; both routes
     * end in dismiss().
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
}
