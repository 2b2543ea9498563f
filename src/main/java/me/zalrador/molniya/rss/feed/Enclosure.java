package me.zalrador.molniya.rss.feed;

import android.net.Uri;

/**
 * Immutable. The length is stored but has no getter.
 */
public final class Enclosure {

    private final Uri url;
    private final int length;
    private final String type;

    public Uri getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    /**
     * Package-private, so only code in this package creates enclosures.
     */
    Enclosure(Uri url, int length, String type) {
        this.url = url;
        this.length = length;
        this.type = type;
    }
}
