/*
 * Connects loaded screen effect data to a ScreenEffectPlay view. start() must run before the other
 * methods, because it creates both handlers, registers for load callbacks and starts loading.
 * resume() posts updateRunnable to the worker thread, which checks the remembered effect id
 * against the loaded map and then messages the main thread, where messageCallback shows, resumes
 * or resets the player. pause() cancels both steps and hides the player, and onLoaded reruns the
 * chain with fresh data.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.quabevik.aqua.launcher.gl.screeneffect.controller.ScreenEffectManager;
import com.quabevik.aqua.launcher.gl.screeneffect.controller.ScreenEffectManager.ScreenEffectDataListener;
import com.quabevik.aqua.launcher.gl.screeneffect.data.ScreenEffectData;
import com.quabevik.aqua.launcher.gl.screeneffect.prefs.ScreenEffectPrefs.ScreenEffectIdPrefs;

import java.util.Map;

public class ScreenEffectPlayManager implements ScreenEffectDataListener {


	public interface ScreenEffectPlay {

		public static enum PlayStatus {
			IDLE, PREPARE, PLAY;
		}

		public PlayStatus getStatus();
		public long getEffectId();

		public void reset();
		public void show(ScreenEffectData effectData);
		public void hide();
		public void resume();

	}


	private static final int MSG_PLAY_SCREEN_EFFECT = 18;


	private Context context;
	private Handler mainHandler, workerHandler;

	private ScreenEffectPlay player;
	private ScreenEffectManager effectController;
	/**
	 * Set by resume and cleared by pause. It is read in messageCallback, so a play message
	 * delivered after pause leaves the player alone.
	 */
	private boolean playing = false;


	private Runnable updateRunnable = new Runnable() {

		@Override
		public void run() {
			Map<Long, ScreenEffectData> map = effectController.getEffectDataMap();
			// Data has not loaded yet, so nothing is sent. onLoaded posts this runnable again once
			// the map arrives.
			if (map == null)
				return;

			Bundle data = new Bundle();
			long effectId = ScreenEffectIdPrefs.getPlayScreenEffectId(context);
			// An id that matches no loaded effect is replaced with INVALID_EFFECT_ID and written
			// back. The main thread then reads the cleaned id from preferences, not from the
			// message bundle.
			if (map.get(effectId) == null)
				effectId = ScreenEffectData.INVALID_EFFECT_ID;
			ScreenEffectIdPrefs.setPlayScreenEffectId(context, effectId);

			Message msg = Message.obtain(mainHandler);
			msg.what = MSG_PLAY_SCREEN_EFFECT;
			msg.setData(data);
			mainHandler.sendMessage(msg);
		}
	};

	private Handler.Callback messageCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PLAY_SCREEN_EFFECT : {
				long effectId = ScreenEffectIdPrefs.getPlayScreenEffectId(context);
				ScreenEffectData effectData = effectController.getEffectData(effectId);

				// A missing effect resets the player even while paused. Found data is applied only
				// while playing.
				if (effectData == null)
					player.reset();
				else if (playing) {
					// The same effect already playing is resumed rather than shown again; any other
					// case shows the data.
					if (player.getStatus() == ScreenEffectPlay.PlayStatus.PLAY && effectId == player.getEffectId())
						player.resume();
					else
						player.show(effectData);
				}

				return true;
			}
			}
			// Returning false passes any other message code on to the Handler's default handling.
			return false;
		}
	};

	public ScreenEffectPlayManager(Context context, ScreenEffectPlay player) {
		this.context = context;
		this.player = player;
	}

	public void start() {
		HandlerThread handlerThread = new HandlerThread(ScreenEffectPlayManager.class.getName());
		handlerThread.start();
		workerHandler = new Handler(handlerThread.getLooper());
		mainHandler = new Handler(Looper.getMainLooper(), messageCallback);

		effectController = ScreenEffectManager.getInstance();
		effectController.addListener(this);
		effectController.loadEffectData();
	}

	public void resume() {
		playing = true;
		workerHandler.post(updateRunnable);
	}

	public void pause() {
		playing = false;
		mainHandler.removeMessages(MSG_PLAY_SCREEN_EFFECT);
		workerHandler.removeCallbacks(updateRunnable);
		player.hide();
	}

	public void release() {
		player.reset();
		// Quitting the looper ends the worker thread, so updateRunnable posts after this point
		// never run.
		workerHandler.getLooper().quit();
		effectController.removeListener(this);
	}

	@Override
	public void onLoaded(Map<Long, ScreenEffectData> effectDataMap) {
		// The player is reset on every load, but only a playing manager reschedules. A paused one
		// picks up the new data on its next resume().
		player.reset();
		if (playing) {
			mainHandler.removeMessages(MSG_PLAY_SCREEN_EFFECT);
			workerHandler.removeCallbacks(updateRunnable);
			workerHandler.post(updateRunnable);
		}
	}

	@Override
	public void onError(Throwable t) {
	}


}
