/*
 * Static routines that store and load PollChoice objects in the polls_choices table, keeping their
 * supporting users in the polls_choices_users_map link table, over a Connection the caller
 * supplies. insert and update write the main row, rewrite the link rows, then re-read the row with
 * get(Integer) and copy its five columns back onto the caller's object. Both refuse to run with
 * autocommit on, so all their statements fall inside one transaction the caller ends. getResults
 * turns a PollChoiceQueryBuilder into SQL text, and getList maps each result row to a PollChoice,
 * loading supporting users per row when the builder asks. Statements are closed in finally blocks
 * through the close helpers.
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

public abstract class BasePollChoiceQuery {
    /**
     * Every method here logs under the category of PollChoiceQuery rather than this base class.
     */
    protected static org.apache.log4j.Category logger = org.apache.log4j.Category.getInstance(PollChoiceQuery.class);
    /**
     * A failed close is logged as a warning and never thrown, so it cannot replace the result or
     * exception of the try block that calls it.
     */
    private static void close(Statement st) {
        try {
            st.close();
        } catch (SQLException e) {
            logger.warn("close: " + e.getMessage());
        }
    }
    /**
     * Closes the statement that produced the result set, which also closes the set; getList
     * depends on this because getResults hands back its open statement only through the result
     * set.
     */
    private static void close(ResultSet rs) {
        try {
            close(rs.getStatement());
        } catch (SQLException e) {
            logger.warn("close: " + e.getMessage());
        }
    }
    /**
     * Writes one link row per supporting user id, reusing one prepared statement. A null or empty
     * list writes nothing. obj must already carry its id, and each list element is cast to
     * Integer, so any other element type ends the loop with a ClassCastException.
     */
    private static void insertSupportingUsers(PollChoice obj, Connection db) throws OrbException {
        try {

            if(obj.getSupportingUsers() != null && obj.getSupportingUsers().size() > 0) {
                String query = "insert into polls_choices_users_map (polls_choices_id, users_id) values(?, ?)";
                PreparedStatement st = db.prepareStatement(query);
                try {
                    for (int i = 0; i < obj.getSupportingUsers().size(); i++) {
                        Integer id1 = obj.getId();
                        Integer id2 = (Integer) obj.getSupportingUsers().get(i);
                        if (logger.isDebugEnabled()) {
                            logger.debug("insertSupportingUsers: " + query + " [" + id1 + "," + id2 + "]");
                        }
                        // Clears the previous row's parameters before binding the next pair.
                        st.clearParameters();
                        st.setObject(1, id1);
                        st.setObject(2, id2);
                        st.execute();
                    }
                } finally {
                    close(st);
                }
            }
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }
    /**
     * The id comes from DBUtil.getNextId, never from the object, so a PollChoice that already has
     * an id is rejected rather than inserted twice.
     */
    public static Integer insert(PollChoice obj, Connection db) throws OrbException {
        if(obj.getId() != null) {
            throw new OrbParameterError("id must not be set");
        }
        try {
            if (db.getAutoCommit()) {
                throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
            }
            Integer newId = DBUtil.getNextId(db, "polls_choices");
            String query = "insert into polls_choices (polls_choices_id,polls_id,text,choice_order,votes) values(?,?,?,?,?)";
            PreparedStatement st = db.prepareStatement(query);
            try {
                if (logger.isDebugEnabled()) {
                    logger.debug("insert: " + query + " [" + obj.getId() + "," + obj.getPollId() + "," + obj.getText() + "," + obj.getChoiceOrder() + "," + obj.getVotes() + "," + "]");
                }
                st.setObject(1, newId);
                st.setObject(2, obj.getPollId());
                st.setString(3, obj.getText());
                st.setObject(4, obj.getChoiceOrder());
                st.setObject(5, obj.getVotes());
                st.execute();
            } finally {
                close(st);
            }
            // Set before insertSupportingUsers, which reads obj.getId() for every link row it
            // writes.
            obj.setId(newId);
            insertSupportingUsers(obj, db);
            // Re-reading makes obj hold exactly what the row stores for these five columns; the
            // supporting users list is left as the caller set it.
            PollChoice newObj = get(newId, db);
            obj.setId(newObj.getId());
            obj.setPollId(newObj.getPollId());
            obj.setText(newObj.getText());
            obj.setChoiceOrder(newObj.getChoiceOrder());
            obj.setVotes(newObj.getVotes());
            return newId;
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }
    /**
     * Removes only the polls_choices row; link rows are not touched here. The given id is returned
     * whether or not any row matched.
     */
    public static Integer deleteById(Integer id, Connection db) throws OrbException {
        try {
            String query = "delete from polls_choices where polls_choices_id = ?";
            PreparedStatement st = db.prepareStatement(query);
            try {
                if(logger.isDebugEnabled()) {
                    logger.debug("delete: " + query + " [" + id + "]");
                }
                st.setObject(1, id);
                st.execute();
            } finally {
                close(st);
            }
            return id;
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }
    /**
     * Only an object that has been saved, and so has an id, can be deleted.
     */
    public static Integer delete(PollChoice obj, Connection db) throws OrbException {
        if(obj.getId() == null) {
            throw new OrbParameterError("id is null");
        }
        return deleteById(obj.getId(), db);
    }
    /**
     * Null-tolerant form of delete: a null object deletes nothing and returns null.
     */
    public static Integer deleteNull(PollChoice obj, Connection db) throws OrbException {
        if (obj == null) {
            return null;
        } else {
            return delete(obj, db);
        }
    }
    private static void deleteSupportingUsers(PollChoice obj, Connection db) throws OrbException {
        try {
            String query = "delete from polls_choices_users_map where polls_choices_id = ?";
            PreparedStatement st = db.prepareStatement(query);
            try {
                if(logger.isDebugEnabled()) {
                    logger.debug("deleteSupportingUsers: " + query + " [" + obj.getId() + "]");
                }
                st.setObject(1, obj.getId());
                st.execute();
            } finally {
                close(st);
            }
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }
    /**
     * Runs only when the object's changed flag is set, and then replaces every link row by
     * deleting them all and inserting the current list, so a null or empty list clears the links.
     * The flag is not reset here.
     */
    private static void updateSupportingUsers(PollChoice obj, Connection db) throws OrbException {
        if(obj.getSupportingUsersChanged()) {
            deleteSupportingUsers(obj, db);
            insertSupportingUsers(obj, db);
        }
    }
    /**
     * The SET list rewrites polls_choices_id with its own value, so an update never moves the row
     * to a new id. As with insert, the stored row is re-read afterwards and copied back onto obj.
     */
    public static Integer update(PollChoice obj, Connection db) throws OrbException {
        if (obj.getId() == null) {
            throw new OrbParameterError("id is null");
        }
        try {
            if (db.getAutoCommit()) {
                throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
            }
            String query = "update polls_choices set polls_choices_id= ?,polls_id= ?,text= ?,choice_order= ?,votes= ? where polls_choices_id = ?";
            PreparedStatement st = db.prepareStatement(query);
            try {
                if (logger.isDebugEnabled()) {
                    logger.debug("update: " + query + " [" + obj.getId() + "," + obj.getPollId() + "," + obj.getText() + "," + obj.getChoiceOrder() + "," + obj.getVotes() + "," + obj.getId() + "]");
                }
                st.setObject(1, obj.getId());
                st.setObject(2, obj.getPollId());
                st.setString(3, obj.getText());
                st.setObject(4, obj.getChoiceOrder());
                st.setObject(5, obj.getVotes());
                st.setObject(6, obj.getId());
                st.execute();
            } finally {
                close(st);
            }
            updateSupportingUsers(obj, db);
            PollChoice newObj = get(obj.getId(), db);
            obj.setId(newObj.getId());
            obj.setPollId(newObj.getPollId());
            obj.setText(newObj.getText());
            obj.setChoiceOrder(newObj.getChoiceOrder());
            obj.setVotes(newObj.getVotes());
            return obj.getId();
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }
    /**
     * A null id selects insert, any other id selects update; either way the stored id is returned.
     */
    public static Integer save(PollChoice obj, Connection db) throws OrbException {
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
     * Throws PollChoiceNotFoundException when no row has this id. This query and getResults select
     * the same six columns, the row shape new PollChoice(rs) reads.
     */
    public static PollChoice get(Integer id, Connection db) throws OrbException {
        if (id == null) {
            throw new OrbParameterError("id is null");
        } else {
            try {
                String query = "select distinct t.polls_choices_id, t.polls_id, t.text, t.choice_order, t.votes, 1 from polls_choices t where t.polls_choices_id = ?";
                if (logger.isDebugEnabled()) {
                    logger.debug("get: " + query + " [" + id + "]");
                }
                PreparedStatement st = db.prepareStatement(query);
                try {
                    st.setObject(1, id);
                    ResultSet rs = st.executeQuery();
                    if (!rs.next()) {
                        throw new PollChoiceNotFoundException("Unable to find object " + id);
                    } else {
                        PollChoice obj = new PollChoice(rs);
                        return obj;
                    }
                } finally {
                    // Closing the statement also closes its result set, so the returned object
                    // must already be fully built from the row.
                    close(st);
                }
            } catch (SQLException e) {
                throw DBBase.getOrbException(e);
            }
        }
    }
    /**
     * Builds the SQL by appending the builder's clauses as plain text, not bound parameters, in
     * this order: extra FROM tables after a comma, WHERE, ORDER BY with one direction for the
     * whole list, LIMIT, OFFSET. For example, row limit 10 and offset 20 end the query with "
     * limit 10 offset 20". Any direction other than ORDER_DESC gives ASC.
     */
    private static ResultSet getResults(PollChoiceQueryBuilder qb, Connection db) throws OrbException {
        try {
            String query = "select distinct t.polls_choices_id, t.polls_id, t.text, t.choice_order, t.votes, 1 from polls_choices t ";
            String fromClause = qb.getFromClause();
            if (fromClause.length() > 0) {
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
                if (dir.equals(PollChoiceQueryBuilder.ORDER_DESC)) {
                    query += " DESC";
                } else {
                    query += " ASC";
                }
            }
            Integer rowLimit = qb.getRowLimit();
            if (rowLimit != null) {
                query += " limit " + rowLimit;
            }
            Integer rowOffset = qb.getRowOffset();
            if (rowOffset != null) {
                query += " offset " + rowOffset;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("getResults: " + query);
            }
            // On success the statement stays open and the caller must close it through
            // close(ResultSet); on failure it is closed here before the exception is rethrown.
            PreparedStatement st = db.prepareStatement(query);
            try {
                return st.executeQuery();
            } catch (SQLException e) {
                close(st);
                throw e;
            }
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }
    /**
     * Sets the row limit on the caller's builder itself, so the same builder reused later keeps
     * the limit of 1. No match throws PollChoiceNotFoundException.
     */
    public static PollChoice get(PollChoiceQueryBuilder qb, Connection db) throws OrbException {
        qb.setRowLimit(new Integer(1));
        ArrayList objs = getList(qb, db);
        if (objs.size() > 0) {
            return (PollChoice) objs.get(0);
        } else {
            throw new PollChoiceNotFoundException("no matching records");
        }
    }
    /**
     * With attachSupportingUsers set, every row costs one extra query on the same connection while
     * this result set is still open. The finally block closes the result set together with its
     * statement.
     */
    public static ArrayList getList(PollChoiceQueryBuilder qb, Connection db) throws OrbException {
        ResultSet rs = getResults(qb, db);
        try {
            ArrayList<PollChoice> list = new ArrayList<PollChoice>();
            while (rs.next()) {
                PollChoice obj = new PollChoice(rs);
                if(qb.getAttachSupportingUsers()) {
                    obj.setSupportingUsers(getSupportingUsers(obj, db));
                }
                list.add(obj);
            }
            return list;
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        } finally {
            close(rs);
        }
    }
    /**
     * Returns the users_id values as the driver gives them, in result order, and an empty list
     * when the choice has no link rows.
     */
    public static ArrayList getSupportingUsers(PollChoice obj, Connection db) throws OrbException{
        try{
            String query = "select users_id from polls_choices_users_map  where polls_choices_id = ?";
            if (logger.isDebugEnabled()) {
                logger.debug("get{SupportingUsers}: " + query + " [" + obj.getId() + "]");
            }
            PreparedStatement st = db.prepareStatement(query);
            try {
                st.setObject(1, obj.getId());
                ResultSet rs = st.executeQuery();
                ArrayList a = new ArrayList();
                while(rs.next()) {
                    a.add(rs.getObject(1));
                }
                return a;
            } finally {
                close(st);
            }
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }
}
