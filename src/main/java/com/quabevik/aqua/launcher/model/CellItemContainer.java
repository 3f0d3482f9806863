/*
 * Grid item that is also a container: every ItemContainer method, plus the id and copy hooks,
 * forwards to one ItemContainerImpl built with this item as its owner. setId runs super.setId
 * before impl.updateChildrenContainerId, so the new id is already in place when that runs.
 * copyFrom likewise lets CellItem copy its own state first and then has impl copy from the same
 * source. Child add, remove, lookup and version notifications have no logic of their own here.
 */
package com.quabevik.aqua.launcher.model;

public abstract class CellItemContainer extends CellItem implements ItemContainer {

	private final ItemContainerImpl impl = new ItemContainerImpl(this);
	
	@Override
	public void setId(long id) {
		super.setId(id);
		impl.updateChildrenContainerId();
	}
	
	@Override
	public void addChild(AbsItem item) {
		impl.addChild(item);
	}

	@Override
	public void removeChild(AbsItem item) {
		impl.removeChild(item);
	}
	
	@Override
	public void removeAllChildren() {
		impl.removeAllChildren();
	}

	@Override
	public int getChildCount() {
		return impl.getChildCount();
	}

	@Override
	public AbsItem getChildAt(int idx) {
		return impl.getChildAt(idx);
	}

	@Override
	public <T extends AbsItem> Iterable<T> children() {
		return impl.children();
	}

	@Override
	public <T extends AbsItem> Iterable<T> children(Class<T> cls) {
		return impl.children(cls);
	}

	@Override
	public void addChildAt(AbsItem item, int idx) {
		impl.addChildAt(item, idx);
	}

	@Override
	public void removeChildAt(int childIndex) {
		impl.removeChildAt(childIndex);
	}
	
	@Override
	public int indexOfChild(AbsItem item) {
		return impl.indexOfChild(item);
	}
	
	@Override
	public void copyFrom(AbsItem itemInfo) {
		super.copyFrom(itemInfo);
		impl.copyFrom(itemInfo);
	}
	
	@Override
	public AbsItem findById(long id) {
		return impl.findById(id);
	}

	@Override
	public void notifyDescendantAdded(AbsItem descendant) {
		impl.notifyDescendantAdded(descendant);
	}

	@Override
	public void notifyDescendantRemoved(AbsItem descendant) {
		impl.notifyDescendantRemoved(descendant);
	}

	@Override
	public void onChildVersionUpdated() {
		impl.onChildVersionUpdated();
	}

}
