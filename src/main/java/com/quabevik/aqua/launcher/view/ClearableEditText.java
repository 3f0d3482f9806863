/*
 * Builds a FrameLayout that stacks three children: the text field across the full width, then the
 * hint icon and then the clear button on top of it. updateButtons alone decides which icons show.
 * It runs at the end of the constructor, after every text change and on each setEnabled, so the
 * icons always follow the current text and enabled state.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.resources.ResourceIds;

/**
 * A one-line text field with a clear button at its end and an optional hint icon at its start.
 * The clear button shows while there is text and the field is enabled, and empties the field when
 * tapped; the hint icon shows while the field is empty. The clearButton and hintIcon attributes
 * give their images.
 */
public class ClearableEditText extends FrameLayout implements View.OnClickListener {

    private EditText editText;
    private ImageButton clearButton;
    private ImageView hintIcon;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The attributes are read and the TypedArray is recycled. A missing hintIcon leaves
        // hintDrawable null, and updateButtons then keeps the hint icon hidden.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.ClearableEditText, defStyle, 0);
        Drawable clearDrawable = a.getDrawable(ResourceIds.Styleable.ClearableEditText_clearButton);
        Drawable hintDrawable = a.getDrawable(ResourceIds.Styleable.ClearableEditText_hintIcon);
        a.recycle();

        // Without a clearButton attribute, the platform's clear icon is used.
        if (clearDrawable == null)
            clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);

        editText = new EditText(context);
        editText.setId(ResourceIds.Id.clearable_edittext);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        hintIcon = new ImageView(context);
        hintIcon.setId(ResourceIds.Id.clearable_hint_icon);
        hintIcon.setImageDrawable(hintDrawable);
        addView(hintIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));

        clearButton = new ImageButton(context);
        clearButton.setId(ResourceIds.Id.clearable_button_clear);
        clearButton.setImageDrawable(clearDrawable);
        // Drops the button background so only its image shows over the field.
        clearButton.setBackgroundDrawable(null);
        clearButton.setOnClickListener(this);
        // The clear button is added last, so it is drawn above the text field and takes taps at
        // the end of the field.
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the clear() in onClick, so emptying the field
                // hides the button and shows the hint in the same pass.
                updateButtons();
            }
        });
        // The watcher fires only on changes, so the starting state is set here.
        updateButtons();
    }

    public EditText getEditTextView() {
        return editText;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled must come first, because updateButtons reads this layout's isEnabled().
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        clearButton.setEnabled(enabled);
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton)
            editText.getText().clear();
    }

    private void updateButtons() {
        boolean empty = editText.length() == 0;
        // With text "ab" the button shows while enabled and is hidden when disabled. With empty
        // text it is always hidden.
        clearButton.setVisibility(!empty && isEnabled() ? View.VISIBLE : View.GONE);
        hintIcon.setVisibility(empty && hintIcon.getDrawable() != null ? View.VISIBLE : View.GONE);
    }
}
