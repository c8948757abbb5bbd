/*
 * Shared JUnit 3 base for create, read, update, delete, save, link-list and ordering tests of the
 * Comment data-access layer. setUp initialises H2O, loads the working data once through a static
 * flag, and takes a connection that is committed around each test. The tests rely on rows with id
 * 1 and 2 in that data and on static helpers in CommentTest, such as insertComment,
 * setCommentUpdateValues and setCommentInsertValues. Tests that write a comment insert it first
 * and delete it in a finally block, and they commit before reading back so the check sees the
 * stored row.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Comment;
import edu.harvard.law.cyber.h2o.db.orb.CommentNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.CommentQuery;
import edu.harvard.law.cyber.h2o.db.orb.CommentQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.H2OAssert;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Base Test class for Comment Object/DAO
 */

public class BaseCommentTest extends TestCase {

	protected static Random random = new Random();
    
    /**
     * Static, so only the first test of this class triggers workingData.load(); later tests reuse
     * the loaded rows.
     */
    private static boolean loadWorkingData = true;
    
	protected Connection testDb;
	WorkingDataGenerator workingData;

	public BaseCommentTest(String name) {
		super(name);
	}

	/**
	 * Prints and rethrows any Exception from the test body, and always runs tearDown. Assertion
	 * failures are Errors and pass through unprinted.
	 */
	public void runBare() throws Throwable {
      setUp();
      try {
          runTest();
      } catch (Exception e) {
          e.printStackTrace();
          throw e;
      } finally {
          tearDown();
      }
  }

	protected void setUp() throws Exception {
        H2O.init();
        // load the working data only once, before the first test
        workingData = new WorkingDataGenerator();
        if(loadWorkingData) {
            workingData.load();
            loadWorkingData=false;
        }
        testDb = workingData.exposeConnection();
        testDb.commit();
	}

	protected void tearDown() throws Exception {
	    testDb.commit();
	}

	public static TestSuite suite() {
		TestSuite suite = new TestSuite();
		// Looks up CommentTest by name on first use and caches it in commentTestClass.
		suite.addTestSuite( commentTestClass != null ?
		 commentTestClass : ( commentTestClass = 
		 classForName("edu.harvard.law.cyber.h2o.db.orb.test.CommentTest")) );
		return suite;
	}

	
    // ///////////////////////////////////////////////////////////////////////
    //
    // CommentGet
    //
    // ///////////////////////////////////////////////////////////////////////

		public void testCommentGet() throws Exception 	{
			
			// Depends on the working data holding a comment with id 1.
			Comment obj = CommentQuery.get(new Integer(1),testDb);
			if(obj==null) Assert.fail("no obj returned");
			Assert.assertEquals("id",new Integer(1),obj.getId());
		
		} 
    // ///////////////////////////////////////////////////////////////////////
    //
    // CommentQueryBuilder
    //
    // ///////////////////////////////////////////////////////////////////////
			
		public void assertObjExists(String message,Integer id,CommentQueryBuilder qb)  throws Exception {		
			ArrayList objs = CommentQuery.getList(qb,testDb);
			Assert.assertEquals(message+" list length",1,objs.size());
			Assert.assertEquals(message+" id",id,((Comment)objs.get(0)).getId());
		}
		
