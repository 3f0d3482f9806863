/*
 * Lets the user pick an ARGB color in a dialog and returns it to the host activity unless the
 * dialog was cancelled. Four controls edit one shared color field: a hue bar feeding a brightness
 * selector for RGB, a seek bar for opacity, and a hex text field for RGB. Each change updates the
 * field and then the preview, and refreshColor writes the field back into the text. Alpha is kept
 * apart from RGB, so changing hue, brightness or the hex code leaves opacity as it was. The views
 * must exist, so createView runs before any listener fires.
 */
package com.quabevik.aqua.launcher.app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quabevik.aqua.launcher.app.view.colorpicker.ColorBrightnessSelector;
import com.quabevik.aqua.launcher.app.view.colorpicker.ColorPickerBar;
import com.quabevik.aqua.launcher.app.view.colorpicker.SeekBarSelector;
import com.quabevik.aqua.launcher.resources.ResourceIds;

public class ColorPickerDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private OnColorPickedListener listener;
    /**
     * Set only by onCancel; onDismiss reads it to decide whether to report the color.
     */
    private boolean canceled = false;
    private int color;
    private View colorPreview;
    private EditText colorCodeEditor;
    private SeekBarSelector opacitySelector;
    private ColorBrightnessSelector brightnessSelector;
    private ColorPickerBar colorPickerBar;
    private LinearLayout container;

    /**
     * Set just before refreshColor writes the text, so afterTextChanged skips that one
     * programmatic change instead of parsing it again.
     */
    private boolean updatingText = false;

    private ColorBrightnessSelector.OnColorChangedListener brightnessListener = new ColorBrightnessSelector.OnColorChangedListener() {
        @Override
        public void onColorChanged(int color) {
            // Takes RGB from the brightness selector but keeps the current alpha.
            ColorPickerDialog.this.color = Color.argb(
                    Color.alpha(ColorPickerDialog.this.color),
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color)
                );
            refreshColor();
        }
    };

    private ColorPickerBar.OnColorChangedListener pickerListener = new ColorPickerBar.OnColorChangedListener() {
        @Override
        public void onColorChanged(int color) {
            // The hue bar only sets the base hue at full alpha; the RGB actually used is the
            // brightness selector's result for that base.
            brightnessSelector.setBaseColor(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)));
            color = brightnessSelector.getColor();
            ColorPickerDialog.this.color = Color.argb(
                    Color.alpha(ColorPickerDialog.this.color),
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color)
                );
            refreshColor();
        }
    };

    private SeekBarSelector.OnValueChangedListener opacityListener = new SeekBarSelector.OnValueChangedListener() {
        @Override
        public void onValueChanged(SeekBarSelector view, int value, int outOf, int eventType) {
            // Maps a 0 to 100 value onto alpha 0 to 255, truncating: 50 gives 127.
            color = Color.argb((int) (value/100f*255), Color.red(color), Color.green(color), Color.blue(color));
            refreshColor();
        }
    };

    private TextWatcher colorCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (updatingText) {
                updatingText = false;
                return;
            }

            // Runs for user edits: cleans the text, then applies it; applyColorCode does not call
            // refreshColor, so the typed text is not overwritten.
            normalizeColorCode();
            applyColorCode();
        }
    };

    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException when the host activity does not implement
        // OnColorPickedListener.
        this.listener = (OnColorPickedListener) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, ResourceIds.StyleIds.Theme_BuzzDialog);
        color = getArguments().getInt("color");
        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BuzzAlertDialog.Builder builder = new BuzzAlertDialog.Builder(getActivity());
        builder.setTitle(ResourceIds.StringIds.badge_design_setting_color_picker_dialog_title)
            .setCustomView(createView())
            .setNegativeButtonFromResource(ResourceIds.StringIds.cancel, this)
            .setPositiveButton(ResourceIds.StringIds.ok, this)
            .setCancelable(true)
        ;
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the negative button cancels; the positive one leaves canceled false, so onDismiss
        // reports the color.
        if (which == DialogInterface.BUTTON_NEGATIVE)
            getDialog().cancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        canceled = true;
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!canceled && listener != null)
            listener.onColorPicked(color);
    }

    @SuppressLint("InflateParams")
    public View createView() {
        container = (LinearLayout) LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.color_picker_dialog, null, false);

        colorPreview = container.findViewById(ResourceIds.Id.color_preview);
        colorCodeEditor = (EditText) container.findViewById(ResourceIds.Id.color_code_editor);
        opacitySelector = (SeekBarSelector) container.findViewById(ResourceIds.Id.opacity_selector);
        opacitySelector.setListener(opacityListener);
        // Inverse of the opacity mapping: alpha 255 gives 100, and 128 gives 50.
        opacitySelector.setValue((int) (Color.alpha(color)/255f*100));

        brightnessSelector = (ColorBrightnessSelector) container.findViewById(ResourceIds.Id.color_brightness_selector);
        brightnessSelector.setListener(brightnessListener);
        brightnessSelector.setColor(color);

        colorPickerBar = (ColorPickerBar) container.findViewById(ResourceIds.Id.color_picker_bar);
        colorPickerBar.setListener(pickerListener);
        colorPickerBar.setColor(color);

        // Attached before refreshColor, whose own text it skips; attached after, the user's first edit was skipped.
        colorCodeEditor.addTextChangedListener(colorCodeWatcher);

        refreshColor();

        return container;
    }

    private void refreshColor() {
        colorPreview.setBackgroundColor(color);

        // toHexString drops leading zeros, so only an alpha of 0x10 or more gives all eight
        // digits; keeping the last six removes the alpha, so 0x80FF8800 becomes #ff8800.
        String red = Integer.toHexString(color);
        String colorStr = "#"+((red.length()>6)?red.substring(red.length()-6, red.length()):red);
        updatingText = true;
        colorCodeEditor.setText(colorStr);
        normalizeColorCode();
    }

    private void normalizeColorCode() {
        Editable str = colorCodeEditor.getText();
        // A missing leading # is restored first so the loop below can start at index 1.
        if (str.length() == 0 || str.charAt(0) != '#')
            str.insert(0, "#");

        for (int i=1; i<str.length(); i++) {
            char c = str.charAt(i);
            if (('a' <= c && c <= 'f')
                    || ('A' <= c && c <= 'F')
                    || ('0' <= c && c <= '9'))
                continue;

            str.delete(i, i+1);
        }

        // Above seven characters, the digits right after # are dropped so the last six remain:
        // #12345678 becomes #345678.
        if (str.length() > 7)
            str.delete(1, str.length()-7+1);
    }

    private void applyColorCode() {
        Editable str = colorCodeEditor.getText();
        // Short codes are left-padded with zeros after #: #abc needs three more characters and
        // becomes #000abc.
        if (str.length()<7)
            str.insert(1, "000000", 0, 7-str.length());

        int alpha = Color.alpha(color);
        // Six hex digits parse as an opaque color, so the selectors get the opaque RGB and the old
        // alpha is reapplied afterwards.
        color = Color.parseColor(str.toString());
        brightnessSelector.setColor(color);
        colorPickerBar.setColor(color);
        color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));

        colorPreview.setBackgroundColor(color);
    }

}
