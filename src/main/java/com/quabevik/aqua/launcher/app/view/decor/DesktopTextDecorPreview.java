/*
 * Previews desktop icon text decoration over a backdrop that follows the home screen. Up to six
 * sample items are styled from the current desktop text style. The background is the system
 * wallpaper unless the workspace display mode is 1; in that mode it is the current desktop page's
 * background drawable. White is used when there is no workspace or the page has no background.
 * refresh only rebinds the cells, so the background is worked out once, at inflation.
 */
package com.quabevik.aqua.launcher.app.view.decor;

import android.app.WallpaperManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.decor.TextDecorStyle;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.List;

public class DesktopTextDecorPreview extends DecorPreview {

    private ItemAdapter adapter;
    private GridView gridView;
    
    public DesktopTextDecorPreview(Context context) {
        super(context);
    }

    public DesktopTextDecorPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DesktopTextDecorPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // The layout must contain this grid, since setupAdapter uses it without a null check.
        gridView = (GridView) findViewById(ResourceIds.Id.grid_view);
        
        setupAdapter();
        updateBackground();
    }
    
    private void setupAdapter() {
        List<AbsItem> appItems = loadItems(6);
        
        adapter = new DesktopItemAdapter(getContext(), appItems);
        gridView.setAdapter(adapter);
        
        // Rebinds every cell once more 100 ms later, so configureView runs again with the style
        // current at that moment.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 100);
    }

    private void updateBackground() {
        // Without a workspace there is no display mode or page to follow, so plain white is used.
        WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
        if( workspaceView == null ) {
            setBackgroundColor(getResources().getColor(ResourceIds.Color2.white));
            return;
        }
        
        if( workspaceView.getDisplayOptions().getMode() != 1 ) {
            // Any mode other than 1 shows the current system wallpaper drawable.
            setBackgroundDrawable(WallpaperManager.getInstance(getContext()).getDrawable());
            return;
        }
        
        DesktopView desktopView = workspaceView.getDesktopView();
        // The instanceof test guards the cast below; a missing desktop view or a tag of another
        // type falls through to white.
        if( desktopView != null && desktopView.getTag() instanceof Desktop ) {
            int currentPage = desktopView.getCurrentPage();
            Desktop desktop = (Desktop) desktopView.getTag();
            // The current page index picks the child of the Desktop model, so page 2 reads the
            // third child, cast to Panel.
            Panel panel = (Panel) desktop.getChildAt(currentPage);
            if( panel.getBackground() != null ) {
                setBackgroundDrawable(panel.getBackground().getDrawable());
                return;
            }
        }
        // Reached when the desktop view, its Desktop tag or the panel background is missing.
        setBackgroundColor(getResources().getColor(ResourceIds.Color2.white));
    }

    @Override
    public void refresh() {
        // Restyles the cells only; the background is not recalculated here.
        adapter.notifyDataSetChanged();
    }

    private class DesktopItemAdapter extends ItemAdapter {        
        public DesktopItemAdapter(Context context, List<AbsItem> itemList) {
            super(context, itemList);
        }

        @Override
        protected void configureView(IconLabelView iconLabelView) {
            iconLabelView.setIconWidth(getResources().getDimensionPixelSize(ResourceIds.DimenIds.preview_desktop_icon_size));
            iconLabelView.setIconHeight(getResources().getDimensionPixelSize(ResourceIds.DimenIds.preview_desktop_icon_size));
            iconLabelView.setTextSize(getResources().getDimensionPixelSize(ResourceIds.DimenIds.preview_desktop_text_size));
            iconLabelView.setTextColor(TextDecorStyle.getCurrentTextDecorStyle().getTextColor(TextDecorStyle.Type.DESKTOP));
            if( TextDecorStyle.getCurrentTextDecorStyle().isTextShadow(TextDecorStyle.Type.DESKTOP) )
                iconLabelView.setShadowLayer(2, 1, 1, getContext().getResources().getColor(ResourceIds.Color2.text_simple_shadow_color));
            else
                iconLabelView.setShadowLayer(0, 0, 0, 0);
            iconLabelView.setIconScaleMode(IconLabelView.IconScaleMode.FIXED);
        }
    }
}
