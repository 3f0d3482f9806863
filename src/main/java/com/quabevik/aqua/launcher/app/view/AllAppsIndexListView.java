/*
 * Hosts the all-apps list together with an index bar, a floating section keyword and a bottom
 * shadow, all found as children once the layout is inflated. Touching a section on the bar cancels
 * any gesture the list is tracking, shows that section's keyword, and jumps the list to the
 * section's first position. Releasing the bar fades the keyword out. setAdapter decides whether
 * the bar is shown, and notifyDataSetChanged refreshes the bar's keywords.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.libcore.R;

import java.util.Arrays;

public class AllAppsIndexListView extends FrameLayout {
	private ListView listView;
	private IndexBarView indexBar;
	private TextView indexKeywordView;
	private View bottomShadowView;

	public AllAppsIndexListView(Context context) {
		this(context, null);
	}

	public AllAppsIndexListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AllAppsIndexListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Every field stays null until this runs, so setAdapter and the delegating methods below
		// must be called only after inflation.
		listView = (ListView) findViewById(R.id.list_view);
		indexBar = (IndexBarView) findViewById(R.id.index_bar);
		indexKeywordView = (TextView) findViewById(R.id.index_keyword_view);
		bottomShadowView = findViewById(R.id.bottom_shadow);
		
		indexBar.setOnSelectedListener(new IndexBarView.OnSelectionChangedListener() {
			
			@Override
			public void onSelectionChanged(String sectionKeyword, int curSectionIndex) {
		        // A synthetic ACTION_CANCEL ends any touch gesture the list is tracking before it
		        // is moved; the event is recycled once delivered.
		        MotionEvent motionEvent = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
		        listView.onTouchEvent(motionEvent);
		        motionEvent.recycle();
		        
		        // Cancelling a running fade-out does not hide the view, because its cancel
		        // callback is empty. Alpha is reset because the fade may have left the keyword
		        // partly transparent.
		        indexKeywordView.animate().cancel();
		        indexKeywordView.setAlpha(1.0f);
		        indexKeywordView.setVisibility(View.VISIBLE);
		        indexKeywordView.setText(sectionKeyword);
		        
				// This cast relies on setAdapter showing the bar only for an
				// AllAppsIndexListAdapter.
				AllAppsIndexListAdapter adapter = (AllAppsIndexListAdapter)listView.getAdapter();
				listView.setSelection(adapter.getPositionForSection(curSectionIndex));
			}
			
			@Override
			public void onSelectionCancel() {
				// The keyword is set GONE only when the fade finishes, so a new selection that
				// cancels the fade keeps it shown.
				indexKeywordView.animate()
					.alpha(0)
					.setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationCancel(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							indexKeywordView.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationStart(Animator animation) {
						}
					})
					.start();
			}
		});
	}

	public void setAdapter(AllAppsListAdapter adapter) {
		listView.setAdapter(adapter);
		
		if (adapter instanceof AllAppsIndexListAdapter) {
			indexBar.setIndexData(Arrays.asList(((AllAppsIndexListAdapter)adapter).getSections()));
			indexBar.setVisibility(View.VISIBLE);
		}
		else
			indexBar.setVisibility(View.GONE);

		bottomShadowView.setVisibility(View.VISIBLE);
	}
	
	public void notifyDataSetChanged() {
		// The null check covers a call made before onFinishInflate has assigned listView.
		if (listView != null && listView.getAdapter() instanceof AllAppsIndexListAdapter) {
			indexBar.setIndexData(Arrays.asList(((AllAppsIndexListAdapter)listView.getAdapter()).getSections()));
		}
	}
	
	/**
	 * alpha is on the Drawable scale from 0 (transparent) to 255 (opaque) and touches only the
	 * bar's background.
	 */
	public void setTransparencyValue(int alpha) {
		indexBar.getBackground().setAlpha(alpha);
	}
	
	public View getIndexBarView() { 
		return indexBar;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		listView.setOnItemClickListener(l);
	}
	
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
		listView.setOnItemLongClickListener(l);
	}
	
	public void setSelection(int position) {
		listView.setSelection(position);
	}
}
