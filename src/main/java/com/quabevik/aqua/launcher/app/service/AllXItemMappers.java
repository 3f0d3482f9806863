/*
 * Converts launcher model items (panels, widgets, shortcuts, folders, dock and desktop) to and
 * from homepack XML items, using one mapper per pair. Export goes through createXItem: the mapper
 * writes fields as strings and takes numbered screenshot and file URIs from the shared URI
 * factory. Import goes through createAbsItem: it parses those strings back and resolves icon URIs
 * into Icon objects via the homepack context. For shortcuts and widgets it then attaches preview
 * and component data scaled to the device density.
 */
package com.quabevik.aqua.launcher.app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.legacy.XHomepackContext;
import com.quabevik.aqua.homepackbuzz.client.legacy.XItemUriFactory;
import com.quabevik.aqua.homepackxml.XDesktop;
import com.quabevik.aqua.homepackxml.XDock;
import com.quabevik.aqua.homepackxml.XFolder;
import com.quabevik.aqua.homepackxml.XItem;
import com.quabevik.aqua.homepackxml.XPanel;
import com.quabevik.aqua.homepackxml.XShortcut;
import com.quabevik.aqua.homepackxml.XWidget;
import com.quabevik.aqua.launcher.app.apptype.FolderTypeContoller;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.FakeableItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.BitmapUtils;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class AllXItemMappers {
    /**
     * Each mapper is stored under both its XML class and its model class, so one map serves both
     * directions. Lookup is by exact runtime class, so a subclass of a registered type finds no
     * mapper.
     */
    private final Map<Class<?>, XItemMapper<?, ?>> itemMappers = new HashMap<Class<?>, XItemMapper<?, ?>>();
    
    private Context context;
    /**
     * One factory for the life of this object. Its counters are never reset, so file and
     * screenshot numbers keep rising across every createXItem call.
     */
    private XItemUriFactory uriFactory;

    /**
     * Scratch output for createTrimmedBitmap, reused across calls and read right after each trim.
     */
    private int[] previewOffset = new int[2];

    public AllXItemMappers(Context context, MyIconManager iconManager) {
        this.uriFactory = new XItemUriFactoryImpl(iconManager);
        this.context = context;
        initMappers();
    }
    
    public XItemUriFactory getXItemUriFactory() {
        return uriFactory;
    }

    private void initMappers() {
        XPanelItemMapper panelItemMapper = new XPanelItemMapper();
        itemMappers.put(XPanel.class, panelItemMapper);
        itemMappers.put(Panel.class, panelItemMapper);
        
        XWidgetItemMapper appWidgetItemMapper = new XWidgetItemMapper();
        itemMappers.put(XWidget.class, appWidgetItemMapper);
        itemMappers.put(AppWidgetItem.class, appWidgetItemMapper);
        
        XShortcutItemMapper shortcutItemMapper = new XShortcutItemMapper();
        itemMappers.put(XShortcut.class, shortcutItemMapper);
        itemMappers.put(ShortcutItem.class, shortcutItemMapper);
        
        XFolderItemMapper folderItemMapper = new XFolderItemMapper();
        itemMappers.put(XFolder.class, folderItemMapper);
        itemMappers.put(Folder.class, folderItemMapper);
        
        XDockItemMapper dockItemMapper = new XDockItemMapper();
        itemMappers.put(XDock.class, dockItemMapper);
        itemMappers.put(Dock.class, dockItemMapper);
        
        XDesktopItemMapper desktopItemMapper = new XDesktopItemMapper();
        itemMappers.put(XDesktop.class, desktopItemMapper);
        itemMappers.put(Desktop.class, desktopItemMapper);
    }
    
    /**
     * Returns null when the item's class has no mapper. The unchecked cast holds because each
     * model class is registered with the mapper whose first type argument it is.
     */
    @SuppressWarnings("unchecked")
    public XItem createXItem(AbsItem item) {
        XItemMapper<AbsItem, ?> itemMapper = (XItemMapper<AbsItem, ?>) itemMappers.get(item.getClass());
        return itemMapper == null ? null : itemMapper.createXItem(uriFactory, item);
    }
    
    /**
     * A missing mapper yields null, which fillFakeData ignores because null is not a FakeableItem.
     */
    @SuppressWarnings("unchecked")
    public AbsItem createAbsItem(XItem item, XHomepackContext packContext) {
        XItemMapper<?, XItem> itemMapper = (XItemMapper<?, XItem>) itemMappers.get(item.getClass());
        AbsItem absItem = itemMapper == null ? null : itemMapper.createAbsItem(context, item, packContext);
        
        // Runs after the mapper because the preview, component and version data live only on the
        // XML item and need the homepack context to load.
        fillFakeData(item, absItem, context, packContext);
        return absItem;
    }
    
    /**
     * Items that are not FakeableItem are left untouched. The casts of xItem rely on the registry
     * pairing XShortcut with ShortcutItem and XWidget with AppWidgetItem.
     */
    private void fillFakeData(XItem xItem, AbsItem absItem, Context context, XHomepackContext packContext) {
        if (!(absItem instanceof FakeableItem))
            return;
        
        if (absItem instanceof ShortcutItem) {
            XShortcut xShortcut = (XShortcut)xItem;
            ShortcutItem shortcutItem = (ShortcutItem)absItem;
            
            String cmpVerCode = xShortcut.getComponentVersion();
            String cmpName = xShortcut.getComponent();
            
            // A shortcut without a component gets a null component name. Shortcuts pass no extra
            // path, and widgets below pass no system app kind.
            shortcutItem.setFakeData(createFakeItemData(context, packContext, 
                                                        cmpName == null ? null : ComponentName.unflattenFromString(cmpName), 
                                                        cmpVerCode, 
                                                        shortcutItem.getCustomIcon(),
                                                        xShortcut.getPreview(), 
                                                        xShortcut.getPreviewWidth(), 
                                                        xShortcut.getPreviewHeight(), 
                                                        xShortcut.getPreviewOffsetX(), 
                                                        xShortcut.getPreviewOffsetY(),
                                                        null, 
                                                        xShortcut.getSystemAppKind()));
        } else if (absItem instanceof AppWidgetItem) {
            AppWidgetItem widgetItem = (AppWidgetItem)absItem;
            XWidget xWidget = (XWidget)xItem;
            widgetItem.setFakeData(createFakeItemData(context, packContext, 
                                                        widgetItem.getProviderName(), 
                                                        xWidget.getProviderVersion(), 
                                                        null,
                                                        xWidget.getPreview(), 
                                                        xWidget.getPreviewWidth(), 
                                                        xWidget.getPreviewHeight(), 
                                                        xWidget.getPreviewOffsetX(), 
                                                        xWidget.getPreviewOffsetY(),
                                                        xWidget.getExtra(), 
                                                        null));
        }
    }

    /**
     * Builds the placeholder data for one item. Any exception inside, such as an unknown
     * SystemAppKind name, turns the whole result into null. A malformed version string is only
     * logged and leaves the version unset.
     */
    private FakeItemData createFakeItemData(Context context,
            XHomepackContext packContext,
            ComponentName cmpName, String cmpVerCode, Icon originalIcon,
            String path, int previewWidth, int previewHeight,
            int previewOffsetX, int previewOffsetY, String extraPath, String systemAppKind) {
        FakeItemData itemData = null;
        try {
            itemData = new FakeItemData();
            itemData.setAppComponentName(cmpName);
            
            if (cmpVerCode != null) {
                try {
                    itemData.setAppCmpVersion(Integer.valueOf(cmpVerCode));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            
            if (extraPath != null) {
                // The extra file is read whole into bytes from the homepack's common files.
                itemData.setExtraDatas(packContext.getBytesFromInputStream(packContext.getCommonFile(extraPath)));
            }

            Bitmap previewBitmap = null;
            if (path != null) {
                int destDensity = context.getResources().getDisplayMetrics().densityDpi;
                previewBitmap = packContext.getScaledBitmapFromStream(packContext.getCommonFile(path), destDensity);
                
                // For homepacks below version 6, the preview size comes from the decoded bitmap
                // and the offsets from createTrimmedBitmap, which writes them into previewOffset.
                // If trimming runs out of memory, the untrimmed bitmap is kept, the size stays set
                // and the offsets stay unset.
                if (previewBitmap != null && packContext.getHomepackVersion() < 6) {
                    itemData.setPreviewWidth(previewBitmap.getWidth());
                    itemData.setPreviewHeight(previewBitmap.getHeight());
                    try {
                        previewBitmap = BitmapUtils.createTrimmedBitmap(previewBitmap, previewOffset);
                        itemData.setPreviewOffsetX(previewOffset[0]);
                        itemData.setPreviewOffsetY(previewOffset[1]);
                    } catch (OutOfMemoryError e) {}
                } else {
                    // Reached for version 6 and above, and also whenever decoding gave no bitmap.
                    // The stored offsets and size are converted from the homepack's density to the
                    // device density.
                    int homepackDensity = packContext.getHomeapckDensity();
                    previewOffsetX = BitmapUtils.convertDimensition(homepackDensity, destDensity, previewOffsetX);
                    previewOffsetY = BitmapUtils.convertDimensition(homepackDensity, destDensity, previewOffsetY);
                    previewWidth = BitmapUtils.convertDimensition(homepackDensity, destDensity, previewWidth);
                    previewHeight = BitmapUtils.convertDimensition(homepackDensity, destDensity, previewHeight);
                    itemData.setPreviewOffsetX(previewOffsetX);
                    itemData.setPreviewOffsetY(previewOffsetY);
                    itemData.setPreviewWidth(previewWidth);
                    itemData.setPreviewHeight(previewHeight);
                }
                
                // May be null when there was no bitmap to decode.
                itemData.setIcon(previewBitmap);
            }
            
            if (systemAppKind != null)
                itemData.setSystemAppKind(FakeItemData.SystemAppKind.valueOf(systemAppKind));
        } catch (Exception e) {
            e.printStackTrace();
            itemData = null;
        }
        
        return itemData;
    }
    
    
    /**
     * Serialises as "cellX,cellY,spanX,spanY": cell (1,2) spanning 2×1 becomes "1,2,2,1".
     */
    private static String getCellRectString(CellRect cellRect) {
        return cellRect.getCellX() + "," + cellRect.getCellY() + "," + cellRect.getSpanX() + "," + cellRect.getSpanY();
    }
    
    /**
     * Inverse of getCellRectString. Fewer than four parts or a non-numeric part throws, and
     * nothing here catches it.
     */
    private static CellRect parseCellrectString(String string) {
        String[] values = string.split(",");
        return new CellRect(Integer.parseInt(values[0]), Integer.parseInt(values[1]), 
                            Integer.parseInt(values[2]), Integer.parseInt(values[3]));
    }
    
    /**
     * Returns a URI string for each icon kind; null or an unlisted kind gives null. MyIcon and
     * AnimatedIcon keep their own URI, since getMyIconUri returns it unchanged. A BitmapIcon only
     * reserves the next numbered file URI, consuming one id; the bitmap itself is not written
     * here.
     */
    private static String getXIconString(Icon icon, XItemUriFactory uriFactory) {
        String iconString = null;
        if (icon instanceof Icon.MyIcon) {
            Icon.MyIcon myicon = (Icon.MyIcon) icon;
            iconString = uriFactory.getMyIconUri(myicon.getUri()).toString();
        } else if (icon instanceof Icon.AnimatedIcon){
            Icon.AnimatedIcon animatedIcon = (Icon.AnimatedIcon) icon;
            iconString = uriFactory.getMyIconUri(animatedIcon.getUri()).toString();
        } else if (icon instanceof Icon.ResourceIcon){
            Icon.ResourceIcon resImage = (Icon.ResourceIcon) icon;
            iconString = uriFactory.getResUri(resImage.getPackageName(), resImage.getResourceName()).toString();
        } else if (icon instanceof Icon.BitmapIcon){
            iconString = uriFactory.getNextCommonFileUri().toString();
        } else if (icon instanceof Icon.TransparentIcon){
            iconString = uriFactory.getTransparentIconUri().toString();
        } else if (icon instanceof Icon.UsedAppImportInfoIcon){
            Icon.UsedAppImportInfoIcon usedAppicon = (Icon.UsedAppImportInfoIcon) icon;
            iconString = uriFactory.getResUri(usedAppicon.getPackageName(), usedAppicon.getResourceName()).toString();
        }
        return iconString;
    }
    
    /**
     * Reverse of getXIconString. Empty or null input gives null. A non-empty string must carry a
     * scheme, because scheme.equals is called without a null check. Schemes not listed, such as
     * scr or theme, also give null.
     */
    private static Icon getIconFromXItem(Context context, String icon, XHomepackContext packContext) {
        if (TextUtils.isEmpty(icon)) 
            return null;
        
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        Uri uri = Uri.parse(icon);
        String scheme = uri.getScheme();
        if (scheme.equals("file")) {
            // The first path segment names the common file, matching the single segment that
            // getNextCommonFileUri appends. A file missing from the homepack falls through to
            // null.
            String filePath = uri.getPathSegments().get(0);
            InputStream fileIs = packContext.getCommonFile(filePath);
            if (fileIs != null) {
                Bitmap bmp = packContext.getScaledBitmapFromStream(fileIs, densityDpi);
                return new Icon.BitmapIcon(bmp);
            }
        } else if (scheme.equals("res") 
                || scheme.equals("myicon") 
                || scheme.equals("transparent")
                || scheme.equals("image")
                || scheme.equals("animatedimage")
                || scheme.equals("animatedmyicon")){
            return MyIconUtils.iconFromUri(uri);
        }
        
        return null;
    }
    

    // XItemMapper impls
    
    class XPanelItemMapper extends XItemMapper<Panel, XPanel> {
        /**
         * The grid is written as "columns,rows", so a 4×5 panel becomes "4,5". Each call takes the
         * next screenshot number.
         */
        @Override
        public XPanel createXItem(XItemUriFactory uriFactory, Panel panel) {
            XPanel xPanel = new XPanel();
            xPanel.setScreenshot(uriFactory.getNextScreenshotUri().toString());
            xPanel.setGrid(panel.getNumXCells() + "," + panel.getNumYCells());
            
            xPanel.setBackground(getXIconString(panel.getBackground(), uriFactory));
            xPanel.setInMargin(String.valueOf(panel.getInMargin()));
            xPanel.setOutMargin(String.valueOf(panel.getOutMargin()));
            return xPanel;
        }

        /**
         * The grid string must hold two integers or parsing throws. A null margin leaves that
         * setter uncalled.
         */
        @Override
        public Panel createAbsItem(Context context, XPanel xPanel, XHomepackContext packContext) {
            Panel panel = new Panel();
            String[] grids = xPanel.getGrid().split(",");
            panel.setGridSize(Integer.parseInt(grids[0]), Integer.parseInt(grids[1]));
            
            panel.setBackground(getIconFromXItem(context, xPanel.getBackground(), packContext));
            
            String inMargin = xPanel.getInMargin();
            if (inMargin != null)
                panel.setInMargin(Integer.valueOf(inMargin));
            
            String outMargin = xPanel.getOutMargin();
            if (outMargin != null)
                panel.setOutMargin(Integer.valueOf(outMargin));
            return panel;
        }
    }
    
    /**
     * Export takes two file ids, preview first and then extra, so they come out as N and N+1.
     * Import restores only the cell and provider; preview and extra reach the item later through
     * fillFakeData.
     */
    class XWidgetItemMapper extends XItemMapper<AppWidgetItem, XWidget> {
        @Override
        public XWidget createXItem(XItemUriFactory uriFactory, AppWidgetItem appWidgetItem) {
            XWidget xWidget = new XWidget();
            xWidget.setCell(getCellRectString(appWidgetItem.getCellRect()));
            xWidget.setProvider(appWidgetItem.getProviderName().flattenToShortString());
            xWidget.setPreview(uriFactory.getNextCommonFileUri().toString());
            xWidget.setExtra(uriFactory.getNextCommonFileUri().toString());
            return xWidget;
        }

        @Override
        public AppWidgetItem createAbsItem(Context context, XWidget xWidget, XHomepackContext packContext) {
            AppWidgetItem appWidgetItem = new AppWidgetItem();
            appWidgetItem.setCellRect(parseCellrectString(xWidget.getCell()));
            appWidgetItem.setProviderName(ComponentName.unflattenFromString(xWidget.getProvider()));
            return appWidgetItem;
        }
    }
    
    class XShortcutItemMapper extends XItemMapper<ShortcutItem, XShortcut> {
        /**
         * The component comes from the application data for app shortcuts, otherwise from the fake
         * data, and is omitted when neither applies. File ids are consumed in call order: any
         * bitmap icons among the original, custom and animated icons come first, then the preview.
         */
        @Override
        public XShortcut createXItem(XItemUriFactory uriFactory, ShortcutItem shortcutItem) {
            XShortcut xShortcut = new XShortcut();
            xShortcut.setCell(getCellRectString(shortcutItem.getCellRect()));
            ComponentName cmpName = null;
            if (shortcutItem.isApplication()) 
                cmpName = shortcutItem.getApplicationData().getComponentName();
            else if (shortcutItem.isFake()) 
                cmpName = shortcutItem.getFakeData().getAppComponentName();
            if (cmpName != null) 
                xShortcut.setComponent(cmpName.flattenToShortString());
            
            Intent originalIntent = shortcutItem.getOriginalIntent();
            if (originalIntent != null) 
                xShortcut.setIntent(originalIntent.toUri(0));
            
            xShortcut.setOriginalTitle(shortcutItem.getOriginalTitle());
            xShortcut.setOriginalIcon(getXIconString(shortcutItem.getOriginalIcon(), uriFactory));
            
            if (shortcutItem.hasCustomIcon())
                xShortcut.setCustomIcon(getXIconString(shortcutItem.getCustomIcon(), uriFactory));
            if (shortcutItem.hasCustomAnimatedIcon())
                xShortcut.setCustomAnimatedIcon(getXIconString(shortcutItem.getCustomAnimatedIcon(), uriFactory));
            if (shortcutItem.hasCustomTitle())
                xShortcut.setCustomTitle(shortcutItem.getCustomTitle());
            if (shortcutItem.hasCustomTitleColor())
                xShortcut.setTitleColor("#" + new BigInteger(String.valueOf(shortcutItem.getCustomTitleColor())).toString(16));
            if (shortcutItem.hasCustomIntent())
                xShortcut.setCustomIntent(shortcutItem.getCustomIntent().toUri(0));
            
            xShortcut.setPreview(uriFactory.getNextCommonFileUri().toString());
            xShortcut.setLabelShown(String.valueOf(shortcutItem.isLabelShown()));
            xShortcut.setScaleMode(shortcutItem.getScaleMode());
            return xShortcut;
        }

        @Override
        public ShortcutItem createAbsItem(Context context, XShortcut xShortcut, XHomepackContext packContext) {
            ShortcutItem shortcutItem = new ShortcutItem();
            shortcutItem.setCellRect(parseCellrectString(xShortcut.getCell()));
            // Both intents share one try block, so a malformed original intent also skips parsing
            // the custom one.
            try {
                String originalIntentString = xShortcut.getIntent();
                String customIntentString = xShortcut.getCustomIntent();
                if (originalIntentString != null)
                    shortcutItem.setOriginalIntent(Intent.parseUri(originalIntentString, 0));
                if (customIntentString != null)
                    shortcutItem.setCustomIntent(Intent.parseUri(customIntentString, 0));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            
            shortcutItem.setOriginalIcon(getIconFromXItem(context, xShortcut.getOriginalIcon(), packContext));
            shortcutItem.setCustomIcon(getIconFromXItem(context, xShortcut.getCustomIcon(), packContext));
            shortcutItem.setCustomAnimatedIcon(getIconFromXItem(context, xShortcut.getCustomAnimatedIcon(), packContext));
            
            shortcutItem.setOriginalTitle(xShortcut.getOriginalTitle());
            shortcutItem.setCustomTitle(xShortcut.getCustomTitle());
            
            String colorStr = xShortcut.getTitleColor();
            if (colorStr != null)
                shortcutItem.setCustomTitleColor(new BigInteger(colorStr.replace("#", ""), 16).intValue());
            
            // Boolean.valueOf of a missing value gives false, so a shortcut without the attribute
            // gets its label hidden.
            shortcutItem.setLabelShown(Boolean.valueOf(xShortcut.getLabelShown()));
            shortcutItem.setScaleMode(xShortcut.getScaleMode());
            return shortcutItem;
        }
    }
    
    class XFolderItemMapper extends XItemMapper<Folder, XFolder> {
        /**
         * The animated background is written only when one is set, and the preview takes the next
         * file id. The folder type is stored by enum name, or as null.
         */
        @Override
        public XFolder createXItem(XItemUriFactory uriFactory, Folder folder) {
            XFolder xFolder = new XFolder();
            xFolder.setBgIcon(getXIconString(folder.getBgIcon(), uriFactory));
            if (folder.hasCustomAnimatedIcon())
                xFolder.setBgAnimatedIcon(getXIconString(folder.getBgAnimatedIcon(), uriFactory));
            xFolder.setCell(getCellRectString(folder.getCellRect()));
            xFolder.setTitle(folder.getTitle());
            xFolder.setLabelShown(String.valueOf(folder.isLabelShown()));
            xFolder.setScaleMode(folder.getScaleMode());
            xFolder.setPreview(uriFactory.getNextCommonFileUri().toString());
            xFolder.setFolderType(folder.getFolderType() != null ? folder.getFolderType().name() : null);
            return xFolder;
        }

        @Override
        public Folder createAbsItem(Context context, XFolder xFolder, XHomepackContext packContext) {
            Folder folder = new Folder();
            folder.setBgIcon(getIconFromXItem(context, xFolder.getBgIcon(), packContext));
            folder.setBgAnimatedIcon(getIconFromXItem(context, xFolder.getBgAnimatedIcon(), packContext));
            folder.setCellRect(parseCellrectString(xFolder.getCell()));
            folder.setTitle(xFolder.getTitle());
            folder.setLabelShown(Boolean.valueOf(xFolder.getLabelShown()));
            folder.setScaleMode(xFolder.getScaleMode());
            
            // An unknown type name makes valueOf throw, and nothing here catches it.
            folder.setFolderType(xFolder.getFolderType() != null ? FolderTypeContoller.FolderType.valueOf(xFolder.getFolderType()) : null);
            
            return folder;
        }
    }
    
    /**
     * Dock and desktop carry no fields, so both directions just create empty objects.
     */
    class XDockItemMapper extends XItemMapper<Dock, XDock> {
        @Override
        public XDock createXItem(XItemUriFactory uriFactory, Dock dock) {
            return new XDock();
        }

        @Override
        public Dock createAbsItem(Context context, XDock xDock, XHomepackContext packContext) {
            return new Dock();
        }
    }
    
    class XDesktopItemMapper extends XItemMapper<Desktop, XDesktop> {
        @Override
        public XDesktop createXItem(XItemUriFactory uriFactory, Desktop desktop) {
            return new XDesktop();
        }

        @Override
        public Desktop createAbsItem(Context context, XDesktop xDesktop, XHomepackContext packContext) {
            return new Desktop();
        }
    }
    
    /**
     * Hands out numbered URIs: screenshots under scr, and preview or bitmap files under file. Each
     * counter starts at 0 and is post-incremented, so the first call returns 0. Resource icons
     * become res URIs with the package and resource name as two path segments.
     */
    class XItemUriFactoryImpl implements XItemUriFactory {
        
        int screenshotId = 0;
        int imageId = 0;
        int commonFileId = 0;

        MyIconManager iconManager;
        
        public XItemUriFactoryImpl(MyIconManager iconManager) {
            this.iconManager = iconManager;
        }

        public Uri getNextScreenshotUri() {
            return new Uri.Builder().scheme("scr").appendPath(getNextScreenshotId()+"").build();
        }
        
        public Uri getNextCommonFileUri() {
            return new Uri.Builder().scheme("file").appendPath(getNextCommonFileId()+"").build();
        }
        
        private int getNextScreenshotId() {
            return screenshotId++;
        }
        
        private int getNextCommonFileId() {
            return commonFileId++;
        }
        
        public Uri getResUri(String packageName, String resourceName) {
            return new Uri.Builder().scheme("res").appendPath(packageName).appendPath(resourceName).build();
        }

        public Uri getThemeUri(String themeName) {
            return new Uri.Builder().scheme("theme").appendPath(themeName).build();
        }

        public Uri getMyIconUri(Uri originalUri) {
            return originalUri;
        }

        public Uri getTransparentIconUri() {
            return new Uri.Builder().scheme("transparent").build();
        }
    }
}
