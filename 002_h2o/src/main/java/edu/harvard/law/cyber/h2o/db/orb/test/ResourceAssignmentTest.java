/*
 * Exposes the base insert and update values for ResourceAssignment unchanged and adds a helper
 * that inserts one object with them and commits at once.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignment;
import edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.SQLException;

public class ResourceAssignmentTest extends BaseResourceAssignmentTest
{
  public ResourceAssignmentTest(String name)
  {
    super(name);
  }

  public static void setResourceAssignmentInsertValues(ResourceAssignment obj)
  {
    BaseResourceAssignmentTest.setBaseResourceAssignmentInsertValues(obj);
  }

  public static void setResourceAssignmentUpdateValues(ResourceAssignment obj)
  {
    BaseResourceAssignmentTest.setBaseResourceAssignmentUpdateValues(obj);
  }

  /**
   * A SQLException from the insert or the commit is rethrown as the OrbException built by DBBase.
   */
  public static ResourceAssignment insertResourceAssignment(Connection db)
    throws OrbException
  {
    try {
      ResourceAssignment obj = new ResourceAssignment();
      setResourceAssignmentInsertValues(obj);
      ResourceAssignmentQuery.insert(obj, db);
      db.commit();
      return(obj);
    } catch (SQLException e) {
      throw(DBBase.getOrbException(e));
    }
  }
}
