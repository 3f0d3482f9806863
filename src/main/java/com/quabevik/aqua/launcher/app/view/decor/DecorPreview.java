/*
 * Base class for the decoration preview panels. It is a FrameLayout that takes every touch event
 * so its child mock-ups stay inert, and it supplies a sample item list and a grid adapter whose
 * cells subclasses style. Subclasses call loadItems once inflated, pass the list to an ItemAdapter
 * subclass, and override refresh to restyle when a setting changes. The item list is kept in a
 * field and reused while the requested count equals its size.
 */
package com.quabevik.aqua.launcher.app.view.decor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.List;

public class DecorPreview extends FrameLayout {

    private List<AbsItem> items;
    
    public DecorPreview(Context context) {
        super(context);
    }

    public DecorPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecorPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing here; subclasses override it to apply changed settings to their preview.
     */
    public void refresh() {
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true intercepts every touch at this view, so children such as the grid never
        // get presses or scrolls.
        return true;
    }
    
    /**
     * Returns up to maxItemCount installed apps in AllApps order, or exactly maxItemCount
     * placeholder shortcuts titled "Icon 0", "Icon 1" and so on when no app is found. With 3 apps
     * installed and a request for 6, the cached size never matches, so the list is rebuilt on each
     * call.
     */
    protected List<AbsItem> loadItems(int maxItemCount) {
        if( items != null && items.size() == maxItemCount )
            return items;

        items = new ArrayList<AbsItem>();
        // getAllApps may give null, which leaves the list empty and leads to the placeholders.
        AllApps allApps = LauncherApplication.getInstance().getAllApps();
        if( allApps != null ) {
            int count = 0;
            for( ApplicationItem app : allApps.getAllApplicationItems() ) {
                items.add(app);
                ++count;
                // Checked after each add, so the loop stops once maxItemCount apps are in the
                // list.
                if( count == maxItemCount )
                    break;
            }
        }
        
        // Fall back to placeholder shortcuts when no installed apps are available
        if( items.size() <= 0 ) {
            for( int i = 0; i < maxItemCount; i++ ) {
                ShortcutItem item = new ShortcutItem();
                item.setId(i);
                item.setOriginalTitle("Icon " + i);
                item.setOriginalIcon(new Icon.ResourceIcon(getContext(), ResourceIds.Drawable2.ic_launcher));
                items.add(item);
            }
        }
        
        return items;
    }
    
    /**
     * Adapter over the list it is given; the reference is kept, not copied, so later changes to
     * the list show on the next notifyDataSetChanged.
     */
    public static class ItemAdapter extends BaseAdapter {
        private Context context;
        private List<AbsItem> items;

        public ItemAdapter(Context context, List<AbsItem> items) {
            this.context = context;
            this.items = items;
        }
        
        @Override
        public int getCount() {
            return items.size();
        }

        public AbsItem getItemAt(int pos) {
            return items.get(pos);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Every position reports id 0, so ids do not tell items apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IconLabelView iconLabelView;
            // A recycled view is cast back to IconLabelView, which holds because this adapter only
            // ever returns IconLabelViews.
            if( convertView != null )
                iconLabelView = (IconLabelView) convertView;
            else
                iconLabelView = new IconLabelView(context);
            
            AbsItem item = getItemAt(position);
            // Only shortcut and application items get a title and icon; any other AbsItem leaves a
            // recycled view showing its previous content.
            if( item instanceof ShortcutItem ) {
                ShortcutItem shortcutItem = (ShortcutItem) item;
                iconLabelView.setText(shortcutItem.getTitle());
                iconLabelView.setIcon(shortcutItem.getIcon());
            } else if( item instanceof ApplicationItem ) {
                ApplicationItem applicationItem = (ApplicationItem) item;
                iconLabelView.setText(applicationItem.getTitle());
                iconLabelView.setIcon(applicationItem.getIcon());
            }

            // The styling hook runs last, after text and icon, so subclasses can override anything
            // set above.
            configureView(iconLabelView);            
            
            return iconLabelView;
        }

        /**
         * Empty by default, leaving each cell with IconLabelView's own styling.
         */
        protected void configureView(IconLabelView iconLabelView) {
        }
    }
}
