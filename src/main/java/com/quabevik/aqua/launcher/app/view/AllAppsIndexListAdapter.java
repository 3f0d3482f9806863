/*
 * A list adapter that groups app items into locale index sections for the SectionIndexer
 * interface. Each title is mapped to a section label, and items are kept in a TreeMap from label
 * to list, ordered by KeywordComparator with "#" first. Each list is sorted with the item
 * comparator. After each change the map is flattened back into the inherited items list in section
 * order, so item positions match section positions, and keywordArray is rebuilt to serve
 * getSections.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.os.Build;
import android.widget.SectionIndexer;

import com.android.providers.contacts.jbmr2.ContactLocaleUtils;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class AllAppsIndexListAdapter extends AllAppsListAdapter implements SectionIndexer {
    /**
     * Maps each section label to its apps. keywordArray shares this key order and must be rebuilt
     * whenever a key is added or removed.
     */
    private Map<String, List<ApplicationItem>> sectionDataMap;
    private KeywordComparator keywordComparator;
    private String[] keywordArray;
    private Comparator<AbsItem> appItemComparator;
    private ContactLocaleUtils.ContactLocaleUtilsBase contactLocaleUtils = null;
    
    public AllAppsIndexListAdapter(Context context, List<ApplicationItem> appItems, Comparator<AbsItem> itemComparator) {
        super(context, appItems, itemComparator);
        this.appItemComparator = itemComparator;
        init();
    }

    /**
     * Creates the sorted map and builds the first grouping from the items handed to the parent
     * constructor.
     */
    private void init() {
        keywordComparator = new KeywordComparator();
        sectionDataMap = new TreeMap<String, List<ApplicationItem>>(keywordComparator);

        refreshAll();
    }

    /**
     * Replaces the list reference and regroups it. refreshAll then rewrites that same list in
     * place, so the caller's list ends up in section order too.
     */
    @Override
    public void setItems(List<ApplicationItem> appItems) {
        this.items = appItems;
        refreshAll();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds everything from items: it groups titles by section keyword, snapshots the keys,
     * sorts each group and flattens the groups back into items.
     */
    public void refreshAll() {
        sectionDataMap.clear();

        for (int i = 0; i < items.size(); i++) {
            ApplicationItem appItem = items.get(i);
            String keyword = getSectionKeyword(appItem.getTitle());

            List<ApplicationItem> appItems = sectionDataMap.get(keyword);
            if (appItems == null) {
                appItems = new ArrayList<ApplicationItem>();
                sectionDataMap.put(keyword, appItems);
            }

            appItems.add(appItem);
        }

        keywordArray = getKeywordArray();

        for (List<ApplicationItem> appItems : sectionDataMap.values()) {
            Collections.sort(appItems, appItemComparator);
        }
        refreshItems();
    }

    private void addSectionData(String keyword, ApplicationItem appItem) {
        List<ApplicationItem> appItems = sectionDataMap.get(keyword);
        if (appItems == null) {
            appItems = new ArrayList<ApplicationItem>();
            sectionDataMap.put(keyword, appItems);
        }

        appItems.add(appItem);
        Collections.sort(appItems, appItemComparator);
    }

    private void removeSectionData(String keyword, ApplicationItem appItem) {
        List<ApplicationItem> appItems = sectionDataMap.get(keyword);
        if (appItems == null)
            return;

        appItems.remove(appItem);
        if (appItems.isEmpty()) {
            sectionDataMap.remove(keyword);
        }
    }

    private String[] getKeywordArray() {
        return sectionDataMap.keySet().toArray(new String[0]);
    }

    /**
     * Concatenates the groups in the map's key order, which becomes the order of items after
     * refreshItems.
     */
    private List<ApplicationItem> geAllItemList() {
        List<ApplicationItem> appItems = new ArrayList<ApplicationItem>();
        for (List<ApplicationItem> items : sectionDataMap.values()) {
            appItems.addAll(items);
        }
        return appItems;
    }

    /**
     * Clearing first works because the new content is read from sectionDataMap, not from items.
     */
    private void refreshItems() {
        items.clear();
        items.addAll(geAllItemList());
    }

    /**
     * Puts "#" before every other label and orders the rest with the default-locale Collator
     * applied to their sort keys.
     */
    class KeywordComparator implements Comparator<String> {
        private Collator collator = Collator.getInstance();

        @Override
        public int compare(String lhs, String rhs) {
            if (lhs.equals("#") && rhs.equals("#")) {
                return 0;
            } else if (lhs.equals("#") && !rhs.equals("#")) {
                return -1;
            } else if (!lhs.equals("#") && rhs.equals("#")) {
                return 1;
            }

            return collator.compare(getComparableString(lhs), getComparableString(rhs));
        }

        /**
         * Falls back to the raw label if the sort-key lookup throws anything, Errors included.
         */
        private String getComparableString(String src) {
            String comparable = src;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    comparable = ContactLocaleUtils.getInstance().getSortKey(src, 1);
                } else {
                    comparable = com.android.providers.contacts.ics.ContactLocaleUtils.getIntance().getSortKey(src, 1);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return comparable;
        }
    }

    /**
     * Titles go to section "#" below API 18, on any Throwable, or when the bucket label is empty.
     * The locale utilities are created once, lazily, with the default locale in effect at that
     * moment.
     */
    private String getSectionKeyword(String title) {
        String keyword = "#";

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (contactLocaleUtils == null)
                    contactLocaleUtils = new ContactLocaleUtils.ContactLocaleUtilsBase(Locale.getDefault(), true);
                String label = contactLocaleUtils.getBucketLabel(contactLocaleUtils.getBucketIndex(title));
                if (!label.isEmpty())
                    keyword = label;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return keyword;
    }

    @Override
    public String[] getSections() {
        return keywordArray;
    }

    /**
     * Finds the section's first app in the flattened list. With section # holding 2 apps and A
     * holding 3, section 1 maps to position 2.
     */
    @Override
    public int getPositionForSection(int section) {
        List<ApplicationItem> appItems = sectionDataMap.get(keywordArray[section]);

        return items.indexOf(appItems.get(0));
    }

    /**
     * Reports section 0 for every position.
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Inserts only into the app's sorted section group instead of regrouping everything, then
     * rebuilds the labels and the flattened list and notifies observers.
     */
    @Override
    public void addItem(ApplicationItem appItem) {
        String title = appItem.getTitle();
        String keyword = getSectionKeyword(title);

        addSectionData(keyword, appItem);
        keywordArray = getKeywordArray();
        refreshItems();
        notifyDataSetChanged();
    }

    /**
     * Drops the app from its section group, deleting the section if it becomes empty, and rebuilds
     * the labels. It then leaves the rest to the parent's removeItem without calling refreshItems.
     */
    @Override
    public void removeItem(ApplicationItem appItem) {
        String title = appItem.getTitle();
        String keyword = getSectionKeyword(title);

        removeSectionData(keyword, appItem);
        keywordArray = getKeywordArray();
        super.removeItem(appItem);
    }
}
