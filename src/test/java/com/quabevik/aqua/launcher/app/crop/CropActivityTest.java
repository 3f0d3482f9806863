/*
 * Tests CropActivity on a 200x100 solid red PNG that is written to the cache dir before each test.
 * One case passes a CropInfo asking for a 1:1 crop; the other passes a data URI with
 * destination_file_path. cropAndConfirm builds the activity, waits for layout, and presses confirm
 * in rounds until the activity finishes, then checks the result and decodes the written file. A
 * third case checks that an intent carrying no picture finishes.
 */
package com.quabevik.aqua.launcher.app.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The crop screen opens on a 200x100 photo, the user presses confirm, and the cropped PNG
 * is written and handed back. With crop_info asking for a square (the icon and widget flows) the
 * file holds the centre square; with the web page's file upload (the picture as data,
 * destination_file_path naming the file) the whole picture is written where the page asked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {
    private File photo;
    private File target;

    @Before
    public void setUp() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        photo = new File(dir, "photo.png");
        // Solid red, so any region the crop keeps decodes to red.
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        target = new File(dir, "cropped.png");
    }

    @Test
    public void confirmWritesSquareCropOfCropInfo() throws Exception {
        CropInfo info = new CropInfo();
        info.setUri(Uri.fromFile(photo));
        info.setTargetPath(target.getAbsolutePath());
        info.setAspectX(1);
        info.setAspectY(1);
        Bitmap cropped = cropAndConfirm(new Intent().putExtra("crop_info", info));
        // The largest 1:1 area of 200x100 is bounded by the height, giving a side of 100.
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(50, 50));
    }

    @Test
    public void confirmWritesWebUploadToDestinationFile() throws Exception {
        Bitmap cropped = cropAndConfirm(new Intent().setData(Uri.fromFile(photo))
                .putExtra("destination_file_path", target.getAbsolutePath()));
        // Without crop_info the full 200x100 picture is written unchanged in size.
        assertEquals(200, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
    }

    @Test
    public void intentWithoutPictureFinishesAndIsDestroyed() {
        // The activity is only created and destroyed, with no layout pass, yet it must already be
        // finishing.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, new Intent()).create().destroy().get();
        assertTrue("finished", activity.isFinishing());
    }

    private Bitmap cropAndConfirm(Intent intent) throws Exception {
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        settle();
        // Non-zero sizes show that layout has run, so the clicks below reach views that have been
        // laid out.
        assertTrue("confirm and the crop area are shown", activity.findViewById(ResourceIds.Id.confirm).getWidth() > 0
                && activity.findViewById(ResourceIds.Id.crop_view).getHeight() > 0);
        // The photo loads on a worker thread (confirm acts once it is shown), the crop is written on another.
        for (int i = 0; i < 15 && !activity.isFinishing(); i++) {
            // Up to 15 rounds of about 2 s each; confirm is clicked again every round because it
            // acts only once the photo is shown.
            settle();
            activity.findViewById(ResourceIds.Id.confirm).performClick();
        }
        settle();

        assertTrue("finished", activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // In both flows the result's data is the target file's URI.
        assertEquals(Uri.fromFile(target), shadowOf(activity).getResultIntent().getData());
        Bitmap cropped = BitmapFactory.decodeFile(target.getAbsolutePath());
        assertTrue("a PNG written", cropped != null);
        return cropped;
    }

    /**
     * 20 steps, each idling the main looper and then sleeping 100 ms, for about 2 s in all.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
