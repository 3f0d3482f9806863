/*
 * Lays out the wizard screen: a custom action bar, spacers sized to the status and navigation
 * bars, a workspace preview and a container holding the current step fragment. After inflation it
 * routes back and next clicks to the hosting Context when that Context implements
 * ActionBarListener, and it sizes the spacers. showStep then sets up the action bar from the step
 * and adds or replaces the fragment. updateWorkspaceMargins reuses the bar heights recorded during
 * inflation, and updateItemIcon refreshes one item's view in the workspace.
 */
package com.quabevik.aqua.launcher.app.themewizard.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.themewizard.WizardStep;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.IconLabelView;

public class ThemeWizardLayout extends FrameLayout {

    private View statusBarSpace;
    private View navigationBarSpace;
    private View actionBar;
    private View actionBarBack;
    private TextView actionBarTitle;
    private Button actionBarNext;
    private WorkspaceView workspaceView;

    /**
     * Recorded by the two apply methods during inflation; navigationBarHeight stays 0 when the
     * navigation spacer is hidden.
     */
    private int statusBarHeight;
    private int navigationBarHeight;

    public ThemeWizardLayout(Context context) {
        super(context);
    }

    public ThemeWizardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeWizardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThemeWizardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        workspaceView = (WorkspaceView)findViewById(ResourceIds.Id.workspace);
        statusBarSpace = findViewById(ResourceIds.Id.status_bar_space);
        navigationBarSpace = findViewById(ResourceIds.Id.navigation_bar_space);
        actionBar = findViewById(ResourceIds.Id.action_bar);
        actionBarBack = findViewById(ResourceIds.Id.action_bar_back);
        actionBarTitle = (TextView) findViewById(ResourceIds.Id.action_bar_title);
        actionBarNext = (Button)findViewById(ResourceIds.Id.action_bar_next);

