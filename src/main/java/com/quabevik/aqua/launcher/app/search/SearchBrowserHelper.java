/*
 * Decides how a card link opens and launches it. resolveBrowserType reads an optional
 * three-character marker at the end of the URL ("#hb", "#wb", "#br"). Without a marker it asks the
 * homepackbuzz helper first and then the scheme check. stripBrowserSuffix removes the same marker
 * before the URL is used, and the launch methods share the scale-up-with-fallback logic of
 * startActivityWithOptions.
 */
package com.quabevik.aqua.launcher.app.search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.quabevik.aqua.launcher.app.WebSearchResultActivity;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.quabevik.aqua.launcher.util.LauncherUtils;

public class SearchBrowserHelper {

    /**
     * An explicit marker wins over the content checks. A null url matches no marker and goes
     * straight to the fallback checks.
     */
    public static String resolveBrowserType(Context context, String url)
    {
        if(endsWithSuffix(url, "#hb"))
        {
            return "homepackbuzz_browser";
        }
        else if(endsWithSuffix(url, "#wb"))
        {
            return "in_app_browser";
        }
        else if(endsWithSuffix(url, "#br"))
        {
            return "external_browser";
        }
        else
        {
            if(HomepackbuzzActivity.Helper.isSupportedOnInHomepackbuzzBrowser(context, url))
                return "homepackbuzz_browser";

            if(KakaoSearchUrlHelper.isAllowedScheme(url))
                return "in_app_browser";
            else
                return "external_browser";
        }
    }

    private static boolean endsWithSuffix(String text, String suffix)
    {
        // True only when the last occurrence of the suffix starts at length minus suffix length.
        // For example, "a#wb" gives lastIndexOf 1, and 4 - 3 = 1, so it matches; "a#wbx" fails.
        return text != null && suffix != null && text.lastIndexOf(suffix) >= 0 && (text.lastIndexOf(suffix) == text.length() - suffix.length());
    }

    public static String stripBrowserSuffix(String url)
    {
        // Checks markers in the same order as resolveBrowserType, so the marker that picked the
        // browser is the one removed. Null or unmarked URLs come back unchanged.
        if(endsWithSuffix(url, "#hb"))
            return url.substring(0, url.lastIndexOf("#hb"));
        else if(endsWithSuffix(url, "#wb"))
            return url.substring(0, url.lastIndexOf("#wb"));
        else if(endsWithSuffix(url, "#br"))
            return url.substring(0, url.lastIndexOf("#br"));

        return url;
    }

    public static void startSearchResultActivity(Context context, View view, String url, String entryViewName)
    {
        Intent intent = new Intent(context, WebSearchResultActivity.class);
        if(entryViewName != null)
            intent.putExtra("path_type", entryViewName);
        intent.setData(Uri.parse(url));
        startActivityWithOptions(context, intent, view);
    }

    public static void openUrlInBrowser(Context context, String url, View view)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If no activity handles the URL, the exception is swallowed and the click has no visible
        // effect.
        try
        {
            startActivityWithOptions(context, intent, view);
        }
        catch(ActivityNotFoundException e)
        {
            // no activity can open the URL; ignored
        }
    }

    public static void startActivityWithOptions(Context context, Intent intent, View view)
    {
        if(view != null)
        {
            try
            {
                ActivityOptionsCompat options = LauncherUtils.makeScaleUpOptions(view);
                // A context that is not an Activity fails this cast, and the resulting
                // ClassCastException lands in the generic handler, which retries with
                // context.startActivity.
                ActivityCompat.startActivity((Activity)context, intent, (options != null) ? options.toBundle() : null);
            }
            catch(Exception e)
            {
                if (e instanceof ActivityNotFoundException)
                    throw e;

                context.startActivity(intent);
            }
        }
        else
        {
            context.startActivity(intent);
        }
    }
}
