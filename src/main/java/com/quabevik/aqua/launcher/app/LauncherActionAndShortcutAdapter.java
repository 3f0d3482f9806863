/*
 * Feeds a searchable picker with two kinds of entries: built-in launcher actions, and third-party
 * activities that answer ACTION_CREATE_SHORTCUT. Each entry is an Item tagged by type, wrapped in
 * a SearchItem labelled with its display text. loadItems must run first to fill the base adapter
 * through initData. After that, getView draws each row by its type, and requestCreateShortcutItem
 * turns a chosen row into a ShortcutItem. Action rows produce their shortcut at once, while
 * shortcut rows launch the target activity through the ActivityResultTemplate and hand the result
 * to the caller's callback later.
 */
package com.quabevik.aqua.launcher.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplate;
import com.quabevik.aqua.launcher.app.view.addeditview.AddAppSearchAdapter;
import com.quabevik.aqua.launcher.app.view.addeditview.SearchItem;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.List;

public class LauncherActionAndShortcutAdapter extends AddAppSearchAdapter<LauncherActionAndShortcutAdapter.Item> {
    
    /**
     * Layout resource inflated for each row in getView; its root must be an IconLabelView, because
     * the inflated view is cast to one.
     */
    private int itemLayoutId;
    private Context context;
    /**
     * Starts the shortcut-creation activity and routes its result back; used only for
     * TYPE_SHORTCUT items.
     */
    private ActivityResultTemplate art;

    public LauncherActionAndShortcutAdapter(Context context, int resourceId, ActivityResultTemplate art) {
        this.context = context;
        this.art = art;
        itemLayoutId = resourceId;
    }

    public Context getContext() {
        return context;
    }
    
    /**
     * Pairs a type tag with an untyped value: TYPE_LAUNCHER_ACTION holds a
     * LauncherActionsAdapter.Item and TYPE_SHORTCUT holds a ResolveInfo. Every reader casts value
     * according to type, so the two must always be set together.
     */
    public static class Item {
        public static final int TYPE_LAUNCHER_ACTION = 1;
        public static final int TYPE_SHORTCUT = 2;
        
        private int type;
        private Object value;
        
        public Item(int type, Object value) {
            this.type = type;
            this.value = value;
        }
        
        public int getType() {
            return type;
        }
        
        public Object getValue() {
            return value;
        }
    }
    
    public interface CreateItemResultCallback {
        void onResult(ShortcutItem shortcutItem);
    }
    
    /**
     * Looks up the row's SearchItem by adapter position and delegates with the Item it wraps.
     */
    public void requestCreateShortcutItem(int position, final CreateItemResultCallback callback) {
        SearchItem<Item> searchItem = getItem(position);
        requestCreateShortcutItem(searchItem.getItem(), callback);
    }
    
