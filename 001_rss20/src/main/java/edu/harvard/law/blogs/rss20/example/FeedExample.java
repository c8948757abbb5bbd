/*
 * Loads an RSS 2.0 file through the XMLBeans binding and prints the channel title and each item's
 * title and link. It then builds a new feed in memory, prints it pretty-printed and validates it
 * against the compiled schema, listing any errors. main drives both halves in turn: parse supplies
 * the loaded document and buildFeed the new one. The two text helpers move element content in and
 * out through temporary cursors, because title, link and similar children are untyped XmlObjects
 * with no value getters.
 */
package edu.harvard.law.blogs.rss20.example;

import edu.harvard.law.blogs.rss20.Channel;
import edu.harvard.law.blogs.rss20.Item;
import edu.harvard.law.blogs.rss20.RssDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * Reads an RSS 2.0 file and lists its items, then builds a small feed with the binding and checks
 * it against the schema. Usage: FeedExample feed.xml
 */
public class FeedExample {

    /** The binding's namespace; plain RSS 2.0 has none. */
    public static final String NS = "http://blogs.law.harvard.edu/RSS20.xsd";

    public static void main(String[] args) throws Exception {
        // Exactly one argument is required; anything else prints usage and returns without reading
        // or building.
        if (args.length != 1) {
            System.err.println("usage: FeedExample <rss-2.0-file>");
            return;
        }
        RssDocument read = parse(new File(args[0]));
        // Reads straight down from rss to channel; getChannel returns null when the loaded root
        // has no channel element.
        Channel channel = read.getRss().getChannel();
        System.out.println("Channel: " + text(channel.getTitle()));
        Item[] items = channel.getItemArray();
        for (int i = 0; i < items.length; i++) {
            // A missing title or link prints as an empty string, since text maps a null element to
            // "".
            System.out.println("  " + text(items[i].getTitle()) + " <" + text(items[i].getLink()) + ">");
        }

        RssDocument built = buildFeed();
        System.out.println();
        System.out.println(built.xmlText(new XmlOptions().setSavePrettyPrint()));
        // validate adds an XmlError to this list for each problem it finds, through the error
        // listener option, so the list is read only after that call.
        List errors = new ArrayList();
        boolean valid = built.validate(new XmlOptions().setErrorListener(errors));
        System.out.println("Built feed validates: " + valid);
        for (int i = 0; i < errors.size(); i++) {
            System.out.println("  " + errors.get(i));
        }
    }

    /**
     * Parses a feed, renaming a plain no-namespace rss root into the binding's namespace first.
     */
    public static RssDocument parse(File file) throws Exception {
        // setLoadReplaceDocumentElement makes XMLBeans load the document element under the name
        // {NS}rss, whatever it was called in the file, so the result matches RssDocument's root
        // and RssDocumentImpl.getRss finds it.
        XmlOptions options = new XmlOptions().setLoadReplaceDocumentElement(new QName(NS, "rss"));
        return RssDocument.Factory.parse(file, options);
    }

    /**
     * Builds a one-item feed holding every element the schema requires. The item is added before
     * the channel's own elements; XMLBeans still writes children in schema order.
     */
    public static RssDocument buildFeed() {
        RssDocument doc = RssDocument.Factory.newInstance();
        Channel channel = doc.addNewRss().addNewChannel();
        Item item = channel.addNewItem();
        text(item.addNewTitle(), "Hello from the binding");
        text(item.addNewLink(), "http://example.org/hello");
        text(item.addNewDescription(), "A first item.");
        text(item.addNewCategory(), "Examples");

        text(channel.addNewTitle(), "Example feed");
        text(channel.addNewLink(), "http://example.org/");
        text(channel.addNewDescription(), "Built with RssDocument.Factory.newInstance()");
        channel.setLanguage("en-us");
        text(channel.addNewCopyright(), "Public domain");
        text(channel.addNewManagingEditor(), "editor@example.org");
        text(channel.addNewWebMaster(), "webmaster@example.org");
        text(channel.addNewPubDate(), "Mon, 06 Sep 2004 12:00:00 GMT");
        text(channel.addNewLastBuildDate(), "Mon, 06 Sep 2004 12:00:00 GMT");
        text(channel.addNewCategory(), "Examples");
        text(channel.addNewGenerator(), "FeedExample");
        channel.setDocs("http://blogs.law.harvard.edu/tech/rss");
        // The cloud gets only its protocol set; its other attributes stay unset.
        channel.addNewCloud().setProtocol(Channel.Cloud.Protocol.XML_RPC);
        text(channel.addNewTtl(), "60");
        Channel.Image image = channel.addNewImage();
        text(image.addNewUrl(), "http://example.org/logo.gif");
        text(image.addNewTitle(), "Example feed");
        text(image.addNewLink(), "http://example.org/");
        image.setWidth(88);
        image.setHeight(31);
        text(image.addNewDescription(), "Logo");
        text(channel.addNewRating(), "none");
        Channel.TextInput input = channel.addNewTextInput();
        text(input.addNewTitle(), "Search");
        text(input.addNewDescription(), "Search the feed");
        text(input.addNewName(), "q");
        text(input.addNewLink(), "http://example.org/search");
        // skipHours and skipDays are added empty, with no child elements.
        channel.addNewSkipHours();
        channel.addNewSkipDays();
        return doc;
    }

    /** The text content of an untyped element, or "" when it is absent. */
    public static String text(XmlObject xml) {
        if (xml == null) {
            return "";
        }
        // getTextValue returns the element's text content, and dispose then releases the cursor,
        // since each newCursor holds resources until it is disposed.
        XmlCursor cursor = xml.newCursor();
        String value = cursor.getTextValue();
        cursor.dispose();
        return value;
    }

    private static void text(XmlObject xml, String value) {
        XmlCursor cursor = xml.newCursor();
        // setTextValue replaces whatever the element held with a single text node holding value.
        cursor.setTextValue(value);
        cursor.dispose();
    }
}
