/*
 * An item that also holds children. Every ItemContainer operation is forwarded to one
 * ItemContainerImpl built around this instance, so the child list, lookups and descendant
 * notifications live there. setId, copyFrom and findById combine the item behaviour with the
 * impl's child-aware versions.
 */
package com.quabevik.aqua.launcher.model;

public abstract class AbsItemContainer extends AbsItem implements ItemContainer {

    /**
     * Built by the field initializer, which runs before any subclass constructor body, so subclass
     * constructors can already use the container methods.
     */
    private final ItemContainerImpl impl = new ItemContainerImpl(this);

    @Override
    public void setId(long id) {
        super.setId(id);

        // Comes after super.setId, so the id has already changed when the impl updates the
        // children's container ids.
        impl.updateChildrenContainerId();
    }

    @Override
    public void addChild(AbsItem child) {
        impl.addChild(child);
    }

    @Override
    public void removeChild(AbsItem child) {
        impl.removeChild(child);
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
    public AbsItem getChildAt(int index) {
        return impl.getChildAt(index);
    }

    @Override
    public <T extends AbsItem> Iterable<T> children() {
        return impl.children();
    }

    @Override
    public <T extends AbsItem> Iterable<T> children(Class<T> c) {
        return impl.children(c);
    }

    @Override
    public void addChildAt(AbsItem item, int index) {
        impl.addChildAt(item, index);
    }

    @Override
    public void removeChildAt(int index) {
        impl.removeChildAt(index);
    }

    @Override
    public int indexOfChild(AbsItem child) {
        return impl.indexOfChild(child);
    }

    @Override
    public void copyFrom(AbsItem other) {
        super.copyFrom(other);

        // Base fields are copied first, then the impl copies from other.
        impl.copyFrom(other);
    }

    @Override
    public AbsItem findById(long targetId) {
        // Replaces the base self-only match entirely with the impl's search.
        return impl.findById(targetId);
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
