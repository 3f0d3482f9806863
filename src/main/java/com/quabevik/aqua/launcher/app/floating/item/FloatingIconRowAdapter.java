/*
 * Binds up to four DownloadedFloatingIconItem entries into the fixed icon slots of one row layout,
 * in list order. bindRows walks the slot ids. Each filled slot gets its in-use mark, badge, tag
 * and click listener, and its icon is loaded asynchronously through this adapter's own
 * IconBitmapLoader. Empty slots are hidden and cleared. Clicks go through one shared inner
 * listener, which reads the item back from the slot view's tag and forwards it to the
 * ItemClickListener.
 */
package com.quabevik.aqua.launcher.app.floating.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.app.floating.loader.IconBitmapLoader;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.List;

public class FloatingIconRowAdapter {
    private List<DownloadedFloatingIconItem> items;
    protected IconBitmapLoader iconLoader;
    private ItemClickListener listener;

    public FloatingIconRowAdapter(List<DownloadedFloatingIconItem> items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        iconLoader = new IconBitmapLoader();
    }

    public List<DownloadedFloatingIconItem> getItems() {
        return items;
    }

    public int getLayoutId() {
        return ResourceIds.Layout2.floating_icon_list_item_row;
    }

    /**
     * Slot i shows items.get(i). Because there are four ids, any item past the fourth is never
     * shown by this adapter.
     */
    private final static int[] rowIconIds = new int[] {
            ResourceIds.Id.itemicon_row_icon_0,
            ResourceIds.Id.itemicon_row_icon_1,
            ResourceIds.Id.itemicon_row_icon_2,
            ResourceIds.Id.itemicon_row_icon_3
    };

    public void bindRows(View root, ViewGroup group, String currentFloatingIconName) {
        for (int i = 0; i < rowIconIds.length; i++) {
            View itemView = root.findViewById(rowIconIds[i]);
            // A layout without this slot id is tolerated, but the item at that index is then
            // skipped and not shown.
            if (itemView == null)
                continue;

            if (items.size() > i) {
                DownloadedFloatingIconItem item = items.get(i);
                itemView.setVisibility(View.VISIBLE);
                // The inner clickListener is passed here, not the external listener. That inner
                // listener resolves the item from the view tag set in bindItemView.
                bindItemView(item, currentFloatingIconName, itemView, clickListener);
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }

            // Hidden slots lose their tag and listener. A row view rebound with fewer items
            // therefore cannot deliver a stale item when clicked.
            if (itemView.getVisibility() != View.VISIBLE) {
                itemView.setTag(null);
                itemView.setOnClickListener(null);
            }
        }
    }

    private void bindItemView(DownloadedFloatingIconItem item, String currentFloatingIconName, View view, View.OnClickListener listener) {
        // item.getName() must not be null, or this throws. A null currentFloatingIconName simply
        // never matches, so the mark is hidden.
        if (item.getName().equals(currentFloatingIconName)) {
            view.findViewById(ResourceIds.Id.used_mark).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(ResourceIds.Id.used_mark).setVisibility(View.GONE);
        }

        ImageView badgeImageView = ImageView.class.cast(view.findViewById(ResourceIds.Id.icon_badge));
        if (item.getBadgeType() == 1) {
            badgeImageView.setImageResource(ResourceIds.Drawable2.event_tag_icon);
            badgeImageView.setVisibility(View.VISIBLE);
        } else if (item.getBadgeType() == 2) {
            badgeImageView.setImageResource(ResourceIds.Drawable2.new_menu_mark);
            badgeImageView.setVisibility(View.VISIBLE);
        } else {
            view.findViewById(ResourceIds.Id.icon_badge).setVisibility(View.GONE);
        }

        // The tag is set on the slot view, not on the inner icon ImageView. IconBitmapLoader sets
        // its own String tag on that ImageView, so the two tags do not collide.
        view.setTag(item);

        if (listener != null) {
            view.setOnClickListener(listener);
        }

        ImageView imageView = ImageView.class.cast(view.findViewById(ResourceIds.Id.icon));
        if (iconLoader != null) {
            // Loading is asynchronous. The ImageView first shows whatever the shared cache holds,
            // or nothing, until the task finishes.
            iconLoader.loadIcon(item, imageView);
        }
    }

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The instanceof check also rejects a null tag, which is what hidden slots carry after
            // bindRows clears them.
            if (v.getTag() instanceof DownloadedFloatingIconItem) {
                DownloadedFloatingIconItem item = (DownloadedFloatingIconItem) v.getTag();
                if (item != null && listener != null) {
                    listener.onItemClick(v, item);
                }
            }
        }
    };

    /**
     * Object.hashCode of this adapter is used, not a value derived from its items. The id
     * therefore stays stable only for the lifetime of this adapter instance.
     */
    public long getItemId() {
        return this.hashCode();
    }

    /**
     * The view argument is not consulted. Every pending load started by this adapter's loader is
     * cancelled, whichever view it targets.
     */
    public final void cancelLoading(View view) {
        if (iconLoader != null) {
            iconLoader.cancelAll();
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v, DownloadedFloatingIconItem item);
    }
}
