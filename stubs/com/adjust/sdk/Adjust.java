/*
 * Stand-in for the Adjust SDK (not served as a jar here). Nothing is sent to Adjust's servers:
 * the config and every session start and end are written to the log.
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        // A repeat call replaces the config; Adjust logs an error and ignores it.
        config = adjustConfig;
        Log.i(TAG, "onCreate token=" + config.appToken + " environment=" + config.environment
                + " logLevel=" + config.logLevel);
    }

    public static void onResume() {
        Log.i(TAG, "session start token=" + (config == null ? null : config.appToken));
    }

    public static void onPause() {
        Log.i(TAG, "session end token=" + (config == null ? null : config.appToken));
    }
}
