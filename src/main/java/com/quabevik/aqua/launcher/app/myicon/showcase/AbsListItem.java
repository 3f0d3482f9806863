/*
 * Each showcase list row is built on AbsListItem, which supplies an optional thumbnail loader, a
 * recycle hook and shared icon binding that sets the used marker, animated badge, selection state
 * and image. ShowcaseConfig is the state that every row of one showcase shares: context, icon
 * manager, action listener, mode, and the lists of used and applied icons. Rows open a list dialog
 * and a detail dialog through showListDialog and showDetailDialog, and each dialog raises a change
 * flag in the config while it is open. Homepack clicks inside either dialog log an analytics
 * label, then go to the config listener's onTitleClick.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.app.error.SuperNotCalledException;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.UsedIcon;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbsListItem {

    /**
     * Set to true only by the base onRecycle, so recycle() can tell whether an override called
     * through to super.
     */
    private boolean recycled = false;
    private ShowcaseConfig config;
    /**
     * Stays null when the row is built without a config, and then bindIconWithUsed skips image
     * loading.
     */
    protected ThumbnailLoader imageLoader;

    public abstract void bindView(View view, final ViewGroup parent);

    public abstract int getViewType();

    public AbsListItem(ShowcaseConfig config) {
        this.config = config;

        if(this.config != null) {
            this.imageLoader = new ThumbnailLoader(config.iconManager);
            // In my-icon mode thumbnails fill their square by cropping; every other mode keeps the
            // loader's own draw type.
            if(config.mode.equals(MyIconUris.myIconType)) {
                this.imageLoader.setDrawType(ThumbnailDrawable.DrawType.centerCrop);
            }
        }
    }

    public ShowcaseConfig getConfig() {
        return config;
    }

    /**
     * hashCode() gives the id, so unless a subclass overrides hashCode, each row object has its
     * own id and equal content does not give equal ids.
     */
    public long getItemId() {
        return hashCode();
    }

    /**
     * The flag is cleared first so that a stale true from an earlier recycle cannot hide an
     * override that skipped super.onRecycle().
     */
    public final void recycle(View view) {
        recycled = false;
        onRecycle(view);
        if(!recycled) {
            throw new SuperNotCalledException("AbsListItem " + this +
                    " did not call through to super.onMovedToScrapHeap()");
        }
    }

    /**
     * Overrides must call super; it marks the call and cancels pending thumbnail loads so a
     * recycled view is not filled later with this row's image.
     */
    public void onRecycle(View view) {
        recycled = true;

        if(imageLoader != null) {
            imageLoader.cancelAll();
        }
    }

    protected final void bindIcon(ImageData icon, View view, View.OnClickListener l) {
        bindIconWithUsed(icon, view, l, true);
    }

    /**
     * With used false the marker is always hidden; with used true it shows only if the icon's
     * UsedIcon is found by contains() in the config's used list or applied list.
     */
    protected final void bindIconWithUsed(ImageData icon, View view, View.OnClickListener l, boolean used) {
        final View usedMarker = view.findViewById(ResourceIds.Id.itemicon_used_marker);
        if(usedMarker != null) {
            final UsedIcon usedIcon = new UsedIcon(icon.getUri());
            if(used && (getConfig().getUsedIcons().contains(usedIcon) || getConfig().getAppliedIcons().contains(usedIcon))) {
                usedMarker.setVisibility(View.VISIBLE);
            } else {
                usedMarker.setVisibility(View.INVISIBLE);
            }
        }

        final View animatedBadge = view.findViewById(ResourceIds.Id.itemicon_animated_badge);
        if(!TextUtils.isEmpty(icon.getAnimatedUri())) {
            animatedBadge.setVisibility(View.VISIBLE);
        } else {
            animatedBadge.setVisibility(View.GONE);
        }

        final View selector = view.findViewById(ResourceIds.Id.itemicon_icon_selector_view);
        selector.setTag(icon);
        // A null listener leaves any listener the recycled view already had in place; the tag is
        // always replaced, so clicks read the current icon.
        if(l != null) selector.setOnClickListener(l);

        // Only an enabled ShowcaseImageData can show as selected; plain ImageData and disabled
        // entries are always drawn unselected.
        boolean selected = false;
        if(icon instanceof ShowcaseImageData) {
            final ShowcaseImageData showcaseImage = (ShowcaseImageData) icon;
            if(showcaseImage.getEnabled()) {
                selected = showcaseImage.getSelected();
            }
        }
        selector.setSelected(selected);

        final ImageView imageView = (ImageView) view.findViewById(ResourceIds.Id.itemicon_icon_image);

        if(imageLoader != null) {
            imageLoader.load(icon, imageView);
        }
    }

    protected void showListDialog(final String url, final String title, final List<ImageData> all, final ItemIconDetailDialog.OnIconSelectListener listener) {
        final ShowcaseConfig config = getConfig();
        // The local config is captured by the listeners below, so they act on the same config that
        // this row had when the dialog opened.
        final ItemIconListDialog dialog = new ItemIconListDialog(config.context, config.iconManager, url, all, getConfig().getUsedIcons(), getConfig().getAppliedIcons(), config.mode);
        dialog.setTitle(title);
        dialog.setOnIconSelectedListener(new ItemIconListDialog.OnIconSelectListener() {
            @Override
            public void onIconSelected(ImageData icon) {
                // In image mode a pick opens the detail dialog for that icon; in any other mode
                // the pick is applied straight away through the listener.
                if(config.mode.equals(MyIconUris.imageType)) {
                    showDetailDialog(url, title, config.context, config.iconManager, icon, config.mode, listener);
                } else {
                    listener.onIconApplied(icon);
                }
            }
        });
        dialog.setOnHomepackClickListener(new ItemIconListDialog.OnDetailClickListener() {
            @Override
            public void onHomepackClick(View v, String packagename) {
                trackOpen(AbsListItem.this);
                config.listener.onTitleClick(v, packagename);
            }
        });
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

        // usedChanged is true while the list dialog is open; dismiss or cancel clears it, and so
        // does a failing show(), so hasChanges() does not stay true when no dialog appeared.
        try {
            config.setUsedChanged(true);
            dialog.show();
        } catch (Exception e) {
            config.setUsedChanged(false);
        }
    }

    protected void showDetailDialog(String loadPath, String title, Context context, MyIconManager iconManager, ImageData image, String type, final ItemIconDetailDialog.OnIconSelectListener listener) {
        ItemIconDetailDialog dialog = new ItemIconDetailDialog(context, iconManager, loadPath, image, type);
        dialog.setTitle(title);
        dialog.setOnIconAppliedListener(listener);
        dialog.setOnHomepackClickListener(new ItemIconDetailDialog.OnDetailClickListener() {
            @Override
            public void onHomepackClick(View v, String packagename) {
                trackOpen(AbsListItem.this);
                getConfig().listener.onTitleClick(v, packagename);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getConfig().setListChanged(false);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getConfig().setListChanged(false);
            }
        });
        // Same pattern as the list dialog, but with listChanged; a detail dialog opened from the
        // list dialog leaves both flags true until each dialog closes.
        try {
            getConfig().setListChanged(true);
            dialog.show();
        } catch (Exception e) {
            getConfig().setListChanged(false);
        }
    }

    private void trackOpen(AbsListItem item) {
        final String label;
        // The animated-item test comes first; if that class is also a SuggestedMyIconItem, the
        // next test would otherwise give it the plain label.
        if(item instanceof SuggestedMyIconItem.SuggestedAnimatedItem) {
            label = "suggest.animated";
        } else if(item instanceof SuggestedMyIconItem) {
            label = "suggest.myicon";
        } else {
            label = "icon.detail";
        }
        AnalyticsEvents.HomepackEvents.logType(label);
    }

    /**
     * The used and applied lists are replaced only through the setters, and those copy the given
     * collection, so later changes by the caller do not reach the rows. The getters hand out the
     * live lists.
     */
    public static class ShowcaseConfig {
        private boolean loaded;
        private List<UsedIcon> usedIcons;
        private List<UsedIcon> appliedIcons;
        private boolean usedChanged;
        private boolean listChanged;

        Context context;
        MyIconManager iconManager;
        ItemIconActionListener listener;
        /**
         * Compared with the MyIconUris type constants to choose draw type and dialog behaviour.
         */
        String mode;

        public ShowcaseConfig(Context context, MyIconManager iconManager, String type, ItemIconActionListener listener) {
            this.context = context;
            this.iconManager = iconManager;
            this.listener = listener;
            this.mode = type;
            this.loaded = false;
            this.usedChanged = false;
            this.listChanged = false;
            this.usedIcons = new ArrayList<UsedIcon>();
            this.appliedIcons = new ArrayList<UsedIcon>();
        }

        public List<UsedIcon> getUsedIcons() {
            return usedIcons;
        }

        public void setUsedIcons(Collection<UsedIcon> usedIcons) {
            this.usedIcons = new ArrayList<UsedIcon>(usedIcons);
        }

        public List<UsedIcon> getAppliedIcons() {
            return appliedIcons;
        }

        public void setAppliedIcons(Collection<UsedIcon> appliedIcons) {
            this.appliedIcons = new ArrayList<UsedIcon>(appliedIcons);
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        public void setUsedChanged(boolean flag) {
            this.usedChanged = flag;
        }

        public void setListChanged(boolean flag) {
            this.listChanged = flag;
        }

        /**
         * True while a list or detail dialog opened by a row is showing, because of the flags that
         * showListDialog and showDetailDialog set.
         */
        public boolean hasChanges() {
            return usedChanged || listChanged;
        }
    }

    public interface ItemIconActionListener {

        void onIconClick(View v, AbsListItem item, ImageData icon);

        void onTitleClick(View v, String packagename);

        void onTitleLongClick(View v, String packagename);

        /**
         * A row's check state changed (image is null when a whole pack or folder was toggled); it
         * is handled as a click on that icon.
         */
        default void onSelectionChanged(View v, AbsListItem item, ImageData icon) {
            onIconClick(v, item, icon);
        }

        /**
         * The download button of a homepack row opens the homepack's page, like its title.
         */
        default void onDownloadClicked(View v, String packagename) {
            onTitleClick(v, packagename);
        }

        /**
         * The share button of a homepack row shares it, like a long press on its title.
         */
        default void onShareClicked(View v, String packagename) {
            onTitleLongClick(v, packagename);
        }
    }

}
