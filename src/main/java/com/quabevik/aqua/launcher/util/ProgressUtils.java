/*
 * Pushes byte-count progress into a BuzzProgressDialog as kilobytes, with optional item counters.
 * Each method builds a number-format string, then sets the progress and the maximum. The first two
 * leave two %d placeholders in the format. The third writes all figures into the text and drives
 * the bar on a fixed 0–10000 scale.
 */
package com.quabevik.aqua.launcher.util;

import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;

public class ProgressUtils {
    
    public static void setProgressToKByteString(BuzzProgressDialog progressDialog, long curBytes, long maxBytes) {
        // Integer division truncates to whole kilobytes, so 5000 bytes shows as 4.
        int curKBytes = (int) ((curBytes == 0 ? 1 : curBytes) / 1024);
        int maxKBytes = (int) (maxBytes / 1024);
        
        progressDialog.setProgressNumberFormat("%d/%d(Kbytes)");
        progressDialog.setProgress(curKBytes);
        progressDialog.setMax(maxKBytes);
    }
    
    public static void setProgressToKByteStringWithSecondaryProgress(BuzzProgressDialog progressDialog, long curBytes, long maxBytes, 
            int curItemNumber, int maxItemCount) {
        int curKBytes = (int) ((curBytes == 0 ? 1 : curBytes) / 1024);
        int maxKBytes = (int) (maxBytes / 1024);
        
        // The item counters are joined into the format text as they are, ahead of the two %d
        // placeholders; item 2 of 5 gives "2/5, %d/%d(Kbytes)".
        progressDialog.setProgressNumberFormat(curItemNumber + "/" + maxItemCount + ", " + "%d/%d(Kbytes)");
        progressDialog.setProgress(curKBytes);
        progressDialog.setMax(maxKBytes);
    }
    
    public static void setProgressToKByteStringMutipleItems(BuzzProgressDialog progressDialog, long curBytes, long maxBytes, 
            int curItemNumber, int maxItemCount, float allPercentage) {
        int curKBytes = (int) ((curBytes == 0 ? 1 : curBytes) / 1024);
        int maxKBytes = (int) (maxBytes / 1024);
        
        progressDialog.setProgressNumberFormat(curItemNumber + "/" + maxItemCount + ", " + curKBytes + "/" + maxKBytes + "(Kbytes)");
        // The bar follows the overall fraction rather than the bytes: allPercentage 0.25 gives
        // 2500 of 10000, and 1.0 fills it.
        progressDialog.setProgress((int) (10000 * allPercentage));
        progressDialog.setMax(10000);       
    }
}
