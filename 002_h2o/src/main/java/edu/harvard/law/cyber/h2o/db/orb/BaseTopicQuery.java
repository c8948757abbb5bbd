/*
 * Reads and writes rows of the topics table for Topic objects over a caller-supplied JDBC
 * connection. insert, update and save need the connection to be inside a transaction (autocommit
 * off); after writing, they re-read the row through get(Integer, Connection) so the caller's
 * object holds the stored values. Lookups by query go through getResults, which turns a
 * TopicQueryBuilder's from, where, order, limit and offset parts into one SQL string; getList then
 * walks the rows and closes both the result set and its statement. Every SQLException is handed to
 * DBBase.getOrbException and rethrown as the OrbException it returns.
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

public abstract class BaseTopicQuery {

    /**
     * Cached class object used only to name the logger; loadClass fills it on first use.
     */
    static Class topicQueryClass;
    protected static Category logger = Category.getInstance((topicQueryClass==null)
        ? topicQueryClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.TopicQuery") : topicQueryClass);

    /**
     * Adds a new row and returns its new id. The object must not have an id yet, and the
     * connection must have autocommit off. Otherwise OrbParameterError or OrbNoTransactionError is
     * thrown before any SQL runs.
     */
    public static Integer insert(Topic obj, Connection db) throws OrbException {
        if (obj.getId() != null){
            throw new OrbParameterError("id must not be set");
        }
        PreparedStatement st = null;
        try {
            if (db.getAutoCommit()){
                throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
            }
            // The key comes from DBUtil.getNextId for "topics" instead of from the insert itself,
            // so the id is known before the row is written.
            Integer newId = DBUtil.getNextId(db,"topics");
            String query = "insert into topics (topics_id,name,start_date,projects_id,end_date,description) values(?,?,?,?,?,?)";
            st = db.prepareStatement(query);
            if (logger.isDebugEnabled()){
                logger.debug("insert: " + query 
                    + " [" + obj.getId() + "," + obj.getName() + "," + obj.getStartDate() + "," + obj.getProjectId() + "," + obj.getEndDate() + "," + obj.getDescription() + "," 
                    + "]"
                );
            }
            st.setObject(1, newId);
            if (obj.getName() != null){
                st.setString(2, obj.getName().toString());
            } else {
                st.setString(2, null);
            }
            // Dates are stored as epoch milliseconds via getTime(); a null date binds SQL NULL
            // instead.
            if (obj.getStartDate() == null){
                st.setObject(3, null);
            } else {
                st.setLong(3, obj.getStartDate().getTime());
            }
            st.setObject(4, obj.getProjectId());
            if (obj.getEndDate() == null){
                st.setObject(5, null);
            } else {
                st.setLong(5, obj.getEndDate().getTime());
            }
            st.setString(6, obj.getDescription());
            st.execute();
            // re-read the stored row to fill in the object's fields
            obj.setId(newId);
            // Copying every field back from the re-read row makes obj match what the database
            // holds. If no row is found, get throws TopicNotFoundException.
            Topic newObj = get(newId, db);
            obj.setId(newObj.getId());
            obj.setName(newObj.getName());
            obj.setStartDate(newObj.getStartDate());
            obj.setProjectId(newObj.getProjectId());
            obj.setEndDate(newObj.getEndDate());
            obj.setDescription(newObj.getDescription());
            return newId;
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        } finally {
            // The statement is closed on both success and failure; close errors are only logged.
            closeStatement(st);
        }
    }

    /**
     * Deletes by key without checking autocommit or the affected row count. It returns the given
     * id whether or not any row matched.
     */
    public static Integer deleteById(Integer id, Connection db) throws OrbException {
        PreparedStatement st = null;
        try {
            String query = "delete from topics where topics_id = ?";
            st = db.prepareStatement(query);
            if (logger.isDebugEnabled()){
                logger.debug("delete: " + query + " [" + id + "]");
            }
            st.setObject(1, id);
            st.execute();
            return id;
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        } finally {
            closeStatement(st);
        }
    }

    /**
     * Needs an object that already has an id (OrbParameterError otherwise) and deletes that row.
     */
    public static Integer delete(Topic obj, Connection db) throws OrbException {
        if (obj.getId() == null){
            throw new OrbParameterError("id is null");
        }
        return deleteById(obj.getId(), db);
    }

    /**
     * A null object is a no-op that returns null without touching the database.
     */
    public static Integer deleteNull(Topic obj, Connection db) throws OrbException { 
        if ( obj == null ){
            return null;
        } else {
            return delete(obj, db);
        }   
    }   

    /**
     * Rewrites every column of the row whose key equals obj's id. It requires a set id and an open
     * transaction, like insert.
     */
    public static Integer update(Topic obj, Connection db) throws OrbException {
        if (obj.getId() == null){
            throw new OrbParameterError("id is null");
        }
        PreparedStatement st = null;
        try {
            if (db.getAutoCommit()){
                throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
            }
            // topics_id is set to the same value it is matched on (parameters 1 and 7 are both
            // obj.getId()), so the key never changes.
            String query = "update topics set topics_id= ?,name= ?,start_date= ?,projects_id= ?,end_date= ?,description= ? where topics_id = ?";
            st = db.prepareStatement(query);
            if (logger.isDebugEnabled()){
                logger.debug("update: " + query 
                    + " [" + obj.getId() + "," + obj.getName() + "," + obj.getStartDate() + "," + obj.getProjectId() + "," + obj.getEndDate() + "," + obj.getDescription() + "," + obj.getId() 
                    + "]"
                );
            }
            st.setObject(1, obj.getId());
            if (obj.getName() != null){
                st.setString(2, obj.getName().toString());
            } else {
                st.setString(2, null);
            }
            if (obj.getStartDate() == null){
                st.setObject(3, null);
            } else {
                st.setLong(3, obj.getStartDate().getTime());
            }
            st.setObject(4, obj.getProjectId());
            if (obj.getEndDate() == null){
                st.setObject(5, null);
            } else {
                st.setLong(5, obj.getEndDate().getTime());
            }
            st.setString(6, obj.getDescription());
            st.setObject(7, obj.getId());
            st.execute();
            // re-get the object and fill in its values from the stored row
            Topic newObj = get(obj.getId(), db);
            obj.setId(newObj.getId());
            obj.setName(newObj.getName());
            obj.setStartDate(newObj.getStartDate());
            obj.setProjectId(newObj.getProjectId());
            obj.setEndDate(newObj.getEndDate());
            obj.setDescription(newObj.getDescription());
            return obj.getId();
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        } finally {
            closeStatement(st);
        }
    }

    /**
     * Chooses insert when the id is null and update otherwise; exceptions from either pass through
     * unchanged.
     */
    public static Integer save(Topic obj, Connection db) throws OrbException {
        Integer id = obj.getId();
        try {
            if (id == null) {
                id = insert(obj, db);
            } else {
                id = update(obj, db);
            }
            return id;
        } catch (OrbException e) {
            throw e;
        }
    }

    /**
     * Loads one Topic by key, building it from the first row. It throws OrbParameterError for a
     * null id and TopicNotFoundException when no row matches.
     */
    public static Topic get(Integer id, Connection db) throws OrbException {
        if (id == null){
            throw new OrbParameterError("id is null");
        }
        PreparedStatement st = null;
        try {
            String query = "select distinct t.topics_id, t.name, t.start_date, t.projects_id, t.end_date, t.description, 1 from topics t where t.topics_id = ?";
            if (logger.isDebugEnabled()){
                logger.debug("get: " + query + " [" + id + "]");
            }
            st = db.prepareStatement(query);
            st.setObject(1, id);
            ResultSet rs = st.executeQuery();
            if ( !rs.next() ){
                throw new TopicNotFoundException("Unable to find object " + id);
            }
            Topic obj = new Topic(rs);
            return obj;
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        } finally {
            closeStatement(st);
        }
    }

    /**
     * Builds the SQL text from the builder and returns the open result set. The statement stays
     * open, and the caller must close both through closeResults. Example: where "t.projects_id =
     * 5", order "t.name", direction ORDER_DESC and limit 1 give "... from topics t  where
     * t.projects_id = 5 order by t.name DESC limit 1".
     */
    private static ResultSet getResults(TopicQueryBuilder qb, Connection db) throws OrbException {
        PreparedStatement st = null;
        try {
            String query = "select distinct t.topics_id, t.name, t.start_date, t.projects_id, t.end_date, t.description, 1 from topics t ";
            String fromClause = qb.getFromClause();
            // Extra tables are appended after the topics alias t, so builder conditions can join
            // on them.
            if (fromClause.length() > 0){
                query = query + "," + fromClause;
            } 
            String whereClause = qb.getWhereClause();
            if (whereClause.length() > 0){
                query = query + " where " + whereClause;
            } 
            String orderByClause = qb.getOrderByClause();
            if(orderByClause.length() > 0){
                query = query + " order by " + orderByClause;
                Integer dir= qb.getOrderByDirection();
                // The single direction follows the whole order-by text, so it applies only to the
                // last ordering column. Any value other than ORDER_DESC gives ASC.
                if ( dir.equals(TopicQueryBuilder.ORDER_DESC)){
                    query = query + " DESC";
                } else {
                    query = query + " ASC";
                }
            }
            Integer rowLimit = qb.getRowLimit();
            if(rowLimit != null){
                query = query + " limit " + rowLimit;
            }
            Integer rowOffset = qb.getRowOffset();
            if(rowOffset != null){
                query = query + " offset " + rowOffset;
            }
            if (logger.isDebugEnabled()){
                logger.debug("getResults: " + query);
            }
            st = db.prepareStatement(query);
            return st.executeQuery();
        } catch (SQLException e) {
            // On failure, the statement is closed here because no result set exists to carry it
            // back to the caller.
            closeStatement(st);
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * Returns the first matching Topic or throws TopicNotFoundException. It sets a row limit of 1
     * on the caller's builder, and that limit stays after the call.
     */
    public static Topic get(TopicQueryBuilder qb, Connection db) throws OrbException {
            qb.setRowLimit(new Integer(1));
            ArrayList objs = getList(qb, db);
            if (objs.size() > 0){
                return (Topic)  objs.get(0);
            } else { 
                throw new TopicNotFoundException("no matching records");
            }
    }
    

    /**
     * Turns each row into a Topic, in the order the SQL returns them. An empty result gives an
     * empty list.
     */
    public static ArrayList getList(TopicQueryBuilder qb, Connection db) throws OrbException {
            ResultSet rs = getResults(qb, db);
            try {
                ArrayList list = new ArrayList();
                while (rs.next()){
                    Topic obj = new Topic(rs);
                    list.add(obj);
                }
                return list;
            } catch (SQLException e) {
                throw DBBase.getOrbException(e);
            } finally {
                // Closes the result set and the statement that getResults left open, whether or
                // not reading succeeded.
                closeResults(rs);
            }
    }
    /**
     * Accepts null, so it can run in finally blocks before a statement was prepared.
     */
    private static void closeStatement(PreparedStatement st) {
        if (st != null) {
            try {
                st.close();
            } catch (SQLException e) {
                logger.debug("statement close failed", e);
            }
        }
    }

    private static void closeResults(ResultSet rs) {
        try {
            // The owning statement is fetched before the result set is closed, since JDBC methods
            // called on a closed result set throw SQLException.
            java.sql.Statement st = rs.getStatement();
            rs.close();
            if (st != null) {
                st.close();
            }
        } catch (SQLException e) {
            logger.debug("result set close failed", e);
        }
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so a failure during static logger
     * setup surfaces as an Error.
     */
    static Class loadClass(String className)
    {
      try
      {
        return Class.forName(className);
      }
      catch(ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
}
