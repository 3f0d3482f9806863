/*
 * Offers three folder shapes as icon radio buttons and writes the picked one into the current
 * FolderDecorStyle as soon as it is checked. onCreateDialog lays the buttons out in a horizontal
 * RadioGroup, separated by equal-weight spaces, inside a BuzzAlertDialog. Each button carries its
 * Shape as its tag and starts checked if that shape matches the current style. onCheckedChanged
 * reads the tag of the newly checked button, stores it, notifies the activity if the activity
 * implements the listener, and closes the dialog.
 */
package com.quabevik.aqua.launcher.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;

import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle;
import com.quabevik.aqua.launcher.libcore.R;

public class FolderShapeSelectDialog extends DialogFragment implements RadioGroup.OnCheckedChangeListener {

	public interface OnFolderShapeChangedListener {
		public void onFolderShapeChanged();
	}
	
	private OnFolderShapeChangedListener listener = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener is optional; activities that do not implement it simply get no callback.
		if (activity instanceof OnFolderShapeChangedListener)
			listener = (OnFolderShapeChangedListener) activity;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Context context = getActivity();
		
		BuzzAlertDialog.Builder builder = new BuzzAlertDialog.Builder(context);
		builder.setTitle(R.string.folder_design_setting_shape_edit_title);
		RadioGroup radioGroup = new RadioGroup(context);
		radioGroup.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT));
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		radioGroup.setGravity(Gravity.CENTER);
		
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.folder_shape_select_view_top_margin);
		layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.folder_shape_select_view_bottom_margin);
		// On Jelly Bean and older, each button also gets a left margin from resources.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
			layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.folder_shape_select_view_left_margin);
		// Zero width with weight 1 makes the four spaces split the leftover width equally, giving
		// equal gaps around and between the three buttons.
		RadioGroup.LayoutParams spaceParam = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
		
		radioGroup.addView(new Space(context), spaceParam);
		
		radioGroup.addView(createRadioButton(context, R.drawable.ic_folder_shape_1, FolderDecorStyle.Shape.ROUND_RECT),
				layoutParams);
		radioGroup.addView(new Space(context), spaceParam);
		radioGroup.addView(createRadioButton(context, R.drawable.ic_folder_shape_2, FolderDecorStyle.Shape.CIRCLE),
				layoutParams);
		radioGroup.addView(new Space(context), spaceParam);
		radioGroup.addView(createRadioButton(context, R.drawable.ic_folder_shape_3, FolderDecorStyle.Shape.TRAY),
				layoutParams);
		radioGroup.addView(new Space(context), spaceParam);
		
		radioGroup.setOnCheckedChangeListener(this);
		builder.setCustomView(radioGroup);
		return builder.create();
	}

	private RadioButton createRadioButton(Context context, int drawableResId, FolderDecorStyle.Shape shape) {
		RadioButton radioButton = new RadioButton(context);
		radioButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// The shape icon is placed above and the radio indicator below as compound drawables; text
		// size 0 and the empty StateListDrawable button drawable leave only those two images
		// visible.
		radioButton.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, R.drawable.ic_selector_radio);
		radioButton.setTextSize(0);
		radioButton.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.folder_shape_select_view_padding));
		radioButton.setTag(shape);
		radioButton.setButtonDrawable(new StateListDrawable());
		
		// The initial check happens before the group's listener is set, so it does not trigger
		// onCheckedChanged or dismiss the dialog.
		radioButton.setChecked(FolderDecorStyle.getCurrentFolderDecorStyle().getShape().equals(shape));
		
		return radioButton;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton button = (RadioButton) group.findViewById(checkedId);
		// The tag holds the Shape set in createRadioButton; the style is changed at once, with no
		// confirm step.
		FolderDecorStyle.getCurrentFolderDecorStyle().setShape((FolderDecorStyle.Shape) button.getTag());
		
		if (listener != null) listener.onFolderShapeChanged();
		
		// Any pick closes the dialog right after the change is stored and reported.
		dismiss();
	}
}