		public void testCommentQueryBuilder() throws Exception {
		
		  // get an example obj from the db, then query for parts of that row
		  Comment obj = CommentQuery.get(new Integer(1),testDb);
		  obj = CommentQuery.get(obj.getId(),testDb);
		  
		  CommentQueryBuilder qb = new CommentQueryBuilder();
		  qb.restrictId(obj.getId());
		  qb.restrictId(obj.getId());
		  assertObjExists("id",obj.getId(),qb);
		      
		  qb = new CommentQueryBuilder();
		  qb.restrictId(obj.getId());
		  qb.restrictUserId(obj.getUserId());
		  assertObjExists("userId",obj.getId(),qb);
		      
		  qb = new CommentQueryBuilder();
		  qb.restrictId(obj.getId());
		  qb.restrictParentCommentId(obj.getParentCommentId());
		  assertObjExists("parentCommentId",obj.getId(),qb);
		      
		  qb = new CommentQueryBuilder();
		  qb.restrictId(obj.getId());
		  qb.restrictTopicId(obj.getTopicId());
		  assertObjExists("topicId",obj.getId(),qb);
		      
		  qb = new CommentQueryBuilder();
		  qb.restrictId(obj.getId());
		  // Null titles, or titles of 128 characters or more, are not restricted. The query then
		  // depends on the id alone and still finds the row.
		  if(obj.getTitle()!=null && 
		     obj.getTitle().length()<128)
		      qb.restrictTitle(obj.getTitle());
		  assertObjExists("title",obj.getId(),qb);
		      
		  qb = new CommentQueryBuilder();
		  qb.restrictId(obj.getId());
		  if(obj.getBody()!=null && 
		     obj.getBody().length()<128)
		      qb.restrictBody(obj.getBody());
		  assertObjExists("body",obj.getId(),qb);
		      
		  qb = new CommentQueryBuilder();
		  qb.restrictId(obj.getId());
		  qb.restrictSubmittedDate(obj.getSubmittedDate());
		  assertObjExists("submittedDate",obj.getId(),qb);
		      
		  qb = new CommentQueryBuilder();
		  qb.restrictId(obj.getId());
		  qb.restrictRootCommentId(obj.getRootCommentId());
		  assertObjExists("rootCommentId",obj.getId(),qb);
		      
        }

    // ///////////////////////////////////////////////////////////////////////
    //
    // CommentInsert
    //
	// ///////////////////////////////////////////////////////////////////////
	
	protected static void setBaseCommentInsertValues(Comment obj) {
        // The timestamp tag makes each inserted title and body differ between runs.
        int i=0;
      String tag = Long.toString(System.currentTimeMillis());
	obj.setUserId(new Integer(1));
	obj.setParentCommentId(new Integer(1));
	obj.setTopicId(new Integer(1));
	String testString = "title "+tag;
	// Cuts to 127 characters when the text is longer than 128, keeping it under the 128 bound used
	// elsewhere in this class.
	if(testString.length()>128) testString = testString.substring(0,127);
	obj.setTitle(testString);
	testString = "body "+tag;
	if(testString.length()>128) testString = testString.substring(0,127);
	obj.setBody(testString);
	obj.setSubmittedDate(new java.util.Date());
	}
	protected Comment insertComment() throws Exception {
		// Delegates to CommentTest, which does the insert on this test's connection.
		return CommentTest.insertComment(testDb);
	}

  // ///////////////////////////////////////////////////////////////////////
  //
  // CommentDelete
  //
	// ///////////////////////////////////////////////////////////////////////

    public void testDeleteComment() throws Exception {
        Comment obj = insertComment();
        Integer id = obj.getId();
        CommentQuery.delete(obj,testDb);
        // Commits so that the following get reads the state after the delete.
        testDb.commit();
        boolean caughtException=false;
        try {
            CommentQuery.get(id,testDb);
        } catch(edu.harvard.law.cyber.h2o.db.orb.CommentNotFoundException e) {
            caughtException=true;
        }
        // Reached only when get did not throw CommentNotFoundException. Passing a non-null message
        // to assertNull makes the test fail.
        if(!caughtException) Assert.assertNull("deleted obj still exists");
    }
		
	
    // ///////////////////////////////////////////////////////////////////////
    //
    // CommentInsert
    //
	// ///////////////////////////////////////////////////////////////////////
	
