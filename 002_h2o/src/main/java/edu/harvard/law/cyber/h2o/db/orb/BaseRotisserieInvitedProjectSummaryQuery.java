/*
 * Runs the invited-project summary query and maps each row to a RotisserieInvitedProjectSummary.
 * getResults starts from a fixed derived table, named result, that pairs each project with each
 * rotisserie it received through a round. It then appends the builder's extra tables, conditions,
 * ordering, limit and offset. getList and get both go through getResults, and getList closes the
 * statement once all rows are read.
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
 * Data access class for getting RotisserieInvitedProjectSummary Objects.
 */
public abstract class BaseRotisserieInvitedProjectSummaryQuery {
    
    /** Setup class level logging */
    protected static Category logger = Category.getInstance(RotisserieInvitedProjectSummaryQuery.class);
    
	 /**
	  * On success the open ResultSet is returned and its statement stays open, so the caller must
	  * close it through rs.getStatement().
	  */
	 private static ResultSet getResults(RotisserieInvitedProjectSummaryQueryBuilder qb, Connection db) throws OrbException {
    	try {
    		// distinct to prevent duplicates: for each project, for each rotisserie to which it was directly invited
    		//   rotisserie may have many rounds
			String query = "select result.pid, result.name, result.rid, 1 from (select distinct p.projects_id as pid, p.name as name, p.lower_name as lower_name, r.rotisseries_id as rid " +
				"         from " +
				"        projects p, " +
				"        rounds_projects_recipient_map rprm, " +
				"        rounds r " +
				"        where (p.projects_id = rprm.projects_id and " +
				"              rprm.rounds_id = r.rounds_id)) result ";

			// Add in the joins and the where conditions
			String additionalTables = qb.getFromClause();
			// Tables registered with addFromTable are appended as a comma-separated join, and
			// their join conditions go into the where clause.
			if (additionalTables.length() > 0) {
				query += "," + additionalTables;
			}
			// The always-true condition lets each builder condition be appended with a leading "
			// and ".
			query += "        where (1=1)";
			String whereClause = qb.getWhereClause();
			if (whereClause.length() > 0) {
				query += " and " + whereClause;
			}
			String orderBy = qb.getOrderByClause();
			if (orderBy.length() > 0) {
				query += " order by " + orderBy;

				// The direction keyword follows the whole joined order-by list, so in SQL it
				// applies only to its last column.
				Integer dir = qb.getOrderByDirection();
				if (dir.equals(RotisserieInvitedProjectSummaryQueryBuilder.ORDER_DESC)) {
					query += " DESC";
				} else {
					query += " ASC";
				}
			}			
			// Limit and offset are added only when set. For example, a limit of 10 and an offset
			// of 20 give " limit 10 offset 20".
			Integer limit = qb.getRowLimit();
			if (limit != null) {
				query += " limit " + limit;
			}
			Integer offset = qb.getRowOffset();
			if (offset != null) {
				query += " offset " + offset;
			}

        	if (logger.isDebugEnabled()) {
            	logger.debug("getResults: " + query);
            }
			
			PreparedStatement st = db.prepareStatement(query);
			// If execution fails there is no ResultSet through which a caller could close the
			// statement, so it is closed here before rethrowing.
			try {
				return st.executeQuery();
			} catch (SQLException se) {
				st.close();
				throw se;
			}
    	} catch (SQLException se) {
    		throw DBBase.getOrbException(se);
    	}
    }
    
    /**
     * Returns one matching RotisserieInvitedProjectSummary object based on the query parameters
     */
    public static RotisserieInvitedProjectSummary get(RotisserieInvitedProjectSummaryQueryBuilder qb, Connection db) throws OrbException {
        
        // Overwrites any row limit already on the caller's builder with 1. An empty result throws
        // RotisserieInvitedProjectSummaryNotFoundException.
        qb.setRowLimit(new Integer(1));
        ArrayList objs = getList(qb, db);

        if (objs.size() > 0) {
            return (RotisserieInvitedProjectSummary)objs.get(0);
        } else {
        	throw new RotisserieInvitedProjectSummaryNotFoundException("no matching records");
        }
    }
    
    /**
     * Returns a list of matching RotisserieInvitedProjectSummary objects for the given query parameters.
     */
    public static ArrayList getList(RotisserieInvitedProjectSummaryQueryBuilder qb, Connection db) throws OrbException {
        // The finally block closes the statement on both success and failure. A failed close is
        // only logged as a warning, so it never hides the result or the original error.
        ResultSet rs = getResults(qb, db);
		try {
			ArrayList list = new ArrayList();
			while (rs.next()) {
				RotisserieInvitedProjectSummary obj = new RotisserieInvitedProjectSummary(rs);
				list.add(obj);
			}
			return list;
		} catch (SQLException se) {
			throw DBBase.getOrbException(se);
		} finally {
			try {
				rs.getStatement().close();
			} catch (SQLException se) {
				logger.warn("getList: could not close statement", se);
			}
		}
    }
 
}
