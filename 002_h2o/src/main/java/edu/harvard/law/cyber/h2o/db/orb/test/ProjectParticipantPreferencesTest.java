/*
 * Creates and stores ProjectParticipantPreferences rows for tests. The insert and update setters
 * apply only the values defined by the base test class. insertProjectParticipantPreferences fills
 * a new object with the insert values, writes it with the query class, commits, and returns it.
 * Any SQLException is rethrown as an OrbException.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferences;
import edu.harvard.law.cyber.h2o.db.orb.ProjectParticipantPreferencesQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.SQLException;

public class ProjectParticipantPreferencesTest extends BaseProjectParticipantPreferencesTest
{

  ////////////////////////////////////////////////////////////////////////////
  // constructor
  ////////////////////////////////////////////////////////////////////////////

  public ProjectParticipantPreferencesTest( String name)
  {
    super(name);
  }

  public static void setProjectParticipantPreferencesInsertValues( ProjectParticipantPreferences obj)
  {
    // Fields specific to this class would need to be set after this base call, or they would stay
    // at whatever the object held.
    BaseProjectParticipantPreferencesTest.setBaseProjectParticipantPreferencesInsertValues( obj);
    // Set fields specific to the concrete class here
  }

  public static void setProjectParticipantPreferencesUpdateValues( ProjectParticipantPreferences obj)
  {
    // The update values go through the same base-only path as the insert values.
    BaseProjectParticipantPreferencesTest.setBaseProjectParticipantPreferencesUpdateValues( obj);
    // Set fields specific to the concrete class here
  }

  public static ProjectParticipantPreferences insertProjectParticipantPreferences( Connection db)
    throws OrbException
  {
    try
    {
      ProjectParticipantPreferences obj = new ProjectParticipantPreferences();
      setProjectParticipantPreferencesInsertValues( obj);
      ProjectParticipantPreferencesQuery.insert( obj, db);
      // The commit comes after the insert and before the return, so only a committed row is handed
      // back.
      db.commit();
      return obj;
    }
    catch (SQLException se)
    {
      throw DBBase.getOrbException( se);
    }
  }
}
