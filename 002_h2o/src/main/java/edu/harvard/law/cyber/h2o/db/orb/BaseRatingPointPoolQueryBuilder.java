/*
 * Collects filter and sort terms for queries on the rating point pools table, with one group of
 * methods for each column. For its column, an orderBy method adds a sort key, and three restrict
 * overloads add a where term: one for an operator and a value, one for equality or null, and one
 * for membership in a list. Every column name carries the t. prefix, and every term goes to the
 * inherited addWhereElement or addOrderByElement.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;

import org.apache.log4j.Category;

public class BaseRatingPointPoolQueryBuilder extends QueryBuilder
{

    /**
     * Qualifies each column with the alias t, which keeps the name unambiguous when a query lists
     * more than one table.
     */
    private static final String FIELD_PREFIX = "t.";

    /**
     * Holds the class whose name the logger category uses. The field has no initializer and is
     * declared before logger, so it is still null when the logger initializer runs, and that
     * initializer always loads the class by name.
     */
    static Class ratingPointPoolQueryBuilderClass;

    protected static Category logger =
        Category.getInstance (ratingPointPoolQueryBuilderClass == null ?
            (ratingPointPoolQueryBuilderClass = loadClass ("edu.harvard.law.cyber.h2o.db.orb.RatingPointPoolQueryBuilder")) :
                ratingPointPoolQueryBuilderClass);

    //
    // Implemented methods
    //

    public String getDefaultOrderBy ()
    {
        return "";
    }
    
    // RatingPointPools_ID

    public void orderById ()
    {
        addOrderByElement (FIELD_PREFIX + "rating_point_pools_id");
    }

    /**
     * The operator and value are joined into the term as given, so op must be valid SQL comparison
     * text; for example, restrictId(">", 5) adds t.rating_point_pools_id > 5.
     */
    public void restrictId (String op, Integer val)
    {
        addWhereElement (FIELD_PREFIX + "rating_point_pools_id " + op + " " + val);
    }

    /**
     * A null value becomes an is null test, because an = comparison with null never matches a row
     * in SQL; any other value goes through the = form.
     */
    public void restrictId (Integer val)
    {
        if (val == null) {
            addWhereElement (FIELD_PREFIX + "rating_point_pools_id is null");
        } else {
            restrictId("=", val);
        }
    }

    /**
     * The qualified column and the list go to DBUtil.getIntegerInList, and whatever term that
     * returns is added as a single where element.
     */
    public void restrictId(ArrayList vals)
    {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "rating_point_pools_id", vals));
    }

    // Users_ID

    public void orderByUserId ()
    {
        addOrderByElement (FIELD_PREFIX + "users_id");
    }

    public void restrictUserId (String op, Integer val)
    {
        addWhereElement (FIELD_PREFIX + "users_id " + op + " " + val);
    }

    public void restrictUserId (Integer val)
    {
        if (val == null) {
            addWhereElement (FIELD_PREFIX + "users_id is null");
        } else {
            restrictUserId("=", val);
        }
    }

    public void restrictUserId(ArrayList vals)
    {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "users_id", vals));
    }

    // Points

    public void orderByPoints ()
    {
        addOrderByElement (FIELD_PREFIX + "points");
    }

    public void restrictPoints (String op, Integer val)
    {
        addWhereElement (FIELD_PREFIX + "points " + op + " " + val);
    }

    public void restrictPoints (Integer val)
    {
        if (val == null) {
            addWhereElement (FIELD_PREFIX + "points is null");
        } else {
            restrictPoints("=", val);
        }
    }

    public void restrictPoints(ArrayList vals)
    {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "points", vals));
    }

    // Rounds_ID

    public void orderByRoundId ()
    {
        addOrderByElement (FIELD_PREFIX + "rounds_id");
    }

    public void restrictRoundId (String op, Integer val)
    {
        addWhereElement (FIELD_PREFIX + "rounds_id " + op + " " + val);
    }

    public void restrictRoundId (Integer val)
    {
        if (val == null) {
            addWhereElement (FIELD_PREFIX + "rounds_id is null");
        } else {
            restrictRoundId("=", val);
        }
    }

    public void restrictRoundId(ArrayList vals)
    {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "rounds_id", vals));
    }

    // Type

    public void orderByType ()
    {
        addOrderByElement (FIELD_PREFIX + "type");
    }

    public void restrictType (String op, Integer val)
    {
        addWhereElement (FIELD_PREFIX + "type " + op + " " + val);
    }

    public void restrictType (Integer val)
    {
        if (val == null) {
            addWhereElement (FIELD_PREFIX + "type is null");
        } else {
            restrictType("=", val);
        }
    }

    public void restrictType(ArrayList vals)
    {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "type", vals));
    }

    /**
     * Runs while the static fields are initialized. A missing class is turned into
     * NoClassDefFoundError, an unchecked error, so no throws clause is needed, and the failure
     * stops this class from initializing.
     */
    static Class loadClass (String className)
    {
        try {
            return Class.forName (className);
        }
        catch (ClassNotFoundException e) {

            // Convert the checked exception to an error.

            throw new NoClassDefFoundError (e.getMessage());
        }
    }
}
