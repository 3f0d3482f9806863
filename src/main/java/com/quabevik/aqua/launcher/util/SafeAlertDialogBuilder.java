/*
 * An AlertDialog.Builder that wraps every positive, neutral and negative listener so that only the
 * first click is delivered. The flag lives on the builder, so it is shared by all buttons set
 * through it and by every dialog it creates. Once one click has passed through, later clicks
 * through any of these wrappers are dropped. setDontAskCheckButton installs a checkbox layout as
 * the dialog's content view.
 */
package com.quabevik.aqua.launcher.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quabevik.aqua.launcher.libcore.R;

public class SafeAlertDialogBuilder extends AlertDialog.Builder {

	/**
	 * Starts false and is never reset, so a builder allows exactly one delivered button click over
	 * its whole lifetime.
	 */
	private boolean isClickConsumed = false;
	
	public SafeAlertDialogBuilder(Context context) {
		super(context);
	}

	@Override
	public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return super.setPositiveButton(text, new SafeClickListener(listener));
	}

	@Override
	public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		return super.setPositiveButton(textId, new SafeClickListener(listener));
	}

	@Override
	public AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return super.setNeutralButton(text, new SafeClickListener(listener));
	}

	@Override
	public AlertDialog.Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
		return super.setNeutralButton(textId, new SafeClickListener(listener));
	}

	@Override
	public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return super.setNegativeButton(text, new SafeClickListener(listener));
	}

	@Override
	public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		return super.setNegativeButton(textId, new SafeClickListener(listener));
	}
	
	public AlertDialog.Builder setDontAskCheckButton(CompoundButton.OnCheckedChangeListener listener) {
		LayoutInflater Inflater= LayoutInflater.from(getContext());
		View layout=Inflater.inflate(R.layout.dont_ask_checkbox_in_dialog, null, false);
		CheckBox checkBox = (CheckBox) layout.findViewById(R.id.dont_ask_check);
		checkBox.setOnCheckedChangeListener(listener);
		// setView replaces any view set earlier on this builder. The checkbox is reachable only
		// through the listener given here.
		return setView(layout);
	}
	
	private class SafeClickListener implements DialogInterface.OnClickListener {
	
		DialogInterface.OnClickListener externalListener;
		
		public SafeClickListener(DialogInterface.OnClickListener listener) {
			this.externalListener = listener;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A wrapper with a null listener still consumes the click, which blocks later clicks
			// on the other buttons.
			if (!SafeAlertDialogBuilder.this.isClickConsumed) {
				if (this.externalListener != null)
					this.externalListener.onClick(dialog, which);
				
				// The flag is set only after the external listener returns. If that listener
				// throws, the flag stays false and another click can still get through.
				SafeAlertDialogBuilder.this.isClickConsumed = true;
			}
		}
	}
}
