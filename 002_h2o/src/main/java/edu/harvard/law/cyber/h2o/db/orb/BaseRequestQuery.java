/*
 * Provides static routines that read and write the requests table over a JDBC Connection supplied
 * by the caller, turning each SQLException into an OrbException through DBBase. insert and update
 * require autocommit to be off, bind all twelve columns, then re-read the row with get(Integer,
 * Connection) and copy it into the caller's object; save chooses between them by whether the id is
 * set. Builder-based reads go through getResults, which assembles SQL from a RequestQueryBuilder
 * and leaves its statement open for getList to close. get(RequestQueryBuilder, Connection) caps
 * the builder at one row. The delete methods skip the autocommit check.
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

public abstract class BaseRequestQuery
{
    //
    // Public static methods
    //

    /*
         * Inserts the Request into the database
         * Sets the objects Id to the new ID 
    */
    public static Integer insert (Request obj, Connection db)
        throws OrbException
    {
        // The id is always allocated below, so a caller cannot choose it, and an object that
        // already has an id is rejected before any SQL runs.
        if (obj.getId() != null) {
            throw new OrbParameterError ("id must not be set");
        }
        try {
            // don't insert this object if transactions are turned off
            if (db.getAutoCommit() == true) {
                // The check comes before the id allocation, so a call rejected here never reaches
                // DBUtil.getNextId.
                throw new OrbNoTransactionError ("Autocommit is set to true.  This method must be called from within a transaction");
            }
            // The key comes from DBUtil.getNextId for the requests table and is bound explicitly
            // as requests_id instead of being left to the database.
            Integer newId = DBUtil.getNextId (db, "requests");
            String query = "insert into requests " +
                "(requests_id,issuer_users_id,joiner_users_id,joiner_projects_id,activity_projects_id,activity_rotisseries_id,activity_board_thread_id,position,type,status,last_updated,message) " +
                "values" +
                "(?,?,?,?,?,?,?,?,?,?,?,?)";
            PreparedStatement st = db.prepareStatement (query);
            try {
            if (logger.isDebugEnabled()) {
                logger.debug("insert: " + query + " [" + obj.getId() + "," + obj.getIssuerUserId() + "," + obj.getJoinerUserId() + "," + obj.getJoinerProjectId() + "," + obj.getActivityProjectId() + "," + obj.getActivityRotisserieId() + "," + obj.getActivityBoardThreadId() + "," + obj.getPosition() + "," + obj.getType() + "," + obj.getStatus() + "," + obj.getLastUpdated() + "," + obj.getMessage() + "," + "]");
            }
            st.setObject (1, newId);
            st.setObject (2, obj.getIssuerUserId());
            st.setObject (3, obj.getJoinerUserId());
            st.setObject (4, obj.getJoinerProjectId());
            st.setObject (5, obj.getActivityProjectId());
            st.setObject (6, obj.getActivityRotisserieId());
            st.setObject (7, obj.getActivityBoardThreadId());
            st.setObject (8, obj.getPosition());
            st.setObject (9, obj.getType());
            st.setObject (10, obj.getStatus());
            // A date is bound as epoch milliseconds from getTime(), matching the Long that the
            // Request row constructor expects; a null date is bound as SQL null.
            if (obj.getLastUpdated() == null) {
                st.setObject (11, null);
            } else {
                st.setLong (11, obj.getLastUpdated().getTime());
            }
            st.setString (12, obj.getMessage());
            st.execute ();
            } finally {
                // Closing in finally releases the statement even when binding or execution throws.
                st.close ();
            }
            // The id is set before the re-read, so if get throws, obj still holds the new id.
            obj.setId (newId);
            // Re-reading the new row and copying every column back leaves obj holding exactly what
            // the select returns, not only what was sent.
            Request newObj = get (newId, db);
            obj.setId (newObj.getId());
            obj.setIssuerUserId (newObj.getIssuerUserId());
            obj.setJoinerUserId (newObj.getJoinerUserId());
            obj.setJoinerProjectId (newObj.getJoinerProjectId());
            obj.setActivityProjectId (newObj.getActivityProjectId());
            obj.setActivityRotisserieId (newObj.getActivityRotisserieId());
            obj.setActivityBoardThreadId (newObj.getActivityBoardThreadId());
            obj.setPosition (newObj.getPosition());
            obj.setType (newObj.getType());
            obj.setStatus (newObj.getStatus());
            obj.setLastUpdated (newObj.getLastUpdated());
            obj.setMessage (newObj.getMessage());
            return newId;
        }
        catch (SQLException e) {
            throw DBBase.getOrbException (e);
        }
    }

    public static Integer deleteById (Integer id, Connection db)
        throws OrbException
    {

        try {
            // The given id is returned whether or not any row matched, since neither the result of
            // execute nor the update count is examined.
            String query = "delete from requests where requests_id = ?";
            PreparedStatement st = db.prepareStatement (query);
            try {
            if (logger.isDebugEnabled()) {
                logger.debug("delete: " + query + " [" + id + "]");
            }
            st.setObject (1, id);
            st.execute ();
            } finally {
                st.close ();
            }
            return id;
        }
        catch (SQLException e) {
            throw DBBase.getOrbException (e);
        }
    }

    public static Integer delete (Request obj, Connection db)
        throws OrbException
    {
        // An object without an id is rejected with OrbParameterError before any SQL runs.
        if (obj.getId() == null) {
            throw new OrbParameterError ("id is null");
        }
        return deleteById (obj.getId(), db);
    }

    public static Integer deleteNull (Request obj, Connection db)
        throws OrbException
    {
        // Lets callers pass an object that may be absent: null returns null without touching the
        // database, and anything else is deleted by its id.
        if (obj == null) {
            return null;
        }
        return delete (obj, db);
    }

    /*
         * Updates the Request based on the current Id
    */
    public static Integer update (Request obj, Connection db)
        throws OrbException
    {
        if (obj.getId() == null) {
            throw new OrbParameterError ("id is null");
        }
        try {
            // don't update if transactions are turned off
            if (db.getAutoCommit() == true) {
                throw new OrbNoTransactionError ("Autocommit is set to true.  This method must be called from within a transaction");
            }
            // requests_id is rewritten too, but parameters 1 and 13 are both bound to obj.getId(),
            // so the key never changes.
            String query = "update requests set requests_id= ?," +
                "issuer_users_id= ?," +
                "joiner_users_id= ?," +
                "joiner_projects_id= ?," +
                "activity_projects_id= ?," +
                "activity_rotisseries_id= ?," +
                "activity_board_thread_id= ?," +
                "position= ?," +
                "type= ?," +
                "status= ?," +
                "last_updated= ?," +
                "message= ? " +
                "where requests_id = ?";
            PreparedStatement st = db.prepareStatement (query);
            try {
            if (logger.isDebugEnabled()) {
                logger.debug("update: " + query + " [" + obj.getId() + "," + obj.getIssuerUserId() + "," + obj.getJoinerUserId() + "," + obj.getJoinerProjectId() + "," + obj.getActivityProjectId() + "," + obj.getActivityRotisserieId() + "," + obj.getActivityBoardThreadId() + "," + obj.getPosition() + "," + obj.getType() + "," + obj.getStatus() + "," + obj.getLastUpdated() + "," + obj.getMessage() + "," + obj.getId() +"]");
            }
            st.setObject (1, obj.getId());
            st.setObject (2, obj.getIssuerUserId());
            st.setObject (3, obj.getJoinerUserId());
            st.setObject (4, obj.getJoinerProjectId());
            st.setObject (5, obj.getActivityProjectId());
            st.setObject (6, obj.getActivityRotisserieId());
            st.setObject (7, obj.getActivityBoardThreadId());
            st.setObject (8, obj.getPosition());
            st.setObject (9, obj.getType());
            st.setObject (10, obj.getStatus());
            if (obj.getLastUpdated() == null) {
                st.setObject (11, null);
            } else {
                st.setLong (11, obj.getLastUpdated().getTime());
            }
            st.setString (12, obj.getMessage());
            st.setObject (13, obj.getId());
            st.execute ();
            } finally {
                st.close ();
            }
            // If no row has this id, the update changes nothing and this re-read throws
            // RequestNotFoundException, which is how a missing row shows up to the caller.
            Request newObj = get (obj.getId(), db);
            obj.setId (newObj.getId());
            obj.setIssuerUserId (newObj.getIssuerUserId());
            obj.setJoinerUserId (newObj.getJoinerUserId());
            obj.setJoinerProjectId (newObj.getJoinerProjectId());
            obj.setActivityProjectId (newObj.getActivityProjectId());
            obj.setActivityRotisserieId (newObj.getActivityRotisserieId());
            obj.setActivityBoardThreadId (newObj.getActivityBoardThreadId());
            obj.setPosition (newObj.getPosition());
            obj.setType (newObj.getType());
            obj.setStatus (newObj.getStatus());
            obj.setLastUpdated (newObj.getLastUpdated());
            obj.setMessage (newObj.getMessage());
            return obj.getId();
        }
        catch (SQLException e) {
            throw DBBase.getOrbException (e);
        }
    }

    
    public static Integer save (Request obj, Connection db)
        throws OrbException
    {
        // A null id means a new row, so insert assigns the key; otherwise update runs. Both paths
        // need autocommit off, and both refresh obj from the database.
        Integer id = obj.getId();
        try {
            if (id == null) {
                id = insert (obj, db);
            } else {
                id = update (obj, db);
            }
            return id;
        } catch (OrbException e) {
            throw e;
        }
    }

    /*
         * Selects a Request based on the given id
         * Returns the Request with the specified id 
    */
    public static Request get (Integer id, Connection db)
        throws OrbException
    {
        if (id == null) {
            throw new OrbParameterError ("id is null");
        }
        try {
            // The trailing constant 1 adds a thirteenth column that the Request constructor never
            // reads, so only columns 1 to 12 need to keep their order.
            String query = "" +
                "select distinct t.requests_id, t.issuer_users_id, t.joiner_users_id, t.joiner_projects_id, t.activity_projects_id, t.activity_rotisseries_id, t.activity_board_thread_id, t.position, t.type, t.status, t.last_updated, t.message, 1 from requests t " +
                "where t.requests_id = ?";
            if (logger.isDebugEnabled()) {
                logger.debug("get: " + query + " [" + id + "]");
            }
            PreparedStatement st = db.prepareStatement (query);
            try {
            st.setObject (1, id);
            ResultSet rs = st.executeQuery();
            // Only the first row is used. The Request is built inside the try because closing the
            // statement in finally also closes its ResultSet.
            if (rs.next()) {
                Request obj = new Request (rs);
                return obj;
            } else {
                throw new RequestNotFoundException ("Unable to find object " + id);
            }
            } finally {
                st.close ();
            }
        } catch (SQLException e) {
            throw DBBase.getOrbException (e);
        }
    }

    // Perform the db query
    private static ResultSet getResults (RequestQueryBuilder qb, Connection db)
        throws OrbException
    {
        // Adds the builder's parts in the fixed order from, where, order by, limit, offset, each
        // only when present. For example, a where clause t.status = 1, an order clause
        // t.last_updated with ORDER_DESC and a row limit of 10 give "...from requests t where
        // t.status = 1 order by t.last_updated DESC limit 10".
        try {
            String query = "" +
                "select distinct t.requests_id, t.issuer_users_id, t.joiner_users_id, t.joiner_projects_id, t.activity_projects_id, t.activity_rotisseries_id, t.activity_board_thread_id, t.position, t.type, t.status, t.last_updated, t.message, 1 from requests t ";

            String fromClause = qb.getFromClause();
            if (fromClause.length() > 0) {
                // Extra tables follow requests t after a comma, so any join condition has to come
                // from the where clause.
                query += "," + fromClause;
            }
            String whereClause = qb.getWhereClause();
            if (whereClause.length() > 0) {
                query += " where " + whereClause;
            }
            String orderByClause = qb.getOrderByClause();
            if (orderByClause.length() > 0) {
                query += " order by " + orderByClause;
                Integer dir = qb.getOrderByDirection();
                // Any direction other than ORDER_DESC produces ASC, not only an explicit ascending
                // value.
                if (dir.equals(RequestQueryBuilder.ORDER_DESC)) {
                    query += " DESC";
                } else {
                    query += " ASC";
                }
            }
            Integer rowLimit = qb.getRowLimit();
            if (rowLimit != null) {
                query += " limit " + rowLimit;
            }
            // The offset is appended even when no limit was set.
            Integer rowOffset = qb.getRowOffset();
            if (rowOffset != null) {
                query += " offset " + rowOffset;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("getResults: " + query);
            }
            // The statement stays open because the returned ResultSet needs it; the caller must
            // close it through rs.getStatement(), as getList does.
            PreparedStatement st = db.prepareStatement (query);
            return st.executeQuery();
        } catch (SQLException e) {
            throw DBBase.getOrbException (e);
        }
    }
    
    /*
         * Selects an Request from the database based on an RequestQueryBuilder
         * Return the first matching result from the database 
    */
    public static Request get (RequestQueryBuilder qb, Connection db)
        throws OrbException
    {
        // The limit is set on the caller's builder itself, so that builder stays capped at one row
        // if it is reused.
        qb.setRowLimit(new Integer(1));
        ArrayList objs = getList(qb, db);
        if (objs.size () > 0) {
            return (Request)objs.get(0);
        } else {
            // An empty result throws RequestNotFoundException instead of returning null.
            throw new RequestNotFoundException ("no matching records");
        }
    }

    /*
         * Selects a list of Requests from the database based on an RequestQueryBuilder
         * Returns an arraylist of requests
    */
    public static ArrayList getList (RequestQueryBuilder qb, Connection db)
        throws OrbException
    {
        // If getResults throws, it does so before the try, so there is then no open statement to
        // close here.
        ResultSet rs = getResults(qb, db);
        try {
            ArrayList list = new ArrayList();
            while (rs.next()) {
                Request obj = new Request (rs);
                list.add (obj);
            }
            return list;
        }
        catch (SQLException e) {
            throw DBBase.getOrbException (e);
        }
        finally {
            try {
                // Closes the statement that getResults left open, on success or failure. A close
                // error becomes an OrbException, and because it is thrown from finally it replaces
                // any exception already on its way out.
                rs.getStatement ().close ();
            } catch (SQLException e) {
                throw DBBase.getOrbException (e);
            }
        }
    }

    /**
     * Has no initializer and is declared before logger, so it is still null when logger is
     * initialized; the logger therefore always loads RequestQuery by name and uses it as its
     * category.
     */
    static Class requestQueryClass;

    protected static Category logger =
        Category.getInstance (requestQueryClass == null ?
            (requestQueryClass = loadClass ("edu.harvard.law.cyber.h2o.db.orb.RequestQuery")) :
                requestQueryClass);

    /**
     * Runs during static initialization. A missing class becomes NoClassDefFoundError, which makes
     * initialization of this class fail, so none of its methods can then be used.
     */
    static Class loadClass (String className)
    {
        try {
            return Class.forName (className);
        }
        catch (ClassNotFoundException e) {

            // Convert the checked exception to an error.

            throw new NoClassDefFoundError (e.getMessage());
        }
    }
}
