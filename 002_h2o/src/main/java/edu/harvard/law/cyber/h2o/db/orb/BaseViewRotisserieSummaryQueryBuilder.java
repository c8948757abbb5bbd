/*
 * Builds the ORDER BY and WHERE fragments for a query over rotisserie summary rows, using columns
 * under the aliases rot, top, proj, usr, first_rnd and cur_rnd, which the surrounding SQL must
 * define. Each column has an orderBy method and a set of restrict overloads. One overload takes an
 * operator and a value. One maps null to an is-null test and any other value to equality. Most
 * columns also have one that takes a list and turns it into a membership test through DBUtil.
 * Every call only appends text through the inherited addWhereElement or addOrderByElement, so the
 * order of calls sets the order of the fragments.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * The fragments collect in QueryBuilder state inherited by this class, so one builder instance
 * gathers every restriction and ordering made on it.
 */
public class BaseViewRotisserieSummaryQueryBuilder extends QueryBuilder
{
    /**
     * Every column reference is prefixed with this value, so a prefix such as "x." would turn
     * "rot.lower_name" into "x.rot.lower_name" in every method at once.
     */
    final private static String FIELD_PREFIX = "";
    /**
     * The log category is named after the subclass ViewRotisserieSummaryQueryBuilder, not this
     * base class; its Class object is loaded by name once and cached in the field below.
     */
    protected static Category logger =
        Category.getInstance(BaseViewRotisserieSummaryQueryBuilder.viewRotisserieSummaryQueryBuilderClass == null ? 
                             (BaseViewRotisserieSummaryQueryBuilder.viewRotisserieSummaryQueryBuilderClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.ViewRotisserieSummaryQueryBuilder")) : 
                             BaseViewRotisserieSummaryQueryBuilder.viewRotisserieSummaryQueryBuilderClass);
    /**
     * This field has no initializer, so it is still null when the logger initializer above runs
     * and keeps the class stored there; giving it an initializer would overwrite that value
     * afterwards.
     */
    static Class viewRotisserieSummaryQueryBuilderClass;

    /**
     * Returns an empty string, so this builder supplies no default ordering.
     */
    public String getDefaultOrderBy() { return ""; }

    // RotisserieName
    
    public void orderByRotisserieName() {
        // Sorts on lower_name, the same column that the name restrictions compare against.
        addOrderByElement(FIELD_PREFIX + "rot.lower_name");
    }
    
    public void restrictRotisserieName(String op,
                                       CaseInsensitiveString val) {
         // The value is wrapped in SQL lower(), so op "like" with "Ab%" compares rot.lower_name
         // with lower() of the quoted text "Ab%". A null val throws NullPointerException at
         // toString, so nulls belong to the one-argument overload.
         addWhereElement(FIELD_PREFIX + "rot.lower_name " + op + " lower(" +
                         DBUtil.quote(val.toString()) + ")");
    }
    
    public void restrictRotisserieName(CaseInsensitiveString val) {
        // A null tests rot.name rather than lower_name; any other value becomes an equality test
        // on lower_name.
        if (val == null)
            addWhereElement(FIELD_PREFIX + "rot.name is null");
        else
            restrictRotisserieName("=", val);
    }

    public void restrictRotisserieName(ArrayList vals) {
        // DBUtil builds the whole list condition on lower_name, including whatever it does with an
        // empty list.
        addWhereElement(DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "rot.lower_name", vals));
    }

    // RotisserieId
    
    public void orderByRotisserieId() {
        addOrderByElement(FIELD_PREFIX + "rot.rotisseries_id");
    }
    
    public void restrictRotisserieId(String op,
                                       Integer val) {
         // The Integer is joined as its decimal text, so op ">" with 5 yields "rot.rotisseries_id
         // > 5".
         addWhereElement(FIELD_PREFIX + "rot.rotisseries_id " + op + " " +
                         val);
    }

