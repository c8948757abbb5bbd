/*
 * Provides where and order-by fragments for the invited-project summary query. Column names refer
 * directly to the derived table alias result. Name comparisons use its lower_name column and
 * lower() on the value, so they ignore case.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.util.ArrayList;

import org.apache.log4j.Category;

/**
 * Query builder for getting RotisserieInvitedProjectSummary Objects.
 */
public class BaseRotisserieInvitedProjectSummaryQueryBuilder extends QueryBuilder {
    
    /**
     * Empty because every column name already carries the result alias of the derived table.
     */
    private static final String FIELD_PREFIX           = "";  
    
    /** Setup class level logging */
    protected static Category logger = Category.getInstance(RotisserieInvitedProjectSummaryQueryBuilder.class);
    
    /** Return the default order by field/direction for the given select
      * expression. */
    public String getDefaultOrderBy() {
        // An empty string supplies no default ordering.
        return "";
    }
    
    public void orderByProjectId() {
        addOrderByElement(FIELD_PREFIX + "result.pid");
    }
    
    public void restrictProjectId(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "result.pid " + op + " " + val);
    }
    
    public void restrictProjectId(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "result.pid is null");
        } else {
            restrictProjectId("=", val);
        }   
    }
    
    public void restrictProjectId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "result.pid", vals));
    }
    
    public void orderByName() {
        // Sorting on lower_name orders names without regard to case.
        addOrderByElement(FIELD_PREFIX + "result.lower_name");
    }
    
    public void restrictName(String op, CaseInsensitiveString val) {
        // The value is quoted and passed through SQL lower(), so restrictName("=", "Torts")
        // matches a stored "torts". A null val throws at val.toString().
        addWhereElement(FIELD_PREFIX + "result.lower_name " + op + " lower(" + DBUtil.quote(val.toString()) + ")");
    }
    
    public void restrictName(CaseInsensitiveString val) {
        if (val == null) {
            // The null check runs on the name column, while the other name restrictions use
            // lower_name.
            addWhereElement(FIELD_PREFIX + "result.name is null");
        } else {
            restrictName("=", val);
        }       
    }
    
    public void restrictName(ArrayList vals) {
        // DBUtil.getCaseInsensitiveStringInList builds the list condition against lower_name.
        addWhereElement(DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "result.lower_name", vals));
    }
    
    public void orderByRotisserieId() {
        addOrderByElement(FIELD_PREFIX + "result.rid");
    }
    
    public void restrictRotisserieId(String op, Integer val) {
        // The operator goes in as given. For example, restrictRotisserieId("<>", 3) adds
        // "result.rid <> 3".
        addWhereElement(FIELD_PREFIX + "result.rid " + op + " " + val);
    }
    
    public void restrictRotisserieId(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "result.rid is null");
        } else {
            restrictRotisserieId("=", val);
        }   
    }
    
    public void restrictRotisserieId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "result.rid", vals));
    }
}
