/*
 * Wraps each read and write of BaseResourceQuery so the resource's ResourceMetadata rows travel
 * with it: author and editor rows become the Resource's author and editor lists, and every other
 * row becomes a per-element value. Reads fetch the resource and then its metadata rows in id
 * order. Insert writes metadata after the resource, update deletes every stored metadata row and
 * inserts them again from the object, and delete removes metadata before the resource. Every call
 * runs on the caller's Connection.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbParameterError;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * Resource queries that also load and store the resource's metadata rows.
 * The static methods of BaseResourceQuery handle only the resources row and
 * its owners, so every reader and writer is re-declared here.
 */
public class ResourceQuery
    extends BaseResourceQuery
{
    /** Elements stored with one row each; authors and editors take a row per name. */
    private static final Integer[] SINGLE_ELEMENTS = {
        ResourceMetadata.DATE_COPYRIGHT, ResourceMetadata.DESCRIPTION,
        ResourceMetadata.IDENTIFIER_URL, ResourceMetadata.IDENTIFIER_ISBN,
        ResourceMetadata.LANGUAGE_ISO632, ResourceMetadata.PUBLISHER,
        ResourceMetadata.RIGHTS, ResourceMetadata.TITLE,
        ResourceMetadata.TYPE_IEEE1484_LOM_LEARNING_TYPE };

    public ResourceQuery()
    {
        super();
    }

    public static Resource get(Integer id, Connection db)
        throws OrbException
    {
        Resource obj = BaseResourceQuery.get(id, db);
        loadMetadata(obj, db);
        return obj;
    }

    public static Resource get(ResourceQueryBuilder qb, Connection db)
        throws OrbException
    {
        Resource obj = BaseResourceQuery.get(qb, db);
        loadMetadata(obj, db);
        return obj;
    }

    /**
     * Each resource in the list costs one more query for its metadata rows.
     */
    public static ArrayList getList(ResourceQueryBuilder qb, Connection db)
        throws OrbException
    {
        ArrayList list = BaseResourceQuery.getList(qb, db);
        for (int i = 0; i < list.size(); i++)
            loadMetadata((Resource) list.get(i), db);
        return list;
    }

    public static Integer insert(Resource obj, Connection db)
        throws OrbException
    {
        // Metadata rows take their resource id from obj.getId(), so they are written only after
        // the base insert.
        Integer id = BaseResourceQuery.insert(obj, db);
        insertMetadata(obj, db);
        return id;
    }

    public static Integer update(Resource obj, Connection db)
        throws OrbException
    {
        Integer id = BaseResourceQuery.update(obj, db);
        // Deleting before inserting matters: in the other order the new rows would be removed too.
        // For example, stored authors A and B, with the object now holding only C, leave a single
        // author row, C.
        deleteMetadata(id, db);
        insertMetadata(obj, db);
        return id;
    }

    public static Integer save(Resource obj, Connection db)
        throws OrbException
    {
        // A null id selects insert; any other id selects update.
        if (obj.getId() == null)
            return insert(obj, db);
        return update(obj, db);
    }

    public static Integer deleteById(Integer id, Connection db)
        throws OrbException
    {
        // Metadata rows are removed before the resources row, the reverse of the order insert
        // uses.
        deleteMetadata(id, db);
        return BaseResourceQuery.deleteById(id, db);
    }

    public static Integer delete(Resource obj, Connection db)
        throws OrbException
    {
        // A null id is rejected with OrbParameterError instead of being passed on to deleteById.
        if (obj.getId() == null)
            throw new OrbParameterError("id is null");
        return deleteById(obj.getId(), db);
    }

    /**
     * Reads the resource's metadata rows, in the order they were stored,
     * into its properties.
     */
    private static void loadMetadata(Resource obj, Connection db)
        throws OrbException
    {
        ArrayList rows = getMetadataRows(obj.getId(), db);
        ArrayList authors = new ArrayList();
        ArrayList editors = new ArrayList();
        // Author and editor rows collect in id order; every other row is handed to setMetadata in
        // that same order.
        for (int i = 0; i < rows.size(); i++) {
            ResourceMetadata row = (ResourceMetadata) rows.get(i);
            if (ResourceMetadata.CONTRIBUTOR_AUTHOR.equals(row.getElementType()))
                authors.add(row.getValue());
            else if (ResourceMetadata.CONTRIBUTOR_EDITOR.equals(row.getElementType()))
                editors.add(row.getValue());
            else
                obj.setMetadata(row.getElementType(), row.getValue());
        }
        // The lists are new on each load, so a resource with no author or editor rows gets empty
        // lists, not null.
        obj.setAuthors(authors);
        obj.setEditors(editors);
    }

    /**
     * Inserts a row for every author, every editor and every other element
     * that is not null.
     */
    private static void insertMetadata(Resource obj, Connection db)
        throws OrbException
    {
        // A null author or editor list writes no rows, and a null entry in either list is skipped
        // by the overload below.
        for (int i = 0; obj.getAuthors() != null && i < obj.getAuthors().size(); i++)
            insertMetadata(obj.getId(), ResourceMetadata.CONTRIBUTOR_AUTHOR, (String) obj.getAuthors().get(i), db);
        for (int i = 0; obj.getEditors() != null && i < obj.getEditors().size(); i++)
            insertMetadata(obj.getId(), ResourceMetadata.CONTRIBUTOR_EDITOR, (String) obj.getEditors().get(i), db);
        // Only the elements in SINGLE_ELEMENTS are written; a value held for any other element is
        // not stored.
        for (int i = 0; i < SINGLE_ELEMENTS.length; i++)
            insertMetadata(obj.getId(), SINGLE_ELEMENTS[i], obj.getMetadata(SINGLE_ELEMENTS[i]), db);
    }

    private static void insertMetadata(Integer resourceId, Integer element, String value, Connection db)
        throws OrbException
    {
        // A null value stores nothing, so a later load finds no row for that element.
        if (value == null)
            return;
        ResourceMetadata row = new ResourceMetadata();
        row.setResourceId(resourceId);
        row.setElementType(element);
        row.setValue(value);
        ResourceMetadataQuery.insert(row, db);
    }

    private static void deleteMetadata(Integer resourceId, Connection db)
        throws OrbException
    {
        // Rows are read first and then deleted one at a time, one ResourceMetadataQuery.delete per
        // row.
        ArrayList rows = getMetadataRows(resourceId, db);
        for (int i = 0; i < rows.size(); i++)
            ResourceMetadataQuery.delete((ResourceMetadata) rows.get(i), db);
    }

    private static ArrayList getMetadataRows(Integer resourceId, Connection db)
        throws OrbException
    {
        ResourceMetadataQueryBuilder qb = new ResourceMetadataQueryBuilder();
        qb.restrictResourceId(resourceId);
        // Ordering by id gives loadMetadata a fixed row order, which fixes the order of the author
        // and editor lists.
        qb.orderById();
        return ResourceMetadataQuery.getList(qb, db);
    }
}
