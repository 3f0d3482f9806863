/*
 * A ListView that reports each change of an item's checked state to one optional listener,
 * including changes made by setCheckAll.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MultiChoiceListView extends ListView {
	private OnItemCheckListener onItemCheckListener;

	public MultiChoiceListView(Context context) {
		super(context);
	}

	public MultiChoiceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiChoiceListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setItemChecked(int position, boolean value) {
		// Every check change, whether from a tap or from code, passes through here, so the
		// listener hears of each one.
		super.setItemChecked(position, value);
		
		if (onItemCheckListener != null)
			onItemCheckListener.onItemChecked(position, value);
	}
	
	public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
		this.onItemCheckListener = onItemCheckListener;
	}
	
	public void setCheckAll(boolean checked) {
		// Requires an adapter to be set; the listener is called once per item.
		for (int i = 0; i < getAdapter().getCount(); i++) {
			setItemChecked(i, checked);
		}
	}
	
	public static interface OnItemCheckListener {
		public void onItemChecked(int position, boolean checked);
	}

}
