/*
 * Builder step that records a numeric id and then returns the next step type.
 */
package me.zalrador.molniya.analytics.event;

public interface IdEventBuilder<Next extends Trackable> extends Trackable {
    Next id(long value);
}
