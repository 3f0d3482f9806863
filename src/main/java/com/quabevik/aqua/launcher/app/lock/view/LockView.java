/*
 * Lock view that shows either a numeric keypad with a row of password marks or a pattern grid, and
 * relays what the user enters to a LockViewListener. initViews runs from onFinishInflate and wires
 * the help button, keypad and pattern view to this class, so the setters can only be used after
 * inflation. setLsSecurityType picks which input is visible. setLockType picks icons and pattern
 * color and builds a forgot-password balloon from stored email preferences. setIsInputBlock turns
 * keypad and pattern attempts into refreshBlockDescription calls, and the balloon appears only
 * when showCoachMark runs after setLockType has built it.
 */
package com.quabevik.aqua.launcher.app.lock.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.coachmark.BalloonCoachMarkController;
import com.quabevik.aqua.launcher.app.lock.manager.LockManager.LockType;
import com.quabevik.aqua.launcher.app.lock.prefs.LockPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs.LsSecurityType;
import com.quabevik.aqua.launcher.app.lockscreen.view.security.PatternView;
import com.quabevik.aqua.launcher.app.lockscreen.view.security.PatternView.PatternCell;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.PopupLayerView;

import java.util.List;

public class LockView extends RelativeLayout implements OnClickListener, LockInputDialView.LockInputDialListener, PatternView.PatternListener {

	/**
	 * Receives help, retry, password and pattern events; each callback path checks it for null
	 * before use.
	 */
	private LockViewListener lockViewListener;
	
	private ViewGroup titleLayout;
	private View helpButton;
    private TextView titleView;
    private TextView descriptionView;
	
	private ViewGroup passwordMarkLayout;
    private ViewGroup inputLayout;

    private LockInputDialView lockInputDialView;
    private PatternView patternView;

    private LsSecurityType securityType;
    private LockType lockType;
    /**
     * Built only by showForgetPasswordCoachMark and set back to null when setLockType finds no
     * stored email; showCoachMark and hideCoachMark do nothing while it is null.
     */
    private BalloonCoachMarkController coachMarkController;
    /**
     * Separate from LockInputView.blocked: touches still reach this class, which turns them into
     * refreshBlockDescription calls instead of input.
     */
    private boolean inputBlocked;

	/**
	 * onRetryRequested is sent for the delete key, and refreshBlockDescription whenever the user
	 * tries keypad or pattern input while input is blocked.
	 */
	public static interface LockViewListener {
	    void onHelpRequested();
		void onRetryRequested();
		void onPasswordEntered(String password);
		void onPatternEntered(String pattern);
		void refreshBlockDescription();
	}

	public LockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	public LockView(Context context) {
        super(context);
    }
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

