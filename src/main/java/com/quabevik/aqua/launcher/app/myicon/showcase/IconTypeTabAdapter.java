/*
 * Pager adapter with four fixed tabs (applied, panel backgrounds, downloaded and buzz) that builds
 * each tab's fragment and title from its position. openTab chooses the starting tab and stores it
 * in PanelPreferenceKeys.panelBgLastTabIndex, so a later empty request reopens the last tab.
 * countTabs reports that choice.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.myicon.UsedIcon;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class IconTypeTabAdapter extends ItemIconPagerAdapter {
    /**
     * Stays -1 until openTab runs.
     */
    private int selectedTab = -1;
    
    public IconTypeTabAdapter(Context context, FragmentManager fm, String source, List<UsedIcon> usedIcons) {
        super(context, fm, source, usedIcons);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString("arg_icon_type", source);
        // usedIcons must be an ArrayList for this cast to succeed.
        args.putSerializable("arg_used_icons", (ArrayList<UsedIcon>)usedIcons);

        ItemIconListFragment fragment = null;
        if(position == 0) {
        	fragment = new UsedIconListFragment();
        } else if (position == 1) {
            fragment = new ShowcaseFragment();
            // Unlike the apply screen, no animated custom icon key is passed.
            args.putString("arg_cur_origin_icon", tabKey);
            args.putString("arg_cur_custom_icon", tabSubKey);
        } else if (position == 2) {
            fragment = new DownloadedIconFragment();
        } else if (position == 3) {
			fragment = new BuzzedIconFragment();
        }

        fragment.setArguments(args);

        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed to match the four positions handled in getItem and getPageTitle.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position) {
        case 0:
            title = context.getString(ResourceIds.StringIds.itemicon_tab_title_applied);
        	break;
        case 1:
            // Position 1 shows ShowcaseFragment but takes the panel background title.
            title = context.getString(ResourceIds.StringIds.itemicon_tab_title_mypanelbg);
            break;
        case 2:
            title = context.getString(ResourceIds.StringIds.itemicon_tab_title_downloaded);
            break;
        case 3:
            title = context.getString(ResourceIds.StringIds.itemicon_tab_title_buzz);
            break;
        }
        return title;
    }

    @Override
    public int countSections() {
        // Always 1, the same position as the showcase tab.
        return 1;
    }
    
    @Override
    public int countPages() {
        // Always 0, the same position as the applied tab.
        return 0;
    }

    @Override
    public void openTab(String openTab) {
        // An empty name restores the tab saved by an earlier call; an unknown name leaves
        // selectedTab unchanged.
        if (TextUtils.isEmpty(openTab))
            selectedTab = PanelPreferenceKeys.panelBgLastTabIndex.get(context);
        else if (openTab.equals("local"))
            selectedTab = 1;
        else if (openTab.equals("used"))
            selectedTab = 0;
        else if (openTab.equals("download"))
            selectedTab = 2;
        else if (openTab.equals("buzz"))
        	selectedTab = 3;
        
        // Falls back to the showcase tab when nothing was picked, for example an unknown name on
        // the first call.
        if (selectedTab == -1) 
            selectedTab = 1;
        
        // Saves the choice so the next empty request reopens it.
        PanelPreferenceKeys.panelBgLastTabIndex.set(context, selectedTab);
    }
    
    @Override
    public int countTabs() {
        // The tab chosen by openTab, or -1 before it runs.
        return selectedTab;
    }
}
