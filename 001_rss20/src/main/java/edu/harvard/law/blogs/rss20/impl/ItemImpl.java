/*
 * Binds an RSS item element to the Item interface by reading and writing the XMLBeans store behind
 * it, with no fields of its own. Each accessor takes the document-wide monitor lock, calls
 * check_orphaned, then asks get_store() to find, add, insert, count or remove children by the
 * unqualified QNames kept at the end of the class. Single-valued children follow one scheme: get
 * returns the first match or null, set copies into that match or into a new one, addNew always
 * appends, isSet counts and unset removes the first. Category is repeated, and the nested
 * Enclosure, Source and Category views handle the attributes of their elements the same way.
 */
package edu.harvard.law.blogs.rss20.impl;

import edu.harvard.law.blogs.rss20.Item;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * Store-backed view of an RSS item element, written in the style of ChannelImpl: every accessor
 * reads or writes the XML store directly under the shared monitor lock, after checking that the
 * object is still attached to its document.
 */
public class ItemImpl extends XmlComplexContentImpl implements Item {

    /**
     * Store-backed view of an enclosure. Url, length and type are attributes, all required.
     */
    public static class EnclosureImpl extends XmlComplexContentImpl implements Enclosure {

        /**
         * Attribute names in the empty namespace, so only unqualified url, length and type
         * attributes are matched.
         */
        private static final QName URL = new QName("", "url");
        private static final QName LENGTH = new QName("", "length");
        private static final QName TYPE = new QName("", "type");

        /**
         * Constructed with the schema type of the enclosure element; all state lives in the store,
         * not in fields.
         */
        public EnclosureImpl(SchemaType sType) {
            super(sType);
        }

        @Override
        public XmlAnySimpleType getUrl() {
            // monitor() is the lock shared by the whole document, so holding it here keeps other
            // accessors on the same document from changing the store mid-read.
            synchronized (monitor()) {
                // check_orphaned throws XmlValueDisconnectedException when this object has been
                // removed from its document, so no read reaches a detached store.
                check_orphaned();
                // find_attribute_user returns the live attribute object or null; the cast holds
                // because the binding types url as XmlAnySimpleType.
                XmlAnySimpleType target = (XmlAnySimpleType) get_store().find_attribute_user(URL);
                if (target == null) {
                    return null;
                }
                return target;
            }
        }

        /**
         * Writes into the existing url attribute, or adds it when absent.
         */
        @Override
        public void setUrl(XmlAnySimpleType url1) {
            synchronized (monitor()) {
                check_orphaned();
                XmlAnySimpleType target = (XmlAnySimpleType) get_store().find_attribute_user(URL);
                if (target == null) {
                    target = (XmlAnySimpleType) get_store().add_attribute_user(URL);
                }
                // set copies the value of url1 into the attribute; url1 itself is not attached, so
                // later changes to it do not reach the document.
                target.set(url1);
            }
        }

        @Override
        public XmlAnySimpleType addNewUrl() {
            synchronized (monitor()) {
                check_orphaned();
                // Skips the lookup that setUrl does and goes straight to add_attribute_user,
                // returning the attribute for the caller to fill.
                XmlAnySimpleType target = (XmlAnySimpleType) get_store().add_attribute_user(URL);
                return target;
            }
        }

        @Override
        public XmlAnySimpleType getLength() {
            synchronized (monitor()) {
                check_orphaned();
                // Same lookup as getUrl, keyed on LENGTH; the value stays an untyped simple value,
                // so any numeric reading is up to the caller.
                XmlAnySimpleType target = (XmlAnySimpleType) get_store().find_attribute_user(LENGTH);
                if (target == null) {
                    return null;
                }
                return target;
            }
        }

        /**
         * Writes into the existing length attribute, or adds it when absent.
         */
        @Override
        public void setLength(XmlAnySimpleType length1) {
            synchronized (monitor()) {
                check_orphaned();
                XmlAnySimpleType target = (XmlAnySimpleType) get_store().find_attribute_user(LENGTH);
                if (target == null) {
                    target = (XmlAnySimpleType) get_store().add_attribute_user(LENGTH);
                }
                target.set(length1);
            }
        }

