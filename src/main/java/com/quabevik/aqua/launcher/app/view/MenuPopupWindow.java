/*
 * Wraps a focusable PopupWindow whose content is a ListView of ActionBarView menu items, shown as
 * a drop-down under an anchor. setItemList installs the click handler and an adapter that builds
 * each row from the item's title and icon, hiding whichever is missing. Selection, the menu key
 * and dismiss all close the window. The optional MenuListener hears onOpen after show and onClose
 * when the window closes.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quabevik.aqua.launcher.libcore.R;

import java.util.List;

public class MenuPopupWindow {
    
    private PopupWindow popupWindow;
    private ActionBarView.MenuListener menuListener;
    private Context context;
    /**
     * -1 selects the default row layout; it is read when a row is inflated, so set it before
     * setItemList.
     */
    private int menuItemLayoutResId = -1;

    public MenuPopupWindow(Context context) {
        this(context, null);
    }
    
    public MenuPopupWindow(Context context, ActionBarView.MenuListener listener) {
        // The last argument makes the window focusable so it receives key events such as the menu
        // key; width comes from a dimension resource and height wraps the list. The inflated
        // content must be a ListView, since setMenuView and setDivider cast it.
        popupWindow = new PopupWindow(
                LayoutInflater.from(context).inflate(R.layout.action_bar_menu_listview, null), 
                context.getResources().getDimensionPixelSize(R.dimen.custom_action_bar_menu_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.menuListener = listener;
        
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.content_menu_popup_window_bg));
        // Key and dismiss listeners are attached once here; the item click handler and adapter are
        // added later by setItemList.
        setListeners();
    }
    
    public void setMenuItemLayoutResId(int menuItemLayoutResId) {
        this.menuItemLayoutResId = menuItemLayoutResId;
    }
    
    private void setMenuView(final List<ActionBarView.MenuItem> list) {
        // A null list is ignored, leaving any previous items and click handler in place.
        if (list != null) {
            ListView contentView = (ListView)popupWindow.getContentView();
            contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position indexes the same list given to the adapter, so the reported item
                    // matches the clicked row.
                    ActionBarView.MenuItem menuItem = list.get(position);
                    if (menuListener != null) {
                        menuListener.onItemSelected(menuItem);
                    }
                    dismiss();
                }
            });
            
            // Resource id 0 is passed because getView inflates its own row and never uses the
            // adapter's resource.
            contentView.setAdapter(new ArrayAdapter<ActionBarView.MenuItem>(context, 0, list) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        // convertView is reused when available, so only freshly inflated rows pick
                        // up a changed row layout.
                        convertView = LayoutInflater.from(getContext()).inflate(
                                menuItemLayoutResId == -1 ? R.layout.action_bar_list_menu_row : menuItemLayoutResId, null);
                    }
                    
                    // Title and icon views are optional in a custom row layout; a missing one is
                    // skipped.
                    TextView titleView = (TextView)convertView.findViewById(R.id.title);
                    ImageView imageView = (ImageView)convertView.findViewById(R.id.icon);
                    
                    ActionBarView.MenuItem menuItem = getItem(position);
                    String menuTitleText = menuItem.getTitle(getContext());
                    Drawable iconDrawable = menuItem.getIcon(getContext());
                        
                    if (titleView != null) {
                        if (menuTitleText != null) {
                            titleView.setVisibility(View.VISIBLE);
                            titleView.setText(menuTitleText);
                        } else {
                            titleView.setVisibility(View.GONE);
                        }
                    }
                    
                    if (imageView != null) {
                        if (iconDrawable != null) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageDrawable(iconDrawable);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                    
                    return convertView;
                }
            });
        }
    }

    private void setListeners() {
        popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                
                // Only the key-up of the menu key closes the menu and consumes the event; other
                // keys pass through.
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                    result = true;
                }
                
                return result;
            }
        });
        // Reports onClose whenever the window is dismissed, whatever closed it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                if (menuListener != null) {
                    menuListener.onClose();
                }
            }
        });
    }

    public void setItemList(List<ActionBarView.MenuItem> menuItems) {
        setMenuView(menuItems);
    }
    
    /**
     * Casts the content view to ListView, as setMenuView does.
     */
    public void setDivider(Drawable divider) {
        ListView contentView = (ListView)popupWindow.getContentView();
        contentView.setDivider(divider);
    }
    
    public void dismiss() {
        popupWindow.dismiss();
        if (menuListener != null) {
            menuListener.onClose();
        }
    }
    
    public void setMenuListener(ActionBarView.MenuListener listener) {
        this.menuListener = listener;
    }
    
    /**
     * Shows below the anchor shifted by the given offsets, then notifies onOpen.
     */
    public void show(View anchor, int xoff, int yoff) {
        popupWindow.showAsDropDown(anchor, xoff, yoff);
        if (menuListener != null) {
            menuListener.onOpen();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}
