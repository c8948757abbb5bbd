/*
 * Collects WHERE, ORDER BY and FROM fragments for polls_choices queries through QueryBuilder's
 * addWhereElement, addOrderByElement and addFromTable; BasePollChoiceQuery.getResults reads them
 * back as clauses. Each column has the same four calls: order by it, compare it with an operator,
 * match one value (null meaning IS NULL), or match a list through the DBUtil list helpers. Values
 * are written straight into the SQL text, integers as their string form and strings through
 * DBUtil.quote. The supporting-user restrictions join the link table, and attachSupportingUsers
 * tells getList whether to load each choice's users.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;

import java.util.ArrayList;

public class BasePollChoiceQueryBuilder extends edu.harvard.law.cyber.h2o.orb.QueryBuilder {
    /**
     * Matches the alias t given to polls_choices in the select that getResults builds.
     */
    private static final String FIELD_PREFIX = "t.";
    protected static org.apache.log4j.Category logger = org.apache.log4j.Category
            .getInstance(PollChoiceQueryBuilder.class);
    /**
     * Read by BasePollChoiceQuery.getList; false means results come back without their supporting
     * users.
     */
    private boolean attachSupportingUsers = false;

    public boolean getAttachSupportingUsers() {
        return attachSupportingUsers;
    }
    public void setAttachSupportingUsers(boolean val) {
        attachSupportingUsers = val;
    }
    // default order by
    public java.lang.String getDefaultOrderBy() {
        return "";
    }

    public void orderById() {
        addOrderByElement(FIELD_PREFIX + "polls_choices_id");
    }

    /**
     * The operator is inserted verbatim, so restrictId(">", 5) adds "t.polls_choices_id > 5".
     */
    public void restrictId(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "polls_choices_id " + op + " " + val);
    }

    /**
     * A null value becomes IS NULL, since comparing with = null matches no row in SQL.
     */
    public void restrictId(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "polls_choices_id is null");
        } else {
            restrictId("=", val);
        }
    }

    public void restrictId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "polls_choices_id", vals));
    }

    public void orderByPollId() {
        addOrderByElement(FIELD_PREFIX + "polls_id");
    }

    public void restrictPollId(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "polls_id " + op + " " + val);
    }

    public void restrictPollId(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "polls_id is null");
        } else {
            restrictPollId("=", val);
        }
    }

    public void restrictPollId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "polls_id", vals));
    }

    public void orderByText() {
        addOrderByElement(FIELD_PREFIX + "text");
    }

    /**
     * Unlike the integer columns, the text value goes through DBUtil.quote before it is placed in
     * the SQL.
     */
    public void restrictText(String op, String val) {
        addWhereElement(FIELD_PREFIX + "text " + op + " " + DBUtil.quote(val));
    }

    public void restrictText(String val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "text is null");
        } else {
            restrictText("=", val);
        }
    }

    public void restrictText(ArrayList vals) {
        addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "text", vals));
    }

    public void orderByChoiceOrder() {
        addOrderByElement(FIELD_PREFIX + "choice_order");
    }

    public void restrictChoiceOrder(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "choice_order " + op + " " + val);
    }

    public void restrictChoiceOrder(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "choice_order is null");
        } else {
            restrictChoiceOrder("=", val);
        }
    }

    public void restrictChoiceOrder(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "choice_order", vals));
    }

    public void orderByVotes() {
        addOrderByElement(FIELD_PREFIX + "votes");
    }

    public void restrictVotes(String op, Integer val) {
        addWhereElement(FIELD_PREFIX + "votes " + op + " " + val);
    }

    public void restrictVotes(Integer val) {
        if (val == null) {
            addWhereElement(FIELD_PREFIX + "votes is null");
        } else {
            restrictVotes("=", val);
        }
    }

    public void restrictVotes(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "votes", vals));
    }
    /**
     * Joins the link table, under the alias addFromTable returns, to t on polls_choices_id, then
     * compares its users_id with the given id.
     */
    public void restrictSupportingUsers(String op, Integer id) {
        String alias = addFromTable("polls_choices_users_map");
        addWhereElement(FIELD_PREFIX +"polls_choices_id = " + alias + ".polls_choices_id and " + alias + ".users_id " + op + " " + id);
    }
    public void restrictSupportingUsers(Integer id) {
        restrictSupportingUsers("=", id);
    }
    /**
     * A choice linked to several listed users joins to several link rows, but the select distinct
     * in getResults collapses those into one result row.
     */
    public void restrictSupportingUsers(ArrayList ids) {
        String alias = addFromTable("polls_choices_users_map");
        addWhereElement(FIELD_PREFIX +"polls_choices_id = "+alias+".polls_choices_id and "+DBUtil.getIntegerInList(alias + ".users_id", ids));
    }
}
