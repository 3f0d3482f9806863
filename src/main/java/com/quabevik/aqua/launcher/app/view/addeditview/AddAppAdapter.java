/*
 * Backs a grid of apps, shortcuts and folders the user picks from, with one checkbox per row when
 * multi-select is on. The constructor wraps each item in a SearchItem carrying its title and
 * passes the list to the search base class through initData. When a folder is given, that folder's
 * app and shortcut children are moved to the front and pre-checked, replacing any list entry with
 * the same component. getView binds each visible row. onItemClick toggles the check state, applies
 * the optional 100-item cap and then notifies the ItemCheckChangedListener.
 */
package com.quabevik.aqua.launcher.app.view.addeditview;

import android.content.ComponentName;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.quabevik.aqua.launcher.app.view.folder.FolderIconDrawable;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.List;

public class AddAppAdapter extends AddAppSearchAdapter<AbsItem> implements FixedGridAdapterView.OnListItemClickListener {
	private Context context;
	private boolean isMultiSelect;
    private Folder folder;
    /**
     * Called after every successful check toggle in onItemClick; may stay null.
     */
    private ItemCheckChangedListener itemCheckChangedListener;
    /**
     * False by default; when true, onItemClick refuses to check a new item once 100 are already
     * checked.
     */
    private boolean isCheckedLimit;
    
    public AddAppAdapter(Context context, List<? extends AbsItem> appItems, boolean isMultiSelect) {
        this(context, null, appItems, isMultiSelect);
    }

    public AddAppAdapter(Context context, Folder folder, List<? extends AbsItem> appItems, boolean isMultiSelect) {
        this.context = context;
        this.isMultiSelect = isMultiSelect;
        this.folder = folder;
        
        prepared(appItems);
    }
    
    /**
     * Rebuilds the whole data set from scratch: wrap, optionally pre-check the folder's children,
     * then hand the result to initData, which replaces every list held by the search base class.
     */
    private void prepared(List<? extends AbsItem> appItems) {
        List<SearchItem<AbsItem>> searchTemp = new ArrayList<SearchItem<AbsItem>>();
        if (appItems != null) {
            for (AbsItem item : appItems) {
            	SearchItem<AbsItem> searchItem;
            	
                if (item instanceof ApplicationItem) {
                	
                	searchItem = new SearchItem<AbsItem>(((ApplicationItem) item).getTitle(), item);
                    
                } else if (item instanceof Folder) {
                	
                    searchItem = new SearchItem<AbsItem>(((Folder) item).getTitle(), item);
                   
                } else  {
                	 // Items that are neither apps nor folders, shortcuts included, are wrapped
                	 // without a title.
                	 searchItem = new SearchItem<AbsItem>(item);
                }
                
                searchTemp.add(searchItem);
            }
        }
        
        // Without a folder nothing starts out checked, so the checked list stays as clearCheckItem
        // or the constructor left it.
        if(folder != null) { 
        	prepareChecked(searchTemp);
        }
        
        initData(searchTemp);
    }
    
    /**
     * For each app or shortcut child of the folder, the matching list entry is dropped and the
     * child itself is put in its place. For example, children [A, B] and a list [X, A', Y], where
     * A' has A's component, become [A, B, X, Y], with A and B checked. Other child types, such as
     * nested folders, are skipped.
     */
    private void prepareChecked(List<SearchItem<AbsItem>> searchTemp) {
    	List<SearchItem<AbsItem>> addItems = new ArrayList<SearchItem<AbsItem>>();
    	
    	for (int i = 0; i < folder.getChildCount(); i++) {
            AbsItem item = folder.getChildAt(i);
            
            if (item instanceof ShortcutItem) {
                ShortcutItem shortcutItem = (ShortcutItem)item;
                removeIfExistInFolder(searchTemp, item);
                addItems.add(new SearchItem<AbsItem>(shortcutItem.getTitle(), shortcutItem));	
            } else if (item instanceof ApplicationItem) {
                ApplicationItem applicationItem = (ApplicationItem)item;
                removeIfExistInFolder(searchTemp, item);
                addItems.add(new SearchItem<AbsItem>(applicationItem.getTitle(), applicationItem));
            } 
        }
        
        if(addItems.size() > 0) {
        	// Both inserts use index 0 and the same list, so the folder's order is kept at the top
        	// of the grid and in the checked list.
        	searchTemp.addAll(0, addItems);
        	addCheckedAllItem(0, addItems); 
        }
    }
    
