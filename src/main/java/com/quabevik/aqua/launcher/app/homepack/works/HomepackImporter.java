/*
 * Builds an in-memory launcher Workspace from an unpacked homepack directory as a background
 * WorkQueue task. run parses homepack.xml and walks its item tree twice: once to count items for
 * progress, once to map each XItem to a model item and attach it to its already-mapped parent. It
 * then resolves deferred system-app shortcuts, decodes the wallpaper, decides whether panels get
 * it as background, and converts the listed applications. Results are not applied here; they are
 * published into the WorkContext under fixed string keys, and any Throwable is handed to wm.fail
 * instead. The source, restore flags and icon factory are read during run, so their setters must
 * be called before it.
 */
package com.quabevik.aqua.launcher.app.homepack.works;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.legacy.XHomepackContext;
import com.quabevik.aqua.homepackbuzz.client.legacy.XItemTreeUtils;
import com.quabevik.aqua.homepackxml.XApplication;
import com.quabevik.aqua.homepackxml.XApplications;
import com.quabevik.aqua.homepackxml.XDisplayOptions;
import com.quabevik.aqua.homepackxml.XHomepack;
import com.quabevik.aqua.homepackxml.XItem;
import com.quabevik.aqua.homepackxml.XPanel;
import com.quabevik.aqua.homepackxml.XWorkspace;
import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.homepack.ComponentRegistry;
import com.quabevik.aqua.launcher.app.iconstyle.IconStyleCache;
import com.quabevik.aqua.launcher.app.iconstyle.IconStyleInstaller;
import com.quabevik.aqua.launcher.app.myicon.MyIconDownloader;
import com.quabevik.aqua.launcher.app.myicon.IconManagerConstants;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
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
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.FakeItemUtils;
import com.quabevik.aqua.launcher.util.WorkQueue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HomepackImporter extends WorkQueue.ProgressTask {

	private String homepackDir;
	private long homepackId;
	
	/**
	 * Records how one imported image URI was handled. convertedUri and convertedAnimatedUri stay
	 * null unless a fresh URI was issued because the image already existed and overwriting was
	 * off. category is the icon type passed in: TYPE_MYICON for shortcuts and folders,
	 * TYPE_PANELBG for panel backgrounds.
	 */
	public class ConvertedIconInfo {
		String originalUri;
		String convertedUri;
		String originalAnimatedUri;
		String convertedAnimatedUri;
		String category;
		
		public ConvertedIconInfo(String oUri, String cUri, String oAUri, String cAUri, String category) {
			originalUri = oUri;
			convertedUri = cUri;
			originalAnimatedUri = oAUri;
			convertedAnimatedUri = cAUri;
			this.category = category;
		}
		
		public String getOriginalUri() {
			return originalUri;
		}
		
		public String getOriginalAnimatedUri() {
			return originalAnimatedUri;
		}
		
		public String getCategory() {
			return category;
		}
	}
	
	/**
	 * restoreWallpaper and restoreIcons are consulted only when deciding whether panel backgrounds
	 * are skipped; overwriteMyIcons only decides whether colliding image URIs are reissued.
	 */
	private boolean restoreWallpaper = false;
	private boolean restoreIcons = false;
	private boolean overwriteMyIcons = false;
	private HomepackBackgroundDrawable.IconFactory callback;

	/**
	 * totalItemCount is filled by the first traversal and processedItemCount by the second, so
	 * progress runs from 1 up to totalItemCount. It also counts items the mapper turns into null.
	 */
	private int totalItemCount = 0;
	private int processedItemCount = 0;
	
	/**
	 * Maps each item to the icon URIs it should load, after any reissue, so a consumer can fetch
	 * images per item.
	 */
	private final Map<AbsItem, MyIconDownloader.IconSource> myIconMap = new HashMap<AbsItem, MyIconDownloader.IconSource>();
	/**
	 * Keyed by the URI the icon ends up with: the new URI when reissued, otherwise the source URI.
	 */
	private final Map<String, ConvertedIconInfo> convertedIcons = new HashMap<String, HomepackImporter.ConvertedIconInfo>();
	/**
	 * Links each XItem to the model item built for it, so a child can find its parent container.
	 * The workspace is seeded first, because its children look it up.
	 */
	private final Map<XItem, AbsItem> itemMap = new HashMap<XItem, AbsItem>();

	private boolean hasSearchBar = false;
	
	/**
	 * Fake shortcuts tied to a system-app kind, held until restoreSystemApps has built the
	 * activity cache for all kinds.
	 */
	private List<AbsItem> pendingShortcuts = new ArrayList<AbsItem>();
	
	private ApplicationDataCache applicationDataCache;
	
	private final List<String> screenshotUrls = new ArrayList<String>();
	
	private Context context;
	
	/**
	 * The application data cache is taken from the application singleton once, here, and reused
	 * for every lookup during run.
	 */
	public HomepackImporter(Context context, String homepackdir, long homepackId) {
		this.context = context;
		this.homepackDir = homepackdir;
		this.homepackId = homepackId;
		applicationDataCache = LauncherApplication.getInstance().getApplicationDataCache();
	}
	
	/**
	 * Leaves the directory null and the id 0; setHomepackSource must supply real values before
	 * run.
	 */
	public HomepackImporter(Context context) {
		this(context, null, 0);
	}
	
	public void setHomepackSource(String dir, long homepackId) {
		this.homepackDir = dir;
		this.homepackId = homepackId;
	}
	
	public void setRestoreWallpaper(boolean restore) {
		restoreWallpaper = restore;
	}
	
	public void setRestoreIcons(boolean restore) {
		restoreIcons = restore;
	}
	
	public void setOverwriteMyIcons(boolean overwrite) {
		overwriteMyIcons = overwrite;
	}
	
	public void setCallback(HomepackBackgroundDrawable.IconFactory callback) {
		this.callback = callback;
	}
	
	@Override
	public void run(WorkQueue.WorkContext wm) {
		try {
			// A missing or malformed descriptor throws from parseHomepack, and the outer catch
			// turns that into wm.fail.
			File descriptorFile = new File(homepackDir, "homepack.xml");
			XHomepack xHomepack = parseHomepack(descriptorFile);
			
			List<AbsItem> unsupportedItems = new ArrayList<AbsItem>();
			
			Workspace workspace = new Workspace();
			XWorkspace xWorkspace = xHomepack.getWorkspace();
			itemMap.put(xWorkspace, workspace);
			
			MyIconManager myIconManager = LauncherApplication.getInstance().getMyIconManager();
			AllXItemMappers allXItemMappers = new AllXItemMappers(context, myIconManager);
			// Wraps the parsed descriptor together with files.zip, from which mappers and
			// loadWallpaper read bundled files by name.
			XHomepackContext xHomepackConx = new XHomepackContext(xHomepack, new File(homepackDir, "files.zip"));

			AppSettings displayOptions = createDisplayOptions(xWorkspace.getDisplayOptions());

			final List<FakePackageData> addedFakePackageDatas = new ArrayList<FakePackageData>();
			// A fresh registry for this run, consulted by makeFakePackageData for every visited
			// item.
			final ComponentRegistry launcherFakeValidator = new ComponentRegistry();
			
			// Counting pass only; it lets the second pass report progress against a known total.
			XItemTreeUtils.traverse(xWorkspace, new XItemTreeUtils.OnTraverseListener() {
				@Override
				public void onTravel(XItemTreeUtils.TraverseContext tc, XItem xitem) {
					totalItemCount++;
				}
			});
			
			XItemTreeUtils.traverse(xWorkspace, new XItemTreeUtils.OnTraverseListener() {
				// If the source URI is an image string and the icon manager already holds data for
				// it while overwriting is off, a new URI is issued and written back into the icon.
				// This keeps the existing image from being replaced. The animated URI is reissued
				// only when there is an animated source and that animated data also exists. For
				// example, if the source image exists and overwriteMyIcons is false, the info is
				// keyed by the new URI with convertedUri set. If overwriteMyIcons is true, it is
				// keyed by the source URI with convertedUri null. Every call records an IconSource
				// for the item, image string or not.
				private void collectAndValidateMyIcon(String myIconType, AbsItem item, Icon.MyIcon myIcon, Icon.AnimatedIcon animatedIcon) {
					String sourceUri = myIcon.getUri().toString();
					String animatedSourceUri = null;
					if (animatedIcon != null) {
						animatedSourceUri = animatedIcon.getUri().toString();
					}
					
					String iconUri = sourceUri;
					String animatedIconUri = animatedSourceUri;
					
					if (MyIconUtils.isImageString(sourceUri)) {
						String convertedUri = null;
						String animatedConvertedUri = null;
						
						// 같은 이미지가 이미 있고 덮어쓰지 않으면 새 URI를 발급한다.
						if (myIconManager.findImageData(sourceUri) != null && !overwriteMyIcons) {
							Uri uri = myIconManager.newImageUri();
							myIcon.setUri(uri);
							convertedUri = uri.toString();
							iconUri = uri.toString();
							
							if (animatedSourceUri != null && myIconManager.findAnimatedImageData(animatedSourceUri) != null ) {
								Uri animatedUri = myIconManager.newAnimatedImageUri();
								animatedIcon.setUri(animatedUri);
								animatedConvertedUri = animatedUri.toString();
								animatedIconUri = animatedUri.toString();
							}
						}
						
						ConvertedIconInfo convertedIcon = new ConvertedIconInfo(sourceUri, convertedUri, animatedSourceUri, animatedConvertedUri, myIconType);
						convertedIcons.put(iconUri, convertedIcon);
					}
					
					MyIconDownloader.IconSource myIconSourceUri = new MyIconDownloader.IconSource(iconUri, animatedIconUri);					
					myIconMap.put(item, myIconSourceUri);
				}
				
				@Override
				public void onTravel(XItemTreeUtils.TraverseContext tc, XItem xitem) {
					// Progress is reported before mapping, so a failing item still advances the
					// count.
					reportProgress(++processedItemCount, totalItemCount);
					
					AbsItem item = allXItemMappers.createAbsItem(xitem, xHomepackConx);
					
					if (item != null) {
						if (item instanceof AppWidgetItem) {
							if (((AppWidgetItem)item).getFakeData() == null) {
								// Stopping the traversal and throwing sends the whole import to
								// wm.fail; one widget without fake data aborts everything.
								tc.stop();
								throw new RuntimeException("AppWidgetItem dosen't have fakeData()");
							}
						} else if (item instanceof ShortcutItem) {
							ShortcutItem shortcutItem = (ShortcutItem)item;
							Intent originalIntent = shortcutItem.getOriginalIntent();
							// A search shortcut only raises the has_searchbar flag; the item
							// itself is still added like any other shortcut.
							if (originalIntent != null && "com.quabevik.aqua.launcher.home.intent.action.LAUNCH_SEARCH".equals(originalIntent.getAction())) {
								hasSearchBar = true;
							} else if (originalIntent != null && "com.quabevik.aqua.launcher.home.intent.action.SHOW_HELP_IMPORT_USED_APP".equals(originalIntent.getAction())) {
								shortcutItem.setOriginalIcon(new Icon.UsedAppImportInfoIcon(LauncherApplication.getInstance(), ResourceIds.Drawable2.item_help_bg));
							}
							
							if (shortcutItem.hasCustomIcon() && shortcutItem.getCustomIcon() instanceof Icon.MyIcon) {
								Icon.MyIcon myIcon = (Icon.MyIcon) shortcutItem.getCustomIcon();
								Icon.AnimatedIcon animatedIcon = null;
								if (shortcutItem.getCustomAnimatedIcon() instanceof Icon.AnimatedIcon) {
									animatedIcon = (Icon.AnimatedIcon) shortcutItem.getCustomAnimatedIcon();
								}
								collectAndValidateMyIcon(IconManagerConstants.TYPE_MYICON, item, myIcon, animatedIcon);
							}
						} else if (item instanceof Panel) {
							Panel panel = (Panel)item;
							XPanel xPanel = (XPanel)xitem;
							// Screenshot URLs are kept in traversal order and empty ones are
							// dropped. The list later goes both to PullNotificationSettings and to
							// the work context.
							String screenshot = xPanel.getScreenshot();
							if (!TextUtils.isEmpty(screenshot)) {
								screenshotUrls.add(screenshot);
							}
							Icon background = panel.getBackground();
							if (background != null && background instanceof Icon.MyIcon) {
								Icon.MyIcon myIcon = (Icon.MyIcon) background;
								collectAndValidateMyIcon(IconManagerConstants.TYPE_PANELBG, item, myIcon, null);
							}
						} else if (item instanceof Folder) {
							Folder folder = (Folder) item;
							Icon bgIcon = folder.getBgIcon();
							if (bgIcon != null && bgIcon instanceof Icon.MyIcon) {
								Icon.MyIcon myIcon = (Icon.MyIcon) bgIcon;
								Icon.AnimatedIcon animatedIcon = null;
								if (folder.getBgAnimatedIcon() instanceof Icon.AnimatedIcon) {
									animatedIcon = (Icon.AnimatedIcon) folder.getBgAnimatedIcon();
								}
								collectAndValidateMyIcon(IconManagerConstants.TYPE_MYICON, item, myIcon, animatedIcon);
							}
						}
						
						if (item instanceof FakeableItem) {
							((FakeableItem)item).setParentHomepackId(homepackId);
						}
						
						// This must run before prepareItem, because prepareItem may clear the
						// item's fake data, and then no component would be left to swap.
						final FakePackageData fakePackageData = makeFakePackageData(launcherFakeValidator, item);
						if (fakePackageData != null) {
							addedFakePackageDatas.add(fakePackageData);
						}
						
						if (prepareItem(item)) {
							itemMap.put(xitem, item);
							
							XItem xParent = xitem.getParent();
							// This relies on the parent having been mapped earlier in the
							// traversal; an unmapped parent would be null and addChild would
							// throw.
							ItemContainer parent = (ItemContainer)itemMap.get(xParent);
							
							if (parent instanceof Workspace) {
								Workspace parentWorkspace = (Workspace) parent;
								if (item instanceof Dock) {
									parentWorkspace.setDock((Dock) item);
								} else if (item instanceof Desktop) {
									parentWorkspace.setDesktop((Desktop) item);
								} else {
									// Only a Dock or a Desktop may sit directly under the
									// workspace; any other type aborts the import.
									throw new IllegalArgumentException("Invalid type detected from workspace's child");
								}
							} else {
								parent.addChild(item);
							}
						} else {
							unsupportedItems.add(item);
						}
					}
				}
				
			});
			
			FakeItemData.SystemAppKind.CachedActivityInfo cachedActivityInfo = null;
			// This runs after the traversal because prepareItem fills pendingShortcuts during it.
			cachedActivityInfo = restoreSystemApps();
					
			Bitmap wallpaper = null;
			boolean cantdecoding = true;
			// cantdecoding becomes true only when an OutOfMemoryError escapes loadWallpaper. An
			// out-of-memory failure inside decodeStream is caught there and yields a null bitmap
			// with the flag left false.
			try {
				wallpaper = loadWallpaper(xWorkspace.getDisplayOptions(), xHomepackConx);
				cantdecoding = false;
			} catch (OutOfMemoryError e) {
				cantdecoding = true;
			}
			
			Desktop desktop = workspace.getDesktop();

			boolean skipBackground = false;
			boolean hasBackground = false;
			for (Panel panel : desktop.children(Panel.class)) {
				if (panel.getBackground() != null) {
					hasBackground = true;
					break;
				}
			}
			
			// For example, no panel has a background and restoreWallpaper is set: backgrounds are
			// skipped, mode becomes 0 and the bitmap is handed out as wallpaper_bitmap. If any
			// panel has a background, mode is 1, the bitmap fills only the panels lacking one, and
			// wallpaper_bitmap is null.
			if (!hasBackground && (restoreWallpaper || restoreIcons)) {
				skipBackground = true;
			}

			if (!skipBackground) {
				applyBitmapToPanels(wallpaper, desktop, hasBackground, callback);
			}
			
			displayOptions.setMode((skipBackground) ? 0 : 1);
			// 홈팩의 아이콘스타일이 캐시에 없으면 적용한다.
			try {
				String iconstyle = displayOptions.getLabel();
				if (!TextUtils.isEmpty(iconstyle)) {
					String iconstyleId = MyIconUtils.getIconStyleId(iconstyle);
					if (IconStyleCache.getInstance().getStyle(iconstyleId) == null) {
						IconStyleInstaller installer = new IconStyleInstaller();
						installer.applyIconStyle(context, iconstyleId);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// Applications listed in the descriptor come first, followed by the packages returned
			// from component swaps during traversal.
			List<FakePackageData> fakePackageDatas = convertApplications(xHomepack.getApplications(), xHomepackConx);
			fakePackageDatas.addAll(addedFakePackageDatas);
			
			PullNotificationSettings.getInstance().setPanelNames(screenshotUrls);
			
			// These keys are how the results reach the next stage; renaming one requires changing
			// its reader too.
			wm.put("new_fake_package_data", fakePackageDatas);
			wm.put("screenshot_urls", screenshotUrls);
			wm.put("myicons", myIconMap);
			wm.put("workspace", workspace);
			wm.put("workspace_display_options", displayOptions);
			wm.put("wallpaper_bitmap", (skipBackground) ? wallpaper : null);
			wm.put("unsupported_items", unsupportedItems);
			wm.put("cantdecoding_wallpaper", cantdecoding);
			wm.put("converted_icon_infos", convertedIcons);
			wm.put("cached_activity_info", cachedActivityInfo);
			wm.put("has_searchbar", hasSearchBar);
		} catch (Throwable th) {
			wm.fail(th);
		}
	}

	/**
	 * 다른 런처 패키지의 컴포넌트를 가리키는 아이템이면 대체 컴포넌트로 바꾸고 그 패키지 정보를 돌려준다.
	 */
	private FakePackageData makeFakePackageData(ComponentRegistry launcherFakeValidator, AbsItem item) {
		// Acts only on items whose component package contains "com.quabevik.aqua.launcher" but is
		// not this app's package. The component is swapped for the registry's entry and the
		// version reset to 0. Null is returned when nothing was swapped, including when no entry
		// is found.
		if (item instanceof FakeableItem) {
			final FakeItemData itemFakeData = ((FakeableItem)item).getFakeData();
			if (itemFakeData != null) {
				final ComponentName cmp = itemFakeData.getAppComponentName();
				if (cmp != null) {
					final String packageName = cmp.getPackageName();
					if (packageName.contains("com.quabevik.aqua.launcher") && 
							!context.getPackageName().equals(packageName)) {
						ComponentRegistry.ComponentEntry entry = launcherFakeValidator.findEntry(packageName, cmp.getClassName());
						if (entry != null) {
							final ComponentName newComponentName = entry.getComponentName();
							if (newComponentName != null) {
								itemFakeData.setAppComponentName(newComponentName);
								itemFakeData.setAppCmpVersion(0);
								return entry.getPackageData();
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Does nothing unless both a factory and a bitmap exist. A single drawable, tagged 0L, is
	 * shared by every panel that has no background, while panels with their own background keep
	 * it. The hasBackground argument is not read here.
	 */
	private void applyBitmapToPanels(final Bitmap wallpaper, final Desktop desktop, final boolean hasBackground, HomepackBackgroundDrawable.IconFactory callback) {
		if (callback != null && wallpaper != null) {
			HomepackBackgroundDrawable backgroundDrawable = callback.create(wallpaper, 0.5f);
			backgroundDrawable.setTag(0L);
			for (Panel panel : desktop.children(Panel.class)) {
				if (panel.getBackground() == null) {
					panel.setBackground(backgroundDrawable);
				}
			}
		}
	}
	
	/**
	 * Copies statusbar, indicator, dock, label and cycle into the first to fifth flags, in that
	 * order. The label setting goes to the fourth flag, while setLabel receives the icon-style
	 * name, and only when it is non-empty.
	 */
	private AppSettings createDisplayOptions(final XDisplayOptions xDisplayOptions) {
		final AppSettings appSettings = new AppSettings();
		appSettings.setFirstFlag((Boolean.valueOf(xDisplayOptions.getStatusbar())).booleanValue());
		appSettings.setSecondFlag((Boolean.valueOf(xDisplayOptions.getIndicator())).booleanValue());
		appSettings.setThirdFlag((Boolean.valueOf(xDisplayOptions.getDock())).booleanValue());
		appSettings.setFourthFlag((Boolean.valueOf(xDisplayOptions.getLabel())).booleanValue());
		appSettings.setFifthFlag((Boolean.valueOf(xDisplayOptions.getCycle())).booleanValue());
		
		final String iconstyle = xDisplayOptions.getIconstyle();
		if (!TextUtils.isEmpty(iconstyle)) {
			appSettings.setLabel(iconstyle);
		}
		
		return appSettings;
    }

	/**
	 * Returns null when no wallpaper is named or when decoding runs out of memory. The stream
	 * comes from the common files of the homepack context.
	 */
	private Bitmap loadWallpaper(final XDisplayOptions xDisplayOptions, final XHomepackContext xHomepackContext) {
		Bitmap bitmap = null;
		final String wallpaper = xDisplayOptions.getWallpaper();
		if (wallpaper != null) {
			InputStream input = xHomepackContext.getCommonFile(wallpaper);
			try {
				bitmap = BitmapFactory.decodeStream(input);
			} catch (OutOfMemoryError e) {
			}
		}
		
		return bitmap;
	}
	
	/**
	 * A null applications element gives an empty list. The list is a mutable ArrayList, so run can
	 * append to it; otherwise there is one entry per child, in order.
	 */
	private List<FakePackageData> convertApplications(XApplications xApplications, XHomepackContext xHomepackContext) {
		List<FakePackageData> fakePackageDatas = new ArrayList<FakePackageData>();
		
		if (xApplications != null) {
			final int count = xApplications.getChildCount();
			for (int i = 0; i < count; i++) {
				XApplication xApplication = xApplications.getChildAt(i);
				FakePackageData fakePackageData = convertApplication(xApplication);
				
				fakePackageDatas.add(fakePackageData);
			}
		}
		
		return fakePackageDatas;
	}
	
	private FakePackageData convertApplication(XApplication xApplication) {
		FakePackageData fakePackageData = new FakePackageData();
		
		fakePackageData.setPackageName(xApplication.getPackageName());
		fakePackageData.setLabel(xApplication.getLabel());
		fakePackageData.setVersion(xApplication.getVersion());
		// Case-sensitive: only the exact string "true" marks a system app, and null or "TRUE" give
		// false.
		fakePackageData.setSystemApp((xApplication.getSystem() != null && xApplication.getSystem().equals("true")) ? true : false);
		
		return fakePackageData;		
	}
	
    /**
     * The file is read as UTF-8 with the platform pull parser, and XHomepack.unmarshal fills the
     * model. Any exception is passed up to run.
     */
    private XHomepack parseHomepack(File file) throws Exception {
        FileInputStream fis = new FileInputStream(file);
        InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
        
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(isr);
        
        XHomepack xHomepack = new XHomepack();
        xHomepack.unmarshal(parser);
        
        isr.close();
        
        return xHomepack;
    }
    
	/**
	 * Builds an activity cache for every SystemAppKind from the package manager, then resolves
	 * each deferred shortcut against it. A shortcut that is found gets real application data and
	 * loses its fake data; one that is not found stays fake. The pending list is cleared in both
	 * cases, so a second call does nothing to items already handled.
	 */
	private FakeItemData.SystemAppKind.CachedActivityInfo restoreSystemApps() {
		final Set<FakeItemData.SystemAppKind> kinds = new HashSet<FakeItemData.SystemAppKind>();
		for (FakeItemData.SystemAppKind k : FakeItemData.SystemAppKind.values()) {
			kinds.add(k);
		}
		FakeItemData.SystemAppKind.CachedActivityInfo cachedInfo = FakeItemData.SystemAppKind.createCachedActivityInfo(context.getPackageManager(), kinds);
		if (!pendingShortcuts.isEmpty()) {
			for (AbsItem item : pendingShortcuts) {
				ShortcutItem shortcutItem = (ShortcutItem) item;
				ApplicationData applicationData = FakeItemUtils.findApplicationDataByCache(context, shortcutItem, applicationDataCache, cachedInfo);
				if (applicationData != null) {
					shortcutItem.setApplicationData(applicationData);
					shortcutItem.setFakeData(null);
				}
			}
		}
		pendingShortcuts.clear();
		
		return cachedInfo;
	}

	/**
	 * Acts only on fake shortcuts. One without a fake component loses its fake data outright. One
	 * bound to a system-app kind is deferred to restoreSystemApps. Any other is looked up in the
	 * application data cache at once and, if found, becomes a real shortcut.
	 */
	private boolean prepareItem(AbsItem item) {
		if (item instanceof ShortcutItem) {
			if (FakeItemUtils.isFakeItem(item)) {
				if (FakeItemUtils.getFakeComponentName(item) == null) {
					((ShortcutItem)item).setFakeData(null);
				} else {
					ShortcutItem shortcutItem = (ShortcutItem) item;
					FakeItemData.SystemAppKind systemAppKind = shortcutItem.getFakeData().getSystemAppKind();
					if (systemAppKind != null) {
						pendingShortcuts.add(item);
					} else {
						ApplicationData applicationData = FakeItemUtils.findApplicationData(context, shortcutItem, applicationDataCache);
						if (applicationData != null) {
							shortcutItem.setApplicationData(applicationData);
							shortcutItem.setFakeData(null);
						}
					}
				}
			}
		}
		
		return true;
	}
}
