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
 * Static CRUD and query helpers for rating_point_pools. insert and update require a connection
 * with autocommit off.
 */
public abstract class BaseRatingPointPoolQuery {
    /**
     * Same lazy class lookup as in the query builders. The cached field has no initializer, so
     * this assignment is kept.
     */
    protected static Category logger = Category.getInstance( BaseRatingPointPoolQuery.ratingPointPoolQueryClass == null ? ( BaseRatingPointPoolQuery.ratingPointPoolQueryClass = BaseRatingPointPoolQuery.classForName( "edu.harvard.law.cyber.h2o.db.orb.RatingPointPoolQuery" ) ) : BaseRatingPointPoolQuery.ratingPointPoolQueryClass );
    static Class ratingPointPoolQueryClass;

    /**
     *  Inserts a record into the rating_point_pools table.
     * @param obj The Object to persist.
     * @param db Connection to be used for operation.
     * @return Generated primary key.
     */
    public static Integer insert(RatingPointPool obj, Connection db) throws OrbException {
        // The key always comes from DBUtil.getNextId, so a caller-supplied id is rejected rather
        // than overwritten.
        if ( obj.getId() != null ) {
            throw new OrbParameterError("id must not be set");
        }
        try {
            // With autocommit off, the insert and the read-back below share the caller's
            // transaction and commit or roll back together.
            if ( db.getAutoCommit() ) {
                throw new OrbNoTransactionError( "Autocommit is set to true.  This method must be called from within a transaction" );
            }

            Integer newId = null;

            newId = DBUtil.getNextId( db, "rating_point_pools" );
            String query =  "insert into rating_point_pools (rating_point_pools_id,users_id,points,rounds_id,type) values(?,?,?,?,?)";
            PreparedStatement st = db.prepareStatement( query );
            if ( logger.isDebugEnabled() ) {
                logger.debug("insert: " + query + " [" + obj.getId() + "," + obj.getUserId() + "," + obj.getPoints() + "," + obj.getRoundId() + "," + obj.getType() + "," + "]");
            }
            try {
                st.setObject( 1, newId );
                st.setObject( 2, obj.getUserId() );
                st.setObject( 3, obj.getPoints() );
                st.setObject( 4, obj.getRoundId() );
                st.setObject( 5, obj.getType() );
                st.execute();
            } finally {
                st.close();
            }

            // Set the obj's ID to the newly created ID
            obj.setId( newId );

            // Implode the new object into obj - pick up anything that the database set
            RatingPointPool newObj = get( newId, db );
        
        
            // If the read-back throws not-found, obj has already been given newId.
            obj.setId( newObj.getId() );
        
        
            obj.setUserId( newObj.getUserId() );
        
        
            obj.setPoints( newObj.getPoints() );
        
        
            obj.setRoundId( newObj.getRoundId() );
        
        
            obj.setType( newObj.getType() );
        
            return newId;
        } catch ( SQLException e ) {
            throw DBBase.getOrbException( e );
        }
    }


    /**
     *  Deletes a record from the rating_point_pools table
     * @param id Primary key.
     * @param db Connection to be used for operation.
     * @return primary key of the deleted record.
     */
    public static Integer deleteById(Integer id, Connection db) throws OrbException {
        try {
            // No transaction check and no row count. Deleting an id with no row still returns that
            // id without error.
            String query = "delete from rating_point_pools where rating_point_pools_id = ?";
            PreparedStatement st = db.prepareStatement( query );
            if ( logger.isDebugEnabled() ) {
                logger.debug( "delete: " + query + " [" + id + "]");
            }
            try {
                st.setObject( 1, id );
                st.execute();
            } finally {
                st.close();
            }
            return id;
        } catch ( SQLException e ) {
            throw DBBase.getOrbException( e );
        }
    }


    /**
     *  Deletes a record from the rating_point_pools table
     * @param obj The Object to delete.
     * @param db Connection to be used for operation.
     * @return primary key of the deleted record.
     */
    public static Integer delete(RatingPointPool obj, Connection db) throws OrbException {
        // make sure id is set
        if ( obj.getId() == null ) {
            throw new OrbParameterError( "id is null" );
        }

        return deleteById( obj.getId(), db );
    }


