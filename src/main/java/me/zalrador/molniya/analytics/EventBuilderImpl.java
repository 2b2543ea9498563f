/*
 * Single mutable builder behind every event step. Each setter adds one keyed property and returns
 * this same object, and send passes the name and the collected properties to the AnalyticsManager.
 */
package me.zalrador.molniya.analytics;

import me.zalrador.molniya.analytics.event.Trackable;
import me.zalrador.molniya.screen.ScreenName;
import me.zalrador.molniya.util.ArrayMap;

class EventBuilderImpl implements EventBuilder {

    private final AnalyticsManager manager;
    private String name;
    /**
     * ArrayMap.put returns the map to keep, so put assigns its result back to params and does not
     * rely on changes in place.
     */
    private ArrayMap<String, Object> params = ArrayMap.empty();

    EventBuilderImpl(AnalyticsManager manager, String name) {
        this.manager = manager;
        this.name = name;
    }

    @Override
    public EventBuilder action(String value) {
        return put("Action", value);
    }

    /**
     * Delivery can happen later on the manager's handler thread, so the builder should not be
     * reused once it has been sent.
     */
    @Override
    public void send() {

        manager.track(name, params);
    }

    private EventBuilder put(String key, Object value) {
        params = params.put(key, value);
        return this;
    }

    @Override
    public Trackable name(String value) {
        return put("Feed Name", value);
    }

    @Override
    public Trackable id(long value) {
        // The long is boxed to a Long, and CrashlyticsService and KeyedAnalyticsService turn it
        // into text when they send it.
        return put("Feed ID", value);
    }

    @Override
    public Trackable screen(ScreenName value) {
        return put("Screen", value);
    }
}
