/*
 * Turns an open feed source into a parsed Feed.
 */
package me.zalrador.molniya.rss.feed;

import java.io.Closeable;

public interface FeedParser {

    Feed parse(Closeable reader);

}