        initViews();
	}
	
	private void initViews() {
		titleLayout = (ViewGroup)findViewById(ResourceIds.Id.title_layout);

		helpButton = findViewById(ResourceIds.Id.lock_help);
		helpButton.setOnClickListener(this);
		
        titleView = (TextView) findViewById(ResourceIds.Id.title);
        descriptionView = (TextView) findViewById(ResourceIds.Id.description);
        
        passwordMarkLayout = (ViewGroup) findViewById(ResourceIds.Id.password_mark_layout);
        inputLayout = (ViewGroup) findViewById(ResourceIds.Id.input_layout);
        
        lockInputDialView = (LockInputDialView) findViewById(ResourceIds.Id.lock_input_dial_view);
        lockInputDialView.setLockInputDialViewListener(this);

        patternView = (PatternView) findViewById(ResourceIds.Id.pattern_view);
        patternView.setOnPatternViewListener(this);
	}
	
	/**
	 * Builds but does not show a balloon anchored to the help button. The email becomes the hint,
	 * and the send time, formatted in the device locale with weekday, date, abbreviated month,
	 * year and time, is placed in the message. It is offset by the status bar height, waits 100 ms
	 * before appearing and dismisses itself after 5000 ms once started.
	 */
	private void showForgetPasswordCoachMark(String emailId, long sentTime) {
	    PopupLayerView popupLayer = (PopupLayerView)findViewById(ResourceIds.Id.popup_layer);
	    coachMarkController = new BalloonCoachMarkController(getContext(), new Handler(), popupLayer);
	    coachMarkController.setAnchorView(helpButton);
	    coachMarkController.setOffsetY(getResources().getDimensionPixelSize(ResourceIds.DimenIds.status_bar_height));
	    coachMarkController.setPopupMargin(1);
	    coachMarkController.setShowDelay(100L);
	    coachMarkController.setAutoDismissDelay(5000L);
	    coachMarkController.setArrowOffset(2);
	    coachMarkController.setTitle(getContext().getString(ResourceIds.StringIds.lock_screen_forget_password_balloon_coachmark_title));
	    coachMarkController.setHint(emailId);
	    String sentTimeString = DateUtils.formatDateTime(getContext(), sentTime, DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_WEEKDAY|DateUtils.FORMAT_SHOW_YEAR|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_MONTH);
	    coachMarkController.setMessage(getContext().getString(ResourceIds.StringIds.lock_screen_forget_password_balloon_coachmark_messge, sentTimeString));
	}
	
	public void showCoachMark() {
        if (coachMarkController != null)
            coachMarkController.start();
	}
	
	public void hideCoachMark() {
        if (coachMarkController != null)
            coachMarkController.dismiss();
	}
	
	/**
	 * Password shows the marks row and keypad; any other value, including null, shows only the
	 * pattern grid.
	 */
	public void setLsSecurityType(LsSecurityType type) {
        securityType = type;

        if (securityType == LsSecurityType.Password) {
            passwordMarkLayout.setVisibility(VISIBLE);
            lockInputDialView.setVisibility(VISIBLE);
            patternView.setVisibility(GONE);
        } else {
            patternView.setVisibility(VISIBLE);
            passwordMarkLayout.setVisibility(GONE);
            lockInputDialView.setVisibility(GONE);
        }
	}

    public void setTitle(int resId) {
        titleView.setText(resId);
    }
    
    public void setDescription(int resId) {
        descriptionView.setText(resId);
    }
    public void setDescription(String description) {
        descriptionView.setText(description);
    }

	public void setTopBackground(int resId) {
		titleLayout.setBackgroundResource(resId);
	}
	
	public void setBottomBackground(int resId) {
		inputLayout.setBackgroundResource(resId);
	}
	
    /**
     * Also clears every mark's selection, so both blocking and unblocking wipe the shown password
     * length.
     */
    public void setPasswordMarksEnabled(boolean enabled) {
        for (int i=0; i<passwordMarkLayout.getChildCount(); i++) {
            passwordMarkLayout.getChildAt(i).setEnabled(enabled);
            passwordMarkLayout.getChildAt(i).setSelected(false);
        }
    }
    
	/**
	 * passwordLength is used directly as a child index, so it must be below the number of marks,
	 * or getChildAt returns null and the call throws.
	 */
	public void setPasswordIndicator(int passwordLength, boolean selected) {
		passwordMarkLayout.getChildAt(passwordLength).setSelected(selected);
	}
	
    public void setLockViewListener(LockViewListener listener) {
        lockViewListener = listener;
    }
    
	/**
	 * Only the marks are disabled here; the keypad and pattern still take touches, which are
	 * turned away in onDialInput and canStartPattern.
	 */
	public void setIsInputBlock(boolean isBlock) {
	    inputBlocked = isBlock;
        setPasswordMarksEnabled(!isBlock);
	}
	
    public void setLockType(LockType lockType) {
        // A call with the current type does nothing, so the icons, colors and balloon are set up
        // only when the type changes.
        if (this.lockType != lockType) {
            this.lockType = lockType;

            // Password-change types hide help, use DIAL_SELECTORS and a gray pattern color; any
            // other type takes the else branch below.
            if (lockType == LockType.PWCHANGE || lockType == LockType.LOCKSCREEN_PWCHANGE) {
                helpButton.setVisibility(GONE);
                lockInputDialView.setDialBtnIconChange(lockInputDialView.DIAL_SELECTORS);
                patternView.setNormalColor(getResources().getColor(ResourceIds.Color2.gray_8a8a8a));
            } else {
                String emailId;
                long sentTime;
                // Lock-screen types read the lock screen's stored email and send time; every other
                // non-change type reads the app-lock ones.
                if (lockType == LockType.LOCKSCREEN || lockType == LockType.LOCKSCREEN_SETTING) {
                    emailId = LockScreenPrefs.emailThatSentPassword.getValue(getContext());
                    sentTime = LockScreenPrefs.passwordEmailSentTime.getValue(getContext());
                } else {
                    emailId = LockPrefs.appLockEmailPassword.getValue(getContext());
                    sentTime = LockPrefs.appLockPasswordEmailTime.getValue(getContext());
                }
                // With no stored email there is nothing to remind the user of, so help is hidden
                // and any earlier balloon is dropped.
                if (!TextUtils.isEmpty(emailId)) {
                    showForgetPasswordCoachMark(emailId, sentTime);
                    helpButton.setVisibility(VISIBLE);
                } else {
                    coachMarkController = null;
                    helpButton.setVisibility(GONE);
                }
                patternView.setNormalColor(getResources().getColor(ResourceIds.Color2.white));
                // Every type that is not a password change uses LOCK_DIAL_SELECTORS and a white
                // pattern color.
                lockInputDialView.setDialBtnIconChange(lockInputDialView.LOCK_DIAL_SELECTORS);
            }
        }
    }
    
    /**
     * Shows the error state, then resets the grid 300 ms later through this view's message queue,
     * so the error is visible only briefly.
     */
    public void showPatternError() {
        patternView.setPatternState(PatternView.PatternState.Error);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                patternView.reset();
            }
        }, 300);
    }

    public void clearPattern() {
        patternView.reset();
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.lock_help) {
            if (lockViewListener != null)
                lockViewListener.onHelpRequested();
        }
    }
	
	@Override
	public void onDialInput(String inputNumber) {
	    // Without a listener a tap is dropped, including the block refresh.
	    if (lockViewListener == null)
	        return;
	    
        if (inputBlocked) {
            lockViewListener.refreshBlockDescription();
            return;
        }
        
		// "delete" is the delete button's tag and asks for a retry rather than removing one digit
		// here; any other tag string is forwarded unchanged.
		if ("delete".equals(inputNumber))
			lockViewListener.onRetryRequested();
		else 
			lockViewListener.onPasswordEntered(inputNumber);
	}
	
    /**
     * Asked by PatternView before a pattern starts; returning false while blocked stops the
     * pattern, and the listener is told to refresh its block message.
     */
    @Override
    public boolean canStartPattern() {
        if (inputBlocked) {
            if (lockViewListener != null)
                lockViewListener.refreshBlockDescription();
        }
        return !inputBlocked;
    }

    @Override
    public void onPatternCompleted(List<PatternCell> cells) {
        if (lockViewListener == null)
            return;
        
        // Cell positions are concatenated without separators, so cells at positions 0, 4 and 8
        // give "048"; a null or empty list sends nothing.
        if (cells != null && cells.size() > 0) {
            String pattern = "";
            for (PatternCell cell: cells)
                pattern += String.valueOf(cell.getPosition());
            lockViewListener.onPatternEntered(pattern);
        }
    }
}