        @Override
        public XmlAnySimpleType addNewLength() {
            synchronized (monitor()) {
                check_orphaned();
                // Appends a fresh length attribute for the caller to fill, skipping setLength's
                // lookup.
                XmlAnySimpleType target = (XmlAnySimpleType) get_store().add_attribute_user(LENGTH);
                return target;
            }
        }

        @Override
        public XmlAnySimpleType getType() {
            synchronized (monitor()) {
                check_orphaned();
                // null here means the type attribute is absent, which validation reports, since
                // all three attributes are required.
                XmlAnySimpleType target = (XmlAnySimpleType) get_store().find_attribute_user(TYPE);
                if (target == null) {
                    return null;
                }
                return target;
            }
        }

        /**
         * Writes into the existing type attribute, or adds it when absent.
         */
        @Override
        public void setType(XmlAnySimpleType type1) {
            synchronized (monitor()) {
                check_orphaned();
                // Find-then-add means a second setType call overwrites the existing attribute
                // instead of adding another.
                XmlAnySimpleType target = (XmlAnySimpleType) get_store().find_attribute_user(TYPE);
                if (target == null) {
                    target = (XmlAnySimpleType) get_store().add_attribute_user(TYPE);
                }
                target.set(type1);
            }
        }

        @Override
        public XmlAnySimpleType addNewType() {
            synchronized (monitor()) {
                check_orphaned();
                XmlAnySimpleType target = (XmlAnySimpleType) get_store().add_attribute_user(TYPE);
                return target;
            }
        }

    }

    /**
     * Store-backed view of a source element; its text is the source's title and url is its one
     * required attribute.
     */
    public static class SourceImpl extends XmlComplexContentImpl implements Source {

        /**
         * SourceImpl keeps its own URL name; the one in EnclosureImpl is private to that class.
         */
        private static final QName URL = new QName("", "url");

        public SourceImpl(SchemaType sType) {
            super(sType);
        }

        @Override
        public XmlAnySimpleType getUrl() {
            synchronized (monitor()) {
                check_orphaned();
                // Returns null for a source written without url.
                XmlAnySimpleType target = (XmlAnySimpleType) get_store().find_attribute_user(URL);
                if (target == null) {
                    return null;
                }
                return target;
            }
        }

        /**
         * Writes into the existing url attribute, or adds it when absent.
         */
        @Override
        public void setUrl(XmlAnySimpleType url1) {
            synchronized (monitor()) {
                check_orphaned();
                XmlAnySimpleType target = (XmlAnySimpleType) get_store().find_attribute_user(URL);
                if (target == null) {
                    target = (XmlAnySimpleType) get_store().add_attribute_user(URL);
                }
                // Copies only the attribute value; the source element's text, its title, is left
                // as it was.
                target.set(url1);
            }
        }

        @Override
        public XmlAnySimpleType addNewUrl() {
            synchronized (monitor()) {
                check_orphaned();
                // Hands back the new url attribute empty; its value is set on the returned object.
                XmlAnySimpleType target = (XmlAnySimpleType) get_store().add_attribute_user(URL);
                return target;
            }
        }

    }

    /**
     * Store-backed view of a category; its text is the category and domain is optional.
     */
    public static class CategoryImpl extends XmlComplexContentImpl implements Category {

        /**
         * domain is the only attribute handled here; the category text itself is reached through a
         * cursor, as FeedExample.text does.
         */
        private static final QName DOMAIN = new QName("", "domain");

        public CategoryImpl(SchemaType sType) {
            super(sType);
        }

        @Override
        public XmlAnySimpleType getDomain() {
            synchronized (monitor()) {
                check_orphaned();
                // null when the category carries no domain, which is allowed, since domain is
                // optional.
                XmlAnySimpleType target = (XmlAnySimpleType) get_store().find_attribute_user(DOMAIN);
                if (target == null) {
                    return null;
                }
                return target;
            }
        }

        @Override
        public boolean isSetDomain() {
            synchronized (monitor()) {
                check_orphaned();
                // Tests presence only, without creating anything: an item with no domain attribute
                // gives false, and the store stays unchanged.
                return get_store().find_attribute_user(DOMAIN) != null;
            }
        }

        /**
         * Writes into the existing domain attribute, or adds it when absent.
         */
        @Override
        public void setDomain(XmlAnySimpleType domain1) {
            synchronized (monitor()) {
                check_orphaned();
                // Reuses an existing domain, so a category is never asked to hold it twice.
                XmlAnySimpleType target = (XmlAnySimpleType) get_store().find_attribute_user(DOMAIN);
                if (target == null) {
                    target = (XmlAnySimpleType) get_store().add_attribute_user(DOMAIN);
                }
                target.set(domain1);
            }
        }

