/** Stand-in for the keyed analytics client: keeps its setup values and writes each event and identify to logcat. */
package com.a.a;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class c_2 {
    private static final String TAG = "c_2";

    private Context context;
    private String apiKey;
    private Application application;
    private boolean flag;
    private int valueA;
    private int valueB;
    private int valueC;

    c_2() {
    }

    public c_2 a(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
        Log.d(TAG, "init with key " + apiKey);
        return this;
    }

    public c_2 a(Application application) {
        this.application = application;
        Log.d(TAG, "application set");
        return this;
    }

    public c_2 a(boolean flag) {
        this.flag = flag;
        Log.d(TAG, "a(boolean) = " + flag);
        return this;
    }

    public c_2 c(int value) {
        this.valueC = value;
        Log.d(TAG, "c(int) = " + value);
        return this;
    }

    public c_2 b(int value) {
        this.valueB = value;
        Log.d(TAG, "b(int) = " + value);
        return this;
    }

    public c_2 a(int value) {
        this.valueA = value;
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
