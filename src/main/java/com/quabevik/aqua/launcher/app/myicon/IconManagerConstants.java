/*
 * Shared string and URI constants for icon storage: the content types and storage directory name,
 * the thumbnail suffix, the URI schemes icons are addressed by, the stored type codes, and the
 * query keys for crop parameters. Local and myicon URI bases are scheme-only URIs built from these
 * schemes.
 */
package com.quabevik.aqua.launcher.app.myicon;

import android.net.Uri;

public class IconManagerConstants {
    public static final String CONTENT_TYPE_LOCAL = "image";
    public static final String CONTENT_TYPE_HOMEPACK = "myicon";
    
    public static final String ICON_STORAGE_PATH = "MyIcons";
    public static final String THUMBNAIL_FILE_POSTFIX = "_thumb";

    public static final String FILE_SCHEME = "file";
    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";
    /**
     * For local images, the URI scheme and the stored content type are the same string, "image".
     */
    public static final String LOCALICON_SCHEME = CONTENT_TYPE_LOCAL;
    public static final String MYICON_SCHEME = CONTENT_TYPE_HOMEPACK;
    public static final String ICONSTYLE_SCHEME = "iconstyle";
    public static final String ICONSTYLE_TITLEIMG_SCHEME = ICONSTYLE_SCHEME + "-titleimg";
    public static final String PACKAGE_ICON_SCHEME = "package-icon";
    public static final String RESICON_SCHEME = "res";
    public static final String TRANSPARENTICON_SCHEME = "transparent";

    /**
     * Stored as the strings "0" and "1". deleteIcon compares row types against them with equals.
     */
    public static final String TYPE_MYICON = String.valueOf(0);
    public static final String TYPE_PANELBG = String.valueOf(1);
    
    public static final Uri LOCAL_MYICON_URI = new Uri.Builder().scheme(LOCALICON_SCHEME).build();
    public static final Uri MYICON_URI = new Uri.Builder().scheme(MYICON_SCHEME).build();
    public static final Uri TRANSPARENTICON_URI = new Uri.Builder().scheme(TRANSPARENTICON_SCHEME).build();
    
    /**
     * These crop keys travel in a URI's query, so IconManager.validateUriString removes them
     * before a URI is stored or looked up.
     */
    public static final String ICON_X_QUERY_KEY = "cropx";
    public static final String ICON_Y_QUERY_KEY = "cropy";
    public static final String ICON_WIDTH_QUERY_KEY = "cropwidth";
    public static final String ICON_HEIGHT_QUERY_KEY = "cropheight";
    public static final String ICON_DEGREE_QUERY_KEY = "cropdegree";
}
