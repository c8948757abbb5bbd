/*
 * Gives typed Java access to an RSS channel element held in an XmlBeans store: the channel's child
 * elements and its version attribute, plus nested types for the cloud, image and textInput
 * children and for the string, integer and enumerated simple values they use. Every accessor takes
 * the object's monitor, checks that the object is still attached, then reads or changes the store
 * by element or attribute name. The XML tree itself is the only state, and no field caches a
 * value. Getters return the first matching child or null, setters find the first child or append
 * one and then set its content, and addNew methods always append a fresh empty child. Items are
 * the only repeated child reachable by index, and all lookup names are static QName constants with
 * an empty namespace.
 */
package edu.harvard.law.blogs.rss20.impl;

import edu.harvard.law.blogs.rss20.Channel;
import edu.harvard.law.blogs.rss20.Item;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.JavaIntHolderEx;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;
import org.apache.xmlbeans.impl.values.JavaStringHolderEx;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * Store-backed implementation of Channel. monitor(), check_orphaned(), get_store(),
 * get_default_attribute_value and arraySetterHelper all come from the base class, and every
 * accessor below follows the same lock, check, then store-call sequence.
 */
public class ChannelImpl extends XmlComplexContentImpl implements Channel {

    /**
     * String holder type for the channel's language element. xgetLanguage and xsetLanguage cast
     * the stored child to Language, and that cast succeeds when the store builds the child as this
     * type.
     */
    public static class LanguageImpl extends JavaStringHolderEx implements Language {

        /**
         * Fixes the base constructor's flag to false. The protected overload below lets a subclass
         * pass its own value.
         */
        public LanguageImpl(SchemaType sType) {
            super(sType, false);
        }

        protected LanguageImpl(SchemaType sType, boolean b) {
            super(sType, b);
        }

    }

    /**
     * String holder type for the channel's docs element, used through xgetDocs and xsetDocs in the
     * same way that LanguageImpl serves language.
     */
    public static class DocsImpl extends JavaStringHolderEx implements Docs {

        public DocsImpl(SchemaType sType) {
            super(sType, false);
        }

        /**
         * Protected variant that passes the caller's flag straight to the base holder, for
         * subclasses.
         */
        protected DocsImpl(SchemaType sType, boolean b) {
            super(sType, b);
        }

    }

    /**
     * Cloud child of a channel, held entirely as attributes: four untyped ones (domain, port, path
     * and registerProcedure) and an enumerated protocol. Each has get, isSet, set and unset. The
     * untyped four also have addNew, and protocol adds an enum getter and setter next to its typed
     * xget and xset.
     */
    public static class CloudImpl extends XmlComplexContentImpl implements Cloud {

        /**
         * Attribute names in the empty namespace, so they match unprefixed attributes on the cloud
         * element; each QName is built once per class and shared by all instances.
         */
        private static final QName DOMAIN = new QName("", "domain");
        private static final QName PORT = new QName("", "port");
        private static final QName PATH = new QName("", "path");
        private static final QName REGISTERPROCEDURE = new QName("",
                "registerProcedure");
        private static final QName PROTOCOL = new QName("", "protocol");

        public CloudImpl(SchemaType sType) {
            super(sType);
        }
        
        @Override
        public XmlAnySimpleType getDomain() {
            // Every store access sits inside monitor() so that reads and find-or-create writes on
            // this tree happen one at a time instead of interleaving.
            synchronized (this.monitor()) {
                // Fails before the store is touched if this object has been detached from its
                // document, so a stale reference cannot read or write a removed attribute.
                this.check_orphaned();
                XmlAnySimpleType xmlAnySimpleType = (XmlAnySimpleType) this
                        .get_store().find_attribute_user(DOMAIN);
                // A missing attribute yields null. Otherwise the stored attribute object itself is
                // returned, so later changes made through it act on the document.
                if (xmlAnySimpleType == null) {
                    return null;
                }
                return xmlAnySimpleType;
            }
        }
        
        @Override
        public boolean isSetDomain() {
            synchronized (this.monitor()) {
                this.check_orphaned();
                XmlAnySimpleType target = (XmlAnySimpleType) this.get_store()
                        .find_attribute_user(DOMAIN);
                // Tests presence only: an attribute that exists with an empty value still counts
                // as set.
                return target != null;
            }
        }

        @Override
        public void setDomain(XmlAnySimpleType domain1) {
            synchronized (this.monitor()) {
                this.check_orphaned();
                XmlAnySimpleType xmlAnySimpleType = (XmlAnySimpleType) this
                        .get_store().find_attribute_user(DOMAIN);
                // Creates the attribute only when it is absent, so the value always lands on the
                // single domain attribute whether or not it existed before.
                if (xmlAnySimpleType == null) {
                    xmlAnySimpleType = (XmlAnySimpleType) this.get_store()
                            .add_attribute_user(DOMAIN);
                }
                // Writes the argument's value into the stored attribute object. The argument is
                // not itself inserted into the tree.
                xmlAnySimpleType.set(domain1);
            }
        }

        @Override
        public XmlAnySimpleType addNewDomain() {
            XmlAnySimpleType anySimpleType;
            synchronized (this.monitor()) {
                check_orphaned();
                // Unlike setDomain, this does not look for an existing attribute first. The caller
                // fills in the empty object that is returned.
                anySimpleType = (XmlAnySimpleType) get_store()
                        .add_attribute_user(DOMAIN);
            }
            // The reference is returned after the synchronized block ends, so holding it does not
            // keep the lock.
            return anySimpleType;
        }

        @Override
        public void unsetDomain() {
            synchronized (this.monitor()) {
                this.check_orphaned();
                // After this call isSetDomain reports false and getDomain returns null until the
                // attribute is set or added again.
                this.get_store().remove_attribute(DOMAIN);
            }
        }

        /**
         * Gets the "port" attribute
         */
        @Override
        public XmlAnySimpleType getPort() {
            synchronized (this.monitor()) {
                this.check_orphaned();
                XmlAnySimpleType xmlAnySimpleType = (XmlAnySimpleType) this
                        .get_store().find_attribute_user(PORT);
                // Port is untyped here (XmlAnySimpleType), so this getter does no conversion to
                // int. A port written as 8080 comes back as a simple value whose text is 8080.
                if (xmlAnySimpleType == null) {
                    return null;
                }
                return xmlAnySimpleType;
            }
        }

        /**
         * True if has "port" attribute
         */
        @Override
        public boolean isSetPort() {
            synchronized (this.monitor()) {
                this.check_orphaned();
                XmlAnySimpleType target = (XmlAnySimpleType) this.get_store()
                        .find_attribute_user(PORT);
                // Same presence test as isSetDomain, keyed by PORT instead of DOMAIN.
                return target != null;
            }
        }

        /**
         * Sets the "port" attribute
         */
        @Override
        public void setPort(XmlAnySimpleType port1) {
            synchronized (this.monitor()) {
                this.check_orphaned();
                XmlAnySimpleType xmlAnySimpleType = (XmlAnySimpleType) this
                        .get_store().find_attribute_user(PORT);
                // Find-or-create step keyed by PORT. Without it, setting a port on a cloud element
                // that lacks one would have no object to write into.
                if (xmlAnySimpleType == null) {
                    xmlAnySimpleType = (XmlAnySimpleType) this.get_store()
                            .add_attribute_user(PORT);
                }
                xmlAnySimpleType.set(port1);
            }
        }