    /**
     *  Deletes a record from the rating_point_pools table if obj is non-null.
     * @param obj The Object to delete.
     * @param db Connection to be used for operation.
     */
    public static Integer deleteNull(RatingPointPool obj, Connection db) throws OrbException {
        // A null obj returns null without touching the database.
        if ( obj == null ) {
            return null;
        }

        return delete( obj, db );
    }


    /**
     *  Update a record from the rating_point_pools table
     * @param obj The Object to update.
     * @param db Connection to be used for operation.
     * @return primary key of the updated record.
     */
    public static Integer update( RatingPointPool obj, Connection db  ) throws OrbException {
        if ( obj.getId() == null ) {
            throw new OrbParameterError( "id is null" );
        }
        try {
            if ( db.getAutoCommit() ) {
                throw new OrbNoTransactionError( "Autocommit is set to true.  This method must be called from within a transaction" );
            }

            // All five columns are written, the key being set to itself, so any null field in obj
            // is stored as null.
            String query =  "update rating_point_pools set rating_point_pools_id= ?,users_id= ?,points= ?,rounds_id= ?,type= ? where rating_point_pools_id = ?";
            PreparedStatement st = db.prepareStatement( query );
            if ( logger.isDebugEnabled() ) {
                logger.debug( "update: " + query + " [" + obj.getId() + "," + obj.getUserId() + "," + obj.getPoints() + "," + obj.getRoundId() + "," + obj.getType() + "," + obj.getId() + "]");
            }
            try {
                st.setObject( 1, obj.getId() );
                st.setObject( 2, obj.getUserId() );
                st.setObject( 3, obj.getPoints() );
                st.setObject( 4, obj.getRoundId() );
                st.setObject( 5, obj.getType() );
                st.setObject( 6, obj.getId() );
                st.execute();
            } finally {
                st.close();
            }

            // Implode the new object into obj - pick up anything that the database set and set the values in obj
            RatingPointPool newObj = get( obj.getId(), db );
        
            obj.setId( newObj.getId() );
        
            obj.setUserId( newObj.getUserId() );
        
            obj.setPoints( newObj.getPoints() );
        
            obj.setRoundId( newObj.getRoundId() );
        
            obj.setType( newObj.getType() );
        
            return obj.getId();
        } catch ( SQLException e ) {
            throw DBBase.getOrbException( e );
        }
    }


    /**
     *  Inserts or Updates a record into the rating_point_pools table.
     * @param obj The Object to persist.
     * @param db Connection to be used for operation.
     * @return Primary key.
     */
    public static Integer save( RatingPointPool obj, Connection db  ) throws OrbException {
        // A null id means insert, otherwise update. Updating an id with no row changes nothing,
        // and the read-back in update then throws RatingPointPoolNotFoundException.
        Integer id = obj.getId();
        try {
            if ( id == null ) {
                id = insert(obj, db);
            } else {
                id = update( obj, db );
            }

            return id;
        } catch ( OrbException e ) {
            throw e;
        }
    }

    /**
     *  Select a RatingPointPool record by id
     * @param id Primary key.
     * @param db Connection to be used for operation.
     * @return The object.
     */
    public static RatingPointPool get(Integer id, Connection db) throws OrbException {
        if ( id == null ) {
            throw new OrbParameterError( "id is null" );
        }
        try {
            // The trailing constant 1 is ignored, since RatingPointPool reads only positions 1 to
            // 5.
            String query = "select distinct t.rating_point_pools_id, t.users_id, t.points, t.rounds_id, t.type, 1 from rating_point_pools t where t.rating_point_pools_id = ?";
            if ( logger.isDebugEnabled() ) {
                logger.debug( "get: " + query + " [" +  id + "]");
            }
            PreparedStatement st = db.prepareStatement( query );
            try {
                st.setObject( 1, id );

                ResultSet rs = st.executeQuery();

                // No row means the id is absent, reported as RatingPointPoolNotFoundException rather
                // than null.
                if ( rs.next() ) {
                    RatingPointPool obj = new RatingPointPool( rs );

                    return obj;
                } else {

                    throw new RatingPointPoolNotFoundException( "Unable to find object " + id );

                }
            } finally {
                st.close();
            }
        } catch ( SQLException e ) {
            throw DBBase.getOrbException( e );
        }
    }

