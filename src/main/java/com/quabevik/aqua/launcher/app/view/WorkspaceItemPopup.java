/*
 * Builds the item menu as a horizontal row of text buttons, one for each entry that getMenuItems
 * picks for the item. The row is placed over or under the pressed view in screen coordinates and
 * handed to the PopupLayerView. The popup field holds the menu on screen, and each showPopup
 * dismisses it first. A tapped button dismisses the menu and then passes its entry through
 * onMenuItemSelected to both listeners. IconScalePopup is a separate popup with its own listeners
 * and popup field, offering five icon scale modes; it shares no state with the item menu.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.feature.PopupMenuItemTable;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds.Drawable2;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;
import com.quabevik.aqua.launcher.util.FakeItemUtils;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.PopupLayerView;

import java.util.Arrays;

/**
 * The long-press menu of a workspace item. bind shows the menu over the pressed view; reset
 * (the finger moved, so the press became a drag) takes it away. The entries come from the
 * PopupMenuItemTable of the launcher components, chosen by the kind and place of the item, and a
 * chosen entry goes to the ItemActionListener and the OnMenuItemSelectedListener that are set.
 */
public class WorkspaceItemPopup implements ItemBinder, ItemPopup {

    /**
     * Each entry carries the string and drawable resource ids its button shows. The menu order
     * comes from the arrays that getMenuItems returns, not from the order here.
     */
    public enum PopupMenuItem {
        IconChange(StringIds.desktop_item_menu_iconchange, Drawable2.ic_menu_icon_change),
        CopyNPaste(StringIds.desktop_item_menu_copypaste, Drawable2.ic_menu_copy_n_paste),
        Resize(StringIds.desktop_item_menu_resize, Drawable2.ic_menu_resize),
        AppInfo(StringIds.desktop_item_menu_appinfo, Drawable2.ic_menu_appinfo),
        Edit(StringIds.desktop_item_menu_edit, Drawable2.ic_menu_edit),
        Delete(StringIds.desktop_item_menu_delete, Drawable2.ic_menu_delete);

        final int titleResId;
        final int iconResId;

        PopupMenuItem(int titleResId, int iconResId) {
            this.titleResId = titleResId;
            this.iconResId = iconResId;
        }
    }

    /**
     * For a chosen entry, the matching method here is called before the one on
     * OnMenuItemSelectedListener. onIconScaleChanged is called from IconScalePopup, not from the
     * item menu.
     */
    public interface ItemActionListener {
        void onIconScaleChanged(IconLabelView childView, AbsItem item, IconLabelView.IconScaleMode scaleMode);
        void onResize(ResizingLayerView resizingLayer, View itemView, AbsItem item);
        void onEdit(View itemView, AbsItem item);
        void onIconChange(View itemView, AbsItem item);
        void onAppInfo(AbsItem item);
        void onDelete(View itemView, AbsItem item);
        void onUninstall(View itemView, AbsItem item);
        void onCopyAndPaste(View itemView, AbsItem item);
    }

    /**
     * Receives the same choices as ItemActionListener, after it. From this class,
     * onIconChangedSelected is only ever called with useIconSelectPopup false.
     */
    public interface OnMenuItemSelectedListener {
        void onIconScaleModeSelected(IconLabelView itemView, AbsItem item, IconLabelView.IconScaleMode iconScaleMode);
        void onResizeMenuSelected(ResizingLayerView resizingLayerView, View itemView, AbsItem item);
        void onEditMenuSelected(View itemView, AbsItem item);
        void onIconChangedSelected(View itemView, AbsItem item, boolean useIconSelectPopup);
        void onAppInfoSelected(AbsItem item);
        void onDeleteSelected(View itemView, AbsItem item);
        void onUnInstallSelected(View itemView, AbsItem item);
        void onCopyNPasteSelected(View itemView, AbsItem item);
    }

    private final Context context;
    private final PopupLayerView popupLayer;
    /**
     * The menu itself does not draw on this layer. It is only passed through to the two Resize
     * callbacks.
     */
    private final ResizingLayerView resizingLayer;
    private ItemActionListener itemActionListener;
    private OnMenuItemSelectedListener menuItemSelectedListener;
    /**
     * The menu on screen, or null when none shows. dismissPopup sets it back to null.
     */
    private PopupLayerView.Popup popup;

    public WorkspaceItemPopup(Context context, PopupLayerView popupLayer, ResizingLayerView resizingLayer) {
        this.context = context;
        this.popupLayer = popupLayer;
        this.resizingLayer = resizingLayer;
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
        this.menuItemSelectedListener = listener;
    }

    @Override
    public void bind(View view, AbsItem item) {
        showPopup(view, item);
    }

    @Override
    public void reset() {
        dismissPopup();
    }

