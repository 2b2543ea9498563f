/*
 * Wraps a screen name behind a private constructor, so only the five factory names exist; each
 * call returns a new instance whose toString is the name, and with no equals, instances compare by
 * identity.
 */
package me.zalrador.molniya.screen;

public class ScreenName {
    private final String name;

    private ScreenName(String name) {
        this.name = name;
    }

    public static ScreenName feedList() {
        return new ScreenName("FeedListActivity");
    }

    public static ScreenName newsList() {
        return new ScreenName("NewsListActivity");
    }

    public static ScreenName newsDetails() {
        return new ScreenName("NewsDetailsActivity");
    }

    public static ScreenName settings() {
        return new ScreenName("SettingsActivity");
    }

    public static ScreenName support() {
        return new ScreenName("SupportActivity");
    }

    @Override
    public String toString() {
        return name;
    }
}
