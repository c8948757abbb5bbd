/*
 * Collects SQL fragments for Comment searches on top of QueryBuilder: order-by columns, where
 * conditions and extra joined tables, which CommentQuery.getResults later joins into one
 * statement. Values are written into the SQL text directly, with integers converted to text,
 * strings passed through DBUtil.quote and dates written as epoch milliseconds to match how they
 * are stored. Each single-value restrictor turns a null argument into an "is null" test, and the
 * list forms delegate to DBUtil's list helpers. The participant project restrictors join
 * comments_projects_participant_map, and the attachParticipantProjects flag is read by
 * CommentQuery.getList to decide whether to load project ids.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

/**
* Base CommentQueryBuilderClass
**/

public class BaseCommentQueryBuilder
    extends QueryBuilder {

    /**
     * the prefix for fields in the select
     * statement
     **/
    private static final String FIELD_PREFIX = "t.";

    /**
     * Cache for the CommentQueryBuilder class, used only to name the logger category below.
     */
    static Class commentQueryBuilderClass;
    protected static Category logger = Category.getInstance(commentQueryBuilderClass==null?(commentQueryBuilderClass=loadClass("edu.harvard.law.cyber.h2o.db.orb.CommentQueryBuilder")):commentQueryBuilderClass);

    /**
     * Defaults to false, so getList makes no extra queries for project ids unless a caller turns
     * this on.
     */
    private boolean attachParticipantProjects = false;

    public BaseCommentQueryBuilder() {
    }

    public boolean getAttachParticipantProjects() {
        return attachParticipantProjects;
    }

    public void setAttachParticipantProjects(boolean val) {
        attachParticipantProjects = val;
    }
    /**
     * return default order by string
     **/
    public String getDefaultOrderBy() {
        // An empty string means there is no default order-by column.
        return "";
    }

    /*****************
    * Comment Element Methods*
    *****************/

    public void orderById() {
        addOrderByElement(FIELD_PREFIX+"comments_id");
    }


    /**
     * The operator is inserted verbatim, so restrictId(">", 10) adds "t.comments_id > 10".
     */
    public void restrictId(String op,
                           Integer val) {
        addWhereElement(FIELD_PREFIX+"comments_id "+op+" "+ val);
    }


    /**
     * A null argument becomes "is null", because "= null" never matches anything in SQL.
     */
    public void restrictId(Integer val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX+"comments_id is null");
        else
            restrictId("=", val);
    }


    /**
     * The list is turned into a single condition on t.comments_id by DBUtil.getIntegerInList.
     */
    public void restrictId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList
                   (FIELD_PREFIX+"comments_id",
                    vals));
    }


    public void orderByUserId() {
        addOrderByElement(FIELD_PREFIX+"users_id");
    }


    public void restrictUserId(String op,
                           Integer val) {
        addWhereElement(FIELD_PREFIX+"users_id "+op+" "+ val);
    }


    public void restrictUserId(Integer val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX+"users_id is null");
        else
            restrictUserId("=", val);
    }


    public void restrictUserId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList
                   (FIELD_PREFIX+"users_id",
                    vals));
    }


    public void orderByParentCommentId() {
        addOrderByElement(FIELD_PREFIX+"parent_comments_id");
    }


    public void restrictParentCommentId(String op,
                           Integer val) {
        addWhereElement(FIELD_PREFIX+"parent_comments_id "+op+" "+ val);
    }


    public void restrictParentCommentId(Integer val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX+"parent_comments_id is null");
        else
            restrictParentCommentId("=", val);
    }


    public void restrictParentCommentId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList
                   (FIELD_PREFIX+"parent_comments_id",
                    vals));
    }


    public void orderByTopicId() {
        addOrderByElement(FIELD_PREFIX+"topics_id");
    }


    public void restrictTopicId(String op,
                           Integer val) {
        addWhereElement(FIELD_PREFIX+"topics_id "+op+" "+ val);
    }


    public void restrictTopicId(Integer val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX+"topics_id is null");
        else
            restrictTopicId("=", val);
    }


    public void restrictTopicId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList
                   (FIELD_PREFIX+"topics_id",
                    vals));
    }


    public void orderByTitle() {
        addOrderByElement(FIELD_PREFIX+"title");
    }


    public void restrictTitle(String op,
                           String val) {
        // Unlike the integer columns, the title value is passed through DBUtil.quote before it
        // goes into the SQL text.
        addWhereElement(FIELD_PREFIX+"title "+op+" "+DBUtil.quote(val));
    }


    public void restrictTitle(String val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX+"title is null");
        else
            restrictTitle("=", val);
    }


    public void restrictTitle(ArrayList vals) {
        addWhereElement(DBUtil.getStringInList
                   (FIELD_PREFIX+"title",
                    vals));
    }


    public void orderByBody() {
        addOrderByElement(FIELD_PREFIX+"body");
    }


    public void restrictBody(String op,
                           String val) {
        addWhereElement(FIELD_PREFIX+"body "+op+" "+DBUtil.quote(val));
    }


    public void restrictBody(String val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX+"body is null");
        else
            restrictBody("=", val);
    }


    public void restrictBody(ArrayList vals) {
        addWhereElement(DBUtil.getStringInList
                   (FIELD_PREFIX+"body",
                    vals));
    }


    public void orderBySubmittedDate() {
        addOrderByElement(FIELD_PREFIX+"submitted_date");
    }


    public void restrictSubmittedDate(String op,
                           Date val) {
        // A null date keeps the caller's operator and appends the literal null; otherwise the date
        // becomes epoch milliseconds, so ("<", new Date(86400000)) adds "t.submitted_date <
        // 86400000".
        if (val == null)
            addWhereElement(FIELD_PREFIX+"submitted_date "+op+" null");
        else
            addWhereElement(FIELD_PREFIX+"submitted_date "+op+" "+ val.getTime());
    }


    public void restrictSubmittedDate(Date val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX+"submitted_date is null");
        else
            restrictSubmittedDate("=", val);
    }


    /**
     * Builds the condition from a list of dates using DBUtil.getDateInList.
     */
    public void restrictsubmittedDate(ArrayList vals) {
        addWhereElement(DBUtil.getDateInList
                   (FIELD_PREFIX+"submitted_date",
                    vals));
    }


    public void orderByRootCommentId() {
        addOrderByElement(FIELD_PREFIX+"root_comments_id");
    }


    public void restrictRootCommentId(String op,
                           Integer val) {
        addWhereElement(FIELD_PREFIX+"root_comments_id "+op+" "+ val);
    }


    public void restrictRootCommentId(Integer val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX+"root_comments_id is null");
        else
            restrictRootCommentId("=", val);
    }


    public void restrictRootCommentId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList
                   (FIELD_PREFIX+"root_comments_id",
                    vals));
    }



    public void restrictParticipantProjects(String op, Integer id) {
        // The map table is added to the from list under the alias that addFromTable returns, and
        // the condition joins it back to the comment row.
        String alias = addFromTable("comments_projects_participant_map");
        // With alias a, restrictParticipantProjects("=", 3) adds "t.comments_id = a.comments_id
        // and a.projects_id = 3"; a comment matching through several map rows is collapsed to one
        // row by the select distinct in getResults.
        addWhereElement(FIELD_PREFIX+"comments_id = "+alias+".comments_id and "+alias+".projects_id "+op+" "+id);
    }

    public void restrictParticipantProjects(Integer id) {
        // Shorthand for an equality test on a single project id.
        restrictParticipantProjects("=", id);
    }

    public void restrictParticipantProjects(ArrayList ids) {
        // Same join as the single-id form, with the project condition built by
        // DBUtil.getIntegerInList over the alias's projects_id.
        String alias = addFromTable("comments_projects_participant_map");
        addWhereElement(FIELD_PREFIX+"comments_id = "+alias+".comments_id and "+
        DBUtil.getIntegerInList(alias + ".projects_id", ids));
    }


   /*
   handle exception changing class not found exception 
   to no class def found error
   */
   static Class loadClass(String className) {
       // Converts the checked ClassNotFoundException so the method can be called from a static
       // field initialiser.
       try {
           return Class.forName(className);
       } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
   }
}
