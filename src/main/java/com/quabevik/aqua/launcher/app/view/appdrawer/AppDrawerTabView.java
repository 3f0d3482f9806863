package com.quabevik.aqua.launcher.app.view.appdrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.libcore.R;

/**
 * The drawer's tab strip: all apps, the "My" tab and widgets. A tap selects the tab and tells the
 * listener (the drawer root view), which shows that tab's content and remembers it.
 */
public class AppDrawerTabView extends LinearLayout {

    /**
     * Tabs appear left to right in this declaration order, because the constructor adds one child
     * per value of values().
     */
    public enum AppDrawerTab {
        ALLAPPS(R.string.app_drawer_tab_all),
        MY(R.string.app_drawer_tab_my),
        WIDGETS(R.string.app_drawer_tab_widgets);

        final int titleResId;

        AppDrawerTab(int titleResId) {
            this.titleResId = titleResId;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(AppDrawerTab tab);
    }

    private AppDrawerTab selectedTab = AppDrawerTab.ALLAPPS;
    private OnTabSelectedListener listener;

    public AppDrawerTabView(Context context) {
        this(context, null);
    }

    public AppDrawerTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Each tab gets one equal-width child (width 0, weight 1), tagged with its tab so
        // updateSelection can match children to selectedTab.
        for (final AppDrawerTab tab : AppDrawerTab.values()) {
            TextView tabView = new TextView(context);
            tabView.setText(tab.titleResId);
            tabView.setGravity(Gravity.CENTER);
            tabView.setTag(tab);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
            addView(tabView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Marks ALLAPPS, the initial selectedTab, without calling the listener, which is still
        // null here.
        updateSelection();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public AppDrawerTab getSelectedTab() {
        return selectedTab;
    }

    /**
     * There is no same-tab check, so tapping the selected tab calls the listener again.
     */
    public void selectTab(AppDrawerTab tab) {
        selectedTab = tab;
        updateSelection();
        if (listener != null)
            listener.onTabSelected(tab);
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Identity comparison is enough, since each enum constant is a single instance.
            child.setSelected(child.getTag() == selectedTab);
        }
    }

    /** Whether the tabs are showing, that is the drawer is open on one of them. */
    public boolean isOpened() {
        return isShown();
    }
}
