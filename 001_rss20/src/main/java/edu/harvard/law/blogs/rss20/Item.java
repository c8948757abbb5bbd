/*
 * Describes, through Apache XMLBeans interfaces, one RSS 2.0 item element with its title, link,
 * description, author, category, comments, enclosure, guid, pubDate and source children, plus
 * nested types for the enclosure, source and category elements. Each of the four interfaces pins
 * its schema type in a static type field, which loads a class through ItemClassHolder, takes that
 * class's loader, asks XmlBeans for the named type system and resolves a handle in it. Every
 * Factory method hands that type and optional XmlOptions to the context type loader and casts the
 * result back. The cached Class fields in ItemClassHolder are the state these type fields share.
 */
package edu.harvard.law.blogs.rss20;

import org.apache.xmlbeans.XmlObject;

public interface Item extends XmlObject
{
    /**
     * Resolved once, when the interface initializes: if ItemClassHolder.itemClass is still null it
     * is filled by Class.forName, so a missing class surfaces as NoClassDefFoundError rather than
     * a checked exception. The loader of that class must be able to see the type system named by
     * the string, and the handle must exist in it; renaming the package without changing the class
     * name string breaks this lookup during class initialization.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader((ItemClassHolder.itemClass == null ? (ItemClassHolder.itemClass = ItemClassHolder.loadClass("edu.harvard.law.blogs.rss20.Item")) :
                ItemClassHolder.itemClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4AB839BFF80528E82D4F979EC208B7D6").resolveHandle("item1083type");
    
    /**
     * Title, link and description are typed as plain XmlObject, so callers get a node rather than
     * a String and must read its text themselves. They have no isSet or unset pair, so the
     * interface treats them as always present.
     */
    org.apache.xmlbeans.XmlObject getTitle();
    
    void setTitle(org.apache.xmlbeans.XmlObject title);
    
    org.apache.xmlbeans.XmlObject addNewTitle();
    
    org.apache.xmlbeans.XmlObject getLink();
    
    void setLink(org.apache.xmlbeans.XmlObject link);
    
    org.apache.xmlbeans.XmlObject addNewLink();
    
    org.apache.xmlbeans.XmlObject getDescription();
    
    void setDescription(org.apache.xmlbeans.XmlObject description);
    
    org.apache.xmlbeans.XmlObject addNewDescription();
    
    /**
     * Author, comments, enclosure, guid, pubDate and source each carry isSet and unset, the
     * XMLBeans shape for an element that may be absent. Use isSetAuthor to learn whether the
     * element is there, and addNewAuthor to create it when it is missing.
     */
    org.apache.xmlbeans.XmlObject getAuthor();
    
    boolean isSetAuthor();
    
    void setAuthor(org.apache.xmlbeans.XmlObject author);
    
    org.apache.xmlbeans.XmlObject addNewAuthor();
    
    void unsetAuthor();
    
    /**
     * Categories form a repeating element addressed by zero-based index. sizeOfCategoryArray gives
     * the count, so a loop runs from 0 to size minus 1, and an item with no category elements
     * reports 0.
     */
    Category[] getCategoryArray();
    
    Category getCategoryArray(int i);
    
    int sizeOfCategoryArray();
    
    void setCategoryArray(Category[] categoryArray);
    
    void setCategoryArray(int i, Category category);
    
    /**
     * Places a new empty category before the one now at index i and shifts later ones up, while
     * addNewCategory appends at the end. For example, on an item with two categories,
     * insertNewCategory(0) moves the old first category to index 1.
     */
    Category insertNewCategory(int i);
    
    Category addNewCategory();
    
    /**
     * Indices above i move down by one after a removal, so remove several categories from the
     * highest index down.
     */
    void removeCategory(int i);
    
    org.apache.xmlbeans.XmlObject getComments();
    
    boolean isSetComments();
    
    void setComments(org.apache.xmlbeans.XmlObject comments);
    
    org.apache.xmlbeans.XmlObject addNewComments();
    
    void unsetComments();
    
    /**
     * Enclosure and Source come back as the nested interfaces below rather than XmlObject, which
     * gives typed access to their url and other values.
     */
    Enclosure getEnclosure();
    
    boolean isSetEnclosure();
    
    void setEnclosure(Enclosure enclosure);
    
    Enclosure addNewEnclosure();
    
    void unsetEnclosure();
    
    org.apache.xmlbeans.XmlObject getGuid();
    
    boolean isSetGuid();
    
    void setGuid(org.apache.xmlbeans.XmlObject guid);
    
    org.apache.xmlbeans.XmlObject addNewGuid();
    
    void unsetGuid();
    
    org.apache.xmlbeans.XmlObject getPubDate();
    
    boolean isSetPubDate();
    
    void setPubDate(org.apache.xmlbeans.XmlObject pubDate);
    
    org.apache.xmlbeans.XmlObject addNewPubDate();
    
    void unsetPubDate();
    
    Source getSource();
    
    boolean isSetSource();
    
    void setSource(Source source);
    
    Source addNewSource();
    
    void unsetSource();
    
    /**
     * Creates and parses Item instances. XmlBeans.getContextTypeLoader() resolves types through
     * the current thread's context class loader, and the one-argument forms pass null options so
     * library defaults apply.
     */
    public static final class Factory
    {
        public static Item newInstance() {
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( Item.type, null );
        }
        
        public static Item newInstance(org.apache.xmlbeans.XmlOptions options) {
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( Item.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static Item parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
            // Parses the XML text against Item.type and casts the result; text that is not well
            // formed raises XmlException.
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, Item.type, null );
        }
        
