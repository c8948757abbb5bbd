/*
 * Runs one select joining rotisseries to rounds, adds the builder's from, where, order-by, limit
 * and offset text, and turns each row into a RotisserieRoundSummary. getList drives the path:
 * getResults executes the query, getList reads every row, and then getList closes the result set
 * and its statement. get reuses getList with the row limit forced to 1.
 */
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

public abstract class BaseRotisserieRoundSummaryQuery {

	static Class roundSummaryQueryClass;

	protected static Category logger = 
		Category.getInstance(roundSummaryQueryClass == null ? 
			roundSummaryQueryClass = classForName("edu.harvard.law.cyber.h2o.db.orb.RotisserieRoundSummaryQuery") :
			roundSummaryQueryClass);

	private static ResultSet getResults(RotisserieRoundSummaryQueryBuilder qb, Connection db) throws OrbException {
		try {
			// The column order must match the positional reads in the BaseRotisserieRoundSummary
			// constructor.
			String query = "select rotisseries.rotisseries_id, rounds.routing_method, rounds.rounds_id, rounds.question, rounds.due_date, rounds.send_date, rounds.route_date, rounds.collect_date, rounds.round_order, rounds.maximum_post_length, rounds.minimum_post_length, 1 from rotisseries, rounds";
			String fromClause = qb.getFromClause();
			// Extra tables are appended after a comma only when the builder has any, for example
			// "from rotisseries, rounds,<builder tables>".
			if(fromClause.length() > 0) query = query + "," + fromClause;
			// The join condition is always present, so the builder's where text is attached with
			// "and".
			query = query + " where (rotisseries.rotisseries_id = rounds.rotisseries_id)";
			String whereClause = qb.getWhereClause();
			if(whereClause.length() > 0) query = query + " and " + whereClause;

			String orderByClause = qb.getOrderByClause();
			// A direction is added only when there is an order-by clause; any value other than
			// ORDER_DESC gives ASC. The builder must return a non-null direction, because
			// dir.equals is called on it.
			if(orderByClause.length() > 0) {
				query = query + " order by " + orderByClause;
				Integer dir = qb.getOrderByDirection();
				if(dir.equals(RotisserieRoundSummaryQueryBuilder.ORDER_DESC)) query = query + " DESC";
				else query = query + " ASC";
			}
			// A limit of 10 and an offset of 20 append " limit 10 offset 20"; either one is
			// skipped when null.
			Integer rowLimit = qb.getRowLimit();
			if(rowLimit != null) query = query + " limit " + rowLimit;
			Integer rowOffset = qb.getRowOffset();
			if(rowOffset != null) query = query + " offset " + rowOffset;

			if(logger.isDebugEnabled()) logger.debug("getResults: " + query);
			// The statement stays open here; getList closes it through rs.getStatement() after
			// reading the rows.
			PreparedStatement st = db.prepareStatement(query);
			return st.executeQuery();
		} catch(SQLException ex) {
			throw DBBase.getOrbException(ex);
		}
	}
	public static RotisserieRoundSummary get(RotisserieRoundSummaryQueryBuilder qb, Connection db) throws OrbException {
		// This overwrites the row limit on the caller's builder, which persists if the builder is
		// reused.
		qb.setRowLimit(new Integer(1));
		ArrayList objs = getList(qb, db);
		if(objs.size() > 0) return (RotisserieRoundSummary) objs.get(0);
		else throw new RotisserieRoundSummaryNotFoundException("no matching records");
	}

	/**
	 * Each row becomes a RotisserieRoundSummary, in the order the query returns them; a query with
	 * no matching rows yields an empty list.
	 */
	public static ArrayList getList(RotisserieRoundSummaryQueryBuilder qb, Connection db) throws OrbException {
		ResultSet rs = getResults(qb, db);
		try {
			ArrayList list = new ArrayList();
			while(rs.next()) {
				RotisserieRoundSummary obj = new RotisserieRoundSummary(rs);
				list.add(obj);
			}
			return list;
		} catch(SQLException ex) {
			throw DBBase.getOrbException(ex);
		} finally {
			// Failures while closing are only logged, so they do not replace the returned list or
			// an exception already thrown.
			try {
				Statement st = rs.getStatement();
				rs.close();
				if(st != null) st.close();
			} catch(SQLException ex) {
				logger.warn("getList: " + ex.getMessage());
			}
		}
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
