/*
 * Reads and writes rows of the projects_users_preferences table as ProjectParticipantPreferences
 * objects, using static methods that take a JDBC connection from the caller. save chooses insert
 * or update by whether the object already has an id. Both of those refuse to run under autocommit,
 * write through a prepared statement, then reload the row with get and copy each column back onto
 * the caller's object. Builder-driven lookups go through getResults, which assembles the SQL text
 * from the builder's clauses, and getList, which turns rows into objects and closes the statement.
 * Each SQLException is rethrown as an OrbException through DBBase.getOrbException.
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

public abstract class BaseProjectParticipantPreferencesQuery
{    
    
    /**
     * Keyed to ProjectParticipantPreferencesQuery rather than this base class, so that class's log
     * level decides whether the SQL below is traced.
     */
    protected static Category logger = Category.getInstance(ProjectParticipantPreferencesQuery.class);
    
    /**
     * Precondition: obj has no id yet, otherwise OrbParameterError is thrown before any SQL runs.
     * Returns the new id and leaves obj holding the row as read back from the database.
     */
    public static Integer insert (ProjectParticipantPreferences obj, Connection db) throws OrbException
    {
        if (obj.getId() != null)
        {
            throw new OrbParameterError("id must not be set");
        }
        
        try 
        {
            
            // Connections in autocommit mode are rejected with OrbNoTransactionError, so the id
            // allocation, the insert and the read-back all happen inside the caller's transaction.
            if (db.getAutoCommit() == true)
                throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
                
            // The key is allocated here by DBUtil.getNextId rather than by the insert, and is
            // bound as parameter 1 below.
            Integer newId = DBUtil.getNextId(db, "projects_users_preferences");
            
            String query = "insert into projects_users_preferences (projects_users_preferences_id,projects_id,users_id,boards,rotisseries) values(?,?,?,?,?)";
            
            PreparedStatement st = db.prepareStatement(query);
        
            // The logged list shows obj.getId(), which is still null at this point, not newId.
            if (logger.isDebugEnabled())
                logger.debug("insert: " + query + " [" + obj.getId() + "," + obj.getProjectId() + "," + obj.getUserId() + "," + obj.getBoards() + "," + obj.getRotisseries() + "," + "]");    
            try
            {
            // Parameter order follows the column list of the query: id, project, user, boards,
            // rotisseries.
            st.setObject(1, newId);
            st.setObject(2, obj.getProjectId());
            st.setObject(3, obj.getUserId());
            st.setObject(4, obj.getBoards());
            st.setObject(5, obj.getRotisseries());

            st.execute();
        
            }
            finally
            {
                // Closed in finally so the statement is released even when execute throws.
                st.close();
            }
            obj.setId(newId);
            // Reloading by key and copying field by field keeps the caller's object reference
            // while giving it the values the database stored.
            ProjectParticipantPreferences newObj = get(newId, db);
            
            obj.setId(newObj.getId());
            obj.setProjectId(newObj.getProjectId());
            obj.setUserId(newObj.getUserId());
            obj.setBoards(newObj.getBoards());
            obj.setRotisseries(newObj.getRotisseries());

                        
            return newId;
        }
        catch (SQLException e) 
        {
            throw DBBase.getOrbException (e);        
        }
    }
    
    /**
     * Unlike insert and update, this runs under either autocommit setting. It does not check that
     * a row existed: an unknown id deletes nothing and is still returned.
     */
    public static Integer deleteById(Integer id, Connection db) throws OrbException
    {
        try 
        {
            String query = "delete from projects_users_preferences where projects_users_preferences_id = ?";
            PreparedStatement st = db.prepareStatement(query);
            try
            {
            
            if (logger.isDebugEnabled())
                logger.debug("delete: " + query + " [" + id + "]"); 
                
            st.setObject(1, id);
                
            st.execute();
            }
            finally
            {
                st.close();
            }
            
            return id;
        }
        catch (SQLException e) 
        {
            throw DBBase.getOrbException (e);        
        }
    
    }   
    
    /**
     * A null id raises OrbParameterError before any SQL runs. obj keeps its id after the row is
     * deleted.
     */
    public static Integer delete (ProjectParticipantPreferences obj, Connection db) throws OrbException 
    {
        if (obj.getId() == null)
        {
            throw new OrbParameterError("id is null");
        }
        
        return deleteById(obj.getId(), db);
    } 
    
    /**
     * A null object returns null without touching the database; otherwise this behaves exactly
     * like delete.
     */
    public static Integer deleteNull (ProjectParticipantPreferences obj, Connection db) throws OrbException 
    {
        if (obj == null)
            return null;
            
        return BaseProjectParticipantPreferencesQuery.delete(obj, db);
    } 
    
        
    /**
     * Overwrites every column of the row with obj's key, then reloads it. Like insert, this needs
     * a non-null id and a connection with autocommit off.
     */
    public static Integer update (ProjectParticipantPreferences obj, Connection db) throws OrbException
    {
        if (obj.getId()==null)
        {
            throw new OrbParameterError("id is null");
        }
        
        try 
        {
            
            if (db.getAutoCommit() == true)
                throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
                
            // Parameters 1 and 6 both bind obj.getId(), so the key column is set to its own value.
            // If no row has that key, nothing changes and the following get throws
            // ProjectParticipantPreferencesNotFoundException.
            String query = "update projects_users_preferences set projects_users_preferences_id= ?,projects_id= ?,users_id= ?,boards= ?,rotisseries= ? where projects_users_preferences_id = ?";
            
            PreparedStatement st = db.prepareStatement(query);
        
            if (logger.isDebugEnabled())
                logger.debug("update: " + query + " [" + obj.getId() + "," + obj.getProjectId() + "," + obj.getUserId() + "," + obj.getBoards() + "," + obj.getRotisseries() + "," + obj.getId() + "]");    
            try
            {
            st.setObject(1, obj.getId());
            st.setObject(2, obj.getProjectId());
            st.setObject(3, obj.getUserId());
            st.setObject(4, obj.getBoards());
            st.setObject(5, obj.getRotisseries());
            st.setObject(6, obj.getId());

            st.execute();
            }
            finally
            {
                st.close();
            }
            ProjectParticipantPreferences newObj = get(obj.getId(), db);
            
            obj.setId(newObj.getId());
            obj.setProjectId(newObj.getProjectId());
            obj.setUserId(newObj.getUserId());
            obj.setBoards(newObj.getBoards());
            obj.setRotisseries(newObj.getRotisseries());

                        
            return obj.getId();
        }
        catch (SQLException e) 
        {
            throw DBBase.getOrbException (e);        
        }  
    }  
    
    
    /**
     * A null id means insert and returns the newly allocated id; any other id means update. The
     * catch only rethrows, so errors reach the caller unchanged.
     */
    public static Integer save (ProjectParticipantPreferences obj, Connection db) throws OrbException
    {
        Integer id = obj.getId();
        try
        {       
            if (id == null)
            {
                id = insert(obj, db);
            }
            else
            {
                id = update(obj, db);
            }   
            
            return id;
        }
        catch (OrbException e)
        {    
            throw e;
        }
       
    } 

    /**
     * Looks up a single row by primary key. A null id raises OrbParameterError, and a missing row
     * raises ProjectParticipantPreferencesNotFoundException.
     */
    public static ProjectParticipantPreferences get (Integer id, Connection db) throws OrbException
    {
        if (id == null)
        {
            throw new OrbParameterError("id is null");
        }

        try {
            // ProjectParticipantPreferences(rs) builds the object from the row in this column
            // order; the constant 1 comes last.
            String query = "select distinct t.projects_users_preferences_id, t.projects_id, t.users_id, t.boards, t.rotisseries, 1 from projects_users_preferences t where t.projects_users_preferences_id = ?";
        
            if (logger.isDebugEnabled())
                logger.debug("get: " + query + " [" + id + "]");    
                
            PreparedStatement st = db.prepareStatement(query);

            try
            {
            st.setObject(1, id);

            ResultSet rs = st.executeQuery();

            if (rs.next() == false)
            {
                throw new ProjectParticipantPreferencesNotFoundException("Unable to find object " + id);
            }

            // The object is built before the finally block closes the statement, because under
            // JDBC closing the statement also closes rs.
            ProjectParticipantPreferences obj = new ProjectParticipantPreferences(rs);
           
            return obj;
            }
            finally
            {
                st.close();
            }
        }
        catch (SQLException e)
        {
            throw DBBase.getOrbException (e);
        }
    }   
    
    /**
     * Returns an open ResultSet, and the caller then owns its statement and must close it through
     * rs.getStatement(), as getList does. If execute fails, the statement is closed here before
     * the error is converted.
     */
    private static ResultSet getResults (ProjectParticipantPreferencesQueryBuilder qb, Connection db) throws OrbException
    {
        try
        {
            String query = "select distinct t.projects_users_preferences_id, t.projects_id, t.users_id, t.boards, t.rotisseries, 1 from projects_users_preferences t ";
            
            String fromClause = qb.getFromClause();
            // Extra tables from the builder are appended after a comma as an implicit join, so any
            // join conditions have to come through the where clause.
            if (fromClause.length() > 0)
                query += "," + fromClause;
            
            String whereClause = qb.getWhereClause();
            if (whereClause.length() > 0)
                query += " where " + whereClause;
            
            String orderByClause = qb.getOrderByClause();
            if (orderByClause.length() > 0)
            {
                query += " order by " + orderByClause;
                                
                // Direction is added only when there is an order-by, and anything other than
                // ORDER_DESC gives ASC. getOrderByDirection must not return null, or equals
                // throws.
                Integer dir = qb.getOrderByDirection();
                if (dir.equals(ProjectParticipantPreferencesQueryBuilder.ORDER_DESC))
                    query += " DESC";
                else
                    query += " ASC";
            }
            
            // Example: a rowLimit of 10 and a rowOffset of 20 append " limit 10 offset 20", which
            // is the third page of ten.
            Integer rowLimit = qb.getRowLimit();
            if (rowLimit != null)
                query += " limit " + rowLimit;
            
            Integer rowOffset = qb.getRowOffset();
            if (rowOffset != null)
                query += " offset " + rowOffset;
                
            if (logger.isDebugEnabled())
                logger.debug("getResults: " + query);       
                       
            PreparedStatement st = db.prepareStatement(query);

            try
            {
            ResultSet rs = st.executeQuery();
            
            return rs;
            }
            catch (SQLException e)
            {
                st.close();
                throw e;
            }
        }
        catch (SQLException e)
        {
            throw DBBase.getOrbException (e);
        }
    }
    
    /**
     * Changes the caller's builder by setting its row limit to 1, then returns the first object.
     * An empty result raises ProjectParticipantPreferencesNotFoundException.
     */
    public static ProjectParticipantPreferences get (ProjectParticipantPreferencesQueryBuilder qb, Connection db) throws OrbException
    {
        qb.setRowLimit(new Integer (1));
        
        ArrayList objs = getList(qb, db);
        
        if (objs.size() > 0)
            return (ProjectParticipantPreferences)objs.get(0);
        else
            throw new ProjectParticipantPreferencesNotFoundException("no matching records");
    }
    

    /**
     * Turns every row into an object, giving an empty list when nothing matches. The finally block
     * closes the statement opened by getResults, which also closes rs.
     */
    public static ArrayList getList (ProjectParticipantPreferencesQueryBuilder qb, Connection db) throws OrbException
    {
        ResultSet rs = getResults(qb, db);

        try {
            ArrayList list = new ArrayList();

            try
            {
            while (rs.next())
            {
                ProjectParticipantPreferences obj = new ProjectParticipantPreferences(rs);
                list.add(obj);
            }
            }
            finally
            {
                rs.getStatement().close();
            }

            return list;
        }
        catch (SQLException e)
        {
            throw DBBase.getOrbException (e);
        }
    }
    
}