        /**
         * Appends and returns a new empty "port" attribute
         */
        @Override
        public XmlAnySimpleType addNewPort() {
            XmlAnySimpleType anySimpleType;
            synchronized (this.monitor()) {
                this.check_orphaned();
                // Returns an empty port attribute for the caller to fill; no value is written
                // here.
                anySimpleType = (XmlAnySimpleType) this.get_store()
                        .add_attribute_user(PORT);
            }
            return anySimpleType;
        }

        /**
         * Unsets the "port" attribute
         */
        @Override
        public void unsetPort() {
            synchronized (this.monitor()) {
                this.check_orphaned();
                // Drops the port attribute, so getPort returns null afterwards.
                this.get_store().remove_attribute(PORT);
            }
        }

        /**
         * Gets the "path" attribute
         */
        @Override
        public XmlAnySimpleType getPath() {
            synchronized (this.monitor()) {
                this.check_orphaned();
                XmlAnySimpleType xmlAnySimpleType = (XmlAnySimpleType) this
                        .get_store().find_attribute_user(PATH);
                // An absent path gives null, not an empty string, so callers must test for null
                // before reading its text.
                if (xmlAnySimpleType == null) {
                    return null;
                }
                return xmlAnySimpleType;
            }
        }

        /**
         * True if has "path" attribute
         */
        @Override
        public boolean isSetPath() {
            synchronized (this.monitor()) {
                this.check_orphaned();
                XmlAnySimpleType target = (XmlAnySimpleType) this.get_store()
                        .find_attribute_user(PATH);
                return target != null;
            }
        }

        /**
         * Sets the "path" attribute
         */
        @Override
        public void setPath(XmlAnySimpleType path1) {
            synchronized (this.monitor()) {
                this.check_orphaned();
                XmlAnySimpleType xmlAnySimpleType = (XmlAnySimpleType) this
                        .get_store().find_attribute_user(PATH);
                // The path attribute is created on demand and then overwritten, so calling this
                // twice with different values leaves only the second.
                if (xmlAnySimpleType == null) {
                    xmlAnySimpleType = (XmlAnySimpleType) this.get_store()
                            .add_attribute_user(PATH);
                }
                xmlAnySimpleType.set(path1);
            }
        }

        /**
         * Appends and returns a new empty "path" attribute
         */
        @Override
        public XmlAnySimpleType addNewPath() {
            XmlAnySimpleType anySimpleType;
            synchronized (this.monitor()) {
                this.check_orphaned();
                anySimpleType = (XmlAnySimpleType) this.get_store()
                        .add_attribute_user(PATH);
            }
            return anySimpleType;
        }

        /**
         * Unsets the "path" attribute
         */
        @Override
        public void unsetPath() {
            synchronized (this.monitor()) {
                this.check_orphaned();
                // Removes path only; the other cloud attributes stay as they are.
                this.get_store().remove_attribute(PATH);
            }
        }

        /**
         * Gets the "registerProcedure" attribute
         */
        @Override
        public XmlAnySimpleType getRegisterProcedure() {
            synchronized (this.monitor()) {
                this.check_orphaned();
                XmlAnySimpleType xmlAnySimpleType = (XmlAnySimpleType) this
                        .get_store()
                        .find_attribute_user(REGISTERPROCEDURE);
                // An absent registerProcedure reads as null, just like the other untyped cloud
                // attributes.
                if (xmlAnySimpleType == null) {
                    return null;
                }
                return xmlAnySimpleType;
            }
        }

        /**
         * True if has "registerProcedure" attribute
         */
        @Override
        public boolean isSetRegisterProcedure() {
            synchronized (this.monitor()) {
                this.check_orphaned();
                XmlAnySimpleType target = (XmlAnySimpleType) this.get_store()
                        .find_attribute_user(REGISTERPROCEDURE);
                return target != null;
            }
        }

        /**
         * Sets the "registerProcedure" attribute
         */
        @Override
        public void setRegisterProcedure(XmlAnySimpleType registerProcedure1) {
            synchronized (this.monitor()) {
                this.check_orphaned();
                XmlAnySimpleType xmlAnySimpleType = (XmlAnySimpleType) this
                        .get_store()
                        .find_attribute_user(REGISTERPROCEDURE);
                // Find-or-create keyed by REGISTERPROCEDURE; the value copied in on the next line
                // replaces any earlier one.
                if (xmlAnySimpleType == null) {
                    xmlAnySimpleType = (XmlAnySimpleType) this.get_store()
                            .add_attribute_user(REGISTERPROCEDURE);
                }
                xmlAnySimpleType.set(registerProcedure1);
            }
        }

        /**
         * Appends and returns a new empty "registerProcedure" attribute
         */
        @Override
        public XmlAnySimpleType addNewRegisterProcedure() {
            XmlAnySimpleType anySimpleType;
            synchronized (this.monitor()) {
                this.check_orphaned();
                // Appends an empty registerProcedure attribute, which the caller then sets through
                // the returned object.
                anySimpleType = (XmlAnySimpleType) this.get_store()
                        .add_attribute_user(REGISTERPROCEDURE);
            }
            return anySimpleType;
        }

        /**
         * Unsets the "registerProcedure" attribute
         */
        @Override
        public void unsetRegisterProcedure() {
            synchronized (this.monitor()) {
                this.check_orphaned();
                this.get_store().remove_attribute(REGISTERPROCEDURE);
            }
        }

        /**
         * Gets the "protocol" attribute
         */
        @Override
        public Protocol.Enum getProtocol() {
            synchronized (this.monitor()) {
                this.check_orphaned();
                SimpleValue xmlObject = (SimpleValue) this.get_store()
                        .find_attribute_user(PROTOCOL);
                // Without the attribute there is no enumeration value to read, so null is returned
                // before getEnumValue would be called on a null reference.
                if (xmlObject == null) {
                    return null;
                }
                // getEnumValue maps the attribute's text to the matching constant. The cast to
                // Protocol.Enum relies on the attribute's schema type being Protocol.
                return (Protocol.Enum) xmlObject.getEnumValue();
            }
        }

        /**
         * Gets (as xml) the "protocol" attribute
         */
        @Override
        public Protocol xgetProtocol() {
            Protocol xmlObject;
            synchronized (this.monitor()) {
                check_orphaned();
                // No null check is needed here: the result is null when protocol is absent,
                // otherwise the typed holder, which carries both the text and its schema type.
                xmlObject = (Protocol) this.get_store()
                        .find_attribute_user(PROTOCOL);
            }
            return xmlObject;
        }

        /**
         * True if has "protocol" attribute
         */
        @Override
        public boolean isSetProtocol() {
            synchronized (monitor()) {
                this.check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                // Declared with the fully qualified SimpleValue name, but only the null test
                // matters, exactly as in the other isSet methods.
                target = (org.apache.xmlbeans.SimpleValue) this.get_store()
                        .find_attribute_user(PROTOCOL);
                return target != null;
            }
        }

