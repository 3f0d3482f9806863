/*
 * Declares scheme name constants and methods that build android Uri values for resources, icons,
 * screenshots, themes and common files. Implementations decide the exact Uri forms.
 */
package com.quabevik.aqua.homepackbuzz.client.legacy;

import android.net.Uri;

public interface XItemUriFactory {

    String RESICON_SCHEME = "res";
    String MYICON_SCHEME ="myicon";
    String ANIMATED_MYICON_SCHEME ="animatedmyicon";
    String TRANSPARENTICON_SCHEME ="transparent";
    String SCREENSHOT_SCHEME = "scr";
    String THEME_SCHEME = "theme";
    String FILE_SCHEME = "file";
    String IMAGE_SCHEME = "image";
    String ANIMATED_IMAGE_SCHEME = "animatedimage";

    Uri getResUri(String packageName, String resName);
    Uri getMyIconUri(Uri originalIconUri);
    Uri getTransparentIconUri();
    Uri getNextScreenshotUri();
    Uri getThemeUri(String gesture);
    Uri getNextCommonFileUri();
}
