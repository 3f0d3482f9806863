/*
 * Shows a one-time hint balloon in a non-touchable overlay window when the floating view reaches
 * PANEL status. show must run first, because initView creates the view and layout params that the
 * other methods use. showCoachMarkAt repositions that window above the bottom edge.
 * onStatusChanged hides the hint once the status leaves PANEL. remove cancels pending hide
 * callbacks and detaches the window.
 */
package com.quabevik.aqua.launcher.app.floating.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.resources.ResourceIds.DimenIds;
import com.quabevik.aqua.launcher.resources.ResourceIds.Drawable2;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;
import com.quabevik.aqua.launcher.resources.ResourceIds.StyleIds;

public class FloatingBalloonCoachMarkUI extends FloatingUI {

	/**
	 * Persists across launches. It is set to true the first time the PANEL hint is shown, so the
	 * hint appears only once.
	 */
	public static PrefManager.BooleanPref coachMarkShown = new PrefManager.BooleanPref("floating_panel_coarch_mark_shown", false);
	/** The name under which the backup keeps coachMarkShown. */
	public static final PrefManager.BooleanPref BALLOON_SHOWN = coachMarkShown;
	
	/**
	 * Stored as the balloon view's tag so onStatusChanged knows which hint is on screen.
	 */
	enum CoachMarkType {
		PANEL,
	}

	private View balloonView;
	private TextView textView;
	private WindowManager.LayoutParams layoutParams;
	
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hideBalloon();
		}
	};
	/**
	 * cancelHideCallback removes hideRunnable from this handler and then clears it, so a null
	 * handler means there is nothing to cancel.
	 */
	private Handler handler;

	public FloatingBalloonCoachMarkUI(Context context, WindowManager windowManager) {
		super(context, windowManager);
	}

	@Override
	public void show() {
		initView();
		// The window is added with the initial 70%-width top-left params, and showCoachMarkAt
		// later replaces them.
		getWindowManager().addView(balloonView, layoutParams);
	}
	
	private void initView() {
		balloonView = LayoutInflater.from(getContext()).inflate(Layout2.floating_balloon_coackmark_layout, null);
		textView = (TextView) balloonView.findViewById(Id.floating_balloon_coachmark_view);
		// Not focusable and not touchable, so touches pass to the windows beneath. Example: on a
		// 1080px-wide screen, the initial width is 756px.
		layoutParams = new WindowManager.LayoutParams(
				(int)(getContext().getResources().getDisplayMetrics().widthPixels * .7f), WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.TYPE_PHONE, 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
				PixelFormat.TRANSLUCENT);
		layoutParams.windowAnimations = StyleIds.FloatingPopupAnimation;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.x = 0;
		layoutParams.y = 0;
	}
	
	public void showCoachMark(FloatingViewStatus status, int x, int y) {
		showCoachMarkAt(status, x, y, -1);
	}
	
	public void showCoachMarkAt(FloatingViewStatus status, int x, int y, int delay) {
		// The flag is saved before the layout update, so the hint is never shown a second time.
		if (status == FloatingViewStatus.PANEL && !coachMarkShown.get(getContext())) {
			
			coachMarkShown.set(getContext(), true);
			
			int floatingIconSize = getContext().getResources().getDimensionPixelSize(DimenIds.floating_button_size);
			
			textView.setText(StringIds.floating_panel_coarch_mark_text);
			textView.setBackgroundResource(Drawable2.floating_coach_balloon_bg_bottom);
			// With BOTTOM gravity, y counts up from the screen's bottom edge. Example: a button
			// size of 100px, an edit-button offset of 20px and a 1080px screen give x 50 and width
			// 1080 - 50 + 20 = 1050.
			layoutParams.x = (int)(floatingIconSize * .5f);
			layoutParams.y = getBalloonBottomOffset();
			layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels - (int)(floatingIconSize * .5f) + getContext().getResources().getDimensionPixelSize(DimenIds.floating_edit_button_offset);
			layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
			// updateViewLayout needs the view already attached by show.
			getWindowManager().updateViewLayout(balloonView, layoutParams);
			
			balloonView.setVisibility(View.VISIBLE);
			
			balloonView.setTag(CoachMarkType.PANEL);
		}
	}
	
	/**
	 * Returns the bottom margin plus the button height. The margin resource depends on whether
	 * isKoreanSim returns true.
	 */
	private int getBalloonBottomOffset() {
		Context context = getContext();
		int offset;
		if (KakaoSearchUrlHelper.isKoreanSim(context)) {
			offset = context.getResources().getDimensionPixelSize(DimenIds.floating_edit_setting_button_margin_bottom);
			offset += context.getResources().getDimensionPixelSize(DimenIds.floating_button_size);
		} else {
			offset = context.getResources().getDimensionPixelSize(DimenIds.floating_edit_setting_button_margin_bottom_global);
			offset += context.getResources().getDimensionPixelSize(DimenIds.floating_button_size);
		}
		return offset;
	}

	@Override
	public void remove() {
		// Pending hide callbacks are cancelled before the view is detached.
		cancelHideCallback();
		getWindowManager().removeView(balloonView);
	}

	@Override
	public void onStatusChanged(FloatingViewStatus status) {
		cancelHideCallback();
		// Before any hint is shown the tag is null, so status changes leave the view untouched.
		if (balloonView.getTag() == CoachMarkType.PANEL && status != FloatingViewStatus.PANEL) {
			balloonView.setVisibility(View.GONE);
		}
	}
	
	private void hideBalloon() {
		balloonView.setVisibility(View.GONE);
	}
	
	private void cancelHideCallback() {
		if (handler != null) {
			handler.removeCallbacks(hideRunnable);
			handler = null;
		}
	}
	
}
