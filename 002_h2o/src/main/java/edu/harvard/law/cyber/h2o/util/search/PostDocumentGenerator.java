package edu.harvard.law.cyber.h2o.util.search;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * This class is responsible for turning blog posts into Lucene searchable docs.  
 * 
 */
public class PostDocumentGenerator extends H2OIndexDocumentGenerator
 {
  public static final String TITLE                 = "title";
  public static final String BODY                  = "body";
  public static final String AUTHOR                = "author";
  public static final String ID_KEY                = "id_key";
  public static final String URL_KEY               = "url_key";
  public static final String IS_COMMENT_KEY        = "isComment_key";
  public static final String PROJECT_ID_KEY        = "projectId_key";
  public static final String ROTISSERIE_ID_KEY     = "rotisserieId_key";
  public static final String PROJECT_ID_PREFIX     = "h2oproject_";
  public static final String ROTISSERIE_ID_PREFIX  = "h2orotisserie_";
  public static final String POST_ID_PREFIX        = "h2opost_";


  /**
   * Results come from the transaction that getIndexObjects runs, so any query failure surfaces
   * here as an OrbException. Documents keep the query's order, and an empty result gives an empty
   * list.
   */
  public ArrayList getDocuments() throws Throwable
    {
    ArrayList documents = new ArrayList();
    PostsViewSummary post;
    Iterator iterator;
    ArrayList posts = getIndexObjects();

      iterator = posts.iterator();

      while (iterator.hasNext())
        {
         post = (PostsViewSummary) iterator.next();
         documents.add(toDocument(post));
         }

    return documents;
    }



   /**
    * Field.Text fields are tokenized, stored and indexed; Field.Keyword fields are stored and
    * indexed as a single untokenized value, so they suit exact-match lookups.
    */
   public static Document toDocument(PostsViewSummary post)
     {
      Document doc = new Document();

      doc.add(Field.Text(TITLE, post.getTitle()));
      doc.add(Field.Text(BODY, post.getBody()));
      doc.add(Field.Text(AUTHOR, post.getAuthorName().toString()));
      // For example, post id 42 becomes "h2opost_42"; project and rotisserie ids get their own
      // prefixes the same way.
      doc.add(Field.Keyword(ID_KEY,  POST_ID_PREFIX + post.getPostId()));
      doc.add(Field.Keyword(PROJECT_ID_KEY,  PROJECT_ID_PREFIX + post.getProjectId()));
      doc.add(Field.Keyword(ROTISSERIE_ID_KEY,  ROTISSERIE_ID_PREFIX + post.getRotisserieId()));
      doc.add(Field.Keyword(URL_KEY, generatePostURL(post)));
      // The comment flag is stored as the text of its value, such as "true".
      doc.add(Field.Keyword(IS_COMMENT_KEY, post.getComment().toString()));

      return doc;
      }


   /**
     * Should return an array of H2O DB objects we're going to make into indexable documents
    */
   protected ArrayList indexObjectsQuery(Connection db) throws OrbException
     {
      ArrayList posts;
      // A new builder is passed to getList with no options set.
      PostsViewSummaryQueryBuilder qb = new PostsViewSummaryQueryBuilder();

      posts = PostsViewSummaryQuery.getList(qb, db);
      
      return posts;
      }   
   

   private static String generatePostURL(PostsViewSummary post)
     {
      String postURL = new String();

      postURL += "http://"
               + H2O.getProperties().getProperty("h2o.webserver.name")
               + "/viewThread.do?"
               + "postId=" + post.getRootPostId()
               + "#" + post.getPostId();
               
      return postURL;
      }   
  }
