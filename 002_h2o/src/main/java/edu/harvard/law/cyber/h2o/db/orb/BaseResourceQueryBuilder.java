/*
 * Builds SQL where, order-by and extra from fragments for queries over resources, which are
 * aliased as t. It adds them to the state it inherits from QueryBuilder through addWhereElement,
 * addOrderByElement and addFromTable, and the query that uses the builder assembles the final SQL
 * from them. Each column has an order-by method and three restrict forms: explicit operator,
 * single value and list. The owner restrictions also join a project map table.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;

import org.apache.log4j.Category;

/**
 * Query builder for Resource objects, providing where and order by
 * elements for each field.
 */
public class BaseResourceQueryBuilder extends QueryBuilder {
    
    /**
     * Every column is qualified with the alias t, so the consuming query must give the resources
     * table that alias.
     */
    private static final String FIELD_PREFIX           = "t.";  
    
    /** Setup class level logging */
    protected static Category logger = Category.getInstance(ResourceQueryBuilder.class);
    
    /**
     * Defaults to false; within this class it is only stored and returned.
     */
    private boolean attachOwners = false;
    
    
    public boolean getAttachOwners() { 
        return attachOwners; 
    }
    
    public void setAttachOwners(boolean val) { 
        this.attachOwners = val;
    }

    /** Return the default order by field/direction for the given select
      * expression. */
    public String getDefaultOrderBy() {
        // An empty string supplies no default ordering.
        return "";
    }
    
    public void orderById() {
        addOrderByElement(FIELD_PREFIX + "resources_id");
    }
    
    /**
     * The operator goes in as given between column and value. For example, restrictId(">", 5) adds
     * "t.resources_id > 5".
     */
    public void restrictId(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "resources_id " + op + " " + val);
    }
    
    public void restrictId(Integer val) {
        // A null value becomes "is null" because in SQL "= null" matches no row.
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "resources_id is null");
        } else {
            restrictId("=", val);
        }   
    }
    
    /**
     * DBUtil.getIntegerInList turns the list into one condition on the column.
     */
    public void restrictId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "resources_id", vals));
    }
    
    public void orderByFileName() {
        addOrderByElement(FIELD_PREFIX + "file_name");
    }
    
    public void restrictFileName(String op, String val) {
        // String values go through DBUtil.quote, while the Integer forms append the number
        // directly.
        addWhereElement(FIELD_PREFIX + "file_name " + op + " " + DBUtil.quote(val));
    }
    
    public void restrictFileName(String val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "file_name is null");
        } else {
            restrictFileName("=", val);
        }       
    }
    
    public void restrictFileName(ArrayList vals) {
        addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "file_name", vals));
    }
    
    public void orderByFileSize() {
        addOrderByElement(FIELD_PREFIX + "file_size");
    }
    
    public void restrictFileSize(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "file_size " + op + " " + val);
    }
    
    public void restrictFileSize(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "file_size is null");
        } else {
            restrictFileSize("=", val);
        }   
    }
    
    public void restrictFileSize(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "file_size", vals));
    }
    
    public void orderByVisibility() {
        addOrderByElement(FIELD_PREFIX + "visibility");
    }
    
    public void restrictVisibility(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "visibility " + op + " " + val);
    }
    
    public void restrictVisibility(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "visibility is null");
        } else {
            restrictVisibility("=", val);
        }   
    }
    
    public void restrictVisibility(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "visibility", vals));
    }
    
    /**
     * The map table is added through addFromTable and referenced by the alias it returns, joined
     * to t on resources_id. With alias m, restrictOwners(7) adds "t.resources_id = m.resources_id
     * and m.projects_id = 7".
     */
    public void restrictOwners(String op, Integer id) {
        String alias = addFromTable("resources_projects_owners_map");
        addWhereElement(FIELD_PREFIX + "resources_id = " + alias + ".resources_id" +
          " and " + alias + ".projects_id " + op + " " + id);
    }
    
    public void restrictOwners(Integer id) {
        restrictOwners("=", id);
    }
    
    /**
     * Uses the same join as above but matches projects_id against the whole list in one condition.
     */
    public void restrictOwners(ArrayList ids) {
        String alias = addFromTable("resources_projects_owners_map");
        addWhereElement(FIELD_PREFIX + "resources_id = " + alias + ".resources_id" +
          " and " + DBUtil.getIntegerInList(alias + ".projects_id", ids));
    }
}
