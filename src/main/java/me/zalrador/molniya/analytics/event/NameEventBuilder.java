/*
 * Builder step that records a name and then returns the next step type.
 */
package me.zalrador.molniya.analytics.event;

public interface NameEventBuilder<Next extends Trackable> extends Trackable {
    Next name(String value);
}