        @Override
        public XmlAnySimpleType addNewDomain() {
            synchronized (monitor()) {
                check_orphaned();
                // Goes straight to add_attribute_user; use setDomain to change a domain that is
                // already present.
                XmlAnySimpleType target = (XmlAnySimpleType) get_store().add_attribute_user(DOMAIN);
                return target;
            }
        }

        @Override
        public void unsetDomain() {
            synchronized (monitor()) {
                check_orphaned();
                // Removes the domain attribute by name; after this, isSetDomain gives false and
                // getDomain gives null.
                get_store().remove_attribute(DOMAIN);
            }
        }

    }

    /**
     * Returns the first title element, or null when there is none. Title is anyType, so read its text through a cursor.
     */
    @Override
    public XmlObject getTitle() {
        synchronized (monitor()) {
            check_orphaned();
            // Index 0 picks the first title in document order; any further titles the item holds
            // are not reached by this accessor.
            XmlObject xmlObj = (XmlObject) get_store().find_element_user(TITLE, 0);
            if (xmlObj == null) {
                return null;
            }
            return xmlObj;
        }
    }

    /**
     * Writes into the first existing title, or appends one when none exists.
     */
    @Override
    public void setTitle(XmlObject title1) {
        synchronized (monitor()) {
            check_orphaned();
            // Looks up before adding, so repeated setTitle calls keep a single title: the first
            // call appends one and later calls overwrite it.
            XmlObject xmlObj = (XmlObject) get_store().find_element_user(TITLE, 0);
            if (xmlObj == null) {
                xmlObj = (XmlObject) get_store().add_element_user(TITLE);
            }
            // set copies title1's content into the stored element; title1 stays separate from the
            // document.
            xmlObj.set(title1);
        }
    }

    @Override
    public XmlObject addNewTitle() {
        synchronized (monitor()) {
            check_orphaned();
            // There is no lookup first: calling addNewTitle on an item that already has a title
            // yields two title elements.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(TITLE);
            return xmlObject;
        }
    }

    /**
     * Returns the first link element, or null when there is none.
     */
    @Override
    public XmlObject getLink() {
        synchronized (monitor()) {
            check_orphaned();
            // FeedExample.main passes this result to text, which prints a missing link as an empty
            // string.
            XmlObject xmlObj = (XmlObject) get_store().find_element_user(LINK, 0);
            if (xmlObj == null) {
                return null;
            }
            return xmlObj;
        }
    }

