/*
 * Creates and stores Languages rows for tests. The insert and update setters only apply the base
 * test class's values. insertLanguages chains a new object, the insert setter, the insert query
 * and a commit, and returns the inserted object.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.Languages;
import edu.harvard.law.cyber.h2o.db.orb.LanguagesQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.SQLException;

public class LanguagesTest extends BaseLanguagesTest
{

  ////////////////////////////////////////////////////////////////////////////
  // constructor
  ////////////////////////////////////////////////////////////////////////////

  public LanguagesTest( String name)
  {
    super(name);
  }

  public static void setLanguagesInsertValues( Languages obj)
  {
    BaseLanguagesTest.setBaseLanguagesInsertValues( obj);
    // Set fields specific to the concrete class here
  }

  public static void setLanguagesUpdateValues( Languages obj)
  {
    BaseLanguagesTest.setBaseLanguagesUpdateValues( obj);
    // Set fields specific to the concrete class here
  }

  public static Languages insertLanguages( Connection db)
    throws OrbException
  {
    try
    {
      Languages obj = new Languages();
      // The insert values must be set before LanguagesQuery.insert runs, because the insert writes
      // whatever the object holds at that point.
      setLanguagesInsertValues( obj);
      LanguagesQuery.insert( obj, db);
      db.commit();
      return obj;
    }
    catch (SQLException se)
    {
      // A SQLException from either step leaves through this wrapper as an OrbException.
      throw DBBase.getOrbException( se);
    }
  }
}
