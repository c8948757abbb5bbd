/*
 * Runs full-text searches over the Lucene post index and returns the hits as ScoredDocument lists
 * sorted with the SCORE comparator. Each search method first checks that the index exists and
 * builds a query with initQuery, matching the user text against body and title. It then narrows
 * that query with addIdClause: prohibited project clauses in searchAllPosts, a required project or
 * rotisserie clause in the form-based searches. getIndexDir resolves and caches the index location
 * that PostSearchIndexWriter also uses. Results are null when there is no index, a form permission
 * check fails or an IOException occurs, and an empty list when the query text cannot be parsed.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.search;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Project;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQuery;
import edu.harvard.law.cyber.h2o.db.orb.ProjectQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.directory.app.UserSession;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.rotisserie.ui.SearchProjectPostsForm;
import edu.harvard.law.cyber.h2o.rotisserie.ui.SearchRotisseriePostsForm;
import edu.harvard.law.cyber.h2o.util.ReverseComparator;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.helpers.OptionConverter;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.queryParser.TokenMgrError;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;

public class PostSearchIndexReader {

  /**
   * Cache for getIndexDir, where an empty value means not yet resolved; because it is public and
   * non-final, a preset value skips the property lookup.
   */
  public static String indexDir = "";
  public static final StandardAnalyzer analyzer = new StandardAnalyzer();
  
  /**
   * Field names and value prefixes for id terms: addIdClause searches the field for prefix plus
   * id, and PostSearchIndexWriter deletes by the same field and prefix.
   */
  public static final String PROJECT_ID = "projectId_key";
  public static final String PROJECT_ID_PREFIX = "h2oproject_";
  public static final String ROTISSERIE_ID = "rotisserieId_key";
  public static final String ROTISSERIE_ID_PREFIX = "h2orotisserie_";
  public static final String BODY = "body";
  public static final String TITLE = "title";

  /**
   * The inner comparator orders ScoredDocuments by ascending score; the wrapped comparator is what
   * hitsToArray sorts with.
   */
  private static final Comparator SCORE = new ReverseComparator(new Comparator() {
    public int compare(Object o1, Object o2) {
      ScoredDocument post1 = (ScoredDocument)o1;
      ScoredDocument post2 = (ScoredDocument)o2;
      Float score1 = new Float(post1.getScore());
      Float score2 = new Float(post2.getScore());
      return score1.compareTo(score2);
    }
  });

  /**
   * Searches every project except those the session cannot view; OrbException from the project
   * lookup or the permission check propagates to the caller.
   */
  public static ArrayList searchAllPosts(UserSession userSession,
                                   Connection db,
                                   String queryString) throws OrbException {
    
    ArrayList hitDocuments = null;
    Searcher searcher = null;
    Hits hits = null;

    try {
      if (IndexReader.indexExists(getIndexDir())) {
        // User can have permission to view all projects, or no projects, or some projects.
        // Look up all projects that the user can NOT view.
        // Filter NOT viewable projects from results, by setting PROHIBITED.
        ProjectQueryBuilder qb = new ProjectQueryBuilder();
        ArrayList allProjects = ProjectQuery.getList(qb, db);

        searcher = new IndexSearcher(getIndexDir());
        BooleanQuery query = initQuery(queryString);

        // Handle the case where there are too many clauses in the query.
        BooleanQuery subQuery = new BooleanQuery();
        // Worked example: 70 unviewable projects give sub-queries of 32, 32 and 6 clauses, each
        // attached to the main query as one prohibited clause; clauseCount resets with each new
        // sub-query.
        int clauseCount = 0;
        for (Iterator i = allProjects.iterator(); i.hasNext();) {
          Project project = (Project) i.next();
          if (!userSession.canViewRotisserieContent(project, db)) {
            // Start a new prohibited sub-query once the current one holds 32 clauses.
            if (clauseCount > 31) {
              query.add(subQuery, false, true);
              subQuery = new BooleanQuery();
              clauseCount = 0;
            }
            addIdClause(subQuery, PROJECT_ID, PROJECT_ID_PREFIX, project.getId(), false, false);
            clauseCount++;
          }
        }
        // Attaches the last sub-query, even when it is empty because the session can view every
        // project.
        query.add(subQuery, false, true);
        
        hits = searcher.search(query);
        hitDocuments = hitsToArray(hits);
        // Closing and nulling here keeps the finally block from closing the searcher a second
        // time; if an exception occurs before this point, finally does the close.
        searcher.close();
        searcher = null;
        
      }
    } catch(org.apache.lucene.queryParser.ParseException e) {
      // Unparseable query text yields an empty result rather than an error, and TokenMgrError from
      // the query lexer is handled the same way.
      hitDocuments = new ArrayList();
    } catch (org.apache.lucene.queryParser.TokenMgrError e) {
      hitDocuments = new ArrayList();
    } catch (IOException e) {
      // An I/O failure on the index yields null, distinct from the empty list returned for bad
      // query text.
      hitDocuments = null;
    } finally {
      if (searcher != null) {
        try {
          searcher.close();
        } catch (IOException e) {
          // nothing more can be done with this searcher
        }
      }
    }

    return hitDocuments;
  }


  /**
   * Restricts results to the form's project. If the session cannot view it, sets the form's
   * permission-denied flag and returns null.
   */
  public static ArrayList searchProjectPosts(UserSession userSession,
                                       Connection db,
                                       SearchProjectPostsForm form) throws OrbException {
    
    ArrayList hitDocuments = null;
    Searcher searcher = null;
    Hits hits = null;
    
    try {
      if (IndexReader.indexExists(getIndexDir())) {
        Project project = ProjectQuery.get(form.getProjectID(), db);
        if (userSession.canViewRotisserieContent(project, db)) {
          searcher = new IndexSearcher(getIndexDir());
          BooleanQuery query = initQuery(form.getQuery());

          // Retrict query to this project only
          addIdClause(query, PROJECT_ID, PROJECT_ID_PREFIX, project.getId(), true, false);

          hits = searcher.search(query);
          hitDocuments = hitsToArray(hits);
          searcher.close();
          searcher = null;
        } else {
          form.setPermissionDenied(true);
        }
      }
    } catch(org.apache.lucene.queryParser.ParseException e) {
      hitDocuments = new ArrayList();
    } catch (org.apache.lucene.queryParser.TokenMgrError e) {
      hitDocuments = new ArrayList();
    } catch (IOException e) {
      hitDocuments = null;
    } finally {
      if (searcher != null) {
        try {
          searcher.close();
        } catch (IOException e) {
          // nothing more can be done with this searcher
        }
      }
    }
    
    return hitDocuments;
  }


  /**
   * Same flow as searchProjectPosts, but gated by canViewRotisserie, with the required clause
   * matching the rotisserie id.
   */
  public static ArrayList searchRotisseriePosts(UserSession userSession,
                                          Connection db,
                                          SearchRotisseriePostsForm form) throws OrbException {
    
    ArrayList hitDocuments = null;
    Searcher searcher = null;
    Hits hits = null;
    
    try {
      if (IndexReader.indexExists(getIndexDir())) {
        Rotisserie rotisserie = RotisserieQuery.get(form.getRotisserieId(), db);
        if (userSession.canViewRotisserie(rotisserie, db)) {
          searcher = new IndexSearcher(getIndexDir());
          BooleanQuery query = initQuery(form.getQuery());

          // Retrict query to this rotisserie only
          addIdClause(query, ROTISSERIE_ID, ROTISSERIE_ID_PREFIX, rotisserie.getId(), true, false);

          hits = searcher.search(query);
          hitDocuments = hitsToArray(hits);
          searcher.close();
          searcher = null;
        } else {
          form.setPermissionDenied(true);
        }
      }
    } catch(org.apache.lucene.queryParser.ParseException e) {
      hitDocuments = new ArrayList();
    } catch (org.apache.lucene.queryParser.TokenMgrError e) {
      hitDocuments = new ArrayList();
    } catch (IOException e) {
      hitDocuments = null;
    } finally {
      if (searcher != null) {
        try {
          searcher.close();
        } catch (IOException e) {
          // nothing more can be done with this searcher
        }
      }
    }

    return hitDocuments;
  }


  /**
   * Resolves the directory once from the h2o.index.directory property. It substitutes ${...}
   * variables from system properties, appends "/posts" and canonicalizes the path, and later calls
   * return the cached value. Can throw IOException from getCanonicalPath.
   */
  public static String getIndexDir() throws IOException {
    if (indexDir.length() == 0) {
      Properties props = H2O.getProperties();
      String indexDirProp = props.getProperty("h2o.index.directory");
      String dir = OptionConverter.substVars(indexDirProp, System.getProperties());
      dir = new StringBuffer().append(dir).append("/posts").toString();
      File file = new File(dir);
      indexDir = file.getCanonicalPath();
    }
    return indexDir;
  }


  /**
   * Wraps every hit with its score in hit order, then sorts with SCORE; a null Hits yields an
   * empty list.
   */
  private static ArrayList hitsToArray(Hits hits) throws IOException {
    ArrayList hitDocuments = new ArrayList();
    if (hits != null) {
      for (int i = 0; i < hits.length(); i++) {
        ScoredDocument doc = new ScoredDocument(hits.doc(i), hits.score(i)); 
        hitDocuments.add(doc);
      }
    } 
    Collections.sort(hitDocuments, SCORE);
    return hitDocuments;
  }


  /**
   * Parses the same text twice, once against body and once against title. The body clause is
   * required and the title clause optional, so a document must match in its body, and a title
   * match only adds to its score.
   */
  private static BooleanQuery initQuery(String queryString)
    throws ParseException, TokenMgrError{
    BooleanQuery query = new BooleanQuery();

    QueryParser bodyQueryParser = new QueryParser(BODY, analyzer);
    Query bodyQuery = bodyQueryParser.parse(queryString);
    query.add(bodyQuery, true, false);
      
    QueryParser titleQueryParser = new QueryParser(TITLE, analyzer);
    Query titleQuery = titleQueryParser.parse(queryString);
    query.add(titleQuery, false, false);
    
    return query;
  }


  /**
   * Builds prefix plus id (e.g. "h2oproject_" and 12 give "h2oproject_12"), parses it against the
   * given field with the shared analyzer, then adds it with the given required and prohibited
   * flags.
   */
  private static void addIdClause(BooleanQuery query, String field, String prefix,
                                  Integer id, boolean required, boolean prohibited)
    throws ParseException {
    String queryString = new StringBuffer().append(prefix).append(id).toString();
    QueryParser queryParser = new QueryParser(field, analyzer);
    Query idQuery = queryParser.parse(queryString);
    BooleanClause clause = new BooleanClause(idQuery, required, prohibited);
    query.add(clause);
  }


}
