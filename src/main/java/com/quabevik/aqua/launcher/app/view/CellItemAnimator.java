/*
 * Animates desktop cell views toward proposed grid positions, then keeps each one wobbling there
 * until the moves are cleared. Each CellMove records a view, its CellItem, the item's starting
 * rect and a target rect. enqueue keeps at most one move per view in movesByView and restarts its
 * animation whenever the target changes. Motion is applied only as view translation, from
 * DesktopPanelView column and row offsets. clearAll commits targets into items and layout params,
 * while clear only returns views to zero translation; both return the affected views and empty the
 * map.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.view.CellLayout.CellLayoutParams;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CellItemAnimator {
	private static final long ANIMATION_DURATION_MILLIS = 250;
	
	private DesktopPanelView panel;
	/**
	 * Keyed by view, so repeated enqueues for one view update a single move instead of stacking
	 * animations.
	 */
	private final Map<View, CellMove> movesByView = new HashMap<View, CellMove>();
	private boolean enabled = true;

	public static class CellMove {
		View view;
		CellItem item;
		CellRect originRect;
		CellRect targetRect;
		
		Animator animator;
		
		public CellMove(View view, CellRect targetRect) {
			this.view = view;
			// The view's tag must be a CellItem, and its current rect becomes the origin.
			this.item = (CellItem)view.getTag();
			
			// Separate CellRect objects are kept so the origin and target stay fixed when the
			// item's rect or the caller's rect changes later.
			originRect = new CellRect();
			this.targetRect = new CellRect();
			
			originRect.set(this.item.getCellRect());
			this.targetRect.set( targetRect );
		}
		
		public void cancel() {
			// Nulling the reference makes a second cancel a no-op.
			if ( animator != null ) {
				animator.cancel();
				animator = null;
			}
		}
	}
	
	public CellItemAnimator(DesktopPanelView panel) {
		this.panel = panel;
	}

	/**
	 * While disabled, enqueued moves are ignored; moves already running are left as they are.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void enqueue(CellMove cellMove) {
		if (!enabled)
			return;
        final View view = cellMove.view;
        
		// An existing move keeps its first origin and only takes the new target, so offsets stay
		// measured from where the item started.
		CellMove curCellMove = movesByView.get(view);
		if ( curCellMove != null ) {
			// With the same target, the running animation is left alone.
			if ( curCellMove.targetRect.equals(cellMove.targetRect) )
				return;
			curCellMove.targetRect.set(cellMove.targetRect);
		} else {
			curCellMove = cellMove;
		}

		// Restarting from the view's current translation lets a retargeted move glide from
		// wherever it is mid-flight.
		curCellMove.cancel();
		startAnimations(curCellMove);

		movesByView.put(view, curCellMove);
	}
	
	private void startAnimations(CellMove cellMove) {
        View view = cellMove.view;
        
        int originCellX = cellMove.originRect.getCellX();
        int originCellY = cellMove.originRect.getCellY();
		// One cell's width and height are taken from the spacing between the first two columns and
		// rows, so spacing is assumed uniform.
		int cellWidth = panel.columnLeft(1) - panel.columnLeft(0);
		int cellHeight = panel.rowTop(1) - panel.rowTop(0);
        
		int originLeft = panel.columnLeft(originCellX);
        int originTop = panel.rowTop(originCellY);
        
        int targetCellX = cellMove.targetRect.getCellX();
        int targetCellY = cellMove.targetRect.getCellY();

		int targetLeft = panel.columnLeft(targetCellX);
        int targetTop = panel.rowTop(targetCellY);
        
        // Translation that lands the view on the target cell. For example, columnLeft values 0,
        // 100, 200, 300 with origin column 1 and target column 3 give startX = 200.
        final int startX = targetLeft - originLeft;
        final int startY = targetTop - originTop;
        
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, view
                .getTranslationX(), startX);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
                view.getTranslationY(), startY);
        ObjectAnimator moveToCellAnimator = ObjectAnimator.ofPropertyValuesHolder(view, holderX, holderY);
        
        moveToCellAnimator.setDuration(ANIMATION_DURATION_MILLIS);
        
        int gapX = (cellMove.originRect.getCellX() - cellMove.targetRect.getCellX());
        int gapY = (cellMove.originRect.getCellY() - cellMove.targetRect.getCellY());
        
        // Reduces each gap to its sign. In that example gapX = 1 - 3 = -2 becomes -1, so with
        // cellWidth 100 the wobble runs between 200 and 200 - 25 = 175.
        if ( gapX != 0 )
        	gapX /= Math.abs(gapX);
        if ( gapY != 0 )
        	gapY /= Math.abs(gapY);

        // Oscillate back and forth by a quarter cell toward the original position.
        PropertyValuesHolder oscillateX, oscillateY;
        oscillateX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, startX+(cellWidth * gapX / 4));
        oscillateY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, startY+(cellHeight * gapY / 4));
        ObjectAnimator oscillation = ObjectAnimator.ofPropertyValuesHolder(view, oscillateX, oscillateY);

        oscillation.setDuration(ANIMATION_DURATION_MILLIS);
        oscillation.setRepeatCount(ObjectAnimator.INFINITE);
        oscillation.setRepeatMode(ObjectAnimator.REVERSE);
    	// The move plays once, then the endlessly repeating wobble starts and runs until
    	// cancelled.
    	AnimatorSet animation = new AnimatorSet();
        animation.playSequentially(moveToCellAnimator, oscillation);
        
        animation.start();
        cellMove.animator = animation;
    }

	public Set<View> clearAll() {
		// Writes each target cell into the live item rect and the layout params, then cancels and
		// zeroes translation, so the view sits on its target through layout rather than through
		// offset.
		snapToTargets();

		Set<View> result = new HashSet<View>();
		result.addAll(movesByView.keySet());
		
		movesByView.clear();
		
		return result; // 복귀시켜야할 시작뷰들
	}

	public Set<View> clearAnimated() {
		return clear( true );
	}

	public Set<View> clear(boolean animate) {
		// Unlike clearAll, item rects and layout params are left unchanged, so views return to
		// their original cells.
		settle(animate);

		Set<View> result = new HashSet<View>();
		result.addAll(movesByView.keySet());
		
		movesByView.clear();
		
		return result; // 복귀시켜야할 시작뷰들
	}

	private void snapToTargets() {
		for ( View view : movesByView.keySet() ) {
			CellMove cellMove = movesByView.get(view);
			
			// live item!!!!!!!!!
			CellRect itemCellRect = cellMove.item.getCellRect();
			
			int cellX = cellMove.targetRect.getCellX();
			int cellY = cellMove.targetRect.getCellY();
			
			itemCellRect.moveTo(cellX, cellY);
			CellLayoutParams cellLp = (CellLayoutParams)view.getLayoutParams();
			
			cellLp.cellX = cellX;
			cellLp.cellY = cellY;

			cellMove.cancel();

			view.setTranslationX(0);
			view.setTranslationY(0);
		}
	}

	private void settle(boolean animate) {
		for ( View view : movesByView.keySet() ) {
			CellMove cellMove = movesByView.get(view);
			cellMove.cancel();
			
			if ( animate ) {
				animateReset(cellMove);
			} else {
				// A zero duration applies the reset at once, while the animated reset uses the
				// same 250 ms as a move.
				resetTranslation(cellMove, 0);
			}
		}
	}
	
	private void animateReset(CellMove cellMove) {
		resetTranslation(cellMove, ANIMATION_DURATION_MILLIS);
    }
	
	private void resetTranslation(CellMove cellMove, long animTime) {
		View view = cellMove.view;
		PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, view.getTranslationX(), 0);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, view.getTranslationY(), 0);
		ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(view, holderX, holderY);
        
		oa.setDuration(animTime);
		oa.start();
        
        cellMove.animator = oa;
    }
}
