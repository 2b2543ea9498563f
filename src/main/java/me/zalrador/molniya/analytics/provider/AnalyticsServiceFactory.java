/*
 * Maps each backend name to a new AnalyticsService. serviceNames lists the names that
 * AnalyticsManager asks it to create, and the order of that list is the order in which the
 * services are created and identified.
 */
package me.zalrador.molniya.analytics.provider;

import android.content.Context;

import me.zalrador.molniya.analytics.AnalyticsService;

public class AnalyticsServiceFactory {

    public AnalyticsService create(Context context, String name) {
        AnalyticsService service = null;
        // A name that matches no case leaves service as null, and AnalyticsManager then stores
        // nothing for that name.
        switch (name) {
            case "fabric":
                service = createCrashlytics(context);
                break;
            case "google_analytics": {
                service = createKeyedAnalytics(context);
                break;
            }
        }
        return service;
    }

    /**
     * A new array is built on each call, so callers cannot change the list that later calls see.
     */
    public String[] serviceNames() {
        return new String[]{
                "fabric",
                "google_analytics",
        };
    }

    private AnalyticsService createCrashlytics(Context context) {
        return new CrashlyticsService();
    }

    private AnalyticsService createKeyedAnalytics(Context context) {
        return new KeyedAnalyticsService();
    }
}
