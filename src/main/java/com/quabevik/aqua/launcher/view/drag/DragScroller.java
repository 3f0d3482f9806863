package com.quabevik.aqua.launcher.view.drag;

/**
 * Notified when a drag enters a screen-edge zone; scrollLeft or scrollRight then repeats every 600
 * ms until the drag leaves the zone or ends.
 */
public interface DragScroller {
	// DragController는 드래그가 발생되면 좌우 모서리에 닿으면 좌우로 스크롤 이벤트를 발생시킨다.
	// 화면 좌우 모서리에 닿은 이후 유지될 경우에는 scrollLeft/Right 메소드를 반복적으로 발생시키는데 그 반복시간은 600밀리초 이다. 
	void scrollLeft(DropTarget dropTarget);
	void scrollRight(DropTarget dropTarget);
	
	void onEnterScrollLeftArea(DropTarget.DragInfo dragInfo, DropTarget dropTarget);
	void onEnterScrollRightArea(DropTarget.DragInfo dragInfo, DropTarget dropTarget);
	void onExitScrollArea(DropTarget.DragInfo dragInfo);
}
