/*
 * Shows a small app-drawer mock-up for previewing text decoration. After inflation it looks up the
 * grid and fades the action bar and content backgrounds by the stored drawer transparency. It then
 * fills the grid with up to six sample items from DecorPreview.loadItems, and the inner adapter
 * styles each cell from the current app-drawer text style. onFinishInflate must run before
 * refresh, because refresh uses the adapter it creates.
 */
package com.quabevik.aqua.launcher.app.view.decor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.decor.TextDecorStyle;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.List;

public class AppDrawerTextDecorPreview extends DecorPreview {

    private GridView gridView;
    private ItemAdapter adapter;
    
    public AppDrawerTextDecorPreview(Context context) {
        super(context);
    }

    public AppDrawerTextDecorPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppDrawerTextDecorPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        gridView = (GridView) findViewById(ResourceIds.Id.grid_view);
        int transparancyValue = LauncherSettings.appdrawerTransparancy.getValue(getContext());
        int alpha = calcAlpha(transparancyValue);
        findViewById(ResourceIds.Id.action_bar).getBackground().setAlpha(alpha);
        findViewById(ResourceIds.Id.main_content_area).getBackground().setAlpha(alpha);
        
        setupAdapter();
    }

    private void setupAdapter() {
        // loadItems keeps its list in DecorPreview, so another call with 6 returns the same list
        // when it holds six items.
        List<AbsItem> appItems = loadItems(6);
        
        adapter = new AppDrawerItemAdapter(getContext(), appItems);
        gridView.setAdapter(adapter);        
        
        // Queues one more rebind of every cell 100 ms after setup, so configureView runs again on
        // the cells the grid has created by then.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 100);
    }

    // Maps a transparency percentage (0-100) to an alpha value (255-0)
    private int calcAlpha(int transparancyValue) {
        // For 40 percent, 255 - 40 * 2.55 = 153; the int cast drops any fraction rather than
        // rounding.
        return (int)(255f - (transparancyValue * 2.55f));
    }

    @Override
    public void refresh() {
        // Rebinding calls configureView again, which reads the current text style, so style
        // changes show without a new adapter; adapter is null before onFinishInflate.
        adapter.notifyDataSetChanged();
    }
    
    private class AppDrawerItemAdapter extends ItemAdapter {
        public AppDrawerItemAdapter(Context context, List<AbsItem> itemList) {
            super(context, itemList);
        }

        @Override
        protected void configureView(IconLabelView iconLabelView) {
            iconLabelView.setIconWidth(getResources().getDimensionPixelSize(ResourceIds.DimenIds.preview_appdrawer_icon_size));
            iconLabelView.setIconHeight(getResources().getDimensionPixelSize(ResourceIds.DimenIds.preview_appdrawer_icon_size));
            iconLabelView.setTextSize(getResources().getDimensionPixelSize(ResourceIds.DimenIds.preview_appdrawer_text_size));
            iconLabelView.setTextColor(TextDecorStyle.getCurrentTextDecorStyle().getTextColor(TextDecorStyle.Type.APPDRAWER));
            if( TextDecorStyle.getCurrentTextDecorStyle().isTextShadow(TextDecorStyle.Type.APPDRAWER) )
                iconLabelView.setShadowLayer(2, 1, 1, getContext().getResources().getColor(ResourceIds.Color2.text_simple_shadow_color));
            else
                iconLabelView.setShadowLayer(0, 0, 0, 0);
            iconLabelView.setIconScaleMode(IconLabelView.IconScaleMode.FIXED);
        }
    }
}
