/*
 * Describes, through Apache XMLBeans interfaces, a whole RSS document whose root is the rss
 * element, along with that element's channel child. RssDocument stands for the document itself,
 * while the nested Rss type stands for the rss element inside it, so reading a feed goes
 * RssDocument.Factory.parse, then getRss, then getChannel. Both static type fields resolve their
 * schema types the same way: they load a class through RssDocumentClassHolder, take its class
 * loader and resolve a handle in the named type system. They share the Class fields cached in that
 * holder.
 */
package edu.harvard.law.blogs.rss20;

import org.apache.xmlbeans.XmlObject;

public interface RssDocument extends XmlObject
{
    /**
     * Filled on first use of the interface: if RssDocumentClassHolder.rssDocumentClass is null it
     * is loaded by name, and a failed load becomes NoClassDefFoundError. The type system name is
     * the same string Item uses, so both files look their types up in one type system.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader((RssDocumentClassHolder.rssDocumentClass == null ? (RssDocumentClassHolder.rssDocumentClass = RssDocumentClassHolder.loadClass("edu.harvard.law.blogs.rss20.RssDocument")) :
                RssDocumentClassHolder.rssDocumentClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4AB839BFF80528E82D4F979EC208B7D6").resolveHandle("rssaba6doctype");
    
    /**
     * Returns the root rss element. There is no isSet or unset pair, so a document is expected to
     * hold exactly one; a fresh instance from newInstance has none until addNewRss is called.
     */
    Rss getRss();
    
    void setRss(Rss rss);
    
    /**
     * Creates the rss root inside this document and returns it. This is the first step when
     * building a feed: RssDocument.Factory.newInstance(), then addNewRss(), then addNewChannel()
     * on the result.
     */
    Rss addNewRss();
    
    /**
     * Entry point for reading or building a full feed. Each overload passes RssDocument.type to
     * the context type loader, with null options where none are given, and casts the result.
     */
    public static final class Factory
    {
        public static RssDocument newInstance() {
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( RssDocument.type, null );
        }
        
        public static RssDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( RssDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static RssDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
            // Parses the XML text as a complete RSS document; text that is not well formed raises
            // XmlException.
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, RssDocument.type, null );
        }
        
        public static RssDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, RssDocument.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static RssDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            // The File, URL, InputStream and Reader overloads read from their source first, so
            // they can also throw IOException.
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, RssDocument.type, null );
        }
        
        public static RssDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, RssDocument.type, options );
        }
        
        public static RssDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, RssDocument.type, null );
        }
        
        public static RssDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, RssDocument.type, options );
        }
        
        public static RssDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, RssDocument.type, null );
        }
        
        public static RssDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, RssDocument.type, options );
        }
        
        public static RssDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, RssDocument.type, null );
        }
        
        public static RssDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, RssDocument.type, options );
        }
        
        public static RssDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, RssDocument.type, null );
        }
        
        public static RssDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, RssDocument.type, options );
        }
        
        public static RssDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, RssDocument.type, null );
        }
        
        public static RssDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, RssDocument.type, options );
        }
        
        public static RssDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, RssDocument.type, null );
        }
        
        public static RssDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (RssDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, RssDocument.type, options );
        }
        
        /**
         * Returns a stream that checks events against RssDocument.type as they are read, without
         * building an RssDocument object.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, RssDocument.type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, RssDocument.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
    
    /**
     * Typed view of the rss element itself, which holds one required channel with no isSet or
     * unset pair.
     */
    public interface Rss extends XmlObject
    {
        /**
         * Uses its own cached Class field and loads the nested interface by its binary name with a
         * dollar sign; a dotted name would make Class.forName fail.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
                org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader((RssDocumentClassHolder.rssDocumentRssClass == null ? (RssDocumentClassHolder.rssDocumentRssClass = RssDocumentClassHolder.loadClass("edu.harvard.law.blogs.rss20.RssDocument$Rss")) :
                    RssDocumentClassHolder.rssDocumentRssClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4AB839BFF80528E82D4F979EC208B7D6").resolveHandle("rss3da8elemtype");
        
        Channel getChannel();
        
        void setChannel(Channel channel);
        
        Channel addNewChannel();
        
        /**
         * Rss can be created empty here but has no parse methods, so reading one from XML means
         * parsing an RssDocument and calling getRss.
         */
        public static final class Factory
        {
            public static Rss newInstance() {
                return (Rss) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( Rss.type, null );
            }
            
            public static Rss newInstance(org.apache.xmlbeans.XmlOptions options) {
                return (Rss) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( Rss.type, options );
            }
            
            private Factory() { } // No instance of this class allowed
        }
    }
}
