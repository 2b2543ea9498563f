/*
 * Starts the feed Refresh, Subscribe and Unsubscribe events. The generic types make callers set
 * the name and then the id before send. For example, refresh().name(n).id(i).send() sends "Feed
 * Refresh" with Action, Feed Name and Feed ID.
 */
package me.zalrador.molniya.analytics;

import me.zalrador.molniya.analytics.event.IdEventBuilder;
import me.zalrador.molniya.analytics.event.NameEventBuilder;
import me.zalrador.molniya.analytics.event.SendableEvent;

public class FeedEvents {

    public static NameEventBuilder<IdEventBuilder<SendableEvent>> refresh() {
        return AppEvents.feedEvent("Refresh");
    }

    public static NameEventBuilder<IdEventBuilder<SendableEvent>> subscribe() {
        return AppEvents.feedEvent("Subscribe");
    }

    public static NameEventBuilder<IdEventBuilder<SendableEvent>> unsubscribe() {
        return AppEvents.feedEvent("Unsubscribe");
    }
}
