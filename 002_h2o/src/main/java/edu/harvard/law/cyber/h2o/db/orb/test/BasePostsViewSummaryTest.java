/*
 * Verifies that each column of a summary row can be used as a query filter. The check runs against
 * data that a WorkingDataGenerator loads into the database once per loading of this class. setUp
 * must run before any query, because it initialises H2O and supplies the connection that every
 * query here reads through. The field test reads one row, then builds one single-filter query per
 * column from that row's values. Each of those queries must find at least one matching row.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummary;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * JUnit 3 fixture: runBare drives the order setUp, runTest, tearDown, and suite() selects the test
 * class to run by name.
 */
public class BasePostsViewSummaryTest extends TestCase {
    protected static Random random;
    /**
     * Static and set to true at class load, so only the first setUp in this JVM loads the working
     * data; later tests reuse what is already in the database.
     */
    private static boolean loadWorkingData;
    protected Connection testDb;
    WorkingDataGenerator workingData;
    
    static {
        random = new Random();
        loadWorkingData = true;
    };
    
    public BasePostsViewSummaryTest( String name ) {
        super( name );
    }
    
    /**
     * Replaces the default TestCase sequence so that an Exception from the test is printed before
     * being rethrown. JUnit assertion failures are Errors, so they pass through unprinted.
     * tearDown still runs in the finally block, but it is skipped if setUp itself throws.
     */
    public void runBare() throws Throwable {
        setUp();
        
        try {
            runTest();
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            tearDown();
        }
    }
        
    /** Sets up the fixture: loads the working data once and opens the test connection.
     * This method is called before a test is executed.
     */
    protected void setUp() throws Exception {
        H2O.init();
        this.workingData = new WorkingDataGenerator();
        if (loadWorkingData) {
            workingData.load();
            loadWorkingData = false;
        }
        // The connection comes from the generator even when no load happened in this call, so the
        // test always gets a usable connection.
        this.testDb = workingData.exposeConnection();
        // JDBC commit makes any pending changes on this connection, such as those from the load,
        // permanent before the test queries run.
        this.testDb.commit();
    }
    
    /** Tears down the fixture by committing the test connection.
     * This method is called after a test is executed.
     */
    protected void tearDown() throws Exception {
        this.testDb.commit();
    }
        
    /**
     * The class is resolved by its name string on the first call and cached in the static field,
     * so later calls skip the lookup.
     */
    public static TestSuite suite() {
        TestSuite suite= new TestSuite();
        suite.addTestSuite( 
          postsViewSummaryTestClass == null ?
          (postsViewSummaryTestClass = classForName("edu.harvard.law.cyber.h2o.db.orb.test.PostsViewSummaryTest")) :
          postsViewSummaryTestClass );
        return suite;
    }
    
    /**
     * The row limit of 1 caps the result, so this checks that at least one row matches rather than
     * exactly one. For example, a filter that matches 3 rows still returns a list of length 1 and
     * passes, while a filter that matches nothing returns 0 and fails with the given message.
     */
    public void assertObjExists(String message, PostsViewSummaryQueryBuilder qb) throws Exception {
        qb.setRowLimit(new Integer(1));
        ArrayList objs = PostsViewSummaryQuery.getList(qb,testDb);
        Assert.assertEquals(message + " list length", 1, objs.size());
    }
    
