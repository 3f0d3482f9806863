/*
 * Writes the launcher's current workspace as a homepack: it builds an XML object tree under the
 * given XHomepack and writes image entries (wallpaper, icons, previews, widget state) into a zip
 * at outputFile. export fixes the order: register the root containers in xItemMap, set metadata,
 * index views by item id, write display options, walk the model tree to create and attach XML
 * items, add the application list, write widget previews, pad an empty zip, then record animated
 * icon sizes. xItemMap links each model item to its XML counterpart so children find their parent
 * and widget previews find their XWidget. The optional ExportListener learns which icons,
 * screenshots and packages are used and supplies fake packages.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.quabevik.aqua.homepackbuzz.client.legacy.XItemTreeUtils;
import com.quabevik.aqua.homepackbuzz.client.legacy.XItemUriFactory;
import com.quabevik.aqua.homepackxml.XAnimated;
import com.quabevik.aqua.homepackxml.XAnimatedIcon;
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
import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.homepackexport.FilesZipIOException;
import com.quabevik.aqua.launcher.app.error.homepackexport.MyIconNotFoundException;
import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.service.AllXItemMappers;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.FakeItemData.SystemAppKind;
import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.FakeableItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Icon.BitmapIcon;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.ModelTreeUtil.OnTraverseListener;
import com.quabevik.aqua.launcher.model.ModelTreeUtil.TraverseContext;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.BitmapUtils;
import com.quabevik.aqua.launcher.util.FakeItemUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.UiThreadRunner;
import com.quabevik.aqua.launcher.util.UiThreadRunner.UiThreadCallable;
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
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class HomepackExporter {
    /**
     * Counts entries written by writeBitmapEntry and writeBytesEntry; export checks it for zero to
     * decide on the dummy entry, which is itself not counted.
     */
    private int entryCount;
    /**
     * Model item to XML item; writeItems looks up each item's parent here and casts it to
     * XItemContainer, so a parent must be mapped before its children are visited.
     */
    private final Map<AbsItem, XItem> xItemMap;
    /**
     * Filled by collectViews with views whose tag is a FakeableItem, keyed by that item's id;
     * captureView looks up a widget's on-screen view here.
     */
    final Map<Long, View> viewsById;

    private AllXItemMappers xItemMappers;
    private XItemUriFactory uriFactory;

    private final File outputFile;
    /**
     * May be null; otherwise writeItems takes one file per XPanel in traversal order, so it needs
     * at least as many files as panels or Iterator.next throws NoSuchElementException.
     */
    private final List<File> screenshotFiles;
    private Context context;
    /**
     * Used by UiThreadRunner to run view capture and drawable rendering on the UI thread while the
     * export thread waits.
     */
    private Handler handler;
    private WorkspaceView workspaceView;
    private Workspace workspace;
    /**
     * Root of the XML tree that export fills in place; only image data goes into the zip here.
     */
    private XHomepack homepack;

    private ExportListener listener;

    // widget item -> widget state preview bytes
    private Map<AppWidgetItem, byte[]> widgetPreviews;

    /**
     * All calls are skipped when no listener is set, and getFakePackages is then treated as null,
     * leaving the applications element empty.
     */
    interface ExportListener {
        void onIconUsed(String iconFileUri);
        void onScreenshotSaved(String panelId, File screenshotFile);
        void onPackageUsed(String packageName);
        Collection<FakePackageData> getFakePackages();
    }

    /**
     * Animated icon URI to data file size in bytes, filled by cacheAnimatedIconSize during
     * writeItems and turned into XAnimatedIcon children at the end of export; keying by URI
     * records each icon once.
     */
    private Map<String, Long> animatedIconSizes;

    public HomepackExporter(File outputFile, Context context, Handler handler, WorkspaceView workspaceView, Workspace workspace, XHomepack homepack
            , List<File> screenshotFiles, Map<AppWidgetItem, byte[]> widgetPreviews) {
        this.xItemMap = new HashMap<AbsItem, XItem>();
        this.viewsById = new HashMap<Long, View>();
        this.outputFile = outputFile;
        this.context = context;
        this.handler = handler;
        MyIconManager myIconManager = LauncherApplication.getInstance().getMyIconManager();
        this.xItemMappers = new AllXItemMappers(context, myIconManager);
        this.uriFactory = this.xItemMappers.getXItemUriFactory();
        this.workspaceView = workspaceView;
        this.workspace = workspace;
        this.homepack = homepack;
        this.screenshotFiles = screenshotFiles;
        this.widgetPreviews = widgetPreviews;

        this.animatedIconSizes = new HashMap<String, Long>();
    }

    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    /**
     * An IOException while writing becomes FilesZipIOException after the file stream is closed;
     * runtime exceptions such as MyIconNotFoundException pass through unchanged, and the zip
     * stream is closed in finally either way.
     */
    public void export() {
        ZipOutputStream outputStream = null;
        // Reset so a repeated export counts from zero; xItemMap and viewsById are not cleared
        // here.
        this.entryCount = 0;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(this.outputFile);
            outputStream = new ZipOutputStream(fileOutputStream);

            // convert model objects to xml objects
            final XDock dock = new XDock();
            final XDesktop desktop = new XDesktop();
            final XWorkspace xWorkspace = new XWorkspace();
            // These three must be mapped before writeItems, since items under the dock or desktop
            // find their XML container here.
            this.xItemMap.put(this.workspace, xWorkspace);
            this.xItemMap.put(this.workspace.getDock(), dock);
            this.xItemMap.put(this.workspace.getDesktop(), desktop);

            xWorkspace.addChild(dock);
            xWorkspace.addChild(desktop);
            this.homepack.addChild(xWorkspace);

            setHomepackMetadata(this.homepack);

            // Must precede writeItems, which captures widget previews by looking views up by item
            // id. writeDisplayOptions below reaches xWorkspace through homepack.getWorkspace(), so
            // it relies on the addChild above.
            collectViews();

            // write display options
            writeDisplayOptions(outputStream);

            // Creates every XML item and writes icon and preview images; the XWidget entries it
            // puts in xItemMap are needed by writeWidgetPreviews.
            writeItems(outputStream);

            // write application list
            writeApplications(outputStream);

            // Must run after writeItems, which maps each widget model item to its XWidget.
            writeWidgetPreviews(this.homepack, this.widgetPreviews, outputStream);

            // ZipOutputStream refuses to finish a zip with no entries, so an export that wrote no
            // images gets one dummy entry.
            if (this.entryCount == 0) {
                writeDummyEntry(outputStream);
            }

            // add the sizes of the used animated icons
            writeAnimatedIcons();

            outputStream.finish();

        } catch (IOException e) {
            e.printStackTrace();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e1) {
                    // ignore
                }
            }
            throw new FilesZipIOException(e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Density comes from the device's display metrics; the version is a fixed string.
     */
    private void setHomepackMetadata(XHomepack homepack) {
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        homepack.setDensityDpi(String.valueOf(metrics.densityDpi));
        homepack.setVersion(String.valueOf(14));
    }

    /**
     * Views with another tag or none are skipped, and a later view whose item has the same id
     * replaces an earlier one.
     */
    private void collectViews() {
        ViewGeometryUtils.traverseViews(this.workspaceView, new ViewGeometryUtils.ViewVisitor() {
            @Override
            public void onTraverseView(View view) {
                if (view.getTag() instanceof FakeableItem) {
                    FakeableItem fakeableItem = (FakeableItem) view.getTag();
                    HomepackExporter.this.viewsById.put(fakeableItem.getId(), view);
                }
            }
        });
    }

    /**
     * Collects every XWidget in the built tree, writes state preview bytes under the path held in
     * each widget's extra, then clears extra on the XWidgets left without a written preview, so
     * extra only names entries present in the zip.
     */
    private void writeWidgetPreviews(XHomepack homepack, Map<AppWidgetItem, byte[]> widgetPreviews, ZipOutputStream outputStream) {
        final Collection<XWidget> widgetItems = new ArrayList<XWidget>();

        XItemTreeUtils.traverse(homepack, new XItemTreeUtils.OnTraverseListener() {
            @Override
            public void onTravel(XItemTreeUtils.TraverseContext context, XItem item) {
                if (item instanceof XWidget) {
                    widgetItems.add((XWidget) item);
                }
            }
        });

        if (!widgetPreviews.isEmpty()) {
            Set<AppWidgetItem> widgets = widgetPreviews.keySet();
            for (AppWidgetItem stateAppWidgetId : widgets) {
                byte[] widgetPreview = widgetPreviews.get(stateAppWidgetId);
                // A widget key with non-null bytes must have been mapped by writeItems, or
                // getExtra is called on null.
                XWidget widgetItem = (XWidget) this.xItemMap.get(stateAppWidgetId);
                if (widgetPreview != null) {
                    final String previewSavePath = widgetItem.getExtra();

                    // write the widget state preview
                    writeBytesEntry(widgetPreview, previewSavePath, outputStream);

                    // Removing it keeps its extra from being cleared below.
                    widgetItems.remove(widgetItem);
                }
            }
        }

        // clear extra for widgets whose preview was not written
        for (XWidget widgetItem : widgetItems) {
            widgetItem.setExtra(null);
        }
    }

    private void writeDisplayOptions(ZipOutputStream outputStream) {
        AppSettings displayOptions = this.workspaceView.getDisplayOptions();
        XDisplayOptions xDisplayOptions = new XDisplayOptions();
        this.homepack.getWorkspace().addChild(xDisplayOptions);
        xDisplayOptions.setStatusbar(String.valueOf(displayOptions.getFirstFlag()));
        xDisplayOptions.setIndicator(String.valueOf(displayOptions.getSecondFlag()));
        xDisplayOptions.setDock(String.valueOf(displayOptions.getThirdFlag()));
        xDisplayOptions.setLabel(String.valueOf(displayOptions.getFourthFlag()));
        xDisplayOptions.setCycle(String.valueOf(displayOptions.getFifthFlag()));
        xDisplayOptions.setIconstyle(displayOptions.getLabel());

        // optional wallpaper
        if (displayOptions.getMode() == 0) {
            // The wallpaper is read only when getMode() returns 0; in any other mode, or with no
            // bitmap, no wallpaper attribute or entry is written.
            Bitmap wallpaper = getWallpaper();
            if (wallpaper != null) {
                // writeBitmapEntry names the entry after this URI's first path segment, so the
                // attribute and the entry match.
                xDisplayOptions.setWallpaper(this.uriFactory.getNextCommonFileUri().toString());
                writeBitmapEntry(wallpaper, xDisplayOptions.getWallpaper(), outputStream, CompressFormat.PNG, 100);
            }
        }
    }

    /**
     * With no listener or a null collection the applications element is still added, but empty.
     */
    private void writeApplications(ZipOutputStream outputStream) {
        XApplications xApplications = new XApplications();
        this.homepack.addChild(xApplications);
        Collection<FakePackageData> fakePackages = getFakePackages();
        if (fakePackages != null) {
            for (FakePackageData fakePackageData : fakePackages) {
                XApplication xApplication = new XApplication();
                xApplication.setPackageName(fakePackageData.getPackageName());
                xApplication.setLabel(fakePackageData.getLabel());
                xApplication.setSystem(fakePackageData.isSystemApp() ? "true" : "false");
                xApplications.addChild(xApplication);
            }
        }
    }

    /**
     * Adds an animated element only when writeItems recorded at least one animated icon size.
     */
    private void writeAnimatedIcons() {
        if (this.animatedIconSizes.size() > 0) {
            XAnimated xAnimated = new XAnimated();

            for (String uri : this.animatedIconSizes.keySet()) {
                XAnimatedIcon xAnimatedIcon = new XAnimatedIcon();
                xAnimatedIcon.setUri(uri);
                xAnimatedIcon.setSize(String.valueOf(this.animatedIconSizes.get(uri)));

                xAnimated.addChild(xAnimatedIcon);
            }

            if (xAnimated.getChildCount() > 0) {
                this.homepack.addChild(xAnimated);
            }
        }
    }

    /**
     * Per item: create its XML item, write its images, notify the listener, then attach it under
     * its parent's XML container. Items the mappers return null for are dropped entirely, with no
     * package notice and no map entry.
     */
    private void writeItems(final ZipOutputStream outputStream) {
        // save all items
        ModelTreeUtil.traverse(this.workspace, new OnTraverseListener() {
            // One screenshot file is consumed per XPanel, in traversal order.
            Iterator<File> screenshotIterator = screenshotFiles != null ? screenshotFiles.iterator() : null;

            @Override
            public void onTravel(TraverseContext context, AbsItem item) {
                XItem xItem = xItemMappers.createXItem(item);
                if (xItem == null)
                    return;

                if (xItem instanceof XPanel) {
                    XPanel xPanel = (XPanel) xItem;

                    if (screenshotIterator != null) {
                        File screenshotFile = screenshotIterator.next();
                        // Only reports the panel's screenshot URI with the file; the file is not
                        // written into the zip here.
                        notifyScreenshot(xPanel.getScreenshot(), screenshotFile);
                    }
                    notifyIconUsed(xPanel.getBackground());
                } else if (xItem instanceof XShortcut) {
                    ShortcutItem shortcutItem = (ShortcutItem) item;
                    XShortcut xShortcut = (XShortcut) xItem;

                    String origXIcon = xShortcut.getOriginalIcon();
                    String custXIcon = xShortcut.getCustomIcon();
                    String custXAnimatedIcon = xShortcut.getCustomAnimatedIcon();
                    // Only BitmapIcon images get an entry; other Icon kinds leave the URI in the
                    // XML with no entry. The original icon, unlike the custom ones, is not
                    // reported to the listener.
                    if (origXIcon != null) {
                        Icon origIcon = shortcutItem.getOriginalIcon();
                        if (origIcon instanceof BitmapIcon) {
                            Bitmap specifiedBitmap = ((BitmapIcon)origIcon).getBitmap();
                            writeBitmapEntry(specifiedBitmap, origXIcon, outputStream, CompressFormat.PNG, 100);
                        }
                    }
                    if (custXIcon != null) {
                        Icon custIcon = shortcutItem.getCustomIcon();
                        if (custIcon instanceof BitmapIcon) {
                            Bitmap specifiedBitmap = ((BitmapIcon)custIcon).getBitmap();
                            writeBitmapEntry(specifiedBitmap, custXIcon, outputStream, CompressFormat.PNG, 100);
                        }

                        notifyIconUsed(custXIcon);
                    }
                    // Animated icons are only reported and measured; their data is not copied into
                    // the zip.
                    if (custXAnimatedIcon != null) {
                        notifyIconUsed(custXAnimatedIcon);
                        cacheAnimatedIconSize(custXAnimatedIcon);
                    }

                    writeItemPreview(xShortcut, shortcutItem, outputStream);

                } else if (xItem instanceof XWidget) {
                    XWidget xWidget = (XWidget) xItem;
                    AppWidgetItem appWidgetItem = (AppWidgetItem) item;
                    writeItemPreview(xWidget, appWidgetItem, outputStream);

                } else if (xItem instanceof XFolder) {
                    XFolder xFolder = (XFolder) xItem;
                    notifyIconUsed(xFolder.getBgIcon());

                    String bgAnimatedIcon = xFolder.getBgAnimatedIcon();
                    // notifyIconUsed skips null and cacheAnimatedIconSize skips null or empty, so
                    // folders without an animated background pass through both.
                    notifyIconUsed(bgAnimatedIcon);
                    cacheAnimatedIconSize(bgAnimatedIcon);

                    writeItemPreview(xFolder, item, outputStream);
                }

                // Package order: a fake item's recorded package first, then an application
                // shortcut's component package, then a widget provider's package; any other
                // FakeableItem reports nothing.
                if (item instanceof FakeableItem) {
                    String fakePackageName = null;

                    if (FakeItemUtils.isFakeItem(item)) {
                        fakePackageName = FakeItemUtils.getFakeItemPackageName(item);
                    } else if (item instanceof ShortcutItem && ((ShortcutItem)item).isApplication()) {
                        fakePackageName = ((ShortcutItem)item).getApplicationData().getComponentName().getPackageName();
                    } else if (item instanceof AppWidgetItem) {
                        fakePackageName = ((AppWidgetItem)item).getProviderName().getPackageName();
                    }

                    if (fakePackageName != null) {
                        notifyPackageUsed(fakePackageName);
                    }
                }

                // Dock and Desktop are skipped because export already mapped them to its own XDock
                // and XDesktop; every other item is mapped and added to the XML container of its
                // model parent.
                if (!(item instanceof Dock)) {
                    if (!(item instanceof Desktop)) {
                        xItemMap.put(item, xItem);

                        AbsItem parent = (AbsItem) item.getParent();
                        XItemContainer xParent = (XItemContainer) xItemMap.get(parent);
                        xParent.addChild(xItem);
                    }
                }
            }
        });
    }

    /**
     * Writes one preview image and records its size and offsets on the XML item, then for
     * shortcuts records the system app kind. The bitmap comes from fake data when present, else a
     * live view capture for widgets, else the rendered icon drawable for shortcuts and folders.
     */
    private void writeItemPreview(XItem xItem, AbsItem item, ZipOutputStream outputStream) {
        // Only widgets, folders and shortcuts carry preview fields; getPreview and
        // setPreviewBounds throw IllegalArgumentException for anything else. A folder is not a
        // FakeableItem, so it has no fake data.
        if (!(xItem instanceof XWidget) && !(xItem instanceof XFolder) && !(xItem instanceof XShortcut))
            return;

        FakeItemData fakeData = item instanceof FakeableItem ? ((FakeableItem) item).getFakeData() : null;
        String previewSavePath = getPreview(xItem);

        Bitmap previewBitmap = null;
        boolean requiresCrop = false;
        int previewWidth = 0;
        int previewHeight = 0;
        int previewOffsetX = 0;
        int previewOffsetY = 0;

        // Fake data brings its own bounds; it is trimmed only when the icon exists and either
        // dimension is zero, so non-zero stored bounds are written with the untrimmed bitmap.
        if (fakeData != null) {
            previewBitmap = fakeData.getIcon();

            previewWidth = fakeData.getPreviewWidth();
            previewHeight = fakeData.getPreviewHeight();
            previewOffsetX = fakeData.getPreviewOffsetX();
            previewOffsetY = fakeData.getPreviewOffsetY();

            if (previewBitmap != null && (previewWidth == 0 || previewHeight == 0)) {
                requiresCrop = true;
            }
        } else if (item instanceof AppWidgetItem) {
            // A widget with no indexed view, or a view of zero width or height, yields null and so
            // no preview.
            previewBitmap = captureView(this.viewsById.get(item.getId()));
            requiresCrop = true;
        } else if (item instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem) item;
            Drawable iconDrawable = shortcutItem.getIcon();
            previewBitmap = loadDrawableBitmap(iconDrawable);
            requiresCrop = true;

        } else if (item instanceof Folder) {
            Folder folderItem = (Folder) item;
            Drawable bgIcon = folderItem.getBgIconDrawable();
            previewBitmap = loadDrawableBitmap(bgIcon);
            requiresCrop = true;
        }

        if (previewBitmap != null) {
            if (requiresCrop) {
                // Width and height are read before trimming; the offsets are the two values
                // createTrimmedBitmap writes into the array.
                previewWidth = previewBitmap.getWidth();
                previewHeight = previewBitmap.getHeight();
                int[] previewOffsets = new int[2];
                previewBitmap = BitmapUtils.createTrimmedBitmap(previewBitmap, previewOffsets);
                previewOffsetX = previewOffsets[0];
                previewOffsetY = previewOffsets[1];
            }

            writeBitmapEntry(previewBitmap, previewSavePath, outputStream, CompressFormat.PNG, 100);

            setPreviewBounds(xItem, previewWidth, previewHeight, previewOffsetX, previewOffsetY);
        } else {
            // With no bitmap the preview URI is cleared so the XML names no entry that was not
            // written.
            setPreview(xItem, null);
        }

        if (xItem instanceof XShortcut) {
            XShortcut xShortcut = (XShortcut) xItem;
            ShortcutItem shortcutItem = (ShortcutItem) item;

            SystemAppKind systemAppKind = null;
            // When fake data exists it alone decides the kind, even if null; only real
            // system-application shortcuts are looked up through the package manager.
            if (fakeData != null) {
                systemAppKind = fakeData.getSystemAppKind();
            } else if (shortcutItem.isApplication()
                    && shortcutItem.getApplicationData().isSystemApplication()) {
                systemAppKind = SystemAppKind.findKindFromActivity(context.getPackageManager(),
                        shortcutItem.getApplicationData().getComponentName());
                if (systemAppKind == null) {
                    systemAppKind = null;
                }
            }
            if (systemAppKind != null) {
                xShortcut.setSystemAppKind(systemAppKind.name());
            }
        }
    }

    /**
     * Handles the three preview-carrying XML types one by one; any other type throws
     * IllegalArgumentException with its class name.
     */
    private void setPreviewBounds(XItem xItem, int previewWidth, int previewHeight, int previewOffsetX, int previewOffsetY) {
        if (xItem instanceof XWidget) {
            XWidget xWidget = (XWidget) xItem;
            xWidget.setPreviewWidth(previewWidth);
            xWidget.setPreviewHeight(previewHeight);
            xWidget.setPreviewOffsetX(previewOffsetX);
            xWidget.setPreviewOffsetY(previewOffsetY);
        } else if (xItem instanceof XFolder) {
            XFolder xFolder = (XFolder) xItem;
            xFolder.setPreviewWidth(previewWidth);
            xFolder.setPreviewHeight(previewHeight);
            xFolder.setPreviewOffsetX(previewOffsetX);
            xFolder.setPreviewOffsetY(previewOffsetY);
        } else if (xItem instanceof XShortcut) {
            XShortcut xShortcut = (XShortcut) xItem;
            xShortcut.setPreviewWidth(previewWidth);
            xShortcut.setPreviewHeight(previewHeight);
            xShortcut.setPreviewOffsetX(previewOffsetX);
            xShortcut.setPreviewOffsetY(previewOffsetY);
        } else {
            throw new IllegalArgumentException(xItem.getClass().getName());
        }
    }

    private String getPreview(XItem xItem) {
        String previewUri;
        if (xItem instanceof XWidget)
            previewUri = ((XWidget) xItem).getPreview();
        else if (xItem instanceof XFolder)
            previewUri = ((XFolder) xItem).getPreview();
        else if (xItem instanceof XShortcut)
            previewUri = ((XShortcut) xItem).getPreview();
        else
            throw new IllegalArgumentException(xItem.getClass().getName());
        return previewUri;
    }

    private void setPreview(XItem xItem, String previewUri) {
        if (xItem instanceof XWidget)
            ((XWidget) xItem).setPreview(previewUri);
        else if (xItem instanceof XFolder)
            ((XFolder) xItem).setPreview(previewUri);
        else if (xItem instanceof XShortcut)
            ((XShortcut) xItem).setPreview(previewUri);
        else
            throw new IllegalArgumentException(xItem.getClass().getName());
    }

    /**
     * Entry names come from the URI's first path segment, so URIs must differ there:
     * ZipOutputStream rejects a duplicate name with ZipException, which surfaces as
     * FilesZipIOException. Each successful write counts toward entryCount.
     */
    private void writeBitmapEntry(Bitmap bitmap, String uri, ZipOutputStream outputStream, CompressFormat format, int quality) {
        String entryName = UriUtils2.getFirstPathSegment(uri);
        ZipEntry zipEntry = new ZipEntry(entryName);
        try {
            outputStream.putNextEntry(zipEntry);
            // Compressed straight into the open entry; PNG is lossless, so the quality value has
            // no effect on it.
            bitmap.compress(format, quality, outputStream);
            outputStream.closeEntry();
            countEntry();
        } catch (IOException e) {
            e.printStackTrace();
            throw new FilesZipIOException(e);
        }
    }

    /**
     * Same naming, duplicate and counting rules as writeBitmapEntry, for raw bytes.
     */
    private void writeBytesEntry(byte[] bytes, String uri, ZipOutputStream outputStream) {
        String entryName = UriUtils2.getFirstPathSegment(uri);
        ZipEntry zipEntry = new ZipEntry(entryName);
        try {
            outputStream.putNextEntry(zipEntry);
            outputStream.write(bytes);
            outputStream.closeEntry();
            countEntry();
        } catch (IOException e) {
            e.printStackTrace();
            throw new FilesZipIOException(e);
        }
    }

    /**
     * Blocks the calling thread until the UI thread has drawn the view; a null view or one with
     * zero width or height gives null.
     */
    private Bitmap captureView(final View view) {
        UiThreadCallable paramUiTask = new UiThreadCallable() {
            @Override
            public Object onExecuteUIThread() {
                return captureBitmap();
            }

            public Bitmap captureBitmap() {
                Bitmap previewBitmap = null;
                if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                    previewBitmap = ViewGeometryUtils.drawToBitmap(view);
                }
                return previewBitmap;
            }
        };
        UiThreadRunner uiThreadRunner = new UiThreadRunner(this.handler);
        return (Bitmap) uiThreadRunner.runOnUiThreadAndWait(paramUiTask);
    }

    /**
     * A MyIconDrawable or null gives null, so such shortcuts and folders get no preview; other
     * drawables are rendered and scaled on the UI thread.
     */
    private Bitmap loadDrawableBitmap(final Drawable d) {
        UiThreadCallable paramUiTask;
        UiThreadRunner uiThreadRunner;
        Bitmap loadedBitmap = null;
        if (!(d instanceof MyIconDrawable) && d != null) {
            paramUiTask = new UiThreadCallable() {
                @Override
                public Object onExecuteUIThread() {
                    return scaleDrawable();
                }

                public Bitmap scaleDrawable() {
                    return HomepackExporter.this.drawableToScaledBitmap(d);
                }
            };
            uiThreadRunner = new UiThreadRunner(this.handler);
            loadedBitmap = (Bitmap) uiThreadRunner.runOnUiThreadAndWait(paramUiTask);
        }
        return loadedBitmap;
    }

    private static final int PREVIEW_SCALE_W = 512;
    private static final int PREVIEW_SCALE_H = 512;

    /**
     * Scales down to fit within 512x512 keeping the aspect ratio, only when a side exceeds 512.
     * Example: 1024x768 gives scales 0.5 and 0.667, the smaller 0.5 wins, result 512x384.
     */
    private Bitmap drawableToScaledBitmap(Drawable drawable) {
        Bitmap iconImg = BitmapUtils.createBitmapFromDrawable(drawable);
        if (iconImg.getWidth() > PREVIEW_SCALE_W || iconImg.getHeight() > PREVIEW_SCALE_H) {
            float scaleW = (float) PREVIEW_SCALE_W / iconImg.getWidth();
            float scaleH = (float) PREVIEW_SCALE_H / iconImg.getHeight();
            float scale = Math.min(scaleW, scaleH);

            iconImg = Bitmap.createScaledBitmap(iconImg,
                    (int) (iconImg.getWidth() * scale),
                    (int) (iconImg.getHeight() * scale), true);
        }
        return iconImg;
    }

    private Bitmap getWallpaper() {
        return LauncherUtils.getWallpaperBitmap(this.context);
    }

    /**
     * A null URI is dropped, as is every call when no listener is set.
     */
    private void notifyIconUsed(String iconFileUri) {
        if (iconFileUri != null && this.listener != null) {
            this.listener.onIconUsed(iconFileUri);
        }
    }

    private void notifyScreenshot(String panelId, File screenshotFile) {
        if (this.listener != null) {
            this.listener.onScreenshotSaved(panelId, screenshotFile);
        }
    }

    private void notifyPackageUsed(String packageName) {
        if (this.listener != null) {
            this.listener.onPackageUsed(packageName);
        }
    }

    private Collection<FakePackageData> getFakePackages() {
        return this.listener != null ? this.listener.getFakePackages() : null;
    }

    /**
     * Not counted in entryCount and written only when no other entry was; its content is its own
     * name's bytes in the platform default charset.
     */
    private void writeDummyEntry(final ZipOutputStream outputStream) {
        String entryName = "dummy_zipentry";
        ZipEntry zipEntry = new ZipEntry(entryName);
        try {
            outputStream.putNextEntry(zipEntry);
            byte[] dummyContent = entryName.getBytes();
            outputStream.write(dummyContent);
            outputStream.closeEntry();
        } catch (IOException e) {
            e.printStackTrace();
            throw new FilesZipIOException(e);
        }
    }

    private void countEntry() {
        this.entryCount++;
    }

    /**
     * Records the size of an animated icon's data file once per URI. Throws
     * MyIconNotFoundException when the icon manager has no data for the URI or the size is 0,
     * which File.length also returns for a missing file, so either case aborts the export.
     */
    protected void cacheAnimatedIconSize(String animatedIconUri) {
        if (TextUtils.isEmpty(animatedIconUri))
            return;

        if (this.animatedIconSizes.containsKey(animatedIconUri)) {
            return;
        }

        ImageData animatedImageData = LauncherApplication.getInstance().getMyIconManager().findAnimatedImageData(animatedIconUri);
        if (animatedImageData == null) {
            throw new MyIconNotFoundException(animatedIconUri);
        }

        String animatedFilePath = animatedImageData.getAnimatedData();
        File animatedFile = new File(animatedFilePath);
        long size = animatedFile.length();

        if (size != 0L) {
            this.animatedIconSizes.put(animatedIconUri, size);
        } else {
            throw new MyIconNotFoundException(animatedIconUri);
        }
    }
}
