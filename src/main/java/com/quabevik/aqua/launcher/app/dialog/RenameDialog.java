/*
 * Asks for a new name in a clearable edit field shown as the custom view of a BuzzAlertDialog,
 * with an optional switch whose state is kept in optionChecked. The setters for initial text,
 * option visibility, option state and confirm listener are only read in setupContent, which the
 * base onCreate runs before building the layout, so they must be called before the dialog is first
 * shown. The positive button is enabled only while the field is non-empty, and dismissing first
 * hides the soft keyboard.
 */
package com.quabevik.aqua.launcher.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.ClearableEditText;

public class RenameDialog extends BuzzAlertDialog {

	public RenameDialog(Context context) {
		super(context);
	}

	private CharSequence initialText;
	public void setInitialText(String initialText) {
		this.initialText = initialText;
	}
	
	private boolean showOption = false;
	public void setShowOption(boolean showOption) {
		this.showOption = showOption;
	}

	private boolean optionChecked = false;
	public void setOptionChecked(boolean checked) {
		optionChecked = checked;
	}

	public boolean isOptionChecked() {
		return optionChecked;
	}

	/**
	 * Reads the live field; editText is assigned in setupContent, so this needs the dialog to have
	 * been created.
	 */
	public CharSequence getText() {
		return editText.getText();
	}

	private DialogInterface.OnClickListener confirmListener;
	public void setConfirmListener(DialogInterface.OnClickListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	/**
	 * While true the edit group stays enabled whatever the switch says; see refreshState.
	 */
	private boolean editable = true;

	@Override
	protected void setupContent() {
		LayoutInflater inflater = getLayoutInflater();
		View contentView = inflater.inflate(ResourceIds.Layout.rename_dialog, null, false);

		clearableEditGroup = (ClearableEditText)contentView.findViewById(ResourceIds.Id.clearable_edittext_group);
		optionGroup = contentView.findViewById(ResourceIds.Id.label_show_option_group);
		showTextToggle = (BuzzSwitch)contentView.findViewById(ResourceIds.Id.show_text_toggle);

		editText = clearableEditGroup.getEditTextView();
		
        optionGroup.setVisibility(showOption ? View.VISIBLE : View.GONE);
		// These setChecked calls come before the listener is attached, so they do not trigger
		// refreshState; with the option shown, the stored optionChecked replaces the default true.
		showTextToggle.setChecked(true);
		if (showOption) {
			showTextToggle.setChecked(optionChecked);
			showTextToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					optionChecked = isChecked;
					refreshState();
				}
			});
		}
		
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				refreshState();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) { 
			}
		});
		
		// Handed to the base class, which adds it to its custom panel during inflateViews.
		setCustomView(contentView);

		Context ctx = getContext();
		// Both buttons share one listener, which tells them apart by the which argument,
		// BUTTON_POSITIVE or BUTTON_NEGATIVE; a null listener still lets either button close the
		// dialog.
		setButton(DialogInterface.BUTTON_POSITIVE,
				ctx.getText(ResourceIds.StringIds.itemedit_dlg_ok), confirmListener);
		setButton(DialogInterface.BUTTON_NEGATIVE,
				ctx.getText(ResourceIds.StringIds.itemedit_dlg_cancel), confirmListener);
		
		// A null initial text becomes an empty field, which leaves the positive button disabled.
		if (initialText == null)
			initialText = "";
		editText.setText(initialText);
		
		// Runs before inflateViews, so setButtonEnabled only records positiveEnabled, which
		// inflateViews then applies to the new button.
		refreshState();
	}
	
	private void refreshState() {
		if (TextUtils.isEmpty(editText.getText()))
			setButtonEnabled(DialogInterface.BUTTON_POSITIVE, false);
		else
			setButtonEnabled(DialogInterface.BUTTON_POSITIVE, true);

		// The edit group is enabled when editable is true, or when the option is shown and its
		// switch is on.
		boolean on = editable || (showOption && showTextToggle.isChecked());
		if (on)
			clearableEditGroup.setEnabled(true);
		else
			clearableEditGroup.setEnabled(false);
	}

    @Override 
    public void dismiss() {
    	// Runs before super.dismiss so the keyboard is hidden while the edit field is still
    	// attached to its window.
    	hideKeyboard();
    	super.dismiss();
    }
    
    public void hideKeyboard() {
    	// Any Throwable is ignored, including when dismiss is called before setupContent has
    	// assigned editText.
    	try {
    		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    	} catch (Throwable t) {
    	}
    }
    
	private ClearableEditText clearableEditGroup;
	private View optionGroup;
	private BuzzSwitch showTextToggle;
	private EditText editText;
}
