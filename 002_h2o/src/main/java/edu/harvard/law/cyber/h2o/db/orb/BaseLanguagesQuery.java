/*
 * Gives static insert, get, update, delete and search operations for rows of the iso632_languages
 * table, each row held in a Languages object. Insert and update require a connection with
 * auto-commit off, and afterwards they re-read the row by key and copy id, name and code back onto
 * the caller's object. Searches take a LanguagesQueryBuilder: getResults assembles and runs the
 * select, and getList reads every row and then closes both the result set and its statement. Both
 * selects list the three columns in the same order, followed by a constant column.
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
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.log4j.Category;

public abstract class BaseLanguagesQuery {

    /**
     * Inserts a new database row according to the values in the object.  The proper integer ID is retrieved for the
     * object, and the ID field in the object is updated.
     */
    public static Integer insert(Languages obj, Connection db) throws OrbException {
        // An object that already has an id is refused, because insert always assigns a fresh key.
        if (obj.getId() != null) {
            throw new OrbParameterError("id must not be set");
        }

        // The key allocation, the insert and the re-read must run inside one transaction, so a
        // connection in auto-commit mode is rejected first.
        try {
            // verify that auto commit is off
            if (db.getAutoCommit()) {
                throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
            }

            // The key for iso632_languages comes from DBUtil.getNextId and is bound as parameter 1
            // of the insert.
            Integer newId = DBUtil.getNextId(db, "iso632_languages");

            String query = "insert into iso632_languages " +
                            "(iso632_languages_id,name,code) " +
                            "values(?,?,?)";

            // The statement is closed in finally even when execute fails; the SQLException then
            // reaches the outer catch.
            PreparedStatement st = db.prepareStatement(query);
            try {
                if (logger.isDebugEnabled()) {
                    logger.debug("insert: " + query + " [" + obj.getId() + "," + obj.getName() + "," + obj.getCode() + "," + "]");
                }

                st.setObject(1, newId);
                st.setString(2, obj.getName());
                st.setString(3, obj.getCode());

                st.execute();
            } finally {
                st.close();
            }

            // get the object back again so that any calculated fields are reste
            obj.setId(newId);
            // get loads the stored row back by the new key, and its values are then copied onto
            // the caller's object.
            Languages newObj = get(newId, db);
            obj.setId(newObj.getId());
            obj.setName(newObj.getName());
            obj.setCode(newObj.getCode());

            return newId;
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * Deletes by key without checking auto-commit, and returns the id whether or not a row
     * matched, because the update count is not examined.
     */
    public static Integer deleteById(Integer id, Connection db) throws OrbException {
        try {
            String query = "delete from iso632_languages where iso632_languages_id = ?";
            PreparedStatement st = db.prepareStatement(query);
            if (logger.isDebugEnabled()) {
                logger.debug("delete: " + query + " [" + id + "]");
            }
            try {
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
     * Requires a set id. The object's own fields are left unchanged after its row is removed.
     */
    public static Integer delete(Languages obj, Connection db) throws OrbException {
        if (obj.getId() == null) {
            throw new OrbParameterError("id is null");
        }
        return deleteById(obj.getId(), db);
    }

    /**
     * A null object returns null without touching the database; otherwise this is the same as
     * delete.
     */
    public static Integer deleteNull(Languages obj, Connection db) throws OrbException {
        if (obj == null) {
            return null;
        }
        return delete(obj, db);
    }

    /**
     * Rewrites name and code for the row keyed by the object's id. The key column is set to that
     * same id, so it never changes.
     */
    public static Integer update(Languages obj, Connection db) throws OrbException {
        if (obj.getId() == null) {
            throw new OrbParameterError("id is null");
        }
        try {
            // verify that auto commit is off
            if (db.getAutoCommit()) {
                throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
            }

            String query = "update iso632_languages set " +
                            "iso632_languages_id= ?," +
                            "name= ?," +
                            "code= ? " +
                            "where iso632_languages_id = ?";
            PreparedStatement st = db.prepareStatement(query);
            if (logger.isDebugEnabled()) {
                logger.debug("update: " + query + " [" + obj.getId() + "," + obj.getName() + "," + obj.getCode() + "," + obj.getId() + "]");
            }

            try {
                // Parameters 1 and 4 both take the id: one assigns the key column, the other
                // selects the row.
                st.setObject(1, obj.getId());
                st.setString(2, obj.getName());
                st.setString(3, obj.getCode());
                st.setObject(4, obj.getId());

                st.execute();
            } finally {
                st.close();
            }

            // get the object back again so that any calculated fields are reste
            Languages newObj = get(obj.getId(), db);
            // These copies run only after get found the row; otherwise get has already thrown
            // LanguagesNotFoundException.
            obj.setId(newObj.getId());
            obj.setName(newObj.getName());
            obj.setCode(newObj.getCode());

            return obj.getId();
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * A null id sends the object to insert and any set id sends it to update; both need
     * auto-commit off. The catch rethrows the exception unchanged.
     */
    public static Integer save(Languages obj, Connection db) throws OrbException {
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
     * A null id is rejected, and a missing row raises LanguagesNotFoundException instead of
     * returning null.
     */
    public static Languages get(Integer id, Connection db) throws OrbException {
        if (id == null) {
            throw new OrbParameterError("id is null");
        }
        try {
            String query = "select distinct t.iso632_languages_id, " +
                            "t.name, " +
                            "t.code, 1 from iso632_languages t where t.iso632_languages_id = ?";
            if (logger.isDebugEnabled()) {
                logger.debug("get: " + query + " [" + id + "]");
            }
            PreparedStatement st = db.prepareStatement(query);
            try {
                st.setObject(1, id);
                ResultSet rs = st.executeQuery();
                // Only the first row is read. Closing the statement in finally also releases this
                // result set.
                if (rs.next()) {
                    Languages obj = new Languages(rs);
                    return obj;
                } else {
                    throw new LanguagesNotFoundException("Unable to find object " + id);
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
     * statement open, so the caller must close both, as getList does.
     */
    private static ResultSet getResults(LanguagesQueryBuilder qb, Connection db) throws OrbException {
        try {
            String query = "select distinct t.iso632_languages_id, " +
                            "t.name, " +
                            "t.code, 1 from iso632_languages t ";

            String fromClause = qb.getFromClause();
            if (fromClause.length() > 0) {
                query += "," + fromClause;
            }
            String whereClause = qb.getWhereClause();
            if (whereClause.length() > 0) {
                query += " where " + whereClause;
            }

            // The direction is added once, after the whole order-by list: ORDER_DESC gives DESC
            // and any other value ASC. It is skipped when there are no order-by elements.
            String orderByClause = qb.getOrderByClause();
            if (orderByClause.length() > 0) {
                query += " order by " + orderByClause;
                Integer dir = qb.getOrderByDirection();
                if (dir.equals(LanguagesQueryBuilder.ORDER_DESC)) {
                    query += " DESC";
                } else {
                    query += " ASC";
                }
            }
            // Limit and offset are appended only when set. For example, limit 10 and offset 30 end
            // the query with ' limit 10 offset 30'.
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
     * Returns the first match. The builder's row limit is forced to 1 and keeps that value
     * afterwards.
     */
    public static Languages get(LanguagesQueryBuilder qb, Connection db) throws OrbException {
        qb.setRowLimit(new Integer(1));
        ArrayList objs = getList(qb, db);
        if (objs.size() > 0) {
            return (Languages) objs.get(0);
        } else {
            throw new LanguagesNotFoundException("no matching records");
        }
    }

    /**
     * Collects every row as a Languages object in a raw ArrayList; no rows gives an empty list.
     */
    public static ArrayList getList(LanguagesQueryBuilder qb, Connection db) throws OrbException {
        ResultSet rs = getResults(qb, db);
        try {
            ArrayList list = new ArrayList();
            while (rs.next()) {
                Languages obj = new Languages(rs);
                list.add(obj);
            }
            return list;
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        } finally {
            // This runs on success and on failure. It closes the result set and then its statement
            // if there is one, and it ignores any SQLException from closing so that neither the
            // returned list nor the exception already thrown is replaced.
            try {
                Statement st = rs.getStatement();
                rs.close();
                if (st != null) {
                    st.close();
                }
            } catch (SQLException e) {
                // nothing more can be released here
            }
        }
    }

    /**
     * Class object looked up by name, filled once by the logger initializer.
     */
    static Class languagesQueryClass;

    // the logger is named after the concrete query class
    protected static Category logger = Category.getInstance(languagesQueryClass == null ? (languagesQueryClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.LanguagesQuery")) : languagesQueryClass);

    /**
     * Converts ClassNotFoundException into the unchecked NoClassDefFoundError so the static
     * initializer can call it; a missing class makes initialization of this class fail.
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
