package com.quabevik.aqua.launcher.view.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.model.ApplicationData.AppIconDrawable;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Icon.TransparentIcon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.IconLabelView.IconScaleMode;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;
import com.quabevik.aqua.launcher.view.drag.DropTarget.DragObject;

/**
 * Keeps the container's children in step with a drag. It removes the source view, keeps a
 * placeholder at the computed index, and inserts the drop view there.
 */
public class DragDropHelper {
	
	public interface DragListener {
		
		/**
		 * 전달된 dragObject를 주어진 index 아이템의 위치에 drop한다고 가정하였을때의 
		 * 실질적인 drop position을 dragObject.getCell[XY]()에 갱신하고,
		 * index가 유효하지 않을때 실제로 추가해야 할 위치를 돌려준다
		 */
		 int computeDropIndex(DragObject dragObject, int index);
		
		/**
		 * 주어진 아이템을 drop하였을때 보여질 플레이스홀더를 만든다.
		 */
		View getDragPlaceholder(DragObject dragObject);
		
		/**
		 * DragView에서 사용할 dragShadow를 만든다.
		 * 이 메소드를 사용하는 상위 클래스에서 null을 리턴하면 기본 dragShadow를 생성한다.
		 */
		View createDragShadowView(DragObject dragObject);
		
	}

	private final DropCompletionListener dragSource;
	private final ViewGroup container;
	private final DropTarget dropTarget;
	private final DragListener factory;

	private View draggedView;
	private View dropView;
	
	private boolean dropAccepted;
	private View placeholderView;
	
	private int originalIndex;
	private int placeholderIndex = -1;
	
	private int[] location = new int[2];


	public DragDropHelper(ViewGroup target, DropCompletionListener dragSource, DropTarget dropTarget, DragListener factory) {
		this.container = target;
		this.dragSource = dragSource;
		this.dropTarget = dropTarget;
		this.factory = factory;
	}
	
	public DragDropHelper(ViewGroup target, DragListener factory) {
		// target must implement both DropCompletionListener and DropTarget, or these casts throw
		// ClassCastException.
		this(target, (DropCompletionListener)target, (DropTarget)target, factory);
	}

	/******************************************************
	 * Drag And Drop Helper Methods
	 * ****************************************************/

	/**
	 * 드래그를 시작한다.
	 */
	public void beginDrag(DragController controller, View view, Object object) {
		draggedView = view;
		// This is recorded before removal, so restoreDraggedView can put the view back at the same
		// index.
		originalIndex = container.indexOfChild(view);
		
		// 캡쳐된 Bitmap을 이용해 임의의 드래그 뷰를 생성한다
		// View -> Bitmap -> View
		int[] location = this.location;
		Bitmap bitmap = controller.captureViewWithOffset(view, location);
		CellItem item = (CellItem) view.getTag();
		if (bitmap != null) {
			if (item instanceof ShortcutItem) {
				ShortcutItem shortcutItem = (ShortcutItem) item;
				Icon icon = shortcutItem.hasCustomIcon() ? shortcutItem.getCustomIcon() : shortcutItem.getOriginalIcon();
				if (icon instanceof TransparentIcon) {
					icon = shortcutItem.getOriginalIcon();
					// 소스 뷰에서 아이콘을 누락 시켜야 하므로 bitmap에 아이콘 바운즈만 다시 그려줘야 함
					if (icon != null && view instanceof IconLabelView) {
						IconLabelView iconLabelView = (IconLabelView) view;
						float scale = 1;
						drawIconInto(bitmap, iconLabelView, icon, scale);
					}
				}
			}
		}
		// The bitmap may be null here and is handed on as is.
		controller.beginDrag(bitmap, dragSource, object, location[0], location[1]);
		// 드래그 뷰가 생성됐다는 가정하에 드래그 소스 뷰는 제거한다
		draggedView.setVisibility(View.INVISIBLE);
		// After this, only the captured bitmap stands for the view during the drag.
		container.removeView(draggedView);
	}

