/*
 * Records the last phone state from PHONE_STATE broadcasts in a static field and forwards ringing
 * and idle to one static listener. isIdle reads that field, so other code can tell whether a call
 * is active without subscribing. Off-hook only updates the stored state.
 */
package com.quabevik.aqua.launcher.app.lockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.apache.commons.lang3.StringUtils;

public class CallReceiver extends BroadcastReceiver {
	/**
	 * Starts as idle, so isIdle is true before any broadcast arrives.
	 */
	private static String state = TelephonyManager.EXTRA_STATE_IDLE;

	private static CallStateListener listener;
	
	public static interface CallStateListener {
		void onCallRinging();
		void onCallIdle();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// 전화 이벤트를 받아서 전화 수신 상태와 발신 상태를 구분한다
		if ("android.intent.action.PHONE_STATE".equals(action)) {
			// Assigned before the null check, so a broadcast without the extra leaves state null
			// and isIdle false until the next broadcast.
			state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if(state == null) {
				return;
			}

			if (StringUtils.equals(state, TelephonyManager.EXTRA_STATE_RINGING)) {
				if (listener != null) {
					listener.onCallRinging();
				}
			} else if (StringUtils.equals(state, TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			} else if (StringUtils.equals(state, TelephonyManager.EXTRA_STATE_IDLE)) {
				if (listener != null) {
					listener.onCallIdle();
				}
			}
		}
	}

	/**
	 * Only one listener is kept; a new call replaces the previous one and null removes it.
	 */
	public static void setListener(CallStateListener callStateListener) {
		listener = callStateListener;
	}
	
	public static boolean isIdle() {
		return StringUtils.equals(state, TelephonyManager.EXTRA_STATE_IDLE);
	}
}
