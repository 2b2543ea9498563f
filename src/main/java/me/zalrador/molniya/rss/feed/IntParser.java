/*
 * Parses decimal text into an Integer and rethrows NumberFormatException as RssRuntimeException,
 * so callers see one feed error type.
 */
package me.zalrador.molniya.rss.feed;

import me.zalrador.molniya.rss.error.RssRuntimeException;

final class IntParser {

    static Integer parseInt(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException ex) {
            throw new RssRuntimeException(ex);
        }
    }
}
