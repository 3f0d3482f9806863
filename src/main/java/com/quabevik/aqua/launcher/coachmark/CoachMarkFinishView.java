/*
 * The closing coach-mark panel with confirm and help buttons. Both buttons report onConfirmed, and
 * help first opens HelpActivity. The buttons are wired up in onFinishInflate, so the view must
 * come from a layout that contains both ids.
 */
package com.quabevik.aqua.launcher.coachmark;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quabevik.aqua.launcher.app.settings.HelpActivity;
import com.quabevik.aqua.launcher.libcore.R;

public class CoachMarkFinishView extends LinearLayout {

    private View confirm; 
    private View goHelp;

    private Listener listener;

		interface Listener {
        void onConfirmed();
    }

	public CoachMarkFinishView(Context context) {
		this(context, null);
	}

	public CoachMarkFinishView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CoachMarkFinishView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setupViews();
    }

    private void setupViews() {
        confirm = findViewById(R.id.confirm);
        goHelp = findViewById(R.id.go_help);

        confirm.setOnClickListener(clickListener);
        goHelp.setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The first test is implied by the second, so only the help button starts
            // HelpActivity.
            if (v != confirm && v == goHelp) {
                Context context = getContext();
                Intent intent = new Intent(context, HelpActivity.class);
                context.startActivity(intent);
            }

            // Runs for both buttons. For help it runs after the activity launch, and a null
            // listener skips it.
            if (listener != null)
                listener.onConfirmed();
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
