/*
 * Maps rows of the resources table to Resource objects with static JDBC helpers on the caller's
 * Connection. It also maintains the resources_projects_owners_map rows that link a resource to
 * project ids. insert and update both require autocommit to be off: they write the resources row,
 * then the owner links, then reload the row with get and copy its four columns back, while the
 * object's owner list is left as it was. Builder queries go through getResults and getList, which
 * can attach owners to each result. Every SQLException is passed through DBBase.getOrbException
 * and thrown.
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

public abstract class BaseResourceQuery {

  // cached class used to name the logger
  static Class resourceQueryClass;

  /**
   * The logger is named after the class loaded as ResourceQuery, which is cached in the field
   * above.
   */
  protected static Category logger = Category.getInstance( resourceQueryClass == null
        ? (resourceQueryClass = classForName("edu.harvard.law.cyber.h2o.db.orb.ResourceQuery"))
        : resourceQueryClass );

  /**
   * Writes one map row per owner entry, pairing the resource id with the entry cast to Integer and
   * reusing a single statement. A null or empty list writes nothing, and the object must already
   * hold its id.
   */
  private static void insertOwners(  Resource obj,Connection db ) throws OrbException {
    try {
      if (obj.getOwners() == null || obj.getOwners().size() <= 0)
        return;
      String query = "insert into resources_projects_owners_map (resources_id, projects_id) values(?, ?)";
      PreparedStatement st = db.prepareStatement(query);
      try {
        for (int i = 0; i < obj.getOwners().size(); i++) {
          Integer id1 = obj.getId();
          Integer id2 = (Integer) obj.getOwners().get(i);
          if (logger.isDebugEnabled())
            logger.debug( "insertOwners: "+query+" ["+id1+","+id2+"]");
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
   * Rejects an object that already has an id, and rejects an autocommit connection. The new key
   * comes from DBUtil.getNextId for resources and is returned.
   */
  public static Integer insert( Resource obj,Connection db) throws OrbException {
    if (obj.getId() != null)
      throw new OrbParameterError("id must not be set");
    try {
      if (db.getAutoCommit())
        throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
      Integer newId = DBUtil.getNextId(db,"resources");
      String query = "insert into resources (resources_id,file_name,file_size,visibility) values(?,?,?,?)";
      PreparedStatement st = db.prepareStatement(query);
      try {
        if (logger.isDebugEnabled())
          logger.debug( "insert: "+query+" ["+obj.getId()+","+obj.getFileName()+","+obj.getFileSize()+","+obj.getVisibility()+","+"]");
        st.setObject(1,newId);
        st.setString(2,obj.getFileName());
        st.setObject(3,obj.getFileSize());
        st.setObject(4,obj.getVisibility());
        st.execute();
      } finally {
        st.close();
      }
      // The id must be set before insertOwners runs, because it reads the id for every map row.
      // The owner links are written only after the resources row exists.
      obj.setId(newId);
      insertOwners(obj,db);
      // The reload refreshes id, file name, size and visibility. The owner list on obj stays as
      // the caller set it.
      Resource newObj = get(newId,db);
      obj.setId(newObj.getId());
      obj.setFileName(newObj.getFileName());
      obj.setFileSize(newObj.getFileSize());
      obj.setVisibility(newObj.getVisibility());
      return newId;
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Removes only the resources row and leaves resources_projects_owners_map as it is. It checks no
   * transaction and returns the id even when no row matched.
   */
  public static Integer deleteById(Integer id,Connection db) throws OrbException {
    try {
      String query = "delete from resources where resources_id = ?";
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

  public static Integer delete( Resource obj,Connection db) throws OrbException {
    if (obj.getId() == null)
      throw new OrbParameterError("id is null");
    return deleteById(obj.getId(),db);
  }

  public static Integer deleteNull( Resource obj,Connection db) throws OrbException {
    if (obj == null) return null;
    return delete(obj,db);
  }

  /**
   * Removes every owner link for this id in one statement.
   */
  private static void deleteOwners(  Resource obj,Connection db ) throws OrbException {
    try {
      String query = "delete from resources_projects_owners_map where resources_id = ?";
      PreparedStatement st = db.prepareStatement(query);
      try {
        if (logger.isDebugEnabled())
          logger.debug( "deleteOwners: "+query+" ["+obj.getId()+"]");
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
   * Does nothing unless getOwnersChanged is true. Otherwise all links are replaced, so a null or
   * empty list leaves the resource with no owners.
   */
  private static void updateOwners(  Resource obj,Connection db ) throws OrbException {
    if (!obj.getOwnersChanged())
      return;
    deleteOwners(obj,db);
    insertOwners(obj,db);
  }

  public static Integer update( Resource obj,Connection db) throws OrbException {
    if (obj.getId() == null)
      throw new OrbParameterError("id is null");
    try {
      if (db.getAutoCommit())
        throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
      // The key is bound both as the new resources_id and in the where clause, so the id is
      // written back unchanged.
      String query = "update resources set resources_id= ?,file_name= ?,file_size= ?,visibility= ? where resources_id = ?";
      PreparedStatement st = db.prepareStatement(query);
      try {
        if (logger.isDebugEnabled())
          logger.debug( "update: "+query+" ["+obj.getId()+","+obj.getFileName()+","+obj.getFileSize()+","+obj.getVisibility()+","+obj.getId()+"]");
        st.setObject(1,obj.getId());
        st.setString(2,obj.getFileName());
        st.setObject(3,obj.getFileSize());
        st.setObject(4,obj.getVisibility());
        st.setObject(5,obj.getId());
        st.execute();
      } finally {
        st.close();
      }
      // Owners are rewritten after the row and before the reload. If no row had this id, the
      // reload throws ResourceNotFoundException.
      updateOwners(obj,db);
      Resource newObj = get(obj.getId(),db);
      obj.setId(newObj.getId());
      obj.setFileName(newObj.getFileName());
      obj.setFileSize(newObj.getFileSize());
      obj.setVisibility(newObj.getVisibility());
      return obj.getId();
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  public static Integer save( Resource obj,Connection db) throws OrbException {
    Integer id = obj.getId();
    try {
      if (id == null) {
        id = insert(obj,db);
      } else {
        id = update(obj,db);
      }
      return id;
    } catch (OrbException e) {
      throw e;
    }
  }

  /**
   * A null id fails before any SQL runs, and a missing row throws ResourceNotFoundException.
   * Closing the statement releases the result set after the object is built.
   */
  public static Resource get(Integer id,Connection db) throws OrbException {
    Resource obj;
    if (id == null)
      throw new OrbParameterError("id is null");
    try {
      String query =  "select distinct t.resources_id, t.file_name, t.file_size, t.visibility, 1 from resources t where t.resources_id = ?";
      if (logger.isDebugEnabled())
        logger.debug( "get: "+query+" ["+id+"]");
      PreparedStatement st = db.prepareStatement(query);
      try {
        st.setObject(1,id);
        ResultSet rs = st.executeQuery();
        if (!rs.next())
          throw new ResourceNotFoundException("Unable to find object "+id);
        obj = new Resource(rs);
        return obj;
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Appends extra from tables, where, ordering, limit and offset in that order. For example, an
   * order by clause of t.file_name with ORDER_DESC, limit 10 and offset 20 ends in "order by
   * t.file_name DESC limit 10 offset 20". The open statement goes to the caller along with the
   * result set.
   */
  private static ResultSet getResults( ResourceQueryBuilder qb,Connection db) throws OrbException {
    try {
      String query = "select distinct t.resources_id, t.file_name, t.file_size, t.visibility, 1 from resources t ";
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
        if (dir.equals( ResourceQueryBuilder.ORDER_DESC))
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
      return st.executeQuery();
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Sets the caller's builder to a row limit of 1, and that setting stays on the builder. Throws
   * ResourceNotFoundException when nothing matches.
   */
  public static Resource get( ResourceQueryBuilder qb,Connection db) throws OrbException {
    qb.setRowLimit(new Integer(1));
    ArrayList objs = getList(qb,db);
    if (objs.size() > 0 )
      return (Resource) objs.get(0);
    throw new ResourceNotFoundException("no matching records");
  }

  public static ArrayList getList( ResourceQueryBuilder qb,Connection db) throws OrbException {
    ResultSet rs = getResults(qb,db);
    try {
      try {
        ArrayList list = new ArrayList();
        while (rs.next()) {
          Resource obj = new Resource(rs);
          // When the builder asks for owners, each row runs its own getOwners query on the same
          // connection while this result set is still open.
          if (qb.getAttachOwners())
            obj.setOwners(getOwners(obj,db));
          list.add(obj);
        }
        return list;
      } finally {
        rs.getStatement().close();
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Returns the linked project ids, read with getObject in the order the database returns them. A
   * resource with no links yields an empty list.
   */
  public static ArrayList getOwners(  Resource obj,Connection db ) throws OrbException {
    try {
      String query =      "select projects_id from resources_projects_owners_map  where resources_id = ?";
      if (logger.isDebugEnabled())
        logger.debug( "get{Owners}: "+query+" ["+obj.getId()+"]");
      PreparedStatement st = db.prepareStatement(query);
      try {
        st.setObject(1,obj.getId());
        ResultSet rs = st.executeQuery();
        ArrayList owners = new ArrayList();
        while (rs.next()){
          owners.add(rs.getObject(1));
        } // end while
        return owners;
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  static Class classForName(String className) {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
