/*
 * Wraps each button listener given to the positive, neutral and negative setters in a guard, so
 * only the first button click handled through this builder reaches a caller's listener and later
 * clicks are dropped. All wrappers made by one builder share one flag, and nothing in this class
 * resets it.
 */
package com.quabevik.aqua.launcher.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog.Builder;

public class SafeAlertDialogBuilder extends Builder {

	
	/**
	 * Forwards a click to the wrapped listener only while the builder-wide flag is still clear.
	 */
	private class SafeClickListener implements OnClickListener {

		OnClickListener extListener;

		public SafeClickListener(OnClickListener listener) {
			extListener = listener;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (!isClickConsumed) {
				if (extListener != null)
					extListener.onClick(dialog, which);
				// The flag is set even when no listener was given, so a click on a button without
				// a listener still uses up the single allowed click.
				isClickConsumed = true;
			}
		}
	}
	
	private boolean isClickConsumed = false;

	public SafeAlertDialogBuilder(Context context) {
		super(context);
	}
	
	@Override
	public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
		return super.setPositiveButton(text, new SafeClickListener(listener));
	}

	@Override
	public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
		return super.setNeutralButton(text, new SafeClickListener(listener));
	}

	@Override
	public Builder setNegativeButton(CharSequence text,
			OnClickListener listener) {
		return super.setNegativeButton(text, new SafeClickListener(listener));
	}

}