        final Context ctx = getContext();
        // Clicks are wired only when the hosting Context is itself an ActionBarListener; otherwise
        // back and next do nothing.
        if (ctx instanceof ActionBarListener) {
            actionBarBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ActionBarListener)ctx).onBackClick();
                }
            });

            actionBarNext.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ActionBarListener)ctx).onNextClick();
                }
            });
        }

        // These must follow the lookups above, since both resize the spacer views found there.
        applyStatusBarHeight();
        applyNavigationBarInset();
    }

    private void applyStatusBarHeight() {
        ViewGroup.LayoutParams lp = statusBarSpace.getLayoutParams();
        statusBarHeight = LauncherApplication.getInstance().getStatusBarHeight();
        lp.height = statusBarHeight;
        statusBarSpace.setLayoutParams(lp);
    }

    private void applyNavigationBarInset() {
        final Context context = getContext();
        // When tinting is supported and a navigation bar exists, the Context is cast to Activity
        // to reach its window, so the layout must then be inflated with an Activity context.
        // Otherwise the spacer is removed from layout.
        if (LauncherUtils.isSystemBarTintSupported() && LauncherUtils.hasNavigationBar(context)) {
            LauncherUtils.setTranslucentFlag(navigationBarSpace, ((Activity)context).getWindow(), true);

            ViewGroup.LayoutParams lp = navigationBarSpace.getLayoutParams();
            navigationBarHeight = LauncherUtils.getNavigationBarHeight(context);
            lp.height = navigationBarHeight;
            navigationBarSpace.setLayoutParams(lp);
        } else {
            navigationBarSpace.setVisibility(GONE);
        }
    }

    /**
     * Null settings leave the margins untouched. With tint support, top and bottom margins are
     * applied only when the first flag and the transparency preference are both on, and bottom is
     * 0 without a navigation bar. Without tint support, the first flag alone adds the top margin
     * and bottom stays 0.
     */
    public void updateWorkspaceMargins(AppSettings settings) {
        if (settings != null) {
            // LayoutParams here means FrameLayout.LayoutParams, so the workspace's parent must
            // supply that type or the cast fails.
            LayoutParams lp = (LayoutParams) workspaceView.getLayoutParams();

            int top = 0;
            int bottom = 0;

            if (LauncherUtils.isSystemBarTintSupported()) {
                if (settings.getFirstFlag() && LauncherPrefs.workspaceDisplayOptionStatusbarTransparency.getValue(getContext())) {
                    top = statusBarHeight;
                    bottom = LauncherUtils.hasNavigationBar(getContext()) ? navigationBarHeight : 0;
                }
            } else if (settings.getFirstFlag()) {
                top = statusBarHeight;
            }
            lp.setMargins(0, top, 0, bottom);

            workspaceView.setLayoutParams(lp);
            this.requestLayout();
        }
    }

    /**
     * The fragment must implement WizardStep, or IllegalArgumentException is thrown. A step that
     * can exit shows the action bar with its title, and also the next button when getNextButtonRes
     * is nonzero; otherwise the whole bar is GONE.
     */
    public void showStep(Fragment fragment, FragmentManager fragmentManager) {
        if (fragment instanceof WizardStep == false) {
            throw new IllegalArgumentException("Fragment must implement ThemeWizardStep");
        }

        if (((WizardStep)fragment).canExit()) {
            actionBar.setVisibility(VISIBLE);
            actionBarTitle.setText(((WizardStep)fragment).getTitleRes());
            statusBarSpace.setVisibility(VISIBLE);

            int resId = ((WizardStep)fragment).getNextButtonRes();
            if (resId != 0) {
                actionBarNext.setVisibility(View.VISIBLE);
                actionBarNext.setText(resId);
            } else {
                actionBarNext.setVisibility(View.INVISIBLE);
            }
        } else {
            actionBar.setVisibility(GONE);
        }

        FragmentTransaction trans = fragmentManager.beginTransaction();
        // Replaces when the container already holds a fragment and adds when it is empty. commit
        // is asynchronous, so getCurrentStep can still return the previous step until the
        // transaction runs.
        if (fragmentManager.findFragmentById(ResourceIds.Id.fragment_layer) != null) {
            trans.replace(ResourceIds.Id.fragment_layer, fragment);
        } else {
            trans.add(ResourceIds.Id.fragment_layer, fragment);
        }
        trans.commit();
    }

    public Fragment getCurrentStep(FragmentManager fragmentManager) {
        return fragmentManager.findFragmentById(ResourceIds.Id.fragment_layer);
    }

    /**
     * The enabled state is stored as the button's selected flag rather than through setEnabled, so
     * the button stays clickable; the getter below reads the same flag.
     */
    public void setActionBarNextButtonEnabled(boolean enabled) {
        actionBarNext.setSelected(enabled);
    }

    public boolean getActionBarNextButtonActivation() {
        return actionBarNext.isSelected();
    }


    public WorkspaceView getWorkspaceView() {
        return workspaceView;
    }


    /**
     * Does nothing when no workspace view carries this item as its tag. Any item that is neither a
     * Folder nor a ShortcutItem is cast to Panel. An IconLabelView gets the drawable as its icon,
     * a DesktopPanelView is skipped, and any other view gets it as its background.
     */
    public void updateItemIcon(AbsItem item) {
        View v = workspaceView.findViewWithTag(item);
        if (v != null) {
            Icon bg = null;
            if (item instanceof Folder) {
                bg = ((Folder)item).getBgIcon();
            } else if (item instanceof ShortcutItem) {
                bg = ((ShortcutItem)item).getCustomIcon();
            } else {
                bg = ((Panel)item).getBackground();
            }

            if (v instanceof IconLabelView) {
                ((IconLabelView)v).setIcon(bg.getDrawable());
            } else if (v instanceof DesktopPanelView) {
                // desktop panel views are left unchanged
            } else {
                v.setBackgroundDrawable(bg.getDrawable());
            }
        }
    }

    public interface ActionBarListener {
        void onNextClick();
        void onBackClick();
    }
}