        public static Item parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, Item.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static Item parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            // Like the other File, URL, InputStream and Reader overloads, this can also fail with
            // IOException while reading, on top of XmlException.
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, Item.type, null );
        }
        
        public static Item parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, Item.type, options );
        }
        
        public static Item parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, Item.type, null );
        }
        
        public static Item parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, Item.type, options );
        }
        
        public static Item parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, Item.type, null );
        }
        
        public static Item parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, Item.type, options );
        }
        
        public static Item parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, Item.type, null );
        }
        
        public static Item parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, Item.type, options );
        }
        
        /**
         * Takes a StAX reader; the XMLInputStream overloads below take the library's own stream
         * type and may also raise its XMLStreamException.
         */
        public static Item parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, Item.type, null );
        }
        
        public static Item parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, Item.type, options );
        }
        
        public static Item parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, Item.type, null );
        }
        
        public static Item parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, Item.type, options );
        }
        
        public static Item parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, Item.type, null );
        }
        
        public static Item parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (Item) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, Item.type, options );
        }
        
        /**
         * Wraps the stream so that events read from it are checked against Item.type, without
         * building an Item object.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, Item.type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, Item.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
    
    /**
     * Typed view of an item's enclosure element. The url, length and type values are
     * XmlAnySimpleType with no isSet or unset, so all three are treated as required and are read
     * as simple values, for example through getStringValue.
     */
    public interface Enclosure extends XmlObject
    {
        /**
         * Loads Item$Enclosure by its binary name, with a dollar sign because the interface is
         * nested; Class.forName would not find the dotted form.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
                org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader((ItemClassHolder.itemEnclosureClass == null ? (ItemClassHolder.itemEnclosureClass = ItemClassHolder.loadClass("edu.harvard.law.blogs.rss20.Item$Enclosure")) :
                    ItemClassHolder.itemEnclosureClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4AB839BFF80528E82D4F979EC208B7D6").resolveHandle("enclosure4bf1elemtype");
        
        org.apache.xmlbeans.XmlAnySimpleType getUrl();
        
        void setUrl(org.apache.xmlbeans.XmlAnySimpleType url);
        
        org.apache.xmlbeans.XmlAnySimpleType addNewUrl();
        
        org.apache.xmlbeans.XmlAnySimpleType getLength();
        
        void setLength(org.apache.xmlbeans.XmlAnySimpleType length);
        
        org.apache.xmlbeans.XmlAnySimpleType addNewLength();
        
        /**
         * Returns the enclosure's own type value and is unrelated to the static type field above,
         * which holds the SchemaType.
         */
        org.apache.xmlbeans.XmlAnySimpleType getType();
        
        void setType(org.apache.xmlbeans.XmlAnySimpleType type);
        
        org.apache.xmlbeans.XmlAnySimpleType addNewType();
        
        public static final class Factory
        {
            public static Enclosure newInstance() {
                return (Enclosure) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( Enclosure.type, null );
            }
            
            public static Enclosure newInstance(org.apache.xmlbeans.XmlOptions options) {
                return (Enclosure) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( Enclosure.type, options );
            }
            
            private Factory() { } // No instance of this class allowed
        }
    }
    
    /**
     * Typed view of an item's source element, exposing only a required url value.
     */
    public interface Source extends XmlObject
    {
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
                org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader((ItemClassHolder.itemSourceClass == null ? (ItemClassHolder.itemSourceClass = ItemClassHolder.loadClass("edu.harvard.law.blogs.rss20.Item$Source")) :
                    ItemClassHolder.itemSourceClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4AB839BFF80528E82D4F979EC208B7D6").resolveHandle("source70eaelemtype");
        
        org.apache.xmlbeans.XmlAnySimpleType getUrl();
        
        void setUrl(org.apache.xmlbeans.XmlAnySimpleType url);
        
        org.apache.xmlbeans.XmlAnySimpleType addNewUrl();
        
        public static final class Factory
        {
            public static Source newInstance() {
                return (Source) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( Source.type, null );
            }
            
            public static Source newInstance(org.apache.xmlbeans.XmlOptions options) {
                return (Source) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( Source.type, options );
            }
            
            private Factory() { } // No instance of this class allowed
        }
    }
    
    /**
     * Typed view of one category element. Its domain is optional: isSetDomain tells whether it is
     * present, and unsetDomain removes it.
     */
    public interface Category extends XmlObject
    {
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
                org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader((ItemClassHolder.itemCategoryClass == null ? (ItemClassHolder.itemCategoryClass = ItemClassHolder.loadClass("edu.harvard.law.blogs.rss20.Item$Category")) :
                    ItemClassHolder.itemCategoryClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4AB839BFF80528E82D4F979EC208B7D6").resolveHandle("category2e8delemtype");
        
        org.apache.xmlbeans.XmlAnySimpleType getDomain();
        
        boolean isSetDomain();
        
        void setDomain(org.apache.xmlbeans.XmlAnySimpleType domain);
        
        org.apache.xmlbeans.XmlAnySimpleType addNewDomain();
        
        void unsetDomain();
        
        /**
         * The nested factories offer only newInstance and no parse methods, so a category in
         * existing XML is reached by parsing an Item and calling getCategoryArray.
         */
        public static final class Factory
        {
            public static Category newInstance() {
                return (Category) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( Category.type, null );
            }
            
            public static Category newInstance(org.apache.xmlbeans.XmlOptions options) {
                return (Category) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( Category.type, options );
            }
            
            private Factory() { } // No instance of this class allowed
        }
    }
}