	private void drawIconInto(Bitmap bitmap,
			IconLabelView iconLabelView, Icon icon, float scale) {
		Drawable drawable = icon.getDrawable();
		if (drawable == null) {
			return;
		}

		Rect iconBounds = new Rect(iconLabelView.getIconBounds());
		Rect clipBounds = new Rect(iconLabelView.getIconClipBounds());

		try {
			// A copy of the capture is drawn back over the icon, so the icon ends up beneath the
			// existing pixels.
			Bitmap old = Bitmap.createBitmap(bitmap);
			Canvas canvas = new Canvas(bitmap);
			canvas.clipRect(clipBounds);
			int iconWidth = drawable.getIntrinsicWidth();
			int iconHeight = drawable.getIntrinsicHeight();
			IconScaleMode iconScaleMode = IconScaleMode.FIXED;
			IconLabelView.scaleIconBounds(iconScaleMode, iconWidth, iconHeight, iconBounds);
			
			drawable.setBounds(iconBounds);
			drawable.draw(canvas);

			canvas.drawBitmap(old, 0, 0, null);
		} catch (Throwable t) {
			Drawable drawable2 = drawable;

			Bitmap appIconBitmap = null;
			if (drawable2 instanceof AppIconDrawable) {
				appIconBitmap = ((AppIconDrawable) drawable2).getBitmap();
			} else if (drawable2 instanceof ScaledBitmapDrawable) {
				appIconBitmap = ((ScaledBitmapDrawable) drawable2).getBitmap();
			}
			
			if (appIconBitmap != null) {
				int iconWidth = appIconBitmap.getWidth();
				int iconHeight = appIconBitmap.getHeight();
				IconScaleMode iconScaleMode = IconScaleMode.FIXED;
				IconLabelView.scaleIconBounds(iconScaleMode, iconWidth, iconHeight, iconBounds);
				Canvas canvas = new Canvas(bitmap);
				canvas.clipRect(clipBounds);
				canvas.drawBitmap(appIconBitmap, null, iconBounds, null);
			}
		}
	}
	
	/**
	 * drag source view를 복구한다
	 *
	 * @param animated - true가 전달되면 fade out animation으로 소스 뷰가 제거된다고 가정하고,
	 * 소스 뷰의 visibility를 VISIBLE로 복구시키기만 한다.
	 */
	public void restoreDraggedView(boolean animated) {
		draggedView.setVisibility(View.VISIBLE);
		// The indexOfChild check keeps the view from being added twice. Since draggedView is
		// nulled afterwards, a second call without beginDrag throws NullPointerException.
		if (!animated && container.indexOfChild(draggedView) < 0) {
			container.addView(draggedView, originalIndex);
		}
		draggedView = null;
	}
	
	public void checkDropAccepted(DragObject dragObject) {
		dropAccepted = dropTarget.canAcceptDrop(dragObject);
	}
	
	/**
	 * placeholder도 DragDropHelper가 계속 가지고 있다가, 드롭에 따라 다시 addView하는 식
	 */
	public void showPlaceholder(DragObject dragObject) {
		// Nothing happens unless the last checkDropAccepted call returned true.
		if (dropAccepted) {
			// 현재 propagation이 진행중인 dragObject에 대해 플레이스홀더를 업데이트하거나 재생성한다
			Context context = container.getContext();

			int index;
			if (placeholderView != null) {
				int currentPlaceholderIndex = container.indexOfChild(placeholderView);
				index = factory.computeDropIndex(dragObject, currentPlaceholderIndex);
				
				// 플레이스 홀더 포지션이 그대로면 건드리지 않는다
				if (currentPlaceholderIndex != -1 && (
						index == currentPlaceholderIndex ||
						index == -1 && currentPlaceholderIndex == container.getChildCount()-1)) {
					return;
				}
				
				// 기존 플레이스홀더가 부모에 붙어 있다면 넣숙에서 @index로의 위치이동을 위해
				// 기존 플레이스홀더를 제거한다
				if (currentPlaceholderIndex != -1) {
					container.removeView(placeholderView);
				}
			} else {
				// -1 tells computeDropIndex that no placeholder is attached yet.
				index = factory.computeDropIndex(dragObject, -1);
				
				// placeholder는 전달받지 못한 경우 에러 방지를 위해 사용할 dummy view
				placeholderView = factory.createDragShadowView(dragObject);
				if (placeholderView == null) {
					placeholderView = new View(context);
					// The fallback is opaque black but invisible, so it only takes up space.
					placeholderView.setBackgroundColor(0xff<<24);
					placeholderView.setVisibility(View.INVISIBLE);
				}
			}

			// 실제 부모에 추가하는 과정 
			container.addView(placeholderView, index);
			// This can be -1, and showDropView then appends the drop view at the end.
			placeholderIndex = index;
		}
	}

	/**
	 * 드롭하면 해당 위치에 나타날 뷰를 화면에 물리적으로 add한다.
	 */
	public View showDropView(DragObject dragObject) {
		// When the drag started here, the original view itself is reinserted. Otherwise the
		// factory's view stays invisible until hideDropView.
		if (dragObject.getSource() == dragSource) {
			dropView = draggedView;
		} else {
			dropView = factory.getDragPlaceholder(dragObject);
			dropView.setVisibility(View.INVISIBLE);
		}
		container.addView(dropView, placeholderIndex);
		return dropView;
	}
	
	public void hideDropView() {
		if (dropView != null) {
			dropView.setVisibility(View.VISIBLE);
			dropView = null;
		}
	}
	
	public void hidePlaceholder(DragObject dragObject) {
		// The placeholder is released only while attached. A detached one is kept and reused by
		// showPlaceholder.
		if (placeholderView != null && container.indexOfChild(placeholderView) != -1)
		{
			container.removeView(placeholderView);
			placeholderView = null;
		}
	}
	
	public int getOriginalIndex() {
		return originalIndex;
	}
	
	public int getPlaceholderIndex() {
		return placeholderIndex;
	}
	
}
