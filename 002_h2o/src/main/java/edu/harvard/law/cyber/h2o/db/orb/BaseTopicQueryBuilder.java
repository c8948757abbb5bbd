/*
 * Adds conditions and orderings for the topics columns to a QueryBuilder, which BaseTopicQuery
 * then reads back as where and order-by text. Each column has an orderBy method and three restrict
 * forms: operator plus value, value alone (null becomes an "is null" test), and a list passed to a
 * DBUtil in-list helper. Values are written straight into the SQL text, with strings going through
 * DBUtil.quote. Column names carry the "t." prefix, which matches the alias used in the topics
 * selects.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

public class BaseTopicQueryBuilder extends QueryBuilder {

    /**
     * Must match the alias t in BaseTopicQuery's select statements, or the generated conditions
     * will not resolve.
     */
    private static final String FIELD_PREFIX = "t.";

    static Class topicQueryBuilderClass;
    protected static Category logger = Category.getInstance((topicQueryBuilderClass==null)
        ? topicQueryBuilderClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.TopicQueryBuilder") : topicQueryBuilderClass);

    /**
     * Used as the ordering when none is added. It sorts on the name column itself, not on
     * lower_name.
     */
    public String getDefaultOrderBy() {
        return "t.name";
    }

    public void orderById(){
        addOrderByElement(FIELD_PREFIX + "topics_id");
    }

    /**
     * The operator is spliced in as given. For example, restrictId(">", 5) adds "t.topics_id > 5",
     * and a null value becomes the text "null".
     */
    public void restrictId(String op, Integer val){
        addWhereElement(FIELD_PREFIX + "topics_id " + op + " " + val);
    }

    public void restrictId(Integer val){
        if (val == null){
            addWhereElement(FIELD_PREFIX + "topics_id is null");
        } else {
            this.restrictId("=",val);
        }
    }

    public void restrictId(ArrayList vals){
       addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "topics_id",vals));
    }

    public void orderByName(){
        // Sorts and filters names through the lower_name column, so name matching ignores case.
        addOrderByElement(FIELD_PREFIX + "lower_name");
    }

    public void restrictName(String op, CaseInsensitiveString val){
        // The value is quoted, then wrapped in lower() on the database side. For example,
        // restrictName("=", Torts) compares t.lower_name with lower of the quoted "Torts".
        addWhereElement(FIELD_PREFIX + "lower_name " + op + " lower(" + DBUtil.quote(val.toString()) + ")");
    }

    public void restrictName(CaseInsensitiveString val){
        if (val == null){
            addWhereElement(FIELD_PREFIX + "name is null");
        } else {
            this.restrictName("=",val);
        }
    }

    public void restrictName(ArrayList vals){
       addWhereElement(DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "lower_name",vals));
    }

    public void orderByStartDate(){
        addOrderByElement(FIELD_PREFIX + "start_date");
    }

    /**
     * Dates are compared as epoch milliseconds, matching how insert and update store them. A null
     * value gives "t.start_date <op> null".
     */
    public void restrictStartDate(String op, Date val){
        if (val == null){
            addWhereElement(FIELD_PREFIX + "start_date " + op + " null");
        } else {
            addWhereElement(FIELD_PREFIX + "start_date " + op + " " + val.getTime());
        }
    }

    public void restrictStartDate(Date val){
        if (val == null){
            addWhereElement(FIELD_PREFIX + "start_date is null");
        } else {
            this.restrictStartDate("=",val);
        }
    }

    public void restrictstartDate(ArrayList vals){
       addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "start_date",vals));
    }

    public void orderByProjectId(){
        addOrderByElement(FIELD_PREFIX + "projects_id");
    }

    /**
     * Like restrictId: the integer is concatenated as its decimal text, for example "t.projects_id
     * = 7".
     */
    public void restrictProjectId(String op, Integer val){
        addWhereElement(FIELD_PREFIX + "projects_id " + op + " " + val);
    }

    public void restrictProjectId(Integer val){
        if (val == null){
            addWhereElement(FIELD_PREFIX + "projects_id is null");
        } else {
            this.restrictProjectId("=",val);
        }
    }

    public void restrictProjectId(ArrayList vals){
       addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "projects_id",vals));
    }

    public void orderByEndDate(){
        addOrderByElement(FIELD_PREFIX + "end_date");
    }

    public void restrictEndDate(String op, Date val){
        if (val == null){
            addWhereElement(FIELD_PREFIX + "end_date " + op + " null");
        } else {
            addWhereElement(FIELD_PREFIX + "end_date " + op + " " + val.getTime());
        }
    }

    public void restrictEndDate(Date val){
        if (val == null){
            addWhereElement(FIELD_PREFIX + "end_date is null");
        } else {
            this.restrictEndDate("=",val);
        }
    }

    public void restrictendDate(ArrayList vals){
       addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "end_date",vals));
    }

    public void orderByDescription(){
        addOrderByElement(FIELD_PREFIX + "description");
    }

    /**
     * The string goes through DBUtil.quote before it enters the SQL. The comparison is
     * case-sensitive, since description has no lower-case column here.
     */
    public void restrictDescription(String op, String val){
        addWhereElement(FIELD_PREFIX + "description " + op + " " + DBUtil.quote(val));
    }

    public void restrictDescription(String val){
        if (val == null){
            addWhereElement(FIELD_PREFIX + "description is null");
        } else {
            this.restrictDescription("=",val);
        }
    }

    public void restrictDescription(ArrayList vals){
       addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "description",vals));
    }
    /**
     * Same Error conversion as in BaseTopicQuery, used to name this class's logger.
     */
    static Class loadClass(String className)
    {
      try
      {
        return Class.forName(className);
      }
      catch(ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
}
