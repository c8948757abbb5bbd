/*
 * Reads and writes rows of the resources_metadata table as ResourceMetadata objects, through
 * static JDBC helpers that all use the caller's Connection. save picks insert or update by whether
 * the object's id is null. Both of those require autocommit to be off, and both end by calling get
 * to reload the row and copy its columns back into the caller's object. Filtered reads take a
 * ResourceMetadataQueryBuilder through getResults, which assembles the SQL, and then getList,
 * which maps the rows and closes the statement. Every SQLException is passed through
 * DBBase.getOrbException and thrown.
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

public abstract class BaseResourceMetadataQuery {

  // cached class used to name the logger
  static Class resourceMetadataQueryClass;

  /**
   * The class is looked up by name only on first use and stored in the field above. If it is
   * missing, loading this class fails with NoClassDefFoundError.
   */
  protected static Category logger = Category.getInstance( resourceMetadataQueryClass == null
        ? (resourceMetadataQueryClass = classForName("edu.harvard.law.cyber.h2o.db.orb.ResourceMetadataQuery"))
        : resourceMetadataQueryClass );

  /**
   * Needs an object without an id and a connection inside a transaction. The id check runs first,
   * so a preset id is reported before autocommit is looked at. The key comes from DBUtil.getNextId
   * for resources_metadata, is written in the insert, and is returned.
   */
  public static Integer insert ( ResourceMetadata obj,Connection db) throws OrbException {
    if (obj.getId() != null)
      throw new OrbParameterError("id must not be set");
    try {
      if (db.getAutoCommit())
        throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
      Integer newId = DBUtil.getNextId(db,"resources_metadata");
      String query = "insert into resources_metadata (resources_metadata_id,resources_id,dc_element_id,dc_value) values(?,?,?,?)";
      PreparedStatement st = db.prepareStatement(query);
      try {
        if (logger.isDebugEnabled())
          logger.debug( "insert: "+query+" ["+obj.getId()+","+obj.getResourceId()+","+obj.getElementType()+","+obj.getValue()+","+"]");
        st.setObject(1,newId);
        st.setObject(2,obj.getResourceId());
        st.setObject(3,obj.getElementType());
        st.setString(4,obj.getValue());
        st.execute();
      } finally {
        st.close();
      }
      // The key is stored on the object first. get then refills every field from the stored row,
      // so the caller sees the values as the database kept them.
      obj.setId(newId);
      ResourceMetadata newObj = get(newId,db);
      obj.setId(newObj.getId());
      obj.setResourceId(newObj.getResourceId());
      obj.setElementType(newObj.getElementType());
      obj.setValue(newObj.getValue());
      return newId;
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Checks neither autocommit nor the affected row count, so an id that matches no row still
   * returns that same id.
   */
  public static Integer deleteById(Integer id,Connection db) throws OrbException {
    try {
      String query = "delete from resources_metadata where resources_metadata_id = ?";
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

  public static Integer delete(ResourceMetadata obj,Connection db) throws OrbException {
    if (obj.getId() == null)
      throw new OrbParameterError("id is null");
    return deleteById(obj.getId(),db);
  }

  /**
   * A null object yields null instead of an error. Otherwise it behaves like delete, which throws
   * when the id is unset.
   */
  public static Integer deleteNull(ResourceMetadata obj,Connection db) throws OrbException {
    if (obj == null) return null;
    return delete(obj,db);
  }

  public static Integer update(ResourceMetadata obj,Connection db) throws OrbException {
    if (obj.getId() == null)
      throw new OrbParameterError("id is null");
    try {
      if (db.getAutoCommit())
        throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
      // The key is bound twice, as the new value of resources_metadata_id and in the where clause,
      // so the row keeps its id.
      String query = "update resources_metadata set resources_metadata_id= ?,resources_id= ?,dc_element_id= ?,dc_value= ? where resources_metadata_id = ?";
      PreparedStatement st = db.prepareStatement(query);
      try {
        if (logger.isDebugEnabled())
          logger.debug( "update: "+query+" ["+obj.getId()+","+obj.getResourceId()+","+obj.getElementType()+","+obj.getValue()+","+obj.getId()+"]");
        st.setObject(1,obj.getId());
        st.setObject(2,obj.getResourceId());
        st.setObject(3,obj.getElementType());
        st.setString(4,obj.getValue());
        st.setObject(5,obj.getId());
        st.execute();
      } finally {
        st.close();
      }
      // If no row had this id, the update changes nothing and this reload throws
      // ResourceMetadataNotFoundException.
      ResourceMetadata newObj = get(obj.getId(),db);
      obj.setId(newObj.getId());
      obj.setResourceId(newObj.getResourceId());
      obj.setElementType(newObj.getElementType());
      obj.setValue(newObj.getValue());
      return obj.getId();
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  public static Integer save( ResourceMetadata obj,Connection db) throws OrbException {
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
   * A null id is rejected before any SQL runs, and no match throws
   * ResourceMetadataNotFoundException. Closing the statement in finally also releases its result
   * set once the object is built.
   */
  public static ResourceMetadata get(Integer id,Connection db) throws OrbException {
    ResourceMetadata obj;
    if (id == null)
      throw new OrbParameterError("id is null");
    try {
      String query =  "select distinct t.resources_metadata_id, t.resources_id, t.dc_element_id, t.dc_value, 1 from resources_metadata t where t.resources_metadata_id = ?";
      if (logger.isDebugEnabled())
        logger.debug( "get: "+query+" ["+id+"]");
      PreparedStatement st = db.prepareStatement(query);
      try {
        st.setObject(1,id);
        ResultSet rs = st.executeQuery();
        if (!rs.next())
          throw new ResourceMetadataNotFoundException("Unable to find object "+id);
        obj = new ResourceMetadata(rs);
        return obj;
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
  }

  /**
   * Appends the builder's parts in a fixed order: extra from tables, where, order by, limit,
   * offset. For example, a where clause of t.dc_element_id = 3 with a row limit of 1 gives "...
   * from resources_metadata t  where t.dc_element_id = 3 limit 1". The statement stays open and
   * the caller must close it through the result set.
   */
  private static ResultSet getResults( ResourceMetadataQueryBuilder qb,Connection db) throws OrbException {
    try {
      String query = "select distinct t.resources_metadata_id, t.resources_id, t.dc_element_id, t.dc_value, 1 from resources_metadata t ";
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
        // A direction is added only when there is an order by clause, and any value other than
        // ORDER_DESC gives ASC.
        if (dir.equals( ResourceMetadataQueryBuilder.ORDER_DESC))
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
   * The row limit of 1 is set on the caller's builder and stays there after this call. An empty
   * result throws ResourceMetadataNotFoundException.
   */
  public static ResourceMetadata get( ResourceMetadataQueryBuilder qb,Connection db) throws OrbException {
    qb.setRowLimit(new Integer(1));
    ArrayList objs = getList(qb,db);
    if (objs.size() > 0 )
      return (ResourceMetadata) objs.get(0);
    throw new ResourceMetadataNotFoundException("no matching records");
  }

  public static ArrayList getList( ResourceMetadataQueryBuilder qb,Connection db) throws OrbException {
    ResultSet rs = getResults(qb,db);
    try {
      try {
        ArrayList list = new ArrayList();
        while (rs.next()) {
          ResourceMetadata obj = new ResourceMetadata(rs);
          list.add(obj);
        }
        return list;
      } finally {
        // Closes the statement that getResults left open, which also closes this result set, even
        // when mapping a row fails.
        rs.getStatement().close();
      }
    } catch (SQLException e) {
    throw DBBase.getOrbException(e);
    }
  }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError so the logger's static initializer,
   * which cannot throw checked exceptions, can call it.
   */
  static Class classForName(String className) {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