    /**
     * Finds the first entry whose ApplicationData component name equals the folder child's
     * component name, removes it and returns it, or returns null when nothing matches. Each entry
     * is read as an ApplicationItem.
     */
    private SearchItem<AbsItem> removeIfExistInFolder(List<SearchItem<AbsItem>> list, AbsItem item) {

        int comparePosition = -1;
        for(int i = 0 ; i < list.size() ; i++) {
            SearchItem<AbsItem> searchItem = list.get(i);
            ApplicationItem appItem = (ApplicationItem)searchItem.getItem();
            ApplicationData appData = appItem.getApplicationData();	
            ComponentName cmpName = null;
            if ( item instanceof ShortcutItem ) {
                ShortcutItem shortcutItem = (ShortcutItem)item;
                cmpName = shortcutItem.getComponentName();
            } else if ( item instanceof ApplicationItem) {
                ApplicationItem applicationItem = (ApplicationItem)item;
                cmpName = applicationItem.getComponentName();
            }
            
            if(cmpName != null && cmpName.equals(appData.getComponentName())){    
                comparePosition = i;
                break;
            }
        }

        return comparePosition >= 0 ? list.remove(comparePosition) : null;
    }
    
    /**
     * Checks are cleared first because prepared only adds to the checked list. Folder children are
     * checked again if a folder was given.
     */
    public void setItems(List<? extends AbsItem> items) {
        clearCheckItem();
        prepared(items);
    }
    
    public void setOnItemCheckChangedListener(ItemCheckChangedListener l) {
        this.itemCheckChangedListener = l;
    }

    public void setIsCheckedLimit(boolean isCheckedLimit) {
        this.isCheckedLimit = isCheckedLimit;
    }
    
    /**
     * Unwraps the checked entries in check order, which is insertion order in AddAppCheckAdapter,
     * so toggled items come last.
     */
    public List<AbsItem> getConvertCheckedAbsItem() {
        
        List<SearchItem<AbsItem>> checkItems = getCheckedItems();
        List<AbsItem> absItems = new ArrayList<AbsItem>();
        for (SearchItem<AbsItem> item : checkItems) {
            absItems.add(item.getItem());
        }
        
        return absItems;
    }
    
