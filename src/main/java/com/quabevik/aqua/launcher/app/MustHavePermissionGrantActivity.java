/*
 * Entry screen that blocks the app until all of PermissionUtils.REQUIRED_PERMISSIONS are granted.
 * Four rows each open and close their own description, and the grant button requests the missing
 * permissions with request code 101. On each resume it checks the permissions and, once all are
 * held, starts EntryPointActivity and finishes. If a permission is denied and the system will no
 * longer ask, a dialog offers the app's settings page; returning from there resumes this screen
 * and repeats the check. Pressing back kills the app processes rather than closing the screen.
 */
package com.quabevik.aqua.launcher.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DimensionUtils;
import com.quabevik.aqua.launcher.util.PermissionUtils;

public class MustHavePermissionGrantActivity extends FragmentActivity {

    /**
     * Icon N and text N belong to row N; toggleDescriptionN keeps each pair in step.
     */
    ImageView permissionIcon1;
    ImageView permissionIcon2;
    ImageView permissionIcon3;
    ImageView permissionIcon4;

    TextView permissionText1;
    TextView permissionText2;
    TextView permissionText3;
    TextView permissionText4;

    Button grantButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns off the opening transition animation.
        overridePendingTransition(0, 0);
        setContentView(ResourceIds.Layout2.activity_must_have_permission_grant);

        permissionIcon1 = (ImageView) findViewById(ResourceIds.Id.iv_button_1);
        permissionIcon2 = (ImageView) findViewById(ResourceIds.Id.iv_button_2);
        permissionIcon3 = (ImageView) findViewById(ResourceIds.Id.iv_button_3);
        permissionIcon4 = (ImageView) findViewById(ResourceIds.Id.iv_button_4);

        permissionText1 = (TextView) findViewById(ResourceIds.Id.tv_permission_1);
        permissionText2 = (TextView) findViewById(ResourceIds.Id.tv_permission_2);
        permissionText3 = (TextView) findViewById(ResourceIds.Id.tv_permission_3);
        permissionText4 = (TextView) findViewById(ResourceIds.Id.tv_permission_4);

        grantButton = (Button) findViewById(ResourceIds.Id.btn_permission_grant);

        final View controlView = findViewById(ResourceIds.Id.vg_control);
        // Runs once after the first layout. If the control area measures at least 370dp wide, both
        // it and the top description are narrowed to 320dp; a control area 400dp wide ends up
        // 320dp, while one 360dp wide is left alone. The listener removes itself either way, so
        // later layouts don't resize again.
        controlView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (controlView.getMeasuredWidth() >= DimensionUtils.dpToPx(370.0F)) {
                    ViewGroup.LayoutParams layoutParams = controlView.getLayoutParams();
                    layoutParams.width = DimensionUtils.dpToPx(320.0F);
                    controlView.setLayoutParams(layoutParams);

                    // The top description gets the same 320dp width so it lines up with the
                    // narrowed controls.
                    View descView = findViewById(ResourceIds.Id.tv_desc_top);
                    ViewGroup.LayoutParams descLayoutParams = descView.getLayoutParams();
                    descLayoutParams.width = DimensionUtils.dpToPx(320.0F);
                    descView.setLayoutParams(descLayoutParams);
                }
                controlView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // 각 항목은 누를 때마다 따로 펼쳐지고 접힙니다.
        findViewById(ResourceIds.Id.vg_permission_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDescription1();
            }
        });

        findViewById(ResourceIds.Id.vg_permission_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDescription2();
            }
        });

        findViewById(ResourceIds.Id.vg_permission_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDescription3();
            }
        });

        findViewById(ResourceIds.Id.vg_permission_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDescription4();
            }
        });

        grantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGrantClick();
            }
        });
    }

    /**
     * The text's current visibility decides the new state. GONE opens the row, showing the text
     * and setting icon level 1; any other visibility closes it to GONE with level 0.
     */
    void toggleDescription1() {
        boolean shouldOpenDescription = permissionText1.getVisibility() == View.GONE;

        permissionIcon1.setImageLevel(shouldOpenDescription ? 1 : 0);
        permissionText1.setVisibility(shouldOpenDescription ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as toggleDescription1 for row 2; rows 3 and 4 below follow the same pattern.
     */
    void toggleDescription2() {
        boolean shouldOpenDescription = permissionText2.getVisibility() == View.GONE;

        permissionIcon2.setImageLevel(shouldOpenDescription ? 1 : 0);
        permissionText2.setVisibility(shouldOpenDescription ? View.VISIBLE : View.GONE);
    }

    void toggleDescription3() {
        boolean shouldOpenDescription = permissionText3.getVisibility() == View.GONE;

        permissionIcon3.setImageLevel(shouldOpenDescription ? 1 : 0);
        permissionText3.setVisibility(shouldOpenDescription ? View.VISIBLE : View.GONE);
    }

    void toggleDescription4() {
        boolean shouldOpenDescription = permissionText4.getVisibility() == View.GONE;

        permissionIcon4.setImageLevel(shouldOpenDescription ? 1 : 0);
        permissionText4.setVisibility(shouldOpenDescription ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent so later getIntent calls return it instead of the one that
        // first created the screen.
        setIntent(intent);
    }

    @Override
    @TargetApi(16)
    public void onBackPressed() {
        // Back doesn't finish this screen; it kills the app processes, so the app can't be entered
        // without the permissions.
        LauncherApplication.getInstance().killAppProcesses();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, including from the system permission dialog and the settings page,
        // so granting anywhere moves straight on.
        if (PermissionUtils.hasAllPermissions(this)) {
            openEntryPoint();
        }
    }

    public void onGrantClick() {
        // If everything is already granted, skip the request and continue.
        if (PermissionUtils.hasAllPermissions(this)) {
            openEntryPoint();
        } else {
            // Request code 101 must match the check in onRequestPermissionsResult, or the
            // always-denied dialog is never shown.
            PermissionUtils.requestPermissions(this, PermissionUtils.REQUIRED_PERMISSIONS, 101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            boolean alwaysDeny = false;
            // On API 23 and up, a denied permission for which shouldShowRequestPermissionRationale
            // is false means the system won't ask again. One such permission is enough to set
            // alwaysDeny. A denial with rationale true leaves it false, so the user can simply
            // press grant again.
            for (int i = 0; i < permissions.length; i++) {
                int grantResult = grantResults[i];
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResult != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(permissions[i])) {
                    alwaysDeny = true;
                    break;
                }
            }

            // Granted results need no handling here: closing the system dialog resumes the
            // activity, and onResume moves on.
            if (alwaysDeny) {
                new BuzzAlertDialog.Builder(this)
                        .setTitle(ResourceIds.StringIds.title_for_permission_always_deny_popup)
                        .setMessage(ResourceIds.StringIds.message_for_permission_always_deny_popup)
                        .setPositiveButton(ResourceIds.StringIds.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page in system settings, where the user
                                // can grant the permissions by hand; cancel just closes the
                                // dialog.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(ResourceIds.StringIds.cancel, null)
                        .create().show();
            }
        }
    }

    /**
     * Finishing here keeps back from the entry point from returning to this screen.
     */
    @TargetApi(16)
    private void openEntryPoint() {
        startActivity(new Intent(this, EntryPointActivity.class));
        finish();
    }

    public static void start(Context context) {
        final Intent intent = new Intent(context, MustHavePermissionGrantActivity.class);
        context.startActivity(intent);
    }

}
