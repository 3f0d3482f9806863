/*
 * A list dialog built on BuzzAlertDialog. Callers add PopupListItem objects, and setupContent
 * inflates a list and a progress bar: it shows the spinner while loading is set, and otherwise
 * binds an ItemAdapter over the dialog's own item list. ItemAdapter draws each item with an
 * optional icon and check mark and can make rows ignore touches. A row click toggles the check
 * state, calls the selection listener and can dismiss the dialog. Because the adapter holds the
 * same list, items added later appear after notifyDataChanged.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class PopupListDialog extends BuzzAlertDialog {

    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Shared with every ItemAdapter created below, which reads this same list rather than a copy.
     */
    private final List<PopupListItem> items = new ArrayList<PopupListItem>();
    
    private OnPopupItemSelectedListener itemClickListener;
    private BaseAdapter adapter;
    /**
     * Remembered so that a showLoading call made before setupContent still starts the dialog in
     * the loading state.
     */
    private boolean loading = false;
    
    private boolean showIcons;
    private boolean showCheckBoxes;
    private boolean dismissOnItemClick = false;
    private boolean clickable = true;
    
    public PopupListDialog(Context context) {
        this(context, ResourceIds.StyleIds.Theme_ListDialog);
    }

    public PopupListDialog(Context context, int theme) {
        super(context, theme);
        
        // Icons and check marks start hidden; getView and the click handler read these flags.
        setShowIcons(false);
        setShowCheckBoxes(false);
    }

    public void setShowIcons(boolean showIcons) 
    {
        this.showIcons = showIcons;
    }
    
    public void setShowCheckBoxes(boolean showCheckBoxes) 
    {
        this.showCheckBoxes = showCheckBoxes;
    }
    
    public void setDismissOnItemClick(boolean dismissOnClick) 
    {
        this.dismissOnItemClick = dismissOnClick;
    }
    
    public void setClickable(boolean clickable) 
    {
        this.clickable = clickable;
    }
    
    /**
     * Does not refresh the list; call notifyDataChanged once the adapter exists.
     */
    public void addItem(PopupListItem item)
    {
        items.add(item);
    }
    
    public int getItemCount() {
        return items.size();
    }
    
    /**
     * The index must be in range; the List throws otherwise.
     */
    public PopupListItem getItem(int index) {
        return items.get(index);
    }
    
    /**
     * Returns the title and icon given at construction and ignores the Context.
     */
    public static class PopupTextItem extends PopupListItem {
        public PopupTextItem(String title, Drawable icon) {
            this.text = title;
            this.icon = icon;
        }

        String text;
        Drawable icon;
        
        @Override
        public String getTitle(Context context) {
            return text;
        }
        
        @Override
        public Drawable getIcon(Context context) {
            return icon;
        }
    }
    
    public static abstract class PopupListItem {
        protected Object tag;
        protected boolean checked = false;

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
        
        public boolean isChecked() {
            return checked;
        }
        
        public void setTag(Object tag) {
            this.tag = tag;
        }
        
        public Object getTag() {
            return tag;
        }

        abstract String getTitle(Context context);
        abstract Drawable getIcon(Context context);
    }
    
    public static interface OnPopupItemSelectedListener {
        void onItemSelected(PopupListItem item);
    }
    
    /**
     * Before setupContent the views are null, so only the flag is set and setupContent applies it.
     * Alpha 0 lets hideLoading fade the list in.
     */
    public void showLoading() {
        loading = true;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            listView.setAlpha(0.0f);
        }
    }
    
    public void hideLoading() {
        hideLoading(true);
    }
    
    /**
     * Replaces the adapter, so the list is rebuilt from the current items. withAnimation fades the
     * list in over 1000 ms; otherwise it appears at once.
     */
    public void hideLoading(boolean withAnimation) {
        loading = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            
            if (withAnimation) {
                listView.animate().alpha(1.0f).setDuration(1000).start();
                
            } else {
                listView.setAlpha(1.0f);
            }
            adapter = createAdapter();
            listView.setAdapter(adapter);
        }
    }

    public void setOnItemClickListener(OnPopupItemSelectedListener listener) {
        itemClickListener = listener;
    }
    
    /**
     * Does nothing until setupContent or hideLoading has created an adapter.
     */
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setupContent() {
        View view = getLayoutInflater().inflate(ResourceIds.Layout2.popup_list_dialog, null, false);
        
        listView = (ListView)view.findViewById(ResourceIds.Id.list_dialog_listview);
        progressBar = (ProgressBar)view.findViewById(ResourceIds.Id.list_dialog_progress);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                
                // The check state is flipped on the item and the visible row's radio is updated
                // directly, so the change shows without rebinding the list.
                if (showCheckBoxes) {
                    ItemViewHolder holder = (ItemViewHolder)itemView.getTag();
                    PopupListItem item = (PopupListItem)parent.getItemAtPosition(position);
                    item.setChecked(!item.isChecked());
                    holder.radio.setSelected(item.isChecked());
                }
                
                PopupListItem item = (PopupListItem)parent.getItemAtPosition(position);
                // The listener receives the item after its check state was toggled.
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(item);
                }
                if (dismissOnItemClick) {
                    dismiss();
                }
            }
        });
        
        // Mirrors showLoading and hideLoading, without the fade, for the state set before the
        // content was built.
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            listView.setAlpha(0.0f);
            
        } else {
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            
            adapter = createAdapter();
            listView.setAdapter(adapter);
        }

        setCustomView(view);
    }
    
    private BaseAdapter createAdapter() {
        return new ItemAdapter(getContext(), items);
    }
    
    private class ItemViewHolder {
        ImageView icon;
        TextView title;
        ImageView radio;
    }
    
    /**
     * An inner class, so it reads the dialog's showIcons, showCheckBoxes and clickable flags at
     * bind time; a changed flag affects rows as they are next bound.
     */
    class ItemAdapter extends BaseAdapter {
        
        private Context context;
        private List<PopupListItem> items;
        
        public ItemAdapter(Context context, List<PopupListItem> items) 
        {
            this.context = context;
            this.items = items;
        }
        
        @Override
        public int getCount() {
            return items.size();
        }
        
        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public PopupListItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id stays stable only while the list is unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once; recycled rows reuse the view lookups stored in the holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.Layout2.popup_list_dialog_item, parent, false);
                
                ItemViewHolder holder = new ItemViewHolder();
                holder.icon = (ImageView)convertView.findViewById(ResourceIds.Id.popup_list_dialog_item_icon);
                holder.title = (TextView)convertView.findViewById(ResourceIds.Id.popup_list_dialog_item_title);
                holder.radio = (ImageView)convertView.findViewById(ResourceIds.Id.popup_list_dialog_item_radio);
                convertView.setTag(holder);
            }
            
            PopupListItem item = getItemAt(position);
            ItemViewHolder holder = (ItemViewHolder)convertView.getTag();
            
            if (showIcons) {
                Drawable icon = item.getIcon(getContext());
                if (icon != null) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageDrawable(icon);
                    
                } else {
                    // INVISIBLE keeps the icon's space, so titles stay aligned with rows that do
                    // have icons.
                    holder.icon.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            
            holder.title.setText(item.getTitle(context));
            if (showCheckBoxes) {
                holder.radio.setVisibility(View.VISIBLE);
                holder.radio.setSelected(item.isChecked());
                
            } else {
                holder.radio.setVisibility(View.GONE);
                // Cleared so a recycled row never keeps an earlier check mark.
                holder.radio.setSelected(false);
            }
            
            // A listener that consumes every touch keeps the row from acting on touches. It is
            // cleared for clickable lists because rows are recycled.
            if (!clickable) {
                convertView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                
            } else {
                convertView.setOnTouchListener(null);
            }
            
            return convertView;
        }
        
    }

}
