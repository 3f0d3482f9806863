/*
 * Asks for the camera permission on behalf of the floating UI and tells that UI, by broadcast,
 * what to show while and after the request runs. onCreate requests the permission, or finishes at
 * once if it is already held. onStart hides the floating view, and onStop restores the floating
 * button unless the dialog was cancelled, because the cancel handler has already broadcast PANEL.
 * When a result leaves camera still ungranted, an OK/cancel dialog appears whose OK repeats the
 * request.
 */
package com.quabevik.aqua.launcher.app.floating;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateActivity;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingUI;
import com.quabevik.aqua.launcher.res.R;
import com.quabevik.aqua.launcher.util.PermissionUtils;

public class FloatingCameraPermissionActivity extends ActivityResultTemplateActivity {

    /**
     * Set by the dialog's cancel handler so onStop skips its BUTTON broadcast; cleared in onStart
     * for each new visible run.
     */
    private boolean permissionDialogCancelled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floating_camera_permission_activity);

        if (!PermissionUtils.hasPermission(FloatingCameraPermissionActivity.this, Manifest.permission.CAMERA)) {
            // Request code 6666 must match the check in onRequestPermissionsResult, or the result
            // is ignored.
            PermissionUtils.requestPermission(FloatingCameraPermissionActivity.this, Manifest.permission.CAMERA, 6666);

        } else {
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

        broadcastViewStatus(FloatingUI.FloatingViewStatus.HIDE);
        permissionDialogCancelled = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // permissionDialogCancelled를 사용하여 canceled 되었을때는 브로드캐스트하지 않음.
        if (!permissionDialogCancelled)
            broadcastViewStatus(FloatingUI.FloatingViewStatus.BUTTON);

        // Every stop ends the activity, so it never survives going to the background.
        finish();
    }

    private void broadcastViewStatus(FloatingUI.FloatingViewStatus viewStatus) {
        // The action is the prefix plus the enum constant name, e.g. HIDE gives
        // "floating_view_status_change_toHIDE".
        sendBroadcast(new Intent("floating_view_status_change_to" + viewStatus.name()));
    }

    private void showPermissionDialog() {
        BuzzDialog dialog = PermissionUtils.createOkCancelDialog(this,
                R.string.request_permission_dlg_camera,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.requestPermission(FloatingCameraPermissionActivity.this, Manifest.permission.CAMERA, 6666);

                    }
                });

        if (dialog != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                    broadcastViewStatus(FloatingUI.FloatingViewStatus.PANEL);
                    permissionDialogCancelled = true;
                }
            });

            dialog.show();
        }
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks the live permission state rather than grantResults; only a still-missing CAMERA
        // opens the dialog, and the return keeps it to one dialog per result.
        if (permissions != null && 6666 == requestCode) {
            for (String permission : permissions) {
                if (!PermissionUtils.hasPermission(this, permission)) {
                    if (Manifest.permission.CAMERA.equals(permission)) {
                        showPermissionDialog();
                        return;
                    }
                }
            }
        }
    }
}
