/*
 * Static data-access helpers that move Post objects to and from rows of the posts table over a
 * Connection the caller supplies. insert and update refuse to run under autocommit. Each binds its
 * values through a prepared statement and then rereads the row with get(Integer), copying every
 * field back onto the caller's object so that columns neither method writes (root_posts_id,
 * thread_rating_total, thread_count) are filled in. save picks insert or update by whether the id
 * is null. For searches, a PostQueryBuilder supplies the FROM, WHERE, ORDER BY, LIMIT and OFFSET
 * fragments, getResults joins them into SQL, and getList turns the rows into Posts and closes the
 * statement. SQLExceptions are turned into OrbExceptions by DBBase.getOrbException.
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

public abstract class BasePostQuery {

    /**
     * Holds the PostQuery Class, loaded on first use by the logger initializer below, so the
     * logger is named after PostQuery rather than this class.
     */
    static Class postQueryClass;

    protected static Category logger = Category.getInstance(postQueryClass == null ? (postQueryClass = classForName("edu.harvard.law.cyber.h2o.db.orb.PostQuery")) : postQueryClass);

    /**
     * Precondition: obj has no id yet. Returns the id taken from DBUtil.getNextId, and obj is left
     * holding the full row as the database now stores it.
     */
    public static Integer insert(Post obj, Connection db) throws OrbException  {
        if (obj.getId() != null)
            throw new OrbParameterError("id must not be set");

        try {
            // The check sits inside the try because getAutoCommit can throw SQLException, which
            // becomes an OrbException like every other JDBC failure here.
            if (db.getAutoCommit())
                throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");

            // The id is fetched before the insert so the row can be written with its key already
            // set, rather than being generated by the insert.
            Integer newId = DBUtil.getNextId(db, "posts");

            String query = "insert into posts (posts_id,users_id,parent_posts_id,rounds_id,title,body,submitted_date,rating,self_rating,ad_hoc) values(?,?,?,?,?,?,?,?,?,?)";

            PreparedStatement st = db.prepareStatement(query);
            try {

            if (logger.isDebugEnabled()) {
                logger.debug("insert: " + query + " [" + obj.getId() + "," + obj.getUserId() + "," + obj.getParentPostId() + "," + obj.getRoundId() + "," + obj.getTitle() + "," + obj.getBody() + "," + obj.getSubmittedDate() + "," + obj.getRating() + "," + obj.getSelfRating() + "," + obj.getComment() + "," + "]");
            }

            st.setObject(1, newId);
            st.setObject(2, obj.getUserId());
            st.setObject(3, obj.getParentPostId());
            st.setObject(4, obj.getRoundId());
            st.setString(5, obj.getTitle());
            st.setString(6, obj.getBody());
            // submitted_date is stored as epoch milliseconds: a Date one second after the epoch is
            // written as 1000. A null date is bound as SQL NULL.
            if (obj.getSubmittedDate() == null)
                st.setObject(7, null);
            else
                st.setLong(7, obj.getSubmittedDate().getTime());
            st.setObject(8, obj.getRating());
            st.setObject(9, obj.getSelfRating());
            // The comment property is written to the ad_hoc column. The same mapping is used in
            // update, get and the query builder.
            st.setObject(10, obj.getComment());

            st.execute();
            } finally {
                // Closing in finally releases the statement even when execute throws.
                st.close();
            }
            // Setting the id before the reread means obj keeps its new id even if get then throws.
            obj.setId(newId);

            // Reread so obj picks up values the insert never binds, such as root_posts_id and the
            // thread totals.
            Post newObj = get(newId, db);

            obj.setId(newObj.getId());
            obj.setUserId(newObj.getUserId());
            obj.setParentPostId(newObj.getParentPostId());
            obj.setRoundId(newObj.getRoundId());
            obj.setTitle(newObj.getTitle());
            obj.setBody(newObj.getBody());
            obj.setSubmittedDate(newObj.getSubmittedDate());
            obj.setRating(newObj.getRating());
            obj.setSelfRating(newObj.getSelfRating());
            obj.setRootPostId(newObj.getRootPostId());
            obj.setThreadRatingTotal(newObj.getThreadRatingTotal());
            obj.setThreadCount(newObj.getThreadCount());
            obj.setComment(newObj.getComment());

            return newId;

        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * Unlike insert and update, this does not check autocommit. It returns the given id whether or
     * not any row matched, so a missing row is not an error.
     */
    public static Integer deleteById(Integer id, Connection db) throws OrbException  {
        try {
            String query = "delete from posts where posts_id = ?";

            PreparedStatement st = db.prepareStatement(query);
            try {

            if (logger.isDebugEnabled())
                logger.debug("delete: " + query + " [" + id + "]");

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
     * Requires a stored object, meaning one with a non-null id. The delete itself is left to
     * deleteById.
     */
    public static Integer delete(Post obj, Connection db) throws OrbException  {
        if (obj.getId() == null) 
            throw new OrbParameterError("id is null");

        return deleteById(obj.getId(), db);
    }

    /**
     * A null object is a no-op that returns null instead of failing on obj.getId().
     */
    public static Integer deleteNull(Post obj, Connection db) throws OrbException  {
        if (obj == null)
            return null;
        else
            return delete(obj, db);
    }

    public static Integer update(Post obj, Connection db) throws OrbException  {
        if (obj.getId() == null)
            throw new OrbParameterError("id is null");

        try {
            if (db.getAutoCommit())
                throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");

            // posts_id is set to its own value, so the key never changes. Parameter 11, bound to
            // the same id, selects the row.
            String query = "update posts set posts_id= ?,users_id= ?,parent_posts_id= ?,rounds_id= ?,title= ?,body= ?,submitted_date= ?,rating= ?,self_rating= ?,ad_hoc= ? where posts_id = ?";

            PreparedStatement st = db.prepareStatement(query);
            try {

            if (logger.isDebugEnabled()) {
                logger.debug("update: " + query + " [" + obj.getId() + "," + obj.getUserId() + "," + obj.getParentPostId() + "," + obj.getRoundId() + "," + obj.getTitle() + "," + obj.getBody() + "," + obj.getSubmittedDate() + "," + obj.getRating() + "," + obj.getSelfRating() + "," + obj.getComment() + "," + obj.getId() + "]");
            }

            st.setObject(1, obj.getId());
            st.setObject(2, obj.getUserId());
            st.setObject(3, obj.getParentPostId());
            st.setObject(4, obj.getRoundId());
            st.setString(5, obj.getTitle());
            st.setString(6, obj.getBody());
            if (obj.getSubmittedDate() == null)
                st.setObject(7, null);
            else
                st.setLong(7, obj.getSubmittedDate().getTime());
            st.setObject(8, obj.getRating());
            st.setObject(9, obj.getSelfRating());
            st.setObject(10, obj.getComment());
            st.setObject(11, obj.getId());

            st.execute();
            } finally {
                st.close();
            }

            // If no row has this id, the update changes nothing and this reread throws
            // PostNotFoundException.
            Post newObj = get(obj.getId(), db);

            obj.setId(newObj.getId());
            obj.setUserId(newObj.getUserId());
            obj.setParentPostId(newObj.getParentPostId());
            obj.setRoundId(newObj.getRoundId());
            obj.setTitle(newObj.getTitle());
            obj.setBody(newObj.getBody());
            obj.setSubmittedDate(newObj.getSubmittedDate());
            obj.setRating(newObj.getRating());
            obj.setSelfRating(newObj.getSelfRating());
            obj.setRootPostId(newObj.getRootPostId());
            obj.setThreadRatingTotal(newObj.getThreadRatingTotal());
            obj.setThreadCount(newObj.getThreadCount());
            obj.setComment(newObj.getComment());
            
            return obj.getId();

        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * A null id means the object is new and goes to insert. Any other id goes to update. Either
     * way the stored id is returned.
     */
    public static Integer save(Post obj, Connection db) throws OrbException  {
        Integer id = obj.getId();

        try {		    		    
            if (id == null)
                id = insert(obj, db);
            else
                id = update(obj, db);

            return id;

        } catch (OrbException e) {
            throw e;
        }
    }

    /**
     * Precondition: id is not null. Returns a new Post built from the single matching row.
     */
    public static Post get(Integer id, Connection db) throws OrbException  {
        if (id == null)  
            throw new OrbParameterError("id is null");

        try {
            String query = "select distinct t.posts_id, t.users_id, t.parent_posts_id, t.rounds_id, t.title, t.body, t.submitted_date, t.rating, t.self_rating, t.root_posts_id, t.thread_rating_total, t.thread_count, t.ad_hoc, 1 from posts t where t.posts_id = ?";

            if (logger.isDebugEnabled()) {
                logger.debug("get: " + query + " [" + id + "]");
            }

            PreparedStatement st = db.prepareStatement(query);
            try {
            st.setObject(1, id);

            ResultSet rs = st.executeQuery();

            // Only the first row is read. If there is none, PostNotFoundException is thrown rather
            // than null being returned.
            if (rs.next()) {
                Post obj = new Post(rs);
                return obj;
            } else
                throw new PostNotFoundException("Unable to find object " + id);
            } finally {
                // Closing the statement also closes its ResultSet, so the Post constructor must
                // have read everything it needs before this point.
                st.close();
            }

        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * Builds the SQL text from the builder's fragments. For example, with an empty FROM, WHERE
     * "t.users_id = 5", ORDER BY "t.title" descending, limit 10 and offset 20, it produces "...
     * from posts t  where t.users_id = 5 order by t.title DESC limit 10 offset 20".
     */
    private static ResultSet getResults(PostQueryBuilder qb, Connection db) throws OrbException {
        try {
            String query = "select distinct t.posts_id, t.users_id, t.parent_posts_id, t.rounds_id, t.title, t.body, t.submitted_date, t.rating, t.self_rating, t.root_posts_id, t.thread_rating_total, t.thread_count, t.ad_hoc, 1 from posts t ";

            String fromClause = qb.getFromClause();
            // Extra tables are added after a comma, so they join to posts t through conditions in
            // the WHERE clause. The distinct in the select removes duplicate post rows that such
            // joins can produce.
            if (fromClause.length() > 0)
                query += "," + fromClause;

            String whereClause = qb.getWhereClause();
            if (whereClause.length() > 0)
                query += " where " + whereClause;

            String orderByClause = qb.getOrderByClause();
            if (orderByClause.length() > 0) {
                query += " order by " + orderByClause;
                Integer dir = qb.getOrderByDirection();

                // Any direction other than ORDER_DESC, including ORDER_ASC, yields ASC.
                if (dir.equals(PostQueryBuilder.ORDER_DESC))
                    query += " DESC";
                else 
                    query += " ASC";
            }

            Integer rowLimit = qb.getRowLimit();
            if (rowLimit != null)
                query += " limit " + rowLimit;

            Integer rowOffset = qb.getRowOffset();
            if (rowOffset != null)
                query += " offset " + rowOffset;

            if (logger.isDebugEnabled()) {
                logger.debug("getResults: " + query);
            }

            PreparedStatement st = db.prepareStatement(query);
            // The statement stays open so the ResultSet can be read. The caller must close it
            // through rs.getStatement(), as getList does.
            return st.executeQuery();
        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * This changes the caller's builder by setting its row limit to 1, and the limit stays set for
     * any later use of that builder.
     */
    public static Post get(PostQueryBuilder qb, Connection db) throws OrbException {
        qb.setRowLimit(Integer.valueOf(1));
        ArrayList objs = getList(qb, db);
        if (objs.size() > 0)
            return (Post) objs.get(0);
        else
            throw new PostNotFoundException("no matching records");
    }

    /**
     * Returns a raw list of Posts in query order. If nothing matches, the list is empty rather
     * than an exception being thrown.
     */
    public static ArrayList getList(PostQueryBuilder qb, Connection db) throws OrbException {
        ResultSet rs = getResults(qb, db);

        try {
            try {
            ArrayList list = new ArrayList();
            while (rs.next()) {
                Post obj = new Post(rs);
                list.add(obj);
            }

            return list;
            } finally {
                // Closing the statement that produced rs also closes rs itself.
                rs.getStatement().close();
            }

        } catch (SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }

    /**
     * Wraps the checked ClassNotFoundException in an error, so the call can be used in a static
     * field initializer.
     */
    static Class classForName(String className) throws NoClassDefFoundError {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
