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
 * Static insert, update, delete and select operations for the resources_assignment table. The
 * caller supplies the Connection and owns its transaction.
 */
public abstract class BaseResourceAssignmentQuery {

	// the logger is registered under the concrete subclass name
	protected static Category logger = Category.getInstance(BaseResourceAssignmentQuery.resourceAssignmentQueryClass == null
			? (BaseResourceAssignmentQuery.resourceAssignmentQueryClass = classForName(
					"edu.harvard.law.cyber.h2o.db.orb.ResourceAssignmentQuery")) : BaseResourceAssignmentQuery.resourceAssignmentQueryClass);
	/**
	 * This field has no initializer, so the value the logger initializer stores here first is
	 * kept.
	 */
	static Class resourceAssignmentQueryClass;

	/**
	 *
	 *
	 * inserts the values from the properties in the {@link ResourceAssignment}
	 * obj into the resources_assignment table.  The id parameter in the obj param
	 * must be null and the id parameter in db param must be in a transaction.
	 */
	public static Integer insert(ResourceAssignment obj, Connection db) throws OrbException {
		Integer newId;
		if (obj.getId() != null) {
			throw new OrbParameterError("id must not be set");
		}
		try {
			// Refusing autocommit keeps the id taken by getNextId and the insert inside one
			// transaction, so they commit or roll back together.
			if (db.getAutoCommit()) {
				throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
			}
			newId = DBUtil.getNextId(db, "resources_assignment");
			String query = "insert into resources_assignment (resources_assignment_id,topics_id,resources_id,note,due_date,optional) values(?,?,?,?,?,?)";
			PreparedStatement st = db.prepareStatement(query);
			if (logger.isDebugEnabled()) {
				logger.debug("insert: " + query + " ["
						+ obj.getId() + "," + obj.getTopicId() + ","
						+ obj.getResourceId() + "," + obj.getNote() + ","
						+ obj.getDueDate() + "," + obj.getOptional() + ","
						+ "]");
			}
			st.setObject(1, newId);
			st.setObject(2, obj.getTopicId());
			st.setObject(3, obj.getResourceId());
			st.setString(4, obj.getNote());
			// The due date is written as epoch milliseconds, the same form the constructor reads
			// back.
			if (obj.getDueDate() == null) {
				st.setObject(5, null);
			} else {
				st.setLong(5, obj.getDueDate().getTime());
			}
			st.setObject(6, obj.getOptional());
			st.execute();
			st.close();
			// The row is read back so obj holds the values as stored. If it cannot be found, the
			// not-found exception is thrown and obj keeps the new id.
			obj.setId(newId);
			ResourceAssignment newObj = get(newId, db);
			obj.setId(newObj.getId());
			obj.setTopicId(newObj.getTopicId());
			obj.setResourceId(newObj.getResourceId());
			obj.setNote(newObj.getNote());
			obj.setDueDate(newObj.getDueDate());
			obj.setOptional(newObj.getOptional());
			return newId;
		} catch (SQLException e) {
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 *
	 * deletes the row in the resources_assignment table using the id primary key
	 */
	public static Integer deleteById(Integer id, Connection db) throws OrbException {
		try {
			// There is no transaction check here. The given id is returned whether or not a row
			// was deleted.
			String query = "delete from resources_assignment where resources_assignment_id = ?";
			PreparedStatement st = db.prepareStatement(query);
			if (logger.isDebugEnabled()) {
				logger.debug("delete: " + query + " [" + id + "]");
			}
			st.setObject(1, id);
			st.execute();
			st.close();
		} catch (SQLException e) {
			throw DBBase.getOrbException(e);
		}
		return id;
	}

	/**
	 *
	 * delete the row represented by the properties in the obj {@link ResourceAssignment}
	 * using the primary key id. The id param in obj must be set.
	 */
	public static Integer delete(ResourceAssignment obj, Connection db) throws OrbException {
		if (obj.getId() == null) {
			throw new OrbParameterError("id is null");
		}
		return deleteById(obj.getId(), db);
	}

	/**
	 *
	 * delete the row represented by the properties in the obj {@link ResourceAssignment}
	 * using the primary key id. The id param in obj must be set.  If obj is null
	 * nothing is done
	 */
	public static Integer deleteNull(ResourceAssignment obj, Connection db) throws OrbException {
		// A null obj gives a null result instead of the exception delete throws.
		if (obj == null) {
			return null;
		} else {
			return delete(obj, db);
		}
	}

	/**
	 *
	 * update the row represented by the properties in the obj {@link ResourceAssignment}
	 * using the primary key id. The id param in obj must be set. The id param in
	 * the db {@link Connection} must be in a transaction
	 */
	public static Integer update(ResourceAssignment obj, Connection db) throws OrbException {
		if (obj.getId() == null) {
			throw new OrbParameterError("id is null");
		}
		try {
			if (db.getAutoCommit()) {
				throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
			}
			// The primary key is also written, set to its own value, so parameters 1 and 7 are the
			// same id.
			String query = "update resources_assignment set resources_assignment_id= ?,topics_id= ?,resources_id= ?,note= ?,due_date= ?,optional= ? where resources_assignment_id = ?";
			PreparedStatement st = db.prepareStatement(query);
			if (logger.isDebugEnabled()) {
				logger.debug("update: " + query + " [" + obj.getId() + ","
						+ obj.getTopicId() + "," + obj.getResourceId() + ","
						+ obj.getNote() + "," + obj.getDueDate() + ","
						+ obj.getOptional() + "," + obj.getId() + "]");
			}
			st.setObject(1, obj.getId());
			st.setObject(2, obj.getTopicId());
			st.setObject(3, obj.getResourceId());
			st.setString(4, obj.getNote());
			if (obj.getDueDate() == null) {
				st.setObject(5, null);
			} else {
				st.setLong(5, obj.getDueDate().getTime());
			}
			st.setObject(6, obj.getOptional());
			st.setObject(7, obj.getId());
			st.execute();
			st.close();
			// Reading the row back makes an update of a missing id fail with a not-found exception
			// instead of passing silently.
			ResourceAssignment newObj = get(obj.getId(), db);
			obj.setId(newObj.getId());
			obj.setTopicId(newObj.getTopicId());
			obj.setResourceId(newObj.getResourceId());
			obj.setNote(newObj.getNote());
			obj.setDueDate(newObj.getDueDate());
			obj.setOptional(newObj.getOptional());
			return obj.getId();
		} catch (SQLException e) {
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 *
	 * if obj {@link ResourceAssignment} obj properties id is null then insert is called
	 * else update is called
	 */
	public static Integer save(ResourceAssignment obj, Connection db) throws OrbException {
		Integer id;
		id = obj.getId();
		try {
			// A null id means the object has never been stored. Insert requires this, and update
			// requires the opposite.
			if (id == null) {
				id = insert(obj, db);
			} else {
				id = update(obj, db);
			}
		} catch (OrbException e) {
			throw e;
		}
		return id;
	}

	/**
	 *
	 * gets the row in the resources_assignment table represented by the id parameter
	 */
	public static ResourceAssignment get(Integer id, Connection db) throws OrbException {
		if (id == null) {
			throw new OrbParameterError("id is null");
		}
		try {
			// The trailing constant column is not read, because the constructor takes only columns
			// 1 to 6.
			String query = "select distinct t.resources_assignment_id, t.topics_id, t.resources_id, t.note, t.due_date, t.optional, 1 from resources_assignment t where t.resources_assignment_id = ?";
			if (logger.isDebugEnabled()) {
				logger.debug("get: " + query + " [" + id + "]");
			}
			PreparedStatement st = db.prepareStatement(query);
			try {
				st.setObject(1, id);
				ResultSet rs = st.executeQuery();
				// Only the first row is used. No row gives a not-found exception rather than a null.
				if (rs.next() == false) {
					throw new ResourceAssignmentNotFoundException("Unable to find object "
							+ id);
				} else {
					ResourceAssignment obj = new ResourceAssignment(rs);
					return obj;
				}
			} finally {
				st.close();
			}
		} catch (SQLException e) {
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 * Clauses are appended in SQL order: extra from entries, where, order by, direction, limit,
	 * offset. Extra tables follow a comma, so their join conditions must come from the where
	 * clause.
	 */
	private static ResultSet getResults(ResourceAssignmentQueryBuilder qb, Connection db) throws OrbException {
		try {
			String query = "select distinct t.resources_assignment_id, t.topics_id, t.resources_id, t.note, t.due_date, t.optional, 1 from resources_assignment t ";

			String fromClause = qb.getFromClause();
			if (fromClause.length() > 0) {
				query += ("," + fromClause);
			}
			String whereClause = qb.getWhereClause();
			if (whereClause.length() > 0) {
				query += " where " + whereClause;
			}
			String orderByClause = qb.getOrderByClause();
			final String ORDER_BY = " order by ";
			// The direction is appended once, after the whole order-by list, so in SQL it governs
			// only the last column.
			if (orderByClause.length() > 0) {
				query += ORDER_BY + orderByClause;
				Integer dir = qb.getOrderByDirection();
				if (dir.equals(ResourceAssignmentQueryBuilder.ORDER_DESC)) {
					query += " DESC";
				} else {
					query += " ASC";
				}
			}
			Integer rowLimit = qb.getRowLimit();
			if (rowLimit != null) {
				final String LIMIT = " limit ";
				// Limit and offset combine. For example, a limit of 10 and an offset of 20 return
				// rows 21 to 30.
				query += LIMIT + rowLimit;
			}
			Integer rowOffset = qb.getRowOffset();
			if (rowOffset != null) {
				final String OFFSET = " offset ";
				query += OFFSET + rowOffset;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("getResults: " + query);
			}

			PreparedStatement st = db.prepareStatement(query);
			return st.executeQuery();
		} catch (SQLException e) {
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 *
	 * gets one {@link ResourceAssignment} record using the matching query
	 * parameters in the qb from {@link QueryBuilder} param
	 */
	public static ResourceAssignment get(ResourceAssignmentQueryBuilder qb, Connection db) throws OrbException {
		// This overwrites the caller's builder row limit with 1, and the change stays on qb after
		// the call.
		qb.setRowLimit(new Integer(1));
		ArrayList objs = getList(qb, db);
		if (objs.size() > 0) {
			return (ResourceAssignment) objs.get(0);
		} else {
			throw new ResourceAssignmentNotFoundException("no matching records");
		}
	}

	/**
	 *
	 * based on the query parameters in the qb param a list of ResourceAssignment
	 * objects are returned
	 */
	public static ArrayList getList(ResourceAssignmentQueryBuilder qb, Connection db) throws OrbException {
		// No matching rows gives an empty list, not null.
		ResultSet rs = getResults(qb, db);
		try {
			try {
				ArrayList list = new ArrayList();
				while (rs.next()) {
					ResourceAssignment obj = new ResourceAssignment(rs);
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
	 * Rethrows the checked ClassNotFoundException as an Error so this can be called from a static
	 * field initializer.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
