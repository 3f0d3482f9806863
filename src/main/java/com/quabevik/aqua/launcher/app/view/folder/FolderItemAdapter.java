/*
 * Supplies the views of an open folder's grid from the folder's children, and can show a drag in
 * progress without changing the folder. dragOriginIndex hides the child being dragged, and
 * dropPosition inserts an empty slot where it would land. getCount and getItemAt shift positions
 * to account for both. The slot yields a null item, rendered as an invisible cell or, when a drop
 * bitmap was supplied, as a dimmed image of that bitmap. Each setter refreshes the grid only when
 * a value actually changes.
 */
package com.quabevik.aqua.launcher.app.view.folder;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appmatching.IconBinder;
import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.view.FakeAppIconDrawable;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.FakeItemUtils;
import com.quabevik.aqua.launcher.view.IconLabelView;

public class FolderItemAdapter extends BaseAdapter {
    private Context context;
    private Folder folder;
    /**
     * Folder index of the child being dragged out and hidden from the grid; -1 when none.
     */
    private int dragOriginIndex = -1;
    // 신규로 추가될 아이템 placeholder 위치
    private int dropPosition = -1;

    /**
     * Image shown in the drop slot; kept until the drop position next changes.
     */
    private Bitmap dropBitmap;

    public FolderItemAdapter(Context context, Folder folder) {
        this.context = context;
        this.folder = folder;
    }

    public void setDragPositions(int dragOriginIndex, int dropPosition) {
        // Both values are set together so the grid refreshes once rather than twice.
        if (this.dragOriginIndex != dragOriginIndex || this.dropPosition != dropPosition) {
            this.dragOriginIndex = dragOriginIndex;
            this.dropPosition = dropPosition;
            notifyDataSetChanged();
        }
    }

    public void setDragOriginIndex(int dragOriginIndex) {
        if (this.dragOriginIndex != dragOriginIndex) {
            this.dragOriginIndex = dragOriginIndex;
            notifyDataSetChanged();
        }
    }

    public int getDragOriginIndex() {
        return dragOriginIndex;
    }

    public void setDropPlaceholder(int dropPosition, Bitmap dropBitmap) {
        // The bitmap is stored only together with a new position; calling again with the same
        // position keeps the earlier bitmap.
        if (this.dropPosition != dropPosition) {
            this.dropPosition = dropPosition;
            this.dropBitmap = dropBitmap;

            notifyDataSetChanged();
        }
    }

    public int getDropPosition() {
        return dropPosition;
    }

