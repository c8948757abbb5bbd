/*
 * Maps Announcement objects to and from the announcements table over a caller-supplied JDBC
 * Connection. insert and update write the three columns, then reload the row through get(Integer)
 * and copy the stored values back into the caller's object. Builder-based reads go through
 * getResults, which assembles SQL from an AnnouncementQueryBuilder's from, where, order, limit and
 * offset parts. getList then turns each row into an Announcement and closes the statement. insert
 * and update insist on a transaction, and save picks between them by whether the id is set.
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

public abstract class BaseAnnouncementQuery
    {
    /**
     * Cached class object used only to name the logger; it is loaded by name on first use.
     */
    static Class announcementQueryClass;
    protected static Category logger =
        Category.getInstance(announcementQueryClass == null
            ? announcementQueryClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.AnnouncementQuery")
            : announcementQueryClass);

    /**
     * Inserts the object.
     * The object must not have an id field set.
     * The object's fields may be modified as a result of the insert.
     */
    public static Integer insert(Announcement obj, Connection db) throws OrbException
        {
        // A set id would mean the object is already stored, so it is rejected rather than inserted
        // twice.
        if (obj.getId() != null)
            {
            throw new OrbParameterError("id must not be set");
            }
        try
            {
            // insert and update refuse to run with autocommit on, so the caller must open and
            // commit the transaction.
            if (db.getAutoCommit())
                {
                throw new OrbNoTransactionError("Autocommit is set to true.  " +
                    "This method must be called from within a transaction");
                }
            // The new key comes from DBUtil for the "announcements" table instead of from the
            // insert itself, so it is known before the statement runs.
            Integer newId = DBUtil.getNextId(db,"announcements");
			String query = "insert into announcements (" + 
				"announcements_id" +
				",text" +
				",expiration_date" +
				") values(" + 
				"?" +
				",?" +
				",?" +
				")";
            PreparedStatement st = db.prepareStatement(query);
            try
                {
            if (logger.isDebugEnabled())
                {
                logger.debug("insert: " + query + " [" + obj.getId() + "," + obj.getText() + "," + obj.getExpirationDate() + "," + "]");
                }
            st.setObject(1,newId);
            st.setString(2,obj.getText());
            // Dates are written as milliseconds through setLong, matching the Long the reading
            // constructor expects in column 3; a missing date is written as SQL null.
            if (obj.getExpirationDate() == null)
                {
                st.setObject(3,null);
                }
            else
                {
                st.setLong(3,obj.getExpirationDate().getTime());
                }
            st.execute();
                }
            finally
                {
                st.close();
                }
			// The id is set before the reload so the object is complete even if get throws.
			obj.setId(newId);
            // Reading the row back makes the caller's object reflect exactly what the database
            // stored.
            Announcement newObj
                = get(newId, db);
			obj.setId(newObj.getId());
			obj.setText(newObj.getText());
			obj.setExpirationDate(newObj.getExpirationDate());
            return newId;
            }
        catch (SQLException e)
            {
            throw DBBase.getOrbException(e);
            }
        }

    /**
     * Deletes the object with the specified id.
     */
    public static Integer deleteById(Integer id, Connection db) throws OrbException
        {
        // Unlike insert and update, deletion does not check autocommit, and it returns the given
        // id whether or not a row matched.
        try
            {
			String query = "delete from announcements where " + 
				"announcements_id = ?";
			PreparedStatement st = db.prepareStatement(query);
            try
                {
            if (logger.isDebugEnabled())
                {
                logger.debug("delete: " + query + " [" + id + "]");
                }
			st.setObject(1,id);
			st.execute();
			return id;
                }
            finally
                {
                st.close();
                }
            }
        catch (SQLException e)
            {
            throw DBBase.getOrbException(e);
            }
        }

    /**
     * Deletes the specified object
     */
    public static Integer delete(Announcement obj, Connection db) throws OrbException
        {
        // An object without an id was never stored, so there is nothing to delete.
        if (obj.getId() == null)
            {
            throw new OrbParameterError("id is null");
            }
        return deleteById(obj.getId(), db);
        }

    /**
     * Deletes the specified object
     */
    public static Integer deleteNull(Announcement obj, Connection db) throws OrbException
        {
        // A null object is a no-op that returns null rather than an error.
        if (obj == null)
            {
            return null;
            }
        return delete(obj, db);
        }

    /**
     * Update the object.  The object must have an id field set.
     * The object's fields may be modified as a result of the update.
     */
    public static Integer update(Announcement obj, Connection db) throws OrbException
        {
        if (obj.getId() == null)
            {
            throw new OrbParameterError("id is null");
            }
        try
            {
            if (db.getAutoCommit())
                {
                throw new OrbNoTransactionError("Autocommit is set to true.  " +
                    "This method must be called from within a transaction");
                }
			// The key column is also in the SET list, assigned its own value (parameters 1 and 4
			// are both the id), so the key never changes.
			String query = "update announcements set " + 
				"announcements_id" + "= ?" + 
				",text" + "= ?" + 
				",expiration_date" + "= ?" + 
				" where " + 
				"announcements_id" + " = ?";
            PreparedStatement st = db.prepareStatement(query);
            try
                {
            if (logger.isDebugEnabled())
                {
                logger.debug("update: " + query + " [" + obj.getId() + "," + obj.getText() + "," + obj.getExpirationDate() + "," + obj.getId() + "]");
                }
            st.setObject(1,obj.getId());
            st.setString(2,obj.getText());
            if (obj.getExpirationDate() == null)
                {
                st.setObject(3,null);
                }
            else
                {
                st.setLong(3,obj.getExpirationDate().getTime());
                }
            st.setObject(4,obj.getId());
            st.execute();
                }
            finally
                {
                st.close();
                }
            // If no row had that id, the update touches nothing and this reload throws
            // AnnouncementNotFoundException.
            Announcement newObj
                = get(obj.getId(), db);
			obj.setId(newObj.getId());
			obj.setText(newObj.getText());
			obj.setExpirationDate(newObj.getExpirationDate());
            return obj.getId();
            }
        catch (SQLException e)
            {
            throw DBBase.getOrbException(e);
            }
        }

    /**
     * If the object exists, update it.
     * If it doesn't exist, insert it
     */
    public static Integer save(Announcement obj, Connection db) throws OrbException
        {
        Integer id = obj.getId();
        try
            {
            // A null id routes to insert and any other id to update; both return the row's id.
            if (id == null)
                {
                id = insert(obj, db);
                }
            else
                {
                id = update(obj, db);
                }
            }
        catch (OrbException e)
            {
            throw e;
            }
        return id;
        }


    /**
     * Get the specified object
     */
    public static Announcement get(Integer id, Connection db) throws OrbException
        {
        if (id == null)
            {
            throw new OrbParameterError("id is null");
            }
        try
            {
			// The constant fourth column keeps the select list the same shape as the one in
			// getResults.
			String query = "select distinct t.announcements_id" +
				", t.text" +
				", t.expiration_date" +
				", 1" +
				" from announcements t" +
				" where " + "t.announcements_id = ?";
            if (logger.isDebugEnabled())
                {
                logger.debug("get: " + query + " [" + id + "]");
                }
            PreparedStatement st = db.prepareStatement(query);
            try
                {
			st.setObject(1,id);
            ResultSet rs = st.executeQuery();
            // An id with no row raises AnnouncementNotFoundException instead of returning null.
            if (!rs.next())
                {
                throw new AnnouncementNotFoundException("Unable to find object " + id);
                }
			// The object is built before the finally block closes the statement, since closing it
			// also closes the result set.
			Announcement obj = new Announcement(rs);
            return obj;
                }
            finally
                {
                st.close();
                }
            }
        catch (SQLException e)
            {
            throw DBBase.getOrbException(e);
            }
        }

    private static ResultSet getResults(AnnouncementQueryBuilder qb, Connection db) throws OrbException
        {
        try
            {
            // The alias t is the one the builder's "t." prefix refers to, so its where and order
            // pieces bind to this table.
            String query = "select distinct t.announcements_id, t.text, t.expiration_date, 1" + " from announcements t ";

            String fromClause = qb.getFromClause();
            if (fromClause.length() > 0)
                {
                // Extra tables from the builder are joined by comma, so they match every
                // announcement unless the where clause links them.
                query = query + "," + fromClause;
                }

            String whereClause = qb.getWhereClause();
            if (whereClause.length() > 0)
                {
                query = query + " where " + whereClause;
                }

            String orderByClause = qb.getOrderByClause();
            if (orderByClause.length() > 0)
                {
                query = query + " order by " + orderByClause;

                // One direction is appended after the whole order list; in SQL, for an order
                // clause of "t.text, t.expiration_date" with DESC, only expiration_date sorts
                // descending.
                Integer dir = qb.getOrderByDirection();
                if (dir.equals(AnnouncementQueryBuilder.ORDER_DESC))
                    {
                    query = query + " DESC";
                    }
                else
                    {
                    query = query + " ASC";
                    }
                }

            // Limit and offset are added only when set; get(AnnouncementQueryBuilder) uses the
            // limit to fetch a single row.
            Integer rowLimit = qb.getRowLimit();
            if (rowLimit != null)
                {
                query = query + " limit " + rowLimit;
                }

            Integer rowOffset = qb.getRowOffset();
            if (rowOffset != null)
                {
                query = query + " offset " + rowOffset;
                }
            if (logger.isDebugEnabled())
                {
                logger.debug("getResults: " + query);
                }
            PreparedStatement st = db.prepareStatement(query);
            try
                {
                // On success the statement stays open because the returned ResultSet depends on
                // it, and the caller must close it through rs.getStatement().
                return st.executeQuery();
                }
            catch (SQLException e)
                {
                // On failure no ResultSet reaches the caller, so the statement is closed here
                // before the exception is rethrown.
                st.close();
                throw e;
                }
            }
        catch (SQLException e)
            {
            throw DBBase.getOrbException(e);
            }
        }

    /**
     * Get the first object that matches the query
     */
    public static Announcement get(AnnouncementQueryBuilder qb, Connection db) throws OrbException
        {
        // This sets the limit on the caller's builder itself, so the builder keeps a limit of 1
        // afterwards.
        qb.setRowLimit(new Integer(1));
        ArrayList objs = getList(qb,db);
        if (objs.size() > 0)
            {
            return (Announcement) objs.get(0);
            }
        // An empty match throws rather than returning null, the same as get(Integer).
        throw new AnnouncementNotFoundException("no matching records");
        }

    /**
     * Select a list of objects based on the query builder
     */
    public static ArrayList getList(AnnouncementQueryBuilder qb, Connection db) throws OrbException
        {
        ResultSet rs = getResults(qb, db);
        try
            {
            ArrayList list = new ArrayList();
            while (rs.next())
                {
                Announcement obj = new Announcement(rs);
                list.add(obj);
                }
            return list;
            }
        catch (SQLException e)
            {
            throw DBBase.getOrbException(e);
            }
        finally
            {
            try
                {
                // This closes the statement opened in getResults; an exception from this close
                // replaces any exception already thrown in the loop.
                rs.getStatement().close();
                }
            catch (SQLException e)
                {
                throw DBBase.getOrbException(e);
                }
            }
        }


    /**
     * A missing class is turned into NoClassDefFoundError, so it fails while the static logger
     * field is being set up.
     */
    static Class loadClass(String className)
        {
        try
            {
            return Class.forName(className);
            }
        catch (ClassNotFoundException e)
            {
            throw new NoClassDefFoundError(e.getMessage());
            }
        }
    }
