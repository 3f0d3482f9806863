package com.quabevik.aqua.launcher.app.homepack;

import android.net.Uri;

import java.util.List;

/**
 * URI string helpers.
 */
public class UriUtils2 {
    
    public static String getFirstPathSegment(String uriString) {
        Uri uri = Uri.parse(uriString);
        List<String> segments = uri.getPathSegments();
        return segments.get(0);
    }
}
