/*
 * Implements ThemeIconFinder directly for packs that describe their icons through appfilter plus a
 * separate desk XML. getIconDrawableList parses appfilter items, then appends descriptors from
 * desk for dock slots (dialer, contacts, all apps, MMS, browser) and for folder styles. It keeps
 * the descriptors whose drawable exists in packageName and merges them by drawable name into
 * ThemeIconInfo entries. getIconLayerInfo reads back and overlay layers and the scale from
 * appfilter; mask elements are recognised but not recorded. The desk XML is parsed twice, once by
 * each helper with its own parser.
 */
package com.quabevik.aqua.launcher.app.iconpack.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.iconpack.IconLayerInfo;
import com.quabevik.aqua.launcher.app.iconpack.IconpackModel;
import com.quabevik.aqua.launcher.model.FakeItemData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoThemeIconFinder implements ThemeIconFinder {
    
    /**
     * Action of the intent used to find packs of this kind.
     */
    private static final String ACTION_GO_LAUNCHER_EX_THEME = "com.gau.go.launcherex.theme";
    private static final String ICONBACK_TAG = "iconback";
    private static final String ICONUPON_TAG = "iconupon";
    private static final String ICONMASK_TAG = "iconmask";
    
    /**
     * Values of a SymtemDockItem's Index attribute that addLauncherActionKind maps to slots; "2"
     * selects the all-apps action rather than a system app.
     */
    private static final String SYSTEM_APP_INDEX_DIALER = "0";
    private static final String SYSTEM_APP_INDEX_CONTACTS = "1";
    private static final String LAUNCHER_ACTION_INDEX_ALLAPPS = "2";
    private static final String SYSTEM_APP_INDEX_MMS = "3";
    private static final String SYSTEM_APP_INDEX_BROWSER = "4";
    
    private static final String ICONSCALE_TAG = "scale";

    public Intent getPackageResolveIntent() {
        return new Intent(ACTION_GO_LAUNCHER_EX_THEME);
    }
    
    public Map<String, ThemeIconInfo> getIconDrawableList(Context packageContext, String packageName) throws PackageManager.NameNotFoundException, Resources.NotFoundException {
        Map<String, ThemeIconInfo> themeIconInfoMap = new HashMap<String, ThemeIconInfo>();
        Resources res = packageContext.getResources();
        
        // Here appfilter is looked up in packageName, and unlike the base class this finder never
        // reads the icon_pack array.
        int drawableXmlId = res.getIdentifier("appfilter", "xml", packageName);
        // Without appfilter the map stays empty, so desk folder and dock icons are not collected
        // either.
        if (drawableXmlId != 0) {
            try {
                XmlResourceParser parser = res.getXml(drawableXmlId);
                
                // Returns the appfilter items first, followed by the desk dock and folder
                // descriptors.
                List<ThemeIconDesc> iconDescList = getIconDrawableNamesFromAnXML(packageContext, packageName, parser);
                
                for (ThemeIconDesc iconDesc : iconDescList) {
                    String resName = iconDesc.getResName();
                    int drawableId = res.getIdentifier(resName, "drawable", packageName);
                    if (drawableId != 0) {
                        // Same merge rule as the base class: descriptors with one drawable share a
                        // ThemeIconInfo, components accumulate, and kinds and folder names are
                        // overwritten by later descriptors. E.g. if appfilter maps a dialer
                        // component to ic_phone and desk Index 0 also uses ic_phone, one entry
                        // holds both the component and DIALER.
                        ThemeIconInfo themeInfo = themeIconInfoMap.get(resName);
                        if (themeInfo == null) {
                            themeInfo = new ThemeIconInfo(packageName, resName);
                            themeIconInfoMap.put(resName, themeInfo);
                        }
                        
                        String componentName = iconDesc.getComponentName();
                        if (componentName != null)
                            themeInfo.addComponent(ThemeIconInfo.getComponentNameFromInfoString(componentName));

                        if (iconDesc.getLauncherActionKind() != null)
                            themeInfo.setLauncherActionKind(iconDesc.getLauncherActionKind());
                        if (iconDesc.getSystemAppKind() != null)
                            themeInfo.setSystemAppKind(iconDesc.getSystemAppKind());
                        if (iconDesc.getFolderDrawableName() != null)
                            themeInfo.setFolderDrawableName(iconDesc.getFolderDrawableName());
                    }
                }
            } 
            catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            catch (XmlPullParserException e) {
                e.printStackTrace();
            } 
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return themeIconInfoMap;

    }

    /**
     * Reads appfilter items (drawable required, component optional; systemapp is not read here)
     * until END_DOCUMENT. Parser errors propagate to getIconDrawableList.
     */
    private List<ThemeIconDesc> getIconDrawableNamesFromAnXML(Context packageContext, String packageName,
            XmlResourceParser parser) throws XmlPullParserException,
            IOException {
        List<ThemeIconDesc> iconDescList = new ArrayList<ThemeIconDesc>();
        
        while (true) {
            // The loop ends only at END_DOCUMENT; other event types are ignored.
            int eventType = parser.next();
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }

            if (eventType == XmlPullParser.START_DOCUMENT) {
                // nothing
            } else if (eventType == XmlPullParser.START_TAG) {
                String elementName = parser.getName();
                if (elementName.equals("item")) {
                    String resName = parser.getAttributeValue(null, "drawable");
                    if (resName == null)
                        continue;
                    String cn = parser.getAttributeValue(null, "component");
                    iconDescList.add(new ThemeIconDesc(resName, cn));
                }
            }
        }
        
        // The dock descriptors are appended after all appfilter items, and the folder descriptors
        // after those.
        addLauncherActionKind(packageContext, packageName, iconDescList);
        addFolderDrawable(packageContext, packageName, iconDescList);
        return iconDescList;
    }

    /**
     * Adds a folder descriptor for each FolderStyle whose Identity is empty and whose Image is
     * set; the same name serves as both drawable and folder name.
     */
    private void addFolderDrawable(Context packageContext, String packageName,
            List<ThemeIconDesc> iconDescList) {
        Resources res = packageContext.getResources();
        int drawableXmlId = res.getIdentifier("desk", "xml", packageName);
        
        if (drawableXmlId != 0) {
            XmlResourceParser parser = res.getXml(drawableXmlId);
            
            try {
                while (true) {
                    int eventType = parser.next();
                    if (eventType == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
            
                    if (eventType == XmlPullParser.START_DOCUMENT) {
                        // nothing
                    } else if (eventType == XmlPullParser.START_TAG) {
                        String elementName = parser.getName();
                        if (elementName.equals("FolderStyle")) {
                            // Moves one event ahead before reading, so Identity and Image come
                            // from the event after the FolderStyle start tag, such as a nested
                            // child element, not from FolderStyle itself.
                            parser.next();
                            String identify = parser.getAttributeValue(null, "Identity");
                            String drawableName = parser.getAttributeValue(null, "Image");
                            // An entry with a non-empty Identity, or with no Image, adds nothing.
                            if (TextUtils.isEmpty(identify) && !TextUtils.isEmpty(drawableName)) {
                                ThemeIconDesc themeIconDesc = new ThemeIconDesc(drawableName, null);
                                themeIconDesc.setFolderDrawableName(drawableName);
                                iconDescList.add(themeIconDesc);
                            }
                        }
                    }
                }
            } catch (XmlPullParserException e) {
            } catch (IOException e) {
            }
        }
    }

    /**
     * Turns each SymtemDockItem whose Index matches one of the constants into a descriptor tagged
     * with a system app kind, or with the all-apps action for "2".
     */
    private void addLauncherActionKind(Context packageContext, String packageName,
            List<ThemeIconDesc> iconDescList) {
        Resources res = packageContext.getResources();
        int drawableXmlId = res.getIdentifier("desk", "xml", packageName);
        
        if (drawableXmlId != 0) {
            XmlResourceParser parser = res.getXml(drawableXmlId);
            
            try {
                while (true) {
                    int eventType = parser.next();
                    if (eventType == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
            
                    if (eventType == XmlPullParser.START_DOCUMENT) {
                        // nothing
                    } else if (eventType == XmlPullParser.START_TAG) {
                        String elementName = parser.getName();
                        if (elementName.equals("SymtemDockItem")) {
                            ThemeIconDesc themeIconDesc = null;
                            // A SymtemDockItem with no Index attribute gives null here and is
                            // treated as matching no index.
                            String index = parser.getAttributeValue(null, "Index");
                            if (index == null)
                                index = "";
                            
                            // Each branch also moves one event ahead before reading Image, so the
                            // image comes from the element after the SymtemDockItem start tag.
                            if (index.equals(SYSTEM_APP_INDEX_DIALER)) {
                                parser.next();
                                String drawable = parser.getAttributeValue(null, "Image");
                                themeIconDesc = new ThemeIconDesc(drawable, null);
                                themeIconDesc.setSystemAppKind(FakeItemData.SystemAppKind.DIALER);
                            } else if (index.equals(SYSTEM_APP_INDEX_CONTACTS)) {
                                parser.next();
                                String drawable = parser.getAttributeValue(null, "Image");
                                themeIconDesc = new ThemeIconDesc(drawable, null);
                                themeIconDesc.setSystemAppKind(FakeItemData.SystemAppKind.CONTACTS);
                            } else if (index.equals(LAUNCHER_ACTION_INDEX_ALLAPPS)) {
                                parser.next();
                                String drawable = parser.getAttributeValue(null, "Image");
                                themeIconDesc = new ThemeIconDesc(drawable, null);
                                themeIconDesc.setLauncherActionKind(IconpackModel.LauncherActionKind.ALLAPPS);
                            } else if (index.equals(SYSTEM_APP_INDEX_MMS)) {
                                parser.next();
                                String drawable = parser.getAttributeValue(null, "Image");
                                themeIconDesc = new ThemeIconDesc(drawable, null);
                                themeIconDesc.setSystemAppKind(FakeItemData.SystemAppKind.MMS);
                            } else if (index.equals(SYSTEM_APP_INDEX_BROWSER)) {
                                parser.next();
                                String drawable = parser.getAttributeValue(null, "Image");
                                themeIconDesc = new ThemeIconDesc(drawable, null);
                                themeIconDesc.setSystemAppKind(FakeItemData.SystemAppKind.BROWSER);
                            } 
                            
                            // An unknown Index, or one that was missing and became "", leaves
                            // themeIconDesc null, so nothing is added.
                            if (themeIconDesc != null)
                                iconDescList.add(themeIconDesc);
                        }
                    }
                }
            } catch (XmlPullParserException e) {
            } catch (IOException e) {
            }
        }
    }
    
    /**
     * Same scan as the base class's getIconLayerInfo, including the appfilter lookup in
     * packageContext's own package, except that iconmask drawables are matched but never stored.
     */
    public IconLayerInfo getIconLayerInfo(Context packageContext, String packageName) {
        IconLayerInfo layerInfo = new IconLayerInfo();
        
        Resources res = packageContext.getResources();
        int drawableXmlId = res.getIdentifier("appfilter", "xml", packageContext.getPackageName());
        
        if (drawableXmlId != 0) {
            XmlResourceParser parser = res.getXml(drawableXmlId);
            
            try {
                while (true) {
                    // A parse or I/O error ends the scan, and the layers gathered so far are still
                    // returned.
                    int eventType = parser.next();
                    if (eventType == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
    
                    if (eventType == XmlPullParser.START_DOCUMENT) {
                        // nothing
                    } else if (eventType == XmlPullParser.START_TAG) {
                        String elementName = parser.getName();
                        if (elementName.equals(ICONBACK_TAG) || elementName.equals(ICONUPON_TAG) || elementName.equals(ICONMASK_TAG)) {
                            // Every attribute value on a layer tag is tried as a drawable name in
                            // packageName, and names that do not resolve are dropped.
                            int count = parser.getAttributeCount();
                            for (int i=0; i<count; i++) {
                                String drawableName = parser.getAttributeValue(i);
                                if (drawableName != null) {
                                    int drawableId = res.getIdentifier(drawableName, "drawable", packageName);
                                    
                                    if (drawableId != 0) {
                                        if (elementName.equals(ICONBACK_TAG)) {
                                            layerInfo.addIconBackDrawableNames(drawableName);
                                        } else if (elementName.equals(ICONUPON_TAG)) {
                                            layerInfo.addIconOverlayDrawableNames(drawableName);
                                        } else if (elementName.equals(ICONMASK_TAG)) {
                                            // nothing
                                        }
                                    }
                                }
                            }
                        } else if (elementName.equals(ICONSCALE_TAG)) {
                            // A missing factor leaves the scale as IconLayerInfo set it;
                            // factor="1.2" sets 1.2f, and an unparsable value is logged and
                            // skipped.
                            String scaleFactor = parser.getAttributeValue(null, "factor");
                            
                            try {
                                if (scaleFactor != null)
                                    layerInfo.setIconScale(Float.valueOf(scaleFactor));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (XmlPullParserException e) {
            } catch (IOException e) {
            }
        
        }
        
        return layerInfo;
    }
}
