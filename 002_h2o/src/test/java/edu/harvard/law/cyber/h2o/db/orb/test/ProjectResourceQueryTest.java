/*
 * setUp gives each test its own connection, every read and write goes through it, and tearDown
 * discards that work before closing it. The single test inserts one resource, reads it back,
 * changes and saves it, then deletes it, checking the metadata values after each step.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Resource;
import edu.harvard.law.cyber.h2o.db.orb.ResourceMetadataQuery;
import edu.harvard.law.cyber.h2o.db.orb.ResourceMetadataQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.ResourceNotFoundException;
import edu.harvard.law.cyber.h2o.db.orb.ResourceQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Round trip of a resource with its metadata rows (title, authors, ISBN),
 * through ResourceQuery on the real database. The test runs in one
 * transaction that tearDown rolls back, so it leaves no rows behind.
 */
public class ProjectResourceQueryTest extends TestCase {

  private Connection db;

  public ProjectResourceQueryTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    H2O.init();
    db = DBBase.getConnection();
  }

  protected void tearDown() throws Exception {
    // Must run before closeConnection, while the connection still holds the test's uncommitted
    // rows.
    db.rollback();
    DBBase.closeConnection(db);
  }

  public void testResourceWithAuthorsAndTitle() throws Exception {
    Resource resource = new Resource();
    resource.setFileName("notes.txt");
    resource.setFileSize(new Integer(42));
    resource.setVisibility(Resource.PUBLIC);
    resource.setTitle("A Title");
    resource.setAuthors(new ArrayList(Arrays.asList(new String[] {"Ann", "Bob"})));
    // An empty license type is set and expected back as "", while the ISBN, never set, reads back
    // as null.
    resource.setLicenseType("");
    Integer id = ResourceQuery.insert(resource, db);

    Resource read = ResourceQuery.get(id, db);
    assertEquals("A Title", read.getTitle());
    assertEquals(Arrays.asList(new String[] {"Ann", "Bob"}), read.getAuthors());
    assertEquals(0, read.getEditors().size());
    assertEquals("", read.getLicenseType());
    assertNull(read.getIsbn());

    read.setTitle("Another Title");
    // Saving replaces the author list: Ann and Bob become Cy alone.
    read.setAuthors(new ArrayList(Arrays.asList(new String[] {"Cy"})));
    read.setIsbn("0-00-000000-0");
    ResourceQuery.save(read, db);
    read = ResourceQuery.get(id, db);
    assertEquals("Another Title", read.getTitle());
    assertEquals(Arrays.asList(new String[] {"Cy"}), read.getAuthors());
    assertEquals("0-00-000000-0", read.getIsbn());

    ResourceQuery.delete(read, db);
    try {
      ResourceQuery.get(id, db);
      fail("deleted resource still found");
    } catch (ResourceNotFoundException expected) {
    }
    // Checks that deleting the resource also removed its metadata rows, not only the resource row.
    ResourceMetadataQueryBuilder qb = new ResourceMetadataQueryBuilder();
    qb.restrictResourceId(id);
    assertEquals(0, ResourceMetadataQuery.getList(qb, db).size());
  }
}
