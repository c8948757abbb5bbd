package edu.harvard.law.blogs.rss20.impl;

import edu.harvard.law.blogs.rss20.Channel;
import edu.harvard.law.blogs.rss20.RssDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * Store-backed view of a whole RSS document, one level above the rss element. Like ChannelImpl,
 * every accessor works on the XML store under the shared monitor lock.
 */
public class RssDocumentImpl extends XmlComplexContentImpl implements RssDocument {

    /**
     * The rss root is the only element of the schema's target namespace; everything below it is
     * unqualified.
     */
    private static final QName RSS = new QName(
            "http://blogs.law.harvard.edu/RSS20.xsd", "rss");

    public RssDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Returns the rss root, or null while the document is still empty.
     */
    @Override
    public Rss getRss() {
        synchronized (monitor()) {
            check_orphaned();
            Rss rss = (Rss) get_store().find_element_user(RSS, 0);
            if (rss == null) {
                return null;
            }
            return rss;
        }
    }

    /**
     * Copies the given rss element into the existing root, or into a new one when there is none.
     */
    @Override
    public void setRss(Rss rss1) {
        synchronized (monitor()) {
            check_orphaned();
            Rss rss = (Rss) get_store().find_element_user(RSS, 0);
            if (rss == null) {
                rss = (Rss) get_store().add_element_user(RSS);
            }
            rss.set(rss1);
        }
    }

    /**
     * Adds an empty rss root to start building a feed.
     */
    @Override
    public Rss addNewRss() {
        synchronized (monitor()) {
            check_orphaned();
            Rss rss = (Rss) get_store().add_element_user(RSS);
            return rss;
        }
    }

    /**
     * Store-backed view of the rss element, which holds a single unqualified channel.
     */
    public static class RssImpl extends XmlComplexContentImpl implements Rss {

        private static final QName CHANNEL = new QName("", "channel");

        public RssImpl(SchemaType sType) {
            super(sType);
        }

        /**
         * Returns the channel, or null when the rss element has none yet.
         */
        @Override
        public Channel getChannel() {
            synchronized (monitor()) {
                check_orphaned();
                Channel channel = (Channel) get_store().find_element_user(CHANNEL, 0);
                if (channel == null) {
                    return null;
                }
                return channel;
            }
        }

        /**
         * Copies the given channel into the existing one, or into a newly appended one.
         */
        @Override
        public void setChannel(Channel channel1) {
            synchronized (monitor()) {
                check_orphaned();
                Channel channel = (Channel) get_store().find_element_user(CHANNEL, 0);
                if (channel == null) {
                    channel = (Channel) get_store().add_element_user(CHANNEL);
                }
                channel.set(channel1);
            }
        }

        /**
         * Always appends a new empty channel.
         */
        @Override
        public Channel addNewChannel() {
            synchronized (monitor()) {
                check_orphaned();
                Channel channel = (Channel) get_store().add_element_user(CHANNEL);
                return channel;
            }
        }

    }

}
