/*
 * Builder step that records the screen and then returns the next step type.
 */
package me.zalrador.molniya.analytics.event;

import me.zalrador.molniya.screen.ScreenName;

public interface ScreenEventBuilder<Next extends Trackable> extends Trackable {
    Next screen(ScreenName value);
}
