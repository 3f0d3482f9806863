/*
 * Base node of the launcher model tree. Each item carries an id, an in-memory parent container,
 * and a persisted container id and order. Changing either persisted value bumps a version counter
 * and notifies the parent through onChildVersionUpdated, so containers learn of changes below
 * them. Subclasses supply newCopy and may extend copyFrom and findById.
 */
package com.quabevik.aqua.launcher.model;

import com.quabevik.aqua.launcher.model.dao.annotation.Column;
import com.quabevik.aqua.launcher.model.dao.annotation.Entity;

@Entity
public abstract class AbsItem implements Comparable<AbsItem> {
    public static final boolean DEBUG = true;
    public static final String TAG = "AbsItem";

    public static final int ID_UNDEFINED = -1;

    public static final int ORDER_UNDEFINED = -1;

    /**
     * In-memory only; unlike containerId and order it is not marked as a column.
     */
    private long id = ID_UNDEFINED;

    // ParentItem --(contains)--> AbsItem
    private ItemContainer parent;

    // DB
    @Column
    private long containerId = ID_UNDEFINED;

    @Column
    private int order = ORDER_UNDEFINED;

    /**
     * Counts changes reported through updateVersion; starts at 0 and is not copied by copyFrom.
     */
    private long version = 0;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    protected void setParent(ItemContainer parent) {
        this.parent = parent;
    }

    // model tree structure 에서 상위 컨테이너
    public ItemContainer getParent() {
        return parent;
    }

    public void setContainerId(long containerId) {
        // Writing the same value bumps nothing, so repeated writes don't notify the parent.
        if (this.containerId != containerId) {
            this.containerId = containerId;
            updateVersion();
        }
    }

    // 실제 보여지는 뷰의 상위 컨테이너
    public long getContainerId() {
        return containerId;
    }

    public void setOrder(int order) {
        if (this.order != order) {
            this.order = order;
            updateVersion();
        }
    }

    public int getOrder() {
        return order;
    }

    @Override
    public int compareTo(AbsItem another) {
        // Ascending by order: orders 3 and 5 give -2, so 3 sorts first, and an undefined order of
        // -1 sorts before 0.
        return this.order - another.order;
    }

    /**
     * Assigns the fields directly, bypassing the setters, so there is no version bump or
     * notification; parent and version are not copied.
     */
    public void copyFrom(AbsItem other) {
        this.id = other.id;
        //DB
        this.containerId = other.containerId;
        this.order = other.order;
    }

    public abstract AbsItem newCopy();

    public AbsItem findById(long targetId) {
        // A leaf matches only itself.
        return id == targetId ? this : null;
    }

    /**
     * Follows parent links to the top; each parent is cast to AbsItem, so every container in the
     * chain must also be an item.
     */
    public AbsItem getRoot() {
        AbsItem current = this;
        while (current.getParent() != null)
            current = (AbsItem)current.getParent();
        return current;
    }

    public long getVersion() {
        return version;
    }

    public void updateVersion() {
        ++version;

        notifyVersionUpdated();
    }

    void notifyVersionUpdated() {
        // Only the direct parent is notified here.
        if (getParent() != null)
            getParent().onChildVersionUpdated();
    }
}
