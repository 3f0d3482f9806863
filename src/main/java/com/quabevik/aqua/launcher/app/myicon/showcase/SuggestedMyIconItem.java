/*
 * Builds a list row of up to four recommended icons and reports taps on them to the shared config
 * listener. The outer class binds a plain row and looks up an icon's label by URI;
 * SuggestedAnimatedItem adds position logging and, when showMore is set, turns the fourth slot
 * into a tile that opens a detail dialog; RecommendedSpaceRow is a spacer row with nothing to
 * bind. getViewType returns a different layout per variant, so each kind of row is inflated from
 * its own layout.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.SelectedIcon;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;

import java.util.List;

public class SuggestedMyIconItem extends AbsListItem implements ItemLabelProvider {
    public static int DEFAULT_LAYOUT_ID = Layout2.itemicon_list_item_recommended_icon_row;

    /**
     * Four icon slots, one per item in a row; the same count is the row width used to turn row and
     * slot into a logged position.
     */
    private static final int[] ICON_IDS = new int[] {
        Id.itemicon_row_icon_0,
        Id.itemicon_row_icon_1,
        Id.itemicon_row_icon_2,
        Id.itemicon_row_icon_3
    };

    /**
     * Ignores views whose tag is not ImageData, such as cleared or unbound slots.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v.getTag() instanceof ImageData)) return;
            final ImageData data = (ImageData)v.getTag();
            notifyIconSelected(data, v);
        }
    };

    private List<ImageData> items;
    private int layoutId;

    public SuggestedMyIconItem(ShowcaseConfig config, List<ImageData> items) {
        this(config, items, DEFAULT_LAYOUT_ID);
    }
    public SuggestedMyIconItem(ShowcaseConfig config, List<ImageData> items, int layoutId) {
        super(config);
        this.items = items;
        this.layoutId = layoutId;
    }

    protected List<ImageData> getItems() {
        return items;
    }

    protected void notifyIconSelected(ImageData data, View v) {
        // Null data is dropped without notifying the listener.
        if(data != null)
            getConfig().listener.onIconClick(v, this, data);
    }

    @Override
    public int getViewType() {
        return layoutId;
    }

    @Override
    public void bindView(View parentView, ViewGroup parent) {
        for (int i = 0; i < ICON_IDS.length; i++) {
            View view = parentView.findViewById(ICON_IDS[i]);
            if (view == null) continue;

            // Slots past the item count stay INVISIBLE, keeping the row's spacing, and lose their
            // tag and listener.
            if (items.size() > i) {
                ImageData data = items.get(i);
                view.setVisibility(View.VISIBLE);
                bindIcon(data, view, clickListener);
            } else {
                view.setVisibility(View.INVISIBLE);
            }

            if (view.getVisibility() != View.VISIBLE) {
                view.setTag(null);
                view.setOnClickListener(null);
            }
        }
    }

    @Override
    public String getName() {
        return MyIconUris.imageType;
    }

    /**
     * Returns the container name of the first item whose URI matches, ignoring case; toStaticRows
     * and toAnimatedRows fill it with the original homepack id when that id is non-zero. An
     * exception during the search, e.g. from a null URI, gives null, as does no match.
     */
    @Override
    public String getLabel(ImageData data) {
        try {
            for (ImageData item: items) {
                if (item.getUri().equalsIgnoreCase(data.getUri())) {
                    return item.getContainerName();
                }
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Animated row variant; pageIndex is the row's position among the animated rows and drives the
     * logged position.
     */
    public static class SuggestedAnimatedItem extends SuggestedMyIconItem {
        private SelectedIcon selectedIcon;
        private boolean showMore;
        private int pageIndex;

        public SuggestedAnimatedItem(ShowcaseConfig config, List<ImageData> items, SelectedIcon selectedIcon, boolean showMore, int pageIndex) {
            super(config, items);
            this.selectedIcon = selectedIcon;
            this.showMore = showMore;
            this.pageIndex = pageIndex;
        }

        @Override
        public void bindView(View parentView, ViewGroup parent) {
            // With showMore the fourth slot is the more tile: it is never bound to an item, and
            // when the row holds three items it becomes visible and opens the detail dialog.
            // toAnimatedRows sets showMore only on a short final row, so that slot is free.
            if (showMore) {
                for (int i = 0; i < ICON_IDS.length; i++) {
                    View view = parentView.findViewById(ICON_IDS[i]);
                    if (view == null) {
                        continue;
                    }

                    if (getItems().size() > i) {
                        ImageData data = getItems().get(i);
                        view.setVisibility(View.VISIBLE);
                        if (i != 3)
                            bindIcon(data, view, animatedClickListener);
                    } else {
                        if (i == 3) {
                            view.setVisibility(View.VISIBLE);
                            View selectorView = view.findViewById(Id.itemicon_icon_selector_view);
                            selectorView.setTag(this);
                            selectorView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDetailDialog(v);
                                }
                            });
                        } else {
                            view.setVisibility(View.INVISIBLE);
                        }
                    }

                    if (view.getVisibility() != View.VISIBLE) {
                        view.setTag(null);
                        view.setOnClickListener(null);
                    }
                }
            } else {
                for (int i = 0; i < ICON_IDS.length; i++) {
                    View view = parentView.findViewById(ICON_IDS[i]);
                    if (view == null) continue;

                    if (getItems().size() > i) {
                        ImageData data = getItems().get(i);
                        view.setVisibility(View.VISIBLE);
                        bindIcon(data, view, animatedClickListener);
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }

                    if (view.getVisibility() != View.VISIBLE) {
                        view.setTag(null);
                        view.setOnClickListener(null);
                    }
                }
            }
        }

        @Override
        public int getViewType() {
            // Rows with a more tile use their own layout, which must contain the selector view
            // inside the fourth slot.
            return showMore? Layout2.itemicon_list_item_recommended_animated_icon_row_with_more
                    : Layout2.itemicon_list_item_recommended_animated_icon_row;
        }

        protected View.OnClickListener animatedClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(v.getTag() instanceof ImageData)) return;
                final ImageData data = (ImageData)v.getTag();
                notifyIconSelected(data, v);

                // Logs a 1-based position across all animated rows, pageIndex * 4 + slot + 1, e.g.
                // the second icon of row 1 logs 6. Matching is by exact URI, and only the first
                // match is logged.
                for (int i = 0; i < getItems().size(); i++) {
                    ImageData _data = getItems().get(i);
                    if (_data.getUri().equals(data.getUri())) {
                        AnalyticsEvents.IconSuggestEvents.logPosition(pageIndex * ICON_IDS.length + (i + 1));
                        break;
                    }
                }
            }
        };

        /**
         * Marks the config as in use while the dialog is open; dismiss, cancel, or a failure in
         * show each set it back to false.
         */
        private void showDetailDialog(View v) {
            final ShowcaseConfig config = getConfig();
            ItemIconRecommendedDetailDialog dialog = new ItemIconRecommendedDetailDialog(
                    config, config.context, config.iconManager, null, config.mode, selectedIcon);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    config.setUsedChanged(false);
                }

            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    config.setUsedChanged(false);
                }
            });
            try {
                config.setUsedChanged(true);
                dialog.show();
            } catch(Exception e) {
                config.setUsedChanged(false);
            }

            // The more tile is logged as the last slot of its row, e.g. row 1 logs 8.
            AnalyticsEvents.IconSuggestEvents.logPosition(pageIndex * ICON_IDS.length + ICON_IDS.length);
        }
    }

    /**
     * Spacer row placed after the animated rows; bindView has nothing to fill.
     */
    public static class RecommendedSpaceRow extends AbsListItem {
        public RecommendedSpaceRow(ShowcaseConfig config) {
            super(config);
        }

        @Override
        public int getViewType() {
            return Layout2.itemicon_list_item_recommended_space_row;
        }

        @Override
        public void bindView(View parentView, ViewGroup parent) {
        }
    }
}
