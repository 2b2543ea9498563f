/*
 * Static logging helpers that write each message to logcat and to the Crashlytics log.
 * logException also records the throwable with Crashlytics as a non-fatal.
 */
package me.zalrador.molniya;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;

public class Logger {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    public static void logDebug(String tag, String text) {
        Log.d(tag, text);
        Crashlytics.log(text);
    }

    public static void logError(String tag, String text) {
        Log.e(tag, text);
        Crashlytics.log(text);
    }

    public static void logException(String tag, String text, Throwable throwable) {
        Log.e(tag, text, throwable);
        Crashlytics.log(text);
        Crashlytics.logException(throwable);
    }
}
