/*
 * Sends warning and debug messages to android.util.Log under the one tag that AdsTest filters on.
 */
package com.telsaria.babyfruits.util;

import android.util.Log;

/** App-wide logging under one tag. */
public class LogUtils {
    private static final String TAG = "babyfruits";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
