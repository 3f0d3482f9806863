/*
 * Shows a full-screen overlay window holding a balloon-shaped popup menu, pointed at a tapped
 * view. The menu lists either shortcut actions (delete, app info) or a choice of quick toggles to
 * put in one slot. show() inflates the views and attaches the window. After that, each show*Menu
 * call rebuilds the menu rows, places the popup against the anchor through the balloon drawable,
 * and makes the root visible, while dismissMenu only hides it. Row clicks go to the
 * BalloonActionListener. Taps on the empty area, the back key and every status change hide the
 * menu.
 */
package com.quabevik.aqua.launcher.app.floating.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.floating.manager.FloatingToggleManager;
import com.quabevik.aqua.launcher.app.floating.manager.FloatingToggleManager.ToggleType;
import com.quabevik.aqua.launcher.app.floating.toggle.ToggleMenuAdapter;
import com.quabevik.aqua.launcher.app.floating.widget.FloatingLauncherRootLayout;
import com.quabevik.aqua.launcher.app.floating.widget.FloatingLauncherRootLayout.OnBackKeyListener;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DimensionUtils;
import com.quabevik.aqua.launcher.view.BalloonDrawable;

public class FloatingBalloonUI extends FloatingUI implements OnClickListener, OnBackKeyListener {

	/**
	 * Shared item instances; onMenuItemClicked tells actions apart by identity (==), so the arrays
	 * below must hold these very objects.
	 */
	private static MenuItem deleteItem = new MenuItem(0, ResourceIds.Drawable2.ic_menu_delete, ResourceIds.StringIds.desktop_item_menu_delete);
    private static MenuItem appInfoItem = new MenuItem(1, ResourceIds.Drawable2.ic_menu_appinfo, ResourceIds.StringIds.desktop_item_menu_appinfo);

    /**
     * Toggle items have no icon, because the ToggleMenuItem constructor passes -1, and each id
     * equals its position in toggleMenuItems.
     */
    private static MenuItem wifiItem = new ToggleMenuItem(0, ResourceIds.StringIds.floating_toggle_wifi_text, FloatingToggleManager.ToggleType.Wifi);
    private static MenuItem dataItem = new ToggleMenuItem(1, ResourceIds.StringIds.floating_toggle_data_text, FloatingToggleManager.ToggleType.Data);
    private static MenuItem flashItem = new ToggleMenuItem(2, ResourceIds.StringIds.floating_toggle_flash_text, FloatingToggleManager.ToggleType.Flash);
    private static MenuItem rotationItem = new ToggleMenuItem(3, ResourceIds.StringIds.floating_toggle_rotation_text, FloatingToggleManager.ToggleType.Rotation);
    private static MenuItem soundItem = new ToggleMenuItem(4, ResourceIds.StringIds.floating_toggle_sound_text, FloatingToggleManager.ToggleType.Ring);
    private static MenuItem blueLightItem = new ToggleMenuItem(5, ResourceIds.StringIds.floating_toggle_blue_light_text, FloatingToggleManager.ToggleType.BlueLight);
	
    /**
     * Receives the actions chosen in the menu; it must be set before a row is tapped, since the
     * click handlers call it without a null check.
     */
    public interface BalloonActionListener {
        public void onDeleteRequested(View anchorView);
        public void onAppInfoRequested(View anchorView);
        public void onToggleChanged();
    }

    /**
     * Order here is the top-to-bottom order of the shortcut menu rows.
     */
    private static final MenuItem[] shortcutMenuItems = new MenuItem[] {
        deleteItem,
        appInfoItem,
    };

    private static final MenuItem[] toggleMenuItems = new MenuItem[] {
        wifiItem,
        dataItem,
        flashItem,
        rotationItem,
        soundItem,
        blueLightItem,
    };
    
	/**
	 * Null until show() runs; dismissMenu, isShowing, remove and onBackKeyPressed all dereference
	 * it.
	 */
	private FloatingLauncherRootLayout rootLayout;
	private View emptySpace;
	private LinearLayout menuPopup;
	private LayoutParams layoutParams;
	private BalloonDrawable balloonBackground;
	private BalloonActionListener listener;
	
	public FloatingBalloonUI(Context context, WindowManager windowManager) {
		super(context, windowManager);
	}

