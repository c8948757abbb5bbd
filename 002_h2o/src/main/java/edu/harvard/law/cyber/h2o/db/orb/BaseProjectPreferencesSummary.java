/*
 * Holds one row of a project-preferences summary: three integer settings of a project, plus the
 * ids of a rotisserie, its topic and the project. The ResultSet constructor reads the first six
 * columns by position, in the order BaseProjectPreferencesSummaryQuery selects them. The setters
 * are protected, so only the getters are public.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class BaseProjectPreferencesSummary implements Serializable
{
    private Integer messageBoardVisibility;
    private Integer rotisserieVisibility;
    private Integer projectRegistration;
    private Integer rotisserieId;
    private Integer topicId;
    private Integer projectId;
    
    /**
     * Each column is cast directly to Integer, so SQL nulls become null fields. If the driver
     * returns a different numeric type, the cast throws ClassCastException, which this catch does
     * not handle.
     */
    public BaseProjectPreferencesSummary(ResultSet rs) throws OrbException
    {
        try
        {
                messageBoardVisibility = (Integer) rs.getObject(1);
                rotisserieVisibility = (Integer) rs.getObject(2);
                projectRegistration = (Integer) rs.getObject(3);
                rotisserieId = (Integer) rs.getObject(4);
                topicId = (Integer) rs.getObject(5);
                projectId = (Integer) rs.getObject(6);
                return;
        }
        catch (SQLException e)
        {
            throw DBBase.getOrbException (e);
        }
    }
    
    /**
     * Leaves every field null; values can be set through the protected setters.
     */
    public BaseProjectPreferencesSummary()
    {
    }
    
    
    public Integer getMessageBoardVisibility()
    {
        return messageBoardVisibility;
    } 
    protected void setMessageBoardVisibility(Integer val)
    {
         messageBoardVisibility = val;
    }
    
    public Integer getRotisserieVisibility()
    {
        return rotisserieVisibility;
    } 
    protected void setRotisserieVisibility(Integer val)
    {
         rotisserieVisibility = val;
    }
    
    public Integer getProjectRegistration()
    {
        return projectRegistration;
    } 
    protected void setProjectRegistration(Integer val)
    {
         projectRegistration = val;
    }
    
    public Integer getRotisserieId()
    {
        return rotisserieId;
    } 
    protected void setRotisserieId(Integer val)
    {
         rotisserieId = val;
    }
    
    public Integer getTopicId()
    {
        return topicId;
    } 
    protected void setTopicId(Integer val)
    {
         topicId = val;
    }
    
    public Integer getProjectId()
    {
        return projectId;
    } 
    protected void setProjectId(Integer val)
    {
         projectId = val;
    }
    
    /**
     * Lists all six fields in declaration order, and null fields print as "null".
     */
    public String toString()
    {
        return "{ProjectPreferencesSummary: " +
            "[MessageBoardVisibility - " + this.getMessageBoardVisibility() + "] " +
            "[RotisserieVisibility - " + this.getRotisserieVisibility() + "] " +
            "[ProjectRegistration - " + this.getProjectRegistration() + "] " +
            "[RotisserieId - " + this.getRotisserieId() + "] " +
            "[TopicId - " + this.getTopicId() + "] " +
            "[ProjectId - " + this.getProjectId() + "] " +
            "}";
    }
}
