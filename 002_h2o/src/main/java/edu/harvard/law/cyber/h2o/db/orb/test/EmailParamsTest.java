/*
 * Creates and stores EmailParams rows for tests. Both static setters delegate to the base test
 * class, so insert and update values are only the base ones. insertEmailParams builds a fresh
 * object, fills it with the insert values, inserts it, commits, and returns the object the insert
 * was run on.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.EmailParams;
import edu.harvard.law.cyber.h2o.db.orb.EmailParamsQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.SQLException;

public class EmailParamsTest extends BaseEmailParamsTest
{

  ////////////////////////////////////////////////////////////////////////////
  // constructor
  ////////////////////////////////////////////////////////////////////////////

  public EmailParamsTest( String name)
  {
    super(name);
  }

  public static void setEmailParamsInsertValues( EmailParams obj)
  {
    BaseEmailParamsTest.setBaseEmailParamsInsertValues( obj);
    // Set fields specific to the concrete class here
  }

  public static void setEmailParamsUpdateValues( EmailParams obj)
  {
    BaseEmailParamsTest.setBaseEmailParamsUpdateValues( obj);
    // Set fields specific to the concrete class here
  }

  public static EmailParams insertEmailParams( Connection db)
    throws OrbException
  {
    try
    {
      EmailParams obj = new EmailParams();
      setEmailParamsInsertValues( obj);
      EmailParamsQuery.insert( obj, db);
      // The commit comes before the return, so a commit failure means the caller never receives
      // the object.
      db.commit();
      return obj;
    }
    catch (SQLException se)
    {
      // JDBC failures are turned into OrbException here, which matches the method's declared
      // throws clause.
      throw DBBase.getOrbException( se);
    }
  }
}
