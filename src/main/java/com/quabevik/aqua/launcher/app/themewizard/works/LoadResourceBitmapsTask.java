/*
 * Downloads each resource URL of a template over HTTP, decodes it into a bitmap and stores the
 * list of bitmaps in the work context under "key_resource_bitmaps", in the same order as the URLs.
 */
package com.quabevik.aqua.launcher.app.themewizard.works;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quabevik.aqua.launcher.app.themewizard.model.TemplateInfo;
import com.quabevik.aqua.launcher.util.WorkQueue.ProgressTask;
import com.quabevik.aqua.launcher.util.WorkQueue.WorkContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class LoadResourceBitmapsTask extends ProgressTask {
    private List<String> resourceUrls;

    public LoadResourceBitmapsTask(TemplateInfo templateInfo) {
        this.resourceUrls = templateInfo.getResources();
    }

    @Override
    public void run(WorkContext wc) {
        // With no URLs nothing is put in the context, so readers of the key must allow it to be
        // absent.
        if (resourceUrls == null || resourceUrls.isEmpty()) {
            return;
        }

        Bitmap[] resources = new Bitmap[resourceUrls.size()];

        for (int i = 0; i < resourceUrls.size(); i++) {
            try {
                URL urlConnector = new URL(resourceUrls.get(i));
                HttpURLConnection conn = (HttpURLConnection)urlConnector.openConnection();
                InputStream in = conn.getInputStream();

                // BitmapFactory returns null when the stream is not a decodable image, so a slot
                // can be null even without an exception.
                resources[i] = BitmapFactory.decodeStream(in);

                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                resources[i] = null;
            }
        }

        // Arrays.asList returns a fixed-size list backed by the array.
        wc.put("key_resource_bitmaps", Arrays.asList(resources));
    }
}
