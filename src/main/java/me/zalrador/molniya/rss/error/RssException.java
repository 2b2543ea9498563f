/*
 * Base checked exception for RSS errors, carrying only a message.
 */
package me.zalrador.molniya.rss.error;

public class RssException extends Exception {
    public RssException(String message) {
        super(message);
    }
}
