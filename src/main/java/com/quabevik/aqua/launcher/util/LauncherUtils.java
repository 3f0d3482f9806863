/*
 * Static helpers used across the launcher. They load drawables from other packages, falling back
 * to the launcher's own and then downloaded resources. They query package, home-screen and
 * Settings.Secure state, and set window and system bar flags by API level, device model and hidden
 * framework members reached through reflection. Launch tracking ties together the application's
 * item DAO, its usage-statistics DAO and its app-matching store. The only mutable shared state is
 * the cached fake download icon; the model set is filled once in the static initializer and is
 * only read afterward. Many lookups catch their failures and return null, false, 0 or an empty
 * list rather than throwing.
 */
package com.quabevik.aqua.launcher.util;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quabevik.aqua.launcher.app.LauncherAccessibilityService;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppPreferenceSettings;
import com.quabevik.aqua.launcher.app.appmatching.usage.AppUsageRecord;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.iconloader.DownloadedResourceManager;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LauncherUtils {
    /**
     * Filled lazily by getFakeDownloadIcon and overwritten by every loadFakeDownloadIcon call, so
     * a new locale or homepack setting shows only after that method runs again.
     */
    private static Drawable fakeDownloadDrawable = null;
    /**
     * Build.MODEL values that make isFullTranslucentSupported return false even on API 21 or
     * later, which sends setTranslucentFlag to the KitKat translucent flags instead. HashSet
     * matching is exact and case-sensitive, so any model string not listed here counts as
     * supported.
     */
    private static final Set<String> translucentUnsupportedModels = new HashSet<String>();
    static {
        translucentUnsupportedModels.add("SM-G900S");
        translucentUnsupportedModels.add("SM-G900K");
        translucentUnsupportedModels.add("SM-G900L");
        translucentUnsupportedModels.add("SM-G900A");
        translucentUnsupportedModels.add("SM-G900F");
        translucentUnsupportedModels.add("SM-G900H");
        translucentUnsupportedModels.add("SM-G900R4");
        translucentUnsupportedModels.add("SM-G900T");
        translucentUnsupportedModels.add("SM-G900V");
        translucentUnsupportedModels.add("SM-G900RZWAUSC");
        translucentUnsupportedModels.add("SM-G900P");
        translucentUnsupportedModels.add("SM-G900W8");
        translucentUnsupportedModels.add("SM-G900FD");
        translucentUnsupportedModels.add("SM-G900");
        translucentUnsupportedModels.add("SM-G901F");
        translucentUnsupportedModels.add("SM-G900I");
        translucentUnsupportedModels.add("SM-G900M");
        translucentUnsupportedModels.add("SM-G900T1");
        translucentUnsupportedModels.add("SM-G900AZ");
        translucentUnsupportedModels.add("SM-G9008");
        translucentUnsupportedModels.add("SM-G9008V");
        translucentUnsupportedModels.add("SM-G900W");
    }

    /**
     * Returns null when a live wallpaper is set (getWallpaperInfo is non-null) or when no
     * wallpaper drawable is available. A BitmapDrawable hands back its own bitmap; any other
     * drawable is drawn into a new ARGB_8888 bitmap of its intrinsic width and height.
     */
    public static Bitmap getWallpaperBitmap(Context context) {
        Bitmap result = null;
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        if (wallpaperManager.getWallpaperInfo() == null) {
            Drawable drawable = wallpaperManager.getDrawable();
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    result = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    drawable.setBounds(0, 0, width, height);
                    drawable.draw(canvas);
                }
            }
        }

        return result;
    }

    public static Drawable getPackageDrawable(Context context, String packageName, String drawableName) {
        Drawable ret = null;

        try {
            // CONTEXT_IGNORE_SECURITY lets the other package's resources be read. A missing
            // package, or a missing drawable name (which ends in Resources.NotFoundException
            // inside getDrawableFromResources), leaves ret null.
            Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            ret = getDrawableFromResources(packageContext.getResources(), packageName, drawableName);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Resources.NotFoundException e) {
        }

        // Fall back to this launcher's own resources, then to the downloaded drawables.
        if (ret == null && packageName.contains("com.quabevik.aqua.launcher")) {
            // Reached only when the first lookup failed and packageName contains the launcher's
            // base package string, so requests for unrelated packages end with null.
            try {
                String launcherPackageName = context.getPackageName();
                // Keeps everything from the colon onward and swaps in the running package. For
                // example, "com.quabevik.aqua.launcher.x:drawable/icon" becomes "<own
                // package>:drawable/icon".
                int findIdx = drawableName.indexOf(":");
                if (findIdx != -1) {
                    drawableName = launcherPackageName + drawableName.substring(findIdx);
                }
                ret = getDrawableFromResources(context.getResources(), launcherPackageName, drawableName);
            } catch (PackageManager.NameNotFoundException e) {
            } catch (Resources.NotFoundException e) {
                // Only a resource miss reaches the download store. The name loses everything up to
                // and including "drawable/", so "x:drawable/icon" is requested as "icon".
                DownloadedResourceManager drm = DownloadedResourceManager.getInstance();
                ret = drm.getDrawable(context, stripDrawablePrefix(drawableName));
            }
        }

        return ret;
    }

    /**
     * When getIdentifier finally called, drawableName should not have drawable prefix.
     */
    public static String stripDrawablePrefix(String drawableName) {
        // Drops everything before and including the first "drawable/", not only the prefix itself:
        // "pkg:drawable/icon" becomes "icon", and a name without "drawable/" comes back unchanged.
        int prefixId = drawableName.indexOf("drawable/");
        if (prefixId != -1) {
            drawableName = drawableName.substring(prefixId + "drawable/".length());
        }
        return drawableName;
    }

    /**
     * Only checks that the name resolves to a non-zero identifier, without loading the drawable; a
     * package that cannot be found gives false.
     */
    public static boolean hasDrawableResource(Context context, String packageName, String drawableName) {
        try {
            Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            Resources resources = packageContext.getResources();
            return resources.getIdentifier(drawableName, "drawable", packageName) != 0;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Resources.NotFoundException e) {
        }
        return false;
    }

    private static Drawable getDrawableFromResources(Resources resources, String packageName, String drawableName) throws PackageManager.NameNotFoundException {
        // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
        // Resources.NotFoundException, which is how callers detect a miss.
        int resId = resources.getIdentifier(drawableName, "drawable", packageName);
        return resources.getDrawable(resId);
    }

    public static Toast showLongToast(Context context, int resourceId) {
        return showLongToast(context, context.getText(resourceId));
    }

    public static Toast showLongToast(Context context, CharSequence message) {
        // Built on the application context and shown at once; the Toast is returned so the caller
        // can cancel it.
        Toast toast = BuzzToast.createToast(context.getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.show();
        return toast;
    }

    public static Toast showShortToast(Context context, int resourceId) {
        return showShortToast(context, context.getText(resourceId));
    }

    public static Toast showShortToast(Context context, CharSequence message) {
        Toast toast = BuzzToast.createToast(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    /**
     * The unqualified showToast overloads are the short-duration variants.
     */
    public static Toast showToast(Context context, int resourceId) {
        return showShortToast(context, resourceId);
    }

    public static Toast showToast(Context context, CharSequence message) {
        return showShortToast(context, message);
    }

    public static boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        if (packageName != null) {
            try {
                // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled with their
                // data kept. An unknown name throws NameNotFoundException and gives false, as does
                // a null name.
                return packageManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES) != null;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }

    /**
     * Checks only the component's package; the component class itself is not looked up.
     */
    public static boolean isPackageInstalled(PackageManager packageManager, ComponentName componentName) {
        if (componentName != null) {
            return isPackageInstalled(packageManager, componentName.getPackageName());
        } else {
            return false;
        }
    }

    /**
     * Null or unknown package names give false rather than an exception.
     */
    public static boolean isSystemPackage(PackageManager packageManager, String packageName) {
        if (packageName != null) {
            try{
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }

    public static boolean isSystemPackage(PackageManager packageManager, ComponentName componentName) {
        if (componentName != null) {
            return isSystemPackage(packageManager, componentName.getPackageName());
        } else {
            return false;
        }
    }

    public static boolean isPackageEnabled(PackageManager packageManager, String packageName) {
        if (packageName != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                // Reports ApplicationInfo.enabled, so a package disabled in system settings gives
                // false, as do null and unknown names.
                if (packageInfo != null)
                    return packageInfo.applicationInfo.enabled;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }

    public static boolean isPackageEnabled(PackageManager packageManager, ComponentName componentName) {
        if (componentName != null) {
            return isPackageEnabled(packageManager, componentName.getPackageName());
        } else {
            return false;
        }
    }

    /**
     * Gives true only for a view intent whose scheme is exactly "http" or "https". The scheme test
     * is case-sensitive, and an intent with no data has a null scheme and gives false.
     */
    public static boolean isHttpViewIntent(Intent intent) {
        boolean result = false;

        if (intent.getAction() == Intent.ACTION_VIEW) {
            String scheme = intent.getScheme();
            result = ("http".equals(scheme) || "https".equals(scheme));
        }

        return result;
    }

    public static boolean isSystemBarTintSupported() {
        // On API 19 and later the first test alone decides. isFullTranslucentSupported needs API
        // 21, so below 19 only the reflected transparent-background flag can make this true.
        if (isKitKatOrHigher() || isFullTranslucentSupported() || hasTransparentBackgroundFlag()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picks one mechanism per device. On API 21+ outside the model list it lets the window draw
     * behind the system bars with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and FLAG_LAYOUT_NO_LIMITS. On
     * API 19+, listed models included, it uses the translucent status and navigation flags. Older
     * releases use the reflected system UI flag on decorView, the only branch that touches the
     * view. Turning off clears the same flags the matching branch sets.
     */
    public static void setTranslucentFlag(View decorView, Window window, boolean on) {
        if (isFullTranslucentSupported()) {
            if (on) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else if (isKitKatOrHigher()) {
            if (on) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } else {
            setSystemUiTransparent(decorView, on);
        }
    }

    public static boolean isKitKatOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isFullTranslucentSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                !translucentUnsupportedModels.contains(Build.MODEL);
    }

    /**
     * Checks for the non-public View.SYSTEM_UI_FLAG_TRANSPARENT_BACKGROUND flag via reflection.
     */
    private static boolean hasTransparentBackgroundFlag() {
        try {
            Field field = View.class.getDeclaredField("SYSTEM_UI_FLAG_TRANSPARENT_BACKGROUND");
            // getInt(null) reads the static field value. A missing field, a non-int type or a
            // value of 0 or less gives false.
            if (field.getType() == Integer.TYPE) {
                return field.getInt(null) > 0;
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        return false;
    }

    /**
     * Applies the non-public View.SYSTEM_UI_FLAG_TRANSPARENT_BACKGROUND flag via reflection.
     */
    private static void setSystemUiTransparent(View decorView, boolean on) {
        if (on) {
            try {
                Field field = View.class.getDeclaredField("SYSTEM_UI_FLAG_TRANSPARENT_BACKGROUND");
                // When the field is missing or not an int, the decor view is left as it was.
                if (field.getType() == Integer.TYPE) {
                    decorView.setSystemUiVisibility(field.getInt(null));
                }
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        } else {
            // Writing 0 clears every system UI visibility flag on the decor view, not only the
            // transparent one.
            decorView.setSystemUiVisibility(0);
        }
    }

    /**
     * Asks the window manager service via reflection; falls back to the absence of a permanent menu key.
     */
    public static boolean hasNavigationBar(Context context) {
        try {
            // Calls the hidden WindowManagerGlobal.getWindowManagerService(), then
            // IWindowManager.hasNavigationBar() on the service it returns; any failure in lookup,
            // call or cast goes to the catch.
            Class<?> serviceManager = Class.forName("android.view.WindowManagerGlobal");
            Method getWindowManagerService = serviceManager.getMethod("getWindowManagerService");
            Object windowManagerService = getWindowManagerService.invoke(null);
            Class<?> windowManagerStub = Class.forName("android.view.IWindowManager");
            Method hasNavigationBar = windowManagerStub.getMethod("hasNavigationBar");
            return (Boolean) hasNavigationBar.invoke(windowManagerService);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback treats a device without a hardware menu key as having an on-screen
            // navigation bar.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Returns 0 when hasNavigationBar is false or the framework lacks the dimen. Otherwise
     * portrait reads "navigation_bar_height", and every other orientation, undefined included,
     * reads the landscape key.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int navBarHeight = 0;
        if (hasNavigationBar(context)) {
            String key;
            int orientation = res.getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT)
                key = "navigation_bar_height";
            else
                key = "navigation_bar_height_landscape";

            navBarHeight = getDimensionPixelSizeByName(res, key);
        }

        return navBarHeight;
    }

    public static void setStatusBarColor(Window window, int color) {
        // Does nothing before API 21. The draws-system-bar-backgrounds flag is added first because
        // the window only paints the status bar color while that flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public static int getDimensionPixelSizeByName(Resources res, String contentsName) {
        int result = 0;
        // Resolved in the "android" package, so only framework dimens are found; a missing name
        // gives id 0 and the method returns 0 instead of throwing.
        int resId = res.getIdentifier(contentsName, "dimen", "android");
        if (resId > 0)
            result = res.getDimensionPixelSize(resId);

        return result;
    }

    public static boolean hasDesktops() {
        // Loads the full list of Desktop items only to test that it is non-empty.
        return LauncherApplication.getInstance().getItemDao().query().type(Desktop.class).list().size() != 0;
    }

    public static boolean isDefaultLauncher(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent mainActivity = new Intent(Intent.ACTION_MAIN);
        mainActivity.addCategory(Intent.CATEGORY_HOME);
        // With flags 0 this yields the single activity the HOME intent resolves to. The result is
        // true only when that activity's package equals this app's package, and false when nothing
        // resolves.
        ResolveInfo result = pm.resolveActivity(mainActivity, 0);

        if (result != null) {
            String currentLauncherPackage = context.getPackageName();
            String defaultLauncher = result.activityInfo.packageName;
            return currentLauncherPackage.equals(defaultLauncher);
        } else {
            return false;
        }
    }

    public static String getHomePackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent mainActivity = new Intent(Intent.ACTION_MAIN);
        mainActivity.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo result = pm.resolveActivity(mainActivity, 0);

        // Null when no activity handles the HOME intent.
        return result != null ? result.activityInfo.packageName : null;
    }

    /**
     * Unlike the PackageManager overloads, this passes flags 0, so only currently installed
     * packages count, and a miss also prints a stack trace.
     */
    public static boolean isPackageInstalled(Context ctx, String pkgName) {
        final PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static List<ActivityInfo> getLauncherActivities(Context context) {
        List<ActivityInfo> result = new ArrayList<ActivityInfo>();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = context.getPackageManager();
        try {
            // If the single query for every launcher activity throws, the catch rebuilds the list
            // one package at a time. It takes names from the shell package listing and restricts
            // each query with setPackage.
            List<ResolveInfo> activities = pm.queryIntentActivities(mainIntent, 0);
            for (ResolveInfo info : activities)
                result.add(info.activityInfo);
        } catch (Exception e) {
            List<String> pkgs = LauncherUtils.getInstalledPackageNames();
            for (String pkg : pkgs) {
                List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0);
                for (ResolveInfo info : activities)
                    result.add(info.activityInfo);
            }
        }

        return result;
    }

    /**
     * Runs the "pm list packages" shell command and keeps each output line after its first colon,
     * so "package:a.b" yields "a.b". A line with no colon is kept whole, since indexOf gives -1
     * and substring starts at 0. Any failure is reported to the application, and the names read so
     * far are returned.
     */
    public static List<String> getInstalledPackageNames() {
        List<String> result = new LinkedList<String>();
        Process p;
        BufferedReader br = null;
        try {
            p = Runtime.getRuntime().exec("pm list packages");
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String line;
            while ((line = br.readLine()) != null)
                result.add(line.substring(line.indexOf(':') + 1));
        } catch (Exception e) {
            LauncherApplication.getInstance().reportError(e);
        } finally {
            // The reader is closed in finally even after a failure; an error while closing is
            // ignored.
            try {
                if (br != null)
                    br.close();
            } catch (IOException e) {
            }
        }

        return result;
    }

    public static ActivityOptionsCompat makeScaleUpOptions(View scaleFromView) {
        // Scales from the view's own top-left corner.
        return makeScaleUpOptions(scaleFromView, 0, 0);
    }

    public static ActivityOptionsCompat makeScaleUpOptions(View scaleFromView, int dx, int dy) {
        // The animation starts from a rectangle at (dx, dy) inside the view, sized to its measured
        // width and height; a null view gives null options.
        if (scaleFromView != null)
            return ActivityOptionsCompat.makeScaleUpAnimation(scaleFromView, dx, dy, scaleFromView.getMeasuredWidth(), scaleFromView.getMeasuredHeight());

        return null;
    }

    public static void flushBinderCommands() {
        // Sends Binder commands queued on the current thread to the kernel driver now.
        Binder.flushPendingCommands();
    }

    public static void recordItemLaunch(Context context, ApplicationItem item) {
        // Only the "launchCount" field is passed to save, after the in-memory increment.
        item.incrementLaunchCount();
        LauncherApplication.getInstance().getItemDao().save(item, "launchCount");

        String packageName = item.getComponentName().getPackageName();

        // The package's last "execution" usage record decides whether the app-matching store is
        // told of this launch. With no record it is told; otherwise only when the record is older
        // than statsLauncherCountUniquePeriod. For example, with a period of 60000 and a record
        // 30000 ms old, the launch counts on the item but not in the store.
        AppUsageRecord record = LauncherApplication.getInstance().getAppUsedStatisticsDao().find("execution", packageName);
        if (record != null) {
            if (System.currentTimeMillis() - record.getTimestamp() > AppPreferenceSettings.statsLauncherCountUniquePeriod.get(context)) {
                LauncherApplication.getInstance().getAppMatchingStore().recordLaunch(packageName);
            }
        } else {
            LauncherApplication.getInstance().getAppMatchingStore().recordLaunch(packageName);
        }
    }

    public static void recordAppLaunch(Context context, ApplicationData applicationData) {
        recordComponentLaunch(context, applicationData.getComponentName());
    }

    /**
     * Finds the first AllApps item whose component equals componentName and records a launch for
     * it. Nothing is recorded when getAllApps returns null or no item matches.
     */
    public static void recordComponentLaunch(Context context, ComponentName componentName) {
        AllApps allApps = LauncherApplication.getInstance().getAllApps();
        if (allApps != null) {
            List<ApplicationItem> items = allApps.getAllApplicationItems();
            for (int i = 0; i < items.size(); i++) {
                ApplicationItem item = items.get(i);
                if (item.getApplicationData().getComponentName().equals(componentName)) {
                    LauncherUtils.recordItemLaunch(context, item);
                    break;
                }
            }
        }
    }

    /**
     * Looks only at the Wi-Fi network, so a device on mobile data alone gives false. Pending
     * Binder commands are flushed in finally, whether the check returns or throws.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return mWifi.isConnected();
        } finally {
            Binder.flushPendingCommands();
        }
    }

    public static void loadFakeDownloadIcon() {
        Context context = LauncherApplication.getInstance();
        Resources res = context.getResources();

        // The locale is read at load time, and the cached drawable keeps that choice. A
        // user-imported homepack overrides the locale. Locale.KOREA (ko_KR) and Locale.KOREAN (ko)
        // pick the Korean icon; every other locale, including other Korean regions, gets the
        // English one.
        Locale currentLocale = res.getConfiguration().locale;
        if (LauncherSettings.importHomepackByUser.get(context)) {
            fakeDownloadDrawable = res.getDrawable(ResourceIds.Drawable2.ic_fake_app_download);
        } else if (currentLocale.equals(Locale.KOREA) || currentLocale.equals(Locale.KOREAN)) {
            fakeDownloadDrawable = res.getDrawable(ResourceIds.Drawable2.ic_fake_app_download_kor);
        } else {
            fakeDownloadDrawable = res.getDrawable(ResourceIds.Drawable2.ic_fake_app_download_eng);
        }
    }

    public static Drawable getFakeDownloadIcon() {
        // Loads on first use only; later calls return the cached drawable.
        if (fakeDownloadDrawable == null) {
            loadFakeDownloadIcon();
        }
        return fakeDownloadDrawable;
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        // The service is matched by its flattened name, package then slash then canonical class
        // name: with package "p" that is
        // "p/com.quabevik.aqua.launcher.app.LauncherAccessibilityService".
        final String service = context.getPackageName() + "/" + LauncherAccessibilityService.class.getCanonicalName();
        int accessibilityEnabled = 0;
        try {
            // A missing ACCESSIBILITY_ENABLED setting leaves the value 0 and so gives false; other
            // failures are reported and also give false.
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        } catch (Exception e) {
            LauncherApplication.getInstance().reportError(e);
        }
        // Only the value 1 counts as enabled. The colon-separated service list is then searched
        // case-insensitively, and a null list gives false.
        if (accessibilityEnabled == 1) {
            final TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
            final String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    final String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isNotificationListenerEnabled(Context context){
        // Read by its raw key; a null or empty value gives false.
        String listenersStr = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "enabled_notification_listeners");
        String myName = context.getPackageName();
        if (!TextUtils.isEmpty(listenersStr)){
            TextUtils.SimpleStringSplitter stringColonSplitter = new TextUtils.SimpleStringSplitter(':');
            stringColonSplitter.setString(listenersStr);
            while (stringColonSplitter.hasNext()) {
                String componentNameStr = stringColonSplitter.next();
                // Any listener entry whose text starts with this package name, ignoring case,
                // counts; the class part after the slash is not checked.
                if (componentNameStr.toLowerCase().startsWith(myName.toLowerCase())) return true;
            }
        }
        return false;
    }

    public static void toggleRecentApps() {
        try {
            // Reaches the hidden status bar service through reflection. It fetches the "statusbar"
            // binder and loads the class named by that binder's interface descriptor. It turns the
            // binder into a proxy via asInterface on that class's first public nested class, then
            // calls toggleRecentApps on the proxy. Any failure on the way is swallowed, and the
            // panel stays as it was.
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getService = serviceManagerClass.getMethod("getService", String.class);
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerClass, "statusbar");

            Class<?> statusBarClass = Class.forName(retbinder.getInterfaceDescriptor());
            Object statusBarObject = statusBarClass.getClasses()[0].getMethod("asInterface", IBinder.class).invoke(null, new Object[]{retbinder});

            // toggle the recent apps panel
            Method expand = statusBarClass.getMethod("toggleRecentApps");

            expand.setAccessible(true);
            expand.invoke(statusBarObject);
        } catch (Exception e) {
        }
    }
}
