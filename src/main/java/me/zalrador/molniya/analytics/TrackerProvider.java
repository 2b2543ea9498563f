/*
 * Holds the one AnalyticsManager that all event builders share and creates it on first use. It
 * uses the application context and the shared background handler.
 */
package me.zalrador.molniya.analytics;

import android.os.Handler;

import me.zalrador.molniya.App;
import me.zalrador.molniya.util.BackgroundHandler;

class TrackerProvider {

    private static AnalyticsManager manager;

    static EventBuilder newEventBuilder(final String name) {
        return new EventBuilderImpl(getManager(), name);
    }

    public static Handler getHandler() {
        return BackgroundHandler.getInstance();
    }

    /**
     * The field is read into a local once and checked again under the class lock, so callers that
     * race here still build only one manager. The App context must already be set before this
     * runs.
     */
    private static AnalyticsManager getManager() {
        AnalyticsManager m = manager;
        if (m == null) {
            synchronized (TrackerProvider.class) {
                m = manager;
                if (m == null) {
                    manager = m = new AnalyticsManager(App.getAppContext(), getHandler());
                }
            }
        }
        return m;
    }

}
