/*
 * Inflates the intro layout into this RelativeLayout and fades in its confirm button if the layout
 * left it hidden. Callers attach the button's click handling afterwards through
 * setSkipButtonClickListener.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quabevik.aqua.launcher.libcore.R;

public class InstructionView extends RelativeLayout {
    private View skipButton;

    private OnClickListener clickListener;

    public static final String INSTRUCTION_ORIDINAL = "instruction_ordinal";

    public InstructionView(Context context) {
        this(context, null);
    }

    public InstructionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstructionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.intro_main_view, this, true);
        skipButton = findViewById(R.id.confirm);
        skipButton.setOnClickListener(clickListener);

        showStartButton();
    }

    private void showStartButton() {
        // Only a button that is not already visible is faded in: alpha drops to 0 before it is
        // shown, so it animates from transparent to opaque, and a visible button is left alone.
        if(skipButton.getVisibility() != VISIBLE) {
            skipButton.setAlpha(0);
            skipButton.setVisibility(VISIBLE);

            skipButton.animate().alpha(1).start();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setSkipButtonClickListener(OnClickListener clickListener) {
        // Every constructor runs setupViews, which assigns skipButton, so the listener goes
        // straight onto the inflated button.
        if(skipButton != null)
            skipButton.setOnClickListener(clickListener);
    }
}
