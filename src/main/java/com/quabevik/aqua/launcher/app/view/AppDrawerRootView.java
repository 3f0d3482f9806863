/*
 * Hosts the app drawer: a content menu and a combined all-apps/widget panel stacked in one frame.
 * The drawer switches among three states by sliding the panel sideways to uncover the menu behind
 * it, and is shown or hidden as a whole by vertical translation while the workspace fades the
 * other way. currentMode, isShown and two entry flags are shared state that setState, the touch
 * interceptor and handleBackPressed all read to decide what a touch, fling or back press undoes
 * next. onFinishInflate must run before other calls because it looks up both children.
 * setWorkspaceView and the bar-space setters must be called before the drawer is shown, lifted or
 * hidden, since those paths use these views directly.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.analytics.UserEventTrackingHelper;
import com.quabevik.aqua.launcher.app.AllAppsManager;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialogManager;
import com.quabevik.aqua.launcher.app.myicon.IconManagerConstants;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconSelectActivity;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.quabevik.aqua.launcher.app.view.folder.FolderDetailView;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.HiddenAllApps;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.gesture.SingleTouchGestureDetector;

import java.util.ArrayList;

/**
 * Implements the search listener so search open/close is reported through appDrawerViewListener
 * under the same view names as state changes.
 */
public class AppDrawerRootView extends FrameLayout implements AllAppsAndAppWidgetView.AppSearchListener {
	/**
	 * The gesture listener converts this to pixels and keeps the smaller of it and 10% of the
	 * screen width.
	 */
	private static final int DP_FOR_OUTSIDE_TOUCH_DETECTION = 10;

	private ContentMenuView contentMenuView;
	private AllAppsAndAppWidgetView allAppsAndWidgetView;
	private View statusBarSpace;
	private View navigationBarSpace;
	private BuzzDialogManager dialogManager;

	/**
	 * Set only when the content menu is opened from the panel (UserInfoListener), and cleared
	 * whenever the state becomes AllApps or AppWidget; handleBackPressed uses it to slide back to
	 * AllApps.
	 */
	private boolean isEnteredByAllAppsView;
	/**
	 * Set when the menu's Apps or Widgets entry is chosen and cleared when the state becomes
	 * BuzzContents; back then returns to the menu instead of closing the drawer.
	 */
	private boolean allappsEnteredByContentMenu;
	/**
	 * Returned by the isShown override. It is set true in showAppDrawer and false as soon as a
	 * hide or lift starts, so it reads false while the hide animation is still running.
	 */
	private boolean isShown;
	/**
	 * Once the detector reports a gesture, the rest of that touch stream is not fed to it again;
	 * reset on each ACTION_DOWN.
	 */
	private boolean gestureDetected;
	/**
	 * Added to touch y in onInterceptTouchEvent so local coordinates can be compared with a global
	 * visible rect.
	 */
	private int statusBarHeight;
	private State currentMode = State.AllApps;
	/**
	 * Gates the coach mark and the menu's counts until onCompletedLoadedAllApps, because both read
	 * the loaded app list.
	 */
	private boolean isLoadedAllapps = false;

	private AbstractAllAppsView allAppsView;
	private AppWidgetsView appWidgetsView;
	private WorkspaceView workspaceView;
	/**
	 * Picked once in onFinishInflate for the initial mode AllApps, so it is the panel; its tag,
	 * also set there to AllApps, is the state restored when the panel is tapped in BuzzContents.
	 */
	private View clippedView;
	private SingleTouchGestureDetector gestureDetector;

	private AppDrawerViewListener appDrawerViewListener;

