/** Stand-in for the crash-report service's setup entry point: it only logs which kits the app starts. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
    private static final String TAG = "Fabric";

    /**
     * Returns nothing here; Fabric's returns its instance.
     */
    public static void with(Context context, Object... kits) {
        List<String> names = new ArrayList<>();
        for (Object kit : kits) {
            names.add(kit.getClass().getSimpleName());
        }
        Log.i(TAG, "with: " + context.getPackageName() + " kits=" + names);
    }
}
