/*
 * Starts event builders whose name is the bare event name with a prefix. For example,
 * feedEvent("Refresh") gives the name "Feed Refresh" with Action "Refresh".
 */
package me.zalrador.molniya.analytics;

public class AppEvents {

    public static EventBuilder appEvent(String eventName) {
        return TrackerProvider.newEventBuilder("App " + eventName).action(eventName);
    }

    public static EventBuilder feedEvent(String eventName) {
        return TrackerProvider.newEventBuilder("Feed " + eventName).action(eventName);
    }
}
