package com.samsung.android.jamutilities.logger;

/**
 * Logging front end of the jam utilities; passes each call on to android.util.Log.
 */
public class Log {
    /**
     * Each method passes its arguments on unchanged, so tags and levels are Android's own.
     */
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    /**
     * The throwable goes along, so its stack trace is logged with the message.
     */
    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
