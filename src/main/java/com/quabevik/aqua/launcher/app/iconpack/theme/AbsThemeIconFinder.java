/*
 * Shared ThemeIconFinder logic that reads an icon pack's own resources to link drawable names to
 * the components and special launcher slots they theme. getIconDrawableList collects descriptors
 * from the pack's appfilter XML, adds names from its icon_pack string array that appfilter did not
 * list, keeps only names that resolve to a drawable in packageName, and merges descriptors that
 * share a drawable into one ThemeIconInfo. getIconLayerInfo scans appfilter separately for back,
 * overlay and mask layer drawables and a scale factor. Subclasses supply only the Intent used to
 * find packs of their kind.
 */
package com.quabevik.aqua.launcher.app.iconpack.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.quabevik.aqua.launcher.app.iconpack.IconLayerInfo;
import com.quabevik.aqua.launcher.app.iconpack.IconpackModel;
import com.quabevik.aqua.launcher.model.FakeItemData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AbsThemeIconFinder implements ThemeIconFinder {
    /**
     * Element names in appfilter that getIconLayerInfo reads for layer drawables and the icon
     * scale.
     */
    private static final String ICONBACK_TAG = "iconback";
    private static final String ICONUPON_TAG = "iconupon";
    private static final String ICONMASK_TAG = "iconmask";
    private static final String ICONSCALE_TAG = "scale";

    public Map<String, ThemeIconInfo> getIconDrawableList(Context packageContext, String packageName) throws PackageManager.NameNotFoundException, Resources.NotFoundException {
        Map<String, ThemeIconInfo> themeIconInfoMap = new HashMap<String, ThemeIconInfo>();

        List<ThemeIconDesc> iconDescList = new ArrayList<ThemeIconDesc>();

        // The returned set holds every drawable named in appfilter, so the icon_pack pass cannot
        // add a second descriptor for the same name.
        Set<String> drawableNames = addIconDrawablesFromXML(packageContext, iconDescList, "appfilter");
        // Must run after the appfilter pass, because it relies on the set that pass filled.
        addNoInfoIconDrawables(packageContext, iconDescList, drawableNames);
        
        Resources res = packageContext.getResources();
        
        for (ThemeIconDesc iconDesc : iconDescList) {
            String resName = iconDesc.getResName();
            // A descriptor whose drawable does not exist in the pack (identifier 0) is skipped
            // entirely.
            int drawableId = res.getIdentifier(resName, "drawable", packageName);
            if (drawableId != 0) {
                // Several appfilter items can name one drawable. They collapse into a single
                // ThemeIconInfo that gathers every component, while later descriptors overwrite
                // the action and system-app kinds.
                ThemeIconInfo themeInfo = themeIconInfoMap.get(resName);
                if (themeInfo == null) {
                    themeInfo = new ThemeIconInfo(packageName, resName);
                    themeIconInfoMap.put(resName, themeInfo);
                }
                String componentName = iconDesc.getComponentName();
                // Only appfilter items can carry a component; icon_pack entries have none and add
                // nothing here.
                if (componentName != null)
                    themeInfo.addComponent(ThemeIconInfo.getComponentNameFromInfoString(componentName));
                if (iconDesc.getLauncherActionKind() != null)
                    themeInfo.setLauncherActionKind(iconDesc.getLauncherActionKind());
                FakeItemData.SystemAppKind systemAppKind = iconDesc.getSystemAppKind();
                if (systemAppKind != null) {
                    themeInfo.setSystemAppKind(systemAppKind);
                }
            }
        }
        
        // If ic_allapps exists, it is always tagged as the all-apps action, even when appfilter
        // already used that drawable for an app component.
        String allAppsResName = "ic_allapps";
        int allAppsDrawableId = res.getIdentifier(allAppsResName, "drawable", packageName);
        if (allAppsDrawableId != 0) {
            ThemeIconInfo themeInfo = themeIconInfoMap.get(allAppsResName);
            if (themeInfo == null) {
                themeInfo = new ThemeIconInfo(packageName, allAppsResName);
                themeIconInfoMap.put(allAppsResName, themeInfo);
            }
            themeInfo.setLauncherActionKind(IconpackModel.LauncherActionKind.ALLAPPS);
        }
        
        return themeIconInfoMap;
    }
    
    public IconLayerInfo getIconLayerInfo(Context packageContext, String packageName) {
        IconLayerInfo layerInfo = new IconLayerInfo();
        
        Resources res = packageContext.getResources();
        // The XML is looked up in packageContext's own package, while the attribute values are
        // checked as drawables in packageName.
        int drawableXmlId = res.getIdentifier("appfilter", "xml", packageContext.getPackageName());
        
        if (drawableXmlId != 0) {
            XmlResourceParser parser = res.getXml(drawableXmlId);
            
            try {
                while (true) {
                    // Pulls events until END_DOCUMENT. A parse or I/O error ends the scan early,
                    // but the layers already collected are still returned.
                    int eventType = parser.next();
                    if (eventType == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
    
                    if (eventType == XmlPullParser.START_DOCUMENT) {
                        // nothing
                    } else if (eventType == XmlPullParser.START_TAG) {
                        String elementName = parser.getName();
                        if (elementName.equals(ICONBACK_TAG) || elementName.equals(ICONUPON_TAG) || elementName.equals(ICONMASK_TAG)) {
                            // Every attribute value on these tags is a candidate drawable name,
                            // whatever the attribute is called, e.g. <iconback img1="a" img2="b"/>
                            // offers both a and b.
                            int count = parser.getAttributeCount();
                            for (int i=0; i<count; i++) {
                                String drawableName = parser.getAttributeValue(i);
                                if (drawableName != null) {
                                    int drawableId = res.getIdentifier(drawableName, "drawable", packageName);
                                    
                                    // Names that do not resolve to a drawable are dropped.
                                    if (drawableId != 0) {
                                        if (elementName.equals(ICONBACK_TAG)) {
                                            layerInfo.addIconBackDrawableNames(drawableName);
                                        } else if (elementName.equals(ICONUPON_TAG)) {
                                            layerInfo.addIconOverlayDrawableNames(drawableName);
                                        } else if (elementName.equals(ICONMASK_TAG)) {
                                            layerInfo.addIconMaskDrawableNames(drawableName);
                                        }
                                    }
                                }
                            }
                        } else if (elementName.equals(ICONSCALE_TAG)) {
                            // A missing factor leaves the scale as IconLayerInfo set it. A
                            // non-numeric one is logged and ignored, so factor="0.8" sets 0.8f
                            // while factor="big" changes nothing.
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
    
    /**
     * Intent that subclasses use to resolve installed packs of their kind.
     */
    abstract public Intent getPackageResolveIntent();
    
    /**
     * Adds a descriptor with no component for each icon_pack array name that appfilter did not
     * list. Each new name also goes into the shared set, so a name repeated within the array is
     * added only once.
     */
    private void addNoInfoIconDrawables(Context packageContext, List<ThemeIconDesc> iconDescList, Set<String> alreadyAddedDrawables) {
        Resources res = packageContext.getResources();
        int iconpackArrayId = res.getIdentifier("icon_pack", "array", packageContext.getPackageName());
        if (iconpackArrayId != 0) {
            String[] iconpackDrawableNames = res.getStringArray(iconpackArrayId);
            if (iconpackDrawableNames != null) {
                for (String drawableName : iconpackDrawableNames) {
                    if (!alreadyAddedDrawables.contains(drawableName)) {
                        ThemeIconDesc iconDesc = new ThemeIconDesc(drawableName, null);
                        iconDescList.add(iconDesc);
                        alreadyAddedDrawables.add(drawableName);
                    }
                }
            }
        }
    }
    
    /**
     * Turns each <item> in the named XML into a descriptor holding its drawable, optional
     * component and optional systemapp kind, and returns the set of drawable names seen. If the
     * XML is missing, it returns an empty set and adds nothing.
     */
    protected Set<String> addIconDrawablesFromXML(Context packageContext, List<ThemeIconDesc> iconDescList, String xmlName) {
        Set<String> drawableNames = new HashSet<String>();
        Resources res = packageContext.getResources();
        
        int drawableXmlId = res.getIdentifier(xmlName, "xml", packageContext.getPackageName());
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
                        if (elementName.equals("item")) {
                            String resName = parser.getAttributeValue(null, "drawable");
                            // An item without a drawable attribute is skipped; continue just moves
                            // on to the next parser event.
                            if (resName == null)
                                continue;
                            String componentName = parser.getAttributeValue(null, "component");
                            String systemAppKind = parser.getAttributeValue(null, "systemapp");
                            
                            ThemeIconDesc iconDesc;
                            // A systemapp value that matches no kind gives a null kind, and
                            // getIconDrawableList ignores a null kind.
                            if (systemAppKind == null)
                                iconDesc = new ThemeIconDesc(resName, componentName);
                            else 
                                iconDesc = new ThemeIconDesc(resName, componentName, findSystemKind(systemAppKind));
                            
                            // The name is recorded even if the drawable later proves not to exist,
                            // so the icon_pack pass still will not re-add it.
                            drawableNames.add(resName);
                            iconDescList.add(iconDesc);
                        }
                    }
                }
            } catch (XmlPullParserException e) {
            } catch (IOException e) {
            }
        }
        
        return drawableNames;
    }
    
    /**
     * Returns the first SystemAppKind whose toString equals the string when case is ignored; null
     * or unmatched input gives null.
     */
    private FakeItemData.SystemAppKind findSystemKind(String systemAppString) {
        if (systemAppString != null) {
            for (FakeItemData.SystemAppKind kind : FakeItemData.SystemAppKind.values()) {
                if (kind.toString().equalsIgnoreCase(systemAppString))
                    return kind;
            }
            
            return null;
        }
        
        return null;
    }
    
}
