/*
 * Joins every step interface into one type that a single builder implements. Because they are
 * extended as raw types, action returns EventBuilder and the other steps return Trackable.
 */
package me.zalrador.molniya.analytics;

import me.zalrador.molniya.analytics.event.ActionEventBuilder;
import me.zalrador.molniya.analytics.event.IdEventBuilder;
import me.zalrador.molniya.analytics.event.NameEventBuilder;
import me.zalrador.molniya.analytics.event.ScreenEventBuilder;
import me.zalrador.molniya.analytics.event.SendableEvent;

public interface EventBuilder extends ActionEventBuilder,
        IdEventBuilder, NameEventBuilder,
        ScreenEventBuilder, SendableEvent {
}
