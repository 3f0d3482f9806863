/*
 * Holds the launcher-facing data for one activity: its label, a fitted icon, its enabled state,
 * system and external-storage flags, first install time, a candidate component, and kind and
 * category strings looked up through the app's DAOs. A caller builds it from a ComponentName and
 * then calls refresh, which resolves the launch intent through PackageManager and fills the other
 * fields; until then only the component and intent are set. If the activity no longer resolves but
 * its package sits on external storage, the object stays usable as a disabled entry with no icon,
 * and getIcon later puts an error icon in its place. AppIconDrawable fits each icon to the
 * platform app icon size and centres it in whatever bounds it receives.
 */
package com.quabevik.aqua.launcher.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.apptype.AppTypeRecord;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;

import java.util.Arrays;

public class ApplicationData implements Parcelable {

	private ComponentName componentName;
	private String title;
	private Drawable icon;
	/**
	 * Starts false so a fresh object counts as enabled until refresh decides otherwise.
	 */
	private boolean isDisabled = false;
	private boolean isSystemApplication;
	private boolean isInstalledOnExternalStorage;
	/**
	 * Explicit MAIN/LAUNCHER intent for this component; refresh resolves it, and callers get the
	 * same instance from getIntent.
	 */
	private Intent intent;
	private long firstInstallTime;
	/**
	 * Filled from the matching-result DAO on each successful refresh; stays null after the
	 * external-storage early return.
	 */
	private ComponentName candidateComponentName;
	private String appKind;
	private String appCategory;

	public ApplicationData(ComponentName component) {
		this.componentName = component;
		this.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
	}

