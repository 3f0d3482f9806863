/*
 * Base pager adapter for the icon picker tabs, which keeps a position-to-fragment map so callers
 * can reach the fragment shown on each page. Subclasses build the fragments in getItem and record
 * them in pageReferenceMap. destroyItem drops a page's entry. saveState writes every held fragment
 * into the state Bundle through the FragmentManager, and restoreState reads them back into the
 * map, so the map survives recreation of the pager. The current origin and custom icon URIs are
 * set on the adapter before pages are created and are passed to fragments by subclasses.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.myicon.UsedIcon;

import java.util.List;

public abstract class ItemIconListPagerAdapter extends FragmentPagerAdapter {

    /**
     * Saved fragment keys are this prefix plus the page position, for example "holder2" for page
     * 2; restoreState parses the suffix back to an int.
     */
    private static final String FRAGMENT_SAVE_PREFIX = "holder";
    public static final int INVALID_INDEX = -1;

    protected String iconType;
    protected String curOriginIconUriString;
    protected String curCustomIconUriString;
    protected List<UsedIcon> usedIconList;
    protected Context context;
    /**
     * Maps page position to the fragment currently live for it; filled by subclasses' getItem and
     * by restoreState, and cleared per page in destroyItem.
     */
    protected SparseArray<ItemIconListFragment> pageReferenceMap = new SparseArray<ItemIconListFragment>();
    private final FragmentManager fragmentManager;

    public ItemIconListPagerAdapter(Context context, FragmentManager fm, String iconType, List<UsedIcon> usedIcons) {
        super(fm);
        this.context = context;
        this.fragmentManager = fm;
        this.iconType = iconType;
        this.usedIconList = usedIcons;
    };

    /**
     * Only the origin and custom URIs are stored here, and subclasses copy them into the arguments
     * of fragments created after this call.
     */
    public void setCurrentIconInfos(String originIconUriString, String customIconUriString, String iconPackInfoStr) {
        this.curOriginIconUriString = originIconUriString;
        this.curCustomIconUriString = customIconUriString;
    }

    public abstract int getLocalIconPageIndex();

    public abstract int getUsedlIconPageIndex();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removing the entry keeps getFragment from returning a fragment the pager has already
        // torn down.
        pageReferenceMap.remove(position);
    }
    
    public ItemIconListFragment getFragment(int position) {
        return pageReferenceMap.get(position);
    }

    /**
     * Null fragments are skipped, so a restored key with no matching fragment leaves no entry.
     */
    protected void holdFragment(int position, ItemIconListFragment fragment) {
        if (fragment != null)
            pageReferenceMap.put(position, fragment);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);

        // The cast relies on saveState below always returning a Bundle.
        Bundle bundle = (Bundle) state;
        for (String key : bundle.keySet()) {
            if (key.startsWith(FRAGMENT_SAVE_PREFIX)) {
                int position = Integer.parseInt(key.substring(FRAGMENT_SAVE_PREFIX.length()));
                Fragment f = fragmentManager.getFragment(bundle, key);
                holdFragment(position, (ItemIconListFragment)f);
            }
        }
    }

    public abstract void setDefaultPageIndex(String defaultTab);

    public abstract int getDefaultPageIndex();

    @Override
    public Parcelable saveState() {
        // The parent state may be null, so a fresh Bundle is made to carry the held fragments.
        Bundle bundle = (Bundle) super.saveState();
        if (bundle == null)
            bundle = new Bundle();

        // Each held fragment is stored under the prefix followed by its page position
        for (int i=0; i<pageReferenceMap.size(); i++) {
            int position = pageReferenceMap.keyAt(i);
            ItemIconListFragment f = pageReferenceMap.valueAt(i);
            String key = FRAGMENT_SAVE_PREFIX + position;
            fragmentManager.putFragment(bundle, key, f);
        }
        return bundle;
    }
}
