/*
 * Animates desktop items being pushed aside during a drag, without changing their layout until the
 * move is confirmed. Callers build MovedItem entries and pass them to moveItem or moveItems. Each
 * view slides by translation to its target cell and then bounces there, and the mover keeps one
 * entry per view in a map. completeMove then writes the target cells into the item model and
 * layout params and clears translation, while cancelMove slides views back to their origin. Both
 * empty the map and return the affected views.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.view.CellLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DesktopItemMover {
    private static final long DURATION_TRANSANI_MS = 250L;
    
    /**
     * Pairs a view with the cell it held when first tracked and the cell it is being moved to,
     * each kept in a rect owned by this entry.
     */
    public static class MovedItem {
        CellItem cellItem;
        CellRect originCellRect;
        CellRect newCellRect;
        View targetView;
        Animator animator;
        
        public MovedItem(View targetView, CellRect newRect) {
            this.targetView = targetView;
            // The view's tag must be a CellItem; its current cell becomes the origin that every
            // translation is measured from.
            this.cellItem = (CellItem) targetView.getTag();

            this.originCellRect = new CellRect();
            this.newCellRect = new CellRect();
            
            originCellRect.set(cellItem.getCellRect());
            newCellRect.set(newRect);
        }
        
        public void cancelAnim() {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }
    }
    
    private DesktopPanelView panelView;
    /**
     * Keyed by view, so repeated moves of the same view update one entry and keep its first
     * origin.
     */
    private final Map<View, MovedItem> movedItemMap = new HashMap<View, MovedItem>();
    
    public DesktopItemMover(DesktopPanelView panelView) {
        this.panelView = panelView;
    }

    public void moveItems(List<MovedItem> movedItems) {
        for (MovedItem item : movedItems) {
            moveItem(item);
        }
    }
    
    public void moveItem(MovedItem item) {
        View targetView = item.targetView;
        
        MovedItem searchedItem = movedItemMap.get(targetView);
        boolean isExist = (searchedItem != null);
        
        // A tracked view keeps its existing entry, and so its first origin; the passed item only
        // supplies the new target. An unchanged target returns early so the running bounce is not
        // restarted.
        if (isExist) {
            if (searchedItem.newCellRect.equals(item.newCellRect)) {
                return;
            }
            
            searchedItem.newCellRect.set(item.newCellRect);
            item = searchedItem;
        }
        
        // Any running animation is stopped first, and the new one starts from the view's current
        // translation, so a view caught mid-slide continues from where it is.
        item.cancelAnim();
        startItemMoveAnimation(item);
        
        movedItemMap.put(targetView, item);
    }
    
    private void startItemMoveAnimation(MovedItem item) {
        View targetView = item.targetView;
        int cellX = item.originCellRect.getCellX();
        int cellY = item.originCellRect.getCellY();
        
        // Cell pitch comes from the spacing of the first two columns and rows and is used only to
        // size the bounce.
        int cellWidth = panelView.columnLeft(1) - panelView.columnLeft(0);
        int cellHeight = panelView.rowTop(1) - panelView.rowTop(0);
        
        int originLeft = panelView.columnLeft(cellX);
        int originTop = panelView.rowTop(cellY);
        
        cellX = item.newCellRect.getCellX();
        cellY = item.newCellRect.getCellY();
        
        int newLeft = panelView.columnLeft(cellX);
        int newTop = panelView.rowTop(cellY);
        
        // Translation is relative to the origin cell because the view's layout position stays
        // there until completeMove. Example: with columns 100 px apart starting at 0, moving from
        // cellX 1 to 3 gives dstTransX 300 - 100 = 200.
        int dstTransX = newLeft - originLeft;
        int dstTransY = newTop - originTop;
        
        PropertyValuesHolder tranxHolder =  PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X, 
                targetView.getTranslationX(),
                dstTransX);
        PropertyValuesHolder tranyHolder =  PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y, 
                targetView.getTranslationY(),
                dstTransY);
        
        ObjectAnimator transAnimator = ObjectAnimator.ofPropertyValuesHolder(
                targetView, tranxHolder, tranyHolder);
        transAnimator.setDuration(DURATION_TRANSANI_MS);
        
        // Each component is reduced to -1, 0 or 1, pointing from the target back toward the
        // origin.
        int[] deltaVector = new int[] {
                item.originCellRect.getCellX() - item.newCellRect.getCellX(),
                item.originCellRect.getCellY() - item.newCellRect.getCellY(),
        };
        
        if (deltaVector[0] != 0)
            deltaVector[0] /= Math.abs(deltaVector[0]);
        if (deltaVector[1] != 0)
            deltaVector[1] /= Math.abs(deltaVector[1]);
        
        // The bounce swings between the target and a quarter cell back toward the origin;
        // continuing the example, deltaVector[0] is -1, so X moves between 200 and 200 - 100/4 =
        // 175.
        PropertyValuesHolder boundXProperty = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X,
                dstTransX,
                deltaVector[0] * cellWidth / 4 + dstTransX);
        PropertyValuesHolder boundYProperty = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y,
                dstTransY,
                deltaVector[1] * cellHeight / 4 + dstTransY);
        
        ObjectAnimator bounceAnim = ObjectAnimator.ofPropertyValuesHolder(
                targetView, boundXProperty, boundYProperty);
        bounceAnim.setDuration(DURATION_TRANSANI_MS);
        // Repeats in reverse with no end, so the set never finishes by itself and stops only
        // through cancelAnim.
        bounceAnim.setRepeatCount(ValueAnimator.INFINITE);
        bounceAnim.setRepeatMode(ValueAnimator.REVERSE);

        AnimatorSet anis = new AnimatorSet();
        // Slide first, then bounce; the set is stored so cancelAnim can stop both.
        anis.playSequentially(transAnimator, bounceAnim);
        anis.start();
        
        item.animator = anis;
    }

    /**
     * Returns the map's live key set, which changes as moves are added or the map is cleared.
     */
    public final Set<View> getMovedItemsView() {
        return movedItemMap.keySet();
    }
    
    /**
     * Null when the view is not tracked; otherwise the entry's own target rect.
     */
    public final CellRect getLatestMovedRect(View view) {
        MovedItem movedItem = movedItemMap.get(view);
        
        return movedItem == null ? null : movedItem.newCellRect;
    }
    
    /**
     * Keys are copied before the map is cleared so the caller still receives the moved views.
     */
    public Set<View> completeMove() {
        applyNewPosition();
        
        Set<View> itemKey = new HashSet<View>();
        itemKey.addAll(movedItemMap.keySet());
        
        movedItemMap.clear();
        return itemKey;
    }
    
    public Set<View> cancelMove() {
        return cancelMove(true);
    }
    
    /**
     * Restores views to their origin without touching the model; false makes them jump back with a
     * zero-length animation.
     */
    public Set<View> cancelMove(boolean doingAnimation) {
        cancelAnimations(doingAnimation);
        
        Set<View> itemKey = new HashSet<View>();
        itemKey.addAll(movedItemMap.keySet());
        
        movedItemMap.clear();
        return itemKey;
    }
    
    private void applyNewPosition() {
        for (View view : movedItemMap.keySet()) {
            MovedItem item = movedItemMap.get(view);
            
            // The model rect and the layout params both take the target cell, so model and layout
            // agree on the new position.
            CellRect cr = item.cellItem.getCellRect();
            int newCellX = item.newCellRect.getCellX();
            int newCellY = item.newCellRect.getCellY();
            cr.moveTo(newCellX, newCellY);
            
            CellLayout.CellLayoutParams lp = (CellLayout.CellLayoutParams) view.getLayoutParams();
            lp.cellX = newCellX;
            lp.cellY = newCellY;
            
            // Translation is zeroed after the cancel because the layout params now hold the target
            // cell, and keeping the offset would shift the view a second time.
            item.cancelAnim();
            view.setTranslationX(0);
            view.setTranslationY(0);
        }
    }
    
    private void cancelAnimations(boolean doingAnimation) {
        for (View view : movedItemMap.keySet()) {
            MovedItem item = movedItemMap.get(view);
            item.cancelAnim();
            
            if (doingAnimation) {
                startRestoreAnimation(item);
            } else {
                startRestoreAnimation(item, 0);
            }
        }
    }
    
    private void startRestoreAnimation(MovedItem item) {
        startRestoreAnimation(item, DURATION_TRANSANI_MS);
    }
    
    /**
     * Animates from wherever the view currently sits, mid-slide or mid-bounce, back to zero
     * translation, which is its origin cell.
     */
    private void startRestoreAnimation(MovedItem item, long duration) {
        View targetView = item.targetView;
        
        PropertyValuesHolder tranxHolder =  PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X, 
                targetView.getTranslationX(),
                0f);
        PropertyValuesHolder tranyHolder =  PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y, 
                targetView.getTranslationY(),
                0f);
        
        ObjectAnimator transAnimator = ObjectAnimator.ofPropertyValuesHolder(
                targetView, tranxHolder, tranyHolder);
        transAnimator.setDuration(duration);
        transAnimator.start();
        
        item.animator = transAnimator;
    }
    
}
