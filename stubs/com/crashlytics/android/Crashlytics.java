/** Stand-in for the crash-report kit: each call writes what it would report to logcat. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public Crashlytics() {
    }

    public static void log(String message) {
        Log.d(TAG, "log: " + message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    public static void setUserIdentifier(String id) {
        Log.d(TAG, "setUserIdentifier: " + id);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, "setString: " + key + "=" + value);
    }
}
