/*
 * Contract for an item that can carry FakeItemData in place of a real app, along with its id,
 * parent homepack id, fake flag and fake icon.
 */
package com.quabevik.aqua.launcher.model;

import android.graphics.drawable.Drawable;

public interface FakeableItem {
    public long getId();

    public long getParentHomepackId();
    public void setParentHomepackId(long parentHomepackId);

    public boolean isFake();
    public Drawable getFakeIcon();

    public FakeItemData getFakeData();
    public void setFakeData(FakeItemData fakeData);
}
