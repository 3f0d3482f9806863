/*
 * Finds installed icon packs by running each theme finder through a ThemeIconLoader and merging
 * the IconpackModel lists it returns, either synchronously or on an AsyncTask worker thread.
 * getIconpackModelsSync walks the finders in the fixed order from getIconFinders and keeps the
 * first model seen for each package name, so a package matched by several finders is reported
 * once. In the task form, any Throwable thrown in the background is saved in errorCause.
 * onPostExecute then hands the listener either the list or that cause, and a listener set only
 * after the task finishes gets nothing.
 */
package com.quabevik.aqua.launcher.app.iconpack;

import android.content.Context;
import android.os.AsyncTask;

import com.quabevik.aqua.launcher.app.iconpack.theme.ApexThemeIconFinder;
import com.quabevik.aqua.launcher.app.iconpack.theme.BuzzThemeIconFinder;
import com.quabevik.aqua.launcher.app.iconpack.theme.GoThemeIconFinder;
import com.quabevik.aqua.launcher.app.iconpack.theme.ThemeIconFinder;
import com.quabevik.aqua.launcher.app.iconpack.theme.ThemeIconLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconpackPacakgeFindTask extends AsyncTask<Void, Void, List<IconpackModel>> {
    private final Context context;
    private OnLoadingCompleteListener onLoadingCompleteListener;
    private Throwable errorCause;

    /**
     * Builds a new list on every call. The order Buzz, Apex, Go is the precedence for both lookups
     * below: earlier finders win duplicate packages, and the single-package lookup returns the
     * first match.
     */
    public static List<ThemeIconFinder> getIconFinders() {
        List<ThemeIconFinder> iconFinders = new ArrayList<ThemeIconFinder>();
        iconFinders.add(new BuzzThemeIconFinder());
        iconFinders.add(new ApexThemeIconFinder());
        iconFinders.add(new GoThemeIconFinder());
        return iconFinders;
    }

    public static List<IconpackModel> getIconpackModelsSync(Context context) {
        // Keyed by package name, which removes duplicates across finders. It is a HashMap, so the
        // returned list does not keep finder order.
        Map<String, IconpackModel> themeIconModelsMap = new HashMap<String, IconpackModel>();

        List<ThemeIconFinder> iconFinders = getIconFinders();

        for (ThemeIconFinder finder : iconFinders) {
            ThemeIconLoader themeLoader = new ThemeIconLoader(context, finder);
            collectIconpackModelToMap(themeLoader, themeIconModelsMap);
        }

        return new ArrayList<IconpackModel>(themeIconModelsMap.values());
    }

    /**
     * Asks each finder in order for packageName and returns the first non-null model, or null when
     * no finder recognises the package.
     */
    public static IconpackModel getIconpackModelSync(Context context, String packageName) {
        List<ThemeIconFinder> iconFinders = getIconFinders();
        
        for (ThemeIconFinder finder : iconFinders) {
            ThemeIconLoader themeLoader = new ThemeIconLoader(context, finder);
            IconpackModel themeIconModel = themeLoader.getThemeIconModel(packageName);
            if (themeIconModel != null)
                return themeIconModel;    
        }
        return null;
    }

    public IconpackPacakgeFindTask(Context context) {
        this.context = context;
    }

    public void setOnLoadingCompleteListener(OnLoadingCompleteListener onLoadingCompleteListener) {
        this.onLoadingCompleteListener = onLoadingCompleteListener;
    }

    @Override
    protected final List<IconpackModel> doInBackground(Void... params) {
        // Stays null if the lookup throws, and onPostExecute takes null to mean failure.
        List<IconpackModel> iconpackModels = null;
        try {
            iconpackModels = IconpackPacakgeFindTask.getIconpackModelsSync(context);
        } catch (Throwable e) {
            // Catching Throwable covers errors as well as exceptions, so the cause reaches
            // onLoadingFailed instead of escaping the worker thread.
            errorCause = e;
        }
        return iconpackModels;
    }

    @Override
    protected final void onPostExecute(List<IconpackModel> iconpackModels) {
        // Without a listener the result is dropped.
        if (onLoadingCompleteListener != null) {
            if (iconpackModels == null) {
                onLoadingCompleteListener.onLoadingFailed(errorCause);
            } else { 
                onLoadingCompleteListener.onLoadingComplete(iconpackModels);
            }
        }
    }

    /**
     * The first model wins: a package already in the map from an earlier finder is not
     * overwritten, e.g. a pack found by both the Buzz and Go finders keeps the Buzz model. A null
     * list from the loader adds nothing.
     */
    private static void collectIconpackModelToMap(ThemeIconLoader loader, Map<String, IconpackModel> themeIconModelsMap) {
        List<IconpackModel> themeIconModels = loader.getThemeIconModels();
        if (themeIconModels != null) {
            for (IconpackModel iconpackModel : themeIconModels) {
                String packageName = iconpackModel.getPackageInfoData().getPackageName();
                if (!themeIconModelsMap.containsKey(packageName)) {
                    themeIconModelsMap.put(packageName, iconpackModel);
                }
            }
        }
    }

    /**
     * Called from onPostExecute, so on the UI thread; at most one of the two fires for each
     * finished task.
     */
    public static interface OnLoadingCompleteListener {
        public void onLoadingComplete(List<IconpackModel> iconpackModels);
        public void onLoadingFailed(Throwable cause);
    }
}
