/*
 * Pager adapter for the "my icon" picker with either five tabs (used, recommended, local,
 * downloaded, buzz) or four when the recommended tab is disabled. The constructor fixes the page
 * layout through setupPageIndex, and getItem, getPageTitle and setDefaultPageIndex all compare
 * positions against the same index fields. getItem builds each fragment's argument Bundle and
 * records the fragment in the inherited map. setDefaultPageIndex maps a tab name to a position
 * that getDefaultPageIndex then returns.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.myicon.SelectedIcon;
import com.quabevik.aqua.launcher.app.myicon.UsedIcon;
import com.quabevik.aqua.launcher.libcore.R;

import java.util.ArrayList;
import java.util.List;

public class ItemMyIconListPagerAdapter extends ItemIconListPagerAdapter {

    /**
     * These defaults describe the five-page layout with the recommended tab at position 1;
     * setupPageIndex rewrites them when that tab is off.
     */
    private int numberOfPagerScreens = 5;
    private int usedIconPageindex = 0;
    private int recommandedIconPageindex = 1;
    private int localIconPageIndex = 2;
    private int downloadedIconPageIndex = 3;
    private int buzzIconpageindex = 4;
    private int defaultPageIndex = INVALID_INDEX;
    private boolean useIconSelectPopup = false;
    private boolean enableRecommandedTab;
    /**
     * Passed only to the recommended page's fragment.
     */
    private SelectedIcon selectedIcon;

    public ItemMyIconListPagerAdapter(Context context, FragmentManager fm, String iconType, List<UsedIcon> usedIcons, SelectedIcon selectedIcon, boolean enableRecommandedTab, boolean useIconSelectPopup) {
        super(context, fm, iconType, usedIcons);
        this.enableRecommandedTab = enableRecommandedTab;
        this.selectedIcon = selectedIcon;
        this.useIconSelectPopup = useIconSelectPopup;
        setupPageIndex();
    }

    /**
     * With the recommended tab off, its index becomes -1 so it never matches a real position, and
     * the later tabs move down one place, giving four pages numbered 0 to 3.
     */
    private void setupPageIndex() {
        if (!enableRecommandedTab) {
            recommandedIconPageindex = INVALID_INDEX;
            usedIconPageindex = 0;
            localIconPageIndex = 1;
            downloadedIconPageIndex = 2;
            buzzIconpageindex = 3;
            numberOfPagerScreens = 4;
        }
    }

    @Override
    public Fragment getItem(int i) {
        Bundle bundle = new Bundle();
        bundle.putString("arg_icon_type", iconType);
        // The cast requires the list given to the constructor to be an ArrayList (or null), since
        // the Bundle stores it as a Serializable.
        bundle.putSerializable("arg_used_icons", (ArrayList<UsedIcon>)usedIconList);

        ItemIconListFragment fragment = null;

        // An if chain is used instead of a switch because the indices are fields whose values
        // depend on enableRecommandedTab.
        if (i == usedIconPageindex) {
            fragment = new UsedIconListFragment();
        } else if (i == recommandedIconPageindex) {
            fragment = new RecommandIconListFragment();
            // Only the recommended page receives the selected icon, and only the local page
            // receives the current origin and custom icon URIs.
            bundle.putParcelable("arg_selected_icon", selectedIcon);
        } else if (i == localIconPageIndex) {
            fragment = new LocalIconListFragment();
            bundle.putString("arg_cur_origin_icon", curOriginIconUriString);
            bundle.putString("arg_cur_custom_icon", curCustomIconUriString);
        } else if (i == downloadedIconPageIndex) {
            fragment = new DownloadedIconListFragment();
        } else if (i == buzzIconpageindex) {
            fragment = new BuzzIconListFragment();
        }
        bundle.putBoolean("arg_user_icon_select_popup", useIconSelectPopup);
        fragment.setArguments(bundle);
        // Recording the fragment here lets getFragment return it while the page is alive.
        pageReferenceMap.put(i, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return numberOfPagerScreens;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        // A position that matches no tab index leaves the title null.
        if (position == usedIconPageindex)
            title = context.getString(R.string.itemicon_tab_title_applied);
        else if (position == recommandedIconPageindex)
            title = context.getString(R.string.itemicon_tab_title_recommand);
        else if (position == localIconPageIndex)
            title = context.getString(R.string.itemicon_tab_title_myicon);
        else if (position == downloadedIconPageIndex)
            title = context.getString(R.string.itemicon_tab_title_downloaded);
        else if (position == buzzIconpageindex)
            title = context.getString(R.string.itemicon_tab_title_buzz);
        return title;
    }

    @Override
    public int getLocalIconPageIndex() {
        return localIconPageIndex;
    }

    @Override
    public int getUsedlIconPageIndex() {
        return usedIconPageindex;
    }

    public int getRecommandedIconPageIndex() {
        return recommandedIconPageindex;
    }

    @Override
    public void setDefaultPageIndex(String defaultTab) {
        // An empty name picks the local tab; an unrecognised name leaves the previous value in
        // place, which starts as INVALID_INDEX.
        if (TextUtils.isEmpty(defaultTab))
            defaultPageIndex = localIconPageIndex;
        else if (defaultTab.equals("local"))
            defaultPageIndex = localIconPageIndex;
        else if (defaultTab.equals("used"))
            defaultPageIndex = usedIconPageindex;
        else if (defaultTab.equals("download"))
            defaultPageIndex = downloadedIconPageIndex;
        else if (defaultTab.equals("buzz"))
            defaultPageIndex = buzzIconpageindex;
        else if (defaultTab.equals("recommand"))
            defaultPageIndex = recommandedIconPageindex;

        // Falls back when no usable page was chosen, for example "recommand" with the tab disabled
        // gives -1 and then becomes the local page at 1; with the tab enabled the fallback is the
        // recommended page at 1.
        if (defaultPageIndex == INVALID_INDEX || defaultPageIndex >= numberOfPagerScreens) {
            if (enableRecommandedTab)
                defaultPageIndex = recommandedIconPageindex;
            else
                defaultPageIndex = localIconPageIndex;
        }
    }

    @Override
    public int getDefaultPageIndex() {
        return defaultPageIndex;
    }
}