    private void initViews() {
        // Inflated with no parent because the layout becomes the root of its own window.
        rootLayout = (FloatingLauncherRootLayout) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.floating_balloon_popup, null);
        emptySpace = rootLayout.findViewById(ResourceIds.Id.empty_space);
        menuPopup = (LinearLayout) rootLayout.findViewById(ResourceIds.Id.menu_popup);

        // Kept as a field because calculateMenuBounds asks this drawable to position the popup
        // relative to the anchor.
        balloonBackground = new BalloonDrawable(getContext(), ResourceIds.StyleIds.Balloon_Floating);
        menuPopup.setBackgroundDrawable(balloonBackground);

        // Only the empty area uses this class as its click listener; menu rows get their own
        // anonymous listeners.
        emptySpace.setOnClickListener(this);
        rootLayout.setOnBackKeyPressed(this);
    }
    
	private void initLayoutParams() {
	    // The window fills the screen so the empty area can catch taps anywhere outside the menu.
	    // No FLAG_NOT_FOCUSABLE is set, so the window can take key focus and the back key reaches
	    // rootLayout.
	    layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_HARDWARE_ACCELERATED
                | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS, 
                PixelFormat.TRANSLUCENT);
	}

	@Override
	public void show() {
        // Must run before either show*Menu method, which silently do nothing while menuPopup is
        // null.
        initViews();
        initLayoutParams();
        getWindowManager().addView(rootLayout, layoutParams);
	}

	public void setListener(BalloonActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.empty_space) {
            dismissMenu();
        }
	}

	/**
	 * The anchor's tag must be a ShortcutItem, since it is cast without a check.
	 */
	public void showShortcutMenu(final View anchor) {
        if (menuPopup != null) {
            // The same container serves both menus, so rows from the previous menu are cleared
            // first.
            menuPopup.removeAllViews();
            
            LayoutInflater inflater = LayoutInflater.from(getContext());
            final int sideMargin = DimensionUtils.dpToPx(2.0f);
            for (int i=0; i<shortcutMenuItems.length; i++) {
                final MenuItem item = shortcutMenuItems[i];
                // App info is left out when the shortcut has no application data; in that case
                // only the delete row is shown.
                if (((ShortcutItem)anchor.getTag()).getApplicationData() == null && item == appInfoItem)
                    continue;
                View itemView = inflater.inflate(ResourceIds.Layout.floating_balloon_menu_item_vertical, null);
                TextView itemTextView = (TextView) itemView.findViewById(ResourceIds.Id.ballon_popup_item_text);
                itemTextView.setText(item.textResId);
                // -1 marks an item with no icon.
                if (item.iconResId != -1){
                    itemTextView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(item.iconResId), null, null, null);
                }
                itemView.setTag(item);
                // The listener captures anchor and item, so the click reports which shortcut and
                // which action.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClicked(anchor, item);
                    }
                });
                
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(sideMargin, sideMargin, sideMargin, sideMargin);
                menuPopup.addView(itemView);
            }
            
            // Positioning runs after the rows are added, because the popup's measured size depends
            // on them.
            Rect bounds = calculateMenuBounds(anchor);
            menuPopup.setX(bounds.left);
            menuPopup.setY(bounds.top);
    		rootLayout.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Delete and app info are forwarded to the listener; the menu is dismissed after any item.
	 */
	void onMenuItemClicked(View anchor, MenuItem item) {
		if (item == deleteItem) {
			listener.onDeleteRequested(anchor);
		} else if (item == appInfoItem) {
			listener.onAppInfoRequested(anchor);
        } else if (item instanceof ToggleMenuItem) {
            ((ToggleMenuItem)item).getToggleType();
		}
		dismissMenu();
	}

    /**
     * toggleIndex is the slot being edited, and toggleType is the slot's current type, which gets
     * the check mark.
     */
    public void showToggleMenu(View anchor, final int toggleIndex, ToggleType toggleType) {
        if (menuPopup != null) {
            menuPopup.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            
            // The title row comes first and has no click listener.
            View titleView = inflater.inflate(ResourceIds.Layout.floating_balloon_menu_title, null);
            TextView titleTextView = (TextView) titleView.findViewById(ResourceIds.Id.ballon_popup_item_text);
            titleTextView.setText(ResourceIds.StringIds.floating_toggle_context_menu_title);
            menuPopup.addView(titleView);
            
            final int sideMargin = DimensionUtils.dpToPx(2.0f);
            for (int i=0; i<toggleMenuItems.length; i++) {
                final MenuItem item = toggleMenuItems[i];
                View itemView = inflater.inflate(ResourceIds.Layout.floating_balloon_menu_item_vertical, null);
                TextView itemTextView = (TextView) itemView.findViewById(ResourceIds.Id.ballon_popup_item_text);
                itemTextView.setText(item.textResId);
                if (item.iconResId != -1){
                    itemTextView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(item.iconResId), null, null, null);
                }
                // Only the row whose type equals the current one shows its check view; for
                // example, Flash checks the third row, flashItem.
                if (item instanceof ToggleMenuItem && toggleType == ((ToggleMenuItem) item).getToggleType()) {
                    View checkView = itemView.findViewById(ResourceIds.Id.radio_ballon_popup_item_check);
                    checkView.setVisibility(View.VISIBLE);
                }
                itemView.setTag(item);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onToggleItemClicked(toggleIndex, item);
                    }
                });
                
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(sideMargin, sideMargin, sideMargin, sideMargin);
                // These rows are added with full width and 2dp margins on every side.
                menuPopup.addView(itemView, layoutParams);
            }
            
            Rect bounds = calculateMenuBounds(anchor);
            menuPopup.setX(bounds.left);
            menuPopup.setY(bounds.top);
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The new type is saved to the slot before onToggleChanged runs, so the store already holds it
     * when the listener is called.
     */
    void onToggleItemClicked(int toggleIndex, MenuItem item) {
        if (item instanceof ToggleMenuItem) {
            ToggleType toggleType = ((ToggleMenuItem) item).getToggleType();
            ToggleMenuAdapter.ToggleStore.saveToggleAt(getContext(), toggleIndex, toggleType);
            listener.onToggleChanged();
        }
        dismissMenu();
    }

	/**
	 * Hides the menu but leaves the window attached; only remove() detaches it.
	 */
	public void dismissMenu() {
		rootLayout.setVisibility(View.GONE);
	}

    @Override
    public void remove() {
        getWindowManager().removeView(rootLayout);
    }
    
    @Override
    public void onStatusChanged(FloatingViewStatus status) {
        dismissMenu();
    }
    
    /**
     * Measures the popup unconstrained so it has a size before layout. Then it takes the anchor's
     * on-screen rectangle and lets the balloon drawable write the popup's position into
     * popupBounds, whose left and top the callers apply.
     */
    private Rect calculateMenuBounds(View triggerView) {
        menuPopup.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        
        Rect triggerBounds = new Rect();
        Rect popupBounds = new Rect();
        triggerView.getGlobalVisibleRect(triggerBounds);
        balloonBackground.measureAndPositionView(rootLayout, menuPopup, triggerBounds, popupBounds);
        
        return popupBounds;
    }

    @Override
    public void onBackKeyPressed() {
        // The menu is dismissed only while visible; otherwise the back key does nothing here.
        if (rootLayout.getVisibility() == View.VISIBLE)
            dismissMenu();
    }

    @Override
    public void onMenuKeyPressed() {
        // Nothing
    }

    /**
     * iconResId of -1 means no icon. textResId is the row label.
     */
    private static class MenuItem {
        int id;
        int iconResId;
        int textResId;
        public MenuItem(int id, int iconResId, int textResId) {
            super();
            this.id = id;
            this.iconResId = iconResId;
            this.textResId = textResId;
        }
    }

    /**
     * A menu row that stands for one quick toggle type.
     */
    private static class ToggleMenuItem extends MenuItem {
        private ToggleType toggleType;

        public ToggleMenuItem(int id, int textResId, ToggleType toggleType) {
            super(id, -1, textResId);
            this.toggleType = toggleType;
        }
        
        public ToggleType getToggleType() {
            return toggleType;
        }
    }
    

    /**
     * Depends on rootLayout, so it is only meaningful after show().
     */
    public boolean isShowing(){
        return rootLayout.getVisibility() == View.VISIBLE;
    }
}
