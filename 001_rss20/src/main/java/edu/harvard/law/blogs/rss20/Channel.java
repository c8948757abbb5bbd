/*
 * Declares the typed XmlBeans view of an RSS channel element. The channel's children, its repeated
 * item list and its nested cloud, image and text-input structures each get accessors, and the
 * schema type system located when each interface initialises backs them. Every interface holds a
 * static type handle that it resolves through ClassLookup's cached Class objects and the class
 * loader that defined them. Each nested Factory passes that handle to the context type loader to
 * create or parse instances. Callers usually start from Channel.Factory.parse or newInstance, then
 * navigate with the plain and x-prefixed accessors, which read and write the same underlying XML.
 */
package edu.harvard.law.blogs.rss20;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.StringEnumAbstractBase;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlDecimal;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface Channel extends XmlObject
{
    /**
     * Resolved once, when the interface initialises. The conditional fills
     * ClassLookup.channelClass on first use and reuses it after that. The class loader that
     * defined this interface is then asked for the named compiled type system, and resolveHandle
     * picks the channel type out of it. If the class cannot be found, classForName rethrows as
     * NoClassDefFoundError with the lookup failure as its cause, so initialisation fails. Every
     * Channel.Factory method passes this handle, so a wrong handle breaks all creation and parsing
     * of channels.
     */
    public static final SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(((ClassLookup.channelClass == null) ? (ClassLookup.channelClass = ClassLookup.classForName("edu.harvard.law.blogs.rss20.Channel")) : ClassLookup.channelClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4AB839BFF80528E82D4F979EC208B7D6").resolveHandle("channel0d45type");
	
    /**
     * Title, like the other plain XmlObject children, follows a get/set/addNew triple: get returns
     * the current child, set replaces it with the given object, and addNew creates an empty child
     * and returns it for filling in.
     */
    XmlObject getTitle();
    
    void setTitle(final XmlObject title);
    
    XmlObject addNewTitle();
    
    XmlObject getLink();
    
    void setLink(final XmlObject link);
    
    XmlObject addNewLink();
    
    XmlObject getDescription();
    
    void setDescription(final XmlObject description);
    
    XmlObject addNewDescription();
    
    /**
     * Language has two views: getLanguage and setLanguage work on the plain string, while
     * xgetLanguage and xsetLanguage work on the Language wrapper declared below, which keeps its
     * schema type.
     */
    String getLanguage();
    
    Language xgetLanguage();
    
    /**
     * isSetLanguage and unsetLanguage mark language as optional, so test isSetLanguage before
     * relying on getLanguage, and use unsetLanguage to remove the value.
     */
    boolean isSetLanguage();
    
    void setLanguage(final String language);
    
    void xsetLanguage(final Language language);
    
    void unsetLanguage();
    
    XmlObject getCopyright();
    
    void setCopyright(final XmlObject copyright);
    
    XmlObject addNewCopyright();
    
    XmlObject getManagingEditor();
    
    void setManagingEditor(final XmlObject managingEditor);
    
    XmlObject addNewManagingEditor();
    
    XmlObject getWebMaster();
    
    void setWebMaster(final XmlObject webMaster);
    
    XmlObject addNewWebMaster();
    
    XmlObject getPubDate();
    
    void setPubDate(final XmlObject pubDate);
    
    XmlObject addNewPubDate();
    
    XmlObject getLastBuildDate();
    
    void setLastBuildDate(final XmlObject lastBuildDate);
    
    XmlObject addNewLastBuildDate();
    
    XmlObject getCategory();
    
    void setCategory(final XmlObject category);
    
    XmlObject addNewCategory();
    
    XmlObject getGenerator();
    
    void setGenerator(final XmlObject generator);
    
    XmlObject addNewGenerator();
    
    /**
     * Docs has string and wrapper views like language, but this interface has no isSet or unset
     * pair for it, so callers can change the value through these methods but not remove it.
     */
    String getDocs();
    
    Docs xgetDocs();
    
    void setDocs(final String docs);
    
    void xsetDocs(final Docs docs);
    
    /**
     * Cloud, Image and TextInput are typed by the nested interfaces below rather than plain
     * XmlObject, so their own children are reachable through named accessors.
     */
    Cloud getCloud();
    
    void setCloud(final Cloud cloud);
    
    Cloud addNewCloud();
    
    XmlObject getTtl();
    
    void setTtl(final XmlObject ttl);
    
    XmlObject addNewTtl();
    
    Image getImage();
    
    void setImage(final Image image);
    
    Image addNewImage();
    
    XmlObject getRating();
    
    void setRating(final XmlObject rating);
    
    XmlObject addNewRating();
    
    TextInput getTextInput();
    
    void setTextInput(final TextInput textInput);
    
    TextInput addNewTextInput();
    
    XmlObject getSkipHours();
    
    void setSkipHours(final XmlObject skipHours);
    
    XmlObject addNewSkipHours();
    
    XmlObject getSkipDays();
    
    void setSkipDays(final XmlObject skipDays);
    
    XmlObject addNewSkipDays();
    
    /**
     * The item element repeats, so it is exposed as an indexed list: this overload returns all
     * items as an array, and the int overload returns the one at position i, counted from zero.
     */
    Item[] getItemArray();
    
    Item getItemArray(final int i);
    
    /**
     * Gives the count that bounds i; with three items, for example, the valid positions are 0, 1
     * and 2.
     */
    int sizeOfItemArray();
    
    /**
     * Replaces the whole list with the given items, while the indexed overload replaces only the
     * item at position i.
     */
    void setItemArray(final Item[] itemArray);
    
    void setItemArray(final int i, final Item item);
    
    /**
     * Creates an empty item at position i ahead of the item that was there, so with items at 0 and
     * 1, inserting at 1 leaves the new item at 1 and the old second item at 2; addNewItem appends
     * at the end instead.
     */
    Item insertNewItem(final int i);
    
    Item addNewItem();
    
    /**
     * Later items move down one position and sizeOfItemArray drops by one, so loops that remove by
     * index must account for the shift.
     */
    void removeItem(final int i);
    
    /**
     * Version is an untyped simple value that may be absent; isSetVersion tells whether it is
     * present, addNewVersion creates it for writing, and unsetVersion removes it.
     */
    XmlAnySimpleType getVersion();
    
    boolean isSetVersion();
    
    void setVersion(final XmlAnySimpleType version);
    
    XmlAnySimpleType addNewVersion();
    
    void unsetVersion();
    
    /**
     * Entry points for creating or reading a Channel. Each method asks the thread's context type
     * loader to build or parse against Channel.type and casts the result. The one-argument
     * overloads pass null options, which selects the library defaults.
     */
    public static final class Factory
    {
        /**
         * Returns a new, empty channel that was not read from any document.
         */
        public static Channel newInstance() {
            return (Channel)XmlBeans.getContextTypeLoader().newInstance(Channel.type, null);
        }
        
        public static Channel newInstance(final XmlOptions options) {
            return (Channel)XmlBeans.getContextTypeLoader().newInstance(Channel.type, options);
        }
        
        /**
         * Parses XML text held in the string; malformed input raises XmlException.
         */
        public static Channel parse(final String s) throws XmlException {
            return (Channel)XmlBeans.getContextTypeLoader().parse(s, Channel.type, null);
        }
        
        public static Channel parse(final String s, final XmlOptions xmlOptions) throws XmlException {
            return (Channel)XmlBeans.getContextTypeLoader().parse(s, Channel.type, xmlOptions);
        }
        
        /**
         * The File, URL, InputStream and Reader overloads read from those sources and can also
         * throw IOException when reading fails.
         */
        public static Channel parse(final File file) throws XmlException, IOException {
            return (Channel)XmlBeans.getContextTypeLoader().parse(file, Channel.type, null);
        }
        
        public static Channel parse(final File file, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (Channel)XmlBeans.getContextTypeLoader().parse(file, Channel.type, xmlOptions);
        }
        
        public static Channel parse(final URL url) throws XmlException, IOException {
            return (Channel)XmlBeans.getContextTypeLoader().parse(url, Channel.type, null);
        }
        
        public static Channel parse(final URL url, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (Channel)XmlBeans.getContextTypeLoader().parse(url, Channel.type, xmlOptions);
        }
        
        public static Channel parse(final InputStream inputStream) throws XmlException, IOException {
            return (Channel)XmlBeans.getContextTypeLoader().parse(inputStream, Channel.type, null);
        }
        
        public static Channel parse(final InputStream inputStream, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (Channel)XmlBeans.getContextTypeLoader().parse(inputStream, Channel.type, xmlOptions);
        }
        
        public static Channel parse(final Reader reader) throws XmlException, IOException {
            return (Channel)XmlBeans.getContextTypeLoader().parse(reader, Channel.type, null);
        }
        
        public static Channel parse(final Reader reader, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (Channel)XmlBeans.getContextTypeLoader().parse(reader, Channel.type, xmlOptions);
        }
        
        /**
         * Reads from a StAX reader. The overloads after it take a DOM node or the library's own
         * XMLInputStream, and the XMLInputStream ones can also throw XMLStreamException.
         */
        public static Channel parse(final XMLStreamReader xmlStreamReader) throws XmlException {
            return (Channel)XmlBeans.getContextTypeLoader().parse(xmlStreamReader, Channel.type, null);
        }
        
        public static Channel parse(final XMLStreamReader xmlStreamReader, final XmlOptions xmlOptions) throws XmlException {
            return (Channel)XmlBeans.getContextTypeLoader().parse(xmlStreamReader, Channel.type, xmlOptions);
        }
        
        public static Channel parse(final Node node) throws XmlException {
            return (Channel)XmlBeans.getContextTypeLoader().parse(node, Channel.type, null);
        }
        
        public static Channel parse(final Node node, final XmlOptions xmlOptions) throws XmlException {
            return (Channel)XmlBeans.getContextTypeLoader().parse(node, Channel.type, xmlOptions);
        }
        
        public static Channel parse(final XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return (Channel)XmlBeans.getContextTypeLoader().parse(xmlInputStream, Channel.type, null);
        }
        
        public static Channel parse(final XMLInputStream xmlInputStream, final XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return (Channel)XmlBeans.getContextTypeLoader().parse(xmlInputStream, Channel.type, xmlOptions);
        }
        
        /**
         * Wraps the stream so that its events are checked against Channel.type as they are read,
         * instead of being parsed into an object.
         */
        public static XMLInputStream newValidatingXMLInputStream(final XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, Channel.type, null);
        }
        
        public static XMLInputStream newValidatingXMLInputStream(final XMLInputStream xmlInputStream, final XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, Channel.type, xmlOptions);
        }
        
        /**
         * Private, so the factory holds only static methods and is never instantiated; the other
         * factories follow the same rule.
         */
        private Factory() {
        }
    }
    
    /**
     * String-valued wrapper for the channel's language, with its own schema type, used by
     * xgetLanguage and xsetLanguage.
     */
    public interface Language extends XmlString
    {
        public static final SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(((ClassLookup.channelLanguageClass == null) ? (ClassLookup.channelLanguageClass = ClassLookup.classForName("edu.harvard.law.blogs.rss20.Channel$Language")) : ClassLookup.channelLanguageClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4AB839BFF80528E82D4F979EC208B7D6").resolveHandle("language0be1elemtype");
        
        public static final class Factory
        {
            /**
             * Builds a Language value from a Java object through the schema type, ready to pass to
             * xsetLanguage.
             */
            public static Language newValue(final Object o) {
                return (Language)Language.type.newValue(o);
            }
            
            public static Language newInstance() {
                return (Language)XmlBeans.getContextTypeLoader().newInstance(Language.type, null);
            }
            
            public static Language newInstance(final XmlOptions xmlOptions) {
                return (Language)XmlBeans.getContextTypeLoader().newInstance(Language.type, xmlOptions);
            }
            
            private Factory() {
            }
        }
    }
    
    /**
     * Same wrapper pattern as Language, used by xgetDocs and xsetDocs.
     */
    public interface Docs extends XmlString
    {
        public static final SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(((ClassLookup.channelDocsClass == null) ? (ClassLookup.channelDocsClass = ClassLookup.classForName("edu.harvard.law.blogs.rss20.Channel$Docs")) : ClassLookup.channelDocsClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4AB839BFF80528E82D4F979EC208B7D6").resolveHandle("docs875eelemtype");
        
        public static final class Factory
        {
            public static Docs newValue(final Object o) {
                return (Docs)Docs.type.newValue(o);
            }
            
            public static Docs newInstance() {
                return (Docs)XmlBeans.getContextTypeLoader().newInstance(Docs.type, null);
            }
            
            public static Docs newInstance(final XmlOptions xmlOptions) {
                return (Docs)XmlBeans.getContextTypeLoader().newInstance(Docs.type, xmlOptions);
            }
            
            private Factory() {
            }
        }
    }
    
    /**
     * All five cloud fields (domain, port, path, register procedure and protocol) can be tested
     * with isSet and removed with unset. The first four are exposed as untyped simple values, and
     * the protocol is restricted to the constants in Protocol.
     */
    public interface Cloud extends XmlObject
    {
        public static final SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(((ClassLookup.channelCloudClass == null) ? (ClassLookup.channelCloudClass = ClassLookup.classForName("edu.harvard.law.blogs.rss20.Channel$Cloud")) : ClassLookup.channelCloudClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4AB839BFF80528E82D4F979EC208B7D6").resolveHandle("cloudc0b4elemtype");
        
        XmlAnySimpleType getDomain();
        
        boolean isSetDomain();
        
        void setDomain(final XmlAnySimpleType domain);
        
        XmlAnySimpleType addNewDomain();
        
        void unsetDomain();
        
        XmlAnySimpleType getPort();
        
        boolean isSetPort();
        
        void setPort(final XmlAnySimpleType port);
        
        XmlAnySimpleType addNewPort();
        
        void unsetPort();
        
        XmlAnySimpleType getPath();
        
        boolean isSetPath();
        
        void setPath(final XmlAnySimpleType path);
        
        XmlAnySimpleType addNewPath();
        
        void unsetPath();
        
        XmlAnySimpleType getRegisterProcedure();
        
        boolean isSetRegisterProcedure();
        
        void setRegisterProcedure(final XmlAnySimpleType registerProcedure);
        
        XmlAnySimpleType addNewRegisterProcedure();
        
        void unsetRegisterProcedure();
        
        /**
         * getProtocol returns the matching Enum constant, while xgetProtocol returns the Protocol
         * wrapper with its schema type.
         */
        Protocol.Enum getProtocol();
        
        Protocol xgetProtocol();
        
        boolean isSetProtocol();
        
        void setProtocol(final Protocol.Enum protocol);
        
        void xsetProtocol(final Protocol protocol);
        
        void unsetProtocol();
        
        /**
         * The Cloud, Image and TextInput factories only create empty instances; reading these
         * parts from a document goes through Channel.Factory and then the channel's accessors.
         */
        public static final class Factory
        {
            public static Cloud newInstance() {
                return (Cloud)XmlBeans.getContextTypeLoader().newInstance(Cloud.type, null);
            }
            
            public static Cloud newInstance(final XmlOptions xmlOptions) {
                return (Cloud)XmlBeans.getContextTypeLoader().newInstance(Cloud.type, xmlOptions);
            }
            
            private Factory() {
            }
        }
        
        /**
         * String type limited to the two protocol names; enumValue and set move between the stored
         * string and the shared Enum constants.
         */
        public interface Protocol extends XmlString
        {
            public static final SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(((ClassLookup.channelCloudProtocolClass == null) ? (ClassLookup.channelCloudProtocolClass = ClassLookup.classForName("edu.harvard.law.blogs.rss20.Channel$Cloud$Protocol")) : ClassLookup.channelCloudProtocolClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4AB839BFF80528E82D4F979EC208B7D6").resolveHandle("protocole4fcattrtype");
            /**
             * These come from the Enum table, so they are the same instances that forString and
             * forInt return and can be compared with ==.
             */
            public static final Enum XML_RPC = Enum.forString("xml-rpc");
            public static final Enum SOAP = Enum.forString("soap");
            /**
             * These integer codes match the ones given to the Enum table entries, so code can
             * switch on intValue().
             */
            public static final int INT_XML_RPC = 1;
            public static final int INT_SOAP = 2;
            
            StringEnumAbstractBase enumValue();
            
            void set(final StringEnumAbstractBase value);
            
            public static final class Factory
            {
                public static Protocol newValue(final Object o) {
                    return (Protocol)Protocol.type.newValue(o);
                }
                
                public static Protocol newInstance() {
                    return (Protocol)XmlBeans.getContextTypeLoader().newInstance(Protocol.type, null);
                }
                
                public static Protocol newInstance(final XmlOptions xmlOptions) {
                    return (Protocol)XmlBeans.getContextTypeLoader().newInstance(Protocol.type, xmlOptions);
                }
                
                private Factory() {
                }
            }
            
            /**
             * Fixed set of protocol constants: the static table holds the only two instances,
             * looked up by name or by code.
             */
            public static final class Enum extends StringEnumAbstractBase
            {
                /**
                 * Same codes as the literal numbers used in the table entries below.
                 */
                static final int INT_XML_RPC = 1;
                static final int INT_SOAP = 2;
                public static final StringEnumAbstractBase.Table table;
                private static final long serialVersionUID = 1L;
                
                /**
                 * Looks up the constant whose name equals s; for example, forString("soap") gives
                 * the entry built with code 2.
                 */
                public static Enum forString(final String s) {
                    return (Enum)Enum.table.forString(s);
                }
                
                /**
                 * Looks up by code; for example, forInt(1) gives the xml-rpc entry.
                 */
                public static Enum forInt(final int n) {
                    return (Enum)Enum.table.forInt(n);
                }
                
                /**
                 * Private, so only the static table creates instances.
                 */
                private Enum(final String s, final int n) {
                    super(s, n);
                }
                
                /**
                 * After deserialization, swaps the new copy for the table's instance with the same
                 * code, keeping one object per value so == comparisons still hold.
                 */
                private Object readResolve() {
                    return forInt(this.intValue());
                }
                
                static {
                    // Built when the Enum class initialises, which the first forString call from
                    // the XML_RPC constant triggers, so the table is filled before either lookup
                    // runs.
                    table = new StringEnumAbstractBase.Table(new Enum[] { new Enum("xml-rpc", 1), new Enum("soap", 2) });
                }
            }
        }
    }
    
    /**
     * Image's url, title, link and description follow the get/set/addNew pattern, while width and
     * height are read and written as ints or through typed decimal wrappers.
     */
    public interface Image extends XmlObject
    {
        public static final SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(((ClassLookup.channelImageClass == null) ? (ClassLookup.channelImageClass = ClassLookup.classForName("edu.harvard.law.blogs.rss20.Channel$Image")) : ClassLookup.channelImageClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4AB839BFF80528E82D4F979EC208B7D6").resolveHandle("imagefe4eelemtype");
        
        XmlObject getUrl();
        
        void setUrl(final XmlObject url);
        
        XmlObject addNewUrl();
        
        XmlObject getTitle();
        
        void setTitle(final XmlObject title);
        
        XmlObject addNewTitle();
        
        XmlObject getLink();
        
        void setLink(final XmlObject link);
        
        XmlObject addNewLink();
        
        /**
         * getWidth returns the stored value as an int; xgetWidth returns the Width wrapper for
         * schema-level access, and the height pair below works the same way.
         */
        int getWidth();
        
        Width xgetWidth();
        
        void setWidth(final int width);
        
        void xsetWidth(final Width width);
        
        int getHeight();
        
        Height xgetHeight();
        
        void setHeight(final int height);
        
        void xsetHeight(final Height height);
        
        XmlObject getDescription();
        
        void setDescription(final XmlObject description);
        
        XmlObject addNewDescription();
        
        public static final class Factory
        {
            public static Image newInstance() {
                return (Image)XmlBeans.getContextTypeLoader().newInstance(Image.type, null);
            }
            
            public static Image newInstance(final XmlOptions xmlOptions) {
                return (Image)XmlBeans.getContextTypeLoader().newInstance(Image.type, xmlOptions);
            }
            
            private Factory() {
            }
        }
        
        /**
         * Decimal-based schema type for the image width, with int accessors declared on top of the
         * decimal value.
         */
        public interface Width extends XmlDecimal
        {
            public static final SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(((ClassLookup.channelImageWidthClass == null) ? (ClassLookup.channelImageWidthClass = ClassLookup.classForName("edu.harvard.law.blogs.rss20.Channel$Image$Width")) : ClassLookup.channelImageWidthClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4AB839BFF80528E82D4F979EC208B7D6").resolveHandle("width7c4celemtype");
            
            int getIntValue();
            
            void setIntValue(final int value);
            
            int intValue();
            
            void set(final int value);
            
            public static final class Factory
            {
                /**
                 * Builds a Width from a Java object through its schema type, ready to pass to
                 * xsetWidth.
                 */
                public static Width newValue(final Object o) {
                    return (Width)Width.type.newValue(o);
                }
                
                public static Width newInstance() {
                    return (Width)XmlBeans.getContextTypeLoader().newInstance(Width.type, null);
                }
                
                public static Width newInstance(final XmlOptions xmlOptions) {
                    return (Width)XmlBeans.getContextTypeLoader().newInstance(Width.type, xmlOptions);
                }
                
                private Factory() {
                }
            }
        }
        
        /**
         * Same shape as Width, used for the image height.
         */
        public interface Height extends XmlDecimal
        {
            public static final SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(((ClassLookup.channelImageHeightClass == null) ? (ClassLookup.channelImageHeightClass = ClassLookup.classForName("edu.harvard.law.blogs.rss20.Channel$Image$Height")) : ClassLookup.channelImageHeightClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4AB839BFF80528E82D4F979EC208B7D6").resolveHandle("height33fbelemtype");
            
            int getIntValue();
            
            void setIntValue(final int value);
            
            int intValue();
            
            void set(final int value);
            
            public static final class Factory
            {
                public static Height newValue(final Object o) {
                    return (Height)Height.type.newValue(o);
                }
                
                public static Height newInstance() {
                    return (Height)XmlBeans.getContextTypeLoader().newInstance(Height.type, null);
                }
                
                public static Height newInstance(final XmlOptions xmlOptions) {
                    return (Height)XmlBeans.getContextTypeLoader().newInstance(Height.type, xmlOptions);
                }
                
                private Factory() {
                }
            }
        }
    }
    
    /**
     * Text input box described by four plain children (title, description, name and link), each
     * with the get/set/addNew triple.
     */
    public interface TextInput extends XmlObject
    {
        public static final SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(((ClassLookup.channelTextInputClass == null) ? (ClassLookup.channelTextInputClass = ClassLookup.classForName("edu.harvard.law.blogs.rss20.Channel$TextInput")) : ClassLookup.channelTextInputClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4AB839BFF80528E82D4F979EC208B7D6").resolveHandle("textinput414celemtype");
        
        XmlObject getTitle();
        
        void setTitle(final XmlObject title);
        
        XmlObject addNewTitle();
        
        XmlObject getDescription();
        
        void setDescription(final XmlObject description);
        
        XmlObject addNewDescription();
        
        XmlObject getName();
        
        void setName(final XmlObject name);
        
        XmlObject addNewName();
        
        XmlObject getLink();
        
        void setLink(final XmlObject link);
        
        XmlObject addNewLink();
        
        public static final class Factory
        {
            public static TextInput newInstance() {
                return (TextInput)XmlBeans.getContextTypeLoader().newInstance(TextInput.type, null);
            }
            
            public static TextInput newInstance(final XmlOptions xmlOptions) {
                return (TextInput)XmlBeans.getContextTypeLoader().newInstance(TextInput.type, xmlOptions);
            }
            
            private Factory() {
            }
        }
    }
}