    /**
     * Unwraps every entry in display order, checked ones first, including entries the current
     * search hides.
     */
    public List<AbsItem> getConvertAllAbsItem() {
        
        List<SearchItem<AbsItem>> searchItems = getAllItem();
        List<AbsItem> allItems = new ArrayList<AbsItem>();
        for (SearchItem<AbsItem> item : searchItems) {
            allItems.add(item.getItem());
        }
        
        return allItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Inflation happens only for a new row; recycled rows reuse the ViewHolder stored as the
    	// row's tag, which onItemClick also reads back.
    	if (convertView == null) {
    		convertView = LayoutInflater.from(context).inflate(R.layout.add_popup_check_item, parent, false);
    		
    		ViewHolder holder = new ViewHolder();
            holder.iconLabel = (IconLabelView) convertView.findViewById(R.id.item_icon);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
            convertView.setTag(holder);
    	}
    	
    	ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        SearchItem<AbsItem> item = getItem(position);
        AbsItem absItem = item.getItem();
        viewHolder.iconLabel.setVisibility(View.VISIBLE);
        
        if (absItem instanceof ApplicationItem) {
            ApplicationItem applicationItem = (ApplicationItem) absItem;
            viewHolder.iconLabel.setStandardIconSize();
            ApplicationData.AppIconDrawable appIcon = (ApplicationData.AppIconDrawable) applicationItem.getIcon();
            // An app without an icon gets the error resource, so the bitmap call below always has
            // a drawable.
            if (appIcon == null)
                appIcon = new ApplicationData.AppIconDrawable(context, context.getResources().getDrawable(R.drawable.ic_resicon_error));
            // The app bitmap is drawn through the folder child style rather than the icon itself.
            viewHolder.iconLabel.setIcon(new FolderChildrenDrawables.ChildAppDrawable(appIcon.getBitmap()));
            viewHolder.iconLabel.setText(applicationItem.getTitle());
            viewHolder.iconLabel.setTag(absItem);
        } else if (absItem instanceof Folder) {
            Folder folderItem = (Folder) absItem;
            FolderIconDrawable drawable = new FolderIconDrawable(context);
            drawable.setFolderIcons(folderItem, new FolderChildrenDrawables(context, folderItem));
            viewHolder.iconLabel.setIcon(drawable);
            viewHolder.iconLabel.setText(folderItem.getTitle());
            viewHolder.iconLabel.setTag(folderItem);
            // A folder with id -1 keeps its row but hides the icon. A recycled view is made
            // visible again above, so it does not stay invisible when reused.
            if(folderItem.getId() == -1L) {
                viewHolder.iconLabel.setVisibility(View.INVISIBLE);
            }
        } else if (absItem instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem) absItem;
            viewHolder.iconLabel.setStandardIconSize();
            viewHolder.iconLabel.setIcon(shortcutItem.getIcon());
            viewHolder.iconLabel.setText(shortcutItem.getTitle());
            viewHolder.iconLabel.setTag(absItem);
        }
        
        viewHolder.iconLabel.setUseDecorStyle(false);
        // The checkbox is set from the adapter's checked list, not from the recycled view, so a
        // reused row never shows a stale state.
        viewHolder.checkBox.setChecked(isChecked(item));
        
        viewHolder.iconLabel.setEnableBadge(false);
        viewHolder.iconLabel.setBuiltInDrawableStateChange(IconLabelView.BuiltInDrawableStateChange.ZOOM_IN_OUT);
        
        
        // In single-select mode the checkbox is hidden and clicks do nothing, so check state only
        // changes in multi-select.
        if(isMultiSelect) {
        	viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.checkBox.setVisibility(View.GONE);
        }
        
		return convertView;
	}

	@Override
	public void onItemClick(View view, int position) {
	    
        // view is a row produced by getView, so its tag is the ViewHolder.
        if(isMultiSelect) {
            SearchItem<AbsItem> item = getItem(position);
            ViewHolder holder = (ViewHolder)view.getTag();
            
            // The cap only blocks checking a new item; unchecking is always allowed, even at 100
            // or more checked.
            if (isCheckedLimit && getCheckedItems().size() >= 100 &&
                holder.checkBox.isChecked() == false) {
                LauncherUtils.showToast(context, R.string.folder_items_exceeds_limit);
            }else {
                // onItemCheck flips the checkbox and updates the checked list together.
                onItemCheck(holder.checkBox, item);
                if(itemCheckChangedListener != null) {
                    itemCheckChangedListener.onItemCheckChanged(this);
                }
            }
        }
	}
	
	/**
	 * Receives the adapter itself so the listener can query getCheckedItems or the converted
	 * lists.
	 */
	interface ItemCheckChangedListener{
	    void onItemCheckChanged(AddAppAdapter adapter);
	}
	
	/**
	 * Caches the row's icon and checkbox so getView skips findViewById on recycled rows.
	 */
	public class ViewHolder {
        public IconLabelView iconLabel;    
        public CheckBox checkBox;
    }

}