    /**
     * Runs a query and returns a standard ResultSet. This is the internal method.
     *
     * @param qb Query Bean
     * @param db Connection to be used for operation.
     * @return ResultSet
     */
    private static ResultSet getResults( RatingPointPoolQueryBuilder qb, Connection db ) throws OrbException {
        try {
            // Parts are appended in a fixed order: extra tables after a comma, where, order by,
            // direction, limit, offset. Tables joined with a comma must be linked through the
            // where clause. For example, limit 10 and offset 20 end the query with "limit 10
            // offset 20".
            String query = "select distinct t.rating_point_pools_id, t.users_id, t.points, t.rounds_id, t.type, 1 from rating_point_pools t ";

        
            // Add in all the tables that need to be joined
            String fromClause = qb.getFromClause();
            if ( fromClause.length() > 0 ) {
                query = query + "," + fromClause;
            }
        

            // Add in the where clause
            String whereClause = qb.getWhereClause();
            if ( whereClause.length() > 0 ) {
                query = query + " where " + whereClause;
            }

            // Add in the orderBy clause
            String orderByClause = qb.getOrderByClause();
            if ( orderByClause.length() > 0 ) {
                query = query + " order by " + orderByClause;

                // Type of Order (DESC or ASC)
                Integer dir = qb.getOrderByDirection();
                // dir must be non-null. Anything other than ORDER_DESC sorts ascending. The
                // direction is appended once after the whole order-by list, so in SQL it binds
                // only to the last key.
                if ( dir.equals( RatingPointPoolQueryBuilder.ORDER_DESC ) ) {
                    query = query + " DESC";
                } else {
                    query = query + " ASC";
                }
            }

            Integer rowLimit = qb.getRowLimit();
            
            // Limit and offset are independent: an offset is emitted even when no limit is set.
            if ( rowLimit != null ) {
                query = query + " limit " + rowLimit;
            }
        
            Integer rowOffset = qb.getRowOffset();
            
            if ( rowOffset != null ) {
                query = query + " offset " + rowOffset;
            }

            if ( logger.isDebugEnabled() ) {
                logger.debug( "getResults: " + query );
            }

            PreparedStatement st = db.prepareStatement( query );
            ResultSet rs = st.executeQuery();
            return rs;
        } catch ( SQLException e ) {
            throw DBBase.getOrbException( e );
        }
    }

    /**
     *  Run a query and return the first record found in the search.
     * @param qb Query Bean
     * @param db Connection to be used for operation.
     * @return The object.
     */
    public static RatingPointPool get( RatingPointPoolQueryBuilder qb, Connection db ) throws OrbException {
        // This sets the limit on the caller's builder itself, so reusing qb afterwards still
        // returns at most one row.
        qb.setRowLimit( new Integer( 1 ) );
        ArrayList objs = getList( qb, db );

        if ( objs.size() > 0 ) {
            return (RatingPointPool) objs.get( 0 );
        } else {
            throw new RatingPointPoolNotFoundException( "no matching records" );
        }
    }

    /**
     * Executes a query.
     * @param qb Query Bean
     * @param db Connection to be used for operation.
     * @return An ArrayList of RatingPointPool objects
     */
    public static ArrayList getList( RatingPointPoolQueryBuilder qb, Connection db ) throws OrbException {
        // Each row becomes one RatingPointPool in query order. No rows gives an empty list, not an
        // exception.
        ResultSet rs = getResults( qb, db );
        try {
            ArrayList list = new ArrayList();
            try {
                while ( rs.next() ) {
                    RatingPointPool obj = new RatingPointPool( rs );
                    list.add( obj );
                }
            } finally {
                rs.getStatement().close();
            }
            return list;
        } catch ( SQLException e ) {
            throw DBBase.getOrbException(e);
        }
    }


     /**
      * This wraps the checked exception in an Error so the static logger initializer can call it.
      */
     static Class classForName(String className) {
        try {
            return Class.forName( className );
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }


}
