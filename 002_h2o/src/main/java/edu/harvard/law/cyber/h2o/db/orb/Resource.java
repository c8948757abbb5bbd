/*
 * Keeps a resource's single-valued metadata in one HashMap keyed by ResourceMetadata element ids,
 * with authors and editors in separate lists. Each named getter and setter reads or writes one map
 * entry through getMetadata and setMetadata, so a new field needs only an element constant and a
 * pair of accessors. Only getTitle substitutes a default; the other getters return null for an
 * element never set. Both constructors end with an empty map and empty lists, since field
 * initializers run after the super call.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A resource with its Dublin-Core metadata. The metadata lives in
 * resources_metadata rows, which ResourceQuery loads and stores.
 */
public class Resource
    extends BaseResource
    implements Serializable
{
    /**
     * The single-valued metadata: element id (the ResourceMetadata
     * constants) to value.
     */
    private HashMap metadata = new HashMap();
    /**
     * Author names are multi-valued, so they live outside the map, which holds one value per
     * element.
     */
    private ArrayList authors = new ArrayList();
    private ArrayList editors = new ArrayList();

    public Resource (ResultSet rs)
        throws OrbException
    {
        super(rs);
    }

    public Resource()
    {
        super();
    }

    /**
     * Returns null when the element has no entry. The cast holds because setMetadata is the only
     * writer to the private map and it stores Strings.
     */
    String getMetadata(Integer element)
    {
        return (String) metadata.get(element);
    }

    /**
     * Replaces any earlier value for the element. A null val is stored as an entry that
     * getMetadata reads the same as a missing one.
     */
    void setMetadata(Integer element, String val)
    {
        metadata.put(element, val);
    }

    /**
     * The title, or "" when the resource has none.
     */
    public String getTitle()
    {
        String title = getMetadata(ResourceMetadata.TITLE);
        // Example: after setTitle(null), getMetadata returns null and this returns "".
        return title == null ? "" : title;
    }

    public void setTitle(String val)
    {
        setMetadata(ResourceMetadata.TITLE, val);
    }

    /**
     * The author names, in stored order; never null.
     */
    public ArrayList getAuthors()
    {
        // Returns the live list, so adding to it changes this resource.
        return authors;
    }

    public void setAuthors(ArrayList val)
    {
        // Stores the given reference without copying, so later changes to that list show through
        // getAuthors.
        authors = val;
    }

    /**
     * The editor names, in stored order.
     */
    public ArrayList getEditors()
    {
        return editors;
    }

    /**
     * Stores the given reference, as setAuthors does.
     */
    public void setEditors(ArrayList val)
    {
        editors = val;
    }

    public String getDescription()
    {
        return getMetadata(ResourceMetadata.DESCRIPTION);
    }

    public void setDescription(String val)
    {
        setMetadata(ResourceMetadata.DESCRIPTION, val);
    }

    public String getCopyrightDate()
    {
        return getMetadata(ResourceMetadata.DATE_COPYRIGHT);
    }

    public void setCopyrightDate(String val)
    {
        setMetadata(ResourceMetadata.DATE_COPYRIGHT, val);
    }

    public String getLanguage()
    {
        return getMetadata(ResourceMetadata.LANGUAGE_ISO632);
    }

    public void setLanguage(String val)
    {
        setMetadata(ResourceMetadata.LANGUAGE_ISO632, val);
    }

    public String getLicenseType()
    {
        return getMetadata(ResourceMetadata.RIGHTS);
    }

    public void setLicenseType(String val)
    {
        setMetadata(ResourceMetadata.RIGHTS, val);
    }

    public String getPublisher()
    {
        return getMetadata(ResourceMetadata.PUBLISHER);
    }

    public void setPublisher(String val)
    {
        setMetadata(ResourceMetadata.PUBLISHER, val);
    }

    public String getUrl()
    {
        return getMetadata(ResourceMetadata.IDENTIFIER_URL);
    }

    public void setUrl(String val)
    {
        setMetadata(ResourceMetadata.IDENTIFIER_URL, val);
    }

    public String getIsbn()
    {
        return getMetadata(ResourceMetadata.IDENTIFIER_ISBN);
    }

    public void setIsbn(String val)
    {
        setMetadata(ResourceMetadata.IDENTIFIER_ISBN, val);
    }

    public String getLearningType()
    {
        return getMetadata(ResourceMetadata.TYPE_IEEE1484_LOM_LEARNING_TYPE);
    }

    public void setLearningType(String val)
    {
        setMetadata(ResourceMetadata.TYPE_IEEE1484_LOM_LEARNING_TYPE, val);
    }
}
