/*
 * Runs project summary queries against a JDBC connection. getResults builds SQL text from a
 * ProjectSummaryQueryBuilder and executes it. getList turns every row into a ProjectSummary and
 * then closes the statement. get limits the builder to one row and returns that row or throws
 * ProjectSummaryNotFoundException. The builder supplies extra from tables, where text, ordering,
 * limit and offset, while the projects-to-users owner join is always present.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Category;

/**
 * This is the base class for project summary queries.
 */
public abstract class BaseProjectSummaryQuery {

    /** log4j logging for this class */
    static Class projectSummaryQueryClass;
    protected static Category logger = Category.getInstance( projectSummaryQueryClass == null ? (projectSummaryQueryClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQuery")) : projectSummaryQueryClass);
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
 
    ///////////////////////////////////////////////////////////////////////////////////////
    // The simple way to use this class is to just call get
    // and pass a constructed ProjectSummaryQueryBuilder as an argument.
    ///////////////////////////////////////////////////////////////////////////////////////

    private static ResultSet getResults(ProjectSummaryQueryBuilder qb, Connection db)
    throws OrbException {
    try {
        // The select order must stay aligned with the positional reads in the BaseProjectSummary
        // ResultSet constructor.
        String query = "select p.name, p.projects_id, p.start_date, p.end_date, p.affiliation, p.keywords, p.board_visibility, p.rotisserie_visibility, p.rotisserie_invitation_policy, p.registration_deadline, p.system_show, u.users_id, u.name, u.first_name, u.last_name, 1 from projects p, users u";
        // add from clause
        String fromClause = qb.getFromClause();
        if (fromClause.length() > 0) {
            query = query + "," + fromClause;
        }
        // The owner join is always emitted, so a project whose owner_users_id has no matching user
        // never appears. With where text "p.projects_id = 7", the query ends "where
        // (p.owner_users_id = u.users_id) and p.projects_id = 7".
        query = query + " where (p.owner_users_id = u.users_id)";
        // add where clause
        String whereClause = qb.getWhereClause();
        if (whereClause.length() > 0) {
            query = query + " and " + whereClause;
        }
        // add order by clause
        String orderByClause = qb.getOrderByClause();
        if (orderByClause.length() > 0) {
          query = query + " order by " + orderByClause;
          Integer dir = qb.getOrderByDirection();
          // Any direction other than ORDER_DESC yields ASC. getOrderByDirection must not return
          // null once an order by clause exists.
          if (dir.equals(ProjectSummaryQueryBuilder.ORDER_DESC)) {
            query += " DESC";
          } else {
            query += " ASC";
          }
        }
        Integer rowLimit = qb.getRowLimit();
        if (rowLimit != null) {
          query += " limit " + rowLimit;
        }
        Integer rowOffset = qb.getRowOffset();
        if (rowOffset != null) {
          query += " offset " + rowOffset;
        }
        if (logger.isDebugEnabled()) {
          logger.debug( "getResults: " + query );
        }
        PreparedStatement st = db.prepareStatement(query);
        // The statement stays open here; getList closes it through the ResultSet after the rows
        // are read.
        return st.executeQuery();
    } catch (SQLException e) {
      throw DBBase.getOrbException(e);
    }
    }

    static public ProjectSummary get( ProjectSummaryQueryBuilder qb,
                                Connection db) 
    throws OrbException {
        // This overwrites the row limit on the caller's builder, and the builder keeps the limit
        // of 1 after the call.
        qb.setRowLimit( new Integer(1) ); // only the first match is needed
        ArrayList objs = getList(qb, db);

        if (objs.size() > 0) {
          return (ProjectSummary)objs.get(0);
        } else {
          // An empty result is reported by exception, never by a null return.
          throw new ProjectSummaryNotFoundException( "no matching records" );
        }
    }

    /**
     * Returns a list of objects.
     */
    static public ArrayList getList( ProjectSummaryQueryBuilder qb,
                        Connection db)
    throws OrbException {
        ResultSet rs = getResults(qb, db);
        try {
            ArrayList list = new ArrayList();
            while (rs.next()) {

                ProjectSummary obj = new ProjectSummary(rs);
                list.add(obj);
            }
            return list;
        } catch (SQLException e) {
        throw DBBase.getOrbException(e);
        } finally {
            try {
                rs.getStatement().close();
            } catch (SQLException e) {
                // A failure to close is logged and not thrown, so a list that was already built is
                // still returned.
                logger.warn("getList: could not close statement", e);
            }
        }
    }
}
