/** Stand-in for the keyed analytics client: writes its setup calls, each event and identify to logcat. */
package com.a.a;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Each setup method logs its argument and returns this same client so calls chain; events and
 * identify properties are only logged, not stored or sent.
 */
public class c_2 {
    private static final String TAG = "c_2";

    c_2() {
    }

    public c_2 a(Context context, String apiKey) {
        Log.d(TAG, "init with key " + apiKey);
        return this;
    }

    public c_2 a(Application application) {
        Log.d(TAG, "application set");
        return this;
    }

    public c_2 a(boolean flag) {
        Log.d(TAG, "a(boolean) = " + flag);
        return this;
    }

    public c_2 c(int value) {
        Log.d(TAG, "c(int) = " + value);
        return this;
    }

    public c_2 b(int value) {
        Log.d(TAG, "b(int) = " + value);
        return this;
    }

    public c_2 a(int value) {
        Log.d(TAG, "a(int) = " + value);
        return this;
    }

    public void a(String eventName, JSONObject properties) {
        Log.d(TAG, "event: " + eventName + " " + properties);
    }

    public void a(i properties) {
        Log.d(TAG, "identify: " + (properties == null ? "{}" : properties.values));
    }
}
