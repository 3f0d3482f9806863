/*
 * Returns the first path segment of a URI string; a URI with no path segments makes get(0) throw.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.net.Uri;

public class HomepackExportUtils {

    public static String getFilenameFromUri(String myIconUri) {
        Uri uri = Uri.parse(myIconUri);
        String fileName = uri.getPathSegments().get(0);

        return fileName;
    }

}
