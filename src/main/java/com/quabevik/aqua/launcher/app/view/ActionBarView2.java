/*
 * Action bar frame whose menu button, found among its own inflated children, opens a drop-down
 * PopupWindow listing ActionBarListener entries. The button's id comes from the menubutton_view
 * attribute or setMenuButtonId, and setupMenu builds the popup, list and listeners only when that
 * id is non-zero; show, dismiss, isShowing and setMenuItemDivider rely on that setup having run.
 * Entries are kept in a list that populateAdapter binds afresh on each show, and a
 * ListMenuListener receives open, selection and close events. Each entry can carry a preference
 * key that FeatureRegistry checks to show a new mark.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.newmark.FeatureRegistry;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ActionBarView2 extends FrameLayout {
    private View menuButton;
    private PopupWindow popup;
    private ListView menuList;
    private ListMenuListener menuListener;

    /**
     * Entries in display order; a list position from the popup maps directly to an index here.
     */
    private List<ActionBarListener> menuItems = new ArrayList<ActionBarView2.ActionBarListener>();
    /**
     * -1 means no custom row layout, so rows fall back to action_bar_list_menu_row.
     */
    private int menuItemResId = -1;
    private int menuButtonResId = 0;

    public ActionBarView2(Context context) {
        this(context, null);
    }

    public ActionBarView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CustomActionBar, defStyle, 0);
        menuButtonResId = a.getResourceId(ResourceIds.Styleable.CustomActionBar_menubutton_view, 0);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        // Children declared in XML exist only from this point, so the menu button lookup happens
        // here rather than in the constructor.
        super.onFinishInflate();
        setupMenu();
    }

    private void setupMenu() {
        if (menuButtonResId != 0) {
            // The button must be a descendant of this view; an id not found here leaves menuButton
            // null and the click listener setup below throws.
            menuButton = findViewById(menuButtonResId);

            menuList = (ListView) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.action_bar_menu_listview, null);
            int width = getResources().getDimensionPixelSize(ResourceIds.DimenIds.custom_action_bar_menu_width);
            // The last argument makes the popup focusable, so its content receives key events such
            // as the menu key handled below.
            popup = new PopupWindow(menuList, width, LayoutParams.WRAP_CONTENT, true);
            popup.setTouchable(true);
            popup.setBackgroundDrawable(getResources().getDrawable(ResourceIds.Drawable2.content_menu_popup_window_bg));

            popup.getContentView().setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean consumed = false;
                    // Only the up action of the menu key counts, so one press and release while
                    // the popup has focus dismisses it once.
                    if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
                        dismiss();
                        consumed = true;
                    }
                    return consumed;
                }
            });

            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Runs whenever the popup closes, including outside touches and the item click
                    // below.
                    if (menuListener != null) {
                        menuListener.onClose();
                    }
                }
            });

            menuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    show();
                    AnalyticsHelper.sendCountEvent(getContext(), "ue_press", "drawer_settings");
                }
            });

            menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes menuItems directly because the adapter is built over this
                    // same list.
                    ActionBarListener menuItem = menuItems.get(position);

                    if (menuListener != null) {
                        // The entry is marked read only when a listener is set; the popup is
                        // closed either way.
                        menuItem.markRead(getContext());
                        menuListener.onItemSelected(menuItem);
                    }
                    popup.dismiss();
                }
            });
        }
    }

    public void setMenuButtonId(int resId) {
        // A changed id rebuilds the popup and list from scratch, replacing those built before;
        // passing the current id does nothing.
        if (menuButtonResId != resId) {
            menuButtonResId = resId;
            setupMenu();
        }
    }

    public void setMenuListener(ListMenuListener listener) {
        menuListener = listener;
    }

    public void addItems(ActionBarListener[] menuItems) {
        for (ActionBarListener menuItem : menuItems) {
            addItem(menuItem);
        }
    }

    /**
     * Added entries are bound into rows when show next rebuilds the adapter.
     */
    public void addItem(ActionBarListener menuItem) {
        menuItems.add(menuItem);
    }

    public void clearItems() {
        menuItems.clear();
    }

    /**
     * Menu entry holding a caller tag to tell choices apart, a lazily loaded title and icon, and
     * an optional preference key that drives the new mark.
     */
    public static class ActionBarListener {
        private int iconResId = 0;
        private int titleResId = 0;
        private Drawable icon;
        private String title;
        private Object tag;
        private String prefKey;

        public ActionBarListener(Object tag, int titleResId, String prefKey) {
            this.tag = tag;
            this.titleResId = titleResId;
            this.prefKey = prefKey;
        }

        public Object getTag() {
            return tag;
        }

        public Drawable getIcon(Context ctx) {
            if (iconResId != 0 && icon == null)
                icon = ctx.getResources().getDrawable(iconResId);
            return icon;
        }

        public String getTitle(Context ctx) {
            if (titleResId != 0 && title == null)
                title = ctx.getResources().getString(titleResId);
            return title;
        }

        /**
         * With no preference key an entry is never shown as new; otherwise the FeatureRegistry
         * value for the key decides.
         */
        public boolean isNew(Context context) {
            if (prefKey == null)
                return false;
            return FeatureRegistry.isEnabled(context, prefKey);
        }

        public void markRead(Context context) {
            if (isNew(context)) {
                FeatureRegistry.setEnabled(context, prefKey, true);
            }
        }
    }

    public void show() {
        populateAdapter();
        // On KitKat and later the overload with a gravity argument positions the popup; earlier
        // versions lack it, so the popup is shifted right by this view's width instead, e.g. a
        // 720-pixel-wide bar gives an x offset of 720.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            // 5 is the gravity (Gravity.RIGHT) used to anchor the drop-down
            popup.showAsDropDown(this, 0, 0, 5);
        else {
            int width = getWidth();
            popup.showAsDropDown(this, width, 0);
        }

        // onOpen is reported only after the popup is on screen.
        if (menuListener != null) {
            menuListener.onOpen();
        }
    }

    public void dismiss() {
        popup.dismiss();
        if (menuListener != null) {
            menuListener.onClose();
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void setContentView(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this);
    }

    public void setMenuItemResId(int menuItemResId) {
        this.menuItemResId = menuItemResId;
    }

    public void setMenuItemDivider(int divider) {
        menuList.setDivider(getResources().getDrawable(divider));
    }

    private void populateAdapter() {
        // Resource id 0 is passed because getView inflates rows itself; the adapter is recreated
        // on each show, so it binds whatever menuItems holds at that moment.
        menuList.setAdapter(new ArrayAdapter<ActionBarListener>(getContext(), 0, menuItems) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows skip inflation and are only rebound below.
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(menuItemResId != -1 ? menuItemResId : ResourceIds.Layout2.action_bar_list_menu_row, null);

                TextView titleView = (TextView) convertView.findViewById(ResourceIds.Id.title);
                ImageView iconView = (ImageView) convertView.findViewById(ResourceIds.Id.icon);

                ActionBarListener menuItem = menuItems.get(position);
                String title = menuItem.getTitle(getContext());
                Drawable icon = menuItem.getIcon(getContext());

                // Row layouts may omit the title or icon view; a null title or icon hides the
                // matching view, so a recycled row shows no content left over from another entry.
                if (titleView != null) {
                    if (title != null) {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(title);
                    } else
                        titleView.setVisibility(View.GONE);
                }
                if (iconView != null) {
                    if (icon != null) {
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageDrawable(icon);
                    } else
                        iconView.setVisibility(View.GONE);
                }
                // The new mark is optional in the row layout and is visible only while the entry's
                // isNew returns true.
                View newMark = convertView.findViewById(ResourceIds.Id.new_mark);
                if (newMark != null)
                    if (menuItem.isNew(getContext()))
                        newMark.setVisibility(View.VISIBLE);
                    else
                        newMark.setVisibility(View.GONE);
                return convertView;
            }

        });
    }

    public interface ListMenuListener {
        void onItemSelected(ActionBarListener menuItem);
        void onOpen();
        void onClose();
    }

    public View getMenuButton() {
        return menuButton;
    }
}
