/*
 * Reads project-preferences summaries by joining projects, topics and rotisseries through their
 * project and topic keys, so a project yields one row per rotisserie of each of its topics.
 * getResults builds the SQL from the fixed join plus the builder's extra tables, conditions, order
 * and paging. getList turns the rows into ProjectPreferencesSummary objects and then closes the
 * result set and its statement. get asks for one row only.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.log4j.Category;

public abstract class BaseProjectPreferencesSummaryQuery
{    
    
    protected static Category logger = Category.getInstance(ProjectPreferencesSummaryQuery.class);
    
    private static ResultSet getResults (ProjectPreferencesSummaryQueryBuilder qb, Connection db) throws OrbException
    {
        try
        {
            // The first six columns are read by position in BaseProjectPreferencesSummary; the
            // trailing 1 is not read.
            String query = "select p.board_visibility, p.rotisserie_visibility, p.project_registration, r.rotisseries_id, t.topics_id, p.projects_id, 1 from projects p, topics t, rotisseries r";
            
            String fromClause = qb.getFromClause();
            if (fromClause.length() > 0)
                query += "," + fromClause;
            
            // The join condition is always present, so builder conditions are appended with "and".
            // A project with no topic, or a topic with no rotisserie, produces no row.
            query += " where (p.projects_id = t.projects_id and t.topics_id = r.topics_id)";
            
            String whereClause = qb.getWhereClause();
            if (whereClause.length() > 0)
                query += " and " + whereClause;
            
            String orderByClause = qb.getOrderByClause();
            if (orderByClause.length() > 0)
            {
                query += " order by " + orderByClause;
                                
                // Anything other than ORDER_DESC sorts ascending.
                Integer dir = qb.getOrderByDirection();
                if (dir.equals(ProjectPreferencesSummaryQueryBuilder.ORDER_DESC))
                    query += " DESC";
                else
                    query += " ASC";
            }
            
            // Example: the call from get, with no offset, appends only " limit 1".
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
                // On success the statement stays open along with rs, and getList closes it.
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
    
    public static ProjectPreferencesSummary get(ProjectPreferencesSummaryQueryBuilder qb, Connection db) throws OrbException
    {
        // Changes the caller's builder by setting its row limit to 1. If nothing matches,
        // ProjectPreferencesSummaryNotFoundException is raised.
        qb.setRowLimit(new Integer (1));
        
        ArrayList objs = getList(qb, db);
        
        if (objs.size() > 0)
            return (ProjectPreferencesSummary)objs.get(0);
        else
            throw new ProjectPreferencesSummaryNotFoundException("no matching records");
    }
    

    public static ArrayList getList(ProjectPreferencesSummaryQueryBuilder qb, Connection db) throws OrbException
    {
        ResultSet rs = getResults(qb, db);

        try {
            ArrayList list = new ArrayList();

            while (rs.next())
            {
                ProjectPreferencesSummary obj = new ProjectPreferencesSummary(rs);
                list.add(obj);
            }

            return list;
        }
        catch (SQLException e)
        {
            throw DBBase.getOrbException (e);
        }
        finally
        {
            // Closes rs and then its statement on both success and failure. A close error is only
            // logged, so it cannot replace the returned list or the exception already being
            // thrown.
            try
            {
                Statement st = rs.getStatement();
                rs.close();
                if (st != null)
                    st.close();
            }
            catch (SQLException e)
            {
                logger.warn("getList: close failed", e);
            }
        }
    }
    
}
