/*
 * Collects SQL fragments for queries on projects_users_preferences. Each restrict method adds a
 * where condition and each orderBy method adds a sort column, all qualified with the t. alias.
 * Each column has an operator form and a plain-value form; the plain-value form writes "is null"
 * for null and "=" otherwise. The three integer columns also have a list form built by
 * DBUtil.getIntegerInList. The collected elements are read back through the QueryBuilder getters
 * that getResults uses.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;

import org.apache.log4j.Category;

public class BaseProjectParticipantPreferencesQueryBuilder extends QueryBuilder
{    
    
    /**
     * Must match the alias t given to the table in the select statements of
     * BaseProjectParticipantPreferencesQuery.
     */
    private static final String FIELD_PREFIX = "t.";
    protected static Category logger = Category.getInstance(ProjectParticipantPreferencesQueryBuilder.class);
    
    public BaseProjectParticipantPreferencesQueryBuilder () {}
    
    public String getDefaultOrderBy()
    {
    	return "";
    }
    
    public void orderById()
    {
        addOrderByElement(FIELD_PREFIX + "projects_users_preferences_id");
    }
        
    /**
     * The operator and value are written into the SQL text as given. For example, op ">" with val
     * 5 adds "t.projects_users_preferences_id > 5".
     */
    public void restrictId(String op, Integer val)
    {
        addWhereElement(FIELD_PREFIX + "projects_users_preferences_id " + op + " " + val);
    }
    
    /**
     * Null becomes an is-null test, because "= null" never matches in SQL.
     */
    public void restrictId(Integer val)
    {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "projects_users_preferences_id is null");
        else
            restrictId("=", val);
    }
    

    /**
     * DBUtil.getIntegerInList builds the condition from the column name and the list of values.
     */
    public void restrictId(ArrayList vals)
    {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "projects_users_preferences_id", vals));
    }

    public void orderByProjectId()
    {
        addOrderByElement(FIELD_PREFIX + "projects_id");
    }
        
    public void restrictProjectId(String op, Integer val)
    {
        addWhereElement(FIELD_PREFIX + "projects_id " + op + " " + val);
    }
    
    public void restrictProjectId(Integer val)
    {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "projects_id is null");
        else
            restrictProjectId("=", val);
    }
    

    public void restrictProjectId(ArrayList vals)
    {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "projects_id", vals));
    }

    public void orderByUserId()
    {
        addOrderByElement(FIELD_PREFIX + "users_id");
    }
        
    public void restrictUserId(String op, Integer val)
    {
        addWhereElement(FIELD_PREFIX + "users_id " + op + " " + val);
    }
    
    public void restrictUserId(Integer val)
    {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "users_id is null");
        else
            restrictUserId("=", val);
    }
    

    public void restrictUserId(ArrayList vals)
    {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "users_id", vals));
    }

    public void orderByBoards()
    {
        addOrderByElement(FIELD_PREFIX + "boards");
    }
        
    /**
     * The Boolean is written as its Java text, so true adds "t.boards = true".
     */
    public void restrictBoards(String op, Boolean val)
    {
        addWhereElement(FIELD_PREFIX + "boards " + op + " " + val);
    }
    
    public void restrictBoards(Boolean val)
    {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "boards is null");
        else
            restrictBoards("=", val);
    }
    

    public void orderByRotisseries()
    {
        addOrderByElement(FIELD_PREFIX + "rotisseries");
    }
        
    public void restrictRotisseries(String op, Boolean val)
    {
        addWhereElement(FIELD_PREFIX + "rotisseries " + op + " " + val);
    }
    
    public void restrictRotisseries(Boolean val)
    {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "rotisseries is null");
        else
            restrictRotisseries("=", val);
    }
    
    
}
