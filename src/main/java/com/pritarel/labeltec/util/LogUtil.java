/*
 * Each method checks the static logEnabled flag, which starts true, before calling Log, so
 * setLogEnabled switches all output off or on at once.
 */
package com.pritarel.labeltec.util;

import android.util.Log;

/**
 * The app's one logger: every call goes to android.util.Log while logging is enabled.
 */
public class LogUtil {
    private static final String TAG = "labeltec";
    private static boolean logEnabled = true;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Same as debug.
     */
    public static void log(String msg) {
        debug(msg);
    }

    public static void debug(String msg) {
        if (logEnabled) Log.d(TAG, msg);
    }

    public static void info(String msg) {
        if (logEnabled) Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        if (logEnabled) Log.w(TAG, msg);
    }

    /**
     * error and the one-argument e log under the shared tag; only the two-argument e takes the
     * caller's tag.
     */
    public static void error(String msg) {
        e(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (logEnabled) Log.e(tag, msg);
    }
}