    public void testCommentInsert() throws Exception {
        Comment obj = null;
        Comment compObj;

	    obj = insertComment();
	    try {
            compObj = CommentQuery.get(obj.getId(),testDb);
            Assert.assertEquals("comments_id", obj.getId(), compObj.getId());
            Assert.assertEquals("users_id", obj.getUserId(), compObj.getUserId());
            Assert.assertEquals("parent_comments_id", obj.getParentCommentId(), compObj.getParentCommentId());
            Assert.assertEquals("topics_id", obj.getTopicId(), compObj.getTopicId());
            Assert.assertEquals("title", obj.getTitle(), compObj.getTitle());
            Assert.assertEquals("body", obj.getBody(), compObj.getBody());
            // Dates are compared within 1000 ms of each other rather than for exact equality.
            H2OAssert.assertWithin("submitted_date", obj.getSubmittedDate().getTime(), compObj.getSubmittedDate().getTime(),1000L);

	       } catch (Exception e) {
            throw e;
        } finally {
            // Removes the inserted row whether the assertions pass or fail. It is not reached if
            // insertComment itself throws, since that call is outside the try.
            CommentQuery.delete(obj,testDb);
        }
    }
  
  // ///////////////////////////////////////////////////////////////////////
  //
  // CommentUpdate
  //
	// ///////////////////////////////////////////////////////////////////////

	protected static void setBaseCommentUpdateValues(Comment obj) {
	obj.setUserId(new Integer(2));
	obj.setParentCommentId(new Integer(2));
	obj.setTopicId(new Integer(2));
	// Prefixes "U" so each text differs from the inserted one. A 128-character title becomes 129
	// characters and is then cut to 127.
	String newString = "U"+obj.getTitle();
	if(newString.length()>128) newString = newString.substring(0,127);
	obj.setTitle(newString);
	newString = "U"+obj.getBody();
	if(newString.length()>128) newString = newString.substring(0,127);
	obj.setBody(newString);
	obj.setSubmittedDate(new java.util.Date()); 
	}

    public void testCommentUpdate() throws Exception {
        Comment obj = insertComment();
        try {
            // The update values come from CommentTest's static method; this base only defines the
            // base version setBaseCommentUpdateValues.
            CommentTest.setCommentUpdateValues(obj);
            CommentQuery.update(obj,testDb);
            testDb.commit();
            // read back the updated values from the database instead of
            // trusting the values set in obj
            Comment compObj = CommentQuery.get(obj.getId(),testDb);
            if(compObj==null) Assert.fail("unable to find updated object");

            Assert.assertEquals("id", obj.getId(), compObj.getId());
            Assert.assertEquals("userId", obj.getUserId(), compObj.getUserId());
            Assert.assertEquals("parentCommentId", obj.getParentCommentId(), compObj.getParentCommentId());
            Assert.assertEquals("topicId", obj.getTopicId(), compObj.getTopicId());
            Assert.assertEquals("title", obj.getTitle(), compObj.getTitle());
            Assert.assertEquals("body", obj.getBody(), compObj.getBody());
            H2OAssert.assertWithin("submittedDate", obj.getSubmittedDate().getTime(), compObj.getSubmittedDate().getTime(),1000L);

	    } catch (Exception e) {
            throw e;
        } finally {
            CommentQuery.delete(obj,testDb);
        }
    }
    
  // ///////////////////////////////////////////////////////////////////////
  //
  // CommentSave
  //
	// ///////////////////////////////////////////////////////////////////////
  
