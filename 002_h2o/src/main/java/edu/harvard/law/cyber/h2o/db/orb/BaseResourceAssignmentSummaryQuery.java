/*
 * Loads resource assignment summaries by joining resources_assignment, topics and projects and
 * turning each row into a ResourceAssignmentSummary. getResults combines a fixed select and join
 * with the from, where, order, limit and offset parts held by a
 * ResourceAssignmentSummaryQueryBuilder, then runs the query and returns the open result set.
 * getList reads every row and then closes the statement, and get narrows the same path to one row.
 * The builder's column names must use the ra, t and p aliases fixed here.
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

/*
 * Loads resource assignment summaries from the database.
 */
public abstract class BaseResourceAssignmentSummaryQuery  { 
    protected static Category logger = Category.getInstance(
	(BaseResourceAssignmentSummaryQuery.resourceAssignmentSummaryQueryClass == null
	 ? resourceAssignmentSummaryQueryClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentSummaryQuery")
	 : BaseResourceAssignmentSummaryQuery.resourceAssignmentSummaryQueryClass));

    static Class resourceAssignmentSummaryQueryClass;
    


    private static ResultSet getResults(ResourceAssignmentSummaryQueryBuilder qb, Connection db) throws OrbException { 
	try { 
	    // BaseResourceAssignmentSummary's ResultSet constructor reads columns 1 to 6 by position,
	    // so reordering them breaks loading; that constructor never reads the trailing constant 1.
	    String query = "select ra.resources_id, " +
		"ra.due_date, " +
		"p.projects_id, " +
		"t.topics_id, " +
		"p.name, " +
		"t.name, " +
		"1 from resources_assignment ra, " + 
		"projects p, " + 
		"topics t";
	    // Extra tables from the builder are added after a comma, so any join conditions for them
	    // must come through the where clause.
	    String fromClause = qb.getFromClause();
	    if (fromClause.length() > 0)
		query = query + "," + fromClause;
	    // This is the fixed join: each assignment to its topic, and each topic to its project.
	    // Builder conditions follow it, joined with and.
	    query = query + "     where ((ra.topics_id = t.topics_id) and " +
		"            (t.projects_id = p.projects_id))";
	    String whereClause = qb.getWhereClause();
	    if (whereClause.length() > 0)
		query = query + " and " + whereClause;
	    String orderByClause = qb.getOrderByClause();
	    if (orderByClause.length() > 0) { 
		query = query + " order by " + orderByClause;
		// A direction is appended only when there is an order by clause, and any value other than
		// ORDER_DESC yields ASC.
		Integer dir = qb.getOrderByDirection();
		if (dir.equals(qb.ORDER_DESC))
		    query = query + " DESC";
		else
		    query = query + " ASC";
	    }

	    Integer rowLimit = qb.getRowLimit();
	    if (rowLimit != null)
		query = query + " limit " + rowLimit;
	    Integer rowOffset = qb.getRowOffset();
	    if (rowOffset != null)
		query = query + " offset " + rowOffset;
	    if (logger.isDebugEnabled()) logger.debug("getResults: " + query);
	    // The statement stays open after return, and the caller closes it through
	    // rs.getStatement(), as getList does.
	    PreparedStatement st = db.prepareStatement(query);
	    ResultSet rs = st.executeQuery();


	    return rs;
	} catch (SQLException e) { 
	    throw DBBase.getOrbException(e);
	}
    }


    /**
     * Returns a single ResourceAssignmentSummary object.
     *
     * @param qb A query builder specifying the query to be run.
     * @return A single ResourceAssignmentSummary that matches the query.
     */
    
    public static ResourceAssignmentSummary get(
		ResourceAssignmentSummaryQueryBuilder qb, Connection db) throws OrbException { 
	// This changes the caller's builder, whose row limit stays 1 after the call.
	qb.setRowLimit(new Integer(1));
	ArrayList objs = getList(qb, db);
	if (objs.size() > 0) 
	    return (ResourceAssignmentSummary)objs.get(0);
	else 
	    throw new ResourceAssignmentSummaryNotFoundException("no matching records");
    }
    

    /**
     * Returns a list of ResourceAssignmentSummary objects.
     *
     * @param qb A query builder specifying the query to be run.
     * @return A list of ResourceAssignmentSummary objects that match the query.
     */
    
    public static ArrayList getList(
		ResourceAssignmentSummaryQueryBuilder qb, Connection db) throws OrbException { 
	ResultSet rs = getResults(qb, db);
	
	// The try starts after getResults, so if that call throws there is no statement for the
	// finally block to close.
	try { 
	    ArrayList list = new ArrayList();
	    while (rs.next()) { 
		ResourceAssignmentSummary obj = new ResourceAssignmentSummary(rs);
		list.add(obj);
	    }

	    return list;
	} catch (SQLException e) { 
	    throw DBBase.getOrbException(e);
	} finally { 
	    try { 
		// Closing the statement also closes its result set.
		rs.getStatement().close();
	    } catch (SQLException e) { 
		// A failed close is only logged at debug level, so it never replaces the returned list or
		// an exception thrown above.
		if (logger.isDebugEnabled()) logger.debug("getList: close failed", e);
	    }
	}

    }
    
    static Class loadClass(String className) {
	try { 
	    return Class.forName(className);
	} catch (ClassNotFoundException e) { 
	    throw new NoClassDefFoundError(e.getMessage());
	}

    }
}
