/*
 * Fills Request objects with test values on top of the base ones and inserts one with an immediate
 * commit. Each setter fills exactly one joiner field and one activity field and leaves the others
 * null: the insert values pair a joiner user with an activity project as a pending leader
 * invitation, and the update values pair a joiner project with an activity rotisserie as a
 * rejected participant application.
 */
package edu.harvard.law.cyber.h2o.db.orb.test;

import edu.harvard.law.cyber.h2o.db.orb.Request;
import edu.harvard.law.cyber.h2o.db.orb.RequestQuery;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator;

import java.sql.Connection;
import java.sql.SQLException;

public class RequestTest extends BaseRequestTest
{
  public RequestTest(String name)
  {
    super(name);
  }

  public static void setRequestInsertValues(Request obj)
  {
    BaseRequestTest.setBaseRequestInsertValues(obj);
    // The random ids assume the base working data holds users 1 to NUM_USERS and projects 1 to
    // NUM_PROJECTS.
    obj.setIssuerUserId(new Integer(random.nextInt(WorkingDataGenerator.NUM_USERS) + 1));
    obj.setJoinerUserId(new Integer(random.nextInt(WorkingDataGenerator.NUM_USERS) + 1));
    obj.setJoinerProjectId(null);
    obj.setActivityProjectId(new Integer(random.nextInt(WorkingDataGenerator.NUM_PROJECTS) + 1));
    obj.setActivityRotisserieId(null);
    obj.setActivityBoardThreadId(null);
    obj.setPosition(Request.POSITION_LEADER);
    obj.setType(Request.TYPE_INVITATION);
    obj.setStatus(Request.STATUS_PENDING);
  }

  public static void setRequestUpdateValues(Request obj)
  {
    BaseRequestTest.setBaseRequestUpdateValues(obj);
    obj.setIssuerUserId(new Integer(random.nextInt(WorkingDataGenerator.NUM_USERS) + 1));
    // Nulling the insert's joiner user and activity project keeps just one joiner and one activity
    // field set after an update.
    obj.setJoinerUserId(null);
    obj.setJoinerProjectId(new Integer(random.nextInt(WorkingDataGenerator.NUM_PROJECTS) + 1));
    obj.setActivityProjectId(null);
    obj.setActivityRotisserieId(new Integer(random.nextInt(WorkingDataGenerator.NUM_ROTISSERIES) + 1));
    obj.setActivityBoardThreadId(null);
    obj.setPosition(Request.POSITION_PARTICIPANT);
    obj.setType(Request.TYPE_APPLICATION);
    obj.setStatus(Request.STATUS_REJECTED);
  }

  /**
   * A SQLException from the insert or the commit is rethrown as the OrbException built by DBBase.
   */
  public static Request insertRequest(Connection db)
    throws OrbException
  {
    try {
      Request obj = new Request();
      setRequestInsertValues(obj);
      RequestQuery.insert(obj, db);
      db.commit();
      return(obj);
    } catch (SQLException e) {
      throw(DBBase.getOrbException(e));
    }
  }
}