    public void testCommentSave() throws Exception {
        Comment obj = insertComment();
        Comment newObj = new Comment();
  
        try {
            CommentTest.setCommentUpdateValues(obj);
            // obj already has an id from the insert, and this path is checked as an update: the
            // stored row must carry the new values.
            CommentQuery.save(obj,testDb);
            testDb.commit();
            // read back the updated values from the database instead of
            // trusting the values set in obj
            Comment compObj = CommentQuery.get(obj.getId(),testDb);
            if(compObj==null) Assert.fail("Unable to find saved (updated) object");

            Assert.assertEquals("id", obj.getId(), compObj.getId());
            Assert.assertEquals("userId", obj.getUserId(), compObj.getUserId());
            Assert.assertEquals("parentCommentId", obj.getParentCommentId(), compObj.getParentCommentId());
            Assert.assertEquals("topicId", obj.getTopicId(), compObj.getTopicId());
            Assert.assertEquals("title", obj.getTitle(), compObj.getTitle());
            Assert.assertEquals("body", obj.getBody(), compObj.getBody());
            H2OAssert.assertWithin("submittedDate", obj.getSubmittedDate().getTime(), compObj.getSubmittedDate().getTime(),1000L);
            
            // newObj was never stored, and this path is checked as an insert: newObj must then
            // have an id that can be read back.
            CommentTest.setCommentInsertValues(newObj);
            CommentQuery.save(newObj,testDb);
            testDb.commit();
            // make sure the new object exists
            Comment compNewObj = CommentQuery.get(newObj.getId(),testDb);
            if(compNewObj==null) Assert.fail("Unable to find saved (inserted) object.");

            Assert.assertEquals("id", newObj.getId(), compNewObj.getId());
            Assert.assertEquals("userId", newObj.getUserId(), compNewObj.getUserId());
            Assert.assertEquals("parentCommentId", newObj.getParentCommentId(), compNewObj.getParentCommentId());
            Assert.assertEquals("topicId", newObj.getTopicId(), compNewObj.getTopicId());
            Assert.assertEquals("title", newObj.getTitle(), compNewObj.getTitle());
            Assert.assertEquals("body", newObj.getBody(), compNewObj.getBody());
            H2OAssert.assertWithin("submittedDate", newObj.getSubmittedDate().getTime(), compNewObj.getSubmittedDate().getTime(),1000L);
            
           } catch (Exception e) {
            throw e;
        } finally {
            // Both objects are deleted, covering the updated row and the newly inserted one.
            CommentQuery.delete(obj,testDb);
            CommentQuery.delete(newObj,testDb);
        }
    }
  
  // ///////////////////////////////////////////////////////////////////////
  //
  // CommentParticipantProjects
  //
  // ///////////////////////////////////////////////////////////////////////
  
  public ArrayList getParticipantProjects() throws Exception {
    // Supplies the two link ids, 1 and 2, that the participant-projects test adds and removes.
    ArrayList v = new ArrayList();
    v.add(new Integer(1));
    v.add(new Integer(2));
    return v;
  }

  public void testCommentParticipantProjects() throws Exception {
    ArrayList expectedLinkIds = getParticipantProjects();
    Comment obj = insertComment();

    try {

      // Starts from an empty list so the first update stores only the link to id 1.
      obj.setParticipantProjects(new ArrayList());
      obj.addToParticipantProjects((Integer)expectedLinkIds.get(0));
      CommentQuery.update(obj,testDb);
      testDb.commit();
      Comment compObj = CommentQuery.get(obj.getId(),testDb);
      // Reads the links straight from the link query, not from a fetched Comment.
      ArrayList compLinkIds = CommentQuery.getParticipantProjects(obj,testDb);
      Assert.assertEquals("add 1 - find id",expectedLinkIds.get(0),compLinkIds.get(0));
      Assert.assertEquals("add 1 - list length",1,compLinkIds.size());

      obj.setParticipantProjects(expectedLinkIds);
      CommentQuery.update(obj,testDb);
      testDb.commit();
      compLinkIds=CommentQuery.getParticipantProjects(obj,testDb);
      // Both lists are sorted because the order of the stored links is not relied on. After
      // sorting, index 0 is 1 and index 1 is 2.
      Collections.sort(expectedLinkIds);
      Collections.sort(compLinkIds);
      Assert.assertEquals("add 2",expectedLinkIds,compLinkIds);

      // Removes id 1, so after the update the only link left should be id 2, which is
      // expectedLinkIds.get(1).
      obj.removeFromParticipantProjects((Integer)expectedLinkIds.get(0));
      CommentQuery.update(obj,testDb);
      testDb.commit();
      CommentQueryBuilder qb = new CommentQueryBuilder();
      qb.restrictId(obj.getId());
      // This time the links come back attached to a Comment from getList, checking the attach path
      // rather than the direct link query.
      qb.setAttachParticipantProjects(true);
      compObj = (Comment)(CommentQuery.getList(qb,testDb).get(0)); //check for persistence
      compLinkIds=compObj.getParticipantProjects();
      Assert.assertEquals("remove - find id",expectedLinkIds.get(1),compLinkIds.get(0));
      Assert.assertEquals("remove - list length",1,compLinkIds.size());
    } catch (Exception e) {
      throw e;
    } finally {
      CommentQuery.delete(obj,testDb);
    }
  }
    
