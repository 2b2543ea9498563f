/*
 * Tests of RSS parsing and loading. SaxFeedParser reads a fixed RSS 2.0 string into a Feed of
 * Items, the parsed Feed must come back whole through Java serialization, and malformed XML must
 * fail. FeedLoader fetches feeds from a test server. Each parse uses a new SaxFeedParser over new
 * ParserDefaults.
 */
package me.zalrador.molniya.rss.feed;

import android.net.Uri;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.Date;
import java.util.List;

import me.zalrador.molniya.AppTest;
import me.zalrador.molniya.rss.error.CodedRssException;
import me.zalrador.molniya.rss.error.RssRuntimeException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class FeedParsingTest extends AppTest {
    /**
     * The sample packs several edge cases: the channel's image block has its own title and link,
     * which must not replace the channel's; the first title splits into an entity and a CDATA
     * section, which must join as "Fish & Chips"; and the second item's pubDate "yesterday" is not
     * an RFC 822 date.
     */
    private static final String RSS = "<rss version=\"2.0\"><channel><title>Channel</title>"
            + "<link>http://example.com/</link><ttl>60</ttl>"
            + "<image><title>Logo</title><link>http://example.com/logo</link></image>"
            + "<item><title>Fish &amp; <![CDATA[Chips]]></title><link>http://example.com/1</link>"
            + "<description>One</description><pubDate>Mon, 02 Jan 2006 15:04:05 +0000</pubDate>"
            + "<enclosure url=\"http://example.com/1.jpg\" length=\"10\" type=\"image/jpeg\"/></item>"
            + "<item><title>Second</title><link>http://example.com/2</link><pubDate>yesterday</pubDate></item>"
            + "</channel></rss>";

    @Test
    public void readsChannelAndItems() {
        Feed feed = new SaxFeedParser(new ParserDefaults()).parse(new StringReader(RSS));

        assertEquals("Channel", feed.getTitle());
        assertEquals(Uri.parse("http://example.com/"), feed.getLink());
        List<Item> items = feed.getItems();
        assertEquals(2, items.size());
        Item first = items.get(0);
        assertEquals("Fish & Chips", first.getTitle());
        assertEquals(Uri.parse("http://example.com/1"), first.getLink());
        assertEquals("One", first.getDescription());
        // 1136214245000 ms is Mon, 02 Jan 2006 15:04:05 UTC; the +0000 offset means no shift.
        assertEquals(new Date(1136214245000L), first.getPubDate());
        assertEquals("image/jpeg", first.getEnclosure().getType());
        assertEquals(Uri.parse("http://example.com/1.jpg"), first.getEnclosure().getUrl());
        assertEquals("Second", items.get(1).getTitle());
        // An unparseable pubDate gives null, not an exception or a default date.
        assertNull(items.get(1).getPubDate());
    }

    @Test
    public void aParsedFeedSurvivesSerialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The Feed is written through ObjectOutputStream and read back through ObjectInputStream;
        // the Uri values of the link and the enclosure must come back equal.
        new ObjectOutputStream(bytes).writeObject(new SaxFeedParser(new ParserDefaults()).parse(new StringReader(RSS)));

        Feed feed = (Feed) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals(Uri.parse("http://example.com/"), feed.getLink());
        assertEquals(Uri.parse("http://example.com/1.jpg"), feed.getItems().get(0).getEnclosure().getUrl());
    }

    @Test(expected = RssRuntimeException.class)
    public void malformedXmlThrows() {
        // The title element is never closed before </channel>, so the XML is not well-formed.
        new SaxFeedParser(new ParserDefaults()).parse(new StringReader("<rss><channel><title>x</channel>"));
    }

    @Test
    public void loaderReportsHttpErrorsAndFillsMissingLink() throws Exception {
        // The null body gives the second url, which the test expects to answer with a 404.
        String[] urls = serve(rss("Only"), null);
        FeedLoader loader = new FeedLoader();

        // The feed fetched from urls[0] must take that url as its link, the filled-in link the
        // test name refers to.
        assertEquals(Uri.parse(urls[0]), loader.load(urls[0], null).getLink());
        try {
            loader.load(urls[1], null);
            fail("a 404 must throw");
        } catch (CodedRssException expected) {
        }
    }
}
