/*
 * Unchecked wrapper that lets a caught throwable propagate without a throws clause.
 */
package me.zalrador.molniya.rss.error;

public class RssRuntimeException extends RuntimeException {
    public RssRuntimeException(Throwable throwable) {
        super(throwable);
    }
}
