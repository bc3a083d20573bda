/*
 * Reads the current display width and height in pixels from the given context's resource display
 * metrics on every call, so rotation shows at once.
 */
package com.solrelia.zimbabweradiostations;

import android.content.Context;

/**
 * Display size in pixels.
 */
public class DeviceDimensionsHelper {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
