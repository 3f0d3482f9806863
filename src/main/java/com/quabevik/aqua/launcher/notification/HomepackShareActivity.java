/*
 * Shows a full-screen share sheet for a homepack. Screenshots named by file paths in the launching
 * intent become pages across the top, and a grid below lists a copy-URL entry plus every activity
 * that accepts a plain-text ACTION_SEND. The grid order comes from a preference list built from
 * the device locale and the last share target stored in PullNotificationSettings. A tap either
 * copies a message with the short URL or sends it to the chosen app, and then records that choice
 * as the new last target for the next time the sheet opens.
 */
package com.quabevik.aqua.launcher.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quabevik.aqua.launcher.analytics.Analytics;
import com.quabevik.aqua.launcher.app.pageeffect.ZoomTransition;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.PageIndicatorView;
import com.quabevik.aqua.launcher.view.PagedView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomepackShareActivity extends Activity implements AdapterView.OnItemClickListener
{
    /**
     * Stays 0 when the intent carries no id, and is used only as the analytics label.
     */
    private long homepackId = 0;
    private GridView shareAppsGrid;
    private PagedView pagedView;
    /**
     * onItemClick refuses to share while this is null.
     */
    private String shortUrl = null;
    private LinearLayout allAppsLayout;
    private PageIndicatorView pageIndicator;
    private ShareItemAdapter adapter;
    /**
     * Ordered package keys, where index 0 ends up first in the grid; the entry "COPY_URL" matches
     * CopyUrlShareItem.getPackageKey rather than a real package.
     */
    private List<String> preferredPackages;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.homepack_share_activity);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);    
   
		// Must run before the reordering loop further down, which reads preferredPackages.
		initPreferredPackages();

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the notification with id 4, the same id that
        // PullNotificationSettings.handleShareResult cancels.
        nm.cancel(4);
        
        pagedView = (PagedView) findViewById(ResourceIds.Id.homepackSharePagedView);
        // Puts the scale pivot at the top edge, so the shrunken pages stay anchored to the top of
        // the screen.
        pagedView.setPivotY(0f);
        pagedView.setScrollTransitionEffect(new ZoomTransition());
        shareAppsGrid = (GridView) findViewById(ResourceIds.Id.homepackShareApps);
        pageIndicator = (PageIndicatorView) findViewById(ResourceIds.Id.homepackSharePageIndicator);
        allAppsLayout = (LinearLayout) findViewById(ResourceIds.Id.homepackShareAllApps);
        
        Intent intent = getIntent();
        
        if (intent == null) {
            showErrorAndFinish("Intent is null");
            return;
        }
            
        // getLongExtra returns the default 0 when the extra is absent, so 0 is treated as missing.
        homepackId = intent.getLongExtra("homepack_share_id", 0);
        if (homepackId == 0)
            showErrorAndFinish("homepackID is 0");
        
        shortUrl = intent.getStringExtra("homepack_share_short_url");
        if (shortUrl == null)
            showErrorAndFinish("shortUrl is null");
            
        // Each path in this list becomes one page of the PagedView.
        ArrayList<String> screenshotList = intent.getStringArrayListExtra("homepack_share_screenshot_list");
        if (screenshotList == null) {
            showErrorAndFinish("screenshotList is null");
            return;
        }
        
        PackageManager packageManager = getPackageManager();
        
        
        // Collects every activity that handles a plain-text ACTION_SEND; each one becomes an
        // AppShareItem, so one app can contribute several entries.
        Intent mainIntent = new Intent(Intent.ACTION_SEND);
        mainIntent.setType("text/plain");
        List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);
        
        List<ShareItem> shareItems = new ArrayList<ShareItem>();
        // The copy entry starts at index 0, but the preferred-order pass below can push other
        // entries ahead of it.
        shareItems.add(new CopyUrlShareItem(ResourceIds.Drawable2.notification_copy_url, getResources().getString(ResourceIds.StringIds.homepack_share_menu_copy_url)));
        
        for (ResolveInfo item : pkgAppsList){
            shareItems.add(new AppShareItem(item));
        }
        
        for (String path : screenshotList) {
            ImageView imageView = new ImageView(this);
            // decodeFile returns null for a file it cannot decode, which leaves that page as an
            // empty ImageView.
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            pagedView.addView(imageView);
        }
        
        // With zero or one screenshot there is nothing to page through, so swiping is turned off.
        if (pagedView.getChildCount() <= 1) {
        	pagedView.setScrollingEnabled(false);
        }
        
        // Measuring with 0 for both specs means UNSPECIFIED, which gives the grid area its natural
        // height.
        allAppsLayout.measure(0, 0);
        // This is the screen share left over for the pages; for example, a 480 px grid on a 1920
        // px screen gives 1 - 0.25 = 0.75.
        float allAppsScale = 1.0f - ((float)allAppsLayout.getMeasuredHeight() / (float)getResources().getDisplayMetrics().heightPixels);
        pagedView.setLayoutScale(allAppsScale);
        pagedView.setPageIndicatorView(pageIndicator);
        
        // ArrayAdapter keeps the list it is given, so the in-place reordering below changes what
        // the grid shows.
        adapter = new ShareItemAdapter(this, ResourceIds.Layout2.notification_share_apps, shareItems) ;
        shareAppsGrid.setAdapter(adapter);
        shareAppsGrid.setOnItemClickListener(this);
        
        // Move the preferred share targets to the front, keeping their order
        for (int i = preferredPackages.size() - 1; i >= 0; i--) {
        	for (int j = 0; j < shareItems.size(); j++){ 
        		if (shareItems.get(j).getPackageKey().equals(preferredPackages.get(i))){
        			// Only the first item with a matching key moves; later activities from the
        			// same package stay where they were.
        			shareItems.add(0, shareItems.remove(j));
        			break;
        		}
        	}
        }
        
        // Deletes the external directory named homepack_screenshots once the bitmaps have been
        // decoded above.
        FileUtils2.deleteExternalDirectory(this, "homepack_screenshots");
        
        Analytics.logEvent(this, "touch_share", String.valueOf(homepackId), "noti_touch");
    }

    /**
     * Prints msg with a stack trace by throwing and catching an exception, then calls finish().
     * finish() does not return from the caller.
     */
    private void showErrorAndFinish(String msg)
    {
        try {
            throw new Exception(msg + " on " + HomepackShareActivity.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Builds the preferred order for the current locale, then lifts the last share target to the
     * front. Locale.equals compares language and country, so for example only ko_KR or bare ko
     * match the first branch, and other Korean locales fall to the default branch.
     */
    private void initPreferredPackages() {
        preferredPackages = new ArrayList<String>(); 
        
        Locale locale = getResources().getConfiguration().locale;
   		if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
   			preferredPackages.add("com.kakao.talk");
   			preferredPackages.add("com.kakao.story");
   			preferredPackages.add("com.facebook.katana");
   			preferredPackages.add("com.btb.minihompy");
			// Adds the package of the system messaging app if one is found; when none is found,
			// the slot is skipped.
			String mmsPackage = findSystemAppPackage(FakeItemData.SystemAppKind.MMS);
			if (mmsPackage != null)
				preferredPackages.add(mmsPackage);
   			preferredPackages.add("COPY_URL");
   		} else if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
   			preferredPackages.add("COPY_URL");
   			preferredPackages.add("jp.naver.line.android");
   			preferredPackages.add("com.facebook.katana");
   			preferredPackages.add("com.twitter.android");
   			preferredPackages.add("jp.co.nttdocomo.carriermail");
   			String emailPackage = findSystemAppPackage(FakeItemData.SystemAppKind.EMAIL);
   			if (emailPackage != null)
   				preferredPackages.add(emailPackage);
   			preferredPackages.add("com.google.android.apps.plus");
   			preferredPackages.add("com.kakao.talk");
   			preferredPackages.add("com.tencent.mm");
   		} else if (locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE)) {
   			preferredPackages.add("com.tencent.mm");
   			preferredPackages.add("com.tencent.mobileqq");
			String mmsPackage = findSystemAppPackage(FakeItemData.SystemAppKind.MMS);
			if (mmsPackage != null)
				preferredPackages.add(mmsPackage);
   			preferredPackages.add("COPY_URL");
   		} else if (locale.equals(Locale.US)) {		
			preferredPackages.add("com.facebook.katana");
			preferredPackages.add("com.twitter.android");
			preferredPackages.add("com.whatsapp");
			preferredPackages.add("com.google.android.talk");
   		} else {
   			preferredPackages.add("com.facebook.katana");
   			preferredPackages.add("com.twitter.android");
			String mmsPackage = findSystemAppPackage(FakeItemData.SystemAppKind.MMS);
			if (mmsPackage != null)
				preferredPackages.add(mmsPackage);
   			preferredPackages.add("COPY_URL");
   		}
   		
        // The stored value defaults to an empty string. For example, if "COPY_URL" sits fifth in
        // the list, it is removed and reinserted at index 0; a target that is not in the list is
        // prepended, which makes the list one longer.
        String pref = PullNotificationSettings.getInstance().getLastSharedPackage();
        if (pref != null && pref != ""){
        	int i = 0;
        	for (;i < preferredPackages.size(); i++) {
        		if (pref.equals(preferredPackages.get(i))) {
        			preferredPackages.remove(i);
        			preferredPackages.add(0, pref);
        			break;
        		}
        	}
        	// i reaches size only when the loop ended without finding the target.
        	if (i == preferredPackages.size()) {
        		preferredPackages.add(0, pref);
        	}
        }        
	}

	/**
	 * Returns the package of the launcher activity that FakeItemData finds for the kind, or null
	 * when it finds none.
	 */
	private String findSystemAppPackage(FakeItemData.SystemAppKind appKind) {
		ComponentName componentName = FakeItemData.SystemAppKind.findLauncherActivityFromKind(getPackageManager(), appKind);
		return componentName != null ? componentName.getPackageName() : null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if (shortUrl == null) {
			LauncherUtils.showLongToast(this, ResourceIds.StringIds.toast_msg_copy_url_failed);
			return;
		}
		
		ShareItem item = adapter.getItem(position);
		String shareMsg = getResources().getString(ResourceIds.StringIds.homepack_share_msg);
		// The message sent to any target is the localized text, a newline, then the short URL.
		String option = shareMsg + "\n" + shortUrl;
		
		if (item.getType() == ShareItem.TYPE_COPY_URL) {
			copyToClipboard(option);
			LauncherUtils.showLongToast(this, ResourceIds.StringIds.toast_msg_copy_url_success);
			Analytics.logEvent(this, "share_main", String.valueOf(homepackId), "URL");
            // Stores the same key that CopyUrlShareItem reports, so the copy entry can be lifted
            // to the front next time.
            PullNotificationSettings.getInstance().setLastSharedPackage("COPY_URL");
			return;
		} else {
	        // TYPE_APP is set only by AppShareItem, which is what makes this cast valid.
	        ResolveInfo info = ((AppShareItem) item).getResolveInfo();
	        
			String packageName = info.activityInfo.applicationInfo.packageName;
			String activityName = info.activityInfo.name;
			
			final Intent intent = new Intent(Intent.ACTION_SEND);
			// An explicit component sends the intent straight to the tapped activity, without a
			// chooser.
			intent.setComponent(new ComponentName(packageName, activityName));
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, option);
			try{
                Analytics.logEvent(this, "share_main", String.valueOf(homepackId), packageName);
                ActivityOptionsCompat options = LauncherUtils.makeScaleUpOptions(view);
                // When makeScaleUpOptions returns null, the activity starts with no animation
                // bundle.
                ActivityCompat.startActivity(this, intent, options != null ? options.toBundle() : null);
                // Runs only if startActivity did not throw, so a failed launch is not remembered;
                // any exception is swallowed.
                PullNotificationSettings.getInstance().setLastSharedPackage(packageName);
			}catch(Exception e){ }
		}		
	}

	private void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Puts a plain-text clip labeled "text" on the primary clipboard.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}
    
    /**
     * Base type for grid entries. The type tag picks the branch in the click and bind code, and
     * getPackageKey is the value matched against preferredPackages.
     */
    private abstract class ShareItem
    {
        protected final static int TYPE_COPY_URL = 0;
        protected final static int TYPE_APP = 1;
        
        protected int type;
        
        public int getType()
        {
            return type;
        }
        public abstract String getPackageKey();
    }
    
    class CopyUrlShareItem extends ShareItem
    {
        private int iconRes;
        private String label;
        
        public CopyUrlShareItem(int iconRes, String label)
        {
            this.iconRes = iconRes;
            this.label = label;
            
            this.type = TYPE_COPY_URL;
        }
        
        public int getIconRes()
        {
            return iconRes;
        }
        
        public String getLabel()
        {
            return label;
        }
        
        @Override
        public String getPackageKey() {
            // Must stay equal to the "COPY_URL" strings used in initPreferredPackages and
            // onItemClick.
            return "COPY_URL";
        }
    }
    
    class AppShareItem extends ShareItem
    {
        private ResolveInfo resolveInfo;
        
        public AppShareItem(ResolveInfo resolveInfo)
        {
            this.resolveInfo = resolveInfo;
            
            this.type = TYPE_APP;
        }
        
        public ResolveInfo getResolveInfo()
        {
            return resolveInfo;
        }
        
        @Override
        public String getPackageKey() {
            // The package of the resolved activity; several entries can share it.
            return resolveInfo.activityInfo.packageName;
        }
    }
    
    class ShareItemAdapter extends ArrayAdapter <ShareItem> {

        Context context;
        int layoutResourceId;
        PackageManager packageManager;

        public ShareItemAdapter(Context context, int layoutResourceId, List<ShareItem> objects) {
            super(context, layoutResourceId, objects);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.packageManager = context.getPackageManager();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	IconLabelView iconLabelView;
            View row = convertView;
            // Reuses a recycled view when one is given. The inflated layout's root must be an
            // IconLabelView.
            if(row == null)
            {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                iconLabelView = (IconLabelView) inflater.inflate(layoutResourceId, parent, false);
            }
            else
            {
            	iconLabelView = (IconLabelView) row;
            }

            // Set on every bind, whether the view is new or recycled.
            iconLabelView.setBuiltInDrawableStateChange(IconLabelView.BuiltInDrawableStateChange.ALPHA);
            
            ShareItem shareItem = getItem(position);
            
            if (shareItem.getType() == ShareItem.TYPE_COPY_URL) {
                iconLabelView.setIcon(getResources().getDrawable(((CopyUrlShareItem)shareItem).getIconRes()));
                iconLabelView.setText(((CopyUrlShareItem)shareItem).getLabel());
            } else {
                AppShareItem appItem = (AppShareItem)shareItem;
                ResolveInfo info = appItem.getResolveInfo();
                
                // The label and icon are loaded from the PackageManager each time a cell is bound.
                iconLabelView.setText(info.loadLabel(packageManager));        
                iconLabelView.setIcon(info.loadIcon(packageManager));
            }
            
            return iconLabelView;
        }    
    }
}