    @Override
    public void showPopup(final View anchor, final AbsItem item) {
        // Dismissing first keeps a single menu. Without it, a second bind would drop the reference
        // to the old popup, which would then stay on screen with nothing able to dismiss it.
        dismissPopup();
        // With a null anchor or item the call ends here: any old menu is gone and nothing new is
        // shown.
        if (anchor == null || item == null) {
            return;
        }

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setBackgroundResource(Drawable2.balloon_bg);
        // Buttons are added in array order, so the array from getMenuItems sets the left-to-right
        // order of the menu.
        for (final PopupMenuItem menuItem : getMenuItems(item)) {
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(menuItem.titleResId);
            button.setCompoundDrawablesWithIntrinsicBounds(0, menuItem.iconResId, 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is dismissed before the listeners run. A listener that calls
                    // showPopup again therefore keeps its new menu instead of losing it right
                    // after.
                    dismissPopup();
                    onMenuItemSelected(menuItem, anchor, item);
                }
            });
            content.addView(button);
        }

        // Placed above the item on the screen, or below it when there is no room above.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The row is centred on the anchor and clamped at the left screen edge. Example: an anchor
        // at x 20 and 100 wide, with a menu 300 wide, gives 20 + (100 - 300) / 2 = -80, so x
        // becomes 0.
        int x = Math.max(0, location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2);
        int y = location[1] - content.getMeasuredHeight();
        // Example: an anchor top at 50 and a menu 120 high give y = -70, so the menu goes below
        // the anchor, at 50 plus the anchor's height.
        if (y < 0) {
            y = location[1] + anchor.getHeight();
        }

        popup = popupLayer.createPopup(content);
        // x and y are the screen coordinates found above; width and height are left to wrap the
        // row's content.
        popup.setBounds(x, y, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.show();
    }

    @Override
    public void dismissPopup() {
        // Does nothing when no menu shows, so both showPopup and reset can call it at any time.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    private PopupMenuItem[] getMenuItems(AbsItem item) {
        // The table is looked up again on each menu build: createScreenEffectInitializer on the
        // homepack store of the LauncherApplication instance.
        PopupMenuItemTable table = LauncherApplication.getInstance().getHomepackStore().createScreenEffectInitializer();
        // The table's lists stand in the order of the kinds they serve: widget (with App info),
        // fake items, desktop app and shortcut, dock app and shortcut, folder app and shortcut.
        boolean inFolder = item.getParent() instanceof Folder;
        // Fake items are checked before any type, so whatever its type, a fake item gets
        // getDeleteOnlyMenuItems in a folder and getResizeDeleteMenuItems elsewhere.
        if (FakeItemUtils.isFakeItem(item)) {
            return inFolder ? table.getDeleteOnlyMenuItems() : table.getResizeDeleteMenuItems();
        }
        // A widget gets getAppShortcutMenuItems whether or not its parent is a folder.
        if (item instanceof AppWidgetItem) {
            return table.getAppShortcutMenuItems();
        }
        // Items in a folder keep their cell size, so they have no Resize entry; in the dock,
        // Resize only offers the icon scale modes.
        if (item instanceof Folder || item instanceof ShortcutItem) {
            // The list depends on the parent: a Folder parent gives getEditableMenuItems, a Dock
            // parent gives getItemMenuItems, and any other parent gives getShortcutMenuItems.
            PopupMenuItem[] items = inFolder ? table.getEditableMenuItems()
                    : item.getParent() instanceof Dock ? table.getItemMenuItems() : table.getShortcutMenuItems();
            // An app's icon also offers App info, before Delete (each list ends with Delete).
            if (item instanceof ShortcutItem && ((ShortcutItem) item).isApplication()) {
                // Arrays.copyOf returns a new array one longer, with null in the last slot, so the
                // table's own array is not changed. The old last slot then becomes AppInfo and the
                // new one Delete. Example: {IconChange, Resize, Delete} becomes {IconChange,
                // Resize, AppInfo, Delete}.
                items = Arrays.copyOf(items, items.length + 1);
                items[items.length - 2] = PopupMenuItem.AppInfo;
                items[items.length - 1] = PopupMenuItem.Delete;
            }
            return items;
        }
        // Any other item kind gets the same lists as a fake item.
        return inFolder ? table.getDeleteOnlyMenuItems() : table.getResizeDeleteMenuItems();
    }

    private void onMenuItemSelected(PopupMenuItem menuItem, View itemView, AbsItem item) {
        // Both listeners are read once into locals. If the first callback replaces a listener,
        // this choice still goes to the ones that were set when it was made.
        ItemActionListener a = itemActionListener;
        OnMenuItemSelectedListener m = menuItemSelectedListener;
        // All six entries have a case. In each case the ItemActionListener runs first, and either
        // listener may be null.
        switch (menuItem) {
        case Resize:
            if (a != null) a.onResize(resizingLayer, itemView, item);
            if (m != null) m.onResizeMenuSelected(resizingLayer, itemView, item);
            break;
        case AppInfo:
            if (a != null) a.onAppInfo(item);
            if (m != null) m.onAppInfoSelected(item);
            break;
        case CopyNPaste:
            if (a != null) a.onCopyAndPaste(itemView, item);
            if (m != null) m.onCopyNPasteSelected(itemView, item);
            break;
        case Edit:
            if (a != null) a.onEdit(itemView, item);
            if (m != null) m.onEditMenuSelected(itemView, item);
            break;
        case IconChange:
            if (a != null) a.onIconChange(itemView, item);
            if (m != null) m.onIconChangedSelected(itemView, item, false);
            break;
        case Delete:
            if (a != null) a.onDelete(itemView, item);
            if (m != null) m.onDeleteSelected(itemView, item);
            break;
        }
    }

    /**
     * The scale-mode choices shown after Resize on an icon. The flag is true for an icon on the
     * desktop, false for one in the dock, which shows the popup above the dock.
     */
    public static class IconScalePopup {
        /**
         * MODES, TITLES and ICONS are parallel arrays: index i gives one button's mode, label and
         * icon. The three must keep the same order, and TITLES and ICONS need at least
         * MODES.length entries.
         */
        private static final IconLabelView.IconScaleMode[] MODES = {
                IconLabelView.IconScaleMode.CENTER_INSIDE, IconLabelView.IconScaleMode.FILL,
                IconLabelView.IconScaleMode.FIXED, IconLabelView.IconScaleMode.MATCH_WIDTH,
                IconLabelView.IconScaleMode.MATCH_HEIGHT };
        private static final int[] TITLES = {
                StringIds.desktop_item_menu_scalemode_auto_fit, StringIds.desktop_item_menu_scalemode_fill,
                StringIds.desktop_item_menu_scalemode_fixed, StringIds.desktop_item_menu_scalemode_match_width,
                StringIds.desktop_item_menu_scalemode_match_height };
        private static final int[] ICONS = {
                Drawable2.ic_menu_scalemode_autofit, Drawable2.ic_menu_scalemode_fill,
                Drawable2.ic_menu_scalemode_center, Drawable2.ic_menu_scalemode_width,
                Drawable2.ic_menu_scalemode_height };

        private final PopupLayerView popupLayer;
        private ItemActionListener itemActionListener;
        private OnMenuItemSelectedListener menuItemSelectedListener;
        /**
         * The scale popup on screen, or null when none shows. It is separate from the item menu's
         * popup.
         */
        private PopupLayerView.Popup popup;

        public IconScalePopup(PopupLayerView popupLayer) {
            this.popupLayer = popupLayer;
        }

        public void setItemActionListener(ItemActionListener listener) {
            this.itemActionListener = listener;
        }

        public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
            this.menuItemSelectedListener = listener;
        }

        public void show(final View itemView, final AbsItem item, boolean onDesktop) {
            // Dismissing first keeps at most one scale popup, as with the item menu.
            dismiss();
            Context context = popupLayer.getContext();
            LinearLayout content = new LinearLayout(context);
            content.setBackgroundResource(Drawable2.balloon_bg);
            for (int i = 0; i < MODES.length; i++) {
                final IconLabelView.IconScaleMode mode = MODES[i];
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(TITLES[i]);
                button.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[i], 0, 0);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A view that is not an IconLabelView reaches the listeners as null,
                        // together with the item and the tapped mode.
                        IconLabelView iconView = (itemView instanceof IconLabelView) ? (IconLabelView) itemView : null;
                        if (itemActionListener != null)
                            itemActionListener.onIconScaleChanged(iconView, item, mode);
                        if (menuItemSelectedListener != null)
                            menuItemSelectedListener.onIconScaleModeSelected(iconView, item, mode);
                    }
                });
                content.addView(button);
            }

            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int[] location = new int[2];
            itemView.getLocationOnScreen(location);
            int x = Math.max(0, location[0] + (itemView.getWidth() - content.getMeasuredWidth()) / 2);
            // With onDesktop true the row goes below the item, otherwise above it. Example: an
            // item top at 600, 80 high, with a row 100 high, gives 680 for the desktop and 500
            // otherwise.
            int y = onDesktop ? location[1] + itemView.getHeight() : location[1] - content.getMeasuredHeight();

            popup = popupLayer.createPopup(content);
            // Only y is clamped here. A row that would start above the top of the screen starts at
            // 0 instead.
            popup.setBounds(x, Math.max(0, y), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.show();
        }

        public void showPopup(View itemView, AbsItem item, boolean onDesktop) {
            // Behaves exactly like show, for callers that use this name.
            show(itemView, item, onDesktop);
        }

        /**
         * Does nothing when no scale popup shows.
         */
        public void dismiss() {
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }
        }
    }

    /**
     * The same popup under the name the menu executor uses.
     */
    public static class IconScaleModePopup extends IconScalePopup {
        public IconScaleModePopup(PopupLayerView popupLayer) {
            super(popupLayer);
        }
    }
}
