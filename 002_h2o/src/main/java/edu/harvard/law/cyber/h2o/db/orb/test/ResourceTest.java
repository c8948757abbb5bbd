/*
 * Test fixture for Resource rows: the setters forward to the base class's insert and update
 * values, and insertResource stores a new Resource built from the insert values.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.Resource;
import edu.harvard.law.cyber.h2o.db.orb.ResourceQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.SQLException;

public class ResourceTest extends BaseResourceTest {
  
  /** Construct a new test instance with the named method. */
  public ResourceTest(String name) {
    super(name);
  }
  
  public static void setResourceInsertValues(Resource obj) {
    setBaseResourceInsertValues(obj);
  }

  public static void setResourceUpdateValues(Resource obj) {
    setBaseResourceUpdateValues(obj);
  }

  public static Resource insertResource(Connection db) throws OrbException {
  try {
    Resource obj = new Resource();
    setResourceInsertValues(obj);
        ResourceQuery.insert(obj, db);
    // The commit makes the inserted row durable before the object is returned; a SQLException here
    // or in insert is rethrown as an OrbException.
    db.commit();
        return obj;
  } catch (SQLException e) {
    throw DBBase.getOrbException(e);
  }
  }

}