        /**
         * Sets the "protocol" attribute
         */
        @Override
        public void setProtocol(Protocol.Enum protocol1) {
            synchronized (this.monitor()) {
                this.check_orphaned();
                SimpleValue xmlObject = (SimpleValue) this.get_store()
                        .find_attribute_user(PROTOCOL);
                if (xmlObject == null) {
                    // The attribute is created first when absent, so setEnumValue always has a
                    // target.
                    xmlObject = (SimpleValue) this.get_store()
                            .add_attribute_user(PROTOCOL);
                }
                // setEnumValue stores the constant's string form as the attribute text, so a later
                // getProtocol maps the same text back to that constant.
                xmlObject.setEnumValue(protocol1);
            }
        }

        /**
         * Sets (as xml) the "protocol" attribute
         */
        @Override
        public void xsetProtocol(Protocol protocol1) {
            synchronized (this.monitor()) {
                this.check_orphaned();
                // Works on typed Protocol objects instead of enum constants, so it can take a
                // value read from another cloud or another document.
                Protocol xmlObject = (Protocol) this.get_store()
                        .find_attribute_user(PROTOCOL);
                if (xmlObject == null) {
                    xmlObject = (Protocol) this.get_store()
                            .add_attribute_user(PROTOCOL);
                }
                // Replaces the stored protocol's value with that of the argument, after the
                // find-or-create step has made sure the attribute exists.
                xmlObject.set(protocol1);
            }
        }

        /**
         * Unsets the "protocol" attribute
         */
        @Override
        public void unsetProtocol() {
            synchronized (this.monitor()) {
                this.check_orphaned();
                this.get_store().remove_attribute(PROTOCOL);
            }
        }

        /**
         * Enumerated string holder type backing the protocol attribute. xgetProtocol and
         * xsetProtocol cast the stored attribute to this type's interface.
         */
        public static class ProtocolImpl extends JavaStringEnumerationHolderEx
                implements Protocol {

            public ProtocolImpl(SchemaType sType) {
                super(sType, false);
            }

            protected ProtocolImpl(SchemaType sType, boolean b) {
                super(sType, b);
            }

        }

    }

    /**
     * Image child of a channel: url, title, link and description as untyped child elements, and
     * width and height as integer elements. Every lookup uses index 0, so only the first
     * occurrence of each child is read or set, and no unset or isSet methods exist here.
     */
    public static class ImageImpl extends XmlComplexContentImpl implements
            Image {
        /**
         * Child element names for the image. TITLE, LINK and DESCRIPTION are separate constants
         * from the outer class's ones but hold equal values, so both resolve the same unqualified
         * names.
         */
        private static final QName URL = new QName("", "url");
        private static final QName TITLE = new QName("", "title");
        private static final QName LINK = new QName("", "link");
        private static final QName WIDTH = new QName("", "width");
        private static final QName HEIGHT = new QName("", "height");
        private static final QName DESCRIPTION = new QName("", "description");

        public ImageImpl(SchemaType sType) {
            super(sType);
        }

        /**
         * Gets the "url" element
         */
        @Override
        public org.apache.xmlbeans.XmlObject getUrl() {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlObject xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .find_element_user(URL, 0);
                // Absent url gives null; otherwise the first url child is returned as a live
                // XmlObject.
                if (xmlObject == null) {
                    return null;
                }
                return xmlObject;
            }
        }

