/*
 * Reads and writes rows of the projects table for Project objects over a JDBC Connection that the
 * caller supplies, along with the participant and leader user-map tables. insert and update
 * require autocommit to be off. They write the projects row, rewrite the map rows, then re-read
 * the row through get(Integer, Connection) and copy each column back onto the caller's object.
 * save chooses insert or update by whether the id is null. Queries driven by a ProjectQueryBuilder
 * go through getResults, which appends the builder's SQL fragments, and getList turns the rows
 * into Projects, optionally attaching the map ids. SQLExceptions are rethrown as OrbExceptions
 * through DBBase.getOrbException.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbNoTransactionError;
import edu.harvard.law.cyber.h2o.orb.OrbParameterError;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Category;

/**
 * Database access for projects and their participant and leader map tables.
 */
public abstract class BaseProjectQuery {

  /**
   * Cached Class for the logger category, filled the first time the logger initializer below runs.
   */
  static Class projectQueryClass;

  /**
   * The category is named after ProjectQuery, not this base class, so debug output for these
   * statements is switched on under that name. A missing class surfaces as NoClassDefFoundError
   * while this class initializes.
   */
  protected static Category logger = Category.getInstance( projectQueryClass == null
        ? (projectQueryClass = classForName("edu.harvard.law.cyber.h2o.db.orb.ProjectQuery"))
        : projectQueryClass );

