/*
 * Holds the media attached to a feed item: its URL, its length and its MIME type.
 */
package me.zalrador.molniya.rss.feed;

import android.net.Uri;

import java.io.Serializable;

public final class Enclosure implements Serializable {

    /**
     * Kept as a String and parsed into a Uri on each getUrl call, with null passing through, so
     * the serialized form holds only text.
     */
    private final String url;
    private final int length;
    private final String type;

    public Uri getUrl() {
        return url == null ? null : Uri.parse(url);
    }

    public String getType() {
        return type;
    }

    Enclosure(Uri url, int length, String type) {
        this.url = url == null ? null : url.toString();
        this.length = length;
        this.type = type;
    }
}
