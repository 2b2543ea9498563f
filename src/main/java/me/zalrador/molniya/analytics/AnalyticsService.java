/*
 * Contract for one analytics backend: identify attaches a user and properties, and track records
 * one named event.
 */
package me.zalrador.molniya.analytics;

import java.util.Map;

import me.zalrador.molniya.util.ArrayMap;

public interface AnalyticsService {

    void track(String eventName, ArrayMap<String, Object> properties);

    void identify(String userId, Map<String, Object> properties);

}
