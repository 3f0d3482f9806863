/*
 * Imports every image of one media-store bucket into the icon manager as a queued work item. The
 * constructor zeroes the shared progress dialog. run then queries the bucket's image IDs, sets the
 * dialog's maximum to the row count, and saves each image by its content URI under the given tag
 * and folder, updating progress as it goes. A missing cursor or any thrown error is reported
 * through the work context.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.util.WorkQueue;

class AddNewIconByBucketIdWork implements WorkQueue.Work {
    private MyIconManager iconManager;
    private String tag;
    private String folder;
    private Context context;
    private BuzzProgressDialog progressDialog;
    private long bucketId;
    
    public AddNewIconByBucketIdWork(Context context, MyIconManager iconManager, String tag, String folder, long bucketId, BuzzProgressDialog progressDialog) {
        this.iconManager = iconManager;
        this.context = context;
        this.bucketId = bucketId;
        this.progressDialog = progressDialog;
        this.folder = folder;
        this.tag = tag;
        
        progressDialog.setMaxProgress(0);
        progressDialog.setCurrentProgress(0);
    }
    
    @Override
    public void run(WorkQueue.WorkContext workContext) {
        ContentResolver resolver = context.getContentResolver();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        
        // Only the _ID column is fetched, and the bucket ID travels as a selection argument, so
        // bucket 42 is passed as "42".
        Cursor cursor = resolver.query(imageUri, new String[] { MediaStore.Images.Media._ID }, "bucket_id=?", new String[] { String.valueOf(bucketId) }, null);
        if (cursor == null) {
            workContext.fail(new NotFoundImageInfoFromMediaStoreException(imageUri.toString()));
            return;
        }
        
        progressDialog.setMaxProgress(cursor.getCount());
        
        int idx=0;
        int failedCount = 0;
        try {
            // The stop flag is checked after each row advance, so a stop request ends the loop
            // before the next image is saved.
            while (cursor.moveToNext() && !workContext.isStopped()) {
                // An ID such as 17 becomes the external images URI with "17" appended as its last
                // path segment.
                Uri bucketUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(cursor.getString(0)).build();
                if (iconManager.saveImageFromUri(tag, bucketUri, folder) == null) {
                    failedCount++;
                }
                
                progressDialog.setCurrentProgress(idx++);
            }
        } catch (Throwable e) {
            workContext.fail(e);
        } finally {
            // Closing in finally frees the cursor on normal end, on stop and on failure alike.
            cursor.close();
        }
    }
    
    class NotFoundImageInfoFromMediaStoreException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public NotFoundImageInfoFromMediaStoreException(String string) {
            super(string);
        }

    }
}
