/*
 * Turns a PostsViewSummaryQueryBuilder into one SQL select over posts, users, rounds, rotisseries,
 * topics and projects, runs it on the given Connection, and builds a PostsViewSummary from each
 * row. getResults builds and executes the query and hands back an open ResultSet. getList reads
 * that ResultSet and then closes both it and its statement. get narrows the builder to one row and
 * returns the first match or throws.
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

abstract public class BasePostsViewSummaryQuery {

	protected static Category logger = Category.getInstance(PostsViewSummaryQuery.class);


	/**
	 * The select list's order is the order BasePostsViewSummary's constructor reads, so the two
	 * must change together. The returned ResultSet keeps its PreparedStatement open, and the
	 * caller must close both.
	 */
	private static ResultSet getResults(PostsViewSummaryQueryBuilder qb, Connection db) throws OrbException {
		try {
			String query = "select rounds.rotisseries_id, rotisseries.name, rotisseries.completed, "
					+ "rotisseries.use_comments, rotisseries.current_rounds_id, rotisseries.final_rating_routed, "
					+ "posts.users_id, users.name, users.first_name, users.last_name, users.real_name_visibility, "
					+ "posts.rounds_id, rounds.round_order, rounds.collect_date, rounds.send_date, "
					+ "posts.root_posts_id, posts.parent_posts_id, posts.posts_id, posts.title, posts.body, "
					+ "posts.submitted_date, posts.rating, posts.self_rating, posts.thread_rating_total, "
					+ "posts.thread_count, posts.ad_hoc, topics.topics_id, topics.name, projects.projects_id, projects.name, 1 "
					+ "from posts, users, rounds, rotisseries, topics, projects";
			String where = "         where (posts.rounds_id = rounds.rounds_id "
					+ "            and posts.users_id = users.users_id "
					+ "            and rounds.rotisseries_id = rotisseries.rotisseries_id "
					+ "            and rotisseries.topics_id = topics.topics_id "
					+ "            and topics.projects_id = projects.projects_id)";

			// Builder text is inserted verbatim: extra tables go after a comma at the end of the
			// from list, before the fixed where part.
			String s = qb.getFromClause();
			if (s.length() > 0) query += "," + s;
			query += " " + where;

			// Builder conditions are appended with "and" after the fixed join conditions, so they
			// can only narrow the join.
			s = qb.getWhereClause();
			if (s.length() > 0)
				query += " and " + s;

			s = qb.getOrderByClause();
			if (s.length() > 0) {
				query += " order by " + s;

				// A direction is only added when there is an order by clause, and any value other
				// than ORDER_DESC gives ASC.
				Integer stuff = qb.getOrderByDirection();
				if (stuff.equals(PostsViewSummaryQueryBuilder.ORDER_DESC))
					query += " DESC";
				else
					query += " ASC";
			}

			// A null limit or offset adds no clause. For example, offset 20 with limit 10 returns
			// rows 21 to 30 of the ordered result.
			Integer rl = qb.getRowLimit();
			if (rl != null)
				query += " limit " + rl;

			rl = qb.getRowOffset();
			if (rl != null)
				query += " offset " + rl;

			if (logger.isDebugEnabled())
				logger.debug("getResults: " + query);

			PreparedStatement st = db.prepareStatement(query);
			// If execute fails, the statement is closed here before rethrowing, since no ResultSet
			// exists to reach it from later.
			try {
				ResultSet rs = st.executeQuery();
				return rs;
			} catch (SQLException e) {
				st.close();
				throw e;
			}
		} catch (SQLException e) {
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 * Sets the row limit to 1 on the caller's own builder, replacing any limit it had, so later
	 * reuse of that builder stays limited to one row.
	 */
	public static PostsViewSummary get(PostsViewSummaryQueryBuilder qb, Connection db) throws OrbException {
		qb.setRowLimit(new Integer(1));
		ArrayList objs = getList(qb, db);
		if (objs.size() > 0)
			return (PostsViewSummary)objs.get(0);
		throw new PostsViewSummaryNotFoundException("no matching records");
	}

	public static ArrayList getList(PostsViewSummaryQueryBuilder qb, Connection db) throws OrbException {
		ResultSet rs = getResults(qb, db);
		try {
			ArrayList list = new ArrayList();
			while (rs.next()) {
				PostsViewSummary obj = new PostsViewSummary(rs);
				list.add(obj);
			}
			return list;
		} catch (SQLException e) {
			throw DBBase.getOrbException(e);
		} finally {
			try {
				// The statement is taken from the ResultSet before closing it, because getResults
				// returns no other handle to it.
				Statement st = rs.getStatement();
				rs.close();
				if (st != null)
					st.close();
			} catch (SQLException e) {
				// Close failures are only logged, so they never replace the list being returned or
				// an exception already thrown.
				logger.warn("getList: close failed", e);
			}
		}
	}
}
