/*
 * A custom action bar row that inflates its own title, back button and widget container at
 * construction and offers setters for them; every setter works on the views found during
 * construction.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class BuzzActionBarLayout extends RelativeLayout {
	private TextView titleView;
	private View backButton;
	private ViewGroup widgetContainer;

	public BuzzActionBarLayout(Context context) {
		this(context, null);
	}

	public BuzzActionBarLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BuzzActionBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		// attachToRoot true puts the inflated children directly under this RelativeLayout, so
		// findViewById on this view finds them.
		LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.actionbar_custom_buzz_settings, this, true);
		titleView = (TextView) findViewById(ResourceIds.Id.title);
		backButton = findViewById(ResourceIds.Id.back);
		widgetContainer = (ViewGroup) findViewById(ResourceIds.Id.widget_container);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}
	
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setOnBackButtonListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	public void addWidget(View view) {
		widgetContainer.addView(view);
	}
	
	public void setBackButtonVisibility(int visibility) {
		backButton.setVisibility(visibility);
	}
}
