/*
 * Runs the pattern unlock panel of the lock screen. A pattern drawn on PatternView is turned into
 * a string of cell positions and checked by PasswordInputChecker against the stored secret, and
 * the result goes on to LSPasswordListener. Three failed attempts store an expiry one minute ahead
 * in LockScreenPrefs.blockTime; show and refresh read it back, so the block lasts through hiding
 * and re-showing. inputBlocked decides whether a new pattern may start, while timerBlocked decides
 * whether countdown ticks may overwrite the description. onFinishInflate must run before show,
 * refresh or hide, since it creates the checker and finds the child views.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view.child;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.lock.manager.PasswordInputChecker;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.util.LockScreenUtils;
import com.quabevik.aqua.launcher.app.lockscreen.view.security.LSPasswordListener;
import com.quabevik.aqua.launcher.app.lockscreen.view.security.PatternView;
import com.quabevik.aqua.launcher.resources.R;

import java.util.List;

public class LSPwPatternView extends RelativeLayout implements
        PasswordInputChecker.Listener,
        LSChildView,
        PatternView.PatternListener {

    private Button backButton;
    private PatternView patternView;
    private TextView descriptionView;

    private PasswordInputChecker inputManager;
    private LSPasswordListener passwordListener;

    /**
     * Only one countdown exists at a time; it is nulled in onFinish and in cancelBlockTimer so
     * that a later block can create a new one.
     */
    private CountDownTimer blockTimer;
    /**
     * When false, countdown ticks leave the current description alone, so the failure message
     * stays until the user touches the pattern.
     */
    private boolean timerBlocked = false;
    /**
     * Read by canStartPattern; true while a block is active.
     */
    private boolean inputBlocked = false;

    public LSPwPatternView(Context context) {
        this(context, null);
    }

    public LSPwPatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LSPwPatternView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        patternView = (PatternView) findViewById(R.id.pattern_view);
        descriptionView = (TextView) findViewById(R.id.pattern_description);
        backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, since setLSPasswordListener may not have been called
                // yet.
                if (passwordListener != null)
                    passwordListener.onPasswordEntered();
            }
        });
        // INVISIBLE rather than GONE keeps the button's space in the layout when the notification
        // center is unavailable.
        if (LockScreenUtils.isNotificationCenterAvailable(getContext()))
            backButton.setVisibility(View.VISIBLE);
        else
            backButton.setVisibility(View.INVISIBLE);

        patternView.setOnPatternViewListener(this);

        // The checker is given this view as its listener, so check results come back through
        // onAttemptFailed and onPasswordCorrect.
        inputManager = new PasswordInputChecker(getContext(), this);
    }

    public void setLSPasswordListener(LSPasswordListener listener) {
        this.passwordListener = listener;
    }

    @Override
    public boolean isFeatureEnabled() {
        // The stored type name must match a LsSecurityType constant exactly for valueOf to resolve
        // it.
        String type = LockScreenPrefs.securityType.getValue(getContext());
        return LockScreenPrefs.LsSecurityType.Pattern == LockScreenPrefs.LsSecurityType.valueOf(type);
    }

    @Override
    public void show() {
        inputManager.reset();

        // Resumes any block still stored in prefs. For example, 42,700 ms left shows 42 seconds,
        // and the countdown starts from there.
        long time = getInputBlockRemainTime();
        if (time > 0) {
            timerBlocked = true;
            setIsInputBlock(true);
            setDescription(getContext().getString(R.string.lockscreen_pattern_input_ban) + "\n" +
                    getContext().getString(R.string.lock_password_input_remain_n_sec, time / 1000));
            startBlockTimer(time);
        } else {
            timerBlocked = false;
            setIsInputBlock(false);
            setDescription(R.string.lockscreen_pattern_title);
            cancelBlockTimer();
        }

        setVisibility(VISIBLE);
    }

    @Override
    public void refresh() {
        // Same steps as show, but visibility is left unchanged.
        inputManager.reset();

        long time = getInputBlockRemainTime();
        if (time > 0) {
            timerBlocked = true;
            setIsInputBlock(true);
            setDescription(getContext().getString(R.string.lockscreen_pattern_input_ban) + "\n" +
                    getContext().getString(R.string.lock_password_input_remain_n_sec, time / 1000));
            startBlockTimer(time);
        } else {
            timerBlocked = false;
            setIsInputBlock(false);
            setDescription(R.string.lockscreen_pattern_title);
            cancelBlockTimer();
        }
    }

    @Override
    public void hide() {
        // The stored block expiry stays in prefs, so the next show picks up the remaining time.
        setIsInputBlock(false);

        inputManager.reset();

        cancelBlockTimer();

        setVisibility(GONE);
    }

    @Override
    public void update() {

    }

    private void setDescription(int resId) {
        descriptionView.setText(resId);
    }

    private void setDescription(String text) {
        descriptionView.setText(text);
    }

    public void setIsInputBlock(boolean block) {
        this.inputBlocked = block;
    }

    @Override
    public void onAttemptFailed(int failedAttempts, boolean notifyListener) {
        // The attempt count reaches the listener only when the checker passes notifyListener as
        // true.
        if (passwordListener != null && notifyListener) {
            passwordListener.onPasswordInput(failedAttempts);
        }

        // From the third failure on, input is blocked for 60,000 ms and the expiry is saved.
        // timerBlocked is set false so the mismatch-count message stays on screen instead of being
        // replaced by the countdown.
        if (failedAttempts >= 3) {
            timerBlocked = false;
            setIsInputBlock(true);
            long expireTime = System.currentTimeMillis() + 60000L;
            LockScreenPrefs.blockTime.setValue(getContext(), expireTime);

            setDescription(getContext().getString(R.string.lockscreen_pattern_unmatch_count, 3) +
                    "\n" + getContext().getString(R.string.lockscreen_pattern_a_min_input_ban));
            startBlockTimer(60000L);
        } else {
            // Below three failures input stays allowed, the entered input is cleared and a plain
            // mismatch message is shown.
            setIsInputBlock(false);
            inputManager.clearInput();

            setDescription(R.string.lockscreen_pattern_unmatch);
        }

        // The error state shows briefly, and the drawn pattern is cleared 300 ms later.
        patternView.setPatternState(PatternView.PatternState.Error);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                patternView.reset();
            }
        }, 300L);
    }

    @Override
    public void onPasswordCorrect() {
        inputManager.reset();
        patternView.reset();

        // Writing 0 makes getInputBlockRemainTime return 0, which lifts any stored block.
        LockScreenPrefs.blockTime.setValue(getContext(), 0L);
        if (passwordListener != null)
            passwordListener.onUnlocked();
    }

    @Override
    public void onPasswordConfirmed(String password) {

    }

    @Override
    public void onPasswordMismatch() {

    }

    private long getInputBlockRemainTime() {
        // The result is clamped to 0..60,000 ms. An expiry 90 s ahead yields 60,000, and one
        // already passed yields 0.
        long time = LockScreenPrefs.blockTime.getValue(getContext()) - System.currentTimeMillis();
        if (time > 60000L) {
            time = 60000L;
        }
        return time > 0 ? time : 0;
    }

    private void startBlockTimer(long time) {
        // If a timer is already running it keeps its own deadline, and the time passed here is
        // ignored.
        if (blockTimer == null) {
            blockTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (timerBlocked) {
                        // Shows whole seconds minus one; for example, a tick at 45,800 ms shows
                        // 44.
                        long s = millisUntilFinished / 1000 - 1;
                        setDescription(getContext().getString(R.string.lockscreen_pattern_input_ban) + "\n" +
                                getContext().getString(R.string.lock_password_input_remain_n_sec, s));
                    }
                }

                @Override
                public void onFinish() {
                    // Ends the block: input is allowed again and the title text is restored.
                    timerBlocked = false;
                    blockTimer = null;
                    setIsInputBlock(false);
                    setDescription(R.string.lockscreen_pattern_title);
                    inputManager.reset();
                }
            };
            blockTimer.start();
        }
    }

    private void cancelBlockTimer() {
        if (blockTimer != null) {
            blockTimer.cancel();
            blockTimer = null;
        }
    }

    @Override
    public boolean canStartPattern() {
        // The first touch during a block turns on the countdown text, which replaces the failure
        // message set in onAttemptFailed.
        if (inputBlocked && !timerBlocked)
            timerBlocked = true;

        return inputBlocked ? false : true;
    }

    @Override
    public void onPatternCompleted(List<PatternView.PatternCell> pattern) {
        // Each cell position is pushed into the checker as one digit string, in drawing order; a
        // null or empty pattern pushes nothing.
        if (pattern != null && pattern.size() > 0) {
            for (PatternView.PatternCell cell : pattern) {
                String key = String.valueOf(cell.getPosition());
                inputManager.pushDigit(key);
            }
        }

        String savedPatternString = LockScreenPrefs.securityPassword.getValue(getContext());
        // The stored pattern string is the value the pushed digits are compared against.
        inputManager.submitInput(savedPatternString, true);
    }
}