	/**
	 * Menu choices: Apps and Widgets slide the panel back and mark the menu as the entry point;
	 * the others start activities or hide the drawer.
	 */
	private ContentMenuView.OnSelectListener mSelectListener = new ContentMenuView.OnSelectListener() {
        @Override
	    public void onUploadHomepack() {
			UserEventTrackingHelper.pushOpenScreenEvent(getContext(), "ue_press", "buzzcontents_upload");

			// Casts the context, so this view must live inside HomeActivity; the same cast appears
			// in every hide/show completion path.
			HomeActivity homeActivity = (HomeActivity) getContext();
			homeActivity.hideAppDrawer();
			homeActivity.showDesktopPanelsPreviewAsUpload();

        }

        @Override
	    public void onSelectWidget() {
			allappsEnteredByContentMenu = true;
			setState(State.AppWidget, true);
        }

        @Override
	    public void onSelectHomepack() {
			UserEventTrackingHelper.pushOpenScreenEvent(getContext(), "ue_press", "homepackbuzz_service");

			HomepackbuzzActivity.Helper.startHomepackbuzz(getContext());		// homepack buzz
        }

        @Override
	    public void onSelectApps() {
			allappsEnteredByContentMenu = true;
			setState(State.AllApps, true);
        }

        @Override
	    public void onSelectMyIcon() {
			DesktopPanelView panelView = workspaceView.getDesktopView().getCurrentPageView();

			// The aspect ratio comes from the first cell of the current desktop page; for a
			// 200x250 px cell the picker receives 0.8.
			int width = panelView.getCellRight(0) - panelView.getCellLeft(0);
			int height = panelView.getCellBottom(0) - panelView.getCellTop(0);
			float panelAspectRatio = (float) width / (float) height;

			Intent intent = new Intent(getContext(), ItemIconSelectActivity.class);
			intent.putExtra("IconType", IconManagerConstants.TYPE_MYICON);
			intent.putExtra("panel_grid_cell_aspect", panelAspectRatio);
			intent.putExtra("default_page", "download");

			Workspace workspace = (Workspace) workspaceView.getTag();
			// Ids of icons of this type already placed in the workspace, taken from the workspace
			// model stored as the view's tag.
			ArrayList myIconsIds = (ArrayList) IconUtils.getUsedIcons(workspace, IconManagerConstants.TYPE_MYICON);
			intent.putExtra("usedIconsId", myIconsIds);

			getContext().startActivity(intent);
        }

        @Override
	    public void onSelectWallpapers() {
			Intent intent = new Intent(getContext(), ItemIconSelectActivity.class);
			intent.putExtra("IconType", IconManagerConstants.TYPE_PANELBG);
			intent.putExtra("default_page", "download");

			Workspace workspace = (Workspace) workspaceView.getTag();
			ArrayList wallpaperIds = (ArrayList) IconUtils.getUsedIcons(workspace, IconManagerConstants.TYPE_PANELBG);
			intent.putExtra("usedIconsId", wallpaperIds);

			// The workspace's status bar options go with the request. Transparency counts only
			// when the platform supports it and the preference is on.
			final boolean isStatusbarShown = workspaceView.getDisplayOptions().isStatusbarShown();
			final boolean isStatusbarTransparency = LauncherUtils.hasTransparentSystemUIFeature()
					&& HomePrefs.WORKSPACE_DISPLAY_OPTION_STATUSBAR_TRANSPARENCY.getValue(workspaceView.getContext());

			intent.putExtra("statusbar_shown", isStatusbarShown);
			intent.putExtra("statusbar_transparency", isStatusbarTransparency);
			getContext().startActivity(intent);
        }
    };
	
