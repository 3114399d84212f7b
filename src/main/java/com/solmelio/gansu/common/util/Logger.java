/*
 * Writes debug-level messages to the Android log under one fixed tag.
 */
package com.solmelio.gansu.common.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "gansu";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
