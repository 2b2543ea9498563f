/*
 * Checked RSS exception that carries an integer code alongside its message.
 */
package me.zalrador.molniya.rss.error;

public class CodedRssException extends RssException {
    private final int code;

    public CodedRssException(int code, String message) {
        super(message);
        this.code = code;
    }
}
