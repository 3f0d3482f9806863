/*
 * Feeds the paged all-apps grid from an AllApps model whose children are Panel pages of items.
 * During a drag it presents a shifted view of the data: the dragged item is hidden on its origin
 * page and an empty slot is opened at the drop index on the drop page. Counts and positions come
 * from the model, adjusted by these indexes. The setters only store this state; views change after
 * notifyDataSetChanged tells each registered observer.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.view.folder.FolderIconDrawable;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AllAppsAdapter implements FixedGridAdapterView.PageAdapter {
    private AllApps allApps;
    private Context context;
    private int iconViewResId;
    private Set<DataSetObserver> observerSet = new HashSet<DataSetObserver>();

    /**
     * Drag state, with -1 meaning unset. It holds the origin page and index of the dragged item,
     * the page and index where an empty slot is opened, and dropPosition, a grid position whose
     * view is drawn invisible.
     */
    private int dragOriginIndex = -1;
    private int dropIndex = -1;
    private int dragOriginPage = -1;
    private int dropPage = -1;
    private int dropPosition = -1;

    public AllAppsAdapter(Context context, AllApps allApps, int viewResId) {
        this.context = context;
        this.allApps = allApps;
        this.iconViewResId = viewResId;
    }

    public int getPageCount() {
        return allApps == null ? 0 : allApps.getChildCount();
    }

    /**
     * Subtracts one on the origin page while an origin index is set and adds one on the drop page
     * while a drop index is set. On the same page the two cancel, so 8 children stay 8.
     */
    public int getItemCount(int page) {
        Panel panel = (Panel) allApps.getChildAt(page);
        if (panel == null)
            return 0;

        int itemCount = panel.getChildCount();

        if (page == dragOriginPage && dragOriginIndex != -1)
            itemCount--;

        if (page == dropPage && dropIndex != -1)
            itemCount++;

        return itemCount;
    }

    /**
     * Maps a displayed position to a model index. The drop slot itself returns null, positions at
     * or after it step back one, and results at or after the origin index step forward one to skip
     * the dragged item. With origin 2 and drop 5 on one page, position 5 gives null, 6 gives model
     * 6, 3 gives 4 and 1 gives 1.
     */
    public AbsItem getItem(int page, int position) {
        if (page == dropPage && dropIndex == position) {
            return null;
        }

        int itemPosition = position;

        if (page == dropPage && dropIndex != -1 && position >= dropIndex) {
            itemPosition--;
        }

        if (page == dragOriginPage && dragOriginIndex != -1 && itemPosition >= dragOriginIndex) {
            itemPosition++;
        }

        Panel panel = (Panel) allApps.getChildAt(page);
        return panel.getChildAt(itemPosition);
    }

    /**
     * Returns -1 for the empty drop slot.
     */
    public long getItemId(int page, int position) {
        AbsItem item = getItem(page, position);
        return item != null ? item.getId() : -1;
    }

    /**
     * Reuses convertView when given, which must then be an IconLabelView. Otherwise it inflates
     * iconViewResId without attaching the result to parent.
     */
    public View getView(int page, int position, View convertView, ViewGroup parent) {

        AbsItem item = getItem(page, position);

        IconLabelView v;
        if (convertView != null) {
            v = (IconLabelView) convertView;
        } else {
            v = (IconLabelView) LayoutInflater.from(context).inflate(iconViewResId, parent, false);
        }

        if (item != null) {
            // Tags the grid parent with the item's own parent, and this is rewritten for every
            // non-empty cell.
            parent.setTag(item.getParent());
        }

        // The empty drop slot and the cell at dropPosition stay in the layout but are invisible,
        // which keeps the grid geometry intact.
        if (item == null) {
            v.setVisibility(View.INVISIBLE);
        } else {
            if (dropPosition == position) {
                v.setVisibility(View.INVISIBLE);
            } else {
                v.setVisibility(View.VISIBLE);
            }

            if (item instanceof ApplicationItem) {
                ApplicationItem app = (ApplicationItem) item;
                v.setIcon(app.getIcon());
                v.setText(app.getTitle());
                v.setTag(app);
            } else if (item instanceof Folder) {
                Folder folder = (Folder) item;
                v.setIcon(new FolderIconDrawable(context, folder));
                v.setText(folder.getTitle());
                v.setTag(folder);

                // A folder with id -1 is hidden as well, even when it is not at the drop position.
                if (item.getId() == -1L) {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Only visible cells are reset to the standard icon size; invisible ones, including
        // recycled views, keep their current size.
        if (v.getVisibility() == View.VISIBLE) {
            v.setStandardIconSize();
        }

        // Set on every call so that recycled and newly inflated views both use the ALPHA
        // drawable-state mode.
        v.setBuiltInDrawableStateChange(IconLabelView.BuiltInDrawableStateChange.ALPHA);
        return v;
    }

    /**
     * Copies the page's real children, ignoring the drag adjustments that getItem and getItemCount
     * apply.
     */
    public List<AbsItem> getItemsPerPage(int page) {
        List<AbsItem> list = new ArrayList<AbsItem>();
        Panel allAppsPanel = (Panel) allApps.getChildAt(page);
        for (AbsItem item : allAppsPanel.children()) {
            list.add(item);
        }
        return list;
    }

    public void notifyDataSetChanged() {
        for (DataSetObserver observer : observerSet) {
            observer.onChanged();
        }
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observerSet.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observerSet.remove(observer);
    }

    public void setDropIndex(int dropIndex) {
        this.dropIndex = dropIndex;
    }

    public void setDragOriginIndex(int dragOriginIndex) {
        if (this.dragOriginIndex != dragOriginIndex) {
            this.dragOriginIndex = dragOriginIndex;
        }
    }

    public int getDragOriginIndex() {
        return dragOriginIndex;
    }

    public void setDropPage(int dropPage) {
        this.dropPage = dropPage;
    }

    public void setDragOriginPage(int dragOriginPage) {
        this.dragOriginPage = dragOriginPage;
    }

    /**
     * True whenever the drop page differs from the origin page, including when only one of them is
     * -1.
     */
    public boolean isPageChanged() {
        return dragOriginPage != dropPage;
    }

    public int getDragOriginPage() {
        return dragOriginPage;
    }

    public int getDropPage() {
        return dropPage;
    }

    public void setAllApps(AllApps allApps) {
        this.allApps = allApps;
    }

    public void setDropPosition(int dropPosition) {
        this.dropPosition = dropPosition;
    }
}
