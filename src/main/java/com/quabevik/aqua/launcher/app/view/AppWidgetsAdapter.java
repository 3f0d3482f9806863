/*
 * Builds the list of widgets a user can pick from. refresh groups the installed widget providers
 * by package into Item entries and adds two built-in entries, a web search and an image widget. It
 * sorts them and passes them to the search adapter base as SearchItems. Each Item is itself a
 * BaseAdapter over its package's providers, so a grouped package can list its separate widgets.
 * Preview images load off the main thread through PreviewImageLoaderTask into a static thumbnail
 * map that all instances share; refresh prunes that map and getView passes it to each row.
 */
package com.quabevik.aqua.launcher.app.view;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetManager;
import com.quabevik.aqua.launcher.app.imitationwidget.ImageWidgetItem;
import com.quabevik.aqua.launcher.app.imitationwidget.ImitationWidgetItem;
import com.quabevik.aqua.launcher.app.imitationwidget.WebSearchWidgetItem;
import com.quabevik.aqua.launcher.app.view.addeditview.AddAppSearchAdapter;
import com.quabevik.aqua.launcher.app.view.addeditview.SearchItem;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.util.MultiLangNameComparator;
import com.quabevik.aqua.launcher.view.FastBitmapDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppWidgetsAdapter extends AddAppSearchAdapter<AppWidgetsAdapter.Item> {

    /**
     * Keyed by String.valueOf of a provider info, or by a built-in item's label. The map outlives
     * any one adapter instance, and refresh swaps in a map that keeps only keys still listed.
     */
    private static HashMap<String, Drawable> appWidgetThumbnails = new HashMap<String, Drawable>();
    private Context context;
    private LauncherAppWidgetManager appWidgetManager;
    /**
     * Holds -1 until the first constructor computes it. After that it bounds preview scaling for
     * every instance.
     */
    private static int drawableMaxSize = -1;
    private static final boolean DEBUG = false;
    private static final String TAG = "AppWidgetsAdapter";

    /**
     * Loads one provider's preview on a background thread. On the main thread it stores the result
     * in the shared cache and fades the view in from transparent to opaque. The position must
     * index a real provider, because the cache key reads item.providers at that position.
     */
    public static class PreviewImageLoaderTask extends AsyncTask<Void, Void, Drawable> {
        private Item item;
        private int position;
        private ImageView previewImageView;

        public PreviewImageLoaderTask(Item item, int position,
                ImageView previewImageView) {
            this.item = item;
            this.position = position;
            this.previewImageView = previewImageView;
        }

        @Override
        protected Drawable doInBackground(Void... params) {
            return item.getPreviewDrawable(position);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // The result is stored even when it is null, which happens when getPreviewDrawable
            // fails. refresh later drops null entries.
            appWidgetThumbnails.put(String.valueOf(item.providers.get(position)), result);
            previewImageView.setImageDrawable(result);

            previewImageView.setAlpha(0f);
            previewImageView.animate().alpha(1f).start();
        }
    }

    public AppWidgetsAdapter(Context context) {
        this.context = context;
        appWidgetManager = LauncherApplication.getInstance().getAppWidgetManager();

        // Runs only once per process. For example, a 1080x1920 screen gives min(1080, 1920) / 2 =
        // 540 pixels.
        if (drawableMaxSize < 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            drawableMaxSize = Math.min(size.x, size.y) / 2;
        }
    }

    /**
     * The comparator sorts lower values first: search, then image, then the clock package, then
     * every other widget.
     */
    public enum ComparablePriority {
        SEARCH_WIDGET(1), IMAGE_WIDGET(2), BUZZ_WIDGET(3), OTHER_WIDGET(4);

        private int value;

        ComparablePriority(int value) {
            this.value = value;
        }
    }

    /**
     * One picker entry holds either all widget providers from one package or a single provider
     * alone. As a BaseAdapter, its position argument indexes the providers list, which holds at
     * least one element from construction on.
     */
    public class Item extends BaseAdapter {
        private List<AppWidgetProviderInfo> providers;

        public Item(AppWidgetProviderInfo providerInfo) {
            providers = new ArrayList<AppWidgetProviderInfo>();
            providers.add(providerInfo);
        }

        public void addProvider(AppWidgetProviderInfo providerInfo) {
            providers.add(providerInfo);
        }

        public String getComparableLabel() {
            // Grouped packages sort by the app's name; single widgets sort by the widget's own
            // label.
            return isPackage() ? getAppLabel() : getWidgetLabel(0);
        }

        public String getAppLabel() {
            AppWidgetProviderInfo widgetProviderInfo = providers.get(0);
            String label = null;
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(widgetProviderInfo.provider.getPackageName(), 0);
                label = appInfo.loadLabel(pm).toString();
            } catch (Exception e) {
                label = widgetProviderInfo.label;
            }
            return label;
        }

        /**
         * Returns null when the package's icon cannot be loaded.
         */
        public Drawable getAppDrawble() {
            AppWidgetProviderInfo widgetProviderInfo = providers.get(0);
            Drawable drawable = null;
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(widgetProviderInfo.provider.getPackageName(), 0);
                drawable = appInfo.loadIcon(pm);
            } catch (Exception e) {
            }
            return drawable;
        }

        public String getWidgetLabel(int position) {
            return providers.get(position).label;
        }

        public int getMinWidth(int position) {
            return providers.get(position).minWidth;
        }

        public int getMinHeight(int position) {
            return providers.get(position).minHeight;
        }

        /**
         * Uses previewImage, or the provider icon when previewImage is 0, loaded from the provider
         * package's resources. Only a real preview goes through
         * FastBitmapDrawable.createOptimized, with drawableMaxSize as both limits; the icon
         * fallback is returned as loaded. Any exception yields null.
         */
        public Drawable getPreviewDrawable(int position) {
            AppWidgetProviderInfo widgetProviderInfo = providers.get(position);
            Drawable drawable = null;
            boolean isAppIcon = false;
            try {
                int iconId = widgetProviderInfo.previewImage;
                if (iconId == 0) {
                    iconId = widgetProviderInfo.icon;
                    isAppIcon = true;
                }

                PackageManager pm = context.getPackageManager();
                drawable = pm.getResourcesForApplication(widgetProviderInfo.provider.getPackageName()).getDrawable(iconId);
            } catch (Exception e) {
            }

            if (drawable != null && !isAppIcon) {
                drawable = FastBitmapDrawable.createOptimized(drawable, drawableMaxSize, drawableMaxSize);
            }

            return drawable;
        }

        public boolean isPackage() {
            // True once a second provider from the same package has been added. For example, a
            // package with three widgets becomes a package entry labelled by the app.
            return providers.size() == 1 ? false : true;
        }

        /**
         * Only the one listed package ranks as BUZZ_WIDGET, and other providers get OTHER_WIDGET.
         * null is returned if reading the first provider's package throws.
         */
        public ComparablePriority getComparablePriority() {
            try {
                if ("com.quabevik.aqua.appwidget.clock".equals(providers.get(0).provider.getPackageName())) {
                    return ComparablePriority.BUZZ_WIDGET;
                }
            } catch (Exception e) {
                return null;
            }
            return ComparablePriority.OTHER_WIDGET;
        }

        @Override
        public int getCount() {
            return providers.size();
        }

        @Override
        public Object getItem(int position) {
            return providers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given. It converts the provider's minimum size in pixels to cell
         * spans through the widget manager and shows them as text such as "2x1".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppWidgetItemView itemView = null;
            if (convertView == null) {
                itemView = (AppWidgetItemView) LayoutInflater.from(context).inflate(R.layout.appwidgets_item, parent, false);
            } else {
                itemView = (AppWidgetItemView) convertView;
            }
            int spanX = appWidgetManager.getWidgetSpanX(getMinWidth(position));
            int spanY = appWidgetManager.getWidgetSpanY(getMinHeight(position));
            String spanXY = spanX + "x" + spanY;

            itemView.updateView(this, getWidgetLabel(position), spanXY, position, getItem(position));

            return itemView;
        }
    }

    /**
     * Built-in entries with no real provider. super(null) leaves providers holding a single null
     * element, which is why refresh keys their thumbnails by label. Subclasses supply the spans,
     * labels, icon and the item to add.
     */
    public abstract class ImitationItem extends Item {

        /**
         * Kept apart from the adapter's own context and used for resources and inflation in these
         * entries.
         */
        private Context context;

        public ImitationItem(Context context) {
            super(null);
            this.context = context;
        }

        protected abstract int getSpanX();

        protected abstract int getSpanY();

        public abstract String getWidgetLabel(int position);

        protected abstract ImitationWidgetItem createItem();

        @Override
        public abstract String getAppLabel();

        @Override
        public abstract Drawable getAppDrawble();

        @Override
        public abstract ComparablePriority getComparablePriority();

        @Override
        public String getComparableLabel() {
            return getAppLabel();
        }

        @Override
        public int getMinWidth(int position) {
            // Turns the fixed span into a pixel minimum of cell size times (span - 1). For
            // example, a cell size of 70 with a span of 4 gives 210.
            return context.getResources().getDimensionPixelSize(R.dimen.android_appwidget_spec_cell_size) * (getSpanX() - 1);
        }

        @Override
        public int getMinHeight(int position) {
            return context.getResources().getDimensionPixelSize(R.dimen.android_appwidget_spec_cell_size) * (getSpanY() - 1);
        }

        @Override
        public Drawable getPreviewDrawable(int position) {
            // The preview is the app drawable itself, so no background loading is involved.
            return getAppDrawble();
        }

        @Override
        public boolean isPackage() {
            return false;
        }

        @Override
        public int getCount() {
            // Always exactly one row, which matches the single null placeholder in providers.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            // Builds a new ImitationWidgetItem on each call.
            return createItem();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppWidgetItemView itemView = null;
            if (convertView == null) {
                itemView = (AppWidgetItemView) LayoutInflater.from(context).inflate(R.layout.appwidgets_item, parent, false);
            } else {
                itemView = (AppWidgetItemView) convertView;
            }

            // Unlike Item.getView, the spans come straight from getSpanX and getSpanY, and the
            // preview drawable is passed in directly.
            itemView.updateView(getWidgetLabel(position), getSpanX() + "x" + getSpanY(), getPreviewDrawable(position), getItem(position));

            return itemView;
        }
    }

    /**
     * A 4x1 entry whose item carries the launcher's search action with the command category.
     */
    public class WebSearchItem extends ImitationItem {

        public WebSearchItem(Context context) {
            super(context);
        }

        @Override
        protected int getSpanX() {
            return 4;
        }

        @Override
        protected int getSpanY() {
            return 1;
        }

        @Override
        protected ImitationWidgetItem createItem() {
            // Sets the original icon, title, custom icon and intent, and returns a fresh item on
            // each call.
            WebSearchWidgetItem item = new WebSearchWidgetItem();
            item.setOriginalIcon(new Icon.ResourceIcon(context, R.drawable.ic_action_launch_search));
            item.setOriginalTitle(context.getResources().getString(R.string.action_launch_search));
            item.setCustomIcon(new Icon.ResourceIcon(context, R.drawable.action_launch_search_widget));
            item.setOriginalIntent(new Intent("com.quabevik.aqua.launcher.home.intent.action.LAUNCH_SEARCH")
                    .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND"));
            return item;
        }

        @Override
        public String getAppLabel() {
            return context.getResources().getString(R.string.action_launch_search);
        }

        @Override
        public Drawable getAppDrawble() {
            return context.getResources().getDrawable(R.drawable.ic_action_launch_search_widget);
        }

        @Override
        public String getWidgetLabel(int position) {
            return context.getResources().getString(R.string.action_launch_search);
        }

        @Override
        public ComparablePriority getComparablePriority() {
            return ComparablePriority.SEARCH_WIDGET;
        }

    }

    /**
     * A 3x3 entry whose item carries an intent with the empty action and the command category, and
     * no custom icon.
     */
    public class ImageItem extends ImitationItem {

        public ImageItem(Context context) {
            super(context);
        }

        @Override
        protected int getSpanX() {
            return 3;
        }

        @Override
        protected int getSpanY() {
            return 3;
        }

        @Override
        protected ImitationWidgetItem createItem() {
            ImageWidgetItem item = new ImageWidgetItem();
            item.setOriginalIcon(new Icon.ResourceIcon(context, R.drawable.ic_action_imageicon));
            item.setOriginalTitle(context.getResources().getString(R.string.action_imageicon));
            item.setOriginalIntent(new Intent("com.quabevik.aqua.launcher.home.intent.action.EMPTY_ACTION")
                    .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND"));
            return item;
        }

        @Override
        public String getAppLabel() {
            return context.getResources().getString(R.string.image_widget_item_title);
        }

        @Override
        public Drawable getAppDrawble() {
            return context.getResources().getDrawable(R.drawable.icon_picturewidget);
        }

        @Override
        public String getWidgetLabel(int position) {
            return context.getResources().getString(R.string.image_widget_item_title);
        }

        @Override
        public ComparablePriority getComparablePriority() {
            return ComparablePriority.IMAGE_WIDGET;
        }

    }

    /**
     * Orders by priority value first, then by the multi-language name comparator on each item's
     * comparable label.
     */
    public static class AppWidgetSortComparator implements Comparator<Item> {
        private MultiLangNameComparator nameComparator = new MultiLangNameComparator();

        @Override
        public int compare(Item item1, Item item2) {
            if(item1.getComparablePriority() != item2.getComparablePriority()) {
                // This branch never returns 0 because the priorities differ; equal priorities fall
                // through to name order.
                return item1.getComparablePriority().value < item2.getComparablePriority().value ? -1 : 1;
            }
            return nameComparator.compare(item1.getComparableLabel(), item2.getComparableLabel());
        }
    }

    /**
     * Synchronized on the adapter, so two refreshes run one after the other over the shared
     * thumbnail map and the base adapter's data.
     */
    public synchronized void refresh() {
        List<AppWidgetProviderInfo> providerList = new ArrayList<AppWidgetProviderInfo>(appWidgetManager
                .getInstalledProvidersOnInternalStorage());
        if (providerList.isEmpty()) {
            // This only asks the manager to reload. providerList is already a copy, so this pass
            // still yields just the two built-in entries.
            appWidgetManager.refresh();
        }

        final Map<String, Item> applications = new HashMap<String, Item>();

        // The first provider of a package creates its Item and later ones are appended, so the
        // order within a package follows the manager's list. Null infos and infos without a
        // component are skipped.
        for (AppWidgetProviderInfo info : providerList) {
            if(info == null || info.provider == null) {
                continue;
            }
            String packageName = info.provider.getPackageName();
            if (applications.containsKey(packageName)) {
                Item item = applications.get(packageName);
                item.addProvider(info);
            } else {
                Item item = new Item(info);
                applications.put(packageName, item);
            }
        }

        List<Item> list = new ArrayList<Item>();
        // The built-in entries are added before sorting, and their final place comes from their
        // priority.
        list.add(new WebSearchItem(context));
        list.add(new ImageItem(context));

        Iterator<Map.Entry<String, Item>> iter = applications.entrySet().iterator();
        while (iter.hasNext()) {
            list.add(iter.next().getValue());
        }

        Collections.sort(list, new AppWidgetSortComparator());

        // Rebuilds the cache with only the non-null drawables whose key matches a listed item, so
        // thumbnails for packages that are gone are dropped.
        HashMap<String, Drawable> newAppWidgetThumbnails = new HashMap<String, Drawable>();
        List<SearchItem<Item>> searchItems = new ArrayList<SearchItem<Item>>();
        for (int i = 0; i < list.size(); i++) {
            searchItems.add(new SearchItem<AppWidgetsAdapter.Item>(list.get(i).getComparableLabel(), list.get(i)));

            // A built-in item holds a null first provider, so its label serves as the key instead.
            String id = (list.get(i).providers.get(0) != null) ? String.valueOf(list.get(i).providers
                    .get(0)) : list.get(i).getComparableLabel();

            Drawable drawable = appWidgetThumbnails.get(id);

            if (drawable != null)
                newAppWidgetThumbnails.put(id, drawable);

        }

        // Because the static field is reassigned here, a PreviewImageLoaderTask that finishes
        // later writes into the new map.
        appWidgetThumbnails.clear();
        appWidgetThumbnails = newAppWidgetThumbnails;
        // Passes the sorted search items to the base adapter, then notifies observers so the list
        // redraws.
        super.initData(searchItems);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row shows one Item. The row view gets the widget manager and the shared thumbnail
        // map to build its own preview.
        SearchItem<Item> searchItem = getItem(position);
        Item item = searchItem.getItem();

        AppWidgetItemView itemView = null;
        if (convertView == null) {
            itemView = (AppWidgetItemView) LayoutInflater.from(context).inflate(R.layout.appwidgets_item, parent, false);
        } else {
            itemView = (AppWidgetItemView) convertView;
        }

        itemView.updateView(appWidgetManager, item, appWidgetThumbnails);
        return itemView;
    }
}
