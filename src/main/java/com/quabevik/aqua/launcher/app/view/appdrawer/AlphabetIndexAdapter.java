/*
 * Groups the app list into alphabetical sections for a fast-scroll index, and keeps the inherited
 * flat item list in section order. getSectionLabel picks each item's label. It uses ICU
 * AlphabeticIndex on API 24 and up and a contacts locale helper on API 18 to 23. It falls back to
 * "#" on older releases, when the helper returns an empty label, or when anything throws.
 * itemsBySection is a TreeMap ordered by SectionComparator, so its keys give the section order,
 * and sectionNames is an array snapshot of those keys. Whenever the map changes, sectionNames is
 * rebuilt and refreshItems rewrites the inherited items list as the sections laid end to end,
 * which is what rows and getPositionForSection index into.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import android.content.Context;
import android.icu.text.AlphabeticIndex;
import android.os.Build;
import android.widget.SectionIndexer;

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

public class AlphabetIndexAdapter extends AppListAdapter implements SectionIndexer {
    private SectionComparator labelComparator;
    /**
     * Snapshot of the map keys in TreeMap order, returned directly by getSections, so it must be
     * reassigned after every change to itemsBySection or the index goes stale.
     */
    private String[] sectionNames;
    /**
     * Section label to its items, each list sorted by itemComparator. Lists are created on their
     * first item and removed once emptied, so no key maps to an empty list.
     */
    private Map<String, List<ApplicationItem>> itemsBySection;

    /**
     * Created on first use and then reused; only consulted on API 18 to 23.
     */
    private com.android.providers.contacts.jbmr2.ContactLocaleUtils.ContactLocaleUtilsBase collationHelper = null;
    private Comparator<AbsItem> itemComparator;

    /**
     * Orders the TreeMap keys. Labels other than "#" pass through transliterate and are then
     * compared with the default-locale Collator, so on API 24 and up they are compared as they
     * are.
     */
    class SectionComparator implements Comparator {
        private Collator collator = Collator.getInstance();

        public SectionComparator() {
        }

        // "#" sorts before every other section
        public int compareSections(String a, String b) {
            if (a.equals("#") && b.equals("#"))
                return 0;
            else if (a.equals("#") && !b.equals("#"))
                return -1;
            else if (!a.equals("#") && b.equals("#"))
                return 1;
            else
                return collator.compare(transliterate(a), transliterate(b));
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareSections((String) o1, (String) o2);
        }

        /**
         * Below API 24, s is replaced by the contacts helper's sort key: the JB MR2 helper from
         * API 18, the ICS helper before that. On API 24 and up, or if the helper throws, s comes
         * back unchanged.
         */
        private String transliterate(String s) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                        s = com.android.providers.contacts.jbmr2.ContactLocaleUtils.getInstance().getSortKey(s, 1);
                    else
                        s = com.android.providers.contacts.ics.ContactLocaleUtils.getIntance().getSortKey(s, 1);
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }

            return s;
        }
    }

    @Override
    public Object[] getSections() {
        return getSectionNames();
    }

    /**
     * The super constructor has already sorted the whole list with itemComparator; initialize then
     * regroups it, so the final order is by section first and by itemComparator within each
     * section.
     */
    public AlphabetIndexAdapter(Context context, List<ApplicationItem> items, Comparator<AbsItem> itemComparator) {
        super(context, items, itemComparator);
        this.itemComparator = itemComparator;
        initialize();
    }

    private void initialize() {
        labelComparator = new SectionComparator();
        itemsBySection = new TreeMap<String, List<ApplicationItem>>(labelComparator);
        rebuildSections();
    }

    @Override
    public void setItems(List<ApplicationItem> items) {
        // The new list becomes the backing list and is cleared and refilled in place by
        // refreshItems, so it must support clear and addAll.
        this.items = items;
        rebuildSections();
        notifyDataSetChanged();
    }

    public void rebuildSections() {
        itemsBySection.clear();

        // Items are bucketed in input order; each section is sorted once afterwards rather than on
        // every insert.
        for (int i = 0; i < items.size(); i++) {
            ApplicationItem item = items.get(i);
            String sectionName = getSectionLabel(item.getTitle());
            List<ApplicationItem> sectionItems = itemsBySection.get(sectionName);

            if (sectionItems == null) {
                sectionItems = new ArrayList<ApplicationItem>();
                itemsBySection.put(sectionName, sectionItems);
            }

            sectionItems.add(item);
        }

        this.sectionNames = buildSectionNames();

        for (List<ApplicationItem> sectionItems : itemsBySection.values())
            Collections.sort(sectionItems, itemComparator);

        // Must come after the per-section sort so the flattened list follows section order and
        // then item order.
        refreshItems();
    }

    private void addToSection(String sectionName, ApplicationItem item) {
        List<ApplicationItem> list = itemsBySection.get(sectionName);

        if (list == null) {
            list = new ArrayList<ApplicationItem>();
            itemsBySection.put(sectionName, list);
        }

        list.add(item);

        // Only this section is re-sorted after the insert; the other sections are left as they
        // were.
        Collections.sort(list, itemComparator);
    }

    private void removeFromSection(String sectionName, ApplicationItem item) {
        List<ApplicationItem> list = itemsBySection.get(sectionName);

        if (list == null)
            return;

        list.remove(item);

        // Dropping the emptied list keeps every key backed by at least one item, which
        // getPositionForSection relies on when it reads element 0.
        if (list.isEmpty())
            itemsBySection.remove(sectionName);
    }

    private String[] buildSectionNames() {
        return itemsBySection.keySet().toArray(new String[0]);
    }

    private List<ApplicationItem> collectItems() {
        List<ApplicationItem> list = new ArrayList<ApplicationItem>();

        for (List<ApplicationItem> sectionItems : itemsBySection.values())
            list.addAll(sectionItems);

        return list;
    }

    private void refreshItems() {
        // Clearing first is fine because collectItems reads only the map, not items.
        this.items.clear();
        this.items.addAll(collectItems());
        notifyDataSetChanged();
    }

    /**
     * The label stays "#" unless a supported branch completes. On API 24 and up, a new
     * AlphabeticIndex for the default locale plus English labels, capped at 300 labels, is built
     * on every call, and the title's bucket index is mapped back to that bucket's label.
     */
    private String getSectionLabel(String title) {
        String label = "#";

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AlphabeticIndex index = new AlphabeticIndex(Locale.getDefault())
                            .setMaxLabelCount(300).addLabels(Locale.ENGLISH);
                String bucket = (String) index.getBucketLabels().get(index.getBucketIndex(title));
                label = bucket.isEmpty() ? "#" : bucket;
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (collationHelper == null)
                    collationHelper = new com.android.providers.contacts.jbmr2.ContactLocaleUtils.ContactLocaleUtilsBase(Locale.getDefault(), true);

                String bucket = collationHelper.getBucketLabel(collationHelper.getBucketIndex(title));
                label = bucket.isEmpty() ? "#" : bucket;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return label;
    }

    public String[] getSectionNames() {
        return this.sectionNames;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionNames.length <= sectionIndex)
            return (sectionNames.length - 1) < 0 ? 0 : (sectionNames.length - 1);

        String sectionName = sectionNames[sectionIndex];
        List<ApplicationItem> sectionItems = itemsBySection.get(sectionName);
        ApplicationItem firstItem = sectionItems.get(0);
        // List.indexOf matches by equals over the flat list that refreshItems laid out in section
        // order.
        return items.indexOf(firstItem);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position is reported as section 0.
        return 0;
    }

    @Override
    public void addItem(ApplicationItem item) {
        String sectionName = getSectionLabel(item.getTitle());
        addToSection(sectionName, item);
        sectionNames = buildSectionNames();
        refreshItems();
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(ApplicationItem item) {
        // The label is recomputed from the current title, so the item is found in its section only
        // if the title and default locale are the same as when it was bucketed. super.removeItem
        // then removes it from the flat list and notifies.
        String sectionName = getSectionLabel(item.getTitle());
        removeFromSection(sectionName, item);
        sectionNames = buildSectionNames();
        super.removeItem(item);
    }
}
