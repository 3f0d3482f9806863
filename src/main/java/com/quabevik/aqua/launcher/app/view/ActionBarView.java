/*
 * Custom action bar with an icon, a title, a menu button and a background layer whose opacity
 * follows the app-drawer transparency preference. The constructor inflates the base layout, then
 * reads the icon, title and optional custom view from the CustomActionBar style attributes. The
 * menu button opens an ActionBarMenu popup fed with the MenuItem list. The button starts disabled
 * until setMenuEnabled(true) is called, and menu callbacks go to the MenuListener given through
 * setMenuListener.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ActionBarView extends FrameLayout {
    private ImageView iconView;
    private TextView titleView;
    private ImageView menuButtonView;
    private ActionBarMenu menuController;
    private View backgroundView;
    private List<MenuItem> menuItems = new ArrayList<MenuItem>();
    private View customView;

    public ActionBarView(Context context) {
        this(context, null);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

        // init must run before this block, because setIcon and setTitle write into views that
        // setupViews looks up.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CustomActionBar, defStyle, 0);
        int iconId = a.getResourceId(ResourceIds.Styleable.CustomActionBar_icon, 0);
        int titleId = a.getResourceId(ResourceIds.Styleable.CustomActionBar_title, 0);
        int customViewId = a.getResourceId(ResourceIds.Styleable.CustomActionBar_custom_view, 0);
        Resources res = getResources();
        if (customViewId != 0) {
            // The custom view is added after the base layout's children, so it is drawn above
            // them.
            customView = LayoutInflater.from(getContext()).inflate(customViewId, this, false);
            addView(customView);
        }
        if (iconId != 0)
            setIcon(res.getDrawable(iconId));
        if (titleId != 0)
            setTitle(res.getString(titleId));
        a.recycle();
    }

    private void init() {
        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.action_bar, this);
        iconView = (ImageView) findViewById(ResourceIds.Id.icon);
        titleView = (TextView) findViewById(ResourceIds.Id.title);
        menuButtonView = (ImageView) findViewById(ResourceIds.Id.menu_button);
        // Stays disabled until a caller enables it through setMenuEnabled.
        menuButtonView.setEnabled(false);
        menuButtonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        menuController = new ActionBarMenu(getContext());
        backgroundView = findViewById(ResourceIds.Id.actionbar_background);
        // The stored transparency is a percentage; convert it to an alpha value.
        backgroundView.setAlpha(1.0f - LauncherPrefs.appdrawerTransparancy.getValue(getContext()) * 0.01f);
    }

    public void setTitle(String txt) {
        titleView.setText(txt);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setMenuListener(MenuListener listener) {
        menuController.setListener(listener);
    }

    /**
     * Menu entry described by resource ids; the icon and title are resolved lazily on first
     * request and cached, and a zero id gives null.
     */
    public static class MenuItem {
        private int iconResId = 0;
        private int titleResId = 0;
        private Drawable icon;
        private String title;

        public MenuItem(int iconResId, int titleResId) {
            this.iconResId = iconResId;
            this.titleResId = titleResId;
        }

        /**
         * Loaded once with the first context passed in; later calls return the cached drawable.
         */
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
    }

    public void showMenu() {
        // The item list is handed over on every show, so the popup reflects the list as it stands
        // at that moment.
        menuController.setItems(menuItems);
        // The popup is anchored to the menu button, shifted horizontally by the
        // custom_action_bar_menu_x_offset dimension.
        menuController.showAt(menuButtonView, getResources().getDimensionPixelSize(ResourceIds.DimenIds.custom_action_bar_menu_x_offset), 0);
    }

    public void setContentView(int layoutId) {
        // The inflated layout is attached as further children of this frame, drawn above the bar's
        // own views.
        LayoutInflater.from(getContext()).inflate(layoutId, this);
    }

    public void setMenuItemResId(int menuItemResId) {
        menuController.setRowLayoutRes(menuItemResId);
    }

    public void setMenuItemDivider(int divider) {
        menuController.setDivider(getResources().getDrawable(divider));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the bar itself, so taps on its empty
        // parts do not fall through to views behind it.
        return true;
    }

    public interface MenuListener {
        void onOpen();
        void onItemSelected(MenuItem menuItem);
        void onClose();
    }

    public void setMenuEnabled(boolean enable) {
        menuButtonView.setEnabled(enable);
    }

    /**
     * With animate set, the view property animator fades to the target over its default duration;
     * otherwise the value applies at once. Alpha runs from 0 for fully transparent to 1 for
     * opaque.
     */
    public void setBackgroundAlpha(final float alpha, boolean animate) {
        if (animate) {
            backgroundView.animate().alpha(alpha).start();

        } else
            backgroundView.setAlpha(alpha);
    }

    public void setBackgroundTransparent() {
        // Color 0 is fully transparent, which clears the background view's fill while leaving its
        // alpha setting untouched.
        backgroundView.setBackgroundColor(0);
    }

    public View getMenuButton() {
        return menuButtonView;
    }

}
