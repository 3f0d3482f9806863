/*
 * Picks the loader for an image uri by its scheme from a fixed table built once per controller.
 */
package com.quabevik.aqua.launcher.app.iconloader;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class IconLoadController {

	private Map<String, IconLoader> iconLoaders = new HashMap<String, IconLoader>();

	public IconLoadController(Context context) {
		this.iconLoaders.put("transparent", new TransparentIconLoader(context));
		this.iconLoaders.put("res", new ResourceIconLoader(context));
		this.iconLoaders.put("file", new FileIconLoader(context));
		this.iconLoaders.put("http", new HttpIconLoader(context));
		// Aliased schemes share one loader instance and with it that loader's weak bitmap map:
		// https and package-icon use the http loader, image uses the myicon loader, and
		// animatedimage the animated one.
		this.iconLoaders.put("https", iconLoaders.get("http"));
		this.iconLoaders.put("package-icon", iconLoaders.get("http"));
		this.iconLoaders.put("myicon", new MyIconImageIconLoader(context));
		this.iconLoaders.put("image", iconLoaders.get("myicon"));
		this.iconLoaders.put("iconstyle", new IconStyleIconLoader(context));
		this.iconLoaders.put("iconstyle-titleimg", new IconStyleTitleImageLoader(context));
		this.iconLoaders.put("animatedmyicon", new AnimatedMyIconLoader(context));
        this.iconLoaders.put("animatedimage", iconLoaders.get("animatedmyicon"));
	}
	
	public IconLoader getIconLoader(String imageUri) {
		String protocol = Uri.parse(imageUri).getScheme();
		// An unknown or missing scheme returns null; the HashMap match is case-sensitive.
		return this.iconLoaders.get(protocol);
	}
	
}
