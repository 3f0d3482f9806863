/*
 * Swaps fake shortcut items on a workspace for advertised apps chosen by an ad-selection response.
 * changeItems walks the workspace tree and collects the fake shortcuts outside the dock whose
 * package is a key in the response. It then passes each one to changeItem. changeItem builds an ad
 * version of the shortcut on a copy, downloads the ad icon into a temporary file, and copies the
 * result back onto the original item. It also rewrites the caller's package list in place, so the
 * list and the workspace items are both changed as a side effect of the call.
 */
package com.quabevik.aqua.launcher.ad.recommendedapps;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.quabevik.aqua.launcher.ad.recommendedapps.api.AdSelectResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdRecAppChanger {
    public static final String TAG = "AdRecAppChanger";
    private static final String HTTP_SCHEME = "http:";

    private Context context;
    private Workspace workspace;
    private AdSelectResponse adSelectResponse;

    public AdRecAppChanger(Context context, Workspace workspace, AdSelectResponse adSelectResponse) {
        this.context = context;
        this.workspace = workspace;
        this.adSelectResponse = adSelectResponse;
    }

    /**
     * 대표 앱과 광고 앱을 교체한다.
     *
     * @param newFakePackageDatas : 새로운 workspace에 있었던 모든 fakePackageData들을 받아 바뀌어야하는 fakePackageData로 갱신한다.
     * @param saveAdInfo : 광고 앱 정보를 DB에 저장할지 여부.
     * @return 교체된 목록(광고 앱)
     */
    public List<AdRecommendedApp> changeItems(List<FakePackageData> newFakePackageDatas, boolean saveAdInfo)
            throws Throwable {

        // All matching shortcuts are gathered before any is changed, so every change runs after
        // the traversal has finished.
        final List<ShortcutItem> resolveShortcutList = new ArrayList<ShortcutItem>();
        ModelTreeUtil.traverse(this.workspace, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                if (!(item instanceof ShortcutItem))
                    return;

                ShortcutItem shortcutItem = (ShortcutItem)item;
                // Only fake items are candidates; real installed-app shortcuts are never replaced.
                if (!shortcutItem.isFake())
                    return;

                ComponentName componentName = shortcutItem.getComponentName();
                // Without a component name there is no package to look up in the response, so the
                // item is ignored.
                if (componentName == null)
                    return;

                // skip Dock shortcuts on resolve
                ItemContainer parent = shortcutItem.getParent();
                // A shortcut counts as docked when its parent is the dock or a folder whose own
                // parent is the dock; a shortcut in any other folder is still processed.
                if (parent instanceof Folder) {
                    Folder folder = (Folder)parent;
                    ItemContainer foldersParent = folder.getParent();
                    if (foldersParent instanceof Dock) {
                        return;
                    }
                } else if (parent instanceof Dock) {
                    return;
                }

                String packageName = componentName.getPackageName();
                ShortcutItem resolvingItem = null;
                // A shortcut is replaced only when its package is a key in the ad-selection
                // response.
                if (adSelectResponse.containsKey(packageName)) {
                    resolvingItem = shortcutItem;
                }
                if (resolvingItem != null) {
                    resolveShortcutList.add(resolvingItem);
                }
            }
        });

        // changeItem returns null on failure and also whenever saveAdInfo is true, so only
        // unsaved, successful swaps appear in the returned list.
        List<AdRecommendedApp> adRecommendedApps = new ArrayList<AdRecommendedApp>();
        for (ShortcutItem resolveShortcut : resolveShortcutList) {
            AdRecommendedApp adRecommendedApp = this.changeItem(resolveShortcut, newFakePackageDatas, saveAdInfo);
            if (adRecommendedApp != null) {
                adRecommendedApps.add(adRecommendedApp);
            }
        }

        return adRecommendedApps;
    }

    /**
     * 대표 앱과 광고 앱을 교체한다.
     */
    private AdRecommendedApp changeItem(ShortcutItem targetShortcutItem, List<FakePackageData> newFakePackageDatas, boolean saveAdInfo) {

        File iconFile = null;
        AdRecommendedApp adRecommendedApp = null;

        try {
            // The copy takes the ad data first, and the target receives it only at copyFrom. A
            // failure before that point, such as a bad icon, leaves the workspace item as it was.
            ShortcutItem cloneShortcutItem = targetShortcutItem.newCopy();

            String originalPackageName = cloneShortcutItem.getComponentName().getPackageName();

            // get ad info
            AdSelectResponse.Ad adItem = getAdInfo(originalPackageName);
            String adPackageName = adItem.getPackageName();

            // build componentName to make fakeItem. This componentName is available only for getting fakeIcon
            ComponentName adComponentName = new ComponentName(adPackageName, "tempClass");
            long adId = adItem.getId();
            String adTitle = adItem.getTitle();
            String adText = adTitle; // if AdItem has its own description, use it!
            String adIconUri = HTTP_SCHEME + adItem.getIconUrl();
            String adReferrer = adItem.getReferrer();

            // The returned record is built only when the ad is not saved; when saving, the same
            // fields go to the tracking helper instead and null is returned.
            if (!saveAdInfo) {
                adRecommendedApp = new AdRecommendedApp(adId, adPackageName, adReferrer, 0, adIconUri, adText);
            }

            // download ad icon file
            FakeItemData fakeItemData = new FakeItemData();
            fakeItemData.setAppComponentName(adComponentName);
            // The temporary icon file is always removed in the finally block, whether the swap
            // succeeds or fails.
            iconFile = FileUtils2.createTempFile(this.context);
            LauncherApplication.getInstance().getHomepackbuzzClient()
                    .getApi().downloadFile(Uri.parse(adIconUri), iconFile, null);

            // If no file exists after the download, the item keeps going without a fake icon. A
            // file that exists but cannot be decoded throws, and the whole swap is dropped.
            if (iconFile.exists()) {
                Bitmap outBitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
                if (outBitmap == null)
                    throw new NullPointerException("ad-app icon download failed");
                fakeItemData.setIcon(outBitmap);
            }

            // set fakeItemData to clone
            cloneShortcutItem.setFakeData(fakeItemData);
            cloneShortcutItem.setOriginalTitle(adTitle);

            // init personalization data.
            cloneShortcutItem.setCustomTitle(null);
            cloneShortcutItem.setOriginalIcon(null);
            cloneShortcutItem.setOriginalIntent(null);
            cloneShortcutItem.setApplicationData(null);

            // copy clone component-related-data to original
            targetShortcutItem.copyFrom(cloneShortcutItem);

            // update newFakePackageDatas: replace the original package entry with the ad package
            FakePackageData changeFakePackageData = null;
            // The loop does not stop at the first match. If several entries share the original
            // package, the system flag and version are taken from the last one.
            if (newFakePackageDatas != null) {
                for (FakePackageData fakePackageData : newFakePackageDatas) {
                    if (originalPackageName.equals(fakePackageData.getPackageName())) {
                        changeFakePackageData = new FakePackageData();
                        changeFakePackageData.setPackageName(adPackageName);
                        changeFakePackageData.setLabel(adTitle);
                        changeFakePackageData.setSystemApp(fakePackageData.isSystemApp());
                        changeFakePackageData.setVersion(fakePackageData.getVersion());
                    }
                }

                // Example: given [a(v3), b], where a is swapped for ad x titled T, entry a is
                // removed and x(T, v3) is appended, giving [b, x]. If x was already listed, only
                // its label is set to T. Lookups use a new object that carries only a package
                // name, so they rely on how FakePackageData defines equality.
                if (changeFakePackageData != null) {
                    FakePackageData originalFakePackageData = new FakePackageData();
                    originalFakePackageData.setPackageName(originalPackageName);
                    if (newFakePackageDatas.contains(originalFakePackageData))
                        newFakePackageDatas.remove(originalFakePackageData);

                    if (newFakePackageDatas.contains(changeFakePackageData))
                        newFakePackageDatas.get(newFakePackageDatas.indexOf(changeFakePackageData))
                                .setLabel(changeFakePackageData.getLabel());
                    else
                        newFakePackageDatas.add(changeFakePackageData);
                }
            }

            // This is reached only after the target has been changed. A failure while saving still
            // returns null, but it leaves the item swapped.
            if (saveAdInfo) {
                // save ad-app info
                LauncherApplication.getInstance().getAdRecAppsTrackingHelper()
                        .saveAdRecommendedApp(adPackageName, adId, adReferrer, adIconUri, adText);
            }

            Log.d(TAG, "Original Shortcut info package : " + originalPackageName);
            Log.d(TAG, "Changed Shortcut info package : " + adPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            adRecommendedApp = null;
        } finally {
            if (iconFile != null)
                iconFile.delete();
        }

        return adRecommendedApp;
    }

    private AdSelectResponse.Ad getAdInfo(String packageName) {
        // Looks up the ad by the original package name; changeItems only passes shortcuts whose
        // package is a key in this response.
        return this.adSelectResponse.get(packageName);
    }

}
