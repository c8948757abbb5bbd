/*
 * Test fixture for ResourceMetadata rows. The two setters only forward to the base class's insert
 * and update values, and insertResourceMetadata builds an object from the insert values, stores it
 * and commits, so other tests can use it as a ready-made row.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.ResourceMetadata;
import edu.harvard.law.cyber.h2o.db.orb.ResourceMetadataQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.SQLException;

public class ResourceMetadataTest extends BaseResourceMetadataTest {
  
  /** Construct a new test instance with the named method. */
  public ResourceMetadataTest(String name) {
    super(name);
  }
  
  public static void setResourceMetadataInsertValues(ResourceMetadata obj) {
    setBaseResourceMetadataInsertValues(obj);
  }

  public static void setResourceMetadataUpdateValues(ResourceMetadata obj) {
    setBaseResourceMetadataUpdateValues(obj);
  }

  public static ResourceMetadata insertResourceMetadata(Connection db) throws OrbException {
  try {
    ResourceMetadata obj = new ResourceMetadata();
    setResourceMetadataInsertValues(obj);
        ResourceMetadataQuery.insert(obj, db);
    // Commits before returning so the row is visible to later queries; any SQLException from
    // insert or commit is rethrown as an OrbException by DBBase.
    db.commit();
        return obj;
  } catch (SQLException e) {
    throw DBBase.getOrbException(e);
  }
  }

}
