package com.quabevik.aqua.launcher.app.homepack;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.Locale;

/**
 * Writes the uploading device's description (deviceInformation.xml of a homepack upload): the
 * model, Android version, screen and locale the homepack was made on, and the launcher version.
 */
public class DeviceInfoBuilder {

    /**
     * getPackageInfo declares a checked exception, so the whole build can throw.
     */
    public CharSequence build(Context context) throws Exception {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

        StringBuilder sb = new StringBuilder();
        // The declaration promises UTF-8, so the returned text must be written out in that
        // encoding.
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<device-information>");
        append(sb, "manufacturer", Build.MANUFACTURER);
        append(sb, "model", Build.MODEL);
        append(sb, "sdk-int", String.valueOf(Build.VERSION.SDK_INT));
        append(sb, "release", Build.VERSION.RELEASE);
        append(sb, "width-pixels", String.valueOf(metrics.widthPixels));
        append(sb, "height-pixels", String.valueOf(metrics.heightPixels));
        append(sb, "density-dpi", String.valueOf(metrics.densityDpi));
        // Locale.toString gives the form language_COUNTRY, for example "en_US".
        append(sb, "locale", Locale.getDefault().toString());
        append(sb, "launcher-version-code", String.valueOf(packageInfo.versionCode));
        append(sb, "launcher-version-name", packageInfo.versionName);
        sb.append("</device-information>");
        return sb;
    }

    private static void append(StringBuilder sb, String tag, String value) {
        // A null value omits the element entirely rather than writing an empty one, so every
        // element is optional to a reader.
        if (value == null)
            return;
        sb.append('<').append(tag).append('>');
        // Escaping keeps the XML well-formed when a model or version name holds characters such as
        // & or <.
        sb.append(StringEscapeUtils.escapeXml10(value));
        sb.append("</").append(tag).append('>');
    }
}
