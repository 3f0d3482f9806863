/*
 * Previews an icon pack on the live launcher inside a dialog. The dialog shows the existing
 * desktop panels in a PanelSettingView. After a 500 ms delay it applies the pack either to the
 * whole workspace or to the current desktop page only. In single-screen mode a scroll listener
 * moves the preview to whichever page the user settles on. Finish saves through
 * IconpackApplyHelper and dismisses; cancel restores the last target. The closed flag is shared by
 * the delayed runnable and both exits, so a dialog closed within the delay applies nothing.
 */
package com.quabevik.aqua.launcher.app.iconpack;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.PanelSettingView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.view.PagedView;
import com.quabevik.aqua.launcher.view.PanelDialog;

import java.util.ArrayList;
import java.util.List;

public class IconpackApplyPreview extends PanelDialog {
	
	/**
	 * False by default, which previews only the current page; set it before the dialog is shown,
	 * since setupPreview reads it once to decide whether to attach the scroll listener.
	 */
	private boolean applyToAllScreens;
	
    private final WorkspaceView originWorkspaceView;
	private PanelSettingView panelSettingView;
    
    /**
     * Index of the desktop page that currently carries the previewed icons, kept so the next
     * scroll or cancel restores exactly that page.
     */
    private int lastPageIndex = 0;
    
    /**
     * Set by both finish and cancel before anything else, and read by the delayed first apply.
     */
    private boolean closed;
    
	private View finish;
	private View cancel;
	private final IconpackModel iconpackModel;
	private IconpackApplyHelper iconpackApplyHelper;

	public IconpackApplyPreview(Context context, IconpackModel iconpackModel, WorkspaceView originWorkspaceView) {
		super(context);
		this.iconpackModel = iconpackModel;
		this.originWorkspaceView = originWorkspaceView;
	}
	
	public void setApplyToAllScreens() {
		this.applyToAllScreens = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing FLAG_LAYOUT_INSET_DECOR and adding FLAG_LAYOUT_NO_LIMITS lets the window lay
		// out over the whole screen instead of inside the system bars.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		setContentView(R.layout.iconpack_apply_preview);
		setupViews();
		// A missing package ends the preview through the same cancel() path as the cancel button.
		try {
			setupPreview();
		} catch (PackageManager.NameNotFoundException e) {
			cancel();
		}
	}

