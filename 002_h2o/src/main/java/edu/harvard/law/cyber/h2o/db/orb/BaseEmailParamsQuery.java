/*
 * Gives static insert, get, update, delete and search operations for rows of the
 * rotisseries_email_params table, each row held in an EmailParams object. Insert and update
 * require a connection with auto-commit off, and after executing they re-read the row through
 * get(Integer, Connection) and copy its columns back onto the caller's object. Searches take an
 * EmailParamsQueryBuilder: getResults splices its from, where, order, limit and offset pieces into
 * one select, and getList walks the rows and closes the statement. Both selects list the six
 * columns in the same order, and each row becomes an object through new EmailParams(rs).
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

public abstract class BaseEmailParamsQuery {

    /**
     * Inserts a new database row according to the values in the object.  The proper integer ID is retrieved for the
     * object, and the ID field in the object is updated.
     */
    public static Integer insert(EmailParams obj, Connection db) throws OrbException {
        // A set id means the object already has a row, so insert refuses it rather than assigning
        // a second id.
        if (obj.getId() != null) {
            throw new OrbParameterError("id must not be set");
        }

        // The id allocation, the insert and the re-read must share one transaction, so a
        // connection in auto-commit mode is rejected before any statement runs.
        try {
            // verify that auto commit is off
            if (db.getAutoCommit()) {
                throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
            }

            // The key comes from DBUtil.getNextId before the insert because the key column is
            // bound explicitly as parameter 1.
            Integer newId = DBUtil.getNextId(db, "rotisseries_email_params");

            String query = "insert into rotisseries_email_params " +
                            "(rotisseries_email_params_id,rotisseries_id,application_name,host,from_address,response_script) " +
                            "values(?,?,?,?,?,?)";

            // The statement is closed in finally whether or not execute throws; an SQLException
            // still reaches the outer catch and is converted by DBBase.getOrbException.
            PreparedStatement st = db.prepareStatement(query);
            try {
            if (logger.isDebugEnabled()) {
                logger.debug("insert: " + query + " [" + obj.getId() + "," + obj.getRotisserieId() + "," + obj.getApplicationName() + "," + obj.getHost() + "," + obj.getFromAddress() + "," + obj.getResponseScript() + "," + "]");
            }

            // Parameter positions follow the column list in the insert text: 1 id, 2 rotisserie
            // id, 3 application name, 4 host, 5 from address, 6 response script.
            st.setObject(1, newId);
            st.setObject(2, obj.getRotisserieId());
            st.setString(3, obj.getApplicationName());
            st.setString(4, obj.getHost());
            st.setString(5, obj.getFromAddress());
            st.setString(6, obj.getResponseScript());

            st.execute();
            } finally {
                st.close();
            }

            // get the object back again so that any calculated fields are reste
            obj.setId(newId);
            // get reads the stored row back by the new key, and each field is then copied onto the
            // caller's object so it holds exactly what the database now has.
            EmailParams newObj = get(newId, db);
            obj.setId(newObj.getId());
            obj.setRotisserieId(newObj.getRotisserieId());
            obj.setApplicationName(newObj.getApplicationName());
            obj.setHost(newObj.getHost());
            obj.setFromAddress(newObj.getFromAddress());
            obj.setResponseScript(newObj.getResponseScript());

            // The returned id is the same value now stored in obj.
            return newId;
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * Deletes by key without the auto-commit check that insert and update make. The id is returned
     * whether or not a row matched, because the update count is never examined.
     */
    public static Integer deleteById(Integer id, Connection db) throws OrbException {
        try {
            String query = "delete from rotisseries_email_params where rotisseries_email_params_id = ?";
            PreparedStatement st = db.prepareStatement(query);
            try {
                if (logger.isDebugEnabled()) {
                    logger.debug("delete: " + query + " [" + id + "]");
                }
                st.setObject(1, id);

                st.execute();
            } finally {
                st.close();
            }
            return id;
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * Requires a set id. The object's fields are left as they are, so its id stays set after its
     * row is gone.
     */
    public static Integer delete(EmailParams obj, Connection db) throws OrbException {
        if (obj.getId() == null) {
            throw new OrbParameterError("id is null");
        }
        return deleteById(obj.getId(), db);
    }

    /**
     * A null object returns null without touching the database; otherwise this behaves exactly
     * like delete.
     */
    public static Integer deleteNull(EmailParams obj, Connection db) throws OrbException {
        if (obj == null) {
            return null;
        }
        return delete(obj, db);
    }

    /**
     * Rewrites every column of an existing row keyed by the object's id. The key column is set to
     * that same id, so the key never changes.
     */
    public static Integer update(EmailParams obj, Connection db) throws OrbException {
        if (obj.getId() == null) {
            throw new OrbParameterError("id is null");
        }
        try {
            // verify that auto commit is off
            if (db.getAutoCommit()) {
                throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
            }

            String query = "update rotisseries_email_params set " +
                            "rotisseries_email_params_id= ?," +
                            "rotisseries_id= ?," +
                            "application_name= ?," +
                            "host= ?," +
                            "from_address= ?," +
                            "response_script= ? " +
                            "where rotisseries_email_params_id = ?";
            PreparedStatement st = db.prepareStatement(query);
            try {
            if (logger.isDebugEnabled()) {
                logger.debug("update: " + query + " [" + obj.getId() + "," + obj.getRotisserieId() + "," + obj.getApplicationName() + "," + obj.getHost() + "," + obj.getFromAddress() + "," + obj.getResponseScript() + "," + obj.getId() + "]");
            }

            // Positions 1 and 7 both take the id: the first assigns the key column and the last
            // picks the row in the where clause.
            st.setObject(1, obj.getId());
            st.setObject(2, obj.getRotisserieId());
            st.setString(3, obj.getApplicationName());
            st.setString(4, obj.getHost());
            st.setString(5, obj.getFromAddress());
            st.setString(6, obj.getResponseScript());
            st.setObject(7, obj.getId());

            st.execute();
            } finally {
                st.close();
            }

            // get the object back again so that any calculated fields are reste
            EmailParams newObj = get(obj.getId(), db);
            // These copies run only after get found the row; if no row had that id, get has
            // already thrown EmailParamsNotFoundException.
            obj.setId(newObj.getId());
            obj.setRotisserieId(newObj.getRotisserieId());
            obj.setApplicationName(newObj.getApplicationName());
            obj.setHost(newObj.getHost());
            obj.setFromAddress(newObj.getFromAddress());
            obj.setResponseScript(newObj.getResponseScript());

            return obj.getId();
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * Dispatches on the id: null sends the object to insert, which assigns a new key; any set id
     * sends it to update. Both paths need auto-commit off. The catch rethrows the same exception
     * unchanged.
     */
    public static Integer save(EmailParams obj, Connection db) throws OrbException {
        Integer id = obj.getId();
        try {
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
     * A null id is rejected up front, and a missing row raises EmailParamsNotFoundException
     * instead of returning null.
     */
    public static EmailParams get(Integer id, Connection db) throws OrbException {
        if (id == null) {
            throw new OrbParameterError("id is null");
        }
        try {
            String query = "select distinct t.rotisseries_email_params_id, " +
                            "t.rotisseries_id, " +
                            "t.application_name, " +
                            "t.host, " +
                            "t.from_address, " +
                            "t.response_script, 1 from rotisseries_email_params t where t.rotisseries_email_params_id = ?";
            if (logger.isDebugEnabled()) {
                logger.debug("get: " + query + " [" + id + "]");
            }
            PreparedStatement st = db.prepareStatement(query);
            try {
                st.setObject(1, id);
                ResultSet rs = st.executeQuery();
                // Only the first row is read. Closing the statement in finally also closes its
                // result set under JDBC rules.
                if (rs.next()) {
                    EmailParams obj = new EmailParams(rs);
                    return obj;
                } else {
                    throw new EmailParamsNotFoundException("Unable to find object " + id);
                }
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * Builds the search text from the builder and runs it. The returned ResultSet keeps its
     * PreparedStatement open; the caller owns both and must close the statement through
     * rs.getStatement(), as getList does.
     */
    private static ResultSet getResults(EmailParamsQueryBuilder qb, Connection db) throws OrbException {
        try {
            String query = "select distinct t.rotisseries_email_params_id, " +
                            "t.rotisseries_id, " +
                            "t.application_name, " +
                            "t.host, " +
                            "t.from_address, " +
                            "t.response_script, 1 from rotisseries_email_params t ";

            // Extra tables are joined by comma after the aliased base table t, so any join
            // conditions have to come through the where clause.
            String fromClause = qb.getFromClause();
            if (fromClause.length() > 0) {
                query += "," + fromClause;
            }
            String whereClause = qb.getWhereClause();
            if (whereClause.length() > 0) {
                query += " where " + whereClause;
            }

            // The direction is appended once, after the whole order-by list: ORDER_DESC gives DESC
            // and any other value gives ASC. With no order-by elements the direction is not used.
            String orderByClause = qb.getOrderByClause();
            if (orderByClause.length() > 0) {
                query += " order by " + orderByClause;
                Integer dir = qb.getOrderByDirection();
                if (dir.equals(EmailParamsQueryBuilder.ORDER_DESC)) {
                    query += " DESC";
                } else {
                    query += " ASC";
                }
            }
            // Limit and offset are each appended only when set, limit first. For example, limit 1
            // with offset 20 ends the query with ' limit 1 offset 20'.
            Integer rowLimit = qb.getRowLimit();
            if (rowLimit != null) {
                query += " limit " + rowLimit;
            }

            Integer rowOffset = qb.getRowOffset();
            if (rowOffset != null) {
                query += " offset " + rowOffset;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("getResults: " +  query);
            }
            PreparedStatement st = db.prepareStatement(query);
            return st.executeQuery();
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * Returns the first match. The builder's row limit is overwritten with 1 and keeps that value
     * afterwards, so reusing the same builder with getList returns at most one row.
     */
    public static EmailParams get(EmailParamsQueryBuilder qb, Connection db) throws OrbException {
        qb.setRowLimit(new Integer(1));
        ArrayList objs = getList(qb, db);
        if (objs.size() > 0) {
            return (EmailParams) objs.get(0);
        } else {
            throw new EmailParamsNotFoundException("no matching records");
        }
    }

    /**
     * Turns every row into an EmailParams in a raw ArrayList, so callers must cast the elements.
     * The finally block closes the statement behind the result set even when reading a row fails.
     * No rows yields an empty list.
     */
    public static ArrayList getList(EmailParamsQueryBuilder qb, Connection db) throws OrbException {
        ResultSet rs = getResults(qb, db);
        try {
            ArrayList list = new ArrayList();
            try {
                while (rs.next()) {
                    EmailParams obj = new EmailParams(rs);
                    list.add(obj);
                }
            } finally {
                rs.getStatement().close();
            }
            return list;
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * Class object looked up by name, filled once by the logger initializer.
     */
    static Class emailParamsQueryClass;

    // the logger is named after the concrete query class
    protected static Category logger = Category.getInstance(emailParamsQueryClass == null ? (emailParamsQueryClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.EmailParamsQuery")) : emailParamsQueryClass);

    /**
     * Converts ClassNotFoundException into the unchecked NoClassDefFoundError so the static
     * initializer can call it; a missing class then makes initialization of this class fail.
     */
    static Class loadClass(String className){
        try
        {
           return Class.forName(className);
        }catch(ClassNotFoundException x){
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
