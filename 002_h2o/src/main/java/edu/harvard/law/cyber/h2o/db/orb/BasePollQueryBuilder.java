/*
 * Builds the where and order-by pieces of a poll query, with restrict and orderBy methods for each
 * polls column. Each column is qualified with the "t." alias that BasePollQuery uses for the polls
 * table. Restrictions go to QueryBuilder.addWhereElement and orderings to addOrderByElement;
 * BasePollQuery.getResults later reads them back as clause strings. Integer values are
 * concatenated as text, the question value passes through DBUtil.quote, and the list forms go
 * through DBUtil.getIntegerInList or DBUtil.getStringInList.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;

import org.apache.log4j.Category;

public class BasePollQueryBuilder extends QueryBuilder {
    /**
     * Matches the alias in "from polls t" in the select text.
     */
    private static final String FIELD_PREFIX="t.";
    /**
     * The logger is keyed by PollQueryBuilder, which loadClass resolves and caches in
     * pollQueryBuilderClass.
     */
    protected static Category logger = Category.getInstance( BasePollQueryBuilder.pollQueryBuilderClass == null ? (BasePollQueryBuilder.pollQueryBuilderClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.PollQueryBuilder")) : BasePollQueryBuilder.pollQueryBuilderClass);
    static Class pollQueryBuilderClass;

    /**
     * Returns an empty string, so polls has no default ordering column.
     */
    public String getDefaultOrderBy() {
        return "";
    }

    public void orderById() {
        this.addOrderByElement(FIELD_PREFIX+"polls_id");
    }

    /**
     * The operator is placed verbatim between column and value; for example op ">=" with val 5
     * gives "t.polls_id >= 5".
     */
    public void restrictId(String op, Integer val) {
        this.addWhereElement(FIELD_PREFIX+"polls_id " + op + " " + val);
    }

    /**
     * A null value maps to "is null", because "= null" never matches in SQL; any other value
     * becomes an equality test.
     */
    public void restrictId(Integer val) {
        if(val == null) {
            this.addWhereElement(FIELD_PREFIX+"polls_id is null");
        } else {
            restrictId("=",val);
        }
    }
    /**
     * Matches any id in vals, with the IN text built by DBUtil.getIntegerInList.
     */
    public void restrictId( ArrayList vals) {
        this.addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX+"polls_id", vals));
    }

    public void orderByRoundId() {
        this.addOrderByElement(FIELD_PREFIX+"rounds_id");
    }

    public void restrictRoundId(String op, Integer val) {
        this.addWhereElement(FIELD_PREFIX+"rounds_id " + op + " " + val);
    }

    public void restrictRoundId(Integer val) {
        if(val == null) {
            this.addWhereElement(FIELD_PREFIX+"rounds_id is null");
        } else {
            restrictRoundId("=",val);
        }
    }
    public void restrictRoundId( ArrayList vals) {
        this.addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX+"rounds_id", vals));
    }

    public void orderByQuestion() {
        this.addOrderByElement(FIELD_PREFIX+"question");
    }

    /**
     * Only the value is quoted, through DBUtil.quote; the operator is inserted as given, so "like"
     * works with a pattern value.
     */
    public void restrictQuestion(String op, String val) {
        this.addWhereElement(FIELD_PREFIX+"question " + op + " " + DBUtil.quote(val));
    }

    public void restrictQuestion(String val) {
        if(val == null) {
            this.addWhereElement(FIELD_PREFIX+"question is null");
        } else {
            restrictQuestion("=",val);
        }
    }
    /**
     * String list form, built by DBUtil.getStringInList so each element is treated as text rather
     * than a number.
     */
    public void restrictQuestion( ArrayList vals) {
        this.addWhereElement(DBUtil.getStringInList(FIELD_PREFIX+"question", vals));
    }

    public void orderBySelectionType() {
        this.addOrderByElement(FIELD_PREFIX+"selection_type");
    }

    public void restrictSelectionType(String op, Integer val) {
        this.addWhereElement(FIELD_PREFIX+"selection_type " + op + " " + val);
    }

    public void restrictSelectionType(Integer val) {
        if(val == null) {
            this.addWhereElement(FIELD_PREFIX+"selection_type is null");
        } else {
            restrictSelectionType("=",val);
        }
    }
    public void restrictSelectionType( ArrayList vals) {
        this.addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX+"selection_type", vals));
    }

    public void orderByType() {
        this.addOrderByElement(FIELD_PREFIX+"type");
    }

    public void restrictType(String op, Integer val) {
        this.addWhereElement(FIELD_PREFIX+"type " + op + " " + val);
    }

    public void restrictType(Integer val) {
        if(val == null) {
            this.addWhereElement(FIELD_PREFIX+"type is null");
        } else {
            restrictType("=",val);
        }
    }
    public void restrictType( ArrayList vals) {
        this.addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX+"type", vals));
    }

    

    //------------- Helper Method -------------

static     Class loadClass(String className) {
        // Resolves the class for the logger initializer and rethrows ClassNotFoundException as
        // NoClassDefFoundError.
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
