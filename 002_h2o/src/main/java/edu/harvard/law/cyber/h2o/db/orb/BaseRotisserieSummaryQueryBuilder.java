/*
 * Builds the WHERE and ORDER BY text for a query over four column groups, qualified r., t., p. and
 * u. Each column gets up to four methods: orderBy adds a sort column, and restrict(op, val)
 * splices an operator and a literal after the column name. A one-argument restrict checks a null
 * value with "is null" and otherwise passes "=" to the two-argument form. A list restrict hands
 * the column to a DBUtil helper that builds an IN-style test. All text goes to the inherited
 * addWhereElement and addOrderByElement, so calls can come in any order and each one adds one more
 * element.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import java.util.ArrayList;
import java.util.Date;

public class BaseRotisserieSummaryQueryBuilder extends edu.harvard.law.cyber.h2o.orb.QueryBuilder {

    /**
     * Caches the Class object that names the logger; the logger initializer below fills it in with
     * classForName the first time it is found null.
     */
    static Class rotisserieSummaryQueryBuilderClass;
    private static final String FIELD_PREFIX = "";

    /**
     * Logger category keyed on a class looked up by its full name; if the lookup fails, class
     * initialization fails with the NoClassDefFoundError that classForName throws.
     */
    protected static org.apache.log4j.Category logger = org.apache.log4j.Category.getInstance((rotisserieSummaryQueryBuilderClass != null)?rotisserieSummaryQueryBuilderClass:(rotisserieSummaryQueryBuilderClass=classForName("edu.harvard.law.cyber.h2o.db.orb.RotisserieSummaryQueryBuilder")));

    /**
     * Gives r.name as the default ORDER BY text, whereas orderByName sorts on the lower_name
     * column.
     */
    public java.lang.String getDefaultOrderBy() {
        return FIELD_PREFIX + "r.name";
    }

    /**
     * Sorting on the lower-cased column makes the name order ignore case.
     */
    public void orderByName() {
        addOrderByElement(FIELD_PREFIX + "r.lower_name");
    }

    /**
     * Produces FIELD_PREFIX + "r.lower_name <op> lower(<quoted val>)", with both sides lower-cased
     * so the test ignores case; op is inserted verbatim, and val must not be null because toString
     * is called on it.
     */
    public void restrictName(String op, edu.harvard.law.cyber.h2o.util.CaseInsensitiveString val) {
        addWhereElement(new StringBuffer().append(FIELD_PREFIX).append("r.lower_name").append(" ").append(op).append(" ").append("lower(").append(edu.harvard.law.cyber.h2o.orb.DBUtil.quote(val.toString())).append(")").toString());
    }

    /**
     * A null value adds a test on r.name is null, because "= null" matches no row in SQL; any
     * other value goes through the case-insensitive form with "=".
     */
    public void restrictName(edu.harvard.law.cyber.h2o.util.CaseInsensitiveString val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "r.name" + " is null");
        } else {
            restrictName("=", val);
        }
    }

    /**
     * The DBUtil helper builds the whole list test against the lower-cased name column from vals.
     */
    public void restrictName(ArrayList vals) {
        addWhereElement(edu.harvard.law.cyber.h2o.orb.DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "r.lower_name", vals));
    }

    public void orderByRotisserieId() {
        addOrderByElement(FIELD_PREFIX + "r.rotisseries_id");
    }

    /**
     * For op "<" and val 5 this appends "r.rotisseries_id < 5" after the prefix; val is appended
     * as is, so a null val gives the word null.
     */
    public void restrictRotisserieId(String op, Integer val) {
        addWhereElement(new StringBuffer().append(FIELD_PREFIX).append("r.rotisseries_id").append(" ").append(op).append(" ").append(val).toString());
    }

    /**
     * Null maps to "is null" rather than "= null", which would match no row.
     */
    public void restrictRotisserieId(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "r.rotisseries_id" + " is null");
        } else {
            restrictRotisserieId("=", val);
        }
    }

    /**
     * vals is passed to the Integer list helper, so its entries are expected to be Integers.
     */
    public void restrictRotisserieId(ArrayList vals) {
        addWhereElement(edu.harvard.law.cyber.h2o.orb.DBUtil.getIntegerInList(FIELD_PREFIX + "r.rotisseries_id", vals));
    }

    public void orderByStartDate() {
        addOrderByElement(FIELD_PREFIX + "r.start_date");
    }

    /**
     * Dates are compared as epoch milliseconds from getTime; a Date 1000 ms after the epoch with
     * op ">=" gives "r.start_date >= 1000", and a null date appends the literal null after op.
     */
    public void restrictStartDate(String op, Date val) {
        if (val == null) {
            addWhereElement(new StringBuffer().append(FIELD_PREFIX).append("r.start_date").append(" ").append(op).append(" ").append("null").toString());
        } else {
            addWhereElement(new StringBuffer().append(FIELD_PREFIX).append("r.start_date").append(" ").append(op).append(" ").append(val.getTime()).toString());
        }
    }

    /**
     * Null becomes "is null"; a non-null date uses "=" on its millisecond value.
     */
    public void restrictStartDate(Date val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "r.start_date" + " is null");
        } else {
            restrictStartDate("=", val);
        }
    }

    /**
     * The Date list helper turns vals into the list test on r.start_date.
     */
    public void restrictstartDate(ArrayList vals) {
        addWhereElement(edu.harvard.law.cyber.h2o.orb.DBUtil.getDateInList(FIELD_PREFIX + "r.start_date", vals));
    }

    /**
     * The methods for the t. columns follow the same pattern as the r. ones above.
     */
    public void orderByTopicId() {
        addOrderByElement(FIELD_PREFIX + "t.topics_id");
    }

    public void restrictTopicId(String op, Integer val) {
        addWhereElement(new StringBuffer().append(FIELD_PREFIX).append("t.topics_id").append(" ").append(op).append(" ").append(val).toString());
    }

    public void restrictTopicId(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "t.topics_id" + " is null");
        } else {
            restrictTopicId("=", val);
        }
    }

    public void restrictTopicId(ArrayList vals) {
        addWhereElement(edu.harvard.law.cyber.h2o.orb.DBUtil.getIntegerInList(FIELD_PREFIX + "t.topics_id", vals));
    }

    public void orderByTopicName() {
        addOrderByElement(FIELD_PREFIX + "t.lower_name");
    }

    /**
     * Same case-insensitive pattern as restrictName, on t.lower_name; val must be non-null.
     */
    public void restrictTopicName(String op, edu.harvard.law.cyber.h2o.util.CaseInsensitiveString val) {
        addWhereElement(new StringBuffer().append(FIELD_PREFIX).append("t.lower_name").append(" ").append(op).append(" ").append("lower(").append(edu.harvard.law.cyber.h2o.orb.DBUtil.quote(val.toString())).append(")").toString());
    }

    /**
     * A null value tests t.name is null, and any other value goes to the "=" form on t.lower_name.
     */
    public void restrictTopicName(edu.harvard.law.cyber.h2o.util.CaseInsensitiveString val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "t.name" + " is null");
        } else {
            restrictTopicName("=", val);
        }
    }

    public void restrictTopicName(ArrayList vals) {
        addWhereElement(edu.harvard.law.cyber.h2o.orb.DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "t.lower_name", vals));
    }

    public void orderByTopicStartDate() {
        addOrderByElement(FIELD_PREFIX + "t.start_date");
    }

    /**
     * Dates become millisecond numbers, as in restrictStartDate.
     */
    public void restrictTopicStartDate(String op, Date val) {
        if (val == null) {
            addWhereElement(new StringBuffer().append(FIELD_PREFIX).append("t.start_date").append(" ").append(op).append(" ").append("null").toString());
        } else {
            addWhereElement(new StringBuffer().append(FIELD_PREFIX).append("t.start_date").append(" ").append(op).append(" ").append(val.getTime()).toString());
        }
    }

    public void restrictTopicStartDate(Date val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "t.start_date" + " is null");
        } else {
            restrictTopicStartDate("=", val);
        }
    }

    public void restricttopicStartDate(ArrayList vals) {
        addWhereElement(edu.harvard.law.cyber.h2o.orb.DBUtil.getDateInList(FIELD_PREFIX + "t.start_date", vals));
    }

    /**
     * The methods for the p. columns repeat the same pattern for integer, name and date columns.
     */
    public void orderByProjectId() {
        addOrderByElement(FIELD_PREFIX + "p.projects_id");
    }

    public void restrictProjectId(String op, Integer val) {
        addWhereElement(new StringBuffer().append(FIELD_PREFIX).append("p.projects_id").append(" ").append(op).append(" ").append(val).toString());
    }

    public void restrictProjectId(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "p.projects_id" + " is null");
        } else {
            restrictProjectId("=", val);
        }
    }

    public void restrictProjectId(ArrayList vals) {
        addWhereElement(edu.harvard.law.cyber.h2o.orb.DBUtil.getIntegerInList(FIELD_PREFIX + "p.projects_id", vals));
    }

    public void orderByProjectName() {
        addOrderByElement(FIELD_PREFIX + "p.lower_name");
    }

    /**
     * Builds "p.lower_name <op> lower(<quoted val>)"; val must be non-null.
     */
    public void restrictProjectName(String op, edu.harvard.law.cyber.h2o.util.CaseInsensitiveString val) {
        addWhereElement(new StringBuffer().append(FIELD_PREFIX).append("p.lower_name").append(" ").append(op).append(" ").append("lower(").append(edu.harvard.law.cyber.h2o.orb.DBUtil.quote(val.toString())).append(")").toString());
    }

    /**
     * A null value tests p.name is null, and any other value uses "=" on the lower-cased column.
     */
    public void restrictProjectName(edu.harvard.law.cyber.h2o.util.CaseInsensitiveString val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "p.name" + " is null");
        } else {
            restrictProjectName("=", val);
        }
    }

    public void restrictProjectName(ArrayList vals) {
        addWhereElement(edu.harvard.law.cyber.h2o.orb.DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "p.lower_name", vals));
    }

    public void orderByProjectStartDate() {
        addOrderByElement(FIELD_PREFIX + "p.start_date");
    }

    /**
     * A null date appends the literal null after op; otherwise the epoch millisecond value is
     * used.
     */
    public void restrictProjectStartDate(String op, Date val) {
        if (val == null) {
            addWhereElement(new StringBuffer().append(FIELD_PREFIX).append("p.start_date").append(" ").append(op).append(" ").append("null").toString());
        } else {
            addWhereElement(new StringBuffer().append(FIELD_PREFIX).append("p.start_date").append(" ").append(op).append(" ").append(val.getTime()).toString());
        }
    }

    public void restrictProjectStartDate(Date val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "p.start_date" + " is null");
        } else {
            restrictProjectStartDate("=", val);
        }
    }

    public void restrictprojectStartDate(ArrayList vals) {
        addWhereElement(edu.harvard.law.cyber.h2o.orb.DBUtil.getDateInList(FIELD_PREFIX + "p.start_date", vals));
    }

    /**
     * The u. methods cover the owner id and name columns in the same way.
     */
    public void orderByOwnerUserId() {
        addOrderByElement(FIELD_PREFIX + "u.users_id");
    }

    public void restrictOwnerUserId(String op, Integer val) {
        addWhereElement(new StringBuffer().append(FIELD_PREFIX).append("u.users_id").append(" ").append(op).append(" ").append(val).toString());
    }

    public void restrictOwnerUserId(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "u.users_id" + " is null");
        } else {
            restrictOwnerUserId("=", val);
        }
    }

    public void restrictOwnerUserId(ArrayList vals) {
        addWhereElement(edu.harvard.law.cyber.h2o.orb.DBUtil.getIntegerInList(FIELD_PREFIX + "u.users_id", vals));
    }

    public void orderByOwnerName() {
        addOrderByElement(FIELD_PREFIX + "u.lower_name");
    }

    /**
     * Case-insensitive comparison on u.lower_name; val must be non-null since it is quoted via
     * toString.
     */
    public void restrictOwnerName(String op, edu.harvard.law.cyber.h2o.util.CaseInsensitiveString val) {
        addWhereElement(new StringBuffer().append(FIELD_PREFIX).append("u.lower_name").append(" ").append(op).append(" ").append("lower(").append(edu.harvard.law.cyber.h2o.orb.DBUtil.quote(val.toString())).append(")").toString());
    }

    /**
     * A null value tests u.name is null, and any other value delegates with "=".
     */
    public void restrictOwnerName(edu.harvard.law.cyber.h2o.util.CaseInsensitiveString val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "u.name" + " is null");
        } else {
            restrictOwnerName("=", val);
        }
    }

    public void restrictOwnerName(ArrayList vals) {
        addWhereElement(edu.harvard.law.cyber.h2o.orb.DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "u.lower_name", vals));
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so the method can be called from the
     * static logger initializer, which may not throw checked exceptions.
     */
    static Class classForName(String pClassName) {
        try {
            return Class.forName(pClassName);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
