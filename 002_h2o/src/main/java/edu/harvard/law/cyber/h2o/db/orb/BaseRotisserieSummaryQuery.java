package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.log4j.Category;

/**
 * Handles the sql details of where to obtain the actual record data.
 */
public abstract class BaseRotisserieSummaryQuery {

  /**
   * The logger is keyed to RotisserieSummaryQuery, loaded by name and cached in summaryQueryClass.
   * That field must keep no initializer, or it would be cleared after this runs.
   */
  protected static Category logger =
    Category.getInstance
      (
        BaseRotisserieSummaryQuery.summaryQueryClass == null 
        ? (BaseRotisserieSummaryQuery.summaryQueryClass = loadClass( "edu.harvard.law.cyber.h2o.db.orb.RotisserieSummaryQuery" ))
        : BaseRotisserieSummaryQuery.summaryQueryClass
      );
  static Class summaryQueryClass;
  private static ResultSet getResults(RotisserieSummaryQueryBuilder qb
      , Connection db) throws OrbException {
    try {

      // The select order must match the positions read by the BaseRotisserieSummary(ResultSet)
      // constructor. The trailing 1 is column 12 and is not read.
      String query = 
          "select r.name, r.rotisseries_id, r.start_date, t.topics_id, t.name"
          + ", t.start_date, p.projects_id, p.name, p.start_date, u.users_id"
          + ", u.name, 1 from rotisseries r, topics t, projects p, users u"
          + " where (r.topics_id = t.topics_id and t.projects_id ="
          + " p.projects_id and p.owner_users_id = u.users_id)";

      // add the from clause; extra tables belong before the where clause
      String fromClause = qb.getFromClause();
      if (fromClause.length() > 0) {
        // Extra tables are spliced in just before " where (", so that text must stay in the base
        // query. Without it, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        int wherePos = query.indexOf(" where (");
        query = query.substring(0, wherePos) + "," + fromClause + query.substring(wherePos);
      }

      // add the where clause
      String whereClause = qb.getWhereClause();

      // need to add the and since the query already has a where clause
      if (whereClause.length() > 0) {
        // The join conditions stay grouped in parentheses, and the builder's conditions are
        // appended with "and".
        query += " and " + whereClause;
      }

      // add the order by clause
      String orderByClause = qb.getOrderByClause();
      if (orderByClause.length() > 0) {
        query += " order by "+orderByClause;
        // One direction applies to the whole order by list. Any value other than ORDER_DESC gives
        // ASC.
        Integer dir = qb.getOrderByDirection();
        if (dir.equals(RotisserieSummaryQueryBuilder.ORDER_DESC)) {
          query += " DESC";
        }
        else {
          query += " ASC";
        }
      }

      // limit result set to a given length
      Integer rowLimit = qb.getRowLimit();
      if (rowLimit != null) {
        // Limit is always appended before offset.
        query += " limit "+rowLimit;
      }

      // offset the resulting rows by x
      Integer rowOffset = qb.getRowOffset();
      if (rowOffset != null) {
        query += " offset "+rowOffset;
      }

      if (logger.isDebugEnabled()) logger.debug("getResults: "+query);

      PreparedStatement st = db.prepareStatement(query);
      try {
        return st.executeQuery();
      } catch (SQLException execExc) {
        try { st.close(); } catch (SQLException closeExc) { }
        throw execExc;
      }
    } catch (SQLException sqlExc) {
      throw DBBase.getOrbException(sqlExc);
    }

  }


  /**
   * Get the first object that matches the constraints of the
   * qb passed in.  It limits the query to one row and returns
   * <code>getList( qb, db ).get(0)</code>
   *
   * @param qb qb object that has all default and required constraints
   * @param db java.sql.Connection to query
   * @return the first matching object.
   * @throws RotisserieSummaryNotFoundException if none found.
   */
  public static RotisserieSummary get(RotisserieSummaryQueryBuilder qb
      , Connection db) throws OrbException {

    // This changes the caller's builder, and the row limit of 1 stays set after the call returns.
    qb.setRowLimit( new Integer(1) );
    ArrayList objs = getList( qb, db );
    if ( objs.size() > 0 ) {
      return (RotisserieSummary)objs.get( 0 );
    } else {
      throw new RotisserieSummaryNotFoundException("no matching records");
    }

  }

  /**
   * Get all objects that match the constraints of the qb passed in.
   *
   * @param qb generic qb that has default and required constraints added.
   * @param db java.sql.Connection to query
   * @return the list of records that match the given parameters.
   */
  public static ArrayList getList( RotisserieSummaryQueryBuilder qb
      , Connection db ) throws OrbException {

    // No rows give an empty list, never null.
    ResultSet rs = getResults(qb,db);
    try {
      ArrayList list = new ArrayList();

      while (rs.next()) {
        RotisserieSummary obj = new RotisserieSummary(rs);
        list.add( obj );
      }

      return list;
    } catch ( SQLException sqlExc ) {
      throw DBBase.getOrbException( sqlExc );
    } finally {
      try {
        Statement st = rs.getStatement();
        rs.close();
        if (st != null) st.close();
      } catch ( SQLException closeExc ) {
        logger.warn( "getList: error closing statement", closeExc );
      }
    }

  }

  // Class loader helper
  static Class loadClass( String className ) {
    try {
      return Class.forName( className );
    } catch ( ClassNotFoundException e ) {
      throw( new NoClassDefFoundError( e.getMessage() ) );
    }
  }

}