    @Override
    public int getCount() {
        // Example: 5 children with both a dragged child and a drop slot give 5 - 1 + 1 = 5
        // positions.
        int count = folder.getChildCount();
        if (dragOriginIndex != -1) {
            count--;
        }
        if (dropPosition != -1) {
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        AbsItem item = getItemAt(position);
        // Drop slots and failed lookups have no item and report id -1.
        return item != null ? item.getId() : -1;
    }

    /**
     * Maps a grid position to a folder child, or to null for the drop slot. Example with children
     * A B C D E, dragOriginIndex 1 and dropPosition 3: position 2 is not shifted down but is
     * shifted up to 3 (D), position 4 goes down to 3 and then up to 4 (E), and position 3 is the
     * slot, so the grid reads A C D _ E.
     */
    public AbsItem getItemAt(int position) {
        AbsItem item = null;

        // ignore if we have a drop placeholder at this position
        if (dropPosition != position) {
            // adjust the position to account for the item.  Even though dropPosition differs by 1 than
            // position, the position has and extra element due to the dropPosition placeholder, so
            // the position is actually pointing at next item
            if (dropPosition != -1 && position >= dropPosition) {
                position--;
            }
            // adjust the position to account for the draggedItem.  The position is now pointing at
            // the previous item
            if (dragOriginIndex != -1 && position >= dragOriginIndex) {
                position++;
            }

            // An out-of-range lookup is reported with the current drag state and counts instead of
            // crashing. The item stays null and the cell is shown like a drop slot.
            try {
                item = folder.getChildAt(position);
            } catch (Exception e) {
                String msg = "";
                msg += String.format("[dropPosition:%d]", dropPosition);
                msg += String.format("[dragOriginIndex:%d]", dragOriginIndex);
                msg += String.format("[folder childCount:%d]", folder.getChildCount());
                msg += String.format("[adapter count:%d]", getCount());

                LauncherApplication.getInstance().reportErrorWithMessage(msg, e);
            }
        }
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret;

        IconLabelView iconView;
        // Only an IconLabelView can be reused; anything else, such as an earlier drop-slot
        // ImageView, is replaced by a freshly inflated item view.
        if (convertView != null && convertView instanceof IconLabelView) {
            iconView = (IconLabelView) convertView;
            ret = iconView;
        } else {
            LayoutInflater li = LayoutInflater.from(context);
            iconView = (IconLabelView) li.inflate(ResourceIds.Layout2.folder_detail_item, parent, false);
            ret = iconView;
        }
        // The parent grid is tagged with the folder it currently shows.
        parent.setTag(folder);

        AbsItem item = getItemAt(position);

        if (item != null) {

            iconView.setUseDecorStyle(false);
            iconView.setVisibility(View.VISIBLE);
            iconView.setText(getItemTitle(item));
            iconView.setIcon(getItemIcon(item));
            iconView.setIconScaleMode(IconLabelView.IconScaleMode.FIXED);
            // The item is stored as the view's tag so it can be found again from the view.
            iconView.setTag(item);
            int mTextColor = FolderDecorStyle.getCurrentFolderDecorStyle().getTextColor();
            boolean mTextShadow = FolderDecorStyle.getCurrentFolderDecorStyle().isTextShadow();

            // Text color comes from the current folder decor style and is applied by multiplying
            // through a color filter on the paint.
            iconView.getPaint().setColorFilter(new PorterDuffColorFilter(mTextColor, PorterDuff.Mode.MULTIPLY));
            if (mTextShadow) {
                iconView.getPaint().setShadowLayer(2, 1, 1, context.getResources().getColor(ResourceIds.Color2.text_simple_shadow_color));
            } else {
                // The shadow is cleared explicitly because a reused view may still carry one from
                // an earlier bind.
                iconView.getPaint().setShadowLayer(0, 0, 0, 0);
            }
        } else {
            // invisible view
            iconView.setVisibility(View.INVISIBLE);

            // With a bitmap, a new ImageView is returned for the slot instead of the invisible
            // icon view. Without one, the invisible icon view keeps the cell empty.
            if (dropBitmap != null) {
                ImageView bitmapView = new ImageView(context);
                ret = bitmapView;

                // for drop placeholder
                bitmapView.setBackgroundResource(ResourceIds.Drawable2.desktoppanel_dropcell_dim);
                bitmapView.setImageBitmap(dropBitmap);
            }
        }

        return ret;
    }

    private Drawable getItemIcon(AbsItem item) {
        Drawable ret;
        if (item instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem) item;
            ComponentName componentName = shortcutItem.getComponentName();
            // A fake shortcut gets a fake-app icon of the type FakeItemUtils picks, unless
            // IconBinder says it needs a candidate icon or the search helper flags its component;
            // otherwise the shortcut's own icon is used.
            if (!IconBinder.needsCandidateIcon(context, shortcutItem)
                    && shortcutItem.isFake() && !KakaoSearchUrlHelper.isDaumApp(componentName, context)) {

                FakeAppIconDrawable.FakeType type = FakeItemUtils.getFakeType(context, shortcutItem);
                ret = new FakeAppIconDrawable(context, shortcutItem.getFakeIcon(), type);
            } else {
                ret = shortcutItem.getIcon();
            }
        } else if (item instanceof ApplicationItem) {
            ApplicationItem appItem = (ApplicationItem) item;
            ret = appItem.getIcon();
        } else {
            throw new AssertionError("unsupported item detected : " + item);
        }
        return ret;
    }

    private String getItemTitle(AbsItem item) {
        String ret;
        if (item instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem) item;
            ret = shortcutItem.getTitle();
        } else if (item instanceof ApplicationItem) {
            ApplicationItem appItem = (ApplicationItem) item;
            ret = appItem.getTitle();
        } else {
            throw new AssertionError("unsupported item detected : " + item);
        }
        return ret;
    }
}
