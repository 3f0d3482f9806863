/*
 * Four-digit lock-screen PIN pad. Dial presses fill or clear marks in passwordMarkLayout through a
 * PasswordInputChecker, and the fourth digit triggers a delayed submit. When a failure report
 * reaches the threshold, the view stores a block end time in preferences and disables input. A
 * CountDownTimer then counts the remaining seconds down in the description until it re-enables
 * input. show and refresh both read that stored time, capped at one minute, so a block survives
 * the view being hidden and shown again, and a correct password clears it and notifies the
 * LSPasswordListener.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view.child;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.lock.manager.PasswordInputChecker;
import com.quabevik.aqua.launcher.app.lock.view.LockInputDialView;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.util.LockScreenUtils;
import com.quabevik.aqua.launcher.app.lockscreen.view.security.LSPasswordListener;
import com.quabevik.aqua.launcher.resources.R;

public class LSPwDialView extends RelativeLayout implements PasswordInputChecker.Listener, LockInputDialView.LockInputDialListener, LSChildView {
	private LSPasswordListener passwordListener;
	
	private LockInputDialView inputDialView;
	private TextView descriptionView;
	private ViewGroup passwordMarkLayout;
	
	private PasswordInputChecker passwordManager;

	/**
	 * Set while the description shows the countdown; it guards showBlockDescription so the text is
	 * written only once, and it gates the timer's tick updates.
	 */
	private boolean inputBlockActive = false;
	private CountDownTimer blockTimer;
	/**
	 * Mirrors the disabled state of the marks; digit and delete presses are refused while it is
	 * true.
	 */
	private boolean inputBlocked;
	/**
	 * Runs 100 ms after the fourth digit and passes the saved security password preference to
	 * submitInput with a true flag.
	 */
	private Runnable unblockRunnable = new Runnable() {
		@Override
		public void run() {
			passwordManager.submitInput(LockScreenPrefs.securityPassword.getValue(getContext()), true);
		}
	};

	public LSPwDialView(Context context) {
		super(context);
	}

	public LSPwDialView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LSPwDialView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		initViews();
		
		passwordManager = new PasswordInputChecker(getContext(), this);
	}

	private void initViews() {
		descriptionView = (TextView) findViewById(R.id.dial_description);
		passwordMarkLayout = (ViewGroup) findViewById(R.id.password_mark_layout);
		inputDialView = (LockInputDialView) findViewById(R.id.lock_input_dial_view);
		inputDialView.setDialBtnIconChange(LockInputDialView.LOCK_DIAL_SELECTORS);
		inputDialView.setLockInputDialViewListener(this);

		if (LockScreenUtils.isNotificationCenterAvailable(getContext())) {
			inputDialView.setUsedBackDial(true);
		} else {
			inputDialView.setUsedBackDial(false);
		}
	}


	public void setLSPasswordListener(LSPasswordListener listener) {
		passwordListener = listener;
	}

	@Override
	public boolean isFeatureEnabled() {
		final String securityPassTypeStr = LockScreenPrefs.securityType.getValue(getContext());
		return LockScreenPrefs.LsSecurityType.Password == LockScreenPrefs.LsSecurityType.valueOf(securityPassTypeStr);
	}

	@Override
	public void show() {
		passwordManager.reset();

		// A block set earlier, before this view was shown, is resumed: e.g. 45300 ms left shows 45
		// seconds, and a timer runs for the rest.
		long inputBanRemainTime = getInputBlockRemainTime();
		if (inputBanRemainTime > 0) {
			inputBlockActive = true;
			setIsInputBlock(true);

			String timeText = getContext().getString(R.string.lock_password_input_ban) + "\n"
					+ getContext().getString(R.string.lock_password_input_remain_n_sec, inputBanRemainTime / 1000);

			setDescription(timeText);
			startBlockTimer(inputBanRemainTime);
		} else {
			inputBlockActive = false;
			setDescription(R.string.lock_password_input);
			setIsInputBlock(false);
			cancelBlockTimer();
		}
		setVisibility(View.VISIBLE);
	}

	@Override
	public void refresh() {
		// Same steps as show, but visibility is left unchanged.
		passwordManager.reset();
		
		long inputBanRemainTime = getInputBlockRemainTime();
		if (inputBanRemainTime > 0) {
			inputBlockActive = true;
			setIsInputBlock(true);

			String timeText = getContext().getString(R.string.lock_password_input_ban) + "\n"
					+ getContext().getString(R.string.lock_password_input_remain_n_sec, inputBanRemainTime / 1000);

			setDescription(timeText);
			startBlockTimer(inputBanRemainTime);
		} else {
			inputBlockActive = false;
			setDescription(R.string.lock_password_input);
			setIsInputBlock(false);
			cancelBlockTimer();
		}
	}

	@Override
	public void hide() {
		passwordManager.reset();
		setIsInputBlock(false);
		cancelBlockTimer();
		setVisibility(View.GONE);
	}


	@Override
	public void update() { }

	private void setDescription(int resId) {
		descriptionView.setText(resId);
	}

	private void setDescription(String descriptionStr) {
		descriptionView.setText(descriptionStr);
	}

	public void setDialKeysEnabled(final boolean enabled) {
		// Enables or disables every mark and always deselects them all, so blocking or unblocking
		// also clears the shown digits.
		for (int i = 0; i < passwordMarkLayout.getChildCount(); i++) {
			passwordMarkLayout.getChildAt(i).setEnabled(enabled);
			passwordMarkLayout.getChildAt(i).setSelected(false);
		}
	}

	public void setMarkSelected(final int index, final boolean selected) {
		passwordMarkLayout.getChildAt(index).setSelected(selected);
	}
	
	public void setIsInputBlock(boolean aInputBlocked) {
		inputBlocked = aInputBlocked;
		setDialKeysEnabled(!aInputBlocked);
	}


	@Override
	public void onDialInput(final String input) {
		// The back key always reaches the listener, even while blocked; delete and digit presses
		// are refused during a block and only bring up the countdown text.
		if ("back".equals(input)) {
			if (passwordListener != null) {
				passwordListener.onPasswordEntered();
			}
		} else {
			if (inputBlocked) {
				showBlockDescription();
			} else {
				final boolean deleting = "delete".equals(input);
				if (deleting) {
					clearLastDigit();
				} else {
					onDigitInput(input);
				}
			}
		}
	}

	/**
	 * Remaining block time clamped to the range 0 to 60000 ms: a stored end 90 s ahead gives
	 * 60000, and an end in the past or a stored 0 gives 0.
	 */
	private long getInputBlockRemainTime() {
		long blocktime = LockScreenPrefs.blockTime.getValue(getContext());
		long currentTime = System.currentTimeMillis();
		long remainTime = blocktime - currentTime;
		if (remainTime > 1000 * 60) {
			remainTime = 1000 * 60;
		}
		if (remainTime <= 0) {
			remainTime = 0;
		}
		return remainTime;
	}

	private void showBlockDescription() {
		// Writes the countdown text only on the first refused press of a block; later presses
		// leave the text to the timer ticks.
		if (!inputBlockActive) {
			inputBlockActive = true;
			long inputBanRemainTime = getInputBlockRemainTime();
			if (inputBanRemainTime > 0) {
				String timeText = getContext().getString(R.string.lock_password_input_ban) + "\n"
						+ getContext().getString(R.string.lock_password_input_remain_n_sec, inputBanRemainTime / 1000);
	
				setDescription(timeText);
			}
		}
	}

	private void clearLastDigit() {
		// The value popDigit returns is used directly as the index of the mark to deselect.
		int digitCounter = passwordManager.popDigit();
		setMarkSelected(digitCounter, false);
	}

	private void onDigitInput(final String input) {
		int inputLength = passwordManager.getInputLength();
		// Digits beyond four are ignored. pushDigit returns the new count, so the third digit
		// selects mark index 2, and reaching four schedules the submit.
		if (inputLength < 4) {
			int digitCounter = passwordManager.pushDigit(input);
			setMarkSelected(digitCounter - 1, true);
			
			if (digitCounter == 4) {
				postDelayed(unblockRunnable, 100);
			}
		}
	}

	@Override
	public void onAttemptFailed(final int remainAttempts, final boolean fail) {
		if (passwordListener != null) {
			if (fail) {
				passwordListener.onPasswordInput(remainAttempts);
			}
		}
		if (remainAttempts >= 3) {
			// Left false so the timer ticks keep the mismatch message until a refused press
			// switches the description to the countdown text.
			inputBlockActive = false;

			final long currentTime = System.currentTimeMillis();
			final long blockTime = currentTime + (60 * 1000);
			LockScreenPrefs.blockTime.setValue(getContext(), blockTime);
			setIsInputBlock(true);

			final String lockTimeStr = getContext().getString(R.string.lock_password_unmatch_n_times, 3);
			final String lockTimeDescription = lockTimeStr
					+ "\n" + getContext().getString(R.string.lock_password_input_ban_for_1min);

			setDescription(lockTimeDescription);
			startBlockTimer(blockTime - currentTime);
		} else {
			passwordManager.clearInput();
			setIsInputBlock(false);
			setDescription(R.string.lock_password_check_unmatch);
		}
	}

	@Override
	public void onPasswordConfirmed(final String password) { }

	@Override
	public void onPasswordMismatch() { }

	@Override
	public void onPasswordCorrect() {
		// Zero makes getInputBlockRemainTime return 0, so a later show starts unblocked.
		LockScreenPrefs.blockTime.setValue(getContext(), (long) 0);
		if (passwordListener != null) {
			passwordListener.onUnlocked();
		}
	}

	private void startBlockTimer(final long remainMillis) {
		// Only one timer runs at a time; a call while one exists is ignored, and the old timer
		// keeps its own end time.
		if (blockTimer == null) {
			blockTimer = new CountDownTimer(remainMillis, 1000) {
				@Override
				public void onTick(final long millisUntilFinished) {
					if (inputBlockActive) {
						// Shows one second less than the whole seconds left, e.g. 59999 ms gives
						// 58.
						long remainTime = (millisUntilFinished / 1000) - 1;
						String timeText = getContext().getString(R.string.lock_password_input_ban) + "\n"
						+ getContext().getString(R.string.lock_password_input_remain_n_sec, remainTime);
						setDescription(timeText);
					}	
				}
				@Override
				public void onFinish() {
					// At the end, input is re-enabled and the checker is reset; blockTimer is
					// nulled so the next block can start a new timer.
					inputBlockActive = false;
					blockTimer = null;
					setIsInputBlock(false);
					setDescription(R.string.lock_password_input);
					passwordManager.reset();
				}
			};
			blockTimer.start();
		}
	}
	
	private void cancelBlockTimer() {
		if (blockTimer != null) {
			blockTimer.cancel();
			// Nulling lets startBlockTimer create a fresh timer for the next block.
			blockTimer = null;
		}
	}
}