        /**
         * Sets the "url" element
         */
        @Override
        public void setUrl(org.apache.xmlbeans.XmlObject url) {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlObject xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .find_element_user(URL, 0);
                if (xmlObject == null) {
                    // Creates the url element only when none exists; otherwise the first existing
                    // url is overwritten on the next line.
                    xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                            .add_element_user(URL);
                }
                xmlObject.set(url);
            }
        }

        /**
         * Appends and returns a new empty "url" element
         */
        @Override
        public org.apache.xmlbeans.XmlObject addNewUrl() {
            org.apache.xmlbeans.XmlObject xmlObject;
            synchronized (monitor()) {
                check_orphaned();
                // Appends even when a url already exists. In that case getUrl still returns the
                // first url, not the new one.
                xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .add_element_user(URL);
            }
            return xmlObject;
        }

        /**
         * Gets the "title" element
         */
        @Override
        public org.apache.xmlbeans.XmlObject getTitle() {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlObject xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .find_element_user(TITLE, 0);
                // No title child means null, so callers cannot rely on an empty element being
                // present.
                if (xmlObject == null) {
                    return null;
                }
                return xmlObject;
            }
        }

        /**
         * Sets the "title" element
         */
        @Override
        public void setTitle(org.apache.xmlbeans.XmlObject title1) {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlObject xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .find_element_user(TITLE, 0);
                if (xmlObject == null) {
                    // Find-or-create keeps a single title in the usual case. If the image already
                    // holds several titles, only the first is changed.
                    xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                            .add_element_user(TITLE);
                }
                xmlObject.set(title1);
            }
        }

        /**
         * Appends and returns a new empty "title" element
         */
        @Override
        public org.apache.xmlbeans.XmlObject addNewTitle() {
            org.apache.xmlbeans.XmlObject xmlObject;
            synchronized (monitor()) {
                check_orphaned();
                // Always appends another title element, so a second call leaves two titles.
                xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .add_element_user(TITLE);
            }
            return xmlObject;
        }

        /**
         * Gets the "link" element
         */
        @Override
        public org.apache.xmlbeans.XmlObject getLink() {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlObject xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .find_element_user(LINK, 0);
                // Only the first link child is considered; any later ones are ignored by this
                // getter.
                if (xmlObject == null) {
                    return null;
                }
                return xmlObject;
            }
        }

        /**
         * Sets the "link" element
         */
        @Override
        public void setLink(org.apache.xmlbeans.XmlObject link1) {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlObject xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .find_element_user(LINK, 0);
                if (xmlObject == null) {
                    // Creates the link when missing and then copies link1's content into it.
                    xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                            .add_element_user(LINK);
                }
                xmlObject.set(link1);
            }
        }

        /**
         * Appends and returns a new empty "link" element
         */
        @Override
        public org.apache.xmlbeans.XmlObject addNewLink() {
            org.apache.xmlbeans.XmlObject xmlObject;
            synchronized (monitor()) {
                check_orphaned();
                // Returns a new empty link for the caller to fill, appended after any existing
                // ones.
                xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .add_element_user(LINK);
            }
            return xmlObject;
        }

        /**
         * Gets the "width" element
         */
        @Override
        public int getWidth() {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target = (org.apache.xmlbeans.SimpleValue) get_store()
                        .find_element_user(WIDTH, 0);
                // An absent width reads as 0, which cannot be told apart from an explicit width of
                // 0. xgetWidth returning null is the way to detect absence.
                if (target == null) {
                    return 0;
                }
                // getIntValue reads the element's text as an int; for example, text 144 gives 144.
                return target.getIntValue();
            }
        }

        /**
         * Gets (as xml) the "width" element
         */
        @Override
        public Width xgetWidth() {
            Width width;
            synchronized (monitor()) {
                check_orphaned();
                // Returns null when the element is absent, otherwise the typed Width holder,
                // without converting to int.
                width = (Width) get_store().find_element_user(WIDTH, 0);
            }
            return width;
        }

        /**
         * Sets the "width" element
         */
        @Override
        public void setWidth(int width1) {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue xmlObject = (org.apache.xmlbeans.SimpleValue) get_store()
                        .find_element_user(WIDTH, 0);
                if (xmlObject == null) {
                    // The element is added when missing so that setIntValue has a target; an
                    // existing width is reused.
                    xmlObject = (org.apache.xmlbeans.SimpleValue) get_store()
                            .add_element_user(WIDTH);
                }
                // setIntValue writes the number as the element's text, so setWidth(88) leaves text
                // 88 and a later getWidth returns 88.
                xmlObject.setIntValue(width1);
            }
        }

        /**
         * Sets (as xml) the "width" element
         */
        @Override
        public void xsetWidth(Width width1) {
            synchronized (monitor()) {
                check_orphaned();
                // Typed counterpart of setWidth that takes a Width holder instead of an int. It
                // uses the same find-or-create on WIDTH before the value is copied.
                Width width = (Width) get_store().find_element_user(WIDTH, 0);
                if (width == null) {
                    width = (Width) get_store().add_element_user(WIDTH);
                }
                width.set(width1);
            }
        }

        /**
         * Gets the "height" element
         */
        @Override
        public int getHeight() {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue simpleValue = (org.apache.xmlbeans.SimpleValue) get_store()
                        .find_element_user(HEIGHT, 0);
                // As with width, a missing height gives 0 rather than null, so 0 is ambiguous
                // here.
                if (simpleValue == null) {
                    return 0;
                }
                return simpleValue.getIntValue();
            }
        }

        /**
         * Gets (as xml) the "height" element
         */
        @Override
        public Height xgetHeight() {
            Height height;
            synchronized (monitor()) {
                check_orphaned();
                // The typed height holder or null. Test for null here when an explicit 0 has to be
                // told apart from an absent element.
                height = (Height) get_store().find_element_user(HEIGHT, 0);
            }
            return height;
        }

        /**
         * Sets the "height" element
         */
        @Override
        public void setHeight(int height1) {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue simpleValue = (SimpleValue) get_store()
                        .find_element_user(HEIGHT, 0);
                if (simpleValue == null) {
                    // Adds the height element only when absent, so repeated calls rewrite one
                    // element instead of stacking new ones.
                    simpleValue = (SimpleValue) get_store()
                            .add_element_user(HEIGHT);
                }
                // For example, setHeight(31) writes text 31, and getHeight then parses it back to
                // 31.
                simpleValue.setIntValue(height1);
            }
        }

        /**
         * Sets (as xml) the "height" element
         */
        @Override
        public void xsetHeight(Height height1) {
            synchronized (monitor()) {
                check_orphaned();
                Height height = (Height) get_store().find_element_user(HEIGHT,
                        0);
                if (height == null) {
                    // Creates the element before copying so that xsetHeight works on an image that
                    // had no height yet.
                    height = (Height) get_store().add_element_user(HEIGHT);
                }
                height.set(height1);
            }
        }

        /**
         * Gets the "description" element
         */
        @Override
        public org.apache.xmlbeans.XmlObject getDescription() {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlObject xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .find_element_user(DESCRIPTION, 0);
                // Returns the first description child or null when there is none.
                if (xmlObject == null) {
                    return null;
                }
                return xmlObject;
            }
        }

        /**
         * Sets the "description" element
         */
        @Override
        public void setDescription(org.apache.xmlbeans.XmlObject description1) {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlObject xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .find_element_user(DESCRIPTION, 0);
                if (xmlObject == null) {
                    // Description is created on demand and then overwritten with description1's
                    // content.
                    xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                            .add_element_user(DESCRIPTION);
                }
                xmlObject.set(description1);
            }
        }

        /**
         * Appends and returns a new empty "description" element
         */
        @Override
        public org.apache.xmlbeans.XmlObject addNewDescription() {
            org.apache.xmlbeans.XmlObject xmlObject;
            synchronized (monitor()) {
                check_orphaned();
                // Appends an empty description. A later getDescription still returns the earliest
                // one.
                xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .add_element_user(DESCRIPTION);
            }
            return xmlObject;
        }

        /**
         * Integer holder type for the image's height element. xgetHeight and xsetHeight cast the
         * stored child to this type's interface.
         */
        public static class HeightImpl extends JavaIntHolderEx implements
                Height {

            public HeightImpl(SchemaType sType) {
                super(sType, false);
            }

            protected HeightImpl(SchemaType sType, boolean b) {
                super(sType, b);
            }

        }

        /**
         * Integer holder type for the image's width element, used by xgetWidth and xsetWidth in
         * the same way as HeightImpl.
         */
        public static class WidthImpl extends JavaIntHolderEx implements Width {

            public WidthImpl(SchemaType sType) {
                super(sType, false);
            }

            protected WidthImpl(SchemaType sType, boolean b) {
                super(sType, b);
            }

        }
    }

    /**
     * textInput child of a channel with four untyped child elements (title, description, name and
     * link), each handled through get, set and addNew on the first matching element. There are no
     * unset or isSet methods here.
     */
    public static class TextInputImpl extends XmlComplexContentImpl implements
            TextInput {
        /**
         * Element names in the empty namespace. They shadow the outer class's constants of the
         * same names inside this nested class.
         */
        private static final QName TITLE = new QName("", "title");
        private static final QName DESCRIPTION = new QName("", "description");
        private static final QName NAME = new QName("", "name");
        private static final QName LINK = new QName("", "link");

        public TextInputImpl(SchemaType sType) {
            super(sType);
        }

        /**
         * Gets the "title" element
         */
        @Override
        public org.apache.xmlbeans.XmlObject getTitle() {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlObject xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .find_element_user(TITLE, 0);
                // Null when the textInput has no title; otherwise the first title child.
                if (xmlObject == null) {
                    return null;
                }
                return xmlObject;
            }
        }

        /**
         * Sets the "title" element
         */
        @Override
        public void setTitle(org.apache.xmlbeans.XmlObject title1) {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlObject xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .find_element_user(TITLE, 0);
                if (xmlObject == null) {
                    // Only adds a title when none exists, so the following set replaces the
                    // existing value instead of adding a sibling.
                    xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                            .add_element_user(TITLE);
                }
                xmlObject.set(title1);
            }
        }

        /**
         * Appends and returns a new empty "title" element
         */
        @Override
        public org.apache.xmlbeans.XmlObject addNewTitle() {
            org.apache.xmlbeans.XmlObject xmlObject;
            synchronized (monitor()) {
                check_orphaned();
                // Appends unconditionally, unlike setTitle, which reuses the first title.
                xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .add_element_user(TITLE);
            }
            return xmlObject;
        }

        /**
         * Gets the "description" element
         */
        @Override
        public org.apache.xmlbeans.XmlObject getDescription() {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlObject xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .find_element_user(DESCRIPTION, 0);
                // Null when absent. The returned object is the live element, not a snapshot.
                if (xmlObject == null) {
                    return null;
                }
                return xmlObject;
            }
        }

        /**
         * Sets the "description" element
         */
        @Override
        public void setDescription(org.apache.xmlbeans.XmlObject description1) {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlObject xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .find_element_user(DESCRIPTION, 0);
                if (xmlObject == null) {
                    // Find-or-create on DESCRIPTION, then the argument's content is copied into
                    // the first description.
                    xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                            .add_element_user(DESCRIPTION);
                }
                xmlObject.set(description1);
            }
        }

        /**
         * Appends and returns a new empty "description" element
         */
        @Override
        public org.apache.xmlbeans.XmlObject addNewDescription() {
            org.apache.xmlbeans.XmlObject xmlObject;
            synchronized (monitor()) {
                check_orphaned();
                // Appends a new empty description child and returns it for the caller to fill.
                xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .add_element_user(DESCRIPTION);
            }
            return xmlObject;
        }

        /**
         * Gets the "name" element
         */
        @Override
        public org.apache.xmlbeans.XmlObject getName() {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlObject xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .find_element_user(NAME, 0);
                // Reads the first name child; null when the textInput has none.
                if (xmlObject == null) {
                    return null;
                }
                return xmlObject;
            }
        }

        /**
         * Sets the "name" element
         */
        @Override
        public void setName(org.apache.xmlbeans.XmlObject name1) {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlObject xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .find_element_user(NAME, 0);
                if (xmlObject == null) {
                    // Creates name only when missing, so exactly one name is written in the common
                    // case.
                    xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                            .add_element_user(NAME);
                }
                xmlObject.set(name1);
            }
        }

        /**
         * Appends and returns a new empty "name" element
         */
        @Override
        public org.apache.xmlbeans.XmlObject addNewName() {
            org.apache.xmlbeans.XmlObject xmlObject;
            synchronized (monitor()) {
                check_orphaned();
                // Appends another name even if one exists; getName keeps returning the first.
                xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .add_element_user(NAME);
            }
            return xmlObject;
        }

        /**
         * Gets the "link" element
         */
        @Override
        public org.apache.xmlbeans.XmlObject getLink() {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlObject xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .find_element_user(LINK, 0);
                // Returns the first link child of this textInput, independent of the channel's own
                // link.
                if (xmlObject == null) {
                    return null;
                }
                return xmlObject;
            }
        }

        /**
         * Sets the "link" element
         */
        @Override
        public void setLink(org.apache.xmlbeans.XmlObject link1) {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlObject xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .find_element_user(LINK, 0);
                if (xmlObject == null) {
                    // The link is added on demand, after which link1's content replaces its value.
                    xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                            .add_element_user(LINK);
                }
                xmlObject.set(link1);
            }
        }

        /**
         * Appends and returns a new empty "link" element
         */
        @Override
        public org.apache.xmlbeans.XmlObject addNewLink() {
            org.apache.xmlbeans.XmlObject xmlObject;
            synchronized (monitor()) {
                check_orphaned();
                // Appends a new empty link for the caller to fill.
                xmlObject = (org.apache.xmlbeans.XmlObject) get_store()
                        .add_element_user(LINK);
            }
            return xmlObject;
        }

    }

    /**
     * Returns the channel's first title child or null. The local variable starts as null and is
     * then reassigned, which gives the same result as a single assignment.
     */
    @Override
    public XmlObject getTitle() {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObj = null;
            xmlObj = (XmlObject) get_store().find_element_user(TITLE, 0);
            if (xmlObj == null) {
                return null;
            }
            return xmlObj;
        }
    }

    @Override
    public void setTitle(XmlObject title1) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObj = null;
            xmlObj = (XmlObject) get_store().find_element_user(TITLE, 0);
            // Find-or-create keeps a single title in the usual case. If the tree already holds
            // several titles, only the first is changed.
            if (xmlObj == null) {
                xmlObj = (XmlObject) get_store().add_element_user(TITLE);
            }
            xmlObj.set(title1);
        }
    }

    @Override
    public XmlObject addNewTitle() {
        synchronized (monitor()) {
            check_orphaned();
            // Always appends, so calling addNewTitle when a title exists leaves two title
            // elements, and getTitle keeps returning the first.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(TITLE);
            return xmlObject;
        }
    }

    @Override
    public XmlObject getLink() {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObj = null;
            // Looks up index 0 only, so later link siblings are never returned here.
            xmlObj = (XmlObject) get_store().find_element_user(LINK, 0);
            if (xmlObj == null) {
                return null;
            }
            return xmlObj;
        }
    }

    @Override
    public void setLink(XmlObject link1) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObj = null;
            xmlObj = (XmlObject) get_store().find_element_user(LINK, 0);
            if (xmlObj == null) {
                // Adds a link when none exists, so the set on the next line always has a target.
                xmlObj = (XmlObject) get_store().add_element_user(LINK);
            }
            xmlObj.set(link1);
        }
    }

    @Override
    public XmlObject addNewLink() {
        synchronized (monitor()) {
            check_orphaned();
            // Appends a new link after any existing ones and returns it while still inside the
            // lock.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(LINK);
            return xmlObject;
        }
    }

    @Override
    public XmlObject getDescription() {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObj = null;
            xmlObj = (XmlObject) get_store().find_element_user(DESCRIPTION, 0);
            // A missing description gives null, not an empty element.
            if (xmlObj == null) {
                return null;
            }
            return xmlObj;
        }
    }

    @Override
    public void setDescription(XmlObject description1) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObj = null;
            xmlObj = (XmlObject) get_store().find_element_user(DESCRIPTION, 0);
            if (xmlObj == null) {
                // Creates the description on demand; an existing first description is overwritten
                // instead.
                xmlObj = (XmlObject) get_store().add_element_user(DESCRIPTION);
            }
            xmlObj.set(description1);
        }
    }

    @Override
    public XmlObject addNewDescription() {
        synchronized (monitor()) {
            check_orphaned();
            // New empty description; if one already exists this makes a second one.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(DESCRIPTION);
            return xmlObject;
        }
    }

    @Override
    public String getLanguage() {
        synchronized (monitor()) {
            check_orphaned();
            // Language is read as plain text through SimpleValue rather than as an XmlObject. An
            // absent element gives null rather than an empty string.
            SimpleValue simpleValue = (SimpleValue) get_store()
                    .find_element_user(LANGUAGE, 0);
            if (simpleValue == null) {
                return null;
            }
            return simpleValue.getStringValue();
        }
    }

    @Override
    public Language xgetLanguage() {
        synchronized (monitor()) {
            check_orphaned();
            // Typed view of the same element. It returns null when absent and applies no default.
            Language language = (Language) get_store().find_element_user(
                    LANGUAGE, 0);
            return language;
        }
    }

    @Override
    public boolean isSetLanguage() {
        synchronized (monitor()) {
            check_orphaned();
            // Counts language children instead of looking one up, so any count above zero reports
            // true; for example, two duplicate language elements count as 2 and report set.
            return get_store().count_elements(LANGUAGE) != 0;
        }
    }

    @Override
    public void setLanguage(String language1) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue simpleValue = (SimpleValue) get_store()
                    .find_element_user(LANGUAGE, 0);
            if (simpleValue == null) {
                // The element is created when missing so that setStringValue always has a target.
                simpleValue = (SimpleValue) get_store().add_element_user(
                        LANGUAGE);
            }
            // For example, setLanguage("en-us") leaves en-us as the text of the first language
            // element, and getLanguage then returns it.
            simpleValue.setStringValue(language1);
        }
    }

    @Override
    public void xsetLanguage(Language language1) {
        synchronized (monitor()) {
            check_orphaned();
            Language language = (Language) get_store().find_element_user(
                    LANGUAGE, 0);
            if (language == null) {
                // Same find-or-create as setLanguage, but the value is copied from a typed
                // Language holder.
                language = (Language) get_store().add_element_user(LANGUAGE);
            }
            language.set(language1);
        }
    }

    @Override
    public void unsetLanguage() {
        synchronized (monitor()) {
            check_orphaned();
            // Removes only the element at index 0. If two language elements exist, one remains and
            // isSetLanguage stays true.
            get_store().remove_element(LANGUAGE, 0);
        }
    }

    @Override
    public XmlObject getCopyright() {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObject = (XmlObject) get_store()
                    .find_element_user(COPYRIGHT, 0);
            if (xmlObject == null) {
                return null;
            }
            return xmlObject;
        }
    }

    @Override
    public void setCopyright(XmlObject copyright1) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObject = (XmlObject) get_store()
                    .find_element_user(COPYRIGHT, 0);
            if (xmlObject == null) {
                xmlObject = (XmlObject) get_store()
                        .add_element_user(COPYRIGHT);
            }
            xmlObject.set(copyright1);
        }
    }

    @Override
    public XmlObject addNewCopyright() {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(
                    COPYRIGHT);
            return xmlObject;
        }
    }

    @Override
    public XmlObject getManagingEditor() {
        synchronized (monitor()) {
            check_orphaned();
            // Returns the first managingEditor child, or null when the channel has none.
            XmlObject xmlObject = (XmlObject) get_store().find_element_user(
                    MANAGINGEDITOR, 0);
            if (xmlObject == null) {
                return null;
            }
            return xmlObject;
        }
    }

    @Override
    public void setManagingEditor(XmlObject managingEditor1) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObject = (XmlObject) get_store()
                    .find_element_user(MANAGINGEDITOR, 0);
            if (xmlObject == null) {
                // Reuses the first managingEditor when present; otherwise one is added before the
                // copy.
                xmlObject = (XmlObject) get_store().add_element_user(
                        MANAGINGEDITOR);
            }
            xmlObject.set(managingEditor1);
        }
    }

    @Override
    public XmlObject addNewManagingEditor() {
        synchronized (monitor()) {
            check_orphaned();
            // Appends an empty managingEditor for the caller to fill.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(
                    MANAGINGEDITOR);
            return xmlObject;
        }
    }

    @Override
    public XmlObject getWebMaster() {
        synchronized (monitor()) {
            check_orphaned();
            // First webMaster child or null; there is no typed or string accessor for this
            // element.
            XmlObject xmlObject = (XmlObject) get_store().find_element_user(
                    WEBMASTER, 0);
            if (xmlObject == null) {
                return null;
            }
            return xmlObject;
        }
    }

    @Override
    public void setWebMaster(XmlObject webMaster1) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObject = (XmlObject) get_store()
                    .find_element_user(WEBMASTER, 0);
            if (xmlObject == null) {
                // Creates webMaster on demand, so setWebMaster works on a channel built from
                // scratch.
                xmlObject = (XmlObject) get_store().add_element_user(WEBMASTER);
            }
            xmlObject.set(webMaster1);
        }
    }

    @Override
    public XmlObject addNewWebMaster() {
        synchronized (monitor()) {
            check_orphaned();
            // Always a new element, so it can leave more than one webMaster.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(
                    WEBMASTER);
            return xmlObject;
        }
    }

    @Override
    public XmlObject getPubDate() {
        synchronized (monitor()) {
            check_orphaned();
            // pubDate is held as an untyped XmlObject, so no date parsing happens here and the
            // caller reads and writes its content.
            XmlObject xmlObject = (XmlObject) get_store().find_element_user(PUBDATE, 0);
            if (xmlObject == null) {
                return null;
            }
            return xmlObject;
        }
    }

    @Override
    public void setPubDate(XmlObject pubDate1) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObject = (XmlObject) get_store()
                    .find_element_user(PUBDATE, 0);
            if (xmlObject == null) {
                // Added only when absent; an existing pubDate is overwritten with pubDate1's
                // content.
                xmlObject = (XmlObject) get_store().add_element_user(PUBDATE);
            }
            xmlObject.set(pubDate1);
        }
    }

    @Override
    public XmlObject addNewPubDate() {
        synchronized (monitor()) {
            check_orphaned();
            // Appends an empty pubDate; the channel then holds one more pubDate than before.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(
                    PUBDATE);
            return xmlObject;
        }
    }

    @Override
    public XmlObject getLastBuildDate() {
        synchronized (monitor()) {
            check_orphaned();
            // Like pubDate, lastBuildDate is returned unparsed as the first matching child or
            // null.
            XmlObject xmlObject = (XmlObject) get_store().find_element_user(
                    LASTBUILDDATE, 0);
            if (xmlObject == null) {
                return null;
            }
            return xmlObject;
        }
    }

    @Override
    public void setLastBuildDate(XmlObject lastBuildDate1) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObject = (XmlObject) get_store()
                    .find_element_user(LASTBUILDDATE, 0);
            if (xmlObject == null) {
                // Find-or-create keyed by LASTBUILDDATE before the content is copied.
                xmlObject = (XmlObject) get_store().add_element_user(
                        LASTBUILDDATE);
            }
            xmlObject.set(lastBuildDate1);
        }
    }

    @Override
    public XmlObject addNewLastBuildDate() {
        synchronized (monitor()) {
            check_orphaned();
            // New empty lastBuildDate appended after any existing one.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(
                    LASTBUILDDATE);
            return xmlObject;
        }
    }

    @Override
    public XmlObject getCategory() {
        synchronized (monitor()) {
            check_orphaned();
            // Only the first category child is reachable here. Further ones can exist through
            // addNewCategory, but getCategory never returns them.
            XmlObject xmlObject = (XmlObject) get_store().find_element_user(
                    CATEGORY, 0);
            if (xmlObject == null) {
                return null;
            }
            return xmlObject;
        }
    }

    @Override
    public void setCategory(XmlObject category1) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObject = (XmlObject) get_store()
                    .find_element_user(CATEGORY, 0);
            if (xmlObject == null) {
                // The first category is created if missing and then overwritten, so setCategory
                // never adds a second one.
                xmlObject = (XmlObject) get_store().add_element_user(CATEGORY);
            }
            xmlObject.set(category1);
        }
    }

    @Override
    public XmlObject addNewCategory() {
        synchronized (monitor()) {
            check_orphaned();
            // Appends another category, which is the only way these methods produce more than one.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(
                    CATEGORY);
            return xmlObject;
        }
    }

    @Override
    public XmlObject getGenerator() {
        synchronized (monitor()) {
            check_orphaned();
            // Returns the first generator child or null.
            XmlObject xmlObject = (XmlObject) get_store().find_element_user(
                    GENERATOR, 0);
            if (xmlObject == null) {
                return null;
            }
            return xmlObject;
        }
    }

    @Override
    public void setGenerator(XmlObject generator1) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObject = (XmlObject) get_store()
                    .find_element_user(GENERATOR, 0);
            if (xmlObject == null) {
                // Adds the generator when absent, then copies generator1's content into it.
                xmlObject = (XmlObject) get_store().add_element_user(GENERATOR);
            }
            xmlObject.set(generator1);
        }
    }

    @Override
    public XmlObject addNewGenerator() {
        synchronized (monitor()) {
            check_orphaned();
            // Appends an empty generator element and returns it for the caller to fill.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(
                    GENERATOR);
            return xmlObject;
        }
    }

    @Override
    public String getDocs() {
        synchronized (monitor()) {
            check_orphaned();
            // Docs is read as a string like language. An absent element gives null, and docs has
            // no isSet or unset methods.
            SimpleValue simpleValue = (SimpleValue) get_store().find_element_user(DOCS, 0);
            if (simpleValue == null) {
                return null;
            }
            return simpleValue.getStringValue();
        }
    }

    @Override
    public Docs xgetDocs() {
        synchronized (monitor()) {
            check_orphaned();
            // Typed Docs holder or null, with no default applied.
            Docs docs = (Docs) get_store().find_element_user(DOCS, 0);
            return docs;
        }
    }

    @Override
    public void setDocs(String docs1) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue simpleValue = (SimpleValue) get_store().find_element_user(DOCS, 0);
            if (simpleValue == null) {
                // Created only when missing so that setStringValue writes into the first docs
                // element.
                simpleValue = (SimpleValue) get_store().add_element_user(
                        DOCS);
            }
            simpleValue.setStringValue(docs1);
        }
    }

    @Override
    public void xsetDocs(Docs docs1) {
        synchronized (monitor()) {
            check_orphaned();
            Docs docs = (Docs) get_store()
                    .find_element_user(DOCS, 0);
            if (docs == null) {
                // Find-or-create as in setDocs, but taking a typed Docs holder as the source
                // value.
                docs = (Docs) get_store().add_element_user(DOCS);
            }
            docs.set(docs1);
        }
    }

    @Override
    public Cloud getCloud() {
        synchronized (monitor()) {
            check_orphaned();
            // Returns the stored cloud child cast to Cloud; its own accessors then lock and edit
            // the same tree.
            Cloud cloud = (Cloud) get_store()
                    .find_element_user(CLOUD, 0);
            if (cloud == null) {
                return null;
            }
            return cloud;
        }
    }

    @Override
    public void setCloud(Cloud cloud1) {
        synchronized (monitor()) {
            check_orphaned();
            Cloud cloud = (Cloud) get_store()
                    .find_element_user(CLOUD, 0);
            if (cloud == null) {
                // The cloud element is added when absent so that set can replace its content with
                // cloud1's.
                cloud = (Cloud) get_store().add_element_user(CLOUD);
            }
            cloud.set(cloud1);
        }
    }

    @Override
    public Cloud addNewCloud() {
        synchronized (monitor()) {
            check_orphaned();
            // Appends a new empty cloud, whose attributes the caller then fills through the Cloud
            // accessors.
            Cloud cloud = (Cloud) get_store()
                    .add_element_user(CLOUD);
            return cloud;
        }
    }

    @Override
    public XmlObject getTtl() {
        synchronized (monitor()) {
            check_orphaned();
            // ttl is untyped here, so no number conversion is done, unlike the image's width,
            // which uses getIntValue.
            XmlObject xmlObject = (XmlObject) get_store().find_element_user(TTL, 0);
            if (xmlObject == null) {
                return null;
            }
            return xmlObject;
        }
    }

    @Override
    public void setTtl(XmlObject ttl1) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObject = (XmlObject) get_store().find_element_user(TTL, 0);
            if (xmlObject == null) {
                // Creates ttl when missing, then copies ttl1's content into the first ttl element.
                xmlObject = (XmlObject) get_store().add_element_user(TTL);
            }
            xmlObject.set(ttl1);
        }
    }

    @Override
    public XmlObject addNewTtl() {
        synchronized (monitor()) {
            check_orphaned();
            // Always appends a new ttl element.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(TTL);
            return xmlObject;
        }
    }

    @Override
    public Image getImage() {
        synchronized (monitor()) {
            check_orphaned();
            // The first image child cast to Image, or null when the channel has no image.
            Image image = (Image) get_store().find_element_user(IMAGE, 0);
            if (image == null) {
                return null;
            }
            return image;
        }
    }

    @Override
    public void setImage(Image image1) {
        synchronized (monitor()) {
            check_orphaned();
            Image image = (Image) get_store().find_element_user(IMAGE, 0);
            if (image == null) {
                // Adds an image on demand; an existing image has its whole content replaced by
                // image1's.
                image = (Image) get_store().add_element_user(IMAGE);
            }
            image.set(image1);
        }
    }

    @Override
    public Image addNewImage() {
        synchronized (monitor()) {
            check_orphaned();
            // Appends an empty image; its width and height then read as 0 until they are set.
            Image image = (Image) get_store().add_element_user(IMAGE);
            return image;
        }
    }

    @Override
    public XmlObject getRating() {
        synchronized (monitor()) {
            check_orphaned();
            // First rating child or null, untyped.
            XmlObject xmlObject = (XmlObject) get_store().find_element_user(
                    RATING, 0);
            if (xmlObject == null) {
                return null;
            }
            return xmlObject;
        }
    }

    @Override
    public void setRating(XmlObject rating1) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObject = (XmlObject) get_store()
                    .find_element_user(RATING, 0);
            if (xmlObject == null) {
                // Created when absent, then rating1's content is copied in.
                xmlObject = (XmlObject) get_store().add_element_user(RATING);
            }
            xmlObject.set(rating1);
        }
    }

    @Override
    public XmlObject addNewRating() {
        synchronized (monitor()) {
            check_orphaned();
            // Appends a new rating element for the caller to fill.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(
                    RATING);
            return xmlObject;
        }
    }

    @Override
    public TextInput getTextInput() {
        synchronized (monitor()) {
            check_orphaned();
            // The first textInput child cast to TextInput, or null.
            TextInput textInput = (TextInput) get_store().find_element_user(
                    TEXTINPUT, 0);
            if (textInput == null) {
                return null;
            }
            return textInput;
        }
    }

    @Override
    public void setTextInput(TextInput textInput1) {
        synchronized (monitor()) {
            check_orphaned();
            TextInput textInput = (TextInput) get_store()
                    .find_element_user(TEXTINPUT, 0);
            if (textInput == null) {
                // Find-or-create keyed by TEXTINPUT, so the copy on the next line always has a
                // target.
                textInput = (TextInput) get_store().add_element_user(TEXTINPUT);
            }
            textInput.set(textInput1);
        }
    }

    @Override
    public TextInput addNewTextInput() {
        synchronized (monitor()) {
            check_orphaned();
            // Appends an empty textInput whose four children the caller adds next.
            TextInput textInput = (TextInput) get_store().add_element_user(
                    TEXTINPUT);
            return textInput;
        }
    }

    @Override
    public XmlObject getSkipHours() {
        synchronized (monitor()) {
            check_orphaned();
            // skipHours is returned untyped; its inner structure is left to the caller.
            XmlObject xmlObject = (XmlObject) get_store().find_element_user(
                    SKIPHOURS, 0);
            if (xmlObject == null) {
                return null;
            }
            return xmlObject;
        }
    }

    @Override
    public void setSkipHours(XmlObject skipHours1) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObject = (XmlObject) get_store()
                    .find_element_user(SKIPHOURS, 0);
            if (xmlObject == null) {
                // Adds skipHours when missing, then copies skipHours1's content.
                xmlObject = (XmlObject) get_store().add_element_user(SKIPHOURS);
            }
            xmlObject.set(skipHours1);
        }
    }

    @Override
    public XmlObject addNewSkipHours() {
        synchronized (monitor()) {
            check_orphaned();
            // Appends another skipHours element.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(
                    SKIPHOURS);
            return xmlObject;
        }
    }

    @Override
    public XmlObject getSkipDays() {
        synchronized (monitor()) {
            check_orphaned();
            // First skipDays child or null, untyped like skipHours.
            XmlObject xmlObject = (XmlObject) get_store().find_element_user(
                    SKIPDAYS, 0);
            if (xmlObject == null) {
                return null;
            }
            return xmlObject;
        }
    }

    @Override
    public void setSkipDays(XmlObject skipDays1) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObject = (XmlObject) get_store()
                    .find_element_user(SKIPDAYS, 0);
            if (xmlObject == null) {
                // Created on demand and then overwritten with skipDays1's content.
                xmlObject = (XmlObject) get_store().add_element_user(SKIPDAYS);
            }
            xmlObject.set(skipDays1);
        }
    }

    @Override
    public XmlObject addNewSkipDays() {
        synchronized (monitor()) {
            check_orphaned();
            // Appends an empty skipDays element.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(
                    SKIPDAYS);
            return xmlObject;
        }
    }

    /**
     * Collects every item child into a list while locked, then copies it into an Item array, so
     * the array is a snapshot. Later adds or removes do not change it, though each Item in it is
     * the live element.
     */
    @Override
    public Item[] getItemArray() {
        Item[] result;
        synchronized (monitor()) {
            check_orphaned();
            List targetList = new ArrayList();
            get_store().find_all_element_users(ITEM, targetList);
            // Sizing the array to the list lets toArray fill it in place. No items give an empty
            // array, never null.
            result = new Item[targetList.size()];
            targetList.toArray(result);
        }
        return result;
    }

    @Override
    public Item getItemArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // i is zero-based among item children only; for example, i = 2 is the third item,
            // whatever other children sit between the items.
            Item item = (Item) get_store().find_element_user(ITEM, i);
            if (item == null) {
                // A missing index becomes IndexOutOfBoundsException instead of a null return,
                // unlike the single-child getters.
                throw new IndexOutOfBoundsException();
            }
            return item;
        }
    }

    @Override
    public int sizeOfItemArray() {
        synchronized (monitor()) {
            check_orphaned();
            // Counts only item elements; the channel's other children do not affect this number.
            return get_store().count_elements(ITEM);
        }
    }

    @Override
    public void setItemArray(Item[] itemArray1) {
        synchronized (monitor()) {
            check_orphaned();
            // Hands the whole array to the base class's helper for the ITEM name, so the full item
            // sequence is set under a single lock.
            arraySetterHelper(itemArray1, ITEM);
        }
    }

    @Override
    public void setItemArray(int i, Item item1) {
        synchronized (monitor()) {
            check_orphaned();
            Item item = (Item) get_store().find_element_user(ITEM, i);
            // Only an existing item can be replaced; an index equal to the current count throws
            // instead of appending.
            if (item == null) {
                throw new IndexOutOfBoundsException();
            }
            // Replaces the content of the item at i with that of item1, keeping its position.
            item.set(item1);
        }
    }

    @Override
    public Item insertNewItem(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // Inserts a new empty item at position i among the items, shifting later ones up; with
            // three items, insertNewItem(1) moves the old second item to index 2.
            Item item = (Item) get_store().insert_element_user(ITEM, i);
            return item;
        }
    }

    @Override
    public Item addNewItem() {
        synchronized (monitor()) {
            check_orphaned();
            // Appends after the last item; equivalent to insertNewItem(sizeOfItemArray()) in
            // position.
            Item item = (Item) get_store().add_element_user(ITEM);
            return item;
        }
    }

    @Override
    public void removeItem(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // Removes the item at i, and the items after it shift down by one index.
            get_store().remove_element(ITEM, i);
        }
    }

    @Override
    public XmlAnySimpleType getVersion() {
        synchronized (monitor()) {
            check_orphaned();
            XmlAnySimpleType xmlAnySimpleType = (XmlAnySimpleType) get_store()
                    .find_attribute_user(VERSION);
            if (xmlAnySimpleType == null) {
                // When the attribute is absent, falls back to the schema's default value for
                // version, so a document without the attribute can still report one.
                xmlAnySimpleType = get_default_attribute_value(VERSION);
            }
            // Null only when there is neither an explicit attribute nor a default.
            if (xmlAnySimpleType == null) {
                return null;
            }
            return xmlAnySimpleType;
        }
    }

    @Override
    public boolean isSetVersion() {
        synchronized (monitor()) {
            check_orphaned();
            // Reports only an attribute that is actually present. With a schema default,
            // isSetVersion can be false while getVersion returns the default.
            return get_store().find_attribute_user(VERSION) != null;
        }
    }

    @Override
    public void setVersion(XmlAnySimpleType version1) {
        synchronized (monitor()) {
            check_orphaned();
            XmlAnySimpleType xmlAnySimpleType = (XmlAnySimpleType) get_store()
                    .find_attribute_user(VERSION);
            // Adds the version attribute when it is absent, so the value becomes explicit instead
            // of coming from the default.
            if (xmlAnySimpleType == null) {
                xmlAnySimpleType = (XmlAnySimpleType) get_store()
                        .add_attribute_user(VERSION);
            }
            xmlAnySimpleType.set(version1);
        }
    }

    @Override
    public XmlAnySimpleType addNewVersion() {
        synchronized (monitor()) {
            check_orphaned();
            // Returns a new empty version attribute for the caller to fill.
            XmlAnySimpleType xmlAnySimpleType = (XmlAnySimpleType) get_store()
                    .add_attribute_user(VERSION);
            return xmlAnySimpleType;
        }
    }

    @Override
    public void unsetVersion() {
        synchronized (monitor()) {
            check_orphaned();
            // After removal, getVersion falls back to the default again, if the schema has one.
            get_store().remove_attribute(VERSION);
        }
    }

    /**
     * Names for the channel's own children and its version attribute, all in the empty namespace.
     * Being static, they are initialized with the class before any constructor or accessor runs,
     * even though they are declared last.
     */
    private static final QName TITLE = new QName("", "title");
    private static final QName LINK = new QName("", "link");
    private static final QName DESCRIPTION = new QName("", "description");
    private static final QName LANGUAGE = new QName("", "language");
    private static final QName COPYRIGHT = new QName("", "copyright");
    private static final QName MANAGINGEDITOR = new QName("", "managingEditor");
    private static final QName WEBMASTER = new QName("", "webMaster");
    private static final QName PUBDATE = new QName("", "pubDate");
    private static final QName LASTBUILDDATE = new QName("", "lastBuildDate");
    private static final QName CATEGORY = new QName("", "category");
    private static final QName GENERATOR = new QName("", "generator");
    private static final QName DOCS = new QName("", "docs");
    private static final QName CLOUD = new QName("", "cloud");
    private static final QName TTL = new QName("", "ttl");
    private static final QName IMAGE = new QName("", "image");
    private static final QName RATING = new QName("", "rating");
    private static final QName TEXTINPUT = new QName("", "textInput");
    private static final QName SKIPHOURS = new QName("", "skipHours");
    private static final QName SKIPDAYS = new QName("", "skipDays");
    private static final QName ITEM = new QName("", "item");
    private static final QName VERSION = new QName("", "version");

    /**
     * Takes only the schema type. No children or attributes are created here, so the getters
     * return null (or the version default) until the tree is populated.
     */
    public ChannelImpl(SchemaType sType) {
        super(sType);
    }

}
