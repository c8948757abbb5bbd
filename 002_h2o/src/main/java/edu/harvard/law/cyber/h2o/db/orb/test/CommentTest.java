/*
 * Creates and stores Comment rows for tests. The two static setters fill a Comment by delegating
 * to the base test class, one for insert values and one for update values. insertComment runs the
 * insert setter, the insert query and a commit, in that order, and returns the saved object. No
 * field beyond the base ones is set here.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.Comment;
import edu.harvard.law.cyber.h2o.db.orb.CommentQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.SQLException;

public class CommentTest extends BaseCommentTest
{

  ////////////////////////////////////////////////////////////////////////////
  // constructor
  ////////////////////////////////////////////////////////////////////////////

  public CommentTest( String name)
  {
    super(name);
  }

  public static void setCommentInsertValues( Comment obj)
  {
    // Only the base-class values are applied; a Comment field added later must be set after this
    // call.
    BaseCommentTest.setBaseCommentInsertValues( obj);
    // Set fields specific to the concrete class here
  }

  public static void setCommentUpdateValues( Comment obj)
  {
    BaseCommentTest.setBaseCommentUpdateValues( obj);
    // Set fields specific to the concrete class here
  }

  public static Comment insertComment( Connection db)
    throws OrbException
  {
    try
    {
      Comment obj = new Comment();
      setCommentInsertValues( obj);
      CommentQuery.insert( obj, db);
      db.commit();
      return obj;
    }
    catch (SQLException se)
    {
      // Any SQLException from the insert or the commit is wrapped by DBBase, so callers only deal
      // with OrbException.
      throw DBBase.getOrbException( se);
    }
  }
}