    /**
     * Writes into the first existing link, or appends one when none exists.
     */
    @Override
    public void setLink(XmlObject link1) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObj = (XmlObject) get_store().find_element_user(LINK, 0);
            if (xmlObj == null) {
                xmlObj = (XmlObject) get_store().add_element_user(LINK);
            }
            xmlObj.set(link1);
        }
    }

    @Override
    public XmlObject addNewLink() {
        synchronized (monitor()) {
            check_orphaned();
            // FeedExample.buildFeed calls this on a fresh item, so the appended link is the first
            // one and getLink later returns it.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(LINK);
            return xmlObject;
        }
    }

    /**
     * Returns the first description element, or null when there is none.
     */
    @Override
    public XmlObject getDescription() {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObj = (XmlObject) get_store().find_element_user(DESCRIPTION, 0);
            if (xmlObj == null) {
                return null;
            }
            return xmlObj;
        }
    }

    /**
     * Writes into the first existing description, or appends one when none exists.
     */
    @Override
    public void setDescription(XmlObject description1) {
        synchronized (monitor()) {
            check_orphaned();
            // Finds first and appends only when missing: two setDescription calls leave one
            // description holding the second value.
            XmlObject xmlObj = (XmlObject) get_store().find_element_user(DESCRIPTION, 0);
            if (xmlObj == null) {
                xmlObj = (XmlObject) get_store().add_element_user(DESCRIPTION);
            }
            xmlObj.set(description1);
        }
    }

    @Override
    public XmlObject addNewDescription() {
        synchronized (monitor()) {
            check_orphaned();
            // Always appends, so a second call leaves two description children.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(DESCRIPTION);
            return xmlObject;
        }
    }

    /**
     * Returns the author, or null when the item has none; see isSetAuthor().
     */
    @Override
    public XmlObject getAuthor() {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObj = (XmlObject) get_store().find_element_user(AUTHOR, 0);
            if (xmlObj == null) {
                return null;
            }
            return xmlObj;
        }
    }

    @Override
    public boolean isSetAuthor() {
        synchronized (monitor()) {
            check_orphaned();
            // Counts rather than fetches: two author children give 2, so true; none give 0, so
            // false.
            return get_store().count_elements(AUTHOR) != 0;
        }
    }

    /**
     * Writes into the first existing author, or appends one when none exists.
     */
    @Override
    public void setAuthor(XmlObject author1) {
        synchronized (monitor()) {
            check_orphaned();
            // Overwrites the first author if present, else appends one; any other authors are
            // untouched.
            XmlObject xmlObj = (XmlObject) get_store().find_element_user(AUTHOR, 0);
            if (xmlObj == null) {
                xmlObj = (XmlObject) get_store().add_element_user(AUTHOR);
            }
            xmlObj.set(author1);
        }
    }

    @Override
    public XmlObject addNewAuthor() {
        synchronized (monitor()) {
            check_orphaned();
            // Appends a new author even when one exists.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(AUTHOR);
            return xmlObject;
        }
    }

    @Override
    public void unsetAuthor() {
        synchronized (monitor()) {
            check_orphaned();
            // Removes only the first author; with two authors, one is left and isSetAuthor stays
            // true.
            get_store().remove_element(AUTHOR, 0);
        }
    }

    /**
     * A new array filled under the lock; its entries are the live category objects.
     */
    @Override
    public Category[] getCategoryArray() {
        // Declared outside the block so the array can be returned after the lock is released.
        Category[] result;
        synchronized (monitor()) {
            check_orphaned();
            List targetList = new ArrayList();
            // Collects every category child into targetList, in the order the store lists them.
            get_store().find_all_element_users(CATEGORY, targetList);
            // Sizing the array to the list first lets toArray fill it in place: three categories
            // give an array of length three.
            result = new Category[targetList.size()];
            targetList.toArray(result);
        }
        return result;
    }

    /**
     * Throws IndexOutOfBoundsException when there is no category at i.
     */
    @Override
    public Category getCategoryArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // find_element_user returns null past the end: with two categories, i = 2 finds
            // nothing and the next check throws.
            Category category = (Category) get_store().find_element_user(CATEGORY, i);
            if (category == null) {
                throw new IndexOutOfBoundsException();
            }
            // The live category at i: changes made through it go straight into the document.
            return category;
        }
    }

    @Override
    public int sizeOfCategoryArray() {
        synchronized (monitor()) {
            check_orphaned();
            // The count of category children, 0 when the item has none; valid indexes for
            // getCategoryArray(int) run from 0 to this count minus 1.
            return get_store().count_elements(CATEGORY);
        }
    }

    /**
     * Replaces the whole category list with the array's contents.
     */
    @Override
    public void setCategoryArray(Category[] categoryArray1) {
        synchronized (monitor()) {
            check_orphaned();
            // arraySetterHelper from XmlComplexContentImpl does the replacement within the same
            // lock, so a reader that also locks monitor() never sees the list half rewritten.
            arraySetterHelper(categoryArray1, CATEGORY);
        }
    }

    /**
     * Replaces the content of an existing category only; use addNewCategory() to grow the list.
     */
    @Override
    public void setCategoryArray(int i, Category category1) {
        synchronized (monitor()) {
            check_orphaned();
            // Looks up without adding: with no categories, i = 0 throws instead of creating one.
            Category category = (Category) get_store().find_element_user(CATEGORY, i);
            if (category == null) {
                throw new IndexOutOfBoundsException();
            }
            // Copies category1's text and domain into the stored category, which keeps its place
            // in the list.
            category.set(category1);
        }
    }

    @Override
    public Category insertNewCategory(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // Inserts before the category now at i and shifts the rest: with categories A and B, i
            // = 1 gives A, new, B.
            Category category = (Category) get_store().insert_element_user(CATEGORY, i);
            return category;
        }
    }

    @Override
    public Category addNewCategory() {
        synchronized (monitor()) {
            check_orphaned();
            // Appends after every existing category, as FeedExample.buildFeed does for its single
            // item category.
            Category category = (Category) get_store().add_element_user(CATEGORY);
            return category;
        }
    }

    @Override
    public void removeCategory(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // Later categories shift down one index, so removing in a loop by rising index skips
            // entries.
            get_store().remove_element(CATEGORY, i);
        }
    }

    /**
     * Returns the first comments element, or null when there is none.
     */
    @Override
    public XmlObject getComments() {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObj = (XmlObject) get_store().find_element_user(COMMENTS, 0);
            if (xmlObj == null) {
                return null;
            }
            return xmlObj;
        }
    }

    @Override
    public boolean isSetComments() {
        synchronized (monitor()) {
            check_orphaned();
            // true as soon as one comments child exists.
            return get_store().count_elements(COMMENTS) != 0;
        }
    }

    /**
     * Writes into the first existing comments, or appends one when none exists.
     */
    @Override
    public void setComments(XmlObject comments1) {
        synchronized (monitor()) {
            check_orphaned();
            // Finds or appends, so comments stays single under repeated setComments calls.
            XmlObject xmlObj = (XmlObject) get_store().find_element_user(COMMENTS, 0);
            if (xmlObj == null) {
                xmlObj = (XmlObject) get_store().add_element_user(COMMENTS);
            }
            xmlObj.set(comments1);
        }
    }

    @Override
    public XmlObject addNewComments() {
        synchronized (monitor()) {
            check_orphaned();
            // Appends another comments child even when one exists.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(COMMENTS);
            return xmlObject;
        }
    }

    @Override
    public void unsetComments() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_element(COMMENTS, 0);
        }
    }

    /**
     * Returns the enclosure, or null when the item has none.
     */
    @Override
    public Enclosure getEnclosure() {
        synchronized (monitor()) {
            check_orphaned();
            Enclosure enclosure = (Enclosure) get_store().find_element_user(ENCLOSURE, 0);
            if (enclosure == null) {
                return null;
            }
            return enclosure;
        }
    }

    @Override
    public boolean isSetEnclosure() {
        synchronized (monitor()) {
            check_orphaned();
            // true when at least one enclosure child exists, whether or not its attributes are
            // set.
            return get_store().count_elements(ENCLOSURE) != 0;
        }
    }

    /**
     * Copies into the existing enclosure, or into a newly added one.
     */
    @Override
    public void setEnclosure(Enclosure enclosure1) {
        synchronized (monitor()) {
            check_orphaned();
            Enclosure enclosure = (Enclosure) get_store().find_element_user(ENCLOSURE, 0);
            if (enclosure == null) {
                enclosure = (Enclosure) get_store().add_element_user(ENCLOSURE);
            }
            // set replaces the stored enclosure's contents with a copy of enclosure1's, url,
            // length and type included.
            enclosure.set(enclosure1);
        }
    }

    @Override
    public Enclosure addNewEnclosure() {
        synchronized (monitor()) {
            check_orphaned();
            // Returns an enclosure with no attributes yet; url, length and type must all be added
            // before the item validates.
            Enclosure enclosure = (Enclosure) get_store().add_element_user(ENCLOSURE);
            return enclosure;
        }
    }

    @Override
    public void unsetEnclosure() {
        synchronized (monitor()) {
            check_orphaned();
            // Removes the first enclosure together with all its attributes.
            get_store().remove_element(ENCLOSURE, 0);
        }
    }

    /**
     * Returns the first guid element, or null when there is none.
     */
    @Override
    public XmlObject getGuid() {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject xmlObj = (XmlObject) get_store().find_element_user(GUID, 0);
            if (xmlObj == null) {
                return null;
            }
            return xmlObj;
        }
    }

    @Override
    public boolean isSetGuid() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().count_elements(GUID) != 0;
        }
    }

    /**
     * Writes into the first existing guid, or appends one when none exists.
     */
    @Override
    public void setGuid(XmlObject guid1) {
        synchronized (monitor()) {
            check_orphaned();
            // Overwrites the first guid if one exists and appends one otherwise.
            XmlObject xmlObj = (XmlObject) get_store().find_element_user(GUID, 0);
            if (xmlObj == null) {
                xmlObj = (XmlObject) get_store().add_element_user(GUID);
            }
            xmlObj.set(guid1);
        }
    }

    @Override
    public XmlObject addNewGuid() {
        synchronized (monitor()) {
            check_orphaned();
            // Always appends; a second call leaves two guid children.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(GUID);
            return xmlObject;
        }
    }

    @Override
    public void unsetGuid() {
        synchronized (monitor()) {
            check_orphaned();
            // Removes the first guid only.
            get_store().remove_element(GUID, 0);
        }
    }

    /**
     * Returns the first pubDate element, or null when there is none.
     */
    @Override
    public XmlObject getPubDate() {
        synchronized (monitor()) {
            check_orphaned();
            // pubDate is read as untyped content, so its text is not parsed as a date here.
            XmlObject xmlObj = (XmlObject) get_store().find_element_user(PUBDATE, 0);
            if (xmlObj == null) {
                return null;
            }
            return xmlObj;
        }
    }

    @Override
    public boolean isSetPubDate() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().count_elements(PUBDATE) != 0;
        }
    }

    /**
     * Writes into the first existing pubDate, or appends one when none exists.
     */
    @Override
    public void setPubDate(XmlObject pubDate1) {
        synchronized (monitor()) {
            check_orphaned();
            // Reuses the first pubDate, so repeated calls keep one element.
            XmlObject xmlObj = (XmlObject) get_store().find_element_user(PUBDATE, 0);
            if (xmlObj == null) {
                xmlObj = (XmlObject) get_store().add_element_user(PUBDATE);
            }
            xmlObj.set(pubDate1);
        }
    }

    @Override
    public XmlObject addNewPubDate() {
        synchronized (monitor()) {
            check_orphaned();
            // Appends an empty pubDate; its text is filled through a cursor, as FeedExample.text
            // does.
            XmlObject xmlObject = (XmlObject) get_store().add_element_user(PUBDATE);
            return xmlObject;
        }
    }

    @Override
    public void unsetPubDate() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_element(PUBDATE, 0);
        }
    }

    /**
     * Returns the source, or null when the item has none.
     */
    @Override
    public Source getSource() {
        synchronized (monitor()) {
            check_orphaned();
            // The returned object is live, so setUrl on it writes straight into the document.
            Source source = (Source) get_store().find_element_user(SOURCE, 0);
            if (source == null) {
                return null;
            }
            return source;
        }
    }

    @Override
    public boolean isSetSource() {
        synchronized (monitor()) {
            check_orphaned();
            // true once any source child exists.
            return get_store().count_elements(SOURCE) != 0;
        }
    }

    /**
     * Copies into the existing source, or into a newly added one.
     */
    @Override
    public void setSource(Source source1) {
        synchronized (monitor()) {
            check_orphaned();
            Source source = (Source) get_store().find_element_user(SOURCE, 0);
            if (source == null) {
                source = (Source) get_store().add_element_user(SOURCE);
            }
            // Copies source1's url and its title text together into the stored source.
            source.set(source1);
        }
    }

    @Override
    public Source addNewSource() {
        synchronized (monitor()) {
            check_orphaned();
            // The new source has neither text nor url until the caller sets them through
            // SourceImpl and a cursor.
            Source source = (Source) get_store().add_element_user(SOURCE);
            return source;
        }
    }

    @Override
    public void unsetSource() {
        synchronized (monitor()) {
            check_orphaned();
            // Like the other unset methods, removes index 0, the first source child.
            get_store().remove_element(SOURCE, 0);
        }
    }

    /**
     * All children are unqualified, so they are matched in the empty namespace only.
     */
    private static final QName TITLE = new QName("", "title");
    private static final QName LINK = new QName("", "link");
    private static final QName DESCRIPTION = new QName("", "description");
    private static final QName AUTHOR = new QName("", "author");
    private static final QName CATEGORY = new QName("", "category");
    private static final QName COMMENTS = new QName("", "comments");
    private static final QName ENCLOSURE = new QName("", "enclosure");
    private static final QName GUID = new QName("", "guid");
    /**
     * Names match case-sensitively, so only pubDate with a capital D is found.
     */
    private static final QName PUBDATE = new QName("", "pubDate");
    private static final QName SOURCE = new QName("", "source");

    /**
     * The schema type is kept by the base class and describes the children and attributes an item
     * may hold.
     */
    public ItemImpl(SchemaType sType) {
        super(sType);
    }

}