  /**
   * Adds one map row per participant id, reusing one prepared statement, and does nothing for a
   * null or empty list. It binds obj.getId() as projects_id, so the id must already be set.
   */
  private static void insertProjectParticipants( Project obj,Connection db ) throws OrbException {
    try {
      if (obj.getProjectParticipants() == null || obj.getProjectParticipants().size() <= 0)
        return;
      String query = "insert into projects_users_participant_map (projects_id, users_id) values(?, ?)";
      PreparedStatement st = db.prepareStatement(query);
      try {
      for (int i = 0; i < obj.getProjectParticipants().size(); i++) {
        Integer id1 = obj.getId();
        // Each list element must be an Integer. Any other type fails this cast with a
        // ClassCastException, which the SQLException catch below does not handle.
        Integer id2 = (Integer) obj.getProjectParticipants().get(i);
        if (logger.isDebugEnabled())
          logger.debug( "insertProjectParticipants: "+query+" ["+id1+","+id2+"]");
        // Drops the previous pair's values before binding the next pair.
        st.clearParameters();
        st.setObject(1,id1);
        st.setObject(2,id2);
        st.execute();
      }
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Removes every participant row for the project, whatever ids obj currently lists.
   */
  private static void deleteProjectParticipants( Project obj,Connection db ) throws OrbException {
    try {
      String query = "delete from projects_users_participant_map where projects_id = ?";
      PreparedStatement st = db.prepareStatement(query);
      try {
      if (logger.isDebugEnabled())
        logger.debug( "deleteProjectParticipants: "+query+" ["+obj.getId()+"]");
      st.setObject(1,obj.getId());
      st.execute();
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Replaces participants wholesale and is skipped entirely when the changed flag is false.
   * Example: a list changed from [3,5] to [5,7] deletes both old rows and inserts 5 and 7; an
   * empty list leaves no rows.
   */
  private static void updateProjectParticipants( Project obj,Connection db ) throws OrbException {
    if (!obj.getProjectParticipantsChanged())
      return;
    deleteProjectParticipants(obj,db);
    insertProjectParticipants(obj,db);
  }

  /**
   * Same as insertProjectParticipants, for the leader map table.
   */
  private static void insertProjectLeaders( Project obj,Connection db ) throws OrbException {
    try {
      if (obj.getProjectLeaders() == null || obj.getProjectLeaders().size() <= 0)
        return;
      String query = "insert into projects_users_leader_map (projects_id, users_id) values(?, ?)";
      PreparedStatement st = db.prepareStatement(query);
      try {
      for (int i = 0; i < obj.getProjectLeaders().size(); i++) {
        Integer id1 = obj.getId();
        Integer id2 = (Integer) obj.getProjectLeaders().get(i);
        if (logger.isDebugEnabled())
          logger.debug( "insertProjectLeaders: "+query+" ["+id1+","+id2+"]");
        st.clearParameters();
        st.setObject(1,id1);
        st.setObject(2,id2);
        st.execute();
      }
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Removes every leader row for the project.
   */
  private static void deleteProjectLeaders( Project obj,Connection db ) throws OrbException {
    try {
      String query = "delete from projects_users_leader_map where projects_id = ?";
      PreparedStatement st = db.prepareStatement(query);
      try {
      if (logger.isDebugEnabled())
        logger.debug( "deleteProjectLeaders: "+query+" ["+obj.getId()+"]");
      st.setObject(1,obj.getId());
      st.execute();
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Delete-then-insert of leaders, run only when the leader changed flag is set.
   */
  private static void updateProjectLeaders( Project obj,Connection db ) throws OrbException {
    if (!obj.getProjectLeadersChanged())
      return;
    deleteProjectLeaders(obj,db);
    insertProjectLeaders(obj,db);
  }

  /**
   * Requires a null id and autocommit off. The new key comes from DBUtil.getNextId for "projects"
   * and is bound explicitly as projects_id.
   */
  public static Integer insert( Project obj,Connection db) throws OrbException {
    if (obj.getId() != null)
      throw new OrbParameterError("id must not be set");
    try {
      // The projects row and the map rows are written by separate statements, so they only commit
      // or roll back together inside the caller's transaction.
      if (db.getAutoCommit())
        throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
      Integer newId = DBUtil.getNextId(db,"projects");
      String query = "insert into projects (projects_id,name,start_date,owner_users_id,end_date,registration_deadline,affiliation,keywords,description,use_boards,rotisserie_visibility,board_visibility,project_registration,system_show,rotisserie_invitation_policy,license,default_file_license) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      PreparedStatement st = db.prepareStatement(query);
      try {
      if (logger.isDebugEnabled())
        logger.debug( "insert: "+query+" ["+obj.getId()+","+obj.getName()+","+obj.getStartDate()+","+obj.getOwnerUserId()+","+obj.getEndDate()+","+obj.getRegistrationDeadline()+","+obj.getAffiliation()+","+obj.getKeywords()+","+obj.getDescription()+","+obj.getUseBoards()+","+obj.getRotisserieVisibility()+","+obj.getMessageBoardVisibility()+","+obj.getProjectRegistration()+","+obj.getSystemShow()+","+obj.getRotisserieInvitationPolicy()+","+obj.getLicense()+","+obj.getDefaultFileLicense()+"]");
      st.setObject(1,newId);
      st.setString(2,obj.getName() == null ? null : obj.getName().toString());
      // Dates are stored as epoch milliseconds through getTime(), and a null date binds SQL NULL.
      // Example: a Date one day after the epoch binds 86400000.
      if (obj.getStartDate() == null)
        st.setObject(3,null);
      else
        st.setLong(3,obj.getStartDate().getTime());
      st.setObject(4,obj.getOwnerUserId());
      if (obj.getEndDate() == null)
        st.setObject(5,null);
      else
        st.setLong(5,obj.getEndDate().getTime());
      if (obj.getRegistrationDeadline() == null)
        st.setObject(6,null);
      else
        st.setLong(6,obj.getRegistrationDeadline().getTime());
      st.setString(7,obj.getAffiliation());
      st.setString(8,obj.getKeywords());
      st.setString(9,obj.getDescription());
      st.setObject(10,obj.getUseBoards());
      st.setObject(11,obj.getRotisserieVisibility());
      st.setObject(12,obj.getMessageBoardVisibility());
      st.setObject(13,obj.getProjectRegistration());
      st.setObject(14,obj.getSystemShow());
      st.setObject(15,obj.getRotisserieInvitationPolicy());
      st.setString(16,obj.getLicense());
      st.setString(17,obj.getDefaultFileLicense());
      st.execute();
      } finally {
        st.close();
      }
      // The id must be set before the map inserts, because they bind obj.getId() as projects_id.
      obj.setId(newId);
      insertProjectParticipants(obj,db);
      insertProjectLeaders(obj,db);
      // Re-reads the stored row so obj holds what the database kept. The participant and leader
      // lists are not copied back, so obj keeps the lists it was given.
      Project newObj = get(newId,db);
      obj.setId(newObj.getId());
      obj.setName(newObj.getName());
      obj.setStartDate(newObj.getStartDate());
      obj.setOwnerUserId(newObj.getOwnerUserId());
      obj.setEndDate(newObj.getEndDate());
      obj.setRegistrationDeadline(newObj.getRegistrationDeadline());
      obj.setAffiliation(newObj.getAffiliation());
      obj.setKeywords(newObj.getKeywords());
      obj.setDescription(newObj.getDescription());
      obj.setUseBoards(newObj.getUseBoards());
      obj.setRotisserieVisibility(newObj.getRotisserieVisibility());
      obj.setMessageBoardVisibility(newObj.getMessageBoardVisibility());
      obj.setProjectRegistration(newObj.getProjectRegistration());
      obj.setSystemShow(newObj.getSystemShow());
      obj.setRotisserieInvitationPolicy(newObj.getRotisserieInvitationPolicy());
      obj.setLicense(newObj.getLicense());
      obj.setDefaultFileLicense(newObj.getDefaultFileLicense());
      return newId;
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Deletes only the projects row and leaves the map tables alone. It returns the id passed in
   * even when no row matched.
   */
  public static Integer deleteById(Integer id,Connection db) throws OrbException {
    try {
      String query = "delete from projects where projects_id = ?";
      PreparedStatement st = db.prepareStatement(query);
      try {
      if (logger.isDebugEnabled())
        logger.debug( "delete: "+query+" ["+id+"]");
      st.setObject(1,id);
      st.execute();
      } finally {
        st.close();
      }
      return id;
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Throws OrbParameterError instead of deleting when the object was never saved.
   */
  public static Integer delete( Project obj,Connection db) throws OrbException {
    if (obj.getId() == null)
      throw new OrbParameterError("id is null");
    return deleteById(obj.getId(),db);
  }

  /**
   * Accepts null: a null obj returns null without touching the database.
   */
  public static Integer deleteNull( Project obj,Connection db) throws OrbException {
    if (obj == null) return null;
    return delete(obj,db);
  }

  /**
   * Requires an id and autocommit off, like insert.
   */
  public static Integer update( Project obj,Connection db) throws OrbException {
    if (obj.getId() == null)
      throw new OrbParameterError("id is null");
    try {
      if (db.getAutoCommit())
        throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
      // projects_id is set to the same value it is matched on (parameters 1 and 18 are both
      // obj.getId()), so the key never changes here.
      String query = "update projects set projects_id= ?,name= ?,start_date= ?,owner_users_id= ?,end_date= ?,registration_deadline= ?,affiliation= ?,keywords= ?,description= ?,use_boards= ?,rotisserie_visibility= ?,board_visibility= ?,project_registration= ?,system_show= ?,rotisserie_invitation_policy= ?,license= ?,default_file_license= ? where projects_id = ?";
      PreparedStatement st = db.prepareStatement(query);
      try {
      if (logger.isDebugEnabled())
        logger.debug( "update: "+query+" ["+obj.getId()+","+obj.getName()+","+obj.getStartDate()+","+obj.getOwnerUserId()+","+obj.getEndDate()+","+obj.getRegistrationDeadline()+","+obj.getAffiliation()+","+obj.getKeywords()+","+obj.getDescription()+","+obj.getUseBoards()+","+obj.getRotisserieVisibility()+","+obj.getMessageBoardVisibility()+","+obj.getProjectRegistration()+","+obj.getSystemShow()+","+obj.getRotisserieInvitationPolicy()+","+obj.getLicense()+","+obj.getDefaultFileLicense()+","+obj.getId()+"]");
      st.setObject(1,obj.getId());
      st.setString(2,obj.getName() == null ? null : obj.getName().toString());
      if (obj.getStartDate() == null)
        st.setObject(3,null);
      else
        st.setLong(3,obj.getStartDate().getTime());
      st.setObject(4,obj.getOwnerUserId());
      if (obj.getEndDate() == null)
        st.setObject(5,null);
      else
        st.setLong(5,obj.getEndDate().getTime());
      if (obj.getRegistrationDeadline() == null)
        st.setObject(6,null);
      else
        st.setLong(6,obj.getRegistrationDeadline().getTime());
      st.setString(7,obj.getAffiliation());
      st.setString(8,obj.getKeywords());
      st.setString(9,obj.getDescription());
      st.setObject(10,obj.getUseBoards());
      st.setObject(11,obj.getRotisserieVisibility());
      st.setObject(12,obj.getMessageBoardVisibility());
      st.setObject(13,obj.getProjectRegistration());
      st.setObject(14,obj.getSystemShow());
      st.setObject(15,obj.getRotisserieInvitationPolicy());
      st.setString(16,obj.getLicense());
      st.setString(17,obj.getDefaultFileLicense());
      st.setObject(18,obj.getId());
      st.execute();
      } finally {
        st.close();
      }
      // Each map table is rewritten only when its changed flag is set; otherwise its existing rows
      // stay.
      updateProjectParticipants(obj,db);
      updateProjectLeaders(obj,db);
      // The update does not check its row count, so an id with no row surfaces here as
      // ProjectNotFoundException.
      Project newObj = get(obj.getId(),db);
      obj.setId(newObj.getId());
      obj.setName(newObj.getName());
      obj.setStartDate(newObj.getStartDate());
      obj.setOwnerUserId(newObj.getOwnerUserId());
      obj.setEndDate(newObj.getEndDate());
      obj.setRegistrationDeadline(newObj.getRegistrationDeadline());
      obj.setAffiliation(newObj.getAffiliation());
      obj.setKeywords(newObj.getKeywords());
      obj.setDescription(newObj.getDescription());
      obj.setUseBoards(newObj.getUseBoards());
      obj.setRotisserieVisibility(newObj.getRotisserieVisibility());
      obj.setMessageBoardVisibility(newObj.getMessageBoardVisibility());
      obj.setProjectRegistration(newObj.getProjectRegistration());
      obj.setSystemShow(newObj.getSystemShow());
      obj.setRotisserieInvitationPolicy(newObj.getRotisserieInvitationPolicy());
      obj.setLicense(newObj.getLicense());
      obj.setDefaultFileLicense(newObj.getDefaultFileLicense());
      return obj.getId();
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  public static Integer save( Project obj,Connection db) throws OrbException {
    if (obj.getId() == null)
      return insert(obj,db);
    return update(obj,db);
  }

  /**
   * Loads only the projects columns, not the map lists. It throws ProjectNotFoundException when no
   * row has the id.
   */
  public static Project get(Integer id,Connection db) throws OrbException {
    if (id == null)
      throw new OrbParameterError("id is null");
    try {
      String query = "select distinct t.projects_id, t.name, t.start_date, t.owner_users_id, t.end_date, t.registration_deadline, t.affiliation, t.keywords, t.description, t.use_boards, t.rotisserie_visibility, t.board_visibility, t.project_registration, t.system_show, t.rotisserie_invitation_policy, t.license, t.default_file_license, 1 from projects t where t.projects_id = ?";
      if (logger.isDebugEnabled())
        logger.debug( "get: "+query+" ["+id+"]");
      PreparedStatement st = db.prepareStatement(query);
      try {
      st.setObject(1,id);
      ResultSet rs = st.executeQuery();
      if (!rs.next())
        throw new ProjectNotFoundException("Unable to find object "+id);
      return new Project(rs);
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Builds the SQL by concatenation. The builder's from clause follows "projects t" after a comma,
   * so any join condition must sit in its where clause, and order, limit and offset are added only
   * when present. Example: where "t.owner_users_id = 4", order "t.name" with ORDER_DESC and limit
   * 10 produce "... where t.owner_users_id = 4 order by t.name DESC limit 10".
   */
  private static ResultSet getResults( ProjectQueryBuilder qb,Connection db) throws OrbException {
    try {
      String query = "select distinct t.projects_id, t.name, t.start_date, t.owner_users_id, t.end_date, t.registration_deadline, t.affiliation, t.keywords, t.description, t.use_boards, t.rotisserie_visibility, t.board_visibility, t.project_registration, t.system_show, t.rotisserie_invitation_policy, t.license, t.default_file_license, 1 from projects t ";
      String fromClause = qb.getFromClause();
      if (fromClause.length() > 0 )
        query += ","+fromClause;
      String whereClause = qb.getWhereClause();
      if (whereClause.length() > 0 )
        query += " where "+whereClause;
      String orderByClause = qb.getOrderByClause();
      if (orderByClause.length() > 0 ) {
        query += " order by "+orderByClause;
        Integer dir = qb.getOrderByDirection();
        // Any direction other than ORDER_DESC yields ASC.
        if (dir.equals( ProjectQueryBuilder.ORDER_DESC))
          query += " DESC";
        else
          query += " ASC";
      }
      Integer rowLimit = qb.getRowLimit();
      if (rowLimit != null)
        query += " limit "+rowLimit;
      Integer rowOffset = qb.getRowOffset();
      if (rowOffset != null)
        query += " offset "+rowOffset;
      if (logger.isDebugEnabled())
        logger.debug( "getResults: " + query);
      PreparedStatement st = db.prepareStatement(query);
      try {
        // On success the statement stays open and the caller owns it, closing it through
        // rs.getStatement(). It is closed here only when execution fails.
        return st.executeQuery();
      } catch (SQLException e) {
        st.close();
        throw e;
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Overwrites the builder's row limit with 1, so the passed builder stays changed for any later
   * use. The attach flags still apply to the single result.
   */
  public static Project get( ProjectQueryBuilder qb,Connection db) throws OrbException {
    qb.setRowLimit(new Integer(1));
    ArrayList objs = getList(qb,db);
    if (objs.size() > 0 )
      return (Project) objs.get(0);
    throw new ProjectNotFoundException("no matching records");
  }

  /**
   * Walks the open result set while running the per-row map queries on the same connection. The
   * finally closes the statement behind rs, which under JDBC also closes rs.
   */
  public static ArrayList getList( ProjectQueryBuilder qb,Connection db) throws OrbException {
    ResultSet rs = getResults(qb,db);
    try {
      ArrayList list = new ArrayList();
      while (rs.next()) {
        Project obj = new Project(rs);
        if (qb.getAttachProjectParticipants())
          obj.setProjectParticipants(getProjectParticipants(obj,db));
        if (qb.getAttachProjectLeaders())
          obj.setProjectLeaders(getProjectLeaders(obj,db));
        list.add(obj);
      }
      return list;
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    } finally {
      try {
        rs.getStatement().close();
      } catch (SQLException e) {
        // A close failure is only logged, so it cannot replace the returned list or an exception
        // already being thrown.
        logger.warn("getList: could not close statement", e);
      }
    }
  }

  /**
   * Returns the participant user ids as the objects the driver yields, in no guaranteed order
   * because the query has no order by; the list is empty when there are none.
   */
  public static ArrayList getProjectParticipants( Project obj,Connection db ) throws OrbException {
    try {
      String query = "select users_id from projects_users_participant_map where projects_id = ?";
      if (logger.isDebugEnabled())
        logger.debug( "get{ProjectParticipants}: "+query+" ["+obj.getId()+"]");
      PreparedStatement st = db.prepareStatement(query);
      try {
      st.setObject(1,obj.getId());
      ResultSet rs = st.executeQuery();
      ArrayList ids = new ArrayList();
      while (rs.next())
        ids.add(rs.getObject(1));
      return ids;
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Same as getProjectParticipants, for the leader map table.
   */
  public static ArrayList getProjectLeaders( Project obj,Connection db ) throws OrbException {
    try {
      String query = "select users_id from projects_users_leader_map where projects_id = ?";
      if (logger.isDebugEnabled())
        logger.debug( "get{ProjectLeaders}: "+query+" ["+obj.getId()+"]");
      PreparedStatement st = db.prepareStatement(query);
      try {
      st.setObject(1,obj.getId());
      ResultSet rs = st.executeQuery();
      ArrayList ids = new ArrayList();
      while (rs.next())
        ids.add(rs.getObject(1));
      return ids;
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError, an Error, so it can run inside the
   * static logger initializer, which cannot throw a checked exception.
   */
  static Class classForName(String className) {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
