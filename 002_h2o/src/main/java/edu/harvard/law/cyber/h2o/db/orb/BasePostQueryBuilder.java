/*
 * Adds per-column ordering and WHERE conditions for the posts table to QueryBuilder, building them
 * as SQL text against the alias t that BasePostQuery's select uses. Each column gets three kinds
 * of method. orderByX adds the column as an order element. restrictX(op, val) adds the text
 * "t.column op value". restrictX(val) uses "is null" for a null value and "=" otherwise. Most
 * columns also get an ArrayList overload that leaves the list condition to DBUtil. The elements
 * build up in the QueryBuilder base, and BasePostQuery.getResults later reads them through
 * getWhereClause, getOrderByClause and the limit and offset getters.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

public class BasePostQueryBuilder extends QueryBuilder {
    
    /**
     * Must match the "posts t" alias in BasePostQuery's select. Changing only one of the two
     * breaks every generated condition.
     */
    private static final String FIELD_PREFIX = "t.";

    /**
     * An empty string means this class supplies no default column to order by.
     */
    public String getDefaultOrderBy() {
        return "";
    }

    public void orderById() {
        addOrderByElement(FIELD_PREFIX + "posts_id");
    }

    /**
     * op is placed in the text unchanged. For example, restrictId(">", 5) adds "t.posts_id > 5".
     */
    public void restrictId(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "posts_id " + op + " " + val);
    }

    /**
     * A null value is handled with "is null" because "= null" matches no row in SQL.
     */
    public void restrictId(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "posts_id is null");
        } else {
            restrictId("=", val);
        }
    }

    /**
     * The list condition is built entirely by DBUtil.getIntegerInList from the prefixed column
     * name and the values.
     */
    public void restrictId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "posts_id", vals));
    }
    
    public void orderByUserId() {
        addOrderByElement(FIELD_PREFIX + "users_id");
    }
    
    public void restrictUserId(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "users_id " + op + " " + val);
    }

    public void restrictUserId(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "users_id is null");
        } else {
            restrictUserId("=", val);
        }
    }

    public void restrictUserId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "users_id", vals));
    }

    public void orderByParentPostId() {
        addOrderByElement(FIELD_PREFIX + "parent_posts_id");
    }

    public void restrictParentPostId(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "parent_posts_id " + op + " " + val);
    }

    public void restrictParentPostId(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "parent_posts_id is null");
        } else {
            restrictParentPostId( "=", val);
        }
    }

    public void restrictParentPostId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "parent_posts_id", vals));
    }

    public void orderByRoundId() {
        addOrderByElement(FIELD_PREFIX + "rounds_id");
    }

    public void restrictRoundId(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "rounds_id " + op + " " + val);
    }

    public void restrictRoundId(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "rounds_id is null");
        } else {
            restrictRoundId( "=", val);
        }
    }

    public void restrictRoundId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "rounds_id", vals));
    }

    public void orderByTitle() {
        addOrderByElement(FIELD_PREFIX + "title");
    }

    /**
     * Unlike the numeric columns, string values go through DBUtil.quote before being added to the
     * text.
     */
    public void restrictTitle(String op, String val) {
        addWhereElement(FIELD_PREFIX + "title " + op + " " + DBUtil.quote(val));
    }

    public void restrictTitle(String val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "title is null");
        } else {
            restrictTitle("=", val);
        }
    }

    public void restrictTitle(ArrayList vals) {
        addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "title", vals));
    }

    public void orderByBody() {
        addOrderByElement(FIELD_PREFIX +"body");
    }

    public void restrictBody(String op, String val) {
        addWhereElement(FIELD_PREFIX + "body " + op + " " + DBUtil.quote(val));
    }

    public void restrictBody(String val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "body is null");
        } else {
            restrictBody( "=", val);
        }
    }

    public void restrictBody(ArrayList vals) {
        addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "body", vals));
    }

    public void orderBySubmittedDate() {
        addOrderByElement(FIELD_PREFIX + "submitted_date");
    }

    /**
     * Dates are compared as epoch milliseconds, matching how BasePostQuery stores submitted_date.
     * For example, op "<" with new Date(86400000) gives "t.submitted_date < 86400000", and a null
     * date gives "t.submitted_date < null".
     */
    public void restrictSubmittedDate(String op, Date val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "submitted_date " + op + " null");
        else
            addWhereElement(FIELD_PREFIX + "submitted_date " + op + " " + val.getTime());
    }

    public void restrictSubmittedDate(Date val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "submitted_date is null");
        } else {
            restrictSubmittedDate( "=", val);
        }
    }

    /**
     * The list form of the date condition is left to DBUtil.getDateInList.
     */
    public void restrictsubmittedDate(ArrayList vals) {
        addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "submitted_date", vals));
    }

    public void orderByRating() {
        addOrderByElement(FIELD_PREFIX + "rating");
    }

    public void restrictRating(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "rating " + op + " " + val);
    }

    public void restrictRating(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "rating is null");
        } else {
            restrictRating( "=", val);
        }
    }

    public void restrictRating(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "rating", vals));
    }

    public void orderBySelfRating() {
        addOrderByElement(FIELD_PREFIX + "self_rating");
    }

    public void restrictSelfRating(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "self_rating " + op + " " + val);
    }

    public void restrictSelfRating(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "self_rating is null");
        } else {
            restrictSelfRating( "=", val);
        }
    }

    public void restrictSelfRating(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "self_rating", vals));
    }

    /**
     * BasePostQuery's insert and update never write root_posts_id, but it can still be used here
     * for filtering and ordering.
     */
    public void orderByRootPostId() {
        addOrderByElement(FIELD_PREFIX + "root_posts_id");
    }

    public void restrictRootPostId(String op, Integer val) {
        addWhereElement(FIELD_PREFIX +"root_posts_id " + op + " " + val);
    }

    public void restrictRootPostId(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX +"root_posts_id is null");
        } else {
            restrictRootPostId("=", val);
        }
    }

    public void restrictRootPostId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "root_posts_id", vals));
    }

    public void orderByThreadRatingTotal() {
        addOrderByElement(FIELD_PREFIX + "thread_rating_total");
    }

    public void restrictThreadRatingTotal(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "thread_rating_total " + op + " " + val);
    }

    public void restrictThreadRatingTotal(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "thread_rating_total is null");
        } else {
            restrictThreadRatingTotal("=", val);
        }
    }

    public void restrictThreadRatingTotal(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "thread_rating_total", vals));
    }

    public void orderByThreadCount() {
        addOrderByElement(FIELD_PREFIX + "thread_count");
    }

    public void restrictThreadCount(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "thread_count " + op + " " + val);
    }

    public void restrictThreadCount(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "thread_count is null");
        } else {
            restrictThreadCount( "=", val);
        }
    }

    public void restrictThreadCount(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "thread_count", vals));
    }

    /**
     * The comment property lives in the ad_hoc column, the same mapping BasePostQuery uses.
     */
    public void orderByComment() {
        addOrderByElement(FIELD_PREFIX + "ad_hoc");
    }

    /**
     * The Boolean is added as its string form, so Boolean.TRUE gives "t.ad_hoc = true". There is
     * no list overload for this column.
     */
    public void restrictComment(String op, Boolean val) {
        addWhereElement(FIELD_PREFIX + "ad_hoc " + op + " " + val);
    }

    public void restrictComment(Boolean val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "ad_hoc is null");
        } else {
            restrictComment( "=", val);
        }
    }

    /**
     * Caches the PostQueryBuilder Class, loaded when the logger is initialized, so the logger is
     * named after that class.
     */
    static Class postQueryBuilderClass;

    protected static Category logger = Category.getInstance((postQueryBuilderClass == null ? (postQueryBuilderClass = classForName("edu.harvard.law.cyber.h2o.db.orb.PostQueryBuilder")) : postQueryBuilderClass));

    /**
     * Turns the checked ClassNotFoundException into an error so the call can run inside the static
     * logger initializer.
     */
    static Class classForName(String className) throws NoClassDefFoundError {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
