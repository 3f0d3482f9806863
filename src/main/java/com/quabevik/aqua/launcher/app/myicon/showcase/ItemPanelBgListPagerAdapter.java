/*
 * Pager adapter for the panel background picker, with four fixed tabs: used, local, downloaded and
 * buzz. getItem builds each page's fragment with its argument Bundle and records it in the
 * inherited map, and getPageTitle labels the same positions. setDefaultPageIndex turns a tab name
 * into a start position and, when no name is given, reuses the last position stored in
 * preferences, writing the chosen position back each time.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.myicon.UsedIcon;
import com.quabevik.aqua.launcher.libcore.R;

import java.util.ArrayList;
import java.util.List;

public class ItemPanelBgListPagerAdapter extends ItemIconListPagerAdapter {

    /**
     * Page positions are constants here, unlike the icon adapter, because this picker has no
     * optional tab.
     */
    public static final int NUMBER_OF_PAGER_SCREENS = 4;
    public static final int USED_ICON_PAGE_INDEX = 0;
    public static final int LOCAL_ICON_PAGE_INDEX = 1;
    public static final int DOWNLOADED_ICON_PAGE_INDEX = 2;
    public static final int BUZZ_ICON_PAGE_INDEX = 3;
    private int defaultPageIndex = INVALID_INDEX;

    public ItemPanelBgListPagerAdapter(Context context, FragmentManager fm, String iconType, List<UsedIcon> usedIcons) {
        super(context, fm, iconType, usedIcons);
    }

    @Override
    public Fragment getItem(int i) {
        Bundle bundle = new Bundle();
        bundle.putString("arg_icon_type", iconType);
        // The cast requires the supplied used-icon list to be an ArrayList (or null) so it can be
        // stored as a Serializable.
        bundle.putSerializable("arg_used_icons", (ArrayList<UsedIcon>)usedIconList);

        ItemIconListFragment fragment = null;

        if (i == USED_ICON_PAGE_INDEX) {
            fragment = new UsedIconListFragment();
        } else if (i == LOCAL_ICON_PAGE_INDEX) {
            fragment = new LocalIconListFragment();
            // Only the local page gets the current origin and custom icon URIs as arguments.
            bundle.putString("arg_cur_origin_icon", curOriginIconUriString);
            bundle.putString("arg_cur_custom_icon", curCustomIconUriString);
        } else if (i == DOWNLOADED_ICON_PAGE_INDEX) {
            fragment = new DownloadedIconListFragment();
        } else if (i == BUZZ_ICON_PAGE_INDEX) {
            fragment = new BuzzIconListFragment();
        }
        fragment.setArguments(bundle);
        // Recording the fragment here lets getFragment reach it until destroyItem removes it.
        pageReferenceMap.put(i, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return NUMBER_OF_PAGER_SCREENS;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        // Any position outside 0 to 3 leaves the title null.
        switch (position) {
        case USED_ICON_PAGE_INDEX:
            title = context.getString(R.string.itemicon_tab_title_applied);
            break;
        case LOCAL_ICON_PAGE_INDEX:
            title = context.getString(R.string.itemicon_tab_title_mypanelbg);
            break;
        case DOWNLOADED_ICON_PAGE_INDEX:
            title = context.getString(R.string.itemicon_tab_title_downloaded);
            break;
        case BUZZ_ICON_PAGE_INDEX:
            title = context.getString(R.string.itemicon_tab_title_buzz);
            break;
        }
        return title;
    }

    @Override
    public int getLocalIconPageIndex() {
        return LOCAL_ICON_PAGE_INDEX;
    }

    @Override
    public int getUsedlIconPageIndex() {
        return USED_ICON_PAGE_INDEX;
    }

    @Override
    public void setDefaultPageIndex(String defaultTab) {
        // An empty name restores the last saved tab; the preference defaults to -1, so the first
        // visit falls through to the local page below.
        if (TextUtils.isEmpty(defaultTab))
            defaultPageIndex = ItemIconListPrefs.PANEL_BG_LAST_TAB_INDEX.getValue(context);
        else if (defaultTab.equals("local"))
            defaultPageIndex = LOCAL_ICON_PAGE_INDEX;
        else if (defaultTab.equals("used"))
            defaultPageIndex = USED_ICON_PAGE_INDEX;
        else if (defaultTab.equals("download"))
            defaultPageIndex = DOWNLOADED_ICON_PAGE_INDEX;
        else if (defaultTab.equals("buzz"))
            defaultPageIndex = BUZZ_ICON_PAGE_INDEX;

        // An unrecognised name leaves the previous value, which starts as INVALID_INDEX and so
        // also lands on the local page.
        if (defaultPageIndex == INVALID_INDEX)
            defaultPageIndex = LOCAL_ICON_PAGE_INDEX;

        // The chosen position is saved every time, so a later call with an empty name opens the
        // same tab, for example "download" stores 2 and the next empty call starts on page 2.
        ItemIconListPrefs.PANEL_BG_LAST_TAB_INDEX.setValue(context, defaultPageIndex);
    }

    @Override
    public int getDefaultPageIndex() {
        return defaultPageIndex;
    }

}
