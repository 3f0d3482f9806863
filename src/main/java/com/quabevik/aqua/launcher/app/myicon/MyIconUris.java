/*
 * Holds type codes stored in ImageData and scheme-only base URIs that MyIconManager compares
 * schemes against and builds new URIs from.
 */
package com.quabevik.aqua.launcher.app.myicon;

import android.net.Uri;

public class MyIconUris
{
	// ImageData types
	public static final String imageType = String.valueOf(0);
	public static final String myIconType = String.valueOf(1);
	
	/**
	 * Each URI carries only a scheme; new image URIs append a UUID path.
	 */
	public static final Uri imageUri = new Uri.Builder().scheme("image").build();
	public static final Uri myIconUri = new Uri.Builder().scheme("myicon").build();
	public static final Uri animatedImageUri = new Uri.Builder().scheme("animatedimage").build();
	public static final Uri animatedMyIconUri = new Uri.Builder().scheme("animatedmyicon").build();
	public static final Uri transparentUri = new Uri.Builder().scheme("transparent").build();
}
