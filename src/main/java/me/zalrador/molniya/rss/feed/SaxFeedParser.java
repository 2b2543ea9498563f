/*
 * Parses an RSS document with SAX, sending events to a FeedHandler built from the ParserDefaults
 * and returning the Feed that handler assembles. parse picks parseReader or parseStream by the
 * source's runtime type. It wraps every checked parser or I/O failure in RssRuntimeException, so
 * callers see one unchecked error type. Each call makes a new factory, parser and handler, so one
 * SaxFeedParser can be reused across many feeds.
 */
package me.zalrador.molniya.rss.feed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import me.zalrador.molniya.rss.error.RssRuntimeException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SaxFeedParser implements FeedParser {

    // External entities resolve to nothing, so a feed cannot pull in local or remote content.
    private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    };

    private final ParserDefaults options;

    public SaxFeedParser(ParserDefaults options) {
        this.options = options;
    }

    @Override
    public Feed parse(Closeable source) {
        try {
            final SAXParserFactory spf = SAXParserFactory.newInstance();
            // With namespace processing off, the handler sees qualified names as written, prefixes
            // included. namespace-prefixes makes xmlns declarations arrive as ordinary attributes.
            spf.setFeature("http://xml.org/sax/features/namespaces", false);
            spf.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            final SAXParser parser = spf.newSAXParser();
            final Feed result;
            if (source instanceof Reader) {
                result = parseReader(parser, (Reader) source);
            } else if (source instanceof InputStream) {
                result = parseStream(parser, (InputStream)source);
            } else {
                // Any other Closeable type is rejected here. The IOException is caught below and
                // comes back out as RssRuntimeException.
                throw new IOException("Unknown feed type: " + source.getClass().getName());
            }
            return result;
        } catch (ParserConfigurationException ex) {
            throw new RssRuntimeException(ex);
        } catch (SAXException ex) {
            throw new RssRuntimeException(ex);
        } catch (IOException ex) {
            throw new RssRuntimeException(ex);
        }
    }

    private Feed parseReader(SAXParser parser, Reader feedReader)
            throws SAXException, IOException {
        // These checks throw IllegalArgumentException, which parse does not catch, so it reaches
        // the caller unwrapped.
        if (parser == null) {
            throw new IllegalArgumentException("RSS parser must not be null.");
        }
        if (feedReader == null) {
            throw new IllegalArgumentException("RSS feed must not be null.");
        }
        final InputSource is = new InputSource(feedReader);
        final XMLReader reader = parser.getXMLReader();
        // The resolver has to be set before reader.parse, so that entities the document declares
        // resolve to empty input.
        reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
        // Each parse gets its own handler, so no handler state is shared between documents.
        // getFeed returns the result once parsing finishes.
        final FeedHandler fhandler = new FeedHandler(options);
        reader.setContentHandler(fhandler);
        reader.parse(is);
        return fhandler.getFeed();
    }

    /**
     * Follows the same steps as parseReader, but the InputSource wraps bytes, so the XML parser
     * works out the character encoding from the document itself.
     */
    private Feed parseStream(SAXParser parser, InputStream feedStream)
            throws SAXException, IOException {
        if (parser == null) {
            throw new IllegalArgumentException("RSS parser must not be null.");
        }
        if (feedStream == null) {
            throw new IllegalArgumentException("RSS feed must not be null.");
        }
        final InputSource is = new InputSource(feedStream);
        final XMLReader reader = parser.getXMLReader();
        reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
        final FeedHandler fhandler = new FeedHandler(options);
        reader.setContentHandler(fhandler);
        reader.parse(is);
        return fhandler.getFeed();
    }
}
