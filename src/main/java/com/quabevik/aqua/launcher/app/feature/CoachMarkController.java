/*
 * Shows coach mark popups on a popup layer. The install and revert guides are queued as delayed
 * Handler messages and shown only if their preference conditions still hold when the message
 * arrives. A separate revert coach mark is built directly by createRevertPopup. Guides are tracked
 * in popupCache by preference key, and showing one hides the others and cancels queued messages.
 * The revert coach mark closes by sliding its undo icon to the saved floating-guide position.
 */
package com.quabevik.aqua.launcher.app.feature;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPopupFactory;
import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPrefs;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.util.HashMap;
import java.util.Map;

public class CoachMarkController {

	private Context context;

	/**
	 * Runs on the looper of the creating thread. Message 100 shows the install guide and 101 the
	 * revert guide.
	 */
	private Handler handler;
	private CoachMarkPopupFactory.PopupCallback callback;

	private CoachMarkPopupFactory popupFactory;
	private PopupLayerView popupLayer;

	/**
	 * Maps a preference key to its showing popup. The entry is removed once that popup is off the
	 * layer, so the guide can be shown again.
	 */
	private final Map<String, PopupLayerView.Popup> popupCache = new HashMap<String, PopupLayerView.Popup>();
	
	
	public CoachMarkController(Context context, PopupLayerView popupLayer, CoachMarkPopupFactory.PopupCallback callback, CoachMarkPopupFactory popupFactory) {
		this.context = context;
		this.popupLayer = popupLayer;
		this.callback = callback;
		this.popupFactory = popupFactory;

		handler = new Handler(new GuideMessageCallback());
	}
	
	/**
	 * Queues the install guide one second later, only while it has been shown fewer than three
	 * times and the layer has no popups. Any queued guide of either kind is replaced.
	 */
	public void scheduleInstallGuide() {
		if (CoachMarkPrefs.firstHomescreenShownCount.get(context) < 3 && !popupLayer.hasChildren()) {
			cancelPendingMessages();
			handler.sendEmptyMessageDelayed(100, 1000L);
		}
	}
	
	/**
	 * Queues the revert guide 10 ms later unless its flag is set, and returns whether it queued
	 * one.
	 */
	public boolean scheduleRevertGuide() {
		if (!CoachMarkPrefs.firstAppdrawerShownPassed.get(context)) {
			cancelPendingMessages();
			handler.sendEmptyMessageDelayed(101, 10L);
			return true;
		} else
			return false;
	}
	
	private void showInstallGuide() {
		// Conditions are checked again on delivery. The guide needs a final callback, a count
		// still below 3, and at least 86,400,000 ms (24 hours) since the last showing; for
		// example, a guide last shown 20 hours ago stays hidden.
		if (callback.isFinal()) {
			PrefManager.IntPref countPref = CoachMarkPrefs.firstHomescreenShownCount;
			long lastShownTime = CoachMarkPrefs.firstHomescreenLastShownTime.get(context);
			if (countPref.get(context) < 3 && System.currentTimeMillis() - lastShownTime >= (24*60*60*1000)) {
				CoachMarkPopupFactory factory = popupFactory;
				String key = countPref.getKey();
				if (factory != null && !hasShownPopup(key)) {
					PopupLayerView.Popup home_popup = factory.createPopup(context, popupLayer, callback, countPref);
					if (home_popup != null) {
						callback.onTypeSelected(null);
						showPopup(key, home_popup);
						EventTracker.tagScreen("install.buzzmenu.guide");
					}
				}
			}
		}
	}
	
	private void showRevertGuide() {
		// Shown only while the callback is not dismissible and the first-appdrawer flag is still
		// false.
		if (!callback.isDismissible()) {
			PrefManager.BooleanPref flagPrfs = CoachMarkPrefs.firstAppdrawerShownPassed;
			if (!flagPrfs.get(context)) {
				String key = flagPrfs.getKey();
				if (!hasShownPopup(key)) {
					CoachMarkPopupFactory factory = popupFactory;
	
					if (factory != null) {
						PopupLayerView.Popup popup = factory.createPopup(context, popupLayer, callback, flagPrfs);
						if (popup != null) {
							callback.onTypeSelected(null);
							showPopup(key, popup);
						}
					}
				}
			}
		}
	}

	private boolean hasShownPopup(String key) {
		return popupCache.containsKey(key);
	}

	/**
	 * dismissAll runs before the new popup is cached, because caching first would make dismissAll
	 * hide the new popup too. The key stays cached, blocking duplicates, until onHidden removes
	 * it.
	 */
	private void showPopup(final String key, PopupLayerView.Popup popup) {
		popup.addListener(new PopupLayerView.PopupCallback() {
			@Override
			public void onShown() {
				callback.onConfirm();
			}
			@Override
			public void onHidden() {
				popupCache.remove(key);
			}
		});
		dismissAll();
		popup.show();
		popupCache.put(key, popup);
	}

