package edu.harvard.law.cyber.h2o.util.search;

import edu.harvard.law.cyber.h2o.db.orb.Resource;
import edu.harvard.law.cyber.h2o.db.orb.ResourceQuery;
import edu.harvard.law.cyber.h2o.db.orb.ResourceQueryBuilder;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * This class is responsible for turning doc resources into Lucene searchable docs.  
 */
public class ResourceDocumentGenerator extends H2OIndexDocumentGenerator
 {
  public static final String TITLE             = "title";
  public static final String TOKENIZED_TITLE   = "tokenized_title";
  public static final String DESCRIPTION       = "description";
  public static final String AUTHORS           = "authors"; 
  public static final String PROJECT_ID        = "project_id";
  public static final String ID                = "id";


  /**
   * Output order matches the query order, and no resources give an empty list.
   */
  public ArrayList getDocuments() throws Throwable
    {
    ArrayList documents = new ArrayList();
    Resource resource;
    Iterator iterator;
    ArrayList resources = getIndexObjects();

      iterator = resources.iterator();

      while (iterator.hasNext())
        {
         resource = (Resource) iterator.next();
         documents.add(toDocument(resource));
         }

    return documents;
    }



   public static Document toDocument(Resource resource)
     {
      Document doc = new Document();

      // stored and indexed untokenized, so the whole title is kept as one value
      Field titleField = new Field(TITLE, resource.getTitle(), true, true, false);
      doc.add(titleField);
      
      // tokenized copy so the words of the title can be searched on
      doc.add(Field.Text(TOKENIZED_TITLE, resource.getTitle()));

      if (isEmpty(resource.getDescription()) == false)
        {
         doc.add(Field.Text(DESCRIPTION, resource.getDescription()));
         }
      
      // Authors ["A", "B", "C"] become "A, B, C". An empty list leaves author null, so no authors
      // field is added.
      ArrayList authorList = resource.getAuthors();
      Iterator iterator = authorList.iterator();
      String author = iterator.hasNext() ? (String) iterator.next() : null;
      
      while (iterator.hasNext())
        {
         author += ", " + (String) iterator.next();
         }
      if (isEmpty(author) == false)
        {
         doc.add(Field.Keyword(AUTHORS, author));
         }
      
      doc.add(Field.Keyword(ID, resource.getId().toString()));
         
      // Only the first owner is recorded; any others are ignored. The owner list is filled only
      // because setAttachOwners(true) is set in indexObjectsQuery.
      ArrayList projectList = resource.getOwners(); 
      
      if (projectList.size() > 0)
        {
         doc.add(Field.Keyword(PROJECT_ID, projectList.get(0).toString()));
         }
               
      return doc;
      }


   /**
     * Should return an array of H2O DB objects we're going to make into indexable documents
    */
   protected ArrayList indexObjectsQuery(Connection db) throws OrbException
     {
      ArrayList resources;
      ResourceQueryBuilder qb = new ResourceQueryBuilder();

      qb.setAttachOwners(true);
      resources = ResourceQuery.getList(qb, db);
      
      return resources;
      }   
   
   
   /**
    * Null, empty and whitespace-only strings count as empty; "  " gives true and " a " gives
    * false.
    */
   private static boolean isEmpty(String s)
     {
      boolean empty = true;
      
      if ((s != null) && (s.trim().length() > 0))
        {
         empty = false;
         }

      return empty;
      }   
   
  }
