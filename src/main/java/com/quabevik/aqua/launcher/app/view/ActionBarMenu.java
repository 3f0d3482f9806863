/*
 * Shows a list of ActionBarView menu items in a focusable popup anchored below a view, and reports
 * opening, item selection and closing to an optional MenuListener. The constructor inflates the
 * ListView content and wires key and dismiss handling once. setItems then binds a click listener
 * and an adapter to that same ListView, so it can be called again to replace the items. showAt
 * opens the popup, dismiss closes it, and choosing a row notifies the listener before closing.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.view.ActionBarView.MenuItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.List;

public class ActionBarMenu {
    private Context context;
    private ActionBarView.MenuListener listener;
    private PopupWindow popupWindow;
    /**
     * -1 means no custom row layout, and getView then falls back to the default row resource.
     */
    private int rowLayoutRes = -1;

    public ActionBarMenu(Context context) {
    	this( context, null );
    }
    
    public ActionBarMenu(Context context, ActionBarView.MenuListener listener) {
    	View listView = LayoutInflater.from(context).inflate(ResourceIds.Layout2.action_bar_menu_listview, null);
		// The fourth argument makes the popup focusable, which lets its content view receive the
		// key events handled in setupListeners; width comes from a dimension resource and height
		// wraps the list.
		this.popupWindow = new PopupWindow(listView, context.getResources().getDimensionPixelSize(ResourceIds.DimenIds.custom_action_bar_menu_width), LayoutParams.WRAP_CONTENT, true);
        
    	this.context = context;
        this.listener = listener;
        
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.Drawable2.content_menu_popup_window_bg));
        
        // Listeners go on the content view and popup once here, not in populate, so they outlast
        // repeated setItems calls.
        setupListeners();
    }

    /**
     * Read each time getView inflates a new row, so set it before setItems; rows already inflated
     * keep the layout they were created with.
     */
    public void setRowLayoutRes(int rowLayoutRes) {
		this.rowLayoutRes = rowLayoutRes;
	}
    
    private void populate(final List<MenuItem> items) {
        // A null list leaves any previous adapter and click listener in place.
        if (items == null) {
            return;
        }
        
        // The layout's root view must be a ListView; setDivider relies on this too.
        ListView listView = (ListView) popupWindow.getContentView();
        listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter wraps, so the clicked row and the
                // reported item match.
                final MenuItem item = items.get(position);
                if (listener != null) {
                	listener.onItemSelected(item);
                }
                dismiss();
			}
        });
        // Resource id 0 is never used because getView inflates its own row layout.
        listView.setAdapter(new ArrayAdapter<MenuItem>(context, 0, items) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Recycled rows are reused as they are; only new rows are inflated.
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(rowLayoutRes == -1 ? ResourceIds.Layout2.action_bar_list_menu_row : rowLayoutRes, null);
                }
                
                TextView titleTextView = (TextView)view.findViewById(ResourceIds.Id.title);
                ImageView iconImageView = (ImageView)view.findViewById(ResourceIds.Id.icon);
                
                MenuItem menuItem = getItem(position);
                String title = menuItem.getTitle(getContext());
                Drawable icon = menuItem.getIcon(getContext());
                
                // A custom row layout may omit the title or icon view, so each is skipped when
                // absent. A null title or icon hides its view, so a recycled row shows no stale
                // content.
                if ( titleTextView != null ) {
                	if ( title != null ) {
                		titleTextView.setVisibility(View.VISIBLE);
                		titleTextView.setText(title);
                	} else {
                		titleTextView.setVisibility(View.GONE);
                	}
                }

                if ( iconImageView != null ) {
                	if ( icon != null ) {
                		iconImageView.setVisibility(View.VISIBLE);
                		iconImageView.setImageDrawable(icon);
                	} else {
                		iconImageView.setVisibility(View.GONE);
                	}
                }

                return view;
            }
        });
    }

    private void setupListeners() {
        popupWindow.getContentView().setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consume = false;
                // Only the release of the MENU key closes the popup and is consumed; every other
                // key returns false and passes on.
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                    consume = true;
                }
                return consume;
            }
        });
        // Fires however the popup closes, including touches outside it, so onClose is reported
        // even when dismiss() is not called.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }
    
    public void setItems(List<MenuItem> items) {
        populate( items );
    }
    
    /**
     * Relies on the same ListView root cast as populate.
     */
    public void setDivider(Drawable divider) {
        ListView listView = (ListView) popupWindow.getContentView();
        listView.setDivider( divider );
    }
    
    public void dismiss() {
        popupWindow.dismiss();
        if (listener != null) {
            listener.onClose();
        }
    }
    
    public void setListener(ActionBarView.MenuListener listener) {
		this.listener = listener;
	}
    
    public void showAt(View anchor, int xOff, int yOff) {
        // Opens below the anchor, shifted by xOff and yOff pixels, and onOpen follows once the
        // popup is already showing.
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        if (listener != null) {
            listener.onOpen();
        }
    }
}
