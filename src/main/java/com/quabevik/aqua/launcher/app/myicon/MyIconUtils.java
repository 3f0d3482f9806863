/*
 * Static helpers for icon uris and the item model. They map uri schemes to Icon kinds, build and
 * parse res, package-icon and icon-style uris, and encode crop rectangles in query parameters.
 * They also walk a model tree with ModelTreeUtil to collect the my-icon and animated-icon uris in
 * use. Scheme tests fall into two groups: "image", "animatedimage" and "transparent" count as
 * image uris, while "myicon" and "animatedmyicon" count as my-icon uris. The String variants parse
 * first and return false or null when the string is null or has no scheme. Lookups between static
 * and animated forms go through the application's image data DAO.
 */
package com.quabevik.aqua.launcher.app.myicon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.net.Uri.Builder;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.BackgroundSourceInfo;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Icon.AnimatedIcon;
import com.quabevik.aqua.launcher.model.Icon.MyIcon;
import com.quabevik.aqua.launcher.model.Icon.ResourceIcon;
import com.quabevik.aqua.launcher.model.Icon.TransparentIcon;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.ModelTreeUtil.OnTraverseListener;
import com.quabevik.aqua.launcher.model.ModelTreeUtil.TraverseContext;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.FakeItemUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyIconUtils {
	
	public static String getFirstPathSegment(String stringUri) {
		return getFirstPathSegment(Uri.parse(stringUri));
	}
	
	public static String getFirstPathSegment(Uri uri) {
		// Throws IndexOutOfBoundsException when the uri has no path segments. In this class it
		// reads the numeric id of a my-icon uri.
		return uri.getPathSegments().get(0);
	}
	
	public static Icon createFolderBackgroundIcon() {
		return new ResourceIcon(LauncherApplication.getInstance(), ResourceIds.Drawable2.ic_folder_bg);
	}
	
	public static Icon copyIcon(Icon icon) {
		// Returns a new Icon of the same kind, rebuilt from its uri or from its package and
		// resource name. A null icon gives null. A kind not listed below throws
		// IllegalArgumentException, which migrateIcons catches so that field keeps its value.
		if (icon == null) return null;
		
		if (icon instanceof MyIcon) {
			MyIcon ri = (MyIcon)icon;
			return new MyIcon(ri.getUri());
		}
		if (icon instanceof ResourceIcon) {
			ResourceIcon ri = (ResourceIcon)icon;
			return new ResourceIcon(ri.getPackageName(), ri.getResourceName());
		}
		if (icon instanceof TransparentIcon) {
			return new TransparentIcon();
		}
		if (icon instanceof AnimatedIcon) {
			return AnimatedIcon.copyFrom((AnimatedIcon)icon);
		}
		
		throw new IllegalArgumentException("unsupported icon");
	}
	
	public static Icon iconFromUri(Uri uri) {
		// Returns null for a scheme not listed below, and throws NullPointerException when the uri
		// has no scheme.
		String scheme = uri.getScheme();
		Icon iconData = null;

		if (scheme.equals("transparent")) {
			iconData = new TransparentIcon();
		} else if (scheme.equals("res")) {
			// A res uri carries the package and then the resource name as its first two path
			// segments, the layout buildResUri writes. So buildResUri("pkg", "name") parses back
			// to ResourceIcon("pkg", "name").
			List<String> pathSegments = uri.getPathSegments();
			String pkg = pathSegments.get(0);
			String res = pathSegments.get(1);
			iconData = new ResourceIcon(pkg, res);
		} else if (scheme.equals("myicon") || scheme.equals("image")) {
			iconData = new MyIcon(uri);
		} else if (scheme.equals("animatedimage") || scheme.equals("animatedmyicon")) {
			iconData = new AnimatedIcon(uri);
		}
		return iconData;
	}
	
	public static Uri buildResUri(String packageName, String resName) {
		return new Uri.Builder().scheme("res").appendPath(packageName).appendPath(resName).build();
	}
	
	public static Uri buildPackageIconUri(String packageName) {
		return new Uri.Builder().scheme("package-icon").appendPath(packageName).build();
	}
	
	/**
	 * Each of these builders puts its id or package as the single path segment, which
	 * getIconStyleId and getFirstPathSegment read back.
	 */
	public static Uri buildIconStyleUri(String iconStyleId) {
		return new Uri.Builder().scheme("iconstyle").appendPath(iconStyleId).build();
	}
	
	public static Uri buildIconStyleTitleImgUri(String iconStyleId) {
		return new Uri.Builder().scheme("iconstyle-titleimg").appendPath(iconStyleId).build();
	}
	
	public static String getIconStyleId(String uri) {
		Uri parsed = Uri.parse(uri);
		String scheme = parsed.getScheme();
		// Returns the style id for both iconstyle and iconstyle-titleimg uris and null for other
		// schemes. A uri without a scheme throws NullPointerException.
		if (scheme.equals("iconstyle") || scheme.equals("iconstyle-titleimg")) {
			return parsed.getPathSegments().get(0);
		} else {
			return null;
		}
	}
	
	public static Uri withCrop(Uri uri, int x, int y, int width, int height, float cropDegree) {
		Builder builder = uri.buildUpon();
		// clearQuery drops any existing query, including earlier crop values, so the result
		// carries exactly the five crop parameters and passes hasCropParams. For example,
		// withCrop(u, 10, 20, 100, 50, 90f) appends
		// cropx=10&cropy=20&cropwidth=100&cropheight=50&cropdegree=90.0.
		builder.clearQuery();
		builder
			.appendQueryParameter("cropx", String.valueOf(x))
			.appendQueryParameter("cropy", String.valueOf(y))
			.appendQueryParameter("cropwidth", String.valueOf(width))
			.appendQueryParameter("cropheight", String.valueOf(height))
			.appendQueryParameter("cropdegree", String.valueOf(cropDegree));
		return builder.build();
	}
	
	public static boolean hasCropParams(Uri uri) {
		boolean isCrop = false;
		
		try {
			// Each crop parameter name sets its own hex digit in count, so a repeated name cannot
			// add up, and the test needs all five names. If cropdegree is missing, count ends at
			// 0x001111 and the uri is not treated as cropped.
			int count = 0;
			
			Set<String> params = uri.getQueryParameterNames();
			if (params != null) {
				for (String p : params) {
					if (p.equals("cropx")) count |= 0x000001;
					else if (p.equals("cropy")) count |= 0x000010;
					else if (p.equals("cropwidth")) count |= 0x000100;
					else if (p.equals("cropheight")) count |= 0x001000;
					else if (p.equals("cropdegree")) count |= 0x010000;
				}
			}
			
			isCrop = (count == 0x011111);
		} catch (UnsupportedOperationException e) {
			// opaque uri throw UnsupportedOperationException in getQueryParameterNames
		}
		
		return isCrop;
	}
	
	public static boolean isCropped(String uri) {
		return uri != null ? hasCropParams(Uri.parse(uri)) : false;
	}
	
	public static Rect getCropRect(Uri uri) {
		// Right is left plus width, and bottom is top plus height. So cropx=10, cropy=20,
		// cropwidth=100, cropheight=50 gives Rect(10, 20, 110, 70). A missing parameter reaches
		// parseInt as null and, like a non-numeric one, makes the method return null.
		try {
			Rect rect = new Rect();
			rect.left = Integer.parseInt(uri.getQueryParameter("cropx"));
			rect.top = Integer.parseInt(uri.getQueryParameter("cropy"));
			rect.right = rect.left + Integer.parseInt(uri.getQueryParameter("cropwidth"));
			rect.bottom = rect.top + Integer.parseInt(uri.getQueryParameter("cropheight"));
			return rect;
		} catch (Exception e) {
			return null;
		}
	}
	
	public static float getCropDegree(Uri uri) {
		float degree = 0.0f;
		try {
			// A missing or non-numeric cropdegree leaves the default of 0.
			degree = Float.parseFloat(uri.getQueryParameter("cropdegree"));
		} catch (Exception e) {
		}
		return degree;
	}
	
	/**
	 * uri 가 image 인지에 인지 여부를 반환한다.
	 * 
	 * @param uri 조사할 uri
	 * @return image uri scheme 이면 true
	 */
	public static boolean isImageUri(Uri uri) {
		// A uri without a scheme throws NullPointerException here, which isImageString turns into
		// false.
		return uri.getScheme().equals("image") ||
			uri.getScheme().equals("animatedimage") ||
			uri.getScheme().equals("transparent");
	}
	
	/**
	 * uriString 가 image 인지에 인지 여부를 반환한다.
	 * 
	 * @param uriString 조사할 uriString 
	 * @return image 이면 true
	 */
	public static boolean isImageString(String uriString) {
		boolean result = false;
		try {
			// The catch covers both a null uriString and a parsed uri with no scheme, so either
			// one yields false.
			result = isImageUri(Uri.parse(uriString));
		} catch (NullPointerException e) {
		}
		return result;
	}
	
	public static boolean isMyIconData(ImageData imageData) {
		return isImageString(imageData.getUri());
	}
	
	/**
	 * @param uri 조사할 uri
	 * @return my icon uri scheme 이면 true
	 */
	public static boolean isMyIconUri(Uri uri) {
		return uri.getScheme().equals("myicon") ||
			uri.getScheme().equals("animatedmyicon");
	}
	
	/**
	 * @param uriString 조사할 uri string
	 * @return my icon uri scheme 이면 true
	 */
	public static boolean isMyIconString(String uriString) {
		boolean result = false;
		try {
			// Same null handling as isImageString: a null string or a uri without a scheme yields
			// false.
			result = isMyIconUri(Uri.parse(uriString));
		} catch (NullPointerException e) {
		}
		return result;
	}
	
	/**
	 * @param uriString 조사할 uri string
	 * @return animated uri scheme (animatedmyicon, animatedimage) 이면 true
	 */
	public static boolean isAnimatedString(String uriString) {
		boolean result = false;
		try {
			result = isAnimatedUri(Uri.parse(uriString));
		} catch (NullPointerException e) {
		}
		return result;
	}
	
	/**
	 * @param uri 조사할 uri
	 * @return animated uri scheme (animatedmyicon, animatedimage) 이면 true
	 */
	public static boolean isAnimatedUri(Uri uri) {
		return uri.getScheme().equals("animatedimage") ||
				uri.getScheme().equals("animatedmyicon");
	}
	
	public static String getSchemeString(String uriString) {
		String scheme = null;
		try {
			// A null string gives null, and a relative uri also gives null because its scheme is
			// null.
			scheme = getScheme(Uri.parse(uriString));
		} catch (NullPointerException e) {
		}
		return scheme;
	}
	
	public static String getScheme(Uri uri) {
		String scheme = null;
		try {
			// Only a null uri reaches the catch; a uri without a scheme already yields null.
			scheme = uri.getScheme();
		} catch (NullPointerException e) {
		}
		return scheme;
	}
	
	public static Set<Uri> collectMyIcons(AbsItem root) {
		return collectMyIcons(root, null);
	}
	
	public static Set<Uri> collectMyIcons(AbsItem root, final String type) {
		// Results go into a set, so a uri used by several items is returned once. A null type
		// searches every item kind that findMyIcon handles.
		final Set<Uri> uris = new HashSet<Uri>();
		ModelTreeUtil.traverse(root, new OnTraverseListener() {
			@Override
			public void onTravel(TraverseContext context, AbsItem item) {
				MyIcon myIcon = findMyIcon(item, type);
				if (myIcon != null) {
					uris.add(myIcon.getUri());
				}
			}
		});
		return uris;
	}
	
	public static Set<Uri> collectAnimatedIcons(AbsItem root) {
		return collectAnimatedIcons(root, null);
	}
	
	public static Set<Uri> collectAnimatedIcons(AbsItem root, final String type) {
		// Same walk as collectMyIcons but through findAnimatedIcon, so panels never contribute.
		final Set<Uri> uris = new HashSet<Uri>();
		ModelTreeUtil.traverse(root, new OnTraverseListener() {
			@Override
			public void onTravel(TraverseContext context, AbsItem item) {
				AnimatedIcon animatedIcon = findAnimatedIcon(item, type);
				if (animatedIcon != null) {
					uris.add(animatedIcon.getUri());
				}
			}
		});
		return uris;
	}
	
	public static MyIcon findMyIcon(AbsItem item, String type) {
		// A null type enables both searches. myIconType restricts the search to panel backgrounds,
		// imageType restricts it to shortcut custom icons and folder backgrounds, and any other
		// type matches nothing.
		boolean myicon = (type == null || type.equals(MyIconUris.myIconType)) ? true : false;
		boolean image = (type == null || type.equals(MyIconUris.imageType)) ? true : false;
		
		if (item instanceof ShortcutItem && image) {
			ShortcutItem shortcut = (ShortcutItem)item;
			// A shortcut without a custom icon, or with a custom icon of another kind, gives null.
			if (shortcut.hasCustomIcon()) {
				Icon icon = shortcut.getCustomIcon();
				return icon instanceof MyIcon ? (MyIcon)icon : null;
			}
		} else if (item instanceof Folder && image) {
			Icon bgIcon = ((Folder)item).getBgIcon();
			return bgIcon instanceof MyIcon ? (MyIcon)bgIcon : null;
		} else if (item instanceof Panel && myicon) {
			Icon bgIcon = ((Panel)item).getBackground();
			if (bgIcon instanceof MyIcon)
				return (MyIcon)bgIcon;
		}
		
		return null;
	}
	
	public static AnimatedIcon findAnimatedIcon(AbsItem item, String type) {
		// Only the image type, or null, applies, since this method checks no panel background.
		boolean image = (type == null || type.equals(MyIconUris.imageType)) ? true : false;
		
		if (item instanceof ShortcutItem && image) {
			ShortcutItem shortcut = (ShortcutItem)item;
			if (shortcut.hasCustomIcon()) {
				// The shortcut branch still gates on hasCustomIcon, then reads the separate
				// animated custom icon.
				Icon icon = shortcut.getCustomAnimatedIcon();
				return icon instanceof AnimatedIcon ? (AnimatedIcon)icon : null;
			}
		} else if (item instanceof Folder && image) {
			Icon bgIcon = ((Folder)item).getBgAnimatedIcon();
			return bgIcon instanceof AnimatedIcon ? (AnimatedIcon)bgIcon : null;
		}
		
		return null;
	}

	public static List<UsedIcon> collectUsedIcons(AbsItem root, final String type) {
		// Builds an ordered list of the icon uris in use and skips entries the list already
		// contains. Panel backgrounds become UsedPanelIcon with the panel's source extra info, and
		// other items become plain UsedIcon. type is compared with equals, so it must not be null
		// here.
		final List<UsedIcon> icons = new ArrayList<UsedIcon>();
		ModelTreeUtil.traverse(root, new OnTraverseListener() {
			@Override
			public void onTravel(TraverseContext context, AbsItem item) {
				MyIcon myicon = findMyIcon(item, type);
				if (myicon != null) {
					Uri iconUri = myicon.getUri();
					if (iconUri != null) {
						String uri = iconUri.toString();
						// With the myicon type, the transparent uri is skipped, so a panel with a
						// transparent background is not reported.
						boolean valid = !(uri.equals(MyIconUris.transparentUri) && type.equals(MyIconUris.myIconType));
						if (valid) {
							UsedIcon usedIcon = null;
							
							if (type.equals(MyIconUris.myIconType) && item instanceof Panel) {
								BackgroundSourceInfo backgroundSourceInfo = ((Panel)item).getBackgroundSourceInfo();
								if (backgroundSourceInfo != null) {
									// For an edited source, the original uri found in the crop
									// info is added before the uri itself. Both carry the source's
									// extra info.
									if (backgroundSourceInfo.getType() == BackgroundSourceInfo.TYPE_EDIT) {
										// also record the original uri of this background, if one is known
										String originalUri = LauncherApplication.getInstance().getCropBackgroundInfoDao().findOriginalUri(uri);
										// When the crop info DAO has no original uri, only the
										// edited uri is added.
										if (originalUri != null) {
											UsedPanelIcon usedOriginalIcon = new UsedPanelIcon(originalUri, false, backgroundSourceInfo.getExtraInfo());
											if (!icons.contains(usedOriginalIcon)) {
												icons.add(usedOriginalIcon);
											}
										}
										
										// For TYPE_EDIT, the edited uri is flagged true and its
										// original false. Other source types are flagged false,
										// and a panel without source info is flagged true with no
										// extra info.
										usedIcon = new UsedPanelIcon(uri, true, backgroundSourceInfo.getExtraInfo());
									} else {
										usedIcon = new UsedPanelIcon(uri, false, backgroundSourceInfo.getExtraInfo());
									}
								} else {
									usedIcon = new UsedPanelIcon(uri, true, null);
								}
							} else {
								usedIcon = new UsedIcon(uri);
							}

							if (usedIcon != null &&
									!icons.contains(usedIcon)) {
								icons.add(usedIcon);
							}
						}
					}
				}
			}
		});

		// The lock-screen background from preferences is appended after the tree walk, only for
		// the my-icon type and only when the stored value is non-empty.
		if (type == MyIconUris.myIconType) {
			String lockscreenMyIcon = LockScreenPrefs.backgroundIconUri.getValue(LauncherApplication.getInstance());
			if (!TextUtils.isEmpty(lockscreenMyIcon))
				icons.add(new UsedIcon(lockscreenMyIcon));
		}

		return icons;
	}
	
	/**
	 * Fills a SelectedIcon for the item being edited. It records the root panel's background
	 * my-icon id, the item's component name and intent uri, and the my-icon ids found on shortcut
	 * custom icons and folder backgrounds while walking root.
	 */
	public static SelectedIcon createSelectedIcon(Context context, AbsItem root, AbsItem myIconItem) {
		SelectedIcon selectedIcon = new SelectedIcon();
		
		final Set<Long> myIconIds = new HashSet<Long>();
		
		// 항상 '현재' 내 아이콘 기록
		// - root 가 패널이면, 배경 아이콘 기록
		if (root instanceof Panel) {
			Panel panel = (Panel)root;
			if (panel.getBackground() instanceof MyIcon) {
				MyIcon myIcon = ((MyIcon)panel.getBackground());
				Uri uri = myIcon.getUri();
				if (uri != null && isMyIconUri(uri)) {
					// The id is the first path segment parsed as a long. If that segment is not
					// numeric, the background id stays unset.
					String id = MyIconUtils.getFirstPathSegment(uri);
					try {
						selectedIcon.setBackgroundMyIconId(Long.parseLong(id));
					} catch (NumberFormatException nfe) {
						// invalid uri... just ignore this content uri
					}
				}
			}
		}
		
		if (myIconItem instanceof ShortcutItem) {
			ShortcutItem shortcutItem = (ShortcutItem)myIconItem;
			shortcutItem = shortcutItem.newCopy();
			
			ComponentName compName = shortcutItem.getComponentName();
			if (compName != null) {
				String componentName = compName.flattenToShortString();
				selectedIcon.setComponentName(componentName);
			}

			// refresh app data if shortcut of category launcher
			if (!shortcutItem.isApplication()) {
				Intent originalIntent = shortcutItem.getIntent();
				if (originalIntent != null) {
					Set<String> categories = originalIntent.getCategories();
					if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
						ComponentName component = originalIntent.getComponent();
						if (component != null) {
							ApplicationData appData = new ApplicationData(component);
							try {
								appData.refresh(context);

								shortcutItem.setApplicationData(appData);
							} catch (RuntimeException re) {
								// ignore runtime error
							}
						}
					}
				}
			}
			
			Intent intent = shortcutItem.getIntent();
			if (intent != null) {
				// toUri(0) serializes the intent with no flags.
				String intentUri = intent.toUri(0);
				selectedIcon.setIntentUri(intentUri);
			}
		} else if (myIconItem instanceof Folder) {
			// Folders carry no component or intent, so both fields get the "#folder" marker.
			selectedIcon.setComponentName("#folder");
			selectedIcon.setIntentUri("#folder");
		}
		
		// Ids are gathered in a set, so a my-icon used by several items counts once. Uris with a
		// non-my-icon scheme or a non-numeric first segment are skipped.
		ModelTreeUtil.traverse(root, new OnTraverseListener() {
			@Override
			public void onTravel(TraverseContext context, AbsItem item) {
				if (item instanceof ShortcutItem) {
					ShortcutItem shortcutItem = (ShortcutItem)item;
					if (shortcutItem.hasCustomIcon()) {
						Icon icon = shortcutItem.getCustomIcon();
						if (icon instanceof MyIcon) {
							MyIcon myIcon = ((MyIcon)icon);
							Uri uri = myIcon.getUri();
							if (uri != null && isMyIconUri(uri)) {
								try {
									String id = MyIconUtils.getFirstPathSegment(uri);
									myIconIds.add(Long.parseLong(id));
								} catch (NumberFormatException nfe) {
									// invalid uri... just ignore this content uri
								}
							}
						}
					}
				} else if (item instanceof Folder) {
					Folder folder = (Folder)item;
					Icon icon = folder.getBgIcon();
					if (icon instanceof MyIcon) {
						MyIcon myIcon = ((MyIcon)icon);
						Uri uri = myIcon.getUri();
						if (uri != null && isMyIconUri(uri)) {
							try {
								String id = MyIconUtils.getFirstPathSegment(uri);
								myIconIds.add(Long.parseLong(id));
							} catch (NumberFormatException nfe) {
								// invalid uri... just ignore this content uri
							}
						}
					}
				}
			}
		});
		
		// my icon usage 들 저장
		int size = myIconIds.size();
		if (size > 0) {
			// The i < size guard keeps writes inside the array. When no ids were found,
			// setMyIconIds is never called.
			long[] ids = new long[size];
			int i = 0;
			for (Long id : myIconIds) {
				if (i < size) {
					ids[i] = id;
				}
				++i;
			}
			selectedIcon.setMyIconIds(ids);
		}
		
		return selectedIcon;
	}

	public static boolean hasCustomIcon(AbsItem item) {
		// Fake items always count as customized. A folder counts as customized unless its
		// background is a ResourceIcon, so a null background also returns true. Other item kinds
		// return false.
		if(FakeItemUtils.isFakeItem(item)){
			return true;
		}else if(item instanceof ShortcutItem){
			ShortcutItem sci = (ShortcutItem)item;
			return sci.hasCustomIcon();
		}else if(item instanceof Folder){
			Folder fo = (Folder)item;
			Icon icon = fo.getBgIcon();
			if(icon instanceof ResourceIcon){
				return false;
			}else{
				return true;
			}
		}else{
			return false;
		}
	}
	
	public static void migrateIcons(AbsItem root) {
		// Replaces the root item's own icons with fresh instances from copyIcon and does not
		// descend into children. A null icon stays null, and an icon kind that copyIcon rejects
		// keeps its current value because the setter is skipped.
		if (root instanceof ShortcutItem) {
			ShortcutItem deskItem = (ShortcutItem)root;
			
			try {
				deskItem.setOriginalIcon(MyIconUtils.copyIcon(deskItem.getOriginalIcon()));
			} catch (IllegalArgumentException e) {
				// ignore
			}
			try {
				deskItem.setCustomIcon(MyIconUtils.copyIcon(deskItem.getCustomIcon()));
			} catch (IllegalArgumentException e) {
				// ignore
			}
			try {
				deskItem.setCustomAnimatedIcon(MyIconUtils.copyIcon(deskItem.getCustomAnimatedIcon()));
			} catch (IllegalArgumentException e) {
				// ignore
			}
		} else if (root instanceof Folder) {
			Folder fi = (Folder)root;
			try {
				fi.setBgIcon(MyIconUtils.copyIcon(fi.getBgIcon()));
			} catch (IllegalArgumentException e) {
				// ignore
			}
			try {
				fi.setBgAnimatedIcon(MyIconUtils.copyIcon(fi.getBgAnimatedIcon()));
			} catch (IllegalArgumentException e) {
				// ignore
			}
		}
	}
	
	/**
	 * Looks up the MyIcon's image data by uri string and wraps its animated uri. Other icon kinds,
	 * a my-icon not recorded yet (its thumbnail still loading) and data without an animated uri
	 * give null.
	 */
	public static AnimatedIcon getAnimatedIconFor(Icon icon) {
		if (icon instanceof MyIcon) {
			final MyIcon myIcon = (MyIcon)icon;
			ImageData imgData = LauncherApplication.getInstance().getImageDataDao().findByUri(myIcon.getUri().toString());
			if (imgData != null && !TextUtils.isEmpty(imgData.getAnimatedUri())) {
				return new AnimatedIcon(Uri.parse(imgData.getAnimatedUri()));
			}
		}
		return null;
	}
	
	public static boolean isAnimatedImageUri(Uri uri){
		return uri.getScheme().equals("animatedimage");
	}
	
	public static Icon toMyIcon(AnimatedIcon icon) {
		// The reverse of getAnimatedIconFor: it finds the image data whose animated uri matches
		// and returns a MyIcon for its static uri. It returns null when the icon is null or no
		// record matches.
		if (icon != null) {
			ImageData data = LauncherApplication.getInstance().getImageDataDao().findByAnimatedUri(icon.getUri().toString());
			if (data != null) {
				return new MyIcon(Uri.parse(data.getUri()));
			}
		}
		return null;
	}
}
