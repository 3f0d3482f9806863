/*
 * Static helpers that check and request Android runtime permissions, probe whether overlay windows
 * can be drawn, open the overlay and write-settings screens, and build OK or OK/Cancel prompts.
 * Every method except hasAllPermissions first treats API 22 (LOLLIPOP_MR1) and lower as the
 * install-time permission model: checks report granted, requests and settings launches do nothing,
 * and the dialog factories return null. requestPermissions passes each permission through
 * hasPermission, so only missing permissions reach the system prompt. The answer then arrives in
 * the activity's onRequestPermissionsResult under the given request code.
 */
package com.quabevik.aqua.launcher.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * The set that hasAllPermissions checks; it can also be passed as-is to requestPermissions.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[] {
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_SMS,
    };

    public static boolean hasPermission(Context context, String permission) {
        // On API 22 and below dangerous permissions are granted at install time, so the check
        // short-circuits to true there. PermissionChecker also takes app-op denials into account,
        // not just the manifest grant.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 ||
                PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    // Probes the overlay permission by briefly adding a 1x1 system window.
    public static boolean canDrawOverlays(Activity activity) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            return true;

        // Inflated with a null parent because the view is only a throwaway probe and is never
        // attached to a layout.
        View view = LayoutInflater.from(activity).inflate(ResourceIds.Layout.floating_popup_layout, null);
        // Adding a 1x1, non-touchable, non-focusable TYPE_PHONE window needs the overlay
        // permission, so whether addView succeeds is the answer.
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
                1, 1, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        try {
            activity.getWindowManager().addView(view, mParams);
        } catch (WindowManager.BadTokenException | SecurityException e) {
            // Either exception means the system refused the overlay window. Any other exception
            // type propagates to the caller.
            return false;
        }

        try {
            // The probe window is removed at once so it never stays on screen. A failure here is
            // ignored because the permission result is already known.
            activity.getWindowManager().removeViewImmediate(view);
        } catch (Exception e) {}

        return true;
    }

    // Probes the overlay permission by briefly adding a 1x1 system window.
    public static boolean canDrawOverlays(Context context, WindowManager windowManager) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            return true;

        View view = LayoutInflater.from(context).inflate(ResourceIds.Layout.floating_popup_layout, null);
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(1, 1,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        try {
            windowManager.addView(view, mParams);
        } catch (WindowManager.BadTokenException | SecurityException e) {
            return false;
        }

        try {
            windowManager.removeViewImmediate(view);
        } catch (Exception e) {}

        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            return;

        // Keeps only permissions not yet granted. For example, with READ_SMS granted and
        // READ_CONTACTS missing, only READ_CONTACTS is requested.
        List<String> requirements = new ArrayList<>();
        for (String permission : permissions)
            if (!hasPermission(activity, permission))
                requirements.add(permission);

        // With nothing to ask for, no system prompt is shown and no result callback arrives for
        // requestCode.
        if (requirements.isEmpty())
            return;

        // Activity.requestPermissions exists only from API 23, which the version guard above
        // ensures.
        activity.requestPermissions(requirements.toArray(new String[requirements.size()]), requestCode);
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            return;

        // Wraps the single permission so it goes through the same filter; an already-granted
        // permission triggers no prompt.
        requestPermissions(activity, new String[] { permission }, requestCode);
    }

    /**
     * Returns null on API 22 and below, so callers must null-check before showing the dialog.
     * Cancel calls dialog.cancel() and does not invoke listener.
     */
    public static BuzzDialog createOkCancelDialog(Context context, int messageId, DialogInterface.OnClickListener listener) {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                 ? new BuzzAlertDialog.Builder(context)
                        .setMessage(messageId)
                        .setPositiveButton(ResourceIds.StringIds.ok, listener)
                        .setNegativeButton(ResourceIds.StringIds.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .create()
                 : null;
    }

    /**
     * Like createOkCancelDialog but with only an OK button; cancelable is passed straight to the
     * builder.
     */
    public static BuzzDialog createOkDialog(Context context, int messageId, boolean cancelable, DialogInterface.OnClickListener listener) {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                ? new BuzzAlertDialog.Builder(context)
                        .setMessage(messageId)
                        .setPositiveButton(ResourceIds.StringIds.ok, listener)
                        .setCancelable(cancelable)
                        .create()
                : null;
    }

    public static void openOverlaySettings(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            return;

        // Opens this app's entry on the overlay-permission screen. NEW_TASK allows launching from
        // a non-activity context, and any launch failure, such as no matching screen, is
        // swallowed.
        try {
            Uri packageUri = Uri.fromParts("package", context.getPackageName(), null);
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch(Exception e) {}
    }

    /**
     * Same pattern as openOverlaySettings, but targets the modify-system-settings permission
     * screen.
     */
    public static void openWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            return;

        try {
            Uri packageUri = Uri.fromParts("package", context.getPackageName(), null);
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch(Exception e) {}
    }

    /**
     * True only when every entry of REQUIRED_PERMISSIONS is granted, and it stops at the first
     * missing one. Unlike hasPermission, there is no API-level shortcut here.
     */
    public static boolean hasAllPermissions(Context context) {
        for (String permission : REQUIRED_PERMISSIONS)
            if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED)
                return false;
        return true;
    }

}
