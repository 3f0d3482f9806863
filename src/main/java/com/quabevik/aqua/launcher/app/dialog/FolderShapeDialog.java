/*
 * Offers the three folder shapes as image radio buttons in a dialog, writes the chosen one into
 * the current folder decor style and tells the host activity. Each button carries its shape as a
 * tag and starts checked to match the stored shape. A new check stores the tag's shape, notifies
 * the optional listener and dismisses the dialog.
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
import com.quabevik.aqua.launcher.resources.ResourceIds;

public class FolderShapeDialog extends DialogFragment implements RadioGroup.OnCheckedChangeListener {

    public interface OnShapeChangedListener {
        void onShapeChanged();
    }

    private OnShapeChangedListener listener = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host may not implement the interface; the change is then stored without a
        // notification.
        if (activity instanceof OnShapeChangedListener)
            listener = (OnShapeChangedListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        BuzzAlertDialog.Builder builder = new BuzzAlertDialog.Builder(context);
        builder.setTitle(ResourceIds.StringIds.folder_design_setting_shape_edit_title);

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT));
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        radioGroup.setGravity(Gravity.CENTER);
        RadioGroup.LayoutParams  radioLayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        radioLayoutParams.topMargin = context.getResources().getDimensionPixelSize(ResourceIds.DimenIds.folder_shape_select_view_top_margin);
        radioLayoutParams.bottomMargin = context.getResources().getDimensionPixelSize(ResourceIds.DimenIds.folder_shape_select_view_bottom_margin);
        // On Jelly Bean and older, an extra left margin is applied to each button.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
            radioLayoutParams.leftMargin = context.getResources().getDimensionPixelSize(ResourceIds.DimenIds.folder_shape_select_view_left_margin);

        // Zero width with weight 1: the four spaces share the leftover width equally, spreading
        // the three buttons evenly.
        RadioGroup.LayoutParams spaceLayoutParams = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1);

        radioGroup.addView(new Space(context), spaceLayoutParams);
        radioGroup.addView(createShapeButton(context, ResourceIds.Drawable2.ic_folder_shape_1, FolderDecorStyle.Shape.ROUND_RECT), radioLayoutParams);
        radioGroup.addView(new Space(context), spaceLayoutParams);
        radioGroup.addView(createShapeButton(context, ResourceIds.Drawable2.ic_folder_shape_2, FolderDecorStyle.Shape.CIRCLE), radioLayoutParams);
        radioGroup.addView(new Space(context), spaceLayoutParams);
        radioGroup.addView(createShapeButton(context, ResourceIds.Drawable2.ic_folder_shape_3, FolderDecorStyle.Shape.TRAY), radioLayoutParams);
        radioGroup.addView(new Space(context), spaceLayoutParams);

        // Set after the buttons are added, so checking the stored shape during construction does
        // not fire the callback and dismiss the dialog.
        radioGroup.setOnCheckedChangeListener(this);
        builder.setCustomView(radioGroup);
        return builder.create();
    }

    private RadioButton createShapeButton(Context context, int drawableId, FolderDecorStyle.Shape type) {
        RadioButton result = new RadioButton(context);
        result.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        int bottomDrawableId = ResourceIds.Drawable2.ic_selector_radio;
        // The shape image is the top compound drawable and the selector drawable sits below it,
        // showing the checked state in place of the hidden check mark and text.
        result.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, bottomDrawableId);
        // Size zero keeps any text from taking space.
        result.setTextSize(0);
        result.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(ResourceIds.DimenIds.folder_shape_select_view_padding));
        result.setTag(type);
        result.setButtonDrawable(new StateListDrawable()); // this prevents showing the radio check mark
        // Only the button whose tag equals the stored shape starts checked, so the group opens
        // with that shape selected.
        result.setChecked(FolderDecorStyle.getCurrentFolderDecorStyle().getShape().equals(type));
        return result;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked view's tag holds its shape. Tapping the already checked button changes
        // nothing, so no callback fires and the dialog stays open.
        RadioButton checkedButton = (RadioButton) group.findViewById(checkedId);
        FolderDecorStyle.getCurrentFolderDecorStyle().setShape((FolderDecorStyle.Shape)checkedButton.getTag());
        if (listener != null)
            listener.onShapeChanged();
        dismiss();
    }
}