    /**
     * The callback is called synchronously for an action item, or later from the activity result
     * for a shortcut item. In the later case it receives null when the user cancels or no data
     * comes back.
     */
    public void requestCreateShortcutItem(Item item, final CreateItemResultCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("callback could not be null!!");
        
        if (item.type == Item.TYPE_LAUNCHER_ACTION) {
            LauncherActionsAdapter.Item actionItem = (LauncherActionsAdapter.Item)item.getValue();
            callback.onResult(actionItem.createShortcut(getContext()));
        } else if (item.type == Item.TYPE_SHORTCUT) {
            ResolveInfo resolveInfo = (ResolveInfo) item.getValue();
            String packageName = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;
            
            // Setting the component targets the exact activity found by loadItems, so only that
            // app handles the create-shortcut request; the request code sent with it is 4.
            Intent startShortcutActivityIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(new ComponentName(packageName, className));
            art.startActivityForResultTemplate(startShortcutActivityIntent, 4, new ActivityResultCallback() {
                @Override
                public void onResultOK(int requestCode, int resultCode, Intent data) {
                    if (data != null) {
                        Intent intent = (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                        String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                        Intent.ShortcutIconResource resIcon = (Intent.ShortcutIconResource) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
                        Bitmap bitmap = (Bitmap) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
                        
                        // A resource icon takes precedence over a bitmap when both extras are
                        // present; with neither, the shortcut is built with a null icon.
                        Icon icon = null;
                        if (resIcon != null) {
                            icon = new Icon.ResourceIcon(resIcon);
                        } else if (bitmap != null) {
                            icon = new Icon.BitmapIcon(bitmap);
                        }
                        
                        // The intent and name are stored even when the extras were absent, so the
                        // callback may receive a ShortcutItem with null fields.
                        ShortcutItem shortcutItem = new ShortcutItem();
                        shortcutItem.setOriginalIntent(intent);
                        shortcutItem.setOriginalTitle(name);
                        shortcutItem.setOriginalIcon(icon);
                        
                        callback.onResult(shortcutItem);
                    } else
                        callback.onResult(null);
                }
                
                @Override
                public void onResultCancelled(int requestCode, Intent data) {
                    callback.onResult(null);
                }
            });
        }
    }
    
    /**
     * Rebuilds the whole list on each call: action entries come first, in the order
     * ITEMS.getListItem returns, followed by create-shortcut activities.
     */
    public void loadItems() {
        List<SearchItem<Item>> items = new ArrayList<SearchItem<Item>>();
        List<LauncherActionsAdapter.Item> launcherActionItems = LauncherActionsAdapter.ITEMS.getListItem(getContext());
        for (LauncherActionsAdapter.Item item : launcherActionItems) {
            items.add(new SearchItem<Item>(
                    context.getResources().getString(item.label),
                    new Item(Item.TYPE_LAUNCHER_ACTION, item)));
        }
        
        PackageManager pm = getContext().getPackageManager();

        // add shortcut activities
        Intent shortcutsIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        try {
            // Each matching activity becomes one row labelled by its loadLabel text.
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(shortcutsIntent, 0);
            if (resolveInfos != null) {
                for (ResolveInfo resolveInfo : resolveInfos) {
                    items.add(new SearchItem<Item>(resolveInfo.loadLabel(pm).toString(), new Item(Item.TYPE_SHORTCUT, resolveInfo)));
                }
            }
        } catch (Exception e) {
            // fall back to querying the activities of each installed package
            List<String> packageNames = LauncherUtils.getInstalledPackageNames();
            // Each installed package is queried one activity component at a time. A failure
            // anywhere in a package skips the rest of that package and reports its name, and the
            // loop moves on to the next package.
            for (String packageName : packageNames) {
                try {
                    PackageInfo pInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                    ActivityInfo[] activityInfos = pInfo.activities; 
                    for (ActivityInfo info : activityInfos) {
                        // With the component set, the query returns that one activity only if it
                        // declares ACTION_CREATE_SHORTCUT, otherwise an empty list.
                        shortcutsIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(new ComponentName(info.packageName, info.name));
                        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(shortcutsIntent, 0);
                        for (ResolveInfo resolveInfo : resolveInfos) {
                            items.add(new SearchItem<Item>(resolveInfo.loadLabel(pm).toString(), new Item(Item.TYPE_SHORTCUT, resolveInfo)));
                        }
                    }
                } catch (Exception inner) {
                    LauncherApplication.getInstance().sendErrorReport(new Exception(packageName));
                }
            }
        }
        
        // Hands the assembled list to the base adapter, which getItem later reads from.
        super.initData(items);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        SearchItem<Item> searchItem = getItem(position);
        Item item = searchItem.getItem();
        
        IconLabelView view;
        // convertView is reused when given, so the branches below must overwrite icon and text
        // left over from the previous row.
        if (convertView == null) {
            view = (IconLabelView)LayoutInflater.from(getContext()).inflate(itemLayoutId, parent, false);
        } else {
            view = (IconLabelView)convertView;
        }

        view.setStandardIconSize();
        view.setBuiltInDrawableStateChange(IconLabelView.BuiltInDrawableStateChange.ZOOM_IN_OUT);
        if (item.getType() == Item.TYPE_LAUNCHER_ACTION) {
            LauncherActionsAdapter.Item actionItem = (LauncherActionsAdapter.Item)item.getValue();
            Resources res = context.getResources();
            view.setIcon(res.getDrawable(actionItem.getIcon()));
            view.setText(res.getText(actionItem.label));
        } else if (item.getType() == Item.TYPE_SHORTCUT) {
            ResolveInfo resolveInfo = (ResolveInfo)item.getValue();
            PackageManager pm = context.getPackageManager();
            
            view.setIcon(resolveInfo.loadIcon(pm));
            view.setText(resolveInfo.loadLabel(pm));
        }
        
        return view;
    }
}
