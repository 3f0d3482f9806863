/*
 * Builds the launcher's content menu screen: shortcut tiles with item counts, two icon grids of
 * most-used and recently installed apps, a staff-pick homepack thumbnail, notification badges and
 * an account popup whose entries depend on login state. User info, push messages and package
 * changes come in through listener callbacks, and each ends in validateLoginState or a grid
 * refresh that rewrites the labels and lists. Clicks go through one shared listener and are sent
 * to the host's select or item listeners or to web pages. setAllApps must run before the grids or
 * the package callbacks are used. removeClientListener undoes the push registration made when the
 * view is built.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.client.api.PageRequest;
import com.quabevik.aqua.homepackbuzz.client.api.PageResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackResponse;
import com.quabevik.aqua.launcher.analytics.UserEventTrackingHelper;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PackageUpdateManager;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplate;
import com.quabevik.aqua.launcher.app.dialog.SafeAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.myicon.IconManagerConstants;
import com.quabevik.aqua.launcher.app.service.HomepackScreenshotLoader;
import com.quabevik.aqua.launcher.app.service.UserInfo;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;
import com.quabevik.aqua.launcher.pushservice.PushService;
import com.quabevik.aqua.launcher.util.ExceptionHandler;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.PageIndicatorView;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentMenuView extends FrameLayout implements PackageUpdateManager.Callbacks, UserInfo.OnUserInfoUpdateListener {
	/**
	 * Each grid looks only at this many top-ranked apps before hidden ones are filtered out, so it
	 * can show fewer than eight.
	 */
	private static final int ICON_CATEGORY_NUM = 8;
	
	/**
	 * Backing list for the most-used grid; its adapter wraps this same list, so the refresh
	 * methods change it in place and then notify.
	 */
	private List<ApplicationItem> listMostUsedApps = new ArrayList<ApplicationItem>();
	private List<ApplicationItem> listRecentlyInstalledApps = new ArrayList<ApplicationItem>();
	
    private FixedGridAdapterView adapterViewMostUsedApps;
    private FixedGridAdapterView adapterViewRecentlyInstalledApps;
    private IconViewListAdapter adapterMostUsedApps;
    private IconViewListAdapter adapterRecentlyInstalledApps;
    
    private AllApps allApps;
    
    private View menuUploadHomepack;
    private View menuAppDrawer;
    private View menuHomepacks;
    private View menuMyIcon;
    private View menuWallpapers;
    private View menuStaffpicks;
	
    private PageIndicatorView indicatorMostUsedApps;
    private PageIndicatorView indicatorRecentlyInstalledApps;
    
    private TextView appDrawerCount;
    private TextView appDrawerText;
	private TextView homepacksCount;
	private TextView myIconCount;
	private TextView wallpapersCount;
	
	private ImageView staffpickHomepackThumb;
	
	private View staffPickTitle;
	private View recentlyInstalledTitle;
	private View mostUsedAppsTitle;
	
	private ActionBarView actionBarView;
    private ImageView userPhotoView;
    private View serviceNotification;
    private View userNotification;
    private TextView serviceNotificationCountView;
    private TextView userNotificationCountView;
    
    /**
     * Popup opened from the user photo; setLogInListView swaps its content between the two menu
     * lists below.
     */
    private PopupWindow menuPopup;
    private ListView menuListView;
    private List<MenuItem> menuListLoginState;
    private List<MenuItem> menuListLogoutState;
	
	private OnSelectListener selectListener;
	private UserInfo storedUserInfo;
	private OnClickListener itemClickListener;
	
	private PushService.OnMessageReceivedListener pushServiceMessageReceivedListener;
	
	public ContentMenuView(Context context) {
		super(context);
		init(context);
	}

	public ContentMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ContentMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
    /**
     * Reads the client's current login flag, swaps the popup menu to match, and then fills or
     * clears the user badges and counts.
     */
    public void validateLoginState() {
    	if (LauncherApplication.getInstance().getHomepackbuzzClient().isUserLogin()) { 
    		setLogInListView(true);
    		handleLogin();
    	} else {
    		setLogInListView(false);
    		handleLogout();
    	}
	}
    
	/**
	 * 1000 * 60 * 60 * 6 = 21,600,000 ms, which is six hours between staff-pick thumbnail reloads.
	 */
	private static final long STAFFPICK_HOMEPACK_UPDATE_INTERVAL = 1000L * 60 * 60 * 6;
	/**
	 * Starts at 0, so the first check always finds the interval passed and starts a load.
	 */
	private long lastStaffpickHomepackUpdatedTime = 0; 
	private void validateStaffPickHomepack() {
		validateStaffPickHomepack(false);
	}
	private void validateStaffPickHomepack(boolean forceUpdate) {
		long curTime = System.currentTimeMillis();

		// The time is stored when the task starts, not when it succeeds, so a failed load is only
		// retried after another six hours or with forceUpdate.
		if (curTime - lastStaffpickHomepackUpdatedTime > STAFFPICK_HOMEPACK_UPDATE_INTERVAL || forceUpdate) {
			StaffPickThumbLoadTask task = new StaffPickThumbLoadTask(staffpickHomepackThumb);
			task.executeOnExecutor(ThreadPoolManager.getNetworkExecutor());
			
			lastStaffpickHomepackUpdatedTime = curTime;
		}
	}
	
	/**
	 * Turns any drawable into a bitmap for the rounded thumbnail; non-bitmap drawables are drawn
	 * onto a new canvas at their intrinsic size.
	 */
	private void setStaffPickDrawable(Drawable drawable) {
    	if (drawable != null) {
    		Bitmap bitmap = null;
    		try {
	    		if (drawable instanceof BitmapDrawable) {
	    			bitmap = ((BitmapDrawable) drawable).getBitmap();
	    		} else {
					// Bitmap.createBitmap throws for a width or height of zero or less, such as a
					// drawable with no intrinsic size; the catch then leaves bitmap null and
					// nothing is shown.
					bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					drawable.draw(canvas);
	    		}
    		} catch (Throwable t) {
    			t.printStackTrace();
    		}
    		
    		setStaffPickBitmap(bitmap);
    	}
	}
	
	/**
	 * Crops the bitmap to the thumbnail view's measured size with rounded top corners before
	 * showing it; a view that has not been measured yet has size zero, so bitmap creation throws
	 * and the view stays as it was.
	 */
	private void setStaffPickBitmap(Bitmap bitmap) {
		if (bitmap != null) {
    		try {
				bitmap = getRoundedCornerBitmap(bitmap, getResources().getDimensionPixelSize(R.dimen.staff_pick_preview_rounded_rect_area), 
						staffpickHomepackThumb.getMeasuredWidth(), 
						staffpickHomepackThumb.getMeasuredHeight()
						);
	    		staffpickHomepackThumb.setImageBitmap(bitmap);
	    		// Removes the placeholder background once a real image is in place.
	    		staffpickHomepackThumb.setBackgroundResource(0);
    		} catch (Throwable t) {
    			t.printStackTrace();
    		}
    	}
	}
	
	/**
	 * Rebuilds the list view for the chosen state and sets it as the popup content, so menuPopup
	 * must already exist.
	 */
	private void setLogInListView(boolean isLogin) {
		List<MenuItem> list;
		if (isLogin) {
			list = menuListLoginState;
			setMenuListView(list);
		} else {
			list = menuListLogoutState;
			setMenuListView(list);
		}
		menuPopup.setContentView(menuListView);
	}
	
	private void init(Context context) {
		storedUserInfo = LauncherApplication.getInstance().getUserInfo();
		
		// Inflates the menu layout directly into this frame; the child look-ups in onFinishInflate
		// depend on these views.
		LayoutInflater.from(context).inflate(R.layout.buzz_content_menu, this, true);
		// A push message marks the cached user info stale; post defers the login check to this
		// view's UI thread queue so the view updates run there.
		pushServiceMessageReceivedListener = new PushService.OnMessageReceivedListener() {
			@Override
			public void onMessageReceived(String message, String notificationId) {
				storedUserInfo.invalidate();
				post(new Runnable() {
					@Override
					public void run() {
						validateLoginState();
					}
				});
			}
		};
		// Registers with the app-wide push service; removeClientListener must be called to
		// unregister it.
		LauncherApplication.getInstance().getPushService().addMessageReceivedListener(pushServiceMessageReceivedListener);
	}
	
	/**
	 * Safe to call twice: the listener is set to null afterwards, so a second call does nothing.
	 */
	public void removeClientListener() {
		if (null != pushServiceMessageReceivedListener) {
			LauncherApplication.getInstance().getPushService().removeMessageReceivedListener(pushServiceMessageReceivedListener);
		}
		pushServiceMessageReceivedListener = null;
	}

	/**
	 * Logs out without UI; both callbacks mark the user info stale and show a toast, and a false
	 * return marks it stale at once.
	 */
	private void requestUserLogout() {
        boolean result = HomepackbuzzActivity.Helper.logoutUserSilently(getContext(), new HomepackbuzzActivity.Helper.UserLogoutListener() {
            @Override
            public void onUserLogoutFailed(Throwable t) {
            	ExceptionHandler.reportException("logout error", t);
            	storedUserInfo.invalidate();
            	LauncherUtils.showToastShort(ContentMenuView.this.getContext().getApplicationContext(), getResources().getString(R.string.error_msg_unknown));
            }
            @Override
            public void onUserLogoutComplete() {
            	storedUserInfo.invalidate();
            	LauncherUtils.showToastShort(ContentMenuView.this.getContext().getApplicationContext(), getResources().getString(R.string.completed_logout));
            }
        });
        if (!result) {
        	storedUserInfo.invalidate();
        }
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		menuUploadHomepack = findViewById(R.id.menu_upload_homepack);
		// Every tile, badge and the user photo share clickListener, which tells them apart by
		// identity.
		menuUploadHomepack.setOnClickListener(clickListener);
		
		adapterViewMostUsedApps = (FixedGridAdapterView) findViewById(R.id.gridview_most_used_apps);
		adapterViewRecentlyInstalledApps = (FixedGridAdapterView) findViewById(R.id.gridview_recently_installed_apps);
		
		indicatorMostUsedApps = (PageIndicatorView) findViewById(R.id.indicator_most);
		indicatorRecentlyInstalledApps = (PageIndicatorView) findViewById(R.id.indicator_recently);
		
		menuAppDrawer = findViewById(R.id.menu_appdrawer);
		menuHomepacks = findViewById(R.id.menu_homepacks);
		menuMyIcon = findViewById(R.id.menu_myicon);
		menuWallpapers = findViewById(R.id.menu_wallpapers);
		menuStaffpicks = findViewById(R.id.menu_staffpicks);
		
		staffPickTitle = findViewById(R.id.staff_pick_title);		
		staffPickTitle.setSelected(true);
		recentlyInstalledTitle = findViewById(R.id.recently_installed_apps_title);	
		recentlyInstalledTitle.setSelected(true);
		mostUsedAppsTitle = findViewById(R.id.most_used_apps_title);	
		mostUsedAppsTitle.setSelected(true);
		
		menuAppDrawer.setOnClickListener(clickListener);
		menuHomepacks.setOnClickListener(clickListener);
		menuMyIcon.setOnClickListener(clickListener);
		menuWallpapers.setOnClickListener(clickListener);
		menuStaffpicks.setOnClickListener(clickListener);
		adapterViewMostUsedApps.setOnListItemClickListener(listMostUsedAppsItemClickListener);
		adapterViewRecentlyInstalledApps.setOnListItemClickListener(listRecentlyInstalledAppsItemClickListener);
		
		appDrawerCount = (TextView) findViewById(R.id.appdrawer_count);
		homepacksCount = (TextView) findViewById(R.id.homepacks_count);
		myIconCount = (TextView) findViewById(R.id.myicon_count);
		wallpapersCount = (TextView) findViewById(R.id.wallpapers_count);
		
		actionBarView = (ActionBarView)findViewById(R.id.action_bar);
		
		userPhotoView = (ImageView) actionBarView.findViewById(R.id.user_photo);
		userPhotoView.setOnClickListener(clickListener);
		
		// service notice
		serviceNotification = findViewById(R.id.service_notification);
		userNotification = findViewById(R.id.user_notification);
		serviceNotificationCountView = (TextView) findViewById(R.id.service_notification_count);
		userNotificationCountView = (TextView) findViewById(R.id.user_notification_count);
		
		staffpickHomepackThumb = (ImageView) findViewById(R.id.homepack_capture);
		
		userNotification.setOnClickListener(clickListener);
		serviceNotification.setOnClickListener(clickListener);
		
		// Logged-out users see login and sign-up; logged-in users see my page, edit profile and
		// logout.
		menuListLogoutState = new ArrayList<MenuItem>();
		menuListLogoutState.add(MenuItem.LOGIN);
		menuListLogoutState.add(MenuItem.SIGNUP);
		
		menuListLoginState = new ArrayList<MenuItem>();
		menuListLoginState.add(MenuItem.MY_PAGE);
		menuListLoginState.add(MenuItem.EDIT_PROFILE);
		menuListLoginState.add(MenuItem.LOGOUT);
		
		homepacksCount.setText(String.valueOf(0));
		
		// The popup is created before setLogInListView, which sets its content.
		menuPopup = createMenuPopup();
		appDrawerText = (TextView) findViewById(R.id.text_appdrawer);
		// Before Jelly Bean the app drawer tile gets the shorter apps string as its label.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {  
			appDrawerText.setText(getResources().getString(R.string.apps));
		}
		
		// Starts in the logged-out menu until validateLoginState finds a login.
		setLogInListView(false);
	}

	private void setMenuListView(List<MenuItem> menuList) {
		// A new list view is inflated each time, so the popup gets a fresh view on every state
		// switch.
		menuListView =  (ListView)LayoutInflater.from(getContext()).inflate(R.layout.action_bar_menu_listview, null);
		menuListView.setAdapter(new ArrayAdapter<MenuItem>(getContext(), 0, menuList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.allapps_list_row, null);

				}
				TextView titleView = (TextView)convertView.findViewById(R.id.title);
				titleView.setText(getItem(position).resId);
				// The row is tagged with its MenuItem so the click handler can read the choice
				// from the view.
				convertView.setTag(getItem(position));
				return convertView;
			}
		});
		
		menuListView.setOnItemClickListener(menuItemClickListener);
	}

	private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parentView, View view,
				int position, long id) {
			// The popup is closed before any action so it is not left open over the next screen.
			menuPopup.dismiss();
			MenuItem menuItem = (MenuItem) view.getTag();
			switch (menuItem) {
				case LOGIN:
					// Login needs the hosting context to be an ActivityResultTemplate; any other
					// context fails this cast.
					ActivityResultTemplate art = (ActivityResultTemplate)getContext() ;
					HomepackbuzzActivity.Helper.startHomepackbuzzLoginForResult(getContext(), null, art,0, null);
					break;
				case LOGOUT:
					requestUserLogout();
					break;
				case SIGNUP:
					HomepackbuzzActivity.Helper.startHomepackbuzz(getContext(), "/signup");
					break;
				case EDIT_PROFILE:
					HomepackbuzzActivity.Helper.startHomepackbuzz(getContext(), "/secure/user/settings");
					break;
				case MY_PAGE:
					HomepackbuzzActivity.Helper.startHomepackbuzz(getContext(), "/mypage");
					break;
				default:
					break;
			}
		}
	};
	
	public void setItemClickListener(OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

    /**
     * Logged-in users open the notification page; others get the sign-up prompt.
     */
    private void showUserNotifications() {
    	boolean isLogin = LauncherApplication.getInstance().getHomepackbuzzClient().isUserLogin();
    	if (isLogin) {
			HomepackbuzzActivity.Helper.startHomepackbuzz(getContext(), "/user/notification/");
    	} else {
    		askSignupToAccessService();
    	}
    }
    
    private void showUserHomepacks() {
    	boolean isLogin = LauncherApplication.getInstance().getHomepackbuzzClient().isUserLogin();
    	if (isLogin) {
			HomepackbuzzActivity.Helper.startHomepackbuzz(getContext(), "/mypage?type=downloaded");
    	} else {
    		askSignupToAccessService();
    	}
    }
    
	/**
	 * The OK button opens the sign-up page; there is no negative button.
	 */
	private void askSignupToAccessService() {
        SafeAlertDialogBuilder builder = new SafeAlertDialogBuilder(getContext());
        builder.setMessage(R.string.content_menu_ask_signup_dialog_msg);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	HomepackbuzzActivity.Helper.startHomepackbuzz(ContentMenuView.this.getContext(), "/signup");
            }
        });
        builder.show();
	}
    
	public void setOnSelectListener(OnSelectListener listener) {
		this.selectListener = listener;
	}
	
	/**
	 * Order matters: initAdapter creates the adapters that both refresh calls use. Each call
	 * replaces the previous adapters.
	 */
	public void setAllApps(AllApps allApps) {
		this.allApps = allApps;
		initAdapter();
		refreshCategoryUsedApps();
		refreshCategoryRecentInstalledApps();
	}
	
	private void initAdapter() {
		adapterMostUsedApps = new IconViewListAdapter(getContext(), 0, listMostUsedApps);
		adapterRecentlyInstalledApps = new IconViewListAdapter(getContext(), 0, listRecentlyInstalledApps);
		adapterViewMostUsedApps.setListAdapter(adapterMostUsedApps);
		adapterViewRecentlyInstalledApps.setListAdapter(adapterRecentlyInstalledApps);
		
		// Links each grid's paged view to its page indicator.
		adapterViewMostUsedApps.getPagedView().setPageIndicatorView(indicatorMostUsedApps);
		adapterViewRecentlyInstalledApps.getPagedView().setPageIndicatorView(indicatorRecentlyInstalledApps);
	}

	/**
	 * Clears through the adapter, which clears the wrapped list, then sorts all apps by launch
	 * count and keeps the visible ones among the first eight. Example: with 10 apps where 2 of the
	 * top 8 are hidden, the grid shows 6.
	 */
	private void refreshCategoryUsedApps() {
		adapterMostUsedApps.clear();
		List<ApplicationItem> allAppItems = allApps.getAllApplicationItems();
		// The sort is done on the list returned by getAllApplicationItems.
		Collections.sort(allAppItems, new AbstractAllAppsView.LaunchCountComparator());
		for (int i = 0; i < Math.min(allAppItems.size(), ICON_CATEGORY_NUM); i++) {
			ApplicationItem applicationItem = allAppItems.get(i);
			if (applicationItem.isShown()) {
				listMostUsedApps.add(applicationItem);
			}
		}
		adapterMostUsedApps.notifyDataSetChanged();
	}
	
	/**
	 * Same scheme as the most-used refresh, ranked by later install time: at most eight slots are
	 * checked, and hidden apps are skipped.
	 */
	private void refreshCategoryRecentInstalledApps() {
		listRecentlyInstalledApps.clear();
		List<ApplicationItem> allAppItems = allApps.getAllApplicationItems();
		Collections.sort(allAppItems, new AbstractAllAppsView.LaterInstallTimeComparator());
		for (int i = 0; i < Math.min(allAppItems.size(), ICON_CATEGORY_NUM); i++) {
			ApplicationItem applicationItem = allAppItems.get(i);
			if (applicationItem.isShown()) {
				listRecentlyInstalledApps.add(applicationItem);
			}
		}
		adapterRecentlyInstalledApps.notifyDataSetChanged();
	}
	
	/**
	 * Package changes only affect the recently installed grid; the most-used grid is refreshed
	 * after an icon click instead.
	 */
	@Override
	public void onItemAdded(AbsItem item) {
		refreshCategoryRecentInstalledApps();
	}
	

	@Override
	public void onItemUpdated(AbsItem item) {
		refreshCategoryRecentInstalledApps();
	}

	@Override
	public void onItemRemoved(AbsItem item) {
		refreshCategoryRecentInstalledApps();
	}
	
	/**
	 * Consumes every touch that reaches this view so it does not pass through to views behind the
	 * menu.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	public static interface OnSelectListener {
		void onSelectHomepack();
		void onSelectApps();
		void onSelectWidget();
		void onSelectMyIcon();
		void onSelectWallpapers();
		void onUploadHomepack();
	}

	public void notifyAllAppsCount(int count) {
		appDrawerCount.setText(String.valueOf(count));
	}
	
	/**
	 * Shows the local my-icon image count plus the downloaded icon count from the cached user
	 * info, e.g. 3 local + 2 downloaded shows 5.
	 */
	public void notifyUpdateMyIconsCount() {
    	ImageDataDao imageDataDao = LauncherApplication.getInstance().getIconManager().getImageDataDao();
		long count = imageDataDao.count(IconManagerConstants.TYPE_MYICON, "image");
		long downloadIconCount = storedUserInfo.getIconCount();
		count += downloadIconCount;
		myIconCount.setText(String.valueOf(count));
	}

	public void notifyUpdateWallpapersCount() {
    	ImageDataDao imageDataDao = LauncherApplication.getInstance().getIconManager().getImageDataDao();
		// Same sum as for icons, but using the panel background type and the downloaded panel
		// background count.
		int count = imageDataDao.count(IconManagerConstants.TYPE_PANELBG, "image");
		long downloadPanelBgCount = storedUserInfo.getPanelBgCount();
		count += downloadPanelBgCount;
		wallpapersCount.setText(String.valueOf(count));
	}
	
	public void notifyUpdateHomepacksCount(int count) {
		homepacksCount.setText(String.valueOf(count));
	}
	
	/**
	 * A positive count shows the badge with its number; zero or less hides the container with
	 * INVISIBLE, which keeps its layout space, and resets the text.
	 */
	private void notifyUpdateServiceNotificationCount() {
		long serviceNotificationCount = storedUserInfo.getServiceNotificationCount();
		
		if (serviceNotificationCount > 0) {
			serviceNotification.setVisibility(View.VISIBLE);
			serviceNotificationCountView.setVisibility(View.VISIBLE);
			serviceNotificationCountView.setText(String.valueOf(serviceNotificationCount));
		} else {
			serviceNotification.setVisibility(View.INVISIBLE);
			serviceNotificationCountView.setText(String.valueOf(0));
		}
	}
	
	public View getUserInfoButton() {
		return userPhotoView ;
	}
	
	/**
	 * Grid adapter that binds each app item to an icon view, tagged with its item so clicks can
	 * reach it.
	 */
	private class IconViewListAdapter extends ArrayAdapter<ApplicationItem> {

		public IconViewListAdapter(Context context, int textViewResourceId, List<ApplicationItem> objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IconLabelView view;
			if (convertView != null) {
				view = (IconLabelView) convertView;
			} else {
				view = (IconLabelView) LayoutInflater.from(getContext()).inflate(R.layout.app_icon, parent, false);
			}
			// Style is set again on every bind because recycled views may carry settings from
			// earlier use.
			view.setTextColor(getResources().getColor(R.color.text_simple_primary));
			view.setShadowLayer(0, 0, 0, 0);
			view.setTypeface(null, Typeface.NORMAL);
			view.setIconScaleMode(IconLabelView.IconScaleMode.CENTER_INSIDE);
			view.setBuiltInDrawableStateChange(IconLabelView.BuiltInDrawableStateChange.ALPHA);
			view.setUseDecorStyle(false);
			
			ApplicationItem appItem = getItem(position);
			view.setIcon(appItem.getIcon());
			view.setText(appItem.getTitle());
			view.setTag(appItem);
			
			return view;
		}
	}

	public void hideAllPopupWindow() {
		menuPopup.dismiss();
	}
	
	/**
	 * Before the view is shown it sets a placeholder thumbnail if needed, may reload the staff
	 * pick, and applies any user info refresh saved by earlier clicks.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			initStaffPick();
			validateStaffPickHomepack();
			invalidateUserInfoIfNeeds();
		}
		super.setVisibility(visibility);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus && getVisibility() == View.VISIBLE) {
			validateStaffPickHomepack();
			invalidateUserInfoIfNeeds();
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	/**
	 * Set by the upload, wallpaper and my-icon clicks; the next time the view is shown or regains
	 * focus, the user info is invalidated once and the flag cleared.
	 */
	private boolean userInfoRefreshReserved = false;
	private void invalidateUserInfoIfNeeds() {
		if (userInfoRefreshReserved) {
			userInfoRefreshReserved = false;
			storedUserInfo.invalidate();
		}
	}
	
	private void initStaffPick() {
		// The placeholder is only applied while the thumbnail has no image, so a loaded staff pick
		// is never replaced by it.
		if (staffpickHomepackThumb.getDrawable() == null) {
			Drawable d = getResources().getDrawable(R.drawable.temp_default_homepack);
			if (d != null) {
				setStaffPickDrawable(d);
			}
		}
	}
	
	@Override
	public void onUserInfoUpdated(UserInfo info) {
		validateLoginState();
	}

	@Override
	public void onUserInfoUpdateTaskStarted() {
		if (getVisibility() == View.VISIBLE) {
			validateLoginState();
		}
	}

	@Override
	public void onUserInfoUpdateTaskCompleted() {
		// nothing to do
	}
	
	/**
	 * Popup menu entries; resId is the string shown on each row.
	 */
	enum MenuItem {
		LOGIN(R.string.buzz_content_view_menu_login),
		LOGOUT(R.string.buzz_content_view_menu_logout),
		SIGNUP(R.string.buzz_content_view_menu_signup),
		EDIT_PROFILE(R.string.buzz_content_view_menu_editprofile),
		MY_PAGE(R.string.buzz_content_view_menu_mypage);
		
		int resId;
		private MenuItem(int resId) {
			this.resId = resId;
		}
	}
	
	private PopupWindow createMenuPopup() {
		PopupWindow menuPopup = new PopupWindow(getContext());
		menuPopup.setTouchable(true);
		menuPopup.setFocusable(true);
		// The same width dimension sets the drop-down offset in clickListener, so popup and action
		// bar line up on the right.
		menuPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.content_view_action_bar_menu_width)); 
		menuPopup.setHeight(LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.content_menu_popup_window_bg));
		return menuPopup;
	}
	
	/**
	 * Shows the user photo, the notification badge when the count is positive, the homepack count
	 * and the shared item counts, all read from the cached user info.
	 */
	private void handleLogin() {
		UserInfo userInfo = storedUserInfo;
		long userNotificationCount = userInfo.getUserNotificationCount();
		long homepackCount = userInfo.getHomepackCount();
		userPhotoView.setImageBitmap(userInfo.getUserPhoto());
		if (userNotificationCount > 0) {
			userNotificationCountView.setVisibility(View.VISIBLE);
			userNotificationCountView.setText(String.valueOf(userNotificationCount));
		} else {
			userNotificationCountView.setVisibility(View.INVISIBLE);
			userNotificationCountView.setText(String.valueOf(0));
		}
		homepacksCount.setText(String.valueOf(homepackCount));
		notifyUpdateMyIconsCount();
		notifyUpdateWallpapersCount();
		notifyUpdateServiceNotificationCount();
	}
	
	private void handleLogout() {
		userPhotoView.setImageBitmap(null);
		userNotificationCountView.setVisibility(View.INVISIBLE);
		userNotificationCountView.setText(String.valueOf(0));
		// The homepack count is blanked on logout, while icon and wallpaper counts are still
		// computed from local data and the cached info.
		homepacksCount.setText("");
		notifyUpdateMyIconsCount();
		notifyUpdateWallpapersCount();
		notifyUpdateServiceNotificationCount();
	}
	
	/**
	 * Both grid listeners log a tracking event and hand the icon view to clickListener, which
	 * forwards it to the host's item listener.
	 */
	private FixedGridAdapterView.OnListItemClickListener listMostUsedAppsItemClickListener = new FixedGridAdapterView.OnListItemClickListener() {
		
		@Override
		public void onItemClick(View view, int position) {
			UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "buzzcontents_fua");
			clickListener.onClick(view);
		}
	};
	
	private FixedGridAdapterView.OnListItemClickListener listRecentlyInstalledAppsItemClickListener = new FixedGridAdapterView.OnListItemClickListener() {
		
		@Override
		public void onItemClick(View view, int position) {
			UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "buzzcontents_ria");
			clickListener.onClick(view);
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checked first: icon views go to the host listener, then the most-used grid is
			// re-sorted. Nothing happens when no host listener is set.
			if (v instanceof IconLabelView) {
				if (ContentMenuView.this.itemClickListener != null) {
					ContentMenuView.this.itemClickListener.onClick(v);
					refreshCategoryUsedApps();
				}
			} else if (v == userNotification) {
				showUserNotifications();
			} else if (v == serviceNotification) {
				HomepackbuzzActivity.Helper.startHomepackbuzz(getContext(), "/about/notice/");
			} else if (selectListener != null) {

				if (v == menuUploadHomepack) {
					userInfoRefreshReserved = true; // request update user info
					selectListener.onUploadHomepack();
				} else if (v == menuAppDrawer) {
					UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "buzzcontents_myitems", "apps");
					selectListener.onSelectApps();
				} else if (v == menuWallpapers) {
					UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "buzzcontents_myitems", "wallpaper");
					userInfoRefreshReserved = true; // request update user info
					selectListener.onSelectWallpapers();
				} else if (v == menuMyIcon) {
					UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "buzzcontents_myitems", "myicon");
					userInfoRefreshReserved = true; // request update user info
					selectListener.onSelectMyIcon();
				} else if (v == userPhotoView) {
					// Aligns the popup's right edge with the action bar's right edge: e.g. a 720
					// px bar and a 300 px menu give an x offset of 420.
					int xOffset = actionBarView.getWidth() - getResources().getDimensionPixelSize(R.dimen.content_view_action_bar_menu_width);
					menuPopup.showAsDropDown(actionBarView, xOffset, 0);
				} else if (v == menuStaffpicks) {
					UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "buzzcontents_staffpick");
					HomepackbuzzActivity.Helper.startHomepackbuzz(getContext(), "/staff-picks");
				} else if (v == menuHomepacks) {
					UserEventTrackingHelper.pushGeneralEvent(getContext(), "ue_press", "buzzcontents_myitems", "homepack");
					showUserHomepacks();
				}
			}
		}
	};
	
    /**
     * Fetches the first staff-pick homepack on the network executor and loads its thumbnail at the
     * target view's width.
     */
    class StaffPickThumbLoadTask extends AsyncTask<Void, Void, Bitmap> {
    	
		private ImageView targetView;
    	
    	public StaffPickThumbLoadTask(ImageView targetView) {
    		this.targetView = targetView;
    	}
    	
		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap outBitmap = null;
			try {
				Context appContext = getContext();
				PageResponse<HomepackResponse> response = LauncherApplication.getInstance().getHomepackbuzzClient().getApi()
					.getStaffpickHomepacks("thumbnail", new PageRequest(0, 1));
				List<HomepackResponse> homepackResponseList = response.getContent();
				String homepackThumbUrl = null;
				if (homepackResponseList.size() > 0) {					
					HomepackResponse homepack = homepackResponseList.get(0);
					if(homepack != null){						
						homepackThumbUrl = homepack.getThumbnail();
					}
				}
				
				// No item or no thumbnail URL leaves outBitmap null, as does any error caught
				// below.
				if (homepackThumbUrl != null) {
					HomepackScreenshotLoader loader = new HomepackScreenshotLoader(
							homepackThumbUrl, appContext, targetView.getWidth());
					outBitmap = loader.getScreenshotBitmap();
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			return outBitmap;
		}
		
		@Override
		protected void onCancelled() {
			// nothing to do
		};

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A null result keeps the current image, which is the placeholder when nothing was
			// loaded before.
			if (bitmap != null) {
				setStaffPickBitmap(bitmap);
			}
		}
	}
    
    
	// Draws the bitmap center-cropped into a shape rounded only at the top corners
	private static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPixels, int dstWidth, int dstHeight) {
	    // The output has the view's size, so the source bitmap is scaled into it by the matrix
	    // below.
	    Bitmap output = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);
	    
	    final int color = 0xff424242;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, dstWidth, dstHeight);
	    final RectF rectF = new RectF(rect);
		final float roundPx = roundPixels;
	    
	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    // Draws a mask with all four corners rounded over the full area.
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	    
	    // Squares off the bottom corners again by filling a strip twice the radius tall, so only
	    // the top corners stay rounded. Example: height 200 and radius 10 fill rows 180 to 200.
	    Rect bottomRect = new Rect(0, dstHeight - roundPixels * 2, dstWidth, dstHeight);
	    canvas.drawRect(bottomRect, paint);
	    // SRC_IN keeps the bitmap's pixels only where the mask already has alpha, which clips the
	    // image to the shape.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    
		Matrix mat = new Matrix();
	    ViewGeometryUtils.setFitCenterMatrix(bitmap.getWidth(), bitmap.getHeight(), dstWidth, dstHeight, mat);
	    canvas.drawBitmap(bitmap, mat, paint);
	    
	    return output;
	}

}
