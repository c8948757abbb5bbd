package edu.harvard.law.blogs.rss20;

import edu.harvard.law.blogs.rss20.example.FeedExample;

import java.io.File;

import junit.framework.TestCase;

import org.apache.xmlbeans.XmlException;

/**
 * The binding's rules, against the compiled type system: reading a feed, building one, value
 * facets and the document root.
 */
public class RssBindingTest extends TestCase {

    private static final File SAMPLE = new File("src/test/resources/sample-feed.xml");

    /** A plain RSS 2.0 file reads back through the typed accessors and validates. */
    public void testParseReadsValues() throws Exception {
        RssDocument doc = FeedExample.parse(SAMPLE);
        Channel channel = doc.getRss().getChannel();
        assertEquals("Cyberlaw Notes", FeedExample.text(channel.getTitle()));
        assertEquals("en-us", channel.getLanguage());
        assertEquals(Channel.Cloud.Protocol.SOAP, channel.getCloud().getProtocol());
        assertEquals(88, channel.getImage().getWidth());
        assertEquals(3, channel.sizeOfItemArray());

        Item first = channel.getItemArray(0);
        assertEquals(2, first.sizeOfCategoryArray());
        assertEquals("http://blogs.example.org/cyberlaw/topics",
                first.getCategoryArray(0).getDomain().getStringValue());
        assertFalse(first.getCategoryArray(1).isSetDomain());
        assertFalse(first.isSetEnclosure());

        Item second = channel.getItemArray(1);
        assertEquals("audio/mpeg", second.getEnclosure().getType().getStringValue());
        assertEquals("http://audio.example.org/rss.xml", second.getSource().getUrl().getStringValue());
        assertTrue(doc.validate());
    }

    /** Children added out of order are stored in schema order; the result validates. */
    public void testBuildValidates() {
        RssDocument doc = FeedExample.buildFeed();
        Channel channel = doc.getRss().getChannel();
        assertEquals("2.0", channel.getVersion().getStringValue());
        assertFalse(channel.isSetVersion());
        assertTrue(doc.xmlText().indexOf("<skipDays/><item>") > 0);
        assertTrue(doc.validate());
    }

    /** An image width above the schema's maximum makes validation fail. */
    public void testWidthOutOfRangeFailsValidation() {
        RssDocument doc = FeedExample.buildFeed();
        doc.getRss().getChannel().getImage().setWidth(500);
        assertFalse(doc.validate());
    }

    /** A document whose root is not rss in the binding's namespace is refused by parse. */
    public void testWrongRootFailsToParse() {
        try {
            RssDocument.Factory.parse("<feed xmlns=\"http://www.w3.org/2005/Atom\"/>");
            fail("parsed a document with the wrong root");
        } catch (XmlException expected) {
        }
    }
}
