/*
 * Pager adapter for the icon-apply screen that lays out up to five tabs (applied, recommended, my
 * icons, downloaded and buzz) and builds the fragment for each. The constructor fixes the tab
 * positions once. When recommendEnabled is false it drops the recommended tab and shifts the rest
 * left. getItem, getPageTitle and openTab all map positions through those same index fields.
 * openTab turns a tab name into selectedTab, which countTabs then reports.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.myicon.SelectedIcon;
import com.quabevik.aqua.launcher.app.myicon.UsedIcon;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ApplyPageAdapter extends ItemIconPagerAdapter {
    /**
     * Default positions assume the recommend tab is shown; initTabIndexes rewrites them otherwise,
     * and -1 marks an absent tab so no position matches it.
     */
    private int appliedTabIndex = 0;
    private int recommendTabIndex = 1;
    private int myIconTabIndex = 2;
    private int downloadedTabIndex = 3;
    private int buzzTabIndex = 4;
    
    private int tabCount = 5;
    /**
     * Stays -1 until openTab picks a tab.
     */
    private int selectedTab = -1;
    private boolean recommendEnabled;
    
    private SelectedIcon selectedIcon;

    public ApplyPageAdapter(Context context, FragmentManager fm, String source, List<UsedIcon> usedIcons, SelectedIcon selectedIcon, boolean recommendEnabled) {
        super(context, fm, source, usedIcons);
        
        this.recommendEnabled = recommendEnabled;
        this.selectedIcon = selectedIcon;
        
        // Must run after recommendEnabled is set, since every index depends on it.
        initTabIndexes();
    }

    // Without the recommend tab, the remaining tabs shift one position to the left.
    private void initTabIndexes() {
        if (!recommendEnabled) {
            recommendTabIndex = -1;
            appliedTabIndex = 0;
            myIconTabIndex = 1;
            downloadedTabIndex = 2;
            buzzTabIndex = 3;
            
            tabCount = 4;
        }
    }
    
    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString("arg_icon_type", source);
        // The cast needs usedIcons to be an ArrayList, otherwise a ClassCastException is thrown.
        args.putSerializable("arg_used_icons", (ArrayList<UsedIcon>)usedIcons);
        
        ItemIconListFragment fragment = null;
        if (position == appliedTabIndex) {
            fragment = new UsedIconListFragment();
        } else if (position == recommendTabIndex) {
            fragment = new RecommendedIconFragment();
            // Only the recommended tab receives the selected icon.
            args.putParcelable("arg_selected_icon", selectedIcon);
        } else if (position == myIconTabIndex) {
            fragment = new ShowcaseFragment();
            // tabKey, tabSubKey and tabExtraKey come from the superclass and tell the my-icons tab
            // which original, custom and animated custom icon are current.
            args.putString("arg_cur_origin_icon", tabKey);
            args.putString("arg_cur_custom_icon", tabSubKey);
            args.putString("arg_cur_custom_animated_icon", tabExtraKey);
        } else if (position == downloadedTabIndex) {
            fragment = new DownloadedIconFragment();
        } else if (position == buzzTabIndex) {
            fragment = new BuzzedIconFragment();
        }
        
        fragment.setArguments(args);
        // Keeps the created fragment under its position.
        fragments.put(position, fragment);
        
        return fragment;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        // When recommend is off its index is -1, so no position picks its title; positions past
        // the last tab get null.
        return (position == appliedTabIndex) ? context.getString(ResourceIds.StringIds.itemicon_tab_title_applied) :
               (position == recommendTabIndex) ? context.getString(ResourceIds.StringIds.itemicon_tab_title_recommand) : 
               (position == myIconTabIndex) ? context.getString(ResourceIds.StringIds.itemicon_tab_title_myicon) : 
               (position == downloadedTabIndex) ? context.getString(ResourceIds.StringIds.itemicon_tab_title_downloaded) : 
               (position == buzzTabIndex) ? context.getString(ResourceIds.StringIds.itemicon_tab_title_buzz) : 
               null;
    }

    @Override
    public int countSections() {
        // Returns the my-icons position: 2 with recommend on, 1 without.
        return myIconTabIndex;
    }
    
    @Override
    public int countPages() {
        
        // Returns the applied position, which is 0 in both layouts.
        return appliedTabIndex;
    }
    
    public int getRecommendTab() {
        return recommendTabIndex;
    }

    @Override
    public void openTab(String openTab) {
        // An empty name and "local" both open my icons; an unknown name leaves selectedTab as it
        // was.
        if (TextUtils.isEmpty(openTab))
            selectedTab = myIconTabIndex;
        else if (openTab.equals("local"))
            selectedTab = myIconTabIndex;
        else if (openTab.equals("used"))
            selectedTab = appliedTabIndex;
        else if (openTab.equals("download"))
            selectedTab = downloadedTabIndex;
        else if (openTab.equals("buzz"))
            selectedTab = buzzTabIndex;
        else if (openTab.equals("recommend"))
            selectedTab = recommendTabIndex;
        
        // Catches "recommend" while that tab is disabled (index -1) and an unknown name on a first
        // call. Example: with recommend off, "recommend" gives -1, so the tab falls back to my
        // icons at 1; with recommend on, the fallback is the recommend tab at 1.
        if (selectedTab == -1 || selectedTab >= tabCount) {
            if (recommendEnabled)
                selectedTab = recommendTabIndex;
            else
                selectedTab = myIconTabIndex;
        }
    }
    
    @Override
    public int countTabs() {
        // Returns the tab chosen by the last openTab call, or -1 if none has run.
        return selectedTab;
    }
}