    /**
     * Passing the value as null gives an is-null test, because the two-argument form would write
     * the word null after the operator.
     */
    public void restrictRotisserieId(Integer val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "rot.rotisseries_id is null");
        else
            restrictRotisserieId("=", val);
    }

    public void restrictRotisserieId(ArrayList vals) {
        // DBUtil builds the integer list test for this column.
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "rot.rotisseries_id", vals));
    }

    // StartDate
    
    public void orderByStartDate() {
        addOrderByElement(FIELD_PREFIX + "rot.start_date");
    }
    
    /**
     * Dates are written as getTime() milliseconds, so the column is compared as a number: op "<"
     * with a Date whose getTime() is 1000 yields "rot.start_date < 1000". A null is written as the
     * literal null after op.
     */
    public void restrictStartDate(String op, Date val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "rot.start_date " + op + " null");
        else
            addWhereElement(FIELD_PREFIX + "rot.start_date " + op + " " +
                            val.getTime());
    }

    /**
     * Equality goes through the two-argument form, so it gets the same millisecond encoding.
     */
    public void restrictStartDate(Date val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "rot.start_date is null");
        else
            restrictStartDate("=", val);
    }

    /**
     * The date list overloads are spelled with a lowercase letter after "restrict", so callers
     * must use exactly this name; DBUtil formats the list.
     */
    public void restrictstartDate(ArrayList vals) {
        addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "rot.start_date", vals));
    }

    // UseRatings
    
    public void orderByUseRatings() {
        addOrderByElement(FIELD_PREFIX + "rot.use_ratings");
    }
    
    public void restrictUseRatings(String op,
                                       Boolean val) {
         // A Boolean is joined as its text, so true yields "rot.use_ratings = true"; the boolean
         // columns have no list overload.
         addWhereElement(FIELD_PREFIX + "rot.use_ratings " + op + " " +
                         val);
    }

    public void restrictUseRatings(Boolean val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "rot.use_ratings is null");
        else
            restrictUseRatings("=", val);
    }

    // UseComments
    
    public void orderByUseComments() {
        addOrderByElement(FIELD_PREFIX + "rot.use_comments");
    }
    
    public void restrictUseComments(String op,
                                       Boolean val) {
         // Same pattern as use_ratings, applied to rot.use_comments.
         addWhereElement(FIELD_PREFIX + "rot.use_comments " + op + " " +
                         val);
    }

    public void restrictUseComments(Boolean val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "rot.use_comments is null");
        else
            restrictUseComments("=", val);
    }

    // FinalRatingRouted
    
    public void orderByFinalRatingRouted() {
        addOrderByElement(FIELD_PREFIX + "rot.final_rating_routed");
    }
    
    public void restrictFinalRatingRouted(String op,
                                       Boolean val) {
         // Same Boolean text form, applied to rot.final_rating_routed.
         addWhereElement(FIELD_PREFIX + "rot.final_rating_routed " + op + " " +
                         val);
    }

    public void restrictFinalRatingRouted(Boolean val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "rot.final_rating_routed is null");
        else
            restrictFinalRatingRouted("=", val);
    }

    // FinalRatingDate
    
    public void orderByFinalRatingDate() {
        addOrderByElement(FIELD_PREFIX + "rot.final_rating_date");
    }
    
    /**
     * Same millisecond encoding as start_date, applied to final_rating_date.
     */
    public void restrictFinalRatingDate(String op, Date val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "rot.final_rating_date " + op + " null");
        else
            addWhereElement(FIELD_PREFIX + "rot.final_rating_date " + op + " " +
                            val.getTime());
    }

    public void restrictFinalRatingDate(Date val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "rot.final_rating_date is null");
        else
            restrictFinalRatingDate("=", val);
    }

    /**
     * Lowercase spelling again, as with the other date list overloads.
     */
    public void restrictfinalRatingDate(ArrayList vals) {
        addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "rot.final_rating_date", vals));
    }

    // Completed
    
    public void orderByCompleted() {
        addOrderByElement(FIELD_PREFIX + "rot.completed");
    }
    
    public void restrictCompleted(String op,
                                       Boolean val) {
         // Same Boolean text form, applied to rot.completed.
         addWhereElement(FIELD_PREFIX + "rot.completed " + op + " " +
                         val);
    }

    public void restrictCompleted(Boolean val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "rot.completed is null");
        else
            restrictCompleted("=", val);
    }

    // TopicId
    
    public void orderByTopicId() {
        // Topic columns use the alias top rather than rot.
        addOrderByElement(FIELD_PREFIX + "top.topics_id");
    }
    
    public void restrictTopicId(String op,
                                       Integer val) {
         addWhereElement(FIELD_PREFIX + "top.topics_id " + op + " " +
                         val);
    }

    public void restrictTopicId(Integer val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "top.topics_id is null");
        else
            restrictTopicId("=", val);
    }

    public void restrictTopicId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "top.topics_id", vals));
    }

    // TopicName
    
    public void orderByTopicName() {
        addOrderByElement(FIELD_PREFIX + "top.lower_name");
    }
    
    public void restrictTopicName(String op,
                                       CaseInsensitiveString val) {
         // Topic names match the same way as rotisserie names: lower_name against lower() of the
         // quoted value.
         addWhereElement(FIELD_PREFIX + "top.lower_name " + op + " lower(" +
                         DBUtil.quote(val.toString()) + ")");
    }
    
    public void restrictTopicName(CaseInsensitiveString val) {
        // As with rotisserie names, a null tests the name column rather than lower_name.
        if (val == null)
            addWhereElement(FIELD_PREFIX + "top.name is null");
        else
            restrictTopicName("=", val);
    }

    public void restrictTopicName(ArrayList vals) {
        addWhereElement(DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "top.lower_name", vals));
    }

    // TopicStartDate
    
    public void orderByTopicStartDate() {
        addOrderByElement(FIELD_PREFIX + "top.start_date");
    }
    
    /**
     * Dates for the topic start are compared as milliseconds, like the rotisserie dates.
     */
    public void restrictTopicStartDate(String op, Date val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "top.start_date " + op + " null");
        else
            addWhereElement(FIELD_PREFIX + "top.start_date " + op + " " +
                            val.getTime());
    }

    public void restrictTopicStartDate(Date val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "top.start_date is null");
        else
            restrictTopicStartDate("=", val);
    }

    public void restricttopicStartDate(ArrayList vals) {
        addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "top.start_date", vals));
    }

    // ProjectId
    
    public void orderByProjectId() {
        // Project columns use the alias proj.
        addOrderByElement(FIELD_PREFIX + "proj.projects_id");
    }
    
    public void restrictProjectId(String op,
                                       Integer val) {
         addWhereElement(FIELD_PREFIX + "proj.projects_id " + op + " " +
                         val);
    }

    public void restrictProjectId(Integer val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "proj.projects_id is null");
        else
            restrictProjectId("=", val);
    }

    public void restrictProjectId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "proj.projects_id", vals));
    }

    // ProjectName
    
    public void orderByProjectName() {
        addOrderByElement(FIELD_PREFIX + "proj.lower_name");
    }
    
    public void restrictProjectName(String op,
                                       CaseInsensitiveString val) {
         // Project names follow the lower_name and lower() rule.
         addWhereElement(FIELD_PREFIX + "proj.lower_name " + op + " lower(" +
                         DBUtil.quote(val.toString()) + ")");
    }
    
    public void restrictProjectName(CaseInsensitiveString val) {
        // A null checks proj.name.
        if (val == null)
            addWhereElement(FIELD_PREFIX + "proj.name is null");
        else
            restrictProjectName("=", val);
    }

    public void restrictProjectName(ArrayList vals) {
        addWhereElement(DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "proj.lower_name", vals));
    }

    // ProjectStartDate
    
    public void orderByProjectStartDate() {
        addOrderByElement(FIELD_PREFIX + "proj.start_date");
    }
    
    /**
     * Project start dates use the millisecond encoding, and a null is written as the literal null.
     */
    public void restrictProjectStartDate(String op, Date val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "proj.start_date " + op + " null");
        else
            addWhereElement(FIELD_PREFIX + "proj.start_date " + op + " " +
                            val.getTime());
    }

    public void restrictProjectStartDate(Date val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "proj.start_date is null");
        else
            restrictProjectStartDate("=", val);
    }

    public void restrictprojectStartDate(ArrayList vals) {
        addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "proj.start_date", vals));
    }

    // OwnerUserId
    
    public void orderByOwnerUserId() {
        // Owner columns use the alias usr, so this id identifies the owning user rather than a
        // project.
        addOrderByElement(FIELD_PREFIX + "usr.users_id");
    }
    
    public void restrictOwnerUserId(String op,
                                       Integer val) {
         addWhereElement(FIELD_PREFIX + "usr.users_id " + op + " " +
                         val);
    }

    public void restrictOwnerUserId(Integer val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "usr.users_id is null");
        else
            restrictOwnerUserId("=", val);
    }

    public void restrictOwnerUserId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "usr.users_id", vals));
    }

    // OwnerName
    
    public void orderByOwnerName() {
        addOrderByElement(FIELD_PREFIX + "usr.lower_name");
    }
    
    public void restrictOwnerName(String op,
                                       CaseInsensitiveString val) {
         // Owner names follow the same case-insensitive comparison as the other name columns.
         addWhereElement(FIELD_PREFIX + "usr.lower_name " + op + " lower(" +
                         DBUtil.quote(val.toString()) + ")");
    }
    
    public void restrictOwnerName(CaseInsensitiveString val) {
        // A null checks usr.name.
        if (val == null)
            addWhereElement(FIELD_PREFIX + "usr.name is null");
        else
            restrictOwnerName("=", val);
    }

    public void restrictOwnerName(ArrayList vals) {
        addWhereElement(DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "usr.lower_name", vals));
    }

    // CurrentRoundId
    
    public void orderByCurrentRoundId() {
        // The current round id is read from rot, while the round detail columns below use cur_rnd.
        addOrderByElement(FIELD_PREFIX + "rot.current_rounds_id");
    }
    
    public void restrictCurrentRoundId(String op,
                                       Integer val) {
         addWhereElement(FIELD_PREFIX + "rot.current_rounds_id " + op + " " +
                         val);
    }

    public void restrictCurrentRoundId(Integer val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "rot.current_rounds_id is null");
        else
            restrictCurrentRoundId("=", val);
    }

    public void restrictCurrentRoundId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "rot.current_rounds_id", vals));
    }

    // InitialQuestion
    
    public void orderByInitialQuestion() {
        // The initial question comes from the first_rnd alias, kept apart from the current round
        // cur_rnd.
        addOrderByElement(FIELD_PREFIX + "first_rnd.question");
    }
    
    public void restrictInitialQuestion(String op,
                                       String val) {
         // Unlike the name columns, the question is compared without lower(), using DBUtil.quote
         // on the raw String; a null val is passed straight to quote.
         addWhereElement(FIELD_PREFIX + "first_rnd.question " + op + " " +
                         DBUtil.quote(val));
    }

    public void restrictInitialQuestion(String val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "first_rnd.question is null");
        else
            restrictInitialQuestion("=", val);
    }

    public void restrictInitialQuestion(ArrayList vals) {
        // DBUtil builds a plain string list test here, not the case-insensitive variant used for
        // names.
        addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "first_rnd.question", vals));
    }

    // RoundDueDate
    
    public void orderByRoundDueDate() {
        addOrderByElement(FIELD_PREFIX + "cur_rnd.due_date");
    }
    
    /**
     * Due dates are compared as getTime() milliseconds on cur_rnd.
     */
    public void restrictRoundDueDate(String op, Date val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "cur_rnd.due_date " + op + " null");
        else
            addWhereElement(FIELD_PREFIX + "cur_rnd.due_date " + op + " " +
                            val.getTime());
    }

    public void restrictRoundDueDate(Date val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "cur_rnd.due_date is null");
        else
            restrictRoundDueDate("=", val);
    }

    public void restrictroundDueDate(ArrayList vals) {
        addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "cur_rnd.due_date", vals));
    }

    // RoundCollectDate
    
    public void orderByRoundCollectDate() {
        addOrderByElement(FIELD_PREFIX + "cur_rnd.collect_date");
    }
    
    /**
     * Collect dates use the same millisecond encoding on cur_rnd.
     */
    public void restrictRoundCollectDate(String op, Date val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "cur_rnd.collect_date " + op + " null");
        else
            addWhereElement(FIELD_PREFIX + "cur_rnd.collect_date " + op + " " +
                            val.getTime());
    }

    public void restrictRoundCollectDate(Date val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "cur_rnd.collect_date is null");
        else
            restrictRoundCollectDate("=", val);
    }

    public void restrictroundCollectDate(ArrayList vals) {
        addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "cur_rnd.collect_date", vals));
    }

    // RoundOrder
    
    public void orderByRoundOrder() {
        addOrderByElement(FIELD_PREFIX + "cur_rnd.round_order");
    }
    
    public void restrictRoundOrder(String op,
                                       Integer val) {
         // Round order is joined as a decimal integer, for example ">=" with 2 gives
         // "cur_rnd.round_order >= 2".
         addWhereElement(FIELD_PREFIX + "cur_rnd.round_order " + op + " " +
                         val);
    }

    public void restrictRoundOrder(Integer val) {
        if (val == null)
            addWhereElement(FIELD_PREFIX + "cur_rnd.round_order is null");
        else
            restrictRoundOrder("=", val);
    }

    /**
     * DBUtil builds the integer list test for round_order.
     */
    public void restrictRoundOrder(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "cur_rnd.round_order", vals));
    }


    // resolves a class by name, rethrowing a missing class as an error
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // NoClassDefFoundError is unchecked, so it can escape the static field initializer
            // above, which may not throw ClassNotFoundException. Only the message is kept, not the
            // original exception as a cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
