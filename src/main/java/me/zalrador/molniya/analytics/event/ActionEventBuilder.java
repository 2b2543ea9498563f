/*
 * Builder step that records the event's action and then returns the next step type.
 */
package me.zalrador.molniya.analytics.event;

import me.zalrador.molniya.analytics.EventBuilder;

public interface ActionEventBuilder<Next extends EventBuilder> extends Trackable {
    Next action(String value);
}
