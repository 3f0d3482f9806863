/*
 * Short-lived screen that obtains a permission for the floating UI, chosen by the
 * extra_floating_permission_type string. Camera requests run the runtime permission flow with code
 * 6666 and ask again through a rationale dialog after a denial. Device admin requests open the
 * system device-admin screen and close at once. While visible, the screen broadcasts a HIDE status
 * for the floating view; when it stops, it broadcasts BUTTON, or PANEL if the user cancelled the
 * rationale, and it finishes itself every time it stops.
 */
package com.quabevik.aqua.launcher.app.floating;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.quabevik.aqua.launcher.app.BuzzLauncherDeviceAdminReceiver;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateActivity;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingUI;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.PermissionUtils;

public class FloatingRequestPermissionActivity extends ActivityResultTemplateActivity {

    /**
     * Set when the rationale dialog is cancelled so onStop skips the BUTTON broadcast; cleared on
     * each start.
     */
    private boolean cancelledByUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout2.floating_camera_permission_activity);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        String requestType = intent.getStringExtra("extra_floating_permission_type");
        if ("camera_permission".equals(requestType)) {
            // If the camera permission is already granted, there is nothing to ask and the screen
            // closes.
            if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
                PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, 6666);
            } else {
                finish();
            }
        } else if ("device_admin_permission".equals(requestType)) {
            Intent deviceMgrIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            deviceMgrIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(getApplicationContext(), BuzzLauncherDeviceAdminReceiver.class));
            deviceMgrIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getResources().getString(ResourceIds.StringIds.device_admin_screen_off_explanation));
            // The system screen is launched and this activity closes right away, without waiting
            // for the outcome.
            startActivity(deviceMgrIntent);

            finish();
        } else {
            // Any other or missing request type simply closes the screen.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        sendStatusChange(FloatingUI.FloatingViewStatus.HIDE);
        cancelledByUser = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (!cancelledByUser)
            sendStatusChange(FloatingUI.FloatingViewStatus.BUTTON);

        finish();
    }

    private void sendStatusChange(FloatingUI.FloatingViewStatus status) {
        // The action is the fixed prefix followed by the enum constant's name, so each status is
        // sent as its own broadcast action.
        Intent intent = new Intent("floating_view_status_change_to" + status.name());
        sendBroadcast(intent);
    }

    private void showPermissionRationale() {
        BuzzDialog rationaleDlg = PermissionUtils.createOkCancelDialog(this, ResourceIds.StringIds.request_permission_dlg_camera,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        PermissionUtils.requestPermission(FloatingRequestPermissionActivity.this, Manifest.permission.CAMERA, 6666);
                    }
                });

        // createOkCancelDialog may return null, in which case nothing is shown.
        if (rationaleDlg != null) {
            rationaleDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface di) {
                    finish();
                    sendStatusChange(FloatingUI.FloatingViewStatus.PANEL);

                    // finish() does not run onStop synchronously, so this flag is already set when
                    // onStop checks it, and the PANEL status is not followed by BUTTON.
                    cancelledByUser = true;
                }
            });
            rationaleDlg.show();
        }
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 6666 is handled here; a camera denial shows the rationale and a grant
        // finishes the activity.
        if (permissions != null && 6666 == requestCode) {
            for (String permission : permissions) {
                // Reads the current permission state rather than grantResults; only a camera
                // permission that is still missing leads to the rationale.
                if (!PermissionUtils.hasPermission(this, permission) && Manifest.permission.CAMERA.equals(permission)) {
                    showPermissionRationale();
                    return;
                }
            }
            // Reached when no camera permission is still missing, so there is nothing more to ask.
            finish();
        }
    }
}
