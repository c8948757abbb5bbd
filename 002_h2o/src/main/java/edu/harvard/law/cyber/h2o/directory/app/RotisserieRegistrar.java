package edu.harvard.law.cyber.h2o.directory.app;

import edu.harvard.law.cyber.h2o.db.orb.Rotisserie;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQuery;
import edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.db.orb.UserQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummary;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummaryQuery;
import edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummaryQueryBuilder;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;

import org.apache.log4j.Category;

public class RotisserieRegistrar
{
  
  private static Category logger = Category.getInstance (
    RotisserieRegistrar.registrarClass == null ?
    (RotisserieRegistrar.registrarClass = registrarClassLookup ("edu.harvard.law.cyber.h2o.directory.app.RotisserieRegistrar")) :
    RotisserieRegistrar.registrarClass);
  static Class registrarClass;
  
  
  /**
   * Add a user as an individual participant to a rotisserie.  With the addition
   * of the user to the rotisserie, also generate a manual assignment for the
   * participant.
   * 
   * @param rotisserie the rotisserie
   * @param user the user
   * @param db a database connection
   * @throws OrbException 
   */
  public static void addParticipant (
    Rotisserie        rotisserie,
    User              user,
    Connection        db)                            throws OrbException
  {

    //.........................................................................
    // Get the rotisserie by id with the individual users.
    //.........................................................................
    RotisserieQueryBuilder rqb =
      new RotisserieQueryBuilder ();
    rqb.setAttachIndividualUsers (true);
    rqb.restrictId (rotisserie.getId());
    Rotisserie rot = RotisserieQuery.get (rqb, db);
      
    //.........................................................................
    // Add the individual participant and update.
    //..........................................................................
    rot.addToIndividualUsers (user.getId());
    RotisserieQuery.save (rot, db);
    
    //.........................................................................
    // Generate a manual assignment
    //.........................................................................
    edu.harvard.law.cyber.h2o.rotisserie.app.ManualAssignmentGenerator.generateAssignment (
      rotisserie,
      user,
      db);
  
  }
  

  /**
   * Add a user as an individual participant to a rotisserie.
   * 
   * @param rotisserieName the name of the rotisserie
   * @param username the name of the user
   * @param projectId the id of the project
   * @param db a database connection
   * @throws OrbException
   */
  public static void addParticipant (
    String            rotisserieName,
    String            username,
    int              projectId,
    Connection        db)                            throws OrbException
  {
    
    //.........................................................................
    // Get a rotisserie summary.
    //.........................................................................
    ViewRotisserieSummaryQueryBuilder rqb =
      new ViewRotisserieSummaryQueryBuilder ();
    rqb.restrictRotisserieName(new CaseInsensitiveString(rotisserieName));
    rqb.restrictProjectId(new Integer(projectId));
    final ViewRotisserieSummary rotisserieSummary =
      ViewRotisserieSummaryQuery.get (rqb, db);
      
    //.........................................................................
    // Get the rotisserie.
    //.........................................................................
    final Rotisserie rotisserie =
      RotisserieQuery.get (rotisserieSummary.getRotisserieId(), db);
      
    UserQueryBuilder uqb =
      new UserQueryBuilder ();
    uqb.restrictNameAllNamespaces(new CaseInsensitiveString(username));
    uqb.restrictNamespaceProjectId(new Integer(projectId));
    final User user = UserQuery.get (uqb, db);
    
    edu.harvard.law.cyber.h2o.orb.DBBase.executeTransaction (
      new edu.harvard.law.cyber.h2o.orb.DBTransaction()
      {
        public void execute (Connection db) throws OrbException
        {
          addParticipant (
            rotisserie,
            user,
            db);
        }
      });
  }
  
  
  static Class registrarClassLookup (String className)
  {
      try
      {
    return Class.forName (className);
      }
      catch (java.lang.ClassNotFoundException ex)
      {
    throw new NoClassDefFoundError (ex.getMessage());
      }
  }

  
} // class RotisserieRegistrar