	/**
	 * Throws RuntimeException carrying the component's short name when the activity cannot be
	 * resolved and is not on external storage, or when the package lookup fails. On the
	 * external-storage path it returns early, so title, install time, kind and category keep their
	 * earlier values.
	 */
	public void refresh(Context context) {

		PackageManager pm = context.getPackageManager();
		// GET_DISABLED_COMPONENTS lets a disabled activity still resolve, so it gets a label and
		// icon and is marked disabled rather than treated as missing.
		ResolveInfo resolveInfo = pm.resolveActivity(this.intent, PackageManager.GET_DISABLED_COMPONENTS);

		// The external-storage flag comes from the package's application flags and decides what
		// happens below when the activity no longer resolves.
		isInstalledOnExternalStorage = isPackageOnExternalStorage(pm, componentName);

		// Example: an app moved to external storage whose storage is unmounted does not resolve,
		// but its package flags still report external storage, so it is kept as disabled.
		if (resolveInfo == null) {
			if (isInstalledOnExternalStorage) {	// it seems to be installed on external storage
				{
					isDisabled = true;
					icon = null;
				}

				return;
			} else {
				throw new RuntimeException(componentName.flattenToShortString());
			}
		}

		title = resolveInfo.loadLabel(pm).toString();
		// Wrapping fits the loaded icon to the shared icon size at load time.
		icon = new AppIconDrawable(context, resolveInfo.loadIcon(pm));

		try {
			// ENABLED forces enabled; DEFAULT defers to the activity's own manifest state; any
			// other setting, such as the disabled states, counts as disabled.
			int enableSetting = pm.getComponentEnabledSetting(componentName);
			if (enableSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
				isDisabled = false;
			else if (enableSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
				isDisabled = !resolveInfo.activityInfo.isEnabled();
			else
				isDisabled = true;

			isSystemApplication = (resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			PackageInfo packageInfo = pm.getPackageInfo(componentName.getPackageName(), 0);
			firstInstallTime = packageInfo.firstInstallTime;
			
			// Each refresh repeats these DAO lookups through the application singleton.
			candidateComponentName = LauncherApplication.getInstance().getAppMatchingResultDao().getCandidateComponentName(componentName);

			{
		        // Kinds are looked up by full ComponentName, so two activities in one package can
		        // have different kinds.
		        AppTypeRecord.KindEntry appKindEntry = LauncherApplication.getInstance().getAppTypeDao().findAppKind(Arrays.asList(componentName)).get(componentName);
				this.appKind = (appKindEntry == null) ? null : appKindEntry.getKind();
				// Categories are keyed by package name, so every activity of a package shares one
				// category; no entry leaves the field null.
				AppTypeRecord.CategoryEntry appCategoryEntry = LauncherApplication.getInstance().getAppTypeDao().findAppCategory(Arrays.asList(componentName.getPackageName())).get(componentName.getPackageName());
				this.appCategory = (appCategoryEntry == null) ? null : appCategoryEntry.getCategory();
			}
	        
		} catch (NameNotFoundException e) {
			// NameNotFoundException from getPackageInfo is rethrown unchecked;
			// ApplicationDataCache catches it and treats the component as failed.
			throw new RuntimeException(componentName.flattenToShortString());
		}
	}
	public String getTitle() {
		return title;
	}
	public Intent getIntent() {
		return intent;
	}

	public ComponentName getComponentName() {
		return componentName;
	}

	/**
	 * Lazy: only when icon is null does it recheck external storage and, if set, build the error
	 * icon once; otherwise null is returned.
	 */
	public Drawable getIcon() {
		if (icon == null) {
			Context context = LauncherApplication.getInstance();
			checkForInstalledOnExternalStorage(context);
			if (isInstalledOnExternalStorage) {
				icon = new AppIconDrawable(context, context.getResources().getDrawable(ResourceIds.Drawable2.ic_sdicon_error));
			}
		}
			
		return icon;
	}

	private void checkForInstalledOnExternalStorage(Context context) {
		PackageManager pm = context.getPackageManager();
		
		// OR keeps the flag set once it has been seen, even if a later PackageManager query no
		// longer finds the package.
		isInstalledOnExternalStorage = isInstalledOnExternalStorage || isPackageOnExternalStorage(pm, componentName);
	}

	/**
	 * GET_UNINSTALLED_PACKAGES widens the lookup beyond currently installed packages; an unknown
	 * package yields false.
	 */
	private static boolean isPackageOnExternalStorage(PackageManager pm, ComponentName component) {
		try {
			ApplicationInfo info = pm.getApplicationInfo(component.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
			return (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	public boolean isDisabled() {
		return isDisabled;
	}

	public boolean isSystemApplication() {
		return isSystemApplication;
	}

	public boolean isInstalledOnExternalStorage() {
		return isInstalledOnExternalStorage;
	}

	public long getFirstInstallTime() {
		return firstInstallTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	public ComponentName getCandidateComponentName() {
		return candidateComponentName;
	}

	public void setAppKind(String appKind) {
		this.appKind = appKind;
	}

	public String getAppKind() {
		return appKind;
	}

	public void setAppCategory(String appCategory) {
		this.appCategory = appCategory;
	}

	public String getAppCategory() {
		return appCategory;
	}
	
	/**
	 * Wraps a ScaledBitmapDrawable fitted to iconSize and delegates drawing, state, alpha, colour
	 * filter and opacity to it.
	 */
	public static class AppIconDrawable extends Drawable implements Cloneable {
		/**
		 * Static, so every instance shares one size read from android.R.dimen.app_icon_size on the
		 * first construction; zero means not yet read.
		 */
		private static int iconSize;

		private final Context context;
		private final ScaledBitmapDrawable drawable;
		private final int intrinsicWidth;
		private final int intrinsicHeight;
		private Rect drawBounds = new Rect();
		
		public AppIconDrawable(Context context, Drawable appIcon) {
			this.context = context;
			
			if (iconSize == 0)
				iconSize = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
			
			drawable = ScaledBitmapDrawable.createFitted(appIcon, iconSize, iconSize);
			intrinsicWidth = drawable.getIntrinsicWidth();
			intrinsicHeight = drawable.getIntrinsicHeight();
		}
		
		public Bitmap getBitmap() {
			return drawable.getBitmap();
		}
		
		/**
		 * Reports the shared iconSize, not the fitted content size, so layouts size every icon
		 * alike.
		 */
		@Override
		public int getIntrinsicWidth() {
			return iconSize;
		}
		
		@Override
		public int getIntrinsicHeight() {
			return iconSize;
		}
		
		/**
		 * Scales the content size by the ratio of the bounds to iconSize and centres it. Example:
		 * iconSize 48, content 48x36, bounds 0,0,96,96 give scale 2, content 96x72, top (96-72)/2
		 * = 12, so drawBounds is 0,12,96,84.
		 */
		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			
			int boundsWidth = bounds.width();
			int boundsHeight = bounds.height();

			// check scaling
			int contentWidth = intrinsicWidth;
			int contentHeight = intrinsicHeight;
			
			if (boundsWidth != iconSize || boundsHeight != iconSize) {
				float scaleX = (float)boundsWidth / (float)iconSize;
				float scaleY = (float)boundsHeight / (float)iconSize;
				
				contentWidth = (int)(contentWidth * scaleX);
				contentHeight = (int)(contentHeight * scaleY);
			}

			// align
			int drawableLeft = bounds.left + (boundsWidth - contentWidth) / 2;
			int drawableTop = bounds.top + (boundsHeight - contentHeight) / 2;
			
			drawBounds.set(drawableLeft, drawableTop, drawableLeft + contentWidth, drawableTop + contentHeight);
		}

		/**
		 * Bounds are pushed to the inner drawable on every draw, so they follow the latest
		 * onBoundsChange.
		 */
		@Override
		public void draw(Canvas canvas) {
			drawable.setBounds(drawBounds);
			drawable.draw(canvas);
		}

		@Override
		public boolean setState(int[] stateSet) {
			return drawable.setState(stateSet);
		}

		@Override
		public int getOpacity() {
			return drawable.getOpacity();
		}

		@Override
		public void setAlpha(int alpha) {
			drawable.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			drawable.setColorFilter(cf);
		}

		/**
		 * Builds a new wrapper over the current inner drawable, fitted again to iconSize;
		 * drawBounds start empty until bounds are set.
		 */
		@Override
		public Object clone() {
			return new AppIconDrawable(context, drawable);
		}
	}
	
}
