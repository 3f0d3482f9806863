/*
 * Turns a URI with scheme aqua and path /share into an ACTION_SEND intent built from its query
 * parameters, then always finishes without showing its own UI. Both pkg and cls send the share to
 * that activity, but only if it is exported. No to parameter opens a system chooser, and
 * to=whatsapp opens the WhatsApp contact picker; any other to value shares nothing. When the
 * target app isn't installed, its store page is opened instead.
 */
package com.quabevik.aqua.launcher.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.net.URLDecoder;

public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri uri = intent == null ? null : intent.getData();
        // Only scheme aqua with path exactly /share is handled; any other intent just finishes.
        if (uri != null && "aqua".equals(uri.getScheme()) && "/share".equals(uri.getPath())) {
            String type = uri.getQueryParameter("type");
            String subject = uri.getQueryParameter("subject");
            String text = uri.getQueryParameter("text");
            String to = uri.getQueryParameter("to");

            String packageName = uri.getQueryParameter("pkg");
            String className = uri.getQueryParameter("cls");

            // With no type given, plain text is shared.
            if (type == null) {
                type = "text/plain";
            }

            // getQueryParameter has already decoded once, so this decodes again: text%2520here
            // arrives as text%20here and becomes text here, and 1+1 becomes 1 1. A malformed value
            // such as 100% throws, and the empty catch leaves that field and the ones after it as
            // they were.
            try {
                if (type != null) {
                    type = URLDecoder.decode(type, "UTF-8");
                }
                if (subject != null) {
                    subject = URLDecoder.decode(subject, "UTF-8");
                }
                if (text != null) {
                    text = URLDecoder.decode(text, "UTF-8");
                }
            } catch(Exception e) {
            }

            // Both pkg and cls are needed; with only one of them, routing falls through to the to
            // checks.
            if (packageName != null && className != null) {
                shareToComponent(type, subject, text, packageName, className);

            } else if (to == null) {
                startShareChooser(type, subject, text);

            } else if (to.equals("whatsapp")) {
                shareToWhatsApp(type, subject, text);
            }
        }

        // Finishes in every case, right after any share intent was started.
        finish();
    }

    private void startShareChooser(String type, String subject, String text) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND)
                .setType(type)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is titled Share.
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    private void shareToWhatsApp(String type, String subject, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType(type)
                    .setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"))
                    .putExtra(Intent.EXTRA_SUBJECT, subject)
                    .putExtra(Intent.EXTRA_TEXT, text)
                    .setType(type);
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // An uninstalled WhatsApp leads to its store page; any other failure is ignored.
            LauncherApplication.getInstance().openMarketPage("com.whatsapp");
        } catch (Exception e) {
        }
    }

    private void shareToComponent(String type, String subject, String text, String packageName, String className) {
        try {
            ComponentName component = new ComponentName(packageName, className);
            // A target that isn't exported is silently skipped. A package or class that doesn't
            // exist makes getActivityInfo throw NameNotFoundException, which opens the package's
            // store page.
            if (!isExportedActivity(component)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType(type)
                    .setComponent(component)
                    .putExtra(Intent.EXTRA_SUBJECT, subject)
                    .putExtra(Intent.EXTRA_TEXT, text)
                    .setType(type);
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            LauncherApplication.getInstance().openMarketPage(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            LauncherApplication.getInstance().openMarketPage(packageName);
        } catch (Exception e) {
        }
    }

    private boolean isExportedActivity(ComponentName component) throws PackageManager.NameNotFoundException {
        ActivityInfo info = getPackageManager().getActivityInfo(component, 0);
        // Reads the exported flag that the target declares, using flags 0.
        return info != null && info.exported;
    }
}
