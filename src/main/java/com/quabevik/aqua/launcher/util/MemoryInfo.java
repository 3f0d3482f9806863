/*
 * Formats two memory limits as text in megabytes: the per-app memory class reported by
 * ActivityManager, and the Java runtime's maximum heap.
 */
package com.quabevik.aqua.launcher.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryInfo {

    public static String getMemoryClassLabel(Context context) {
        int memoryClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        return memoryClass + "Mbytes";
    }

    public static String getMaxMemoryLabel() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // The division is done in floating point, so a 256 MiB heap prints as "256.0Mbytes".
        return (maxMemory / 1024.0 / 1024.0) + "Mbytes";
    }

}
