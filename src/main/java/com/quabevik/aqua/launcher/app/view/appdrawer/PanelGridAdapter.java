/*
 * Supplies pages of icons for a fixed paged grid, one page per Panel child of AllApps, and shows a
 * drag in progress without changing the model. While a drag is set up, the source panel reports
 * one item fewer and skips the dragged one. The target panel reports one more, with an empty slot
 * at the drop index. getItemCount, getItemAt, getItemId and getView all go through this mapping.
 * Drag state lives in index fields where -1 means unset. The setters only store values, so the
 * caller must call notifyDataChanged to make registered observers redraw.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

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

import java.util.HashSet;
import java.util.Set;

public class PanelGridAdapter implements FixedGridAdapterView.PageAdapter {
    private Context context;
    private AllApps allApps;
    private int layoutResId;
    /**
     * A set, so registering the same observer twice keeps a single entry.
     */
    private Set<DataSetObserver> observers = new HashSet<DataSetObserver>();
    /**
     * Each of these indices uses -1 for unset; the source and target fields are read together by
     * getItemCount and getItemAt.
     */
    private int dragSourceIndex = -1;
    private int dropTargetIndex = -1;
    private int dragSourcePanel = -1;
    private int dropTargetPanel = -1;
    /**
     * Matched against the position only, not the page, in getView.
     */
    private int hiddenPosition = -1;

    public PanelGridAdapter(Context context, AllApps allApps, int layoutResId) {
        this.context = context;
        this.allApps = allApps;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getPageCount() {
        return allApps == null ? 0 : this.allApps.getChildCount();
    }

    @Override
    public int getItemCount(int pageIndex) {
        // A missing panel counts as zero items. Example: a panel with 4 children, dragging one out
        // and dropping it back on the same panel, still reports 4.
        Panel panel = (Panel) this.allApps.getChildAt(pageIndex);
        int count = 0;

        if (panel != null) {
            count = panel.getChildCount();

            if (pageIndex == dragSourcePanel && dragSourceIndex != -1)
                --count;
            if (pageIndex == dropTargetPanel && dropTargetIndex != -1)
                ++count;
        }

        return count;
    }

    public AbsItem getItemAt(int pageIndex, int position) {
        // Null marks the empty drop slot. The target shift is applied first, then the source
        // shift. Example: with children A B C D, source index 1 and target index 3 on the same
        // panel, positions 0 to 3 map to A, C, D and then null.
        if (pageIndex == dropTargetPanel && dropTargetIndex == position)
            return null;

        if (pageIndex == dropTargetPanel && dropTargetIndex != -1 && position >= dropTargetIndex)
            --position;

        if (pageIndex == dragSourcePanel && dragSourceIndex != -1 && position >= dragSourceIndex)
            ++position;

        Panel panel = (Panel) this.allApps.getChildAt(pageIndex);
        return panel.getChildAt(position);
    }

    @Override
    public long getItemId(int pageIndex, int position) {
        AbsItem item = getItemAt(pageIndex, position);
        // The empty drop slot gets id -1.
        return item != null ? item.getId() : -1;
    }

    @Override
    public View getView(int pageIndex, int position, View convertView, ViewGroup parent) {
        AbsItem item = getItemAt(pageIndex, position);

        IconLabelView view;
        if (convertView != null)
            view = (IconLabelView) convertView;
        else {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = (IconLabelView) inflater.inflate(layoutResId, parent, false);
        }

        // The empty slot leaves the parent's previous tag in place.
        if (item != null)
            parent.setTag(item.getParent());

        if (item == null) {
            // The empty slot stays in the layout but is invisible, so the gap keeps its grid cell.
            view.setVisibility(View.INVISIBLE);
        } else {
            if (hiddenPosition == position) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            if (item instanceof ApplicationItem) {
                ApplicationItem appItem = (ApplicationItem) item;
                view.setIcon(appItem.getIcon());
                view.setText(appItem.getTitle());
                view.setTag(appItem);
            } else if (item instanceof Folder) {
                Folder folder = (Folder) item;
                view.setIcon(new FolderIconDrawable(context, folder));
                view.setText(folder.getTitle());
                view.setTag(folder);
                // A folder whose id is -1 is hidden, overriding the visibility chosen above.
                if(item.getId() == -1L)
                    view.setVisibility(View.INVISIBLE);
            }
        }

        // The standard icon size is applied only to cells that ended up visible.
        if (view.getVisibility() == View.VISIBLE)
            view.setStandardIconSize();

        view.setBuiltInDrawableStateChange(IconLabelView.BuiltInDrawableStateChange.ALPHA);
        return view;
    }

    public void notifyDataChanged() {
        // HashSet iteration order is unspecified, so observers are notified in no particular
        // order.
        for (DataSetObserver observer : observers)
            observer.onChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    public void setDropTargetIndex(int index) {
        this.dropTargetIndex = index;
    }

    public void setDragSourceIndex(int index) {
        if (this.dragSourceIndex != index)
            this.dragSourceIndex = index;
    }

    public int getDragSourceIndex() {
        return this.dragSourceIndex;
    }

    public void setDropTargetPanel(int panelIndex) {
        this.dropTargetPanel = panelIndex;
    }

    public void setDragSourcePanel(int panelIndex) {
        this.dragSourcePanel = panelIndex;
    }

    public boolean isPanelMoving() {
        // True whenever the two panel fields differ, including when only one of them is -1.
        return dragSourcePanel != dropTargetPanel;
    }

    public void setHiddenPosition(int position) {
        this.hiddenPosition = position;
    }
}
