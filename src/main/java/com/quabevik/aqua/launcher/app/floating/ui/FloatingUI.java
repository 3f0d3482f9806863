/*
 * Base type for each floating overlay part. It holds the Context and WindowManager that subclasses
 * use. It sets the contract: show() attaches, remove() detaches, and onStatusChanged reacts when
 * the floating view changes state.
 */
package com.quabevik.aqua.launcher.app.floating.ui;

import android.content.Context;
import android.view.WindowManager;

public abstract class FloatingUI {

	private Context context;
	private WindowManager windowManager;

    public enum FloatingViewStatus {
        HIDE,
        BUTTON,
        PANEL,
        SEARCH,
        STATUS_BAR,
        ;
    };

	public FloatingUI(Context context, WindowManager windowManager) {
		this.context = context;
		this.windowManager = windowManager;
	}

	protected Context getContext() {
		return context;
	}

	protected WindowManager getWindowManager() {
		return windowManager;
	}

    public abstract void show();
    public abstract void remove();
    public abstract void onStatusChanged(FloatingViewStatus status);
}
