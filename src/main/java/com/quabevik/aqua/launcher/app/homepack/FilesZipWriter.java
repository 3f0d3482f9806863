/*
 * Writes a homepack export into a zip file while building an XHomepack tree that mirrors the
 * launcher's workspace model. run opens the stream and maps the workspace, dock and desktop to new
 * X nodes. It then records the views that carry fakeable items, adds display options and the
 * wallpaper, and walks the model to create X nodes and write icon and preview bitmaps. After that
 * it lists the collected packages and writes widget extra data. itemRefMap links each model item
 * to its X node so children can be attached and widgets found again, and an optional Callback
 * receives icon URIs, screenshots and package names and supplies the package list.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.quabevik.aqua.homepackbuzz.client.legacy.XItemTreeUtils;
import com.quabevik.aqua.homepackbuzz.client.legacy.XItemUriFactory;
import com.quabevik.aqua.homepackxml.XApplication;
import com.quabevik.aqua.homepackxml.XApplications;
import com.quabevik.aqua.homepackxml.XDesktop;
import com.quabevik.aqua.homepackxml.XDisplayOptions;
import com.quabevik.aqua.homepackxml.XDock;
import com.quabevik.aqua.homepackxml.XFolder;
import com.quabevik.aqua.homepackxml.XHomepack;
import com.quabevik.aqua.homepackxml.XItem;
import com.quabevik.aqua.homepackxml.XItemContainer;
import com.quabevik.aqua.homepackxml.XPanel;
import com.quabevik.aqua.homepackxml.XShortcut;
import com.quabevik.aqua.homepackxml.XWidget;
import com.quabevik.aqua.homepackxml.XWorkspace;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.WorkspaceDisplayOptions;
import com.quabevik.aqua.launcher.app.error.homepackexport.FilesZipIOException;
import com.quabevik.aqua.launcher.app.myicon.IconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.app.service.AllXItemMappers;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.FakeableItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.BitmapUtils;
import com.quabevik.aqua.launcher.util.FakeableItemUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.RunOnUISync;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class FilesZipWriter {
	
	/**
	 * Receives notices from buildModels and supplies the package data that buildFakePackageDatas
	 * turns into XApplication nodes; with no callback set every notice is dropped and no
	 * XApplication children are added.
	 */
	interface Callback {
		void onNewFakePackage(String packageName);
		void onNewMyIcon(String uriString);
		void onNewScreenshot(String uriString, File screenshot);

		Collection<FakePackageData> getCollectedFakePackages();
	}

	/**
	 * Keyed by FakeableItem id and filled by buildFakeableViews from view tags;
	 * fillFakeDataProperties reads it to draw widget previews, so it has to be filled before
	 * buildModels runs.
	 */
	final Map<Long, View> viewsForFakeables = new HashMap<Long, View>();
	/**
	 * Model item to X node; buildModels looks up each item's parent here to attach the new node,
	 * and collectAndWriteWidgetConfigs looks up widgets here, so it must be complete before that
	 * step.
	 */
	private final Map<AbsItem, XItem> itemRefMap = new HashMap<AbsItem, XItem>();
	private final File file;
	private WorkspaceView workspaceView;
	private Workspace workspace;
	private Context context;
	private XHomepack xhomepack;
	private final List<File> screenshots;
	private Map<AppWidgetItem, byte[]> widgetExtraDatas;
	private XItemUriFactory uriFactory;
	private Handler uiThreadHandler;
	private AllXItemMappers xItemMappers;
	private Callback callback;

	/**
	 * Counts entries written by writeBitmapWithUri and writeBytesWithUri; the dummy entry is not
	 * counted.
	 */
	private int addedZipEntryCount;

	public FilesZipWriter(
			File file,
			Context context,
			Handler uiThreadHandler,
			WorkspaceView workspaceView,
			Workspace exportWorkspace,
			XHomepack xhomepack,
			List<File> screenshots,
			Map<AppWidgetItem,byte[]> widgetExtraDatas) {
		
		this.file = file;
		this.context = context;
		this.uiThreadHandler = uiThreadHandler;
		
		IconManager iconManager = LauncherApplication.getInstance().getIconManager();
		this.xItemMappers = new AllXItemMappers(context, LauncherApplication.getInstance().getMyIconManager());
		this.uriFactory = xItemMappers.getXItemUriFactory();
		
		this.workspaceView = workspaceView;
		this.workspace = exportWorkspace;
		this.xhomepack = xhomepack;
		this.screenshots = screenshots;
		this.widgetExtraDatas = widgetExtraDatas;
	}
	
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Any IOException, here or wrapped by the write helpers, leaves as FilesZipIOException, and
	 * the zip stream is closed in the finally block either way.
	 */
	public void run() {
		this.addedZipEntryCount = 0;
		
		ZipOutputStream zos = null;
		try {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				zos = new ZipOutputStream(fos);

				Workspace workspaceClone = workspace;
				XDock xdock = new XDock();
				XDesktop xdesktop = new XDesktop();
				XWorkspace xworkspace = new XWorkspace();

				// Seeding the three root containers lets top-level items find their parent node;
				// buildModels skips Dock and Desktop, so these entries stay the nodes created
				// here.
				itemRefMap.put(workspaceClone, xworkspace);
				itemRefMap.put(workspaceClone.getDock(), xdock);
				itemRefMap.put(workspaceClone.getDesktop(), xdesktop);

				xworkspace.addChild(xdock);
				xworkspace.addChild(xdesktop);
				xhomepack.addChild(xworkspace);

				// Order matters: buildDisplayOptions needs the workspace node added above,
				// fillFakeDataProperties needs the views recorded by buildFakeableViews, and
				// widget configs need the itemRefMap entries made by buildModels.
				initHomepackVars(xhomepack);
				buildFakeableViews();
				buildDisplayOptions(zos);
				buildModels(zos);
				buildFakePackageDatas(zos);
				collectAndWriteWidgetConfigs(xhomepack, widgetExtraDatas, zos);

				// Make sure the archive has at least one entry
				if (addedZipEntryCount == 0)
					addDummyEntryToZip(zos);

				// finish writes the zip central directory; only after it is the file a readable
				// archive.
				zos.finish();
			} catch (IOException e) {
				e.printStackTrace();
				// Closes the file stream directly because the zip stream may not have been created
				// when the exception was thrown.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException suppressed) {
					}
				}
				throw new FilesZipIOException(e);
			}

		} finally {
			// Close errors are swallowed so they cannot replace an exception already propagating.
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	/**
	 * Both values are stored as strings, so a 480 dpi display is recorded as "480" and the version
	 * as "12".
	 */
	private void initHomepackVars(XHomepack xhomepack) {
		int density = context.getResources().getDisplayMetrics().densityDpi;
		xhomepack.setDensityDpi(String.valueOf(density));
		xhomepack.setVersion(String.valueOf(12));
	}

	/**
	 * Visits every view under workspaceView; if two views carry items with the same id, the one
	 * visited last is kept.
	 */
	private void buildFakeableViews() {
		ViewGeometryUtils.traverseViews(workspaceView, new ViewGeometryUtils.ViewVisitor() {
			@Override
			public void onTraverseView(View view) {
				if (!(view.getTag() instanceof FakeableItem))
					return;

				FakeableItem item = (FakeableItem)view.getTag();
				viewsForFakeables.put(item.getId(), view);
			}
		});
	}

	/**
	 * Writes extra data for widgets that have bytes and clears the extra attribute on every other
	 * XWidget, so no widget names a file absent from the archive; with three widgets and bytes for
	 * one, one entry is written and two extras become null.
	 */
	private void collectAndWriteWidgetConfigs(XHomepack xHomepack,
			Map<AppWidgetItem,byte[]> extraDatas,
			ZipOutputStream zos) {

		final Collection<XWidget> widgetItems = new ArrayList<XWidget>();

		XItemTreeUtils.traverse(xHomepack, new XItemTreeUtils.OnTraverseListener() {
			@Override
			public void onTravel(XItemTreeUtils.TraverseContext ctx, XItem item) {
				if (item instanceof XWidget) {
					widgetItems.add((XWidget)item);
				}
			}
		});

		if (!extraDatas.isEmpty()) {
			for (AppWidgetItem appWidget : extraDatas.keySet()) {
				byte[] extraDataBytes = extraDatas.get(appWidget);
				// The entry name comes from the URI already held in the node's extra attribute;
				// the cast fails if the map holds a non-widget node for this item.
				XWidget xWidget = (XWidget)itemRefMap.get(appWidget);

				// A null byte array leaves the widget in the list, so its extra is cleared below.
				if (extraDataBytes != null) {
					writeBytesWithUri(extraDataBytes, xWidget.getExtra(), zos);
					widgetItems.remove(xWidget);
				}
			}
		}

		for (XWidget widget : widgetItems) {
			widget.setExtra(null);
		}
	}

	/**
	 * Reads the options through a fresh copy made with copyFrom.
	 */
	private void buildDisplayOptions(ZipOutputStream zos) {
		WorkspaceDisplayOptions displayOptions = new WorkspaceDisplayOptions(); displayOptions.copyFrom(workspaceView.getDisplayOptions());

		XDisplayOptions xdisplayOptions = new XDisplayOptions();
		// Relies on run having already added the workspace node to xhomepack.
		xhomepack.getWorkspace().addChild(xdisplayOptions);

		// Flags are stored as the strings "true" or "false".
		xdisplayOptions.setStatusbar(String.valueOf(displayOptions.isStatusbarShown()));
		xdisplayOptions.setIndicator(String.valueOf(displayOptions.isIndicatorShown()));
		xdisplayOptions.setDock(String.valueOf(displayOptions.isDockShown()));
		xdisplayOptions.setLabel(String.valueOf(displayOptions.isLabelShown()));
		xdisplayOptions.setCycle(String.valueOf(displayOptions.isCycleMode()));

		xdisplayOptions.setIconstyle(displayOptions.getIconStyleUri());

		// The wallpaper is exported only in display mode 0; other modes leave the wallpaper
		// attribute unset.
		if (displayOptions.getDisplayMode() == 0) {
			Bitmap wallpaper = getWallPaperBitmap();
			if (wallpaper != null) {
				// The URI comes from the factory, and writeBitmapWithUri derives the zip entry
				// name from it; Android ignores the quality value for PNG, which is lossless.
				xdisplayOptions.setWallpaper(uriFactory.getNextCommonFileUri().toString());
				writeBitmapWithUri(wallpaper, xdisplayOptions.getWallpaper(),
						zos, Bitmap.CompressFormat.PNG, 100);
			}
		}
	}

	private void buildFakePackageDatas(ZipOutputStream zos) {

		// The XApplications node is always added, even when it stays empty because there is no
		// callback or the collection is null.
		XApplications xApps = new XApplications();
		xhomepack.addChild(xApps);

		Collection<FakePackageData> fakePackageDatas = getCollectedFakePackages();
		if (fakePackageDatas != null) {
			for (FakePackageData packageData : fakePackageDatas) {
				XApplication xApp = new XApplication();
				xApp.setPackageName(packageData.getPackageName());
				xApp.setLabel(packageData.getLabel());
				xApp.setSystem(packageData.isSystemApp() ? "true" : "false");
				xApps.addChild(xApp);
			}
		}
	}

	private void buildModels(ZipOutputStream zos) {
		ModelTreeUtil.traverse(workspace, new ModelTreeUtil.OnTraverseListener() {
			// One screenshot is taken per XPanel in traversal order, so the list needs at least as
			// many files as panels or next throws NoSuchElementException.
			Iterator<File> screenshotIterator = (screenshots == null) ? null : screenshots.iterator();

			@Override
			public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
				// A null mapping drops the item: nothing is written or reported, and it gets no
				// itemRefMap entry.
				XItem xitem = xItemMappers.createXItem(item);
				if (xitem == null) {
					return;
				}

				if (xitem instanceof XPanel) {
					XPanel xPanel = (XPanel)xitem;
					if (this.screenshotIterator != null) {
						onNewPanelScreenshot(xPanel.getScreenshot(), screenshotIterator.next());
					}
					// Reports the panel background as a MyIcon URI; a null background is ignored
					// by onNewMyIcon.
					onNewMyIcon(xPanel.getBackground());
				} else if (xitem instanceof XShortcut) {
					ShortcutItem shortcutItem = (ShortcutItem)item;
					XShortcut xshortcut = (XShortcut)xitem;

					String originalIcon = xshortcut.getOriginalIcon();
					String customIcon = xshortcut.getCustomIcon();

					// A file is written only when the mapper set a URI and the icon is a
					// BitmapIcon; other Icon kinds produce no entry.
					if (originalIcon != null) {
						Icon icon = shortcutItem.getOriginalIcon();
						if (icon instanceof Icon.BitmapIcon) {
							Bitmap bitmap = ((Icon.BitmapIcon)icon).getBitmap();
							writeBitmapWithUri(bitmap, originalIcon, zos,
									Bitmap.CompressFormat.PNG, 100);
						}
					}

					if (customIcon != null) {
						Icon icon = shortcutItem.getCustomIcon();
						if (icon instanceof Icon.BitmapIcon) {
							Bitmap bitmap = ((Icon.BitmapIcon)icon).getBitmap();
							writeBitmapWithUri(bitmap, customIcon, zos,
									Bitmap.CompressFormat.PNG, 100);
						}

						// The custom icon URI is reported even when no bitmap was written for it.
						onNewMyIcon(customIcon);
					}
					
					fillFakeDataProperties(xshortcut, shortcutItem, zos);
					
				} else if (xitem instanceof XWidget) {
					XWidget xwidget = (XWidget)xitem;
					AppWidgetItem appWidgetItem = (AppWidgetItem)item;
					
					fillFakeDataProperties(xwidget, appWidgetItem, zos);
					
				} else if (xitem instanceof XFolder) {
					XFolder xfolder = (XFolder)xitem;
					Folder folder = (Folder)item;
					
					onNewMyIcon(xfolder.getBgIcon());
					fillFakeDataProperties(xfolder, folder, zos);
				}

				// Records which app each item depends on: fake items use their stored package,
				// application shortcuts their component's package, widgets their provider's
				// package; folders and other shortcuts record nothing.
				if (item instanceof FakeableItem) {
					String appPackageName = null;

					if (FakeableItemUtils.isFake(item)) {
						appPackageName = FakeableItemUtils.getFakeItemAppPackageName(item);
					} else if (item instanceof ShortcutItem && ((ShortcutItem)item).isApplication()) {
						ShortcutItem shortcutItem = (ShortcutItem)item;
						appPackageName = shortcutItem.getApplicationData().getComponentName().getPackageName();
					} else if (item instanceof AppWidgetItem) {
						AppWidgetItem appWidgetItem = (AppWidgetItem)item;
						appPackageName = appWidgetItem.getProviderName().getPackageName();
					}

					if (appPackageName != null) {
						onNewFakePackage(appPackageName);
					}
				}

				// Dock and Desktop already have nodes attached in run, so adding them again would
				// duplicate them.
				if (item instanceof Dock || item instanceof Desktop)
					return;

				itemRefMap.put(item, xitem);
				AbsItem parentItem = (AbsItem)item.getParent();
				// The parent must already be in itemRefMap; otherwise xParentItem is null and
				// addChild throws.
				XItemContainer xParentItem = (XItemContainer)itemRefMap.get(parentItem);
				xParentItem.addChild(xitem);
			}
		});
	}

	/**
	 * Creates the preview image of a shortcut, folder or widget, either from stored FakeItemData
	 * or by rendering the live item, then writes it under the preview URI already on the node.
	 */
	private void fillFakeDataProperties(XItem targetXItem, AbsItem targetItem, ZipOutputStream zos) {
		if (targetXItem instanceof XWidget || targetXItem instanceof XFolder || targetXItem instanceof XShortcut) {
			FakeItemData fakeData = targetItem instanceof FakeableItem ? ((FakeableItem)targetItem).getFakeData() : null;
			
			String previewFile = getPreviewNameFromXItem(targetXItem);
			
			Bitmap bitmap = null;
			int previewWidth = 0;
			int previewHeight = 0;
			int previewOffsetX = 0;
			int previewOffsetY = 0;
			boolean needTrimBitmap = false;
			
			if(fakeData != null){
				bitmap = fakeData.getIcon();
				previewWidth = fakeData.getPreviewWidth();
				previewHeight = fakeData.getPreviewHeight();
				previewOffsetX = fakeData.getPreviewOffsetX();
				previewOffsetY = fakeData.getPreviewOffsetY();
				
				// Stored preview geometry is kept unless width or height is zero, in which case it
				// is recomputed from the bitmap.
				needTrimBitmap = (bitmap != null) && (previewWidth == 0 || previewHeight == 0);
			}else{
				// Freshly rendered images are always trimmed, since they have no stored geometry.
				needTrimBitmap = true;
				
				if(targetItem instanceof AppWidgetItem){
					// A widget with no recorded view, or one of zero size, yields a null bitmap.
					View appwidgetView = viewsForFakeables.get(targetItem.getId());
					bitmap = createFakeImageOfView(appwidgetView);
				}else if(targetItem instanceof ShortcutItem){
					ShortcutItem shortcutItem = (ShortcutItem)targetItem;
					bitmap = createFakeIcon(shortcutItem.getIcon());
				}else if(targetItem instanceof Folder){
					Folder folder = (Folder)targetItem;
					bitmap = createFakeIcon(folder.getBgIconDrawable());
				}
			}
			
			if(bitmap != null){
				Bitmap trimmedBitmap = bitmap;
				if(needTrimBitmap){
					// Width and height are taken before trimming, so a 100x80 render records 100
					// and 80 whatever size the trimmed image has; the offsets are the two values
					// createTrimmedBitmap writes into the array.
					previewWidth = bitmap.getWidth();
					previewHeight = bitmap.getHeight();
					int[] offset = new int[2];
					trimmedBitmap = BitmapUtils.createTrimmedBitmap(bitmap, offset);
					previewOffsetX = offset[0];
					previewOffsetY = offset[1];
				}
				writeBitmapWithUri(trimmedBitmap, previewFile, zos, Bitmap.CompressFormat.PNG, 100);

				setPreviewSizeAndOffsetToXItem(targetXItem, previewWidth, previewHeight, previewOffsetX, previewOffsetY);
			}else{
				// Without a bitmap the preview name is cleared, so the node does not refer to a
				// file that was never written.
				setPreviewNameToXItem(targetXItem, null);
			}
			
			if(targetXItem instanceof XShortcut){
				XShortcut xshortcut = (XShortcut)targetXItem;
				ShortcutItem shortcutItem = (ShortcutItem)targetItem;
				
				// The system app kind comes from fake data if present, otherwise from a
				// PackageManager lookup for system applications; if none is found the attribute is
				// left unset.
				FakeItemData.SystemAppKind systemAppKind = null;
				if(fakeData != null){
					systemAppKind = fakeData.getSystemAppKind();
				}else if(shortcutItem.isApplication() && shortcutItem.getApplicationData().isSystemApplication()){
					FakeItemData.SystemAppKind kind = FakeItemData.SystemAppKind.findKindFromActivity(
							context.getPackageManager(),
							shortcutItem.getApplicationData().getComponentName());
					if(kind != null){
						systemAppKind = kind;
					}
				}
				if(systemAppKind != null){
					xshortcut.setSystemAppKind(systemAppKind.name());
				}
			}
		}
	}
	
	/**
	 * Only the three X types handled by fillFakeDataProperties are accepted; any other type throws
	 * IllegalArgumentException naming the class.
	 */
	private void setPreviewSizeAndOffsetToXItem(XItem xitem, int previewWidth, int previewHeight,
			int previewOffsetX, int previewOffsetY) {
		if(xitem instanceof XWidget){
			XWidget xwidget = (XWidget)xitem;
			xwidget.setPreviewWidth(previewWidth);
			xwidget.setPreviewHeight(previewHeight);
			xwidget.setPreviewOffsetX(previewOffsetX);
			xwidget.setPreviewOffsetY(previewOffsetY);
		}else if(xitem instanceof XFolder){
			XFolder xfolder = (XFolder)xitem;
			xfolder.setPreviewWidth(previewWidth);
			xfolder.setPreviewHeight(previewHeight);
			xfolder.setPreviewOffsetX(previewOffsetX);
			xfolder.setPreviewOffsetY(previewOffsetY);
		}else if(xitem instanceof XShortcut){
			XShortcut xshortcut = (XShortcut)xitem;
			xshortcut.setPreviewWidth(previewWidth);
			xshortcut.setPreviewHeight(previewHeight);
			xshortcut.setPreviewOffsetX(previewOffsetX);
			xshortcut.setPreviewOffsetY(previewOffsetY);
		}else{
			throw new IllegalArgumentException(xitem.getClass().getName());
		}
	}
	
	private String getPreviewNameFromXItem(XItem xitem) {
		String preview;
		if(xitem instanceof XWidget){
			preview = ((XWidget)xitem).getPreview();
		}else if(xitem instanceof XFolder){
			preview = ((XFolder)xitem).getPreview();
		}else if(xitem instanceof XShortcut){
			preview = ((XShortcut)xitem).getPreview();
		}else{
			throw new IllegalArgumentException(xitem.getClass().getName());
		}
		return preview;
	}
	
	private void setPreviewNameToXItem(XItem xitem, String previewName) {
		if(xitem instanceof XWidget){
			((XWidget)xitem).setPreview(previewName);
		}else if(xitem instanceof XFolder){
			((XFolder)xitem).setPreview(previewName);
		}else if(xitem instanceof XShortcut){
			((XShortcut)xitem).setPreview(previewName);
		}else{
			throw new IllegalArgumentException(xitem.getClass().getName());
		}
	}
	
	private void writeBitmapWithUri(Bitmap bitmap, String uriString, ZipOutputStream zos,
			Bitmap.CompressFormat format, int quality) {

		// The entry name is derived from the URI, so two items with the same file name make
		// putNextEntry throw a ZipException, which is rethrown as FilesZipIOException.
		String filename = HomepackExportUtils.getFilenameFromUri(uriString);
		ZipEntry entry = new ZipEntry(filename);

		try {
			zos.putNextEntry(entry);
			bitmap.compress(format, quality, zos);
			zos.closeEntry();

			// Counted only after the entry is closed successfully.
			addZipEntryCount();
		} catch (IOException e) {
			e.printStackTrace();
			throw new FilesZipIOException(e);
		}
	}

	private void writeBytesWithUri(byte[] bytes, String uriString, ZipOutputStream zos) {
		// Same naming and counting rules as writeBitmapWithUri, with the raw bytes as the entry
		// content.
		String filename = HomepackExportUtils.getFilenameFromUri(uriString);
		ZipEntry entry = new ZipEntry(filename);

		try {
			zos.putNextEntry(entry);
			zos.write(bytes);
			zos.closeEntry();

			addZipEntryCount();

		} catch (IOException e) {
			e.printStackTrace();
			throw new FilesZipIOException(e);
		}
	}

	/**
	 * Views have to be drawn on the UI thread, so drawing goes through RunOnUISync with the
	 * handler and runWork returns the bitmap.
	 */
	private Bitmap createFakeImageOfView(final View view) {
		RunOnUISync.ExecuteOnUIThreadRunnable<Bitmap> runnable = new RunOnUISync.ExecuteOnUIThreadRunnable<Bitmap>() {
			@Override
			public Bitmap onExecuteUIThread() {
				return (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) ? null : 
					ViewGeometryUtils.drawToBitmap(view);
			}
		};
		RunOnUISync runOnUISync = new RunOnUISync(uiThreadHandler);
		return runOnUISync.runWork(runnable);
	}

	private Bitmap createFakeIcon(final Drawable drawable) {
		Bitmap bitmap = null;
		
		// Null drawables and MyIconDrawable instances yield null, which leaves the item without a
		// preview.
		if (!(drawable instanceof MyIconDrawable) && drawable != null) {
			RunOnUISync.ExecuteOnUIThreadRunnable<Bitmap> runnable = new RunOnUISync.ExecuteOnUIThreadRunnable<Bitmap>() {
				@Override
				public Bitmap onExecuteUIThread() {
					return createFakeIconOnMainThread(drawable);
				}
			};
			
			RunOnUISync runOnUISync = new RunOnUISync(uiThreadHandler);
			bitmap = runOnUISync.runWork(runnable);
		}
		
		return bitmap;
	}

	private Bitmap createFakeIconOnMainThread(Drawable drawable) {
		Bitmap bitmap = BitmapUtils.createBitmapFromDrawable(drawable);
		
		// Scales the bitmap down to fit within 512x512 while keeping its aspect ratio: 1024x600
		// gives ratios 0.5 and about 0.853, the smaller is used, and the result is 512x300.
		if (bitmap.getWidth() > 512 || bitmap.getHeight() > 512) {
			float wRatio = 512f / bitmap.getWidth();
			float hRatio = 512f / bitmap.getHeight();
			float ratio = Math.min(wRatio, hRatio);
			
			int newWidth = (int)(bitmap.getWidth() * ratio);
			int newHeight = (int)(bitmap.getHeight() * ratio);
			
			bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
		}
		
		return bitmap;
	}
	
	private Bitmap getWallPaperBitmap() {
		return LauncherUtils.getWallpaperBitmap(context);
	}

	private void onNewMyIcon(String uriString) {
		// Null URIs are dropped so callers can pass optional attributes without checking them
		// first.
		if(uriString == null)
			return;
		
		if(callback != null)
			callback.onNewMyIcon(uriString);
	}
	
	private void onNewPanelScreenshot(String uriString, File screenshot) {
		if(callback != null)
			callback.onNewScreenshot(uriString, screenshot);
	}
	
	private void onNewFakePackage(String packageName) {
		if(callback != null)
			callback.onNewFakePackage(packageName);
	}
	
	private Collection<FakePackageData> getCollectedFakePackages() {
		if(callback != null)
			return callback.getCollectedFakePackages();
		else
			return null;
	}

	/**
	 * The entry's content is its own name in bytes, and it does not raise addedZipEntryCount.
	 */
	private void addDummyEntryToZip(ZipOutputStream zos) {
		String filename = "dummy_zipentry";
		ZipEntry entry = new ZipEntry(filename);
		try {
			zos.putNextEntry(entry);
			zos.write(filename.getBytes());
			zos.closeEntry();
		} catch (IOException e) {
			e.printStackTrace();
			throw new FilesZipIOException(e);
		}
	}
	
	private void addZipEntryCount() {
		this.addedZipEntryCount++;
	}

}
