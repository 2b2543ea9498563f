/** Stand-in for the event service of the crash-report kit: custom events go to logcat. */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d(TAG, "logCustom: " + event.name + " " + event.attributes);
    }
}
