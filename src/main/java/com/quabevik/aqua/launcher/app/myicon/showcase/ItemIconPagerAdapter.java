/*
 * Pager adapter base that keeps a map from position to the list fragments it has, so callers can
 * reach a live page by index. It also holds the source, used icons and tab keys that subclasses
 * use to build pages. destroyItem drops entries from the map. On save, each tracked fragment is
 * stored in the adapter's bundle under "holder" plus its position, so restoreState can rebuild the
 * map through the FragmentManager. Subclasses supply tab opening and the section, tab and page
 * counts.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.myicon.UsedIcon;

import java.util.List;

public abstract class ItemIconPagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds only pages that are currently instantiated. Entries come in through putFragment and go
     * out in destroyItem.
     */
    protected SparseArray<ItemIconListFragment> fragments = new SparseArray<ItemIconListFragment>();
    protected String tabKey;
    protected String tabSubKey;
    protected String tabExtraKey;

    protected String source;
    protected List<UsedIcon> usedIcons;

    private final FragmentManager fragmentManager;
    protected Context context;

    public ItemIconPagerAdapter(Context context, FragmentManager fm, String source, List<UsedIcon> usedIcons) {
        super(fm);
        this.context = context;
        this.fragmentManager = fm;
        this.source = source;
        this.usedIcons = usedIcons;
    }

    public void setTabKeys(String tabKey, String tabSubKey, String tabExtraKey) {
        this.tabKey = tabKey;
        this.tabSubKey = tabSubKey;
        this.tabExtraKey = tabExtraKey;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removing the entry after super means getFragment returns null for a destroyed position.
        fragments.remove(position);
    }

    public ItemIconListFragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Null is ignored, so a fragment the manager cannot restore leaves no entry for its position.
     */
    protected void putFragment(int position, ItemIconListFragment fragment) {
        if (fragment != null) {
            fragments.put(position, fragment);
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
        // The cast relies on state having come from saveState, which always returns a Bundle.
        Bundle bundle = (Bundle) state;
        for (String key : bundle.keySet()) {
            if (key.startsWith("holder")) {
                // Example: key "holder3" gives position 3. Keys written by the superclass do not
                // start with "holder" and are skipped.
                int position = Integer.parseInt(key.substring("holder".length()));
                putFragment(position, (ItemIconListFragment) fragmentManager.getFragment(bundle, key));
            }
        }
    }

    @Override
    public Parcelable saveState() {
        // The superclass may return null. A fresh bundle is created then, so the tracked fragments
        // are still saved.
        Bundle bundle = (Bundle) super.saveState();
        if (bundle == null) {
            bundle = new Bundle();
        }
        for (int i=0; i<fragments.size(); i++) {
            final int position = fragments.keyAt(i);
            ItemIconListFragment fragment = fragments.valueAt(i);
            String key = "holder" + position;
            // Each fragment is saved through the manager by key, so it can be looked up again
            // after recreation.
            fragmentManager.putFragment(bundle, key, fragment);
        }
        return bundle;
    }

    public abstract void openTab(String mode);

    public abstract int countSections();

    public abstract int countTabs();

    public abstract int countPages();
}
