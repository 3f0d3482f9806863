/*
 * Loads a homepack directory into launcher model objects as one step of a sequential work
 * executor, and reports progress as it goes. run parses homepack.xml into an XHomepack, then walks
 * its item tree twice: once to count nodes and once to map each XItem to an AbsItem. In the second
 * walk each item is attached to the container already built for its XML parent, found through
 * itemRefMap. That walk also gives clashing local icons new URIs, rewrites some fake components
 * and queues fake system-app shortcuts, which resolveFakeSysteamApps settles afterwards. It then
 * chooses how to apply the wallpaper, may start an icon style download, gathers fake package data
 * and publishes everything through the execute context under the KEY_ constants; any Throwable
 * cancels the work instead.
 */
package com.quabevik.aqua.launcher.app.homepack.works;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.quabevik.aqua.homepackbuzz.client.api.response.IconStyleInfo;
import com.quabevik.aqua.homepackbuzz.client.legacy.XHomepackContext;
import com.quabevik.aqua.homepackbuzz.client.legacy.XItemTreeUtils;
import com.quabevik.aqua.homepackxml.XApplication;
import com.quabevik.aqua.homepackxml.XApplications;
import com.quabevik.aqua.homepackxml.XDisplayOptions;
import com.quabevik.aqua.homepackxml.XHomepack;
import com.quabevik.aqua.homepackxml.XItem;
import com.quabevik.aqua.homepackxml.XPanel;
import com.quabevik.aqua.homepackxml.XWorkspace;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.WorkspaceDisplayOptions;
import com.quabevik.aqua.launcher.app.homepack.LauncherFakeItemValidator;
import com.quabevik.aqua.launcher.app.iconstyle.IconStyleDownloader;
import com.quabevik.aqua.launcher.app.iconstyle.IconStyleInfoCache;
import com.quabevik.aqua.launcher.app.myicon.IconManager;
import com.quabevik.aqua.launcher.app.myicon.IconManagerConstants;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.app.service.AllXItemMappers;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.FakeableItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.notification.PullNotificationSettings;
import com.quabevik.aqua.launcher.util.FakeableItemUtils;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoadNewHomepackWork extends SequentialWorkExecuter.ProgressiveWork {
    private static final String TAG = "LoadNewHomepackWork";
    private static final boolean DEBUG = false;

    public static final int CANCELCODE_INVALID_HOMEPACK = 101;

    /**
     * Result keys under which run stores its outputs in the execute context; a consumer reads them
     * back with the same strings.
     */
    public static final String KEY_WORKSPACE = "workspace";
    public static final String KEY_WORKSPACE_DISPLAY_OPTIONS = "workspace_display_options";
    public static final String KEY_WALLPAPER_BITMAP = "wallpaper_bitmap";
    public static final String KEY_MYICONS = "myicons";
    public static final String KEY_CONVERTED_ICON_INFOS = "converted_icon_infos";
    public static final String KEY_UNSUPPORTED_ITEMS = "unsupported_items";
    public static final String KEY_CANTDECODE_WALLPAPER = "cantdecoding_wallpaper";
    public static final String KEY_CACHED_ACTIVITY_INFO = "cached_activity_info";
    public static final String KEY_SCREENSHOTURLS = "screenshot_urls";
    public static final String KEY_FAKEPACKAGE_DATA = "new_fake_package_data";

    /**
     * Both names are resolved against homepackPath: the XML is parsed directly, while the zip is
     * handed to XHomepackContext, from which common files such as the wallpaper are read.
     */
    public static final String HOMEPACK_XML_FILENAME = "homepack.xml";
    public static final String HOMEPACK_FILESZIP_FILENAME = "files.zip";
    /**
     * Non-empty panel screenshot URLs in traversal order; published as a result and also passed to
     * PullNotificationSettings.
     */
    private final List<String> screenShotUrls = new ArrayList<String>();
    /**
     * Maps each item carrying a my-icon to its final URI string, which differs from the XML URI
     * when collectAndValidateMyIcon assigned a new local URI.
     */
    private final  Map<AbsItem, String> myicons = new HashMap<AbsItem, String>();
    /**
     * Keyed by the final URI of each local icon; icons that are not local get no entry here.
     */
    private final Map<String, ConvertedIconInfo> convertedIconInfos = new HashMap<String, ConvertedIconInfo>();
    /**
     * Links each accepted XItem to the model object built for it, so a child can find its
     * container through its XML parent; run seeds it with the XWorkspace to Workspace pair before
     * the walk.
     */
    private final Map<XItem, AbsItem> itemRefMap = new HashMap<XItem, AbsItem>();
    /**
     * May stay null, in which case fillMockWallpaperToNoBgPanels does nothing.
     */
    private WallpaperMockPanelBgIcon.WallpaperMockPanelBgIconFactory mockPanelBgFatcory;

    private Context context;
    private String homepackPath;
    private long homepackId;
    private boolean overwrite = false;
    private boolean isInstallWizard = false;
    /**
     * When true, local icon URIs are kept as they are, even if IconManager already holds an image
     * under them.
     */
    private boolean isRevertMode = false;
    /**
     * Total from the first walk and running index from the second; together they form the fraction
     * passed to onProgressUpdate.
     */
    private int maxModelCount = 0;
    private int currentModelCount = 0;

    private ApplicationDataCache applicationDataCache;

    /**
     * Fake shortcuts tagged with a system-app kind, held until resolveFakeSysteamApps can resolve
     * them all against one cached activity lookup; emptied after use.
     */
    private List<AbsItem> unresolvedFakeSystemApps = new ArrayList<AbsItem>();

    /**
     * Records where a local icon came from: originUri is the URI in the homepack, newUri the
     * replacement or null when the URI was kept, and type is the IconManagerConstants type passed
     * by the caller.
     */
    public class ConvertedIconInfo {
        String originUri;
        String newUri;
        String type;

        public ConvertedIconInfo(String origin, String newUri, String type){
            this.originUri = origin;
            this.newUri = newUri;
            this.type = type;
        }

        public String getOriginUri() {
            return originUri;
        }

        public String getNewUri() {
            return newUri;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Leaves the path null, so setHomepackDirPathAndId should supply it before run, which resolves
     * both file names against homepackPath.
     */
    public LoadNewHomepackWork(Context context) {
        this(context, null, 0);
    }

    public LoadNewHomepackWork(Context context, String homepackPath, long homepackId) {
        this.context = context;
        this.homepackPath = homepackPath;
        this.homepackId = homepackId;

        // Fetched once and reused by the fake-app resolution in validateFakeApps and
        // resolveFakeSysteamApps.
        applicationDataCache = LauncherApplication.getInstance().getApplicationDataCache();
    }

    public void setHomepackDirPathAndId(String homepackPath, long homepackId) {
        this.homepackPath = homepackPath;
        this.homepackId = homepackId;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void setIsInstallWizard(boolean isInstallWizard) {
        this.isInstallWizard = isInstallWizard;
    }

    public void setIsRevertMode(boolean isRevertMode) {
        this.isRevertMode = isRevertMode;
    }

    public void setMockPanelBgFactory(
            WallpaperMockPanelBgIcon.WallpaperMockPanelBgIconFactory factory) {
        this.mockPanelBgFatcory = factory;
    }

    @Override
    public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
        // The whole load sits in one try block, so parse errors, mapper failures and the
        // exceptions thrown below all end in executeContext.cancel; in that case no results are
        // set.
        try {
            XHomepack xhomepack = getXHomepack(new File(homepackPath, HOMEPACK_XML_FILENAME));
            final List<AbsItem> unsupportedItems = new ArrayList<AbsItem>();
            final Workspace workspace = new Workspace();
            XWorkspace xworkspace = xhomepack.getWorkspace();
            // Seeded before the walk so that top-level children, whose XML parent is the
            // workspace, find the Workspace as their container.
            itemRefMap.put(xworkspace, workspace);

            final IconManager iconManager = LauncherApplication.getInstance().getIconManager();

            final AllXItemMappers itemMappers = new AllXItemMappers(context, LauncherApplication.getInstance().getMyIconManager());
            final XHomepackContext xHomepackContext = new XHomepackContext(xhomepack, new File(homepackPath, HOMEPACK_FILESZIP_FILENAME));
            final WorkspaceDisplayOptions workspaceDisplayOptions = getWorkspaceDisplayOptions(xworkspace.getDisplayOptions());

            final List<FakePackageData> addedFakePackageDatas = new ArrayList<FakePackageData>();
            final LauncherFakeItemValidator launcherFakeItemValidator = new LauncherFakeItemValidator();

            // 전체 아이템 개수를 알아낸다.
            XItemTreeUtils.traverse(xworkspace, new XItemTreeUtils.OnTraverseListener(){
                @Override
                public void onTravel(XItemTreeUtils.TraverseContext ctx, XItem parent) {
                    // Counting only; nothing is mapped in this pass, so the second pass can report
                    // progress against a known total.
                    maxModelCount++;
                }
            });

            XItemTreeUtils.traverse(xworkspace, new XItemTreeUtils.OnTraverseListener() {
                // Decides the URI a my-icon ends up with. Example: homepack URI A already held by
                // IconManager, not revert mode, gives new URI B and an entry under B with (A, B,
                // type). If A is free, or in revert mode, the entry goes under A with (A, null,
                // type).
                private void collectAndValidateMyIcon(String type, AbsItem absItem, Icon.MyIcon myicon) {
                    Uri myiconUri = myicon.getUri();
                    String myiconUriStr = myiconUri.toString();
                    if (IconUtils.isLocalIcon(myiconUriStr)) {
                        String newUri = null;
                        String originUri = myiconUriStr;
                        // A non-null image here means the device already stores an icon under this
                        // URI; a fresh URI keeps the imported image from colliding with it.
                        if (iconManager.getImageData(myiconUriStr) != null) {
                            if(isRevertMode == false) {
                                Uri newMyiconUri = iconManager.createNewLocalIconUri();
                                myicon.setUri(newMyiconUri);
                                newUri = newMyiconUri.toString();
                                myiconUriStr = newMyiconUri.toString();
                            }
                        }
                        ConvertedIconInfo iconinfo = new ConvertedIconInfo(originUri, newUri, type);
                        convertedIconInfos.put(myiconUriStr, iconinfo);
                    }
                    // Icons that are not local skip conversion but are still recorded here under
                    // their original URI.
                    myicons.put(absItem, myiconUriStr);
                }

                @Override
                public void onTravel(XItemTreeUtils.TraverseContext ctx, XItem xitem) {
                    // Progress is reported before mapping, so nodes the mapper skips still advance
                    // the counter.
                    onProgressUpdate(++currentModelCount, maxModelCount);

                    AbsItem absItem = itemMappers.createAbsItem(xitem, xHomepackContext);
                    // A null result means no model is built for this node; it is neither attached
                    // nor registered in itemRefMap.
                    if (absItem == null)
                        return;
                    // A widget must carry fake data; one without it stops the walk, and the thrown
                    // exception cancels the whole load.
                    if (absItem instanceof AppWidgetItem) {
                        if (((AppWidgetItem) absItem).getFakeData() == null) {
                            ctx.stop();
                            throw new RuntimeException("AppWidgetItem dosen't have fakeData()");
                        }
                    } else if (absItem instanceof ShortcutItem) {
                        ShortcutItem shortcutItem = (ShortcutItem) absItem;
                        if (shortcutItem.hasCustomIcon() && shortcutItem.getCustomIcon() instanceof Icon.MyIcon) {
                            Icon.MyIcon myIcon = (Icon.MyIcon) shortcutItem.getCustomIcon();
                            collectAndValidateMyIcon(IconManagerConstants.TYPE_MYICON, absItem, myIcon);
                        }
                    } else if (absItem instanceof Panel) {
                        Panel panel = (Panel) absItem;
                        XPanel xPanel = (XPanel) xitem;
                        String url = xPanel.getScreenshot();
                        if (!TextUtils.isEmpty(url)){
                            screenShotUrls.add(url);
                        }
                        // Panel backgrounds are recorded with TYPE_PANELBG, while shortcut icons
                        // and folder backgrounds use TYPE_MYICON.
                        Icon bg = panel.getBackground();
                        if (bg != null && bg instanceof Icon.MyIcon) {
                            Icon.MyIcon myIcon = (Icon.MyIcon) bg;
                            collectAndValidateMyIcon(IconManagerConstants.TYPE_PANELBG, absItem, myIcon);
                        }
                    } else if (absItem instanceof Folder) {
                        Folder folder = (Folder) absItem;
                        Icon bg = folder.getBgIcon();
                        if (bg != null && bg instanceof Icon.MyIcon) {
                            Icon.MyIcon myIcon = (Icon.MyIcon) bg;
                            collectAndValidateMyIcon(IconManagerConstants.TYPE_MYICON, absItem, myIcon);
                        }
                    }

                    if (absItem instanceof FakeableItem) {
                        FakeableItem fakeableItem = (FakeableItem) absItem;
                        // Tags every fakeable item with the id of the homepack being loaded.
                        fakeableItem.setParentHomepackId(homepackId);
                    }

                    // May rewrite the item's fake component in place; the returned package data is
                    // merged into the fake package results after the walk.
                    FakePackageData fakePackageData = validateFakeData(launcherFakeItemValidator, absItem);
                    if (fakePackageData != null) {
                        addedFakePackageDatas.add(fakePackageData);
                    }

                    // Besides the check, this call may swap fake data for installed application
                    // data or queue the item for resolveFakeSysteamApps.
                    if (validateFakeApps(absItem)) {
                        itemRefMap.put(xitem, absItem);

                        XItem xParentItem = xitem.getParent();
                        // Works only if the parent was visited and registered earlier in this
                        // walk.
                        ItemContainer absParentItem = (ItemContainer) itemRefMap.get(xParentItem);

                        // The workspace takes only a Dock or a Desktop as a direct child; any
                        // other type throws and cancels the load.
                        if (absParentItem instanceof Workspace) {
                            Workspace workspace = (Workspace) absParentItem;
                            if (absItem instanceof Dock) {
                                workspace.setDock((Dock) absItem);
                            } else if (absItem instanceof Desktop) {
                                workspace.setDesktop((Desktop) absItem);
                            } else {
                                throw new IllegalArgumentException("Invalid type detected from workspace's child");
                            }
                        } else {
                            absParentItem.addChild(absItem);
                        }
                    } else {
                        unsupportedItems.add(absItem);
                    }
                }
            });

            // Runs after the walk because only then are all system-app shortcuts queued; the
            // returned activity info is also published as a result.
            FakeItemData.SystemAppKind.CachedActivityInfo cachedActivityInfo = resolveFakeSysteamApps();

            // wallpaper bitmap
            boolean isNeedLoadWallpaper = false;
            Desktop desktop = workspace.getDesktop();
            Bitmap wallpaperBitmap = null;
            boolean cantDecoderWallpaper = false;
            try {
                // A missing wallpaper name or failed decode leaves the bitmap null, and then
                // neither the wallpaper result nor mock backgrounds are produced.
                wallpaperBitmap = getWallpaperBitmap(xworkspace.getDisplayOptions(), xHomepackContext);
            } catch (OutOfMemoryError e) {
                // Only an OutOfMemoryError that reaches this point sets the flag published under
                // KEY_CANTDECODE_WALLPAPER.
                cantDecoderWallpaper = true;
            }

            boolean existOrginHomepackWallpaper = false;
            // A panel with any background counts as a wallpaper supplied by the homepack.
            for (final Panel panel : desktop.children(Panel.class)) {
                if (panel.getBackground() != null) {
                    existOrginHomepackWallpaper = true;
                    break;
                }
            }
            // Example: overwrite true and no panel background gives true, so the bitmap is
            // published as the wallpaper; one panel with a background, or neither overwrite nor
            // install wizard, gives false.
            isNeedLoadWallpaper = !existOrginHomepackWallpaper && (overwrite || isInstallWizard);

            if (!isNeedLoadWallpaper) {
                // When the wallpaper is not applied, it is painted into the panels that lack a
                // background instead.
                fillMockWallpaperToNoBgPanels(wallpaperBitmap, desktop, existOrginHomepackWallpaper, mockPanelBgFatcory);
            }

            // Mode 0 goes with a published wallpaper bitmap, mode 1 with panel backgrounds.
            workspaceDisplayOptions.setDisplayMode((isNeedLoadWallpaper ? 0 : 1));
            // The icon style check is best effort: any failure is only printed and the load goes
            // on.
            try {
                // check icon_style_info
                String iconStyleUri = workspaceDisplayOptions.getIconStyleUri();
                if(!TextUtils.isEmpty(iconStyleUri)){
                    String styleId = IconUtils.getStyleIdFromUri(iconStyleUri);
                    IconStyleInfo iconStyleInfo = IconStyleInfoCache.getInstance().getIconStyle(styleId);
                    // Only a style missing from IconStyleInfoCache is passed to
                    // IconStyleDownloader by its style id.
                    if(iconStyleInfo == null){
                        IconStyleDownloader downloader = new IconStyleDownloader();
                        downloader.downloadIconStyle(context, styleId);
                    }
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }

            // fake package data
            List<FakePackageData> fakePackageDatas = getFakePackageDatas(xhomepack.getApplications(), xHomepackContext);
            for (FakePackageData fakePackageData : addedFakePackageDatas){
                fakePackageDatas.add(fakePackageData);
            }

            PullNotificationSettings.getInstance().setPanelNames(screenShotUrls);
            executeContext.setResult(KEY_FAKEPACKAGE_DATA, fakePackageDatas);
            executeContext.setResult(KEY_SCREENSHOTURLS, screenShotUrls);
            executeContext.setResult(KEY_MYICONS, myicons);
            executeContext.setResult(KEY_WORKSPACE, workspace);
            executeContext.setResult(KEY_WORKSPACE_DISPLAY_OPTIONS, workspaceDisplayOptions);
            // The bitmap is published only when it is to be applied as wallpaper; otherwise it may
            // already have gone into mock panel backgrounds.
            executeContext.setResult(KEY_WALLPAPER_BITMAP, (isNeedLoadWallpaper ? wallpaperBitmap : null));
            executeContext.setResult(KEY_UNSUPPORTED_ITEMS, unsupportedItems);
            executeContext.setResult(KEY_CANTDECODE_WALLPAPER, cantDecoderWallpaper);
            executeContext.setResult(KEY_CONVERTED_ICON_INFOS, convertedIconInfos);
            executeContext.setResult(KEY_CACHED_ACTIVITY_INFO, cachedActivityInfo);

            // DEBUG is a false constant, so this log runs only when that constant is changed.
            if (DEBUG) logUnsupportedItems(unsupportedItems);

        } catch (Throwable e){
            executeContext.cancel(e);
        }
    }

    /**
     * Remaps the fake component of an item to the one a LauncherFakeItemValidator mapper names.
     * Any missing piece along the way (fake data, component, mapper or new component) returns null
     * and leaves the item unchanged.
     */
    private FakePackageData validateFakeData(LauncherFakeItemValidator fakeItemValidator, AbsItem absItem){
        if (absItem instanceof FakeableItem) {
            FakeableItem fakeableItem = (FakeableItem)absItem;
            FakeItemData fakeData = fakeableItem.getFakeData();
            if (fakeData == null) return null;

            ComponentName cn = fakeData.getAppComponentName();
            if (cn == null) return null;

            String packageName = cn.getPackageName();
            // Only packages whose name contains this prefix are candidates, and the running app's
            // own package is excluded, so a component that already points here is kept.
            if (!packageName.contains("com.quabevik.aqua.launcher")) return null;
            if (context.getPackageName().equals(packageName)) return null;

            String className = cn.getClassName();
            // Lookup is by both package and class name; no mapper means no rewrite and no package
            // data.
            LauncherFakeItemValidator.ProperFakeItem mapper = fakeItemValidator.getMapper(packageName, className);
            if (mapper == null) return null;

            ComponentName newCmp = mapper.getComponentName();
            if (newCmp == null) return null;

            fakeData.setAppComponentName(newCmp);
            // The version is reset to 0 together with the new component.
            fakeData.setAppCmpVersion(0);

            // This package data is returned only after the rewrite succeeded; run adds it to the
            // fake package results.
            return mapper.getFakePackageData();
        }

        return null;
    }


    /**
     * Needs both a factory and a bitmap; with either missing, panels keep their current
     * backgrounds.
     */
    private void fillMockWallpaperToNoBgPanels(Bitmap wallpaperBitmap, Desktop desktop, boolean existOrginHomepackWallpaper, WallpaperMockPanelBgIcon.WallpaperMockPanelBgIconFactory mockPanelBgFatcory) {
        if(mockPanelBgFatcory == null) return;
        if(wallpaperBitmap == null) return;

        float offsetX = 0.5f;

        // One icon instance, built with a fixed horizontal offset of 0.5 and given id 0, is shared
        // by every panel that receives it.
        WallpaperMockPanelBgIcon allScreensMockIcon = mockPanelBgFatcory.createMockPanelBgIcon(wallpaperBitmap, offsetX);
        allScreensMockIcon.setId(0);

        for (final Panel panel : desktop.children(Panel.class)) {
            // Panels with their own background keep it; only empty ones get the shared mock.
            if(panel.getBackground() == null){
                panel.setBackground(allScreensMockIcon);
            }
        }
    }

    /**
     * Writes one debug line per unsupported item, using the fake package name when fake data
     * exists and otherwise the item type plus its intent URI, title or widget provider.
     */
    private void logUnsupportedItems(List<AbsItem> unsupportedItems){
        Log.d(TAG, "UnsupportedItems count: " + unsupportedItems.size());
        for (AbsItem item : unsupportedItems){
            String itemString = "";
            if (item instanceof FakeableItem){
                FakeableItem fakeItem = (FakeableItem) item;
                FakeItemData fakeData = fakeItem.getFakeData();

                if (fakeData != null){
                    itemString = "Fake data : " + FakeableItemUtils.getFakeItemAppPackageName(item);
                } else {
                    itemString = " No Fake data, item type : " + item;
                    if (item instanceof ShortcutItem){
                        Intent intent = ((ShortcutItem) item).getIntent();
                        if (intent != null){
                            itemString += intent.toUri(0);
                        } else {
                            itemString += ((ShortcutItem) item).getTitle();
                        }

                    } else if (item instanceof AppWidgetItem) {
                        ComponentName cmpName  = ((AppWidgetItem) item).getProviderName();
                        // The provider name is used directly here; a widget without one would
                        // throw while logging.
                        itemString += cmpName.flattenToShortString();
                    }
                }
            }
            Log.d(TAG, "\tUnsupportedItem : " + itemString);
        }
    }
    
    /**
     * Boolean.valueOf on a string is true only for "true" in any letter case, so a missing or
     * unrecognised attribute turns that option off.
     */
    private WorkspaceDisplayOptions getWorkspaceDisplayOptions(XDisplayOptions xoptions) {
        WorkspaceDisplayOptions options = new WorkspaceDisplayOptions();
        options.setStatusbarShown(Boolean.valueOf(xoptions.getStatusbar()));
        options.setIndicatorShown(Boolean.valueOf(xoptions.getIndicator()));
        options.setDockShown(Boolean.valueOf(xoptions.getDock()));
        options.setLabelShown(Boolean.valueOf(xoptions.getLabel()));
        options.setCycleMode(Boolean.valueOf(xoptions.getCycle()));

        String iconstyle = xoptions.getIconstyle();
        // An empty or absent icon style leaves the URI at the default of WorkspaceDisplayOptions,
        // so run's icon style check then skips the download.
        if (!TextUtils.isEmpty(iconstyle)) {
            options.setIconStyleUri(iconstyle);
        }
        
        return options;
    }
    
    /**
     * Looks up the wallpaper name from the display options in the homepack's common files and
     * decodes it; returns null when no name is given.
     */
    private Bitmap getWallpaperBitmap(XDisplayOptions xoptions, XHomepackContext xContext) {
        Bitmap bitmap = null;
        String walllpaperFileName = xoptions.getWallpaper();
        if (walllpaperFileName != null) {
            InputStream is = xContext.getCommonFile(walllpaperFileName);
            try {
                // decodeStream yields null for data it cannot decode, and an OutOfMemoryError here
                // is swallowed, also leaving null.
                bitmap = BitmapFactory.decodeStream(is);
            } catch (OutOfMemoryError e) {
            }
        }
        return bitmap;
    }
    
    /**
     * Always returns a mutable list, empty when the XML has no applications element, so run can
     * append to it.
     */
    private List<FakePackageData> getFakePackageDatas(XApplications xApplications, XHomepackContext xContext) {
        List<FakePackageData> fakePackageDatas = new ArrayList<FakePackageData>();
        if (xApplications != null) {
            int count = xApplications.getChildCount();
            for (int i = 0; i < count; ++i) {
                XApplication xApp = xApplications.getChildAt(i);
                FakePackageData fakePackageData = createFakePackageDataFromXApp(xApp);
                fakePackageDatas.add(fakePackageData);
            }
        }
        return fakePackageDatas;
    }

    private FakePackageData createFakePackageDataFromXApp(XApplication xApp) {
        FakePackageData fakePackageData  = new FakePackageData();
        fakePackageData.setPackageName(xApp.getPackageName());
        fakePackageData.setLabel(xApp.getLabel());
        fakePackageData.setVersion(xApp.getVersion());
        // Unlike the display options, the system flag is matched case-sensitively against exactly
        // "true"; null or any other value means not a system app.
        boolean isSystem = (xApp.getSystem() != null && xApp.getSystem().equals("true"));
        fakePackageData.setSystemApp(isSystem);
        return fakePackageData;
    }

    /**
     * Reads the file as UTF-8 and unmarshals it with a pull parser; any IO or parse exception goes
     * up to run and cancels the load.
     */
    private XHomepack getXHomepack(File xmlFile) throws Exception {
        XHomepack xhomepack = null;
        InputStream is = new FileInputStream(xmlFile);
        Reader reader = new InputStreamReader(is, "UTF-8");
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(reader);
        xhomepack = new XHomepack();
        xhomepack.unmarshal(parser);
        reader.close();
        return xhomepack;
    }

    /**
     * Builds one CachedActivityInfo covering every SystemAppKind from the PackageManager, then
     * tries each queued system-app shortcut against it together with the application data cache.
     */
    private FakeItemData.SystemAppKind.CachedActivityInfo resolveFakeSysteamApps() {
        final Set<FakeItemData.SystemAppKind> systemAppKindSet = new HashSet<FakeItemData.SystemAppKind>();
        // Every kind is included so the same cache serves the queued shortcuts and the consumer of
        // KEY_CACHED_ACTIVITY_INFO.
        for(FakeItemData.SystemAppKind appKind : FakeItemData.SystemAppKind.values()) {
            systemAppKindSet.add(appKind);
        }

        final FakeItemData.SystemAppKind.CachedActivityInfo cache = FakeItemData.SystemAppKind.createCachedActivityInfo(context.getPackageManager(), systemAppKindSet);

        if (unresolvedFakeSystemApps.isEmpty() == false) {
            for (final AbsItem item : unresolvedFakeSystemApps) {
                final ShortcutItem shortcutItem = (ShortcutItem)item;
                final ApplicationData applicationData = FakeableItemUtils.getShortcutApplicationDataByCache(context, shortcutItem, applicationDataCache, cache);

                if (applicationData != null) {
                    // Once matched, the shortcut points at real application data and its fake data
                    // is dropped; unmatched shortcuts keep their fake data.
                    shortcutItem.setApplicationData(applicationData);
                    shortcutItem.setFakeData(null);
                }
            }
        }

        // Cleared so a later run on this instance does not resolve the same shortcuts again.
        unresolvedFakeSystemApps.clear();
        return cache;

    }

    /**
     * Only fake shortcuts are changed; other items pass unchanged. A fake shortcut with a
     * system-app kind is queued; one without is looked up right away and turned into a real
     * shortcut if application data is found.
     */
    private boolean validateFakeApps(AbsItem absItem) {
        if ((absItem instanceof ShortcutItem) == false) {
            return true;
        }

        if( FakeableItemUtils.isFake(absItem) == false) {
            return true;
        }

        // A null component name means the fake data cannot name an app, so the else branch drops
        // it outright.
        final ComponentName cmpName = FakeableItemUtils.getFakeItemAppComponentName(absItem);
        if (cmpName != null) {
            final ShortcutItem shortcutItem = (ShortcutItem)absItem;
            final FakeItemData.SystemAppKind systemAppKind = shortcutItem.getFakeData().getSystemAppKind();
            // System-app kinds are deferred because they resolve through the shared activity cache
            // built after the walk.
            if (systemAppKind != null) {
                unresolvedFakeSystemApps.add(absItem);
            } else {
                final ApplicationData applicationData = FakeableItemUtils.getShortcutApplicationData(context, shortcutItem, applicationDataCache);

                if (applicationData != null) {
                    shortcutItem.setApplicationData(applicationData);
                    shortcutItem.setFakeData(null);
                }
            }
        } else {
            // default item create rule applied when there is no component name.
            final ShortcutItem shortcutItem = (ShortcutItem)absItem;
            shortcutItem.setFakeData(null);
        }

        return true;
    }
}
