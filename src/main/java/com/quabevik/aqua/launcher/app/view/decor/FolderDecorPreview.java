/*
 * Previews folder decoration with a temporary Folder holding copies of four sample items, shown as
 * an icon with its label turned off. It opens the popup-style detail view on that icon and also
 * gives the same items to a full-screen detail mock-up. The current folder style's full-screen
 * flag decides which detail view is visible. The backdrop follows the home screen as in the
 * desktop preview, but nothing is set when there is no workspace or page background. refresh
 * re-reads the icon label options and the folder style, then restyles only the visible detail
 * view.
 */
package com.quabevik.aqua.launcher.app.view.decor;

import android.app.WallpaperManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.app.view.folder.FolderDetailView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.List;

public class FolderDecorPreview extends DecorPreview {

    private FullScreenFolderDetailPreview fullScreenFolderDetailPreview;
    private IconLabelView folderPreview;
    private FolderDetailView folderDetailPreview;
    
    public FolderDecorPreview(Context context) {
        super(context);
    }

    public FolderDecorPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderDecorPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // All three views come from the inflated layout and are used without null checks, so the
        // layout must contain each id.
        folderPreview = (IconLabelView) findViewById(ResourceIds.Id.folder_preview);
        folderDetailPreview = (FolderDetailView) findViewById(ResourceIds.Id.folder_detail_preview);
        fullScreenFolderDetailPreview = (FullScreenFolderDetailPreview) findViewById(ResourceIds.Id.full_screen_folder_detail_preview);
        
        // setupFolderPreview gives the full-screen preview its adapter and opens the detail view,
        // so it must run before any refresh.
        setupFolderPreview();
        updateBackground();
        updateVisibility();
    }


    /**
     * Shows exactly one of the two detail views; refresh makes the same choice again.
     */
    private void updateVisibility() {
        FolderDecorStyle style = FolderDecorStyle.getCurrentFolderDecorStyle();
        if ( style.isFullScreen() ) {
            folderDetailPreview.setVisibility(View.GONE);
            fullScreenFolderDetailPreview.setVisibility(View.VISIBLE);
        } else {
            folderDetailPreview.setVisibility(View.VISIBLE);
            fullScreenFolderDetailPreview.setVisibility(View.GONE);
        }
    }

    private void setupFolderPreview() {
        Folder folder = new Folder();
        folder.setTitle(getResources().getString(ResourceIds.StringIds.folder));
        folder.setBgIcon(MyIconUtils.createFolderBackgroundIcon());
        
        // The folder icon uses a generated background and the FILL scale mode, stored by its enum
        // name.
        folder.setScaleMode(IconLabelView.IconScaleMode.FILL.name());
        
        // The folder gets copies from newCopy while the full-screen grid gets the original list,
        // so the two hold distinct item objects.
        List<AbsItem> appItems = loadItems(4);
        for( AbsItem item : appItems )
            folder.addChild(item.newCopy());

        // The folder model rides on the icon view's tag, and openPreview below receives that icon
        // view.
        folderPreview.setTag(folder);
        folderPreview.setLabelEnabled(false);

        applyIconLabel();
        fullScreenFolderDetailPreview.setAppItems(appItems);
        
        folderDetailPreview.openPreview(folderPreview);
    }

    /**
     * The preview takes the home screen's icon label options; without a home screen it keeps its
     * own.
     */
    private void applyIconLabel() {
        WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
        if( workspaceView != null )
            WorkspaceView.applyIconLabel(getContext(), folderPreview,
                    workspaceView.getDisplayOptions());
    }

    private void updateBackground() {
        WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
        // Unlike the desktop preview there is no white fallback: with no workspace, or no page
        // background in mode 1, the view keeps the background the layout gave it.
        if( workspaceView == null ) {
            return;
        }
        
        if( workspaceView.getDisplayOptions().getMode() != 1 ) {
            setBackgroundDrawable(WallpaperManager.getInstance(getContext()).getDrawable());
        }
        else {
            DesktopView desktopView = workspaceView.getDesktopView();
            if( desktopView != null && desktopView.getTag() instanceof Desktop ) {
                int currentPage = desktopView.getCurrentPage();
                Desktop desktop = (Desktop) desktopView.getTag();
                // The current page index selects the Panel child of the Desktop model.
                Panel panel = (Panel) desktop.getChildAt(currentPage);
                if( panel.getBackground() != null )
                    setBackgroundDrawable(panel.getBackground().getDrawable());
            }
        }
    }

    @Override
    public void refresh() {
        // Icon label options are applied again first, so the folder icon follows the home screen
        // before the detail views are restyled.
        applyIconLabel();
        
        // Repeats the visibility choice, then restyles only the visible view: applyStyle for full
        // screen, or refreshAfterPopup and a new layout pass for the popup.
        if (FolderDecorStyle.getCurrentFolderDecorStyle().isFullScreen()) {
            folderDetailPreview.setVisibility(View.GONE);
            fullScreenFolderDetailPreview.setVisibility(View.VISIBLE);
            fullScreenFolderDetailPreview.applyStyle();
        } else {
            folderDetailPreview.setVisibility(View.VISIBLE);
            fullScreenFolderDetailPreview.setVisibility(View.GONE);
            folderDetailPreview.refreshAfterPopup();
            folderDetailPreview.requestLayout();
        }
        
    }
}
