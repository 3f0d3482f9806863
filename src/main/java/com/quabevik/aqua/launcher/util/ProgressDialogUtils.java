/*
 * Writes byte-based progress into a BuzzProgressDialog, converting byte counts to whole kilobytes
 * by integer division before setting the label and bar.
 */
package com.quabevik.aqua.launcher.util;

import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;

public class ProgressDialogUtils {
    public static void setByteProgress(BuzzProgressDialog dialog, long current, long total) {
        if (current == 0)
            current = 1;

        int currentSize = (int)(current / 1024L);
        int totalSize = (int)(total / 1024L);
        dialog.setProgressNumberFormat("%d/%d(Kbytes)");
        dialog.setProgress(currentSize);
        dialog.setMax(totalSize);
    }

    public static void updateProgress(BuzzProgressDialog dialog, long currentBytes, long totalBytes,
                                      int currentIndex, int totalCount, float percentage) {
        if (currentBytes == 0)
            currentBytes = 1;

        // For example, 5,000,000 of 20,000,000 bytes shows as 4882/19531 in the label. The bar
        // follows percentage instead, so 0.25 sets progress 2500 of 10000.
        int currentKBytes = (int)(currentBytes / 1024L);
        int totalKBytes = (int)(totalBytes / 1024L);
        String msg = currentIndex + "/" + totalCount + ", " + currentKBytes + "/" + totalKBytes + "(Kbytes)";
        dialog.setProgressNumberFormat(msg);
        // Fraction in [0, 1] mapped onto a fixed scale of 10000
        dialog.setProgress((int)(percentage * 10000f));
        dialog.setMax(10000);
    }
}
