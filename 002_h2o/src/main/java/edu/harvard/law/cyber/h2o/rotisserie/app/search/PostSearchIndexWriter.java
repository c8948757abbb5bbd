/*
 * Adds posts to and deletes posts from the existing Lucene post index found by
 * PostSearchIndexReader.getIndexDir. Every method does nothing when no index exists there. All
 * three are static synchronized, so they run one at a time within this class. addPosts converts
 * each PostsViewSummary with PostDocumentGenerator, and the delete methods remove documents by the
 * project or rotisserie id term that PostSearchIndexReader searches on.
 */
package edu.harvard.law.cyber.h2o.rotisserie.app.search;

import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.util.search.PostDocumentGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Lock;

public class PostSearchIndexWriter {

  public static final StandardAnalyzer analyzer = new StandardAnalyzer();

  /**
   * Upper bound on tries to open the writer; each failed try before the last waits
   * Lock.LOCK_POLL_INTERVAL, so there are 59 waits before the final failure is thrown.
   */
  private static final int MAX_OPEN_ATTEMPTS = 60;

  public static synchronized void addPosts(ArrayList posts) throws IOException{
    String indexDir = PostSearchIndexReader.getIndexDir();
    if (IndexReader.indexExists(indexDir)) {
      IndexWriter writer = null;
      boolean locked = true;
      int attempts = 0;
      // Retry until the index lock can be obtained, one lock poll interval apart; the last
      // failure is thrown after MAX_OPEN_ATTEMPTS.
      while (locked == true) {
        try {
          // false opens the existing index instead of creating a new one, so documents already in
          // it are kept.
          writer = new IndexWriter(indexDir, analyzer, false);
          locked = false;
        } catch (IOException e) {
          if (++attempts == MAX_OPEN_ATTEMPTS) {
            throw e;
          }
          locked = true;
          try {
            Thread.sleep(Lock.LOCK_POLL_INTERVAL);
          } catch (InterruptedException ie) {
            // An interrupt during the wait abandons the retries and rethrows the IOException from
            // the last open attempt.
            throw e;
          }
        }
      }
      if (writer != null) {
        try {
          for (Iterator i = posts.iterator(); i.hasNext(); ) {
            PostsViewSummary post = (PostsViewSummary)i.next();
            writer.addDocument(PostDocumentGenerator.toDocument(post));
          }
        } finally {
          // Closed even if a conversion or add fails, so the index lock held by the writer is
          // released.
          writer.close();
        }
      }
    }
  }


  public static synchronized void deleteProjectPosts(Integer projectId) throws IOException {
    String indexDir = PostSearchIndexReader.getIndexDir();
    if (IndexReader.indexExists(indexDir)) {
      IndexReader reader = IndexReader.open(indexDir);
      // Builds the same value as PROJECT_ID_PREFIX plus id; IndexReader.delete removes every
      // document whose field holds exactly this term.
      String projectIdStr = new StringBuffer().append("h2oproject_").append(projectId).toString();
      Term project = new Term(PostSearchIndexReader.PROJECT_ID, projectIdStr);
      try {
        reader.delete(project);
      } finally {
        reader.close();
      }
    }
  }


  public static synchronized void deleteRotisseriePosts(Integer rotisserieId) throws IOException {
    String indexDir = PostSearchIndexReader.getIndexDir();
    if (IndexReader.indexExists(indexDir)) {
      IndexReader reader = IndexReader.open(indexDir);
      // Same exact-term delete as deleteProjectPosts, using the rotisserie id field and prefix.
      String rotisserieIdStr = new StringBuffer().append("h2orotisserie_").append(rotisserieId).toString();
      Term rotisserie = new Term(PostSearchIndexReader.ROTISSERIE_ID, rotisserieIdStr);
      reader.delete(rotisserie);
      reader.close();
    }
  }


}
