/*
 * Reads SAX attributes by name. getInt falls back to a default when the attribute is absent, and
 * getInteger returns null when it is absent or empty.
 */
package me.zalrador.molniya.rss.feed;

import org.xml.sax.Attributes;

final class AttributeReader {

    static String getValue(Attributes attrs, String name) {
        return attrs.getValue(name);
    }

    static int getInt(Attributes attrs, String name, int defaultValue) {
        String tmp = getValue(attrs, name);
        return tmp != null ? Integer.parseInt(tmp) : defaultValue;
    }

    static Integer getInteger(Attributes attrs, String name) {
        String tmp = getValue(attrs, name);
        // Non-numeric text goes to IntParser, which throws RssRuntimeException.
        return tmp == null || tmp.isEmpty() ? null : IntParser.parseInt(tmp);
    }
}
