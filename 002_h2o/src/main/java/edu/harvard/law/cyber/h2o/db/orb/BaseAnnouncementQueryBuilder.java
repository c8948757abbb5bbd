/*
 * Builds the where and order-by fragments for announcement queries, each naming a column of the
 * table aliased as t. Single values are compared with a chosen or default operator, a null value
 * becomes an "is null" test, and lists are handed to DBUtil. Text is quoted through DBUtil, while
 * ids and dates go into the SQL as numbers.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

public class BaseAnnouncementQueryBuilder extends QueryBuilder
    {
    /**
     * Has to match the alias t used in the announcement select statements.
     */
    private static final String FIELD_PREFIX = "t.";
    static Class announcementQueryBuilderClass;

    protected static Category logger =
        Category.getInstance(announcementQueryBuilderClass
            == null
            ? announcementQueryBuilderClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.AnnouncementQueryBuilder")
            : announcementQueryBuilderClass);

    public String getDefaultOrderBy()
        {
        // The default ordering is by expiration date.
        return FIELD_PREFIX + "expiration_date";
        }

    public void orderById()
        {
        addOrderByElement(FIELD_PREFIX + "announcements_id");
        }

    public void restrictId(String op, Integer val)
        {
        // The operator is inserted as given: restrictId(">", 5) adds "t.announcements_id > 5".
        addWhereElement(FIELD_PREFIX + "announcements_id " + op + " " + val);
        }

    public void restrictId(Integer val)
        {
        // Plain "= null" never matches in SQL, so a null value is turned into an "is null" test.
        if (val == null)
            {
            addWhereElement(FIELD_PREFIX + "announcements_id is null");
            }
        else
            {
            restrictId("=", val);
            }
        }

    public void restrictId(ArrayList vals)
        {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "announcements_id", vals));
        }

    public void orderByText()
        {
        addOrderByElement(FIELD_PREFIX + "text");
        }

    public void restrictText(String op, String val)
        {
        // Only the value is quoted; the operator string is inserted unchanged.
        addWhereElement(FIELD_PREFIX + "text " + op + " " + DBUtil.quote(val));
        }

    public void restrictText(String val)
        {
        if (val == null)
            {
            addWhereElement(FIELD_PREFIX + "text is null");
            }
        else
            {
            restrictText("=", val);
            }
        }

    public void restrictText(ArrayList vals)
        {
        addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "text", vals));
        }

    public void orderByExpirationDate()
        {
        addOrderByElement(FIELD_PREFIX + "expiration_date");
        }

    public void restrictExpirationDate(String op, Date val)
        {
        // With an operator, a null date is written literally as "op null", whereas the
        // one-argument form writes "is null".
        if (val == null)
            {
            addWhereElement(FIELD_PREFIX + "expiration_date " + op + " null");
            }
        else
            {
            // Dates are compared as milliseconds, matching how they are stored: a Date of 1000 ms
            // with "<" adds "t.expiration_date < 1000".
            addWhereElement(FIELD_PREFIX + "expiration_date " + op + " " + val.getTime());
            }
        }

    public void restrictExpirationDate(Date val)
        {
        if (val == null)
            {
            addWhereElement(FIELD_PREFIX + "expiration_date is null");
            }
        else
            {
            restrictExpirationDate("=", val);
            }
        }

    public void restrictExpirationDate(ArrayList vals)
        {
        // The column and the list of dates are passed to DBUtil to build the list condition.
        addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "expiration_date", vals));
        }


    static Class loadClass(String className)
        {
        try
            {
            return Class.forName(className);
            }
        catch (ClassNotFoundException e)
            {
            throw new NoClassDefFoundError(e.getMessage());
            }
        }
    }
