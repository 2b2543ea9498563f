package me.zalrador.molniya.rss.feed;

import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a Feed from the SAX events of an RSS document. Only the elements directly inside channel
 * or item are read, so the title and link of a channel image do not replace the feed's own.
 */
class FeedHandler extends DefaultHandler {

    private final ParserDefaults options;
    private final Feed feed = new Feed();
    /**
     * Names of the open elements, innermost first.
     */
    private final Deque<String> elements = new ArrayDeque<>();
    /**
     * Text of the current element, which may arrive in several characters() calls.
     */
    private final StringBuilder text = new StringBuilder();
    /**
     * SimpleDateFormat is not thread-safe, so one handler must parse one document at a time.
     * Locale.US makes English day and month names parse whatever the device language.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
    private Item item;

    FeedHandler(ParserDefaults options) {
        this.options = options;
    }

    Feed getFeed() {
        return feed;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Cleared at each start, so text that came before a child element is not carried into the
        // child's value.
        text.setLength(0);
        if ("item".equals(qName)) {
            item = new Item(options.listCapacity, options.tagCapacity);
        } else if ("enclosure".equals(qName) && "item".equals(elements.peek())) {
            String url = AttributeReader.getValue(attributes, "url");
            // A missing url gives a null Uri, and a missing length gives 0.
            item.setEnclosure(new Enclosure(url == null ? null : Uri.parse(url),
                    AttributeReader.getInt(attributes, "length", 0),
                    AttributeReader.getValue(attributes, "type")));
        }
        elements.push(qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Popped first, so peek then gives the parent of the closing element.
        elements.pop();
        String parent = elements.peek();
        String value = text.toString().trim();
        // Cleared so that the parent's value holds only the text that follows this child.
        text.setLength(0);
        // An item reaches the feed only when it closes. This test comes before the parent tests,
        // or "item" would be read as a channel element.
        if ("item".equals(qName)) {
            feed.addItem(item);
            item = null;
        } else if ("item".equals(parent)) {
            readItemElement(qName, value);
        } else if ("channel".equals(parent)) {
            readChannelElement(qName, value);
        }
    }

    /**
     * Names that neither list covers are ignored.
     */
    private void readItemElement(String name, String value) {
        if (!readNodeElement(item, name, value)) {
            switch (name) {
                case "guid":
                    item.setGuid(value);
                    break;
                case "author":
                    item.setAuthor(value);
                    break;
            }
        }
    }

    private void readChannelElement(String name, String value) {
        if (!readNodeElement(feed, name, value)) {
            switch (name) {
                case "lastBuildDate":
                    feed.setLastBuildDate(parseDate(value));
                    break;
                case "ttl":
                    feed.setTtl(IntParser.parseInt(value));
                    break;
            }
        }
    }

    /**
     * Reads the elements that a channel and an item share; false when the name is none of them.
     */
    private boolean readNodeElement(FeedNode node, String name, String value) {
        switch (name) {
            case "title":
                node.setTitle(value);
                return true;
            case "link":
                // Uri.parse does not check its text, so an empty or malformed link is kept as
                // given.
                node.setLink(Uri.parse(value));
                return true;
            case "description":
                node.setDescription(value);
                return true;
            case "pubDate":
                node.setPubDate(parseDate(value));
                return true;
            case "category":
                // category may repeat, so each one is added rather than set.
                node.addCategory(value);
                return true;
            default:
                return false;
        }
    }

    /**
     * RFC 822 dates; a date that can't be read gives null.
     */
    private Date parseDate(String value) {
        // For example, "Mon, 02 Jan 2006 15:04:05 +0000" parses, while a date without its day name
        // does not match and gives null.
        try {
            return dateFormat.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
