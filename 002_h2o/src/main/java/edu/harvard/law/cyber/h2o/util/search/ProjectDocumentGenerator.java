package edu.harvard.law.cyber.h2o.util.search;

import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * This class is responsible for turning projects into Lucene searchable docs.  
 */
public class ProjectDocumentGenerator extends H2OIndexDocumentGenerator
 {
  public static final String NAME                 = "name";
  public static final String KEYWORDS             = "keywords"; 
  public static final String DESCRIPTION          = "description";
  public static final String ID                   = "id";


  /**
   * Output order matches the query order, and no projects give an empty list.
   */
  public ArrayList getDocuments() throws Throwable
    {
    ArrayList documents = new ArrayList();
    Project project;
    Iterator iterator;
    ArrayList projects = getIndexObjects();

      iterator = projects.iterator();

      while (iterator.hasNext())
        {
         project = (Project) iterator.next();
         documents.add(toDocument(project));
         }

    return documents;
    }



   /**
    * The id is a keyword field, so it is stored as one untokenized value that can be matched
    * exactly; the other fields are tokenized for word search.
    */
   public static Document toDocument(Project project)
     {
      Document doc = new Document();

      doc.add(Field.Text(NAME, project.getName().toString()));
      if (project.getKeywords() != null)
        {
         doc.add(Field.Text(KEYWORDS, project.getKeywords()));
         }
      if (project.getDescription() != null)
        {
         doc.add(Field.Text(DESCRIPTION, project.getDescription()));
         }
      
      doc.add(Field.Keyword(ID, project.getId().toString()));

      return doc;
      }


   /**
     * Should return an array of H2O DB objects we're going to make into indexable documents
    */
   protected ArrayList indexObjectsQuery(Connection db) throws OrbException
     {
      ArrayList projects;
      // A new builder is passed to getList with no options set.
      ProjectQueryBuilder qb = new ProjectQueryBuilder();

      projects = ProjectQuery.getList(qb, db);
      
      return projects;
      }   
   
  }