	private void setupViews() {
		panelSettingView = (PanelSettingView)findViewById(R.id.panel_setting_view);
        panelSettingView.setWorkspaceView(originWorkspaceView);
        
		finish = panelSettingView.getFinishButton();
		cancel = panelSettingView.getCancelButton();
		
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v == finish) {
					// Disabled before applying, so a second tap cannot save twice while the dialog
					// is dismissing.
					finish.setClickable(false);
					applyIconpack();
				} else {
					cancel();
				}
			}
		};
		finish.setOnClickListener(onClickListener);
		cancel.setOnClickListener(onClickListener);
	}

	private void setupPreview() throws PackageManager.NameNotFoundException {
        
        final DesktopView originDesktopView = originWorkspaceView.getDesktopView();
        
		iconpackApplyHelper = new IconpackApplyHelper(context, originWorkspaceView);
		
		// The first apply runs on the workspace's UI thread 500 ms later; the closed check inside
		// it covers a dialog that was finished or cancelled during that wait.
		originWorkspaceView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
                if(closed) {
                    return;
                }
                Workspace workspace = (Workspace) originWorkspaceView.getTag();
                Desktop desktop = (Desktop) originDesktopView.getTag();
                
                lastPageIndex = originDesktopView.getCurrentPage();
                // For example, with the desktop showing page 2 in single-screen mode,
                // lastPageIndex becomes 2 and only that page's item is changed.
                AbsItem item = applyToAllScreens ? workspace : desktop.getChildAt(lastPageIndex);
                // The recovery point is marked once, before the first apply, so every later
                // restoreApplied call in this class comes after it.
                iconpackApplyHelper.markRecoveryPoint();
				iconpackApplyHelper.applyIconpack(item, iconpackModel, new IconpackApplyHelper.OnCompleteListener() {
					
					@Override
					public void onFailed(Throwable t) {
					}
					
					@Override
					public void onCompleted() {
						// Relayout and invalidate each page of the paged view so the panels redraw
						// with the new icons.
						panelSettingView.requestLayout();
						for(int i = 0; i < panelSettingView.getPagedView().getChildCount(); i ++) {
							panelSettingView.getPagedView().getChildAt(i).requestLayout();
							panelSettingView.getPagedView().getChildAt(i).invalidate();
						}
					}
				});
			}
		}, 500);
		
        // Panel views are collected synchronously in desktop child order, so page i in the paged
        // view matches desktop child i, which the scroll listener relies on.
        final List<DesktopPanelView> desktopPanelViewList = new ArrayList<DesktopPanelView>();
        int panelCnt = originDesktopView.getChildCount();
        for(int i = 0; i < panelCnt; i ++) {
            DesktopPanelView desktopPanelView = (DesktopPanelView)originWorkspaceView.getDesktopView().getChildAt(i);
            desktopPanelViewList.add(desktopPanelView);
        }
        // Queued with post rather than run inline, so the panels are handed over on a later UI
        // pass, normally well before the 500 ms apply.
        originWorkspaceView.post(new Runnable() {
			
			@Override
			public void run() {
		        panelSettingView.setPanelViews(desktopPanelViewList);
		        panelSettingView.setApplyIconpackMode();
			}
		});
        
        // With the whole workspace already previewed, paging needs no restore or reapply.
        if(!applyToAllScreens) {
            panelSettingView.getPagedView().addScrollListener(new PagedView.PageScrollListener() {
                
                @Override
                public void onScrollStarted(PagedView view) {
                }
                
                @Override
                public void onScrollEnded(PagedView view) {
                    
                    // lastPageIndex is set to the desktop's current page by the first apply, so the
                    // first restore targets that page.
                    if(view.getVisibleCenterPage() != lastPageIndex) {
                        // The old page is restored before the new one is applied, so only one page
                        // shows the pack at a time; e.g. moving from page 0 to page 2 restores
                        // page 0, sets lastPageIndex to 2, then applies to page 2.
                        Desktop desktop = (Desktop) originDesktopView.getTag();
                        AbsItem targetItem = desktop.getChildAt(lastPageIndex);
                        
                        iconpackApplyHelper.restoreApplied(targetItem, null);
                        
                        lastPageIndex = view.getVisibleCenterPage();
                        
                        targetItem = desktop.getChildAt(lastPageIndex);
                        iconpackApplyHelper.applyIconpack(targetItem, iconpackModel, new IconpackApplyHelper.OnCompleteListener() {
                            
                            @Override
                            public void onFailed(Throwable t) {
                            }
                            
                            @Override
                            public void onCompleted() {
                                panelSettingView.requestLayout();
                                for(int i = 0; i < panelSettingView.getPagedView().getChildCount(); i ++) {
                                    panelSettingView.getPagedView().getChildAt(i).requestLayout();
                                    panelSettingView.getPagedView().getChildAt(i).invalidate();
                                }
                            }
                        });
                    }
                }
                
                @Override
                public void onScrolled(PagedView view, int scrollX, int maximumX) {
                }
                
                @Override
                public void onPagesChanged(PagedView view, int pageCount) {
                }
            });
        }
	}

	/**
	 * closed is set first so a still-pending first apply skips; dismiss, unlike cancel, leaves the
	 * applied icons in place after saveChanges.
	 */
	private void applyIconpack() {
		closed = true;
		iconpackApplyHelper.saveChanges();
		dismiss();
	}
	
	@Override
	public void cancel() {
		closed = true;
		DesktopView desktopView = originWorkspaceView.getDesktopView();
        Workspace workspace = (Workspace) originWorkspaceView.getTag();
        Desktop desktop = (Desktop) desktopView.getTag();
        
        // The restore target is the whole workspace, or in single-screen mode the last page the
        // preview applied to.
        AbsItem item = applyToAllScreens ? workspace : desktop.getChildAt(lastPageIndex);
		// the helper is missing when its creation failed in setupPreview
		if(iconpackApplyHelper != null) {
			iconpackApplyHelper.restoreApplied(item, null);
		}
		super.cancel();
		originWorkspaceView.setVisibility(View.VISIBLE);
	}
}