    public void testPostsViewSummaryQueryBuilder() throws Exception {
        PostsViewSummaryQueryBuilder qb = new PostsViewSummaryQueryBuilder();
        qb.setRowLimit(new Integer(1));
        // An unrestricted query limited to one row supplies a sample row whose values feed every
        // filter below.
        ArrayList objs = PostsViewSummaryQuery.getList(qb, this.testDb);
        // An empty table stops the test here with an exception, because the per-field checks would
        // have no values to filter on.
        if (objs.size() < 1) {
             throw new Exception("unable to find any PostsViewSummary rows");
        }
        PostsViewSummary obj = (PostsViewSummary) objs.get(0);
        
        //  test each field with the query builder
            
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictRotisserieId(obj.getRotisserieId());
        assertObjExists("rotisserieId", qb);
        qb = new PostsViewSummaryQueryBuilder();
        // The name restriction is applied only when the value is non-null and shorter than 128
        // characters. Otherwise the builder stays unrestricted and the check only confirms that
        // some row exists. The value is upper-cased before wrapping, so the assertion passes only
        // if matching ignores case or the stored value is already upper-case.
        if (obj.getRotisserieName()!=null && obj.getRotisserieName().toString()!=null && obj.getRotisserieName().toString().length()<128)
            qb.restrictRotisserieName(new CaseInsensitiveString(obj.getRotisserieName().toString().toUpperCase()));
        assertObjExists("rotisserieName", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictRotisserieCompleted(obj.getRotisserieCompleted());
        assertObjExists("rotisserieCompleted", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictRotisserieUseComments(obj.getRotisserieUseComments());
        assertObjExists("rotisserieUseComments", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictRotisserieCurrentRound(obj.getRotisserieCurrentRound());
        assertObjExists("rotisserieCurrentRound", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictRotisserieInFinalRatings(obj.getRotisserieInFinalRatings());
        assertObjExists("rotisserieInFinalRatings", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictAuthorUserId(obj.getAuthorUserId());
        assertObjExists("authorUserId", qb);
        qb = new PostsViewSummaryQueryBuilder();
        if (obj.getAuthorName()!=null && obj.getAuthorName().toString()!=null && obj.getAuthorName().toString().length()<128)
            qb.restrictAuthorName(new CaseInsensitiveString(obj.getAuthorName().toString().toUpperCase()));
        assertObjExists("authorName", qb);
        qb = new PostsViewSummaryQueryBuilder();
        if (obj.getAuthorFirstName()!=null && obj.getAuthorFirstName().toString()!=null && obj.getAuthorFirstName().toString().length()<128)
            qb.restrictAuthorFirstName(new CaseInsensitiveString(obj.getAuthorFirstName().toString().toUpperCase()));
        assertObjExists("authorFirstName", qb);
        qb = new PostsViewSummaryQueryBuilder();
        if (obj.getAuthorLastName()!=null && obj.getAuthorLastName().toString()!=null && obj.getAuthorLastName().toString().length()<128)
            qb.restrictAuthorLastName(new CaseInsensitiveString(obj.getAuthorLastName().toString().toUpperCase()));
        assertObjExists("authorLastName", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictAuthorNameVisibility(obj.getAuthorNameVisibility());
        assertObjExists("authorNameVisibility", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictRoundId(obj.getRoundId());
        assertObjExists("roundId", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictRoundOrder(obj.getRoundOrder());
        assertObjExists("roundOrder", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictRoundCollectDate(obj.getRoundCollectDate());
        assertObjExists("roundCollectDate", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictRoundSendDate(obj.getRoundSendDate());
        assertObjExists("roundSendDate", qb);
        
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictRootPostId(obj.getRootPostId());
        assertObjExists("rootPostId", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictParentPostId(obj.getParentPostId());
        assertObjExists("parentPostId", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictPostId(obj.getPostId());
        assertObjExists("postId", qb);
        qb = new PostsViewSummaryQueryBuilder();
        // Title and body are passed unchanged as plain strings, unlike the name fields, but they
        // use the same null and 128-character guard.
        if (obj.getTitle()!=null && obj.getTitle().length()<128)
            qb.restrictTitle(obj.getTitle());
        assertObjExists("title", qb);
        qb = new PostsViewSummaryQueryBuilder();
        if (obj.getBody()!=null && obj.getBody().length()<128)
            qb.restrictBody(obj.getBody());
        assertObjExists("body", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictSubmitDate(obj.getSubmitDate());
        assertObjExists("submitDate", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictRating(obj.getRating());
        assertObjExists("rating", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictSelfRating(obj.getSelfRating());
        assertObjExists("selfRating", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictThreadRatingTotal(obj.getThreadRatingTotal());
        assertObjExists("threadRatingTotal", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictThreadCount(obj.getThreadCount());
        assertObjExists("threadCount", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictComment(obj.getComment());
        assertObjExists("comment", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictTopicId(obj.getTopicId());
        assertObjExists("topicId", qb);
        qb = new PostsViewSummaryQueryBuilder();
        if (obj.getTopicName()!=null && obj.getTopicName().toString()!=null && obj.getTopicName().toString().length()<128)
            qb.restrictTopicName(new CaseInsensitiveString(obj.getTopicName().toString().toUpperCase()));
        assertObjExists("topicName", qb);
        qb = new PostsViewSummaryQueryBuilder();
        qb.restrictProjectId(obj.getProjectId());
        assertObjExists("projectId", qb);
        qb = new PostsViewSummaryQueryBuilder();
        if (obj.getProjectName()!=null && obj.getProjectName().toString()!=null && obj.getProjectName().toString().length()<128)
            qb.restrictProjectName(new CaseInsensitiveString(obj.getProjectName().toString().toUpperCase()));
        assertObjExists("projectName", qb);
    }
    
    public void testPostsViewSummaryOrderBy() throws Exception {
        //  TODO: test orderby
    }
    
    /**
     * Filled lazily by suite(); null until the first call.
     */
    static Class postsViewSummaryTestClass;

    /**
     * Converts the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so that
     * suite() can call this without declaring any exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
