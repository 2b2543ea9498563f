/*
 * Starts the "App Browse" event. The return type forces callers to set the screen before they can
 * send.
 */
package me.zalrador.molniya.analytics;

import me.zalrador.molniya.analytics.event.ScreenEventBuilder;
import me.zalrador.molniya.analytics.event.SendableEvent;

public class BrowseEvents {

    public static ScreenEventBuilder<SendableEvent> browse() {
        return AppEvents.appEvent("Browse");
    }

}
