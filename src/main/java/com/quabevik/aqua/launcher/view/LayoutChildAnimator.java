/*
 * Animates a ViewGroup's children from their previous layout positions to their new ones after
 * each layout pass. The left and top of each visible child are recorded in a map. When a later
 * layout moves a child, its translation is set so it appears where it was, and that translation is
 * animated to zero over 200 ms. Records for children that are now gone or hidden are returned to a
 * small static pool, and their translation is reset. With a root set, only that view's layout
 * changes are handled; otherwise any ViewGroup this listens to is handled.
 */
package com.quabevik.aqua.launcher.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class LayoutChildAnimator implements View.OnLayoutChangeListener {
	
	private Map<View, PositionRecord> previousPositions = new HashMap<View, PositionRecord>();
	private Collection<View> staleViews = new HashSet<View>();
	private Interpolator interpolator = new AccelerateDecelerateInterpolator();
	
	private ViewGroup root;

	public void setRoot(ViewGroup root) {
		this.root = root;
	}
	
	@Override
	public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if (this.root != null) {
			if (view == this.root)
				animateChildren(this.root);
		} else if (view instanceof ViewGroup) {
			animateChildren((ViewGroup)view);
		}
	}
	
	private void animateChildren(ViewGroup vg) {
		Collection<View> staleViews = this.staleViews;
		// Every recorded view starts out as stale. Each visible child found below is removed from
		// the set, so whatever remains has been removed or hidden since the last pass.
		staleViews.addAll(this.previousPositions.keySet());
		
		int count = vg.getChildCount();
		for (int i=0; i<count; ++i) {
			View child = vg.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				PositionRecord record = this.previousPositions.get(child);
				if (record == null) {
					record = PositionRecord.obtain();
					record.left = child.getLeft();
					record.top = child.getTop();
					this.previousPositions.put(child, record);
				} else {
					staleViews.remove(child);
					if (child.getLeft() != record.left || child.getTop() != record.top) {
						// Adding the current translation makes a child that is mid-animation start
						// from where it is drawn now. Example: recorded left 100, translation 20
						// and new left 50 give prevX 120 and a new translation of 70, animated to
						// 0.
						float prevX = record.left + child.getTranslationX();
						float prevY = record.top + child.getTranslationY();
						record.left = child.getLeft();
						record.top = child.getTop();
						
						child.setTranslationX(prevX - record.left);
						child.setTranslationY(prevY - record.top);
						
						child.animate().translationX(0).translationY(0).setDuration(200).setInterpolator(this.interpolator).start();
					}
				}
			}
		}
		
		if (staleViews.size() > 0) {
			for (View stale : staleViews) {
				stale.animate().cancel();
				// remove cannot return null here, because every stale view came from the map's
				// keys.
				this.previousPositions.remove(stale).recycle();
				
				stale.setTranslationX(0);
				stale.setTranslationY(0);
			}
			
			staleViews.clear();
		}
	}

	/**
	 * A static pool of up to 50 records is shared by every animator. recycle drops a record when
	 * the pool is full, and obtain allocates a new one when the pool is empty.
	 */
	private static class PositionRecord {
		
		static PositionRecord[] pool = new PositionRecord[50];
		static int poolSize = 0;
		
		int left;
		int top;
		
		static PositionRecord obtain() {
			PositionRecord pr = null;
			if (poolSize > 0) {
				pr = pool[--poolSize];
				pool[poolSize] = null;
			} else {
				pr = new PositionRecord();
			}
			return pr;
		}
		
		void recycle() {
			if (poolSize < pool.length)
				pool[poolSize++] = this;
		}
	}
	
}
