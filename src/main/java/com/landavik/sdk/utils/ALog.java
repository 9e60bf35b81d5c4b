/*
 * Logs at error level under one tag; a null message prints as null.
 */
package com.landavik.sdk.utils;

import android.util.Log;

/**
 * 日志
 */
public class ALog {
    private static final String TAG = "LandaVik";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
