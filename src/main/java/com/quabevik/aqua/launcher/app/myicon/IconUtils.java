/*
 * Builds, parses and inspects the icon URIs the launcher stores, where the scheme picks the kind
 * of icon and the query can carry crop values, and turns them into Icon objects. The collecting
 * methods walk a model tree with ModelTreeUtil.traverse. For each item reached,
 * findMyIconInAbsItem picks out the MyIcon that the given icon type allows. The results are
 * gathered as a set, as ordered lists without repeats, or as a SelectedIcon that also records the
 * target's component name and intent.
 */
package com.quabevik.aqua.launcher.app.myicon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.net.Uri.Builder;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.BackgroundSourceInfo;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Icon.MyIcon;
import com.quabevik.aqua.launcher.model.Icon.ResourceIcon;
import com.quabevik.aqua.launcher.model.Icon.TransparentIcon;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.ModelTreeUtil.TraverseContext;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.FakeableItemUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IconUtils {

    /**
     * Parses the string, then reads the id as the first path segment.
     */
    public static String getMyIconIdFromUri(String uriStr) {
        return getMyIconIdFromUri(Uri.parse(uriStr));
    }

    public static String getMyIconIdFromUri(Uri uri) {
        // A URI with no path segments makes get(0) throw IndexOutOfBoundsException.
        return uri.getPathSegments().get(0);
    }

    public static Icon getDefaultFolderIcon() {
        return new ResourceIcon(LauncherApplication.getInstance(), R.drawable.ic_folder_bg);
    }

    /**
     * Makes a new instance of the same icon kind from its URI or its package and resource names. A
     * null icon gives null, and any other Icon subclass throws IllegalArgumentException.
     */
    public static Icon cloneIcon(Icon icon) {
        Icon resultIcon = null;

        if (icon == null) {
            resultIcon = null;
        } else if(icon instanceof MyIcon) {
            resultIcon = new MyIcon(((MyIcon)icon).getUri());
        } else if(icon instanceof ResourceIcon) {
            ResourceIcon resIcon = (ResourceIcon)icon;
            resultIcon = new ResourceIcon(resIcon.getPackageName(), resIcon.getResourceName());
        } else if(icon instanceof TransparentIcon) {
            resultIcon = new TransparentIcon();
        } else
            throw new IllegalArgumentException("unsupported icon");

        return resultIcon;
    }

    /**
     * Picks the Icon kind by URI scheme. A "res" URI must have the package name and resource name
     * as its first two path segments, as buildResIconUri writes them. A scheme not listed here
     * returns null, and a URI with no scheme throws NullPointerException.
     */
    public static Icon createIconByUri(Uri uri) {
        Icon icon = null;
        String scheme = uri.getScheme();

        if(scheme.equals("transparent"))
            icon = new TransparentIcon();
        else if(scheme.equals("res")) {
            List<String> segments = uri.getPathSegments();
            String packageName = segments.get(0);
            String resourceName = segments.get(1);

            icon = new ResourceIcon(packageName, resourceName);
        } else if(scheme.equals("myicon") || scheme.equals("image"))
            icon = new MyIcon(uri);

        return icon;
    }

    public static Uri buildResIconUri(String packageName, String resourceName) {
        return new Uri.Builder().scheme("res").appendPath(packageName).appendPath(resourceName).build();
    }

    public static Uri buildAppPackageIconUri(String pkgName) {
        return new Uri.Builder().scheme("package-icon").appendPath(pkgName).build();
    }

    public static Uri buildIconStyleIconUri(String styleId) {
        return new Uri.Builder().scheme("iconstyle").appendPath(styleId).build();

    }


    public static Uri buildIconStyleTitleImageUri(String styleId) {
        return new Uri.Builder().scheme("iconstyle-titleimg").appendPath(styleId).build();
    }

    /**
     * Returns the first path segment only for URIs made by buildIconStyleIconUri or
     * buildIconStyleTitleImageUri, and null for any other scheme.
     */
    public static String getStyleIdFromUri(String strUri) {
        String styleId = null;
        Uri uri = Uri.parse(strUri);
        String scheme = uri.getScheme();
        if (scheme.equals("iconstyle") || scheme.equals("iconstyle-titleimg"))
            styleId = uri.getPathSegments().get(0);

        return styleId;
    }
    public static Uri buildWithAppendedQuery(Uri uri, int x, int y, int width, int height, float degree){
        // The old query is cleared so that a second crop on the same URI replaces the five values
        // instead of adding a second copy of each. For example, x=10, y=20, width=100, height=80
        // and degree=90 give cropx=10, cropy=20, cropwidth=100, cropheight=80 and cropdegree=90.0.
        Builder builder =  uri.buildUpon();
        builder.clearQuery();
        return builder
                .appendQueryParameter("cropx", String.valueOf(x))
                .appendQueryParameter("cropy", String.valueOf(y))
                .appendQueryParameter("cropwidth", String.valueOf(width))
                .appendQueryParameter("cropheight", String.valueOf(height))
                .appendQueryParameter("cropdegree", String.valueOf(degree))
                .build();

    }
    /**
     * True for any query at all, even one without crop values.
     */
    public static boolean hasAppendedQuery(Uri uri) {
        String query = uri.getQuery();
        return query != null;
    }

    public static boolean hasAppendedQuery(String uriStr) {
        return uriStr != null ? hasAppendedQuery(Uri.parse(uriStr)) : false;
    }

    /**
     * Each crop name sets its own hex digit, so only the full set of five reaches 0x11111. A URI
     * with all but cropdegree gives 0x01111 and fails. Repeated names set the same bit again and
     * do not count twice.
     */
    public static boolean hasCropInfoInUri(Uri uri) {
        boolean hasCropAllInfo = false;
        int foundConst = 0;
        try {
            Set<String> parameterNames = uri.getQueryParameterNames();
            if(parameterNames != null) {
                for(String parameter : parameterNames) {
                    if(parameter.equals("cropx"))
                        foundConst |= 0x0001;
                    else if(parameter.equals("cropy"))
                        foundConst |= 0x0010;
                    else if(parameter.equals("cropwidth"))
                        foundConst |= 0x0100;
                    else if(parameter.equals("cropheight"))
                        foundConst |= 0x1000;
                    else if(parameter.equals("cropdegree"))
                        foundConst |= 0x10000;
                }
            }

            hasCropAllInfo = foundConst == 0x11111;
        } catch(UnsupportedOperationException e) {
            hasCropAllInfo = false;
        }

        return hasCropAllInfo;
    }

    public static boolean hasCropInfoInUri(String uriStr) {
        return uriStr != null ? hasCropInfoInUri(Uri.parse(uriStr)) : false;
    }

    /**
     * Turns the crop query into a Rect whose right and bottom edges are offset plus size. For
     * example, cropx=10 and cropwidth=100 give left 10 and right 110. A missing or non-numeric
     * value makes parseInt throw, and the method then returns null instead of a half-filled Rect.
     */
    public static Rect getIconRectByUri(Uri uri){
        Rect r = null;
        try {
            r = new Rect();
            r.left = Integer.parseInt(uri.getQueryParameter("cropx"));
            r.top = Integer.parseInt(uri.getQueryParameter("cropy"));
            r.right = r.left + Integer.parseInt(uri.getQueryParameter("cropwidth"));
            r.bottom = r.top + Integer.parseInt(uri.getQueryParameter("cropheight"));

        } catch(Exception ignore){
            r = null;
        }
        return r;
    }

    /**
     * A missing or unparsable cropdegree leaves the default of 0.
     */
    public static float getIconDegreeByUri(Uri uri){
        float degree = 0;
        try {
            degree = Float.parseFloat(uri.getQueryParameter("cropdegree"));
        } catch(Exception ignore){
        }
        return degree;
    }

    public static boolean isLocalIcon(Uri uri) {
        return uri.getScheme().equals("image") || uri.getScheme().equals("transparent");
    }

    /**
     * A null string or a URI without a scheme throws NullPointerException along the way, which is
     * read as not local.
     */
    public static boolean isLocalIcon(String uriStr) {
        boolean local = false;
        try {
            local = isLocalIcon(Uri.parse(uriStr));
        } catch (NullPointerException e) {
            //ignore
        }
        return local;
    }

    public static boolean isLocalIcon(ImageData imageData){
        return isLocalIcon(imageData.getUri());
    }

    public static boolean isHomepackMyIcon(Uri uri) {
        return uri.getScheme().equals("myicon");
    }

    /**
     * As with isLocalIcon, a null string or a URI without a scheme gives false instead of
     * throwing.
     */
    public static boolean isHomepackMyIcon(String uriStr) {
        boolean isHomepackMyIcon = false;
        try {
            isHomepackMyIcon = isHomepackMyIcon(Uri.parse(uriStr));
        } catch (NullPointerException e) {
            //ignore
        }
        return isHomepackMyIcon;
    }

    public static Set<Uri> getUsedMyIcons(AbsItem item) {
        return getUsedMyIcons(item, null);
    }

    /**
     * Collects into a set, so a MyIcon URI used by several items is listed once. A null iconType
     * accepts every kind that findMyIconInAbsItem knows.
     */
    public static Set<Uri> getUsedMyIcons(AbsItem item, String iconType) {

        final Set<Uri> myiconUris = new HashSet<Uri>();

        ModelTreeUtil.traverse(item, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(TraverseContext context, AbsItem item) {
                MyIcon myicon = findMyIconInAbsItem(item, iconType);
                if(myicon != null)
                    myiconUris.add(myicon.getUri());
            }
        });

        return myiconUris;
    }

    /**
     * A null iconType allows both groups. TYPE_PANELBG allows only panel backgrounds, and
     * TYPE_MYICON allows only shortcut custom icons and folder backgrounds. A shortcut only counts
     * when it has a custom icon that is a MyIcon. Items of other types, or icons that are not
     * MyIcon, give null.
     */
    public static MyIcon findMyIconInAbsItem(AbsItem item,String iconType){

        boolean allowPanelBg = iconType == null || iconType.equals(IconManagerConstants.TYPE_PANELBG) ? true : false;
        boolean allowIcon = iconType == null || iconType.equals(IconManagerConstants.TYPE_MYICON) ? true : false;

        MyIcon myicon = null;

        if (item instanceof ShortcutItem && allowIcon) {
            ShortcutItem shortcutItem = (ShortcutItem) item;
            if (shortcutItem.hasCustomIcon() && shortcutItem.getCustomIcon() instanceof MyIcon) {
                myicon = (MyIcon) shortcutItem.getCustomIcon();
            }
        } else if (item instanceof Folder && allowIcon) {
            Folder folder = (Folder) item;
            if (folder.getBgIcon() instanceof MyIcon)
                myicon = (MyIcon) folder.getBgIcon();
        } else if (item instanceof Panel) {
            Panel panel = (Panel) item;
            if (allowPanelBg && panel.getBackground() instanceof MyIcon) {
                myicon = (MyIcon) panel.getBackground();
            }
        }

        return myicon;
    }

    /**
     * Returns URI strings in the order the traversal meets them, dropping repeats through the
     * contains check.
     */
    public static List<String> getUsedIconsUriString(AbsItem item, final String iconType){

        final List<String> iconUris = new ArrayList<String>();

        ModelTreeUtil.traverse(item, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(TraverseContext context, AbsItem item) {
                MyIcon myicon = findMyIconInAbsItem(item,iconType);
                if(myicon != null) {
                    String uriStr = myicon.getUri().toString();
                    boolean canAdd = true;

                    // For panel backgrounds, the transparent icon URI is left out of the result.
                    if(uriStr.equals(IconManagerConstants.TRANSPARENTICON_URI) && iconType.equals(IconManagerConstants.TYPE_PANELBG))
                        canAdd = false;

                    if(canAdd) {
                        if(!iconUris.contains(uriStr))
                            iconUris.add(uriStr);
                    }
                }
            }
        });

        return iconUris;
    }

    /**
     * Like getUsedIconsUriString, but wraps each URI in a UsedIcon. A panel background becomes a
     * UsedPanelIcon carrying its source's extra info. An entry is skipped when contains finds an
     * equal one already listed.
     */
    public static List<UsedIcon> getUsedIcons(AbsItem item, final String iconType){

        final List<UsedIcon> iconUris = new ArrayList<UsedIcon>();

        ModelTreeUtil.traverse(item, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(TraverseContext context, AbsItem item) {
                MyIcon myicon = findMyIconInAbsItem(item,iconType);
                if(myicon != null) {
                    String uriStr = myicon.getUri().toString();
                    boolean canAdd = true;

                    if(uriStr.equals(IconManagerConstants.TRANSPARENTICON_URI) && iconType.equals(IconManagerConstants.TYPE_PANELBG))
                        canAdd = false;

                    if(canAdd) {
                        UsedIcon usedIcon = null;
                        if(iconType.equals(IconManagerConstants.TYPE_PANELBG) && item instanceof Panel){
                            BackgroundSourceInfo backgroundSourceInfo = ((Panel)item).getBackgroundSourceInfo();
                            if(backgroundSourceInfo != null){
                                int type = backgroundSourceInfo.getType();
                                // For source type 1, the original URI stored by the
                                // crop-background DAO for this URI is added first, when one is
                                // found. The URI itself follows with true as the second argument.
                                // Other types pass false.
                                if(type == 1){
                                    String originalUri = LauncherApplication.getInstance().getCropBackgroundInfoDao().findOriginalUri(uriStr);
                                    if(originalUri != null){
                                        UsedIcon original = new UsedPanelIcon(originalUri, false, backgroundSourceInfo.getExtraInfo());
                                        if(!iconUris.contains(original))
                                            iconUris.add(original);
                                    }
                                    usedIcon = new UsedPanelIcon(uriStr, true, backgroundSourceInfo.getExtraInfo());
                                } else{
                                    usedIcon = new UsedPanelIcon(uriStr, false, backgroundSourceInfo.getExtraInfo());
                                }
                            } else{
                                // A panel with no source info still gets a UsedPanelIcon, with
                                // true and no extra info.
                                usedIcon= new UsedPanelIcon(uriStr, true, null);
                            }
                        }else {
                            usedIcon = new UsedIcon(uriStr);
                        }
                        if(usedIcon != null && !iconUris.contains(usedIcon))
                            iconUris.add(usedIcon);
                    }
                }
            }
        });

        return iconUris;
    }

    /**
     * Fills a SelectedIcon in three steps: the numeric id of the root panel's background MyIcon,
     * then the target's component name and intent, then the ids of all MyIcon custom and folder
     * icons found under root.
     */
    public static SelectedIcon getSelectedIcon(final Context context, AbsItem root, AbsItem target) {
        SelectedIcon selectedIcon = new SelectedIcon();

        final Set<Long> myIconIds = new HashSet<Long>();

        if (root instanceof Panel) {
            Panel panel = (Panel) root;
            if (panel.getBackground() instanceof MyIcon) {
                MyIcon myicon = (MyIcon) panel.getBackground();
                Uri uri = myicon.getUri();
                // Only "myicon" URIs carry a numeric id here. A non-numeric id is skipped and
                // leaves the background id unset.
                if (uri != null && isHomepackMyIcon(uri)) {
                    String myiconIdStr = getMyIconIdFromUri(uri);
                    try {
                        selectedIcon.setBackgroundMyIconId(Long.parseLong(myiconIdStr));
                    } catch(NumberFormatException ignore) { }
                }
            }
        }

        if (target instanceof ShortcutItem) {
            // The ApplicationData below is set on the copy returned by newCopy, not on target
            // itself.
            ShortcutItem shortcutItem = ((ShortcutItem)target).newCopy();
            ComponentName componentName = shortcutItem.getComponentName();
            if (componentName != null) {
                selectedIcon.setComponentName(componentName.flattenToShortString());
            }

            // For a non-application shortcut whose intent has the LAUNCHER category and a
            // component, the app's data is refreshed and attached. A RuntimeException from refresh
            // leaves the shortcut as it was.
            if(!shortcutItem.isApplication()) {
                Intent intent = shortcutItem.getIntent();
                if (intent != null) {
                    Set<String> categories = intent.getCategories();
                    if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                        ComponentName cn = intent.getComponent();
                        if (cn != null) {
                            ApplicationData applicationData = new ApplicationData(cn);
                            try {
                                applicationData.refresh(context);
                                shortcutItem.setApplicationData(applicationData);
                            } catch(RuntimeException ignore) { }
                        }
                    }
                }
            }

            // The intent is read again after the ApplicationData step and stored as its toUri(0)
            // string.
            Intent intent = shortcutItem.getIntent();
            if (intent != null) {
                selectedIcon.setIntent(intent.toUri(0));
            }
        } else if (target instanceof Folder) {
            // A folder has no component or intent, so the "#folder" marker fills both fields.
            selectedIcon.setComponentName("#folder");
            selectedIcon.setIntent("#folder");
        }


        // Ids go into a HashSet, so an icon used by several shortcuts or folders is stored once. A
        // non-numeric id is skipped.
        ModelTreeUtil.traverse(root, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(TraverseContext context, AbsItem item) {
                if (item instanceof ShortcutItem) {
                    if (((ShortcutItem)item).hasCustomIcon()) {
                        Icon icon = ((ShortcutItem)item).getCustomIcon();
                        if (icon instanceof MyIcon) {
                            MyIcon myicon = (MyIcon)icon;
                            Uri uri = myicon.getUri();
                            if (uri != null && IconUtils.isHomepackMyIcon(uri)) {
                                try {
                                    String myiconIdStr = getMyIconIdFromUri(uri);
                                    myIconIds.add(Long.parseLong(myiconIdStr));
                                } catch(NumberFormatException ignore) { }
                            }
                        }
                    }

                } else if (item instanceof Folder) {
                    Icon bgIcon = ((Folder)item).getBgIcon();
                    if (bgIcon instanceof MyIcon) {
                        MyIcon myicon = (MyIcon)bgIcon;
                        Uri uri = myicon.getUri();
                        if (uri != null && IconUtils.isHomepackMyIcon(uri)) {
                            try {
                                String myiconIdStr = getMyIconIdFromUri(uri);
                                myIconIds.add(Long.parseLong(myiconIdStr));
                            } catch(NumberFormatException ignore) { }
                        }
                    }
                }
            }
        });

        // The array is only set when at least one id was found. Its order follows the HashSet's
        // iteration, which is not sorted.
        int myIconIdsLen = myIconIds.size();
        if (myIconIdsLen > 0) {
            long[] myiconIds = new long[myIconIdsLen];
            int i = 0;
            for (Long id : myIconIds) {
                if (i < myIconIdsLen) {
                    myiconIds[i] = id;
                }
                ++i;
            }
            selectedIcon.setMyiconIds(myiconIds);
        }

        return selectedIcon;
    }

    /**
     * Fake items always count as customised. A shortcut reports its own flag. A folder counts as
     * customised unless its background is a ResourceIcon, so a null background counts too. Any
     * other item type counts as not customised.
     */
    public static boolean hasCustomIcon(AbsItem item){
        boolean hasCustomIcon = true;
        if(!FakeableItemUtils.isFake(item)) {

            if(item instanceof ShortcutItem) {
                ShortcutItem shortcutItem = (ShortcutItem) item;
                hasCustomIcon = shortcutItem.hasCustomIcon();
            } else if(item instanceof Folder) {
                Folder folder = (Folder) item;
                Icon icon = folder.getBgIcon();
                if(icon instanceof ResourceIcon)
                    hasCustomIcon = false;
            } else
                hasCustomIcon = false;
        }
        return hasCustomIcon;
    }

}
