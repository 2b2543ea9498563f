/** Stand-in for the rate-the-app prompt of the settings screen: opens the app's page in the store. */
package org.a.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class a_2 {
    public static void a(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