    public AppDrawerRootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// The detector is fed only from onInterceptTouchEvent, and only while in AllApps or
		// AppWidget.
		this.gestureDetector = new SingleTouchGestureDetector(context, new AllAppsGestureListener());
	}
	public AppDrawerRootView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public AppDrawerRootView(Context context) {
		this(context, null);
	}

	public void setWorkspaceView(WorkspaceView workspaceView) {
		this.workspaceView = workspaceView;
	}

	public View getStatusBarSpace() {
		return statusBarSpace;
	}

	public void setStatusBarSpace(View statusBarSpace) {
		this.statusBarSpace = statusBarSpace;
	}
	
	public View getNavigationBarSpace() {
		return navigationBarSpace;
	}
	
	public void setNavigationBarSpace(View navigationBarSpace) {
		this.navigationBarSpace = navigationBarSpace;
	}
	
	public void setAppDrawerViewListener(AppDrawerViewListener appDrawerViewListener) {
		this.appDrawerViewListener = appDrawerViewListener;
	}
	
	/**
	 * Shows the coach mark now only if the drawer is visible in AllApps; otherwise showAppDrawer
	 * shows it on the next opening because the flag is now set.
	 */
	public void onCompletedLoadedAllApps() {
		isLoadedAllapps = true;

		if (this.getVisibility() == View.VISIBLE && currentMode == State.AllApps) {
			allAppsAndWidgetView.showBalloonCoachMark();
		}
	}
	
	public void setDialogManager(BuzzDialogManager dialogManager) {
		this.dialogManager = dialogManager;
	}
	
	public BuzzDialogManager getDialogManager() {
		return this.dialogManager;
	}
	
	public boolean isAllappsEnteredByContentMenu() {
		return allappsEnteredByContentMenu;
	}
	
	public boolean isEnteredByAllAppsView() {
		return isEnteredByAllAppsView;
	}

	@Override
	protected void onFinishInflate() {
		// Resolves both children and wires this view as their listener. statusBarHeight and
		// clippedView are also fixed here, so later state changes do not update them.
		super.onFinishInflate();

		contentMenuView = (ContentMenuView) findViewById(R.id.content_menu_view);
		contentMenuView.setOnSelectListener(mSelectListener);
		
		allAppsAndWidgetView = (AllAppsAndAppWidgetView) findViewById(R.id.allapps_and_widget);
		allAppsAndWidgetView.setAppDrawerRootView(this);
		allAppsAndWidgetView.setAppSearchListener(this);
		
		allAppsView = allAppsAndWidgetView.getAllAppsView();
		appWidgetsView = allAppsAndWidgetView.getAppWidgetsView();
		allAppsAndWidgetView.setListener(new UserInfoListener());
		
		statusBarHeight = LauncherApplication.getInstance().getStatusBarHeight();
		clippedView = getClippedViewByCurrentMode(currentMode);
		clippedView.setTag(currentMode);
	}

	public State getMode() {
		return currentMode;
	}

	/**
	 * BuzzContents slides the panel right by the menu width. AllApps and AppWidget share one case
	 * that slides it back to 0 and fades the menu out, so for those two only the stored mode
	 * differs. Every call then reports the resulting view name.
	 */
	public void setState(State state, boolean willAnimate) {
		switch (state) {
		case BuzzContents: {
			allAppsAndWidgetView.hideBalloonCoachMark();
			allappsEnteredByContentMenu = false;
			showContentMenuView(willAnimate);
			break;
		}
		case AppWidget:
		case AllApps: {
			isEnteredByAllAppsView = false;
			// A nonzero x means the menu is uncovered; at x 0 nothing is moved and the menu's
			// visibility is left as is.
			if (allAppsAndWidgetView.getX() != 0) {
				if (willAnimate) {
					final ViewPropertyAnimator allAppsViewAnimator = allAppsAndWidgetView.animate();
					allAppsViewAnimator.setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animator) {
							allAppsAndWidgetView.hideTempBackground(true);
							contentMenuView.animate().alpha(0.0f).start();
						}

						@Override
						public void onAnimationRepeat(Animator animator) {
						}

						@Override
						public void onAnimationEnd(Animator animator) {
							contentMenuView.setVisibility(View.INVISIBLE);
							// A view's ViewPropertyAnimator is reused by later animate() calls, so
							// the listener is cleared to keep these callbacks from running again
							// on the next animation.
							allAppsViewAnimator.setListener(null);
						}

						@Override
						public void onAnimationCancel(Animator animator) {
						}
					}).translationX(0).start();
				} else {
					contentMenuView.setVisibility(View.INVISIBLE);
					allAppsAndWidgetView.setTranslationX(0);
				}
			}

			allAppsAndWidgetView.hideTempBackground(willAnimate);
			// The inner app list is re-enabled on each return to AllApps or AppWidget.
			allAppsView.getAllAppsView().setEnabled(true);
			break;
		}
		default:
			break;
		}

		// The mode is stored after the view changes, so the switch cases above still see the old
		// currentMode. AppWidget restores the drawer the same way as AllApps.
		currentMode = state;
		if (appDrawerViewListener != null) {
			if (currentMode == State.BuzzContents) {
				appDrawerViewListener.onAppDrawerViewChanged("buzzcontents");
			} else {
				appDrawerViewListener.onAppDrawerViewChanged("app.drawer");
			}
		}
	}

	/**
	 * Logs the screen, makes the menu visible and refreshes its counts. If the panel has not yet
	 * moved a full menu width, it slides it by that width (a 600 px menu puts translationX at
	 * 600), fades the menu in and disables the panel.
	 */
	private void showContentMenuView(boolean willAnimate) {
		UserEventTrackingHelper.pushOpenScreenEvent(this.getContext(), "ue_press", "buzzcontents");

		contentMenuView.setVisibility(View.VISIBLE);
		
		setContentMenuView();

		// When the panel is already at or past the menu width, nothing is moved or disabled again.
		if (allAppsAndWidgetView.getX() < contentMenuView.getWidth()) {
			allAppsAndWidgetView.showTempBackground(true);
			if (!willAnimate) {
				contentMenuView.setAlpha(1.0f);
				allAppsAndWidgetView.setTranslationX(contentMenuView.getWidth());
			} else {
				final ViewPropertyAnimator animator = allAppsAndWidgetView.animate();
				animator.translationX(contentMenuView.getWidth()).setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						animator.setListener(null);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				}).start();

				contentMenuView.animate().alpha(1.0f).start();
			}

			allAppsAndWidgetView.setEnabled(false);
		}
	}

	/**
	 * Returns the panel for AllApps and AppWidget and null for BuzzContents; onFinishInflate
	 * passes AllApps, so clippedView is non-null.
	 */
	private View getClippedViewByCurrentMode(State currentState) {
		View clippedView = null;
		if (currentState == State.AllApps || currentState == State.AppWidget) {
			clippedView = allAppsAndWidgetView;
		}
		return clippedView;
	}

	public void setAllappsView(AbstractAllAppsView allAppsView) {
		this.allAppsView = allAppsView;
	}

	public AbstractAllAppsView getAllAppsView() {
		return allAppsView;
	}

	public AppWidgetsView getAppWidgetView() {
		return appWidgetsView;
	}

	/**
	 * Slides the whole drawer up by its height and fades the workspace back in. In a full-screen
	 * folder decor style the bar spaces are made opaque first. Platforms with only the KitKat
	 * translucency feature get transparent bars; the others get the bar drawables.
	 */
	public void liftAllAppsView() {
		final ViewPropertyAnimator animator = animate();
		allAppsAndWidgetView.hideBalloonCoachMark();
		
		if (FolderDecorStyle.getCurrentFolderDecorStyle().isFullScreen()) {
			statusBarSpace.setAlpha(1f);
			navigationBarSpace.setAlpha(1f);

			boolean isKitkatFeatureSupport = !LauncherUtils.isSupportTransparentSystemUIForLollipop() && LauncherUtils.isSupportTransparentSystemUIForKitkat();
			if (isKitkatFeatureSupport) {
				statusBarSpace.setBackgroundColor(Color.TRANSPARENT);
				navigationBarSpace.setBackgroundColor(Color.TRANSPARENT);
			} else {
				statusBarSpace.setBackgroundResource(R.drawable.status_bar_transparent_bg);
				navigationBarSpace.setBackgroundResource(R.drawable.nav_background);
			}
		}
		animator.translationY(-getHeight()).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				workspaceView.setVisibility(View.VISIBLE);
				workspaceView.animate().alpha(1f).start();

				// Cleared at animation start, like hideAppDrawer, so callers see the drawer as
				// hidden during the slide.
				isShown = false;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The drawer is made GONE only after it has left the screen, so it stays drawn
				// while it moves.
				setVisibility(View.GONE);
				animator.setListener(null);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		}).start();
	}

	public ContentMenuView getContentMenuView() {
		return contentMenuView;
	}

	/**
	 * Counts come from allAppsView's app list, so nothing is pushed to the menu before loading
	 * completes; the counts are refreshed on each menu opening.
	 */
	private void setContentMenuView() {
		if (isLoadedAllapps) {
			contentMenuView.setAllApps(allAppsView.getAllApps());
			contentMenuView.notifyAllAppsCount(allAppsView.getAllApps().getAllApplicationItems().size());
			contentMenuView.notifyUpdateMyIconsCount();
			contentMenuView.notifyUpdateWallpapersCount();
		}
	}

	private void showContentMenuFromAllApps() {
		isEnteredByAllAppsView = true;
		setState(State.BuzzContents, true);
	}

	/**
	 * In BuzzContents, a down on the visible part of the panel restores the panel's tagged state
	 * and is intercepted so the panel's children do not act on it. In AllApps or AppWidget, events
	 * go to the gesture detector only while the panel allows gestures; an intercepted stream then
	 * goes to onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		if (currentMode == State.BuzzContents) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				Rect rect = new Rect();
				clippedView.getGlobalVisibleRect(rect);
				// Event coordinates are local to this view and the rect is global, so y is shifted
				// by the status bar height before the test.
				if (rect.contains((int) ev.getX(), (int) ev.getY() + statusBarHeight)) {
					setState((State) clippedView.getTag(), true);
					intercepted = true;
				}
			}
		} else if (currentMode == State.AllApps || currentMode == State.AppWidget) {
			if (!allAppsAndWidgetView.isUseGesture())
				return super.onInterceptTouchEvent(ev);
			
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
				gestureDetected = false;
			
			if (!gestureDetected) {
				intercepted = gestureDetector.detectGesture(ev);
				gestureDetected = intercepted;
			}
		}

		// Without an interception the framework's default decides, so children keep normal touch
		// delivery.
		return intercepted ? true : super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches the drawer itself, so it does not pass through to the
		// workspace behind.
		return true;
	}

	public void hideAllPopupWindow() {
		allAppsAndWidgetView.hideAllPopupWindow();
		contentMenuView.hideAllPopupWindow();
		allAppsView.hideAllDialog();
	}
	
	@Override
	public boolean isShown() {
		return this.isShown;
	}
			
	public void hideAppDrawer(boolean willAnimate) {
		// Popups, dialogs and edit mode are closed before any motion, so nothing is left floating
		// over the workspace.
		hideAllPopupWindow();
		getAllAppsView().restoreLayout(false); // edit mode exit
		
		if (willAnimate) {
			final ViewPropertyAnimator animator = animate();
			// Slides down by getBottom, which moves the drawer fully below its own bottom edge.
			// Completion then tells the activity, hides the coach mark and folder details, and
			// reports "homescreen".
			animator.translationY(getBottom())
					.setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							isShown = false;
							
							workspaceView.setVisibility(View.VISIBLE);
							workspaceView.animate().alpha(1.0f).start();
						}
		
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
		
						@Override
						public void onAnimationEnd(Animator animation) {
							setVisibility(View.GONE);
							animator.setListener(null);
						
							HomeActivity homeActivity = (HomeActivity) getContext();
							homeActivity.onAppDrawerHidingAnimationCompleted();
							
							allAppsAndWidgetView.hideBalloonCoachMark();

							FolderDetailView folderDetailView = (FolderDetailView) allAppsView.getFolderDetailView();
							if (folderDetailView != null)
								folderDetailView.hide();
							
							if (appDrawerViewListener != null) {
								appDrawerViewListener.onAppDrawerViewChanged("homescreen");
							}
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
						}
					}).start();
		} else {
			// Does the animated path's work at once, but calls updateStatusBarWindow instead of
			// the completion callback and hides the folder detail view without animation.
			isShown = false;
			setTranslationY(getBottom());
			setVisibility(View.GONE);
			workspaceView.setVisibility(View.VISIBLE);
			workspaceView.setAlpha(1f);
		
			HomeActivity homeActivity = (HomeActivity) getContext();
			homeActivity.updateStatusBarWindow();

			FolderDetailView folderDetailView = (FolderDetailView) allAppsView.getFolderDetailView();
			if (folderDetailView != null)
				folderDetailView.hideWithoutAnimation();
			
			if (appDrawerViewListener != null) {
				appDrawerViewListener.onAppDrawerViewChanged("homescreen");
			}
		}
		
		// Runs right away on both paths instead of waiting for the animation to end.
		allAppsAndWidgetView.hideInputMethod();
	}

	/**
	 * Resets the drawer at once to AllApps with its menu open: a shown drawer is hidden and shown
	 * again without animation, and hidden mode is left first.
	 */
	public void showAllAppsMenu() {
		if (isShown) {
			hideAppDrawer(false);
		}
		
		showAppDrawer(State.AllApps, false);
			
		if (isAppDrawerHiddenMode()) {
			getAllAppsView().hideHiddenMode();
		}
		
		showMenu();
	}

	/**
	 * setState runs without animation before any motion, so the panel is already in place when the
	 * drawer appears. Whatever the state, isShown becomes true and the drawer visible.
	 */
	public void showAppDrawer(State state, boolean animate) {
		setVisibility(View.VISIBLE);
		isShown = true;
		
		setState(state, false);
		
		if (animate) {
			// Starts just below the screen so the slide to 0 brings the drawer up from the bottom.
			setTranslationY(getBottom());

		    final ViewPropertyAnimator animator = animate(); 
		    animator.setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					// The nav bar space gets the gray 39,39,39 with the alpha the panel reads from
					// preferences; the non-animated path sets the same color.
					navigationBarSpace.setBackgroundColor(
							Color.argb(allAppsAndWidgetView.getCurrentIntegerAlphaFromPrefs(), 39, 39, 39));
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					animator.setListener(null);

					HomeActivity homeActivity = (HomeActivity) getContext();
					homeActivity.onAppDrawerShowingAnimationCompleted();
					
					// The coach mark waits for loading. Before then, onCompletedLoadedAllApps
					// shows it.
					if (isLoadedAllapps)
						allAppsAndWidgetView.showBalloonCoachMark();
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
		    animator.translationY(0).start();
		    
		    final ViewPropertyAnimator workspaceAnimator = workspaceView.animate();
		    workspaceAnimator.alpha(0.0f).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// The workspace is hidden only after it has faded to 0, so it remains drawn
					// while the drawer covers it.
					workspaceView.setVisibility(View.INVISIBLE);
					workspaceAnimator.setListener(null);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					// The listener is also cleared on cancel, so it does not stay attached to the
					// workspace's reused animator.
					workspaceAnimator.setListener(null);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			}).start();
		} else {
			workspaceView.setVisibility(View.INVISIBLE);
			navigationBarSpace.setBackgroundColor(
					Color.argb(allAppsAndWidgetView.getCurrentIntegerAlphaFromPrefs(), 39, 39, 39));

			setTranslationY(0);
			
			if (isLoadedAllapps)
				allAppsAndWidgetView.showBalloonCoachMark();
		}
		
		requestFocus();
	}
	
	public void showMenu() {
		// The panel menu exists only over the app panel, so nothing opens while the content menu
		// is showing.
		if (currentMode != State.BuzzContents) {
			allAppsAndWidgetView.showMenu();
		}
	}
	
	public AllAppsAndAppWidgetView getAllAppsAndAppWidgetView() {
		return allAppsAndWidgetView;
	}
	
	/**
	 * Each press undoes one layer in a fixed priority order. Example: from AllApps, opening the
	 * menu and choosing Apps gives back once to the menu (BuzzContents clears the menu flag); the
	 * next back has no flag left and closes the drawer.
	 */
	public void handleBackPressed() {
		if (isAppDrawerEditing()) {
			// edit mode exit
			getAllAppsView().restoreLayout(true);
			
		} else if (isAppDrawerHiddenMode()) {
			getAllAppsView().hideHiddenMode();
			
		} else if (isEnteredByAllAppsView()) {
			UserEventTrackingHelper.pushOpenScreenEvent(this.getContext(), "ue_backkey", "appdrawer");
			setState(State.AllApps, true);
			
		} else if (isAllappsEnteredByContentMenu()) {
			UserEventTrackingHelper.pushOpenScreenEvent(this.getContext(), "ue_backkey", "buzzcontents");
			setState(State.BuzzContents, true);
			
		} else if (allAppsAndWidgetView.isDoingSearch()) {
			allAppsAndWidgetView.hideAppSearch();
			
		} else {
			UserEventTrackingHelper.pushCloseScreenEvent(this.getContext(), "ue_backkey", "appdrawer");
			hideAppDrawer(true);
		}
	}
	
	public boolean isAppDrawerEditing() {
		// Edit mode is read from the app list's layout scale: any value below 1.0, such as 0.9,
		// counts as editing.
		return 1.0f > getAllAppsView().getLayoutScale();
	}
	
	private boolean isAppDrawerHiddenMode() {
		return getAllAppsView().isHiddenMode();
	}

	/**
	 * The same app model and manager go to both the inner list and the panel; the hidden apps go
	 * only to the list.
	 */
	public void setAllApps(AllApps allApps, HiddenAllApps hiddenAllApps, AllAppsManager allAppsManager) {
		allAppsView.setAllApps(allApps, hiddenAllApps);
		allAppsView.setAllAppsManager(allAppsManager);
		
		allAppsAndWidgetView.setAllApps(allApps, allAppsManager);
	}

	@Override
	public void onAppSearchVisibilityChanged(boolean searchVisible) {
		if (appDrawerViewListener != null) {
			if (searchVisible) {
				appDrawerViewListener.onAppDrawerViewChanged("app.search");
			} else {
				if (currentMode == State.BuzzContents) {
					appDrawerViewListener.onAppDrawerViewChanged("buzzcontents");
				} else {
					appDrawerViewListener.onAppDrawerViewChanged("app.drawer");
				}
			}
		}
	}

	/**
	 * Only a downward fling acts, closing the drawer; the others return false, so the touch is not
	 * intercepted for them.
	 */
	private class AllAppsGestureListener implements SingleTouchGestureDetector.OnGestureListener {
        final int edgeDetectionDistance;

        AllAppsGestureListener() {
            DisplayMetrics dispMetrics = getResources().getDisplayMetrics();
            int tenPercentOfDisplayWidth = (int) (dispMetrics.widthPixels * 0.1f);
            int dpValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP_FOR_OUTSIDE_TOUCH_DETECTION, dispMetrics);

            // On a 1080 px wide screen at density 3, 10 dp is 30 px against 108 px, so the
            // distance is 30 px.
            edgeDetectionDistance = Math.min(tenPercentOfDisplayWidth, dpValue);
        }
        
        @Override
        public boolean onFlingLeft(MotionEvent start, MotionEvent end) {
            return false;
        }

        @Override
        public boolean onFlingRight(MotionEvent start, MotionEvent end) {
            return false;
        }

        @Override
        public boolean onFlingDown(MotionEvent start, MotionEvent end) {
			UserEventTrackingHelper.pushCloseScreenEvent(AppDrawerRootView.this.getContext(), "ue_ges_swipe_dn", "appdrawer");
			hideAppDrawer(true);
            return true;
        }

        @Override
        public boolean onFlingUp(MotionEvent start, MotionEvent end) {
            return false;
        }

        @Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}
    }

	/**
	 * Registered on the panel in onFinishInflate. Its content-view request toggles between the
	 * menu and AllApps, and when it opens the menu it marks the panel as the entry point.
	 */
	private class UserInfoListener implements Listener {
		@Override
		public void onShowContentView() {
			if (currentMode == State.BuzzContents) {
				setState(State.AllApps, true);
			} else {
				showContentMenuFromAllApps();
			}
		}

		@Override
		public void hideAppDrawerView() {
			hideAppDrawer(true);
		}
	}

	/**
	 * Callbacks the panel uses to ask this view to switch to the content menu or close the drawer.
	 */
	interface Listener {
		void onShowContentView();
		void hideAppDrawerView();
	}

	/**
	 * BuzzContents is the uncovered content menu; AllApps and AppWidget both keep the panel in
	 * place.
	 */
	public static enum State {
		BuzzContents,
		AllApps,
		AppWidget
	}

	/**
	 * Receives "buzzcontents", "app.drawer", "app.search" or "homescreen" after each state change,
	 * search toggle or completed hide.
	 */
	public static interface AppDrawerViewListener {
		void onAppDrawerViewChanged(String viewName);
	}
}
