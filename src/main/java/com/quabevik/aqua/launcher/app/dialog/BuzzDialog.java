/*
 * Dialog that lets any number of dismiss listeners be added next to Dialog's single one, and
 * tracks whether hide was the last of hide and show to run.
 */
package com.quabevik.aqua.launcher.app.dialog;

import android.app.Dialog;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class BuzzDialog extends Dialog {
	
	public BuzzDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * A set, so adding the same listener twice still gives one call per dismiss, in unspecified
	 * order.
	 */
	private Set<OnDismissListener> dismissListeners = new HashSet<OnDismissListener>();
	
	public void addOnDismissListener(OnDismissListener listener) {
		dismissListeners.add(listener);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Called after super.dismiss, so the dialog has already begun dismissing when these
		// listeners run.
		for (OnDismissListener listener : dismissListeners)
			listener.onDismiss(this);
	}

	/**
	 * Set by hide and cleared by show; dismiss leaves it unchanged.
	 */
	private boolean hidden = false;

	@Override
	public void hide() {
		super.hide();
		hidden = true;
	}

	@Override
	public void show() {
		super.show();
		hidden = false;
	}
	
	public boolean isHidden() {
		return hidden;
	}
}
