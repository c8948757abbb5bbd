/*
 * JUnit 3 tests that run the Resource data layer against a database connection. They cover lookup
 * by id, query builder restrictions, insert, update, save, delete, owner links and ordering. For
 * each test, runBare calls setUp, which initialises H2O and takes a connection from
 * WorkingDataGenerator, then runs the test, then calls tearDown, which commits. The working data
 * is loaded by the first setUp only, guarded by a static flag shared by all instances. Tests that
 * create rows use insertResource and the value helpers on ResourceTest, and delete those rows in
 * finally blocks.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Resource;
import edu.harvard.law.cyber.h2o.db.orb.ResourceNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.ResourceQuery;
import edu.harvard.law.cyber.h2o.db.orb.ResourceQueryBuilder;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BaseResourceTest extends TestCase {
    protected static Random random = new Random();
    /**
     * Static, so the first setUp in the JVM loads the working data and every later test of this
     * class reuses it. The flag is cleared only after load() returns, so a load that throws is
     * tried again by the next test.
     */
    private static boolean loadWorkingData=true;
    /**
     * Taken from the working data generator in each setUp, and committed at the start and end of
     * every test.
     */
    protected Connection testDb;
    WorkingDataGenerator workingData;

    public BaseResourceTest(String name) {
        super(name);
    }

    public void runBare() throws Throwable {
        // setUp sits outside the try, so if it throws, tearDown is skipped and nothing is printed
        // here.
        setUp();
        try {
            runTest();
        } catch ( Exception e ) {
            // Only Exceptions are printed. Errors, including JUnit assertion failures, pass
            // through unprinted, but tearDown still runs.
            e.printStackTrace();
            throw e;
        } finally {
            tearDown();
        }
    }

    protected void setUp() throws Exception {
        // H2O.init runs before every test, not only the first.
        H2O.init();
        workingData = new WorkingDataGenerator();
        if ( loadWorkingData ) {
            workingData.load();
            loadWorkingData=false;
        }
        testDb = workingData.exposeConnection();
        // The test body starts right after a commit, at a transaction boundary.
        testDb.commit();
    }

    protected void tearDown() throws Exception {
        // Commits whatever the test left pending, including the deletes done in finally blocks.
        testDb.commit();
    }

    static Class resourceTestClass;

    public static TestSuite suite() {
        TestSuite suite = new TestSuite();
        // The class is looked up by name the first time and cached in resourceTestClass. The suite
        // is built from the ResourceTest subclass, not from this base class.
        suite.addTestSuite( resourceTestClass == null ? (resourceTestClass = classForName( "edu.harvard.law.cyber.h2o.db.orb.test.ResourceTest" )) : resourceTestClass );
        return suite;
    }

    //
    //  testResourceGet
    //
    public void testResourceGet() throws Exception {
        // Relies on the working data holding a Resource with id 1.
        Resource obj = ResourceQuery.get( new Integer (1), testDb);
        if ( obj == null ) Assert.fail( "no obj returned" );
        Assert.assertEquals( "id", new Integer(1), obj.getId() );
    }

    //
    //  assertObjExists
    //
    public void assertObjExists( String message, Integer id, ResourceQueryBuilder qb ) throws Exception {
        // Fails unless the builder matches exactly one row and that row has the expected id. Every
        // caller restricts by id, so a second restriction that disagrees with the stored row
        // yields zero rows and fails the length check.
        ArrayList objs = ResourceQuery.getList( qb, testDb );
        Assert.assertEquals( message+" list length", 1, objs.size() );
        Assert.assertEquals( message+" id", id, ((Resource) objs.get(0)).getId() );
    }

    //
    //  testResourceQueryBuilder (Select)
    //
    public void testResourceQueryBuilder () throws Exception {
        Resource obj = ResourceQuery.get( new Integer (1), testDb);
        // Reads the same row again through the id just returned, so the restrictions below use the
        // values as stored.
        obj = ResourceQuery.get( obj.getId(), testDb );

        ResourceQueryBuilder qb;
        // use a comination of restricts that simply returns this one object

        qb = new ResourceQueryBuilder();
        qb.restrictId(obj.getId());
        // Applying the same id restriction twice must still select the single row.
        qb.restrictId(obj.getId());
        assertObjExists( "id", obj.getId(), qb );

        qb = new ResourceQueryBuilder();
        qb.restrictId(obj.getId());
        // A null name, or one of 128 characters or more, adds no restriction, so this check then
        // rests on the id alone.
        if ( obj.getFileName() != null && obj.getFileName().length() < 128 )
                qb.restrictFileName( obj.getFileName() );
        assertObjExists( "fileName", obj.getId(), qb );

        qb = new ResourceQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictFileSize( obj.getFileSize() );
        assertObjExists( "fileSize", obj.getId(), qb );

        qb = new ResourceQueryBuilder();
        qb.restrictId(obj.getId());
        qb.restrictVisibility( obj.getVisibility() );
        assertObjExists( "Visibility", obj.getId(), qb );

    }

    //
    //  setBaseResourceInsertValues
    //
    protected static void setBaseResourceInsertValues( Resource obj ) {
        int i=0;
        // Example: a 13-digit millisecond count gives "fileName " plus those digits, 22
        // characters, so the cut to 127 characters does not apply.
        String tag = Long.toString( System.currentTimeMillis() );
        String testString = "fileName " + tag;
        if ( testString.length() > 128 ) testString = testString.substring(0,127);
        obj.setFileName( testString );
        // i starts at 0, so the file size is 1. Visibility is also set to 1.
        obj.setFileSize(new Integer( ++i ) );
        obj.setVisibility(new Integer( 1 ) );
    }

    //
    //  insertResource
    //
    protected Resource insertResource() throws Exception {
        // Delegates to the static insert on ResourceTest, which takes the connection as an
        // argument.
        return ResourceTest.insertResource( testDb );
    }

    //
    //  testDeleteResource
    //
    public void testDeleteResource() throws Exception {
        Resource obj = insertResource();
        Integer id = obj.getId();
        ResourceQuery.delete( obj, testDb );
        // The delete is committed before the lookup that is expected to fail.
        testDb.commit();
        boolean caughtException = false;
        try {       // expecting this to fail
            // A missing id is expected to throw ResourceNotFoundException, not return null.
            ResourceQuery.get( id, testDb );
        } catch ( ResourceNotFoundException e ) {
                caughtException=true;
        }
        if ( !caughtException ) Assert.assertNull( "deleted obj still exists" );
    }

    //
    //  testResourceInsert
    //
    public void testResourceInsert() throws Exception {
        Resource obj = insertResource();
        try {
            Resource compObj = ResourceQuery.get( obj.getId(), testDb );

            Assert.assertEquals( "resources_id", obj.getId(), compObj.getId() );
            Assert.assertEquals( "file_name", obj.getFileName(), compObj.getFileName() );
            Assert.assertEquals( "file_size", obj.getFileSize(), compObj.getFileSize() );
            Assert.assertEquals( "visibility", obj.getVisibility(), compObj.getVisibility() );
        } catch (Exception e ) {
            throw e;
        } finally {
            // Removes the inserted row even when an assertion fails, and tearDown then commits the
            // delete.
            ResourceQuery.delete( obj, testDb );
        }
    }

    //
    //  setBaseResourceUpdateValues
    //
    protected static void setBaseResourceUpdateValues( Resource obj ) {
        // Example: "fileName 123" with size 1 and visibility 1 becomes "UfileName 123" with size 2
        // and visibility 2. A null size or visibility throws NullPointerException from intValue.
        String newString = "U" + obj.getFileName();
        if ( newString.length() > 128 ) newString = newString.substring(0,127);
        obj.setFileName( newString );
        obj.setFileSize(new Integer( obj.getFileSize().intValue() + 1 ));
        obj.setVisibility(new Integer( obj.getVisibility().intValue() + 1 ));
    }

    //
    //  testResourceUpdate
    //
    public void testResourceUpdate() throws Exception {
        Resource obj = insertResource();
        try {
            // Uses the update helper on ResourceTest, not setBaseResourceUpdateValues above.
            ResourceTest.setResourceUpdateValues( obj );
            ResourceQuery.update( obj, testDb );
            testDb.commit();
            Resource compObj = ResourceQuery.get( obj.getId(), testDb );
            if ( compObj == null )
                Assert.fail( "unable to find updated object" );
            Assert.assertEquals( "id", obj.getId(), compObj.getId() );
            Assert.assertEquals( "fileName", obj.getFileName(), compObj.getFileName() );
            Assert.assertEquals( "fileSize", obj.getFileSize(), compObj.getFileSize() );
            Assert.assertEquals( "Visibility", obj.getVisibility(), compObj.getVisibility() );
        } catch (Exception e ) {
            throw e;
        } finally {
            ResourceQuery.delete( obj, testDb );
        }
    }

    //
    //  testResourceSave
    //
    public void testResourceSave() throws Exception {
        Resource obj = insertResource();
        Resource newObj = new Resource();
        try {

            // test updating an existing object
            
            ResourceTest.setResourceUpdateValues( obj );
            // obj already has an id from insertResource, so this save is expected to update it.
            ResourceQuery.save( obj, testDb );
            testDb.commit();
            Resource compObj = ResourceQuery.get( obj.getId(), testDb );
            if ( compObj == null )
                Assert.fail( "Unable to find saved (updated) object" );
            Assert.assertEquals( "id", obj.getId(), compObj.getId() );
            Assert.assertEquals( "fileName", obj.getFileName(), compObj.getFileName() );
            Assert.assertEquals( "fileSize", obj.getFileSize(), compObj.getFileSize() );
            Assert.assertEquals( "Visibility", obj.getVisibility(), compObj.getVisibility() );

            // test inserting a new object

            ResourceTest.setResourceInsertValues( newObj );
            // newObj was never stored, so this save inserts it. Its id is then read from newObj,
            // so save must have set it.
            ResourceQuery.save( newObj, testDb );
            testDb.commit();
            Resource compNewObj = ResourceQuery.get( newObj.getId(), testDb );
            if ( compNewObj == null )
                Assert.fail( "Unable to find saved (inserted) object." );
            Assert.assertEquals( "id", newObj.getId(), compNewObj.getId() );
            Assert.assertEquals( "fileName", newObj.getFileName(), compNewObj.getFileName() );
            Assert.assertEquals( "fileSize", newObj.getFileSize(), compNewObj.getFileSize() );
            Assert.assertEquals( "Visibility", newObj.getVisibility(), compNewObj.getVisibility() );
        } catch (Exception e ) {
            throw e;
        } finally {
            // Both rows are deleted even if an assertion fails partway.
            ResourceQuery.delete( obj, testDb );
            ResourceQuery.delete( newObj, testDb );
        }
    }

    public ArrayList getOwners() throws Exception {
        // Builds a new list on each call, so sorting it in testResourceOwners changes no other
        // caller's list.
        ArrayList owners = new ArrayList();
        owners.add(new Integer ( 1 ));
        owners.add(new Integer ( 2 ));
        return owners;
    }

    //
    //  testResourceOwners
    //
    public void testResourceOwners() throws Exception {
        ArrayList expectedLinkIds = getOwners();
        Resource obj = insertResource();
        try {
            Resource compObj;
            ArrayList compLinkIds;
            
            // test setting 1 link and getting it back

            obj.setOwners( new ArrayList() );
            // Starting from an empty owner list, adding owner 1 and updating should store exactly
            // one link.
            obj.addToOwners( (Integer) expectedLinkIds.get(0) );
            ResourceQuery.update( obj, testDb );
            testDb.commit();

            // get resource table object back, and link id list
            compObj = ResourceQuery.get( obj.getId(), testDb );
            // Reads the links through the separate getOwners query, not from the fetched Resource.
            compLinkIds = ResourceQuery.getOwners( obj, testDb );
            Assert.assertEquals( "add 1 - find id", expectedLinkIds.get(0), compLinkIds.get(0) );
            Assert.assertEquals( "add 1 - list length", 1, compLinkIds.size() );

            // test adding 2 totals links and getting them back

            obj.setOwners( expectedLinkIds );
            ResourceQuery.update( obj, testDb );
            testDb.commit();

            compLinkIds = ResourceQuery.getOwners( obj, testDb );
            // Both lists are sorted so that equality does not depend on the order the database
            // returns links; [2,1] and [1,2] then compare equal.
            Collections.sort( expectedLinkIds );    /* assume no dupes were added */
            Collections.sort( compLinkIds );
            Assert.assertEquals( "add 2", expectedLinkIds, compLinkIds );
            
            // test removing a link

            obj.removeFromOwners( (Integer) expectedLinkIds.get(0) );
            // Removing owner 1 from [1,2] and updating should leave only owner 2.
            ResourceQuery.update( obj, testDb );
            testDb.commit();

            // get resource table object back (with link id list)
            ResourceQueryBuilder qb = new ResourceQueryBuilder();
            qb.restrictId( obj.getId() );
            // With setAttachOwners, the fetched Resource carries its owner ids, so this phase
            // checks them through getOwners on the object.
            qb.setAttachOwners( true );
            compObj = (Resource) ResourceQuery.getList( qb, testDb ).get(0);
            compLinkIds = compObj.getOwners();
            Assert.assertEquals( "remove - find id", expectedLinkIds.get(1), compLinkIds.get(0) );
            Assert.assertEquals( "remove - list length", 1, compLinkIds.size() );

       } catch (Exception e ) {
           throw e;
       } finally {
           ResourceQuery.delete( obj, testDb );
       }
    }

    //
    //  testResourceOrderBy
    //
    public void testResourceOrderBy() throws Exception {
        ResourceQueryBuilder qb;
        ArrayList objs;

        qb = new ResourceQueryBuilder();
        // Reads at most 10 rows whose id is below 100.
        qb.restrictId( "<", new Integer( 100 ) );
        qb.orderById();
        qb.setRowLimit( new Integer(10) );
        objs = ResourceQuery.getList( qb, testDb );
        // Checks that each adjacent pair does not decrease: 3,3,5 passes, while 5,3 fails at row
        // 1. A null current id is skipped.
        for ( int i=1; i < objs.size(); i++ ) {
            Integer cur  = ((Resource) objs.get(i)).getId();
            Integer prev = ((Resource) objs.get(i-1)).getId();
            if ( cur != null && cur.compareTo(prev) < 0 )
                Assert.fail("Id sort failed at row "+i+"("+prev+" / "+cur+")");
        }

        qb = new ResourceQueryBuilder();
        qb.restrictId( "<", new Integer( 100 ) );
        qb.orderByFileSize();
        qb.setRowLimit( new Integer(10) );
        objs = ResourceQuery.getList( qb, testDb );
        for ( int i=1; i < objs.size(); i++ ) {
            Integer cur  = ((Resource) objs.get(i)).getFileSize();
            Integer prev = ((Resource) objs.get(i-1)).getFileSize();
            // Pairs with a null on either side are skipped.
            if ( cur != null && prev != null && cur.compareTo(prev) < 0 )
                Assert.fail("FileSize sort failed at row "+i+"("+prev+" / "+cur+")");
        }
    }

    //
    //  classForName
    //
    static Class classForName(String className) {
        Class clazz=null;
        try {
            clazz = Class.forName( className );
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is rethrown as NoClassDefFoundError, an unchecked Error, so
            // suite() needs no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
        return clazz;
    }
}