    // ///////////////////////////////////////////////////////////////////////
				//
				// CommentOrderBy
				//
    // ///////////////////////////////////////////////////////////////////////
		
  public void testCommentOrderBy() throws Exception {
        ArrayList objs;
        CommentQueryBuilder qb;
        Integer cur;
        Integer prev;

        qb = new CommentQueryBuilder();
        // Every ordering check looks at at most 10 rows with id below 100, and only requires
        // values that never decrease. For ids 3, 5, 4, row 2 fails with "(5 / 4)".
        qb.restrictId("<",new Integer(100));
        qb.orderById();
        qb.setRowLimit(new Integer(10));
        objs = CommentQuery.getList(qb,testDb);
        for(int i=1; i<objs.size(); i++) {
            cur = ((Comment)objs.get(i)).getId();
            prev = ((Comment)objs.get(i-1)).getId();
            // Rows whose current value is null are skipped, so nulls never trigger a sort failure.
            if(cur != null) {
              if(cur.compareTo(prev) < 0) {
                Assert.fail("Id sort failed at row "+ i + "(" + prev + " / " + cur + ")");
              }
            }
        }
        qb = new CommentQueryBuilder();
        qb.restrictId("<",new Integer(100));
        qb.orderByUserId();
        qb.setRowLimit(new Integer(10));
        objs = CommentQuery.getList(qb,testDb);
        for(int i=1; i<objs.size(); i++) {
            cur = ((Comment)objs.get(i)).getUserId();
            prev = ((Comment)objs.get(i-1)).getUserId();
            if(cur != null) {
              if(cur.compareTo(prev) < 0) {
                Assert.fail("UserId sort failed at row "+ i + "(" + prev + " / " + cur + ")");
              }
            }
        }
        qb = new CommentQueryBuilder();
        qb.restrictId("<",new Integer(100));
        qb.orderByParentCommentId();
        qb.setRowLimit(new Integer(10));
        objs = CommentQuery.getList(qb,testDb);
        for(int i=1; i<objs.size(); i++) {
            cur = ((Comment)objs.get(i)).getParentCommentId();
            prev = ((Comment)objs.get(i-1)).getParentCommentId();
            if(cur != null) {
              if(cur.compareTo(prev) < 0) {
                Assert.fail("ParentCommentId sort failed at row "+ i + "(" + prev + " / " + cur + ")");
              }
            }
        }
        qb = new CommentQueryBuilder();
        qb.restrictId("<",new Integer(100));
        qb.orderByTopicId();
        qb.setRowLimit(new Integer(10));
        objs = CommentQuery.getList(qb,testDb);
        for(int i=1; i<objs.size(); i++) {
            cur = ((Comment)objs.get(i)).getTopicId();
            prev = ((Comment)objs.get(i-1)).getTopicId();
            if(cur != null) {
              if(cur.compareTo(prev) < 0) {
                Assert.fail("TopicId sort failed at row "+ i + "(" + prev + " / " + cur + ")");
              }
            }
        }
        qb = new CommentQueryBuilder();
        qb.restrictId("<",new Integer(100));
        qb.orderByRootCommentId();
        qb.setRowLimit(new Integer(10));
        objs = CommentQuery.getList(qb,testDb);
        for(int i=1; i<objs.size(); i++) {
            cur = ((Comment)objs.get(i)).getRootCommentId();
            prev = ((Comment)objs.get(i-1)).getRootCommentId();
            if(cur != null) {
              if(cur.compareTo(prev) < 0) {
                Assert.fail("RootCommentId sort failed at row "+ i + "(" + prev + " / " + cur + ")");
              }
            }
        }
    }
		
/**
 * Caches the resolved CommentTest class for suite().
 */
static Class commentTestClass;
static Class classForName(String className) {
        try {
                return Class.forName(className);
        } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
        }
}
}