	/**
	 * Cancels queued guides and hides each cached popup. Entries leave the cache through each
	 * popup's onHidden.
	 */
	public void dismissAll() {
		cancelPendingMessages();
		
		for (String key : popupCache.keySet()) {
			PopupLayerView.Popup popup = popupCache.get(key);
			if (popup != null)
				popup.hide();
		}
	}
	
	public boolean hasPendingMessages() {
		return handler.hasMessages(100) | handler.hasMessages(101);
	}
	
	private void cancelPendingMessages() {
		handler.removeMessages(100);
		handler.removeMessages(101);
	}	
		
	class GuideMessageCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			// Returning false for unknown codes lets the Handler fall back to its own
			// handleMessage.
			boolean result = true;
			switch (msg.what) {
			case 100:
				showInstallGuide();
				break;
			case 101:
				showRevertGuide();
				break;
			default:
				result = false;
			}
			return result;
		}
		
	}

	
	/**
	 * Returns null once the flag is set. The flag is committed before the popup is built, so the
	 * coach mark is built at most once.
	 */
	public PopupLayerView.Popup createRevertPopup() {
		if (CoachMarkPrefs.floatingGuideShownPassed.get(context)) 
			return null;
		
		CoachMarkPrefs.floatingGuideShownPassed.setWithCommit(context, true, true);
		
		// Hidden while the popup shows and made visible again once the popup is off the layer.
		final View floatingGuideView = LauncherApplication.getInstance().getWorkspaceView().getFloatingGuideView();

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(ResourceIds.Layout2.revert_coachmark, popupLayer, false);
		final PopupLayerView.Popup popup = popupLayer.createPopup(view);
		popup.setTouchBehavior(2);
		
		ObjectAnimator showAni = ObjectAnimator.ofFloat(null, View.ALPHA, 0, 1f);
		ObjectAnimator hideAni = ObjectAnimator.ofFloat(null, View.ALPHA, 1f, 0);
		popup.setEnterAnimator(showAni);
		popup.setExitAnimator(hideAni);
		popup.setDimColor(context.getResources().getColor(ResourceIds.Color2.bg_simple_homescreen_coachmark_background));
		// Consumes every key event. Releasing Back or Home plays the undo-icon animation, which
		// ends by hiding the popup.
		popup.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP
					&& (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME))
					animateUndoIcon(popup);
				return true;
			}
		});
		popup.addListener(new PopupLayerView.PopupCallback() {
			@Override
			public void onHidden() {
				if (floatingGuideView != null) {
					floatingGuideView.setVisibility(View.VISIBLE);
				}	
			}
			@Override
			public void onHide() {
			}
		});
		
		popup.show();

		// Puts each group child at rest and fully opaque, which is the state animateUndoIcon
		// animates away from.
		ViewGroup group = (ViewGroup) view.findViewById(ResourceIds.Id.revert_coachmark_group);
		for (int i = 0; i < group.getChildCount(); i++) {
			View c = group.getChildAt(i);
			c.setTranslationX(0f);
			c.setTranslationY(0f);
			c.setAlpha(1f);
		}
		
		if (floatingGuideView != null) {
			floatingGuideView.setVisibility(View.INVISIBLE);
		}
		
		view.findViewById(ResourceIds.Id.coachmark_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				animateUndoIcon(popup);
			}
		});
		
		return popup;
	}
	
	/**
	 * The target position is the stored floating-guide X/Y plus the group's offset inside the
	 * layer, minus the icon's global left/top. For example, stored X 600, offset 40 and icon left
	 * 400 give translationX 240.
	 */
	private void animateUndoIcon(final PopupLayerView.Popup popup) {
		int[] offsets = new int[2];
		Rect rect = new Rect();
		final View view = popup.getContent().findViewById(ResourceIds.Id.coachmark_ic_undo);
		ViewGroup group = (ViewGroup) view.getParent();

		ViewGeometryUtils.getOffsetInView(group, popupLayer, offsets);
		view.getGlobalVisibleRect(rect, null);
		
		int left = CoachMarkPrefs.floatingGuidePositionX.get(context) + offsets[0];
		int top = CoachMarkPrefs.floatingGuidePositionY.get(context) + offsets[1];
		
		int offsetX = left - rect.left;
		int offsetY = top - rect.top;
		
		
		// At the end of this 700 ms decelerating slide, the listener is cleared so the view's
		// reused animator won't call it again. Hide is posted so that it runs after this callback
		// returns.
		view.animate().translationX(offsetX).translationY(offsetY)
			.setDuration(700)
			.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					view.animate().setListener(null);
            		view.post(new Runnable() {
						@Override
						public void run() {
		        			popup.hide();
						}
					});
	            }
			})
			.setInterpolator(new DecelerateInterpolator())
			.start();
		
		
		for (int i = 0; i < group.getChildCount(); i++) {
			View c = group.getChildAt(i);
			if (c != view)
				c.animate().alpha(0).start();
		}
		
	}

}
