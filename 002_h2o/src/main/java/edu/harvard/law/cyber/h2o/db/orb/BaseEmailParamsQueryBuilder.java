/*
 * Adds order-by and where elements for the columns of rotisseries_email_params to the generic
 * QueryBuilder state, which BaseEmailParamsQuery later splices into its select. Each column has
 * one orderBy method and three restrict overloads: operator plus value, a single value where null
 * becomes IS NULL, and a list passed to DBUtil. Every call appends to the builder, so several
 * restrictions accumulate in the order they are made; QueryBuilder decides how they are joined.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;

import org.apache.log4j.Category;

public class BaseEmailParamsQueryBuilder extends QueryBuilder {

    /**
     * Returns an empty string, so this builder supplies no default ordering column.
     */
    public String getDefaultOrderBy() {
        return "";
    }

    /**
     * Matches the alias t that BaseEmailParamsQuery gives the base table, so each element refers
     * to that table's column.
     */
    private static final String FIELD_PREFIX = "t.";

    public void orderById() {
        addOrderByElement(FIELD_PREFIX + "rotisseries_email_params_id");
    }

    /**
     * The value is written into the text unquoted next to the caller's operator. For example,
     * restrictId(">=", 10) adds 't.rotisseries_email_params_id >= 10'.
     */
    public void restrictId(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "rotisseries_email_params_id " + op + " " + val);
    }

    /**
     * A null value becomes 'is null', because '= null' compares with NULL and matches no row in
     * SQL. Any other value gets an equality test.
     */
    public void restrictId(Integer val) {
        if (val==null) {
            addWhereElement(FIELD_PREFIX + "rotisseries_email_params_id is null");
        } else {
            restrictId("=", val);
        }
    }

    /**
     * The prefixed column name and the list go to DBUtil.getIntegerInList, and its result is added
     * as a single where element.
     */
    public void restrictId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "rotisseries_email_params_id", vals));
    }

    public void orderByRotisserieId() {
        addOrderByElement(FIELD_PREFIX + "rotisseries_id");
    }

    /**
     * Same pattern as restrictId. For example, restrictRotisserieId("<", 3) adds 't.rotisseries_id
     * < 3'.
     */
    public void restrictRotisserieId(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "rotisseries_id " + op + " " + val);
    }

    public void restrictRotisserieId(Integer val) {
        if (val==null) {
            addWhereElement(FIELD_PREFIX + "rotisseries_id is null");
        } else {
            restrictRotisserieId("=", val);
        }
    }

    public void restrictRotisserieId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "rotisseries_id", vals));
    }

    public void orderByApplicationName() {
        addOrderByElement(FIELD_PREFIX + "application_name");
    }

    /**
     * String values pass through DBUtil.quote before being joined to the operator, unlike the
     * integer columns, whose values are written directly.
     */
    public void restrictApplicationName(String op, String val) {
        addWhereElement(FIELD_PREFIX + "application_name " + op + " " + DBUtil.quote(val));
    }

    public void restrictApplicationName(String val) {
        if (val==null) {
            addWhereElement(FIELD_PREFIX + "application_name is null");
        } else {
            restrictApplicationName("=", val);
        }
    }

    /**
     * String lists use DBUtil.getStringInList rather than the integer variant.
     */
    public void restrictApplicationName(ArrayList vals) {
        addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "application_name",vals));
    }

    public void orderByHost() {
        addOrderByElement(FIELD_PREFIX + "host");
    }

    public void restrictHost(String op, String val) {
        addWhereElement(FIELD_PREFIX + "host " + op + " " + DBUtil.quote(val));
    }

    public void restrictHost(String val) {
        if (val==null) {
            addWhereElement(FIELD_PREFIX + "host is null");
        } else {
            restrictHost("=", val);
        }
    }

    public void restrictHost(ArrayList vals) {
        addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "host",vals));
    }

    public void orderByFromAddress() {
        addOrderByElement(FIELD_PREFIX + "from_address");
    }

    public void restrictFromAddress(String op, String val) {
        addWhereElement(FIELD_PREFIX + "from_address " + op + " " + DBUtil.quote(val));
    }

    public void restrictFromAddress(String val) {
        if (val==null) {
            addWhereElement(FIELD_PREFIX + "from_address is null");
        } else {
            restrictFromAddress("=", val);
        }
    }

    public void restrictFromAddress(ArrayList vals) {
        addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "from_address",vals));
    }

    public void orderByResponseScript() {
        addOrderByElement(FIELD_PREFIX + "response_script");
    }

    public void restrictResponseScript(String op, String val) {
        addWhereElement(FIELD_PREFIX + "response_script " + op + " " + DBUtil.quote(val));
    }

    public void restrictResponseScript(String val) {
        if (val==null) {
            addWhereElement(FIELD_PREFIX + "response_script is null");
        } else {
            restrictResponseScript("=", val);
        }
    }

    public void restrictResponseScript(ArrayList vals) {
        addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "response_script",vals));
    }

    /**
     * Class object looked up by name, filled once by the logger initializer; loadClass turns a
     * missing class into NoClassDefFoundError.
     */
    static Class emailParamsQueryBuilderClass;

    // the logger is named after the concrete query builder class
    protected static Category logger = Category.getInstance(emailParamsQueryBuilderClass == null ? (emailParamsQueryBuilderClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.EmailParamsQueryBuilder")) : emailParamsQueryBuilderClass);

    static Class loadClass(String className){
        try
        {
           return Class.forName(className);
        }catch(ClassNotFoundException x){
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
