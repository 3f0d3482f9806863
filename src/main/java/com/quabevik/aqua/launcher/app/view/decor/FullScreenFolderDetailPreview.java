/*
 * Draws a full-screen folder mock-up whose background, title colour, title shadow, add-button tint
 * and grid cell text all come from the current folder decoration style. onFinishInflate looks up
 * the views and applies the style once; setAppItems later installs the grid adapter. applyStyle
 * can be called again at any time to re-read the style and rebind the cells, and it skips the
 * rebind while no adapter exists.
 */
package com.quabevik.aqua.launcher.app.view.decor;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.List;

public class FullScreenFolderDetailPreview extends LinearLayout {

    private View detailContainer;
    private GridView gridView;
    private FullScreenFolderItemAdapter adapter;
    private List<AbsItem> appItems;
    private ImageView addAppButton;
    private TextView titleView;
    
    public FullScreenFolderDetailPreview(Context context) {
        super(context);
    }

    public FullScreenFolderDetailPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenFolderDetailPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, which the annotation
     * marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FullScreenFolderDetailPreview(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        gridView = (GridView) findViewById(ResourceIds.Id.grid_view);
        // findViewById searches only this view's own subtree, so this finds the container inside
        // this layout even though FolderDecorPreview uses the same id for its popup view.
        detailContainer = findViewById(ResourceIds.Id.folder_detail_preview);
        addAppButton = (ImageView) findViewById(ResourceIds.Id.add_app_btn);
        titleView = (TextView) findViewById(ResourceIds.Id.folder_title);
        
        // Runs before any items are set, so the adapter check in applyStyle skips the rebind on
        // this first call.
        applyStyle();
    }

    public void setAppItems(List<AbsItem> appItems) {
        // Each call replaces the adapter; the list is kept by reference.
        this.appItems = appItems;
        this.adapter = new FullScreenFolderItemAdapter(getContext(), appItems);
        gridView.setAdapter(adapter);
    }

    public void applyStyle() {
        FolderDecorStyle style = FolderDecorStyle.getCurrentFolderDecorStyle();
        
        detailContainer.setBackgroundColor(style.getBgColor());
        titleView.setTextColor(style.getTextColor());
        // The zero-radius shadow in the else branch removes a shadow set by an earlier applyStyle
        // call.
        if ( style.isTextShadow() ) {
            titleView.setShadowLayer(2f, 1f, 1f, getResources().getColor(ResourceIds.Color2.text_simple_shadow_color));
        } else {
            titleView.setShadowLayer(0f, 0f, 0f, 0);            
        }
        

        // MULTIPLY scales the button image's colours by the text colour, so white parts take that
        // colour and transparent parts stay transparent.
        addAppButton.setColorFilter(style.getTextColor(), PorterDuff.Mode.MULTIPLY);
        
        // Rebinding makes configureView read the style again for each cell.
        if( adapter != null )
            adapter.notifyDataSetChanged();
    }
    
    private class FullScreenFolderItemAdapter extends DecorPreview.ItemAdapter {        
        public FullScreenFolderItemAdapter(Context context, List<AbsItem> itemList) {
            super(context, itemList);
        }

        @Override
        protected void configureView(IconLabelView iconLabelView) {
            // Icon and text sizes reuse the app-drawer preview dimensions.
            iconLabelView.setIconWidth(getResources().getDimensionPixelSize(ResourceIds.DimenIds.preview_appdrawer_icon_size));
            iconLabelView.setIconHeight(getResources().getDimensionPixelSize(ResourceIds.DimenIds.preview_appdrawer_icon_size));
            iconLabelView.setTextSize(getResources().getDimensionPixelSize(ResourceIds.DimenIds.preview_appdrawer_text_size));
            // Text colour and shadow come from the folder style, not the text decor style the
            // other previews use; the shadow is set on the view's paint directly.
            iconLabelView.setTextColor(FolderDecorStyle.getCurrentFolderDecorStyle().getTextColor());
            
            iconLabelView.setUseDecorStyle(false);
            if( FolderDecorStyle.getCurrentFolderDecorStyle().isTextShadow() )
                iconLabelView.getPaint().setShadowLayer(2, 1, 1, getContext().getResources().getColor(ResourceIds.Color2.text_simple_shadow_color));
            else
                iconLabelView.getPaint().setShadowLayer(0, 0, 0, 0);
            iconLabelView.setIconScaleMode(IconLabelView.IconScaleMode.FIXED);
        }
    }
}
