/*
 * Decides how a link opens. open() asks the package manager whether any app that handles web links
 * also offers the tab service. It then hands the uri either to the given tab intent or to the
 * caller's callback.
 */
package me.zalrador.molniya.news.details.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Opens a link in a browser tab when an installed browser offers tabs, and hands it to a callback
 * otherwise.
 */
public class ShareHelper {
    private static final String TAB_SERVICE_ACTION = "android.support.customtabs.action.CustomTabsService";

    public static void open(Activity activity, android.support.b.a_2 tabIntent, Uri uri, ShareCallback callback) {
        if (hasTabBrowser(activity.getPackageManager())) {
            tabIntent.a(activity, uri);
        } else {
            callback.onLinkClicked(activity, uri);
        }
    }

    /**
     * Lists every activity that resolves a bare http view intent and asks, package by package, for
     * a service answering TAB_SERVICE_ACTION. The first match returns true; no browser, or none
     * with that service, gives false.
     */
    private static boolean hasTabBrowser(PackageManager packageManager) {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        for (ResolveInfo info : packageManager.queryIntentActivities(browse, 0)) {
            Intent tabService = new Intent(TAB_SERVICE_ACTION).setPackage(info.activityInfo.packageName);
            if (packageManager.resolveService(tabService, 0) != null) {
                return true;
            }
        }
        return false;
    }

    public interface ShareCallback {
        void onLinkClicked(Activity activity, Uri url);
    }
}
