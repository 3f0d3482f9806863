/*
 * Asks the user for screen-capture consent, hands a granted projection result to
 * FloatingScreenCaptureService and then closes; below Lollipop it closes immediately.
 */
package com.quabevik.aqua.launcher.app.floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class FloatingScreenCaptureActivity extends Activity {

    private MediaProjectionManager projectionManager;

    private int resultCode;
    private Intent resultData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout2.floating_screen_capture_activity);

        // Restores a consent result saved before recreation; onSaveInstanceState writes it only
        // once consent has been given.
        if (null != savedInstanceState) {
            resultCode = savedInstanceState.getInt("result_code");
            resultData = savedInstanceState.getParcelable("result_data");
        }

        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            startActivityForResult(projectionManager.createScreenCaptureIntent(), 1);
        else finish();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (null != resultData) {
            savedInstanceState.putInt("result_code", resultCode);
            savedInstanceState.putParcelable("result_data", resultData);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a granted result for request code 1 starts the service, passing along the result
        // code and data it needs; a refusal or any other request just closes the screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            this.resultCode = resultCode;
            resultData = data;

            Intent intent = new Intent(this, FloatingScreenCaptureService.class);
            intent.putExtra("extra_result_code", resultCode);
            intent.putExtra("extra_result_data", data);
            startService(intent);
        }

        // The activity finishes in every case, whether or not the service was started.
        finish();
    }
}
