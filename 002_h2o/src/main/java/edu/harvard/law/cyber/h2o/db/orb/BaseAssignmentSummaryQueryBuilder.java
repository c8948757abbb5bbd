/*
 * Builds the WHERE and ORDER BY pieces of an assignment summary query that spans assignment, post,
 * round, rotisserie, project, topic and user columns, reached through the aliases a, p, rnd,
 * first_rnd, rot, proj, top, assignee, author, owner and rpp. Each attribute has an orderBy method
 * that adds a column expression. It also has up to three restrict overloads: operator plus value,
 * a single value, and a list. Every call appends one text fragment to state inherited from
 * QueryBuilder, so calls add up on one builder instance. Values are written into the SQL text:
 * integers as decimals, dates as millisecond counts, strings through DBUtil.quote, and
 * case-insensitive names compared in lowercase.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * No method here returns SQL or reads back what it added; each one only calls addWhereElement or
 * addOrderByElement, so how the fragments are joined and run is left to QueryBuilder.
 */
public class BaseAssignmentSummaryQueryBuilder extends QueryBuilder {

   /**
    * Read only by getDefaultOrderBy within this class.
    */
   private static final String FIELD_PREFIX = "";
   // the logger is named after the concrete AssignmentSummaryQueryBuilder subclass
   protected static Category logger = Category.getInstance(BaseAssignmentSummaryQueryBuilder.assignmentSummaryQueryBuilderClass == null ? (BaseAssignmentSummaryQueryBuilder.assignmentSummaryQueryBuilderClass = loadClass("edu.harvard.law.cyber.h2o.db.orb.AssignmentSummaryQueryBuilder")) : BaseAssignmentSummaryQueryBuilder.assignmentSummaryQueryBuilderClass);
   /**
    * Gets its value as a side effect of the logger initializer above. It has no initializer of its
    * own, so that value is kept; adding "= null" here would clear it again after the logger was
    * built, because static initializers run in textual order.
    */
   static Class assignmentSummaryQueryBuilderClass;

   /**
    * Returns the FIELD_PREFIX constant, so the default order-by and the field prefix cannot drift
    * apart.
    */
   public String getDefaultOrderBy() {
      return FIELD_PREFIX;
   }

   /**
    * Every orderBy method adds a single column expression; calling several adds several sort keys
    * to the same builder.
    */
   public void orderByAssigneeUserId() {
      addOrderByElement("a.users_id");
   }

   /**
    * The operator is inserted verbatim between column and value, so restrictAssigneeUserId(">=",
    * 5) adds "a.users_id >= 5". StringBuffer.append(Object) writes a null Integer as the text
    * "null", giving "a.users_id >= null".
    */
   public void restrictAssigneeUserId(String op, Integer val) {
      addWhereElement(new StringBuffer().append("a.users_id ").append(op).append(" ").append(val).toString());
   }

   public void restrictAssigneeUserId(Integer val) {
      // A null value becomes an "is null" test instead of "= null"; any other value is delegated
      // with "=".
      if (val == null) {
         addWhereElement("a.users_id is null");
      } else {
         restrictAssigneeUserId("=", val);
      }
   }

   public void restrictAssigneeUserId(ArrayList vals) {
      // Building the IN-style clause, including what an empty or null list produces, is left
      // entirely to DBUtil.getIntegerInList.
      addWhereElement(DBUtil.getIntegerInList("a.users_id", vals));
   }

   public void orderByAssigneeName() {
      // Sorts on lower_name rather than name, matching the column the name restrictions compare
      // against.
      addOrderByElement("assignee.lower_name");
   }

   public void restrictAssigneeName(String op, CaseInsensitiveString val) {
      // Both sides are lowercased: restrictAssigneeName("like", x) adds "assignee.lower_name like
      // lower(" plus DBUtil.quote of x's text plus ")". A null val throws NullPointerException at
      // toString, so a null has to go through the one-argument overload.
      addWhereElement(new StringBuffer().append("assignee.lower_name ").append(op).append(" ").append("lower(").append(DBUtil.quote(val.toString())).append(")").toString());
   }

   public void restrictAssigneeName(CaseInsensitiveString val) {
      if (val == null) {
         // The null test checks assignee.name, not assignee.lower_name as the other overloads do.
         addWhereElement("assignee.name is null");
      } else {
         restrictAssigneeName("=", val);
      }
   }

   public void restrictAssigneeName(ArrayList vals) {
      // The list variant passes lower_name to DBUtil.getCaseInsensitiveStringInList, which handles
      // any lowercasing of the list items.
      addWhereElement(DBUtil.getCaseInsensitiveStringInList("assignee.lower_name", vals));
   }

   public void orderByPostId() {
      // Sorts by the post id stored on the assignment row (a.posts_id), not by a column of the
      // post itself.
      addOrderByElement("a.posts_id");
   }

   public void restrictPostId(String op, Integer val) {
      addWhereElement(new StringBuffer().append("a.posts_id ").append(op).append(" ").append(val).toString());
   }

   public void restrictPostId(Integer val) {
      if (val == null) {
         addWhereElement("a.posts_id is null");
      } else {
         restrictPostId("=", val);
      }
   }

   public void restrictPostId(ArrayList vals) {
      addWhereElement(DBUtil.getIntegerInList("a.posts_id", vals));
   }

   public void orderByPostAuthorId() {
      // Post author here is author.users_id; the separate AuthorId methods further down use
      // p.users_id.
      addOrderByElement("author.users_id");
   }

   public void restrictPostAuthorId(String op, Integer val) {
      addWhereElement(new StringBuffer().append("author.users_id ").append(op).append(" ").append(val).toString());
   }

   public void restrictPostAuthorId(Integer val) {
      if (val == null) {
         addWhereElement("author.users_id is null");
      } else {
         restrictPostAuthorId("=", val);
      }
   }

   public void restrictPostAuthorId(ArrayList vals) {
      addWhereElement(DBUtil.getIntegerInList("author.users_id", vals));
   }

   public void orderByPostAuthorName() {
      addOrderByElement("author.name");
   }

   public void restrictPostAuthorName(String op, String val) {
      // Case-sensitive match on author.name, unlike restrictAuthorName, which compares lower_name.
      // The value passes through DBUtil.quote as is.
      addWhereElement(new StringBuffer().append("author.name ").append(op).append(" ").append(DBUtil.quote(val)).toString());
   }

   public void restrictPostAuthorName(String val) {
      if (val == null) {
         addWhereElement("author.name is null");
      } else {
         restrictPostAuthorName("=", val);
      }
   }

   public void restrictPostAuthorName(ArrayList vals) {
      // Plain string list on author.name; no lowercasing is applied here.
      addWhereElement(DBUtil.getStringInList("author.name", vals));
   }

   public void orderByPostTitle() {
      addOrderByElement("p.title");
   }

   public void restrictPostTitle(String op, String val) {
      // The title is matched exactly, with no lowercasing, through DBUtil.quote.
      addWhereElement(new StringBuffer().append("p.title ").append(op).append(" ").append(DBUtil.quote(val)).toString());
   }

   public void restrictPostTitle(String val) {
      if (val == null) {
         addWhereElement("p.title is null");
      } else {
         restrictPostTitle("=", val);
      }
   }

   public void restrictPostTitle(ArrayList vals) {
      addWhereElement(DBUtil.getStringInList("p.title", vals));
   }

   public void orderByPostSubmittedDate() {
      addOrderByElement("p.submitted_date");
   }

   public void restrictPostSubmittedDate(String op, Date val) {
      // Unlike the integer variants, null is written explicitly, so restrictPostSubmittedDate("<",
      // null) adds "p.submitted_date < null".
      if (val == null) {
         addWhereElement(new StringBuffer().append("p.submitted_date ").append(op).append(" null").toString());
      } else {
         // The date is written as its getTime() millisecond count; new Date(1000) with "=" adds
         // "p.submitted_date = 1000".
         addWhereElement(new StringBuffer().append("p.submitted_date ").append(op).append(" ").append(val.getTime()).toString());
      }
   }

   public void restrictPostSubmittedDate(Date val) {
      if (val == null) {
         addWhereElement("p.submitted_date is null");
      } else {
         restrictPostSubmittedDate("=", val);
      }
   }

   /**
    * The lowercase initial sets this name apart from the Date overloads, so callers must spell it
    * exactly this way to filter by a list of dates.
    */
   public void restrictpostSubmittedDate(ArrayList vals) {
      addWhereElement(DBUtil.getDateInList("p.submitted_date", vals));
   }

   public void orderByPostRating() {
      addOrderByElement("p.rating");
   }

   public void restrictPostRating(String op, Integer val) {
      // Same pattern as the other integer columns, applied to the post's rating.
      addWhereElement(new StringBuffer().append("p.rating ").append(op).append(" ").append(val).toString());
   }

   public void restrictPostRating(Integer val) {
      if (val == null) {
         addWhereElement("p.rating is null");
      } else {
         restrictPostRating("=", val);
      }
   }

   public void restrictPostRating(ArrayList vals) {
      addWhereElement(DBUtil.getIntegerInList("p.rating", vals));
   }

   public void orderByPostBody() {
      addOrderByElement("p.body");
   }

   public void restrictPostBody(String op, String val) {
      // Compares the full body text to the quoted value with the given operator.
      addWhereElement(new StringBuffer().append("p.body ").append(op).append(" ").append(DBUtil.quote(val)).toString());
   }

   public void restrictPostBody(String val) {
      if (val == null) {
         addWhereElement("p.body is null");
      } else {
         restrictPostBody("=", val);
      }
   }

   public void restrictPostBody(ArrayList vals) {
      // Matches the body against any listed string through DBUtil.getStringInList.
      addWhereElement(DBUtil.getStringInList("p.body", vals));
   }

   public void orderByPostRoundId() {
      // This is the round recorded on the post (p.rounds_id); orderByRoundId uses the assignment's
      // a.rounds_id.
      addOrderByElement("p.rounds_id");
   }

   public void restrictPostRoundId(String op, Integer val) {
      addWhereElement(new StringBuffer().append("p.rounds_id ").append(op).append(" ").append(val).toString());
   }

   public void restrictPostRoundId(Integer val) {
      if (val == null) {
         addWhereElement("p.rounds_id is null");
      } else {
         restrictPostRoundId("=", val);
      }
   }

   public void restrictPostRoundId(ArrayList vals) {
      addWhereElement(DBUtil.getIntegerInList("p.rounds_id", vals));
   }

   public void orderByDueDate() {
      // Due dates come from the rnd alias, the round joined for this row.
      addOrderByElement("rnd.due_date");
   }

   public void restrictDueDate(String op, Date val) {
      // Like the other date filters, a null value is written as the literal null after the
      // operator, and any other value as its millisecond count.
      if (val == null) {
         addWhereElement(new StringBuffer().append("rnd.due_date ").append(op).append(" null").toString());
      } else {
         addWhereElement(new StringBuffer().append("rnd.due_date ").append(op).append(" ").append(val.getTime()).toString());
      }
   }

   public void restrictDueDate(Date val) {
      if (val == null) {
         addWhereElement("rnd.due_date is null");
      } else {
         restrictDueDate("=", val);
      }
   }

   /**
    * Lowercase-initial list variant for due dates, delegating to DBUtil.getDateInList.
    */
   public void restrictdueDate(ArrayList vals) {
      addWhereElement(DBUtil.getDateInList("rnd.due_date", vals));
   }

   public void orderByRoundQuestion() {
      // Sorts on the question of the rnd round; the RotisserieQuestion methods read
      // first_rnd.question instead.
      addOrderByElement("rnd.question");
   }

   public void restrictRoundQuestion(String op, String val) {
      // The question is quoted and matched case-sensitively.
      addWhereElement(new StringBuffer().append("rnd.question ").append(op).append(" ").append(DBUtil.quote(val)).toString());
   }

   public void restrictRoundQuestion(String val) {
      if (val == null) {
         addWhereElement("rnd.question is null");
      } else {
         restrictRoundQuestion("=", val);
      }
   }

   public void restrictRoundQuestion(ArrayList vals) {
      addWhereElement(DBUtil.getStringInList("rnd.question", vals));
   }

   public void orderByRotisserieQuestion() {
      // Rotisserie question is taken from the first_rnd alias, not from rnd.
      addOrderByElement("first_rnd.question");
   }

   public void restrictRotisserieQuestion(String op, String val) {
      // Same string handling as the round question, but against first_rnd.question.
      addWhereElement(new StringBuffer().append("first_rnd.question ").append(op).append(" ").append(DBUtil.quote(val)).toString());
   }

   public void restrictRotisserieQuestion(String val) {
      if (val == null) {
         addWhereElement("first_rnd.question is null");
      } else {
         restrictRotisserieQuestion("=", val);
      }
   }

   public void restrictRotisserieQuestion(ArrayList vals) {
      addWhereElement(DBUtil.getStringInList("first_rnd.question", vals));
   }

   public void orderByRotisserieId() {
      // The rotisserie id is read from the assignment row.
      addOrderByElement("a.rotisseries_id");
   }

   public void restrictRotisserieId(String op, Integer val) {
      addWhereElement(new StringBuffer().append("a.rotisseries_id ").append(op).append(" ").append(val).toString());
   }

   public void restrictRotisserieId(Integer val) {
      if (val == null) {
         addWhereElement("a.rotisseries_id is null");
      } else {
         restrictRotisserieId("=", val);
      }
   }

   public void restrictRotisserieId(ArrayList vals) {
      addWhereElement(DBUtil.getIntegerInList("a.rotisseries_id", vals));
   }

   public void orderByRotisserieName() {
      addOrderByElement("rot.lower_name");
   }

   public void restrictRotisserieName(String op, CaseInsensitiveString val) {
      // Lowercases both sides, as the other CaseInsensitiveString filters do; val must be
      // non-null.
      addWhereElement(new StringBuffer().append("rot.lower_name ").append(op).append(" ").append("lower(").append(DBUtil.quote(val.toString())).append(")").toString());
   }

   public void restrictRotisserieName(CaseInsensitiveString val) {
      if (val == null) {
         // Null checks rot.name while the comparisons use rot.lower_name.
         addWhereElement("rot.name is null");
      } else {
         restrictRotisserieName("=", val);
      }
   }

   public void restrictRotisserieName(ArrayList vals) {
      addWhereElement(DBUtil.getCaseInsensitiveStringInList("rot.lower_name", vals));
   }

   public void orderByRotisserieFinalRatingDate() {
      addOrderByElement("rot.final_rating_date");
   }

   public void restrictRotisserieFinalRatingDate(String op, Date val) {
      // A null date becomes "rot.final_rating_date <op> null"; otherwise the getTime()
      // milliseconds are written.
      if (val == null) {
         addWhereElement(new StringBuffer().append("rot.final_rating_date ").append(op).append(" null").toString());
      } else {
         addWhereElement(new StringBuffer().append("rot.final_rating_date ").append(op).append(" ").append(val.getTime()).toString());
      }
   }

   public void restrictRotisserieFinalRatingDate(Date val) {
      if (val == null) {
         addWhereElement("rot.final_rating_date is null");
      } else {
         restrictRotisserieFinalRatingDate("=", val);
      }
   }

   /**
    * Lowercase-initial list variant delegating to DBUtil.getDateInList.
    */
   public void restrictrotisserieFinalRatingDate(ArrayList vals) {
      addWhereElement(DBUtil.getDateInList("rot.final_rating_date", vals));
   }

   public void orderByProjectOwnerUserId() {
      // Owner id comes from the project (proj.owner_users_id); owner name uses the separate owner
      // alias.
      addOrderByElement("proj.owner_users_id");
   }

   public void restrictProjectOwnerUserId(String op, Integer val) {
      addWhereElement(new StringBuffer().append("proj.owner_users_id ").append(op).append(" ").append(val).toString());
   }

   public void restrictProjectOwnerUserId(Integer val) {
      if (val == null) {
         addWhereElement("proj.owner_users_id is null");
      } else {
         restrictProjectOwnerUserId("=", val);
      }
   }

   public void restrictProjectOwnerUserId(ArrayList vals) {
      addWhereElement(DBUtil.getIntegerInList("proj.owner_users_id", vals));
   }

   public void orderByProjectOwnerName() {
      addOrderByElement("owner.lower_name");
   }

   public void restrictProjectOwnerName(String op, CaseInsensitiveString val) {
      // Case-insensitive match on the project owner's lower_name; a null val would throw at
      // toString.
      addWhereElement(new StringBuffer().append("owner.lower_name ").append(op).append(" ").append("lower(").append(DBUtil.quote(val.toString())).append(")").toString());
   }

   public void restrictProjectOwnerName(CaseInsensitiveString val) {
      if (val == null) {
         addWhereElement("owner.name is null");
      } else {
         restrictProjectOwnerName("=", val);
      }
   }

   public void restrictProjectOwnerName(ArrayList vals) {
      addWhereElement(DBUtil.getCaseInsensitiveStringInList("owner.lower_name", vals));
   }

   public void orderByProjectId() {
      // Project id is read through the topic alias (top.projects_id), not from proj.
      addOrderByElement("top.projects_id");
   }

   public void restrictProjectId(String op, Integer val) {
      addWhereElement(new StringBuffer().append("top.projects_id ").append(op).append(" ").append(val).toString());
   }

   public void restrictProjectId(Integer val) {
      if (val == null) {
         addWhereElement("top.projects_id is null");
      } else {
         restrictProjectId("=", val);
      }
   }

   public void restrictProjectId(ArrayList vals) {
      addWhereElement(DBUtil.getIntegerInList("top.projects_id", vals));
   }

   public void orderByProjectName() {
      addOrderByElement("proj.lower_name");
   }

   public void restrictProjectName(String op, CaseInsensitiveString val) {
      // Lowercased comparison against proj.lower_name.
      addWhereElement(new StringBuffer().append("proj.lower_name ").append(op).append(" ").append("lower(").append(DBUtil.quote(val.toString())).append(")").toString());
   }

   public void restrictProjectName(CaseInsensitiveString val) {
      if (val == null) {
         // Null tests proj.name rather than proj.lower_name.
         addWhereElement("proj.name is null");
      } else {
         restrictProjectName("=", val);
      }
   }

   public void restrictProjectName(ArrayList vals) {
      addWhereElement(DBUtil.getCaseInsensitiveStringInList("proj.lower_name", vals));
   }

   public void orderByProjectStartDate() {
      addOrderByElement("proj.start_date");
   }

   public void restrictProjectStartDate(String op, Date val) {
      // Start dates follow the same literal-null or millisecond rule as the other date filters.
      if (val == null) {
         addWhereElement(new StringBuffer().append("proj.start_date ").append(op).append(" null").toString());
      } else {
         addWhereElement(new StringBuffer().append("proj.start_date ").append(op).append(" ").append(val.getTime()).toString());
      }
   }

   public void restrictProjectStartDate(Date val) {
      if (val == null) {
         addWhereElement("proj.start_date is null");
      } else {
         restrictProjectStartDate("=", val);
      }
   }

   /**
    * Lowercase-initial list variant for project start dates.
    */
   public void restrictprojectStartDate(ArrayList vals) {
      addWhereElement(DBUtil.getDateInList("proj.start_date", vals));
   }

   public void orderByTopicId() {
      // Topic id is read from the rotisserie (rot.topics_id), while topic name and start date use
      // the top alias.
      addOrderByElement("rot.topics_id");
   }

   public void restrictTopicId(String op, Integer val) {
      addWhereElement(new StringBuffer().append("rot.topics_id ").append(op).append(" ").append(val).toString());
   }

   public void restrictTopicId(Integer val) {
      if (val == null) {
         addWhereElement("rot.topics_id is null");
      } else {
         restrictTopicId("=", val);
      }
   }

   public void restrictTopicId(ArrayList vals) {
      addWhereElement(DBUtil.getIntegerInList("rot.topics_id", vals));
   }

   public void orderByTopicName() {
      addOrderByElement("top.lower_name");
   }

   public void restrictTopicName(String op, CaseInsensitiveString val) {
      // Lowercased comparison against top.lower_name.
      addWhereElement(new StringBuffer().append("top.lower_name ").append(op).append(" ").append("lower(").append(DBUtil.quote(val.toString())).append(")").toString());
   }

   public void restrictTopicName(CaseInsensitiveString val) {
      if (val == null) {
         addWhereElement("top.name is null");
      } else {
         restrictTopicName("=", val);
      }
   }

   public void restrictTopicName(ArrayList vals) {
      addWhereElement(DBUtil.getCaseInsensitiveStringInList("top.lower_name", vals));
   }

   public void orderByTopicStartDate() {
      addOrderByElement("top.start_date");
   }

   public void restrictTopicStartDate(String op, Date val) {
      // A null value writes "top.start_date <op> null"; a non-null one writes its millisecond
      // count.
      if (val == null) {
         addWhereElement(new StringBuffer().append("top.start_date ").append(op).append(" null").toString());
      } else {
         addWhereElement(new StringBuffer().append("top.start_date ").append(op).append(" ").append(val.getTime()).toString());
      }
   }

   public void restrictTopicStartDate(Date val) {
      if (val == null) {
         addWhereElement("top.start_date is null");
      } else {
         restrictTopicStartDate("=", val);
      }
   }

   /**
    * Lowercase-initial list variant for topic start dates.
    */
   public void restricttopicStartDate(ArrayList vals) {
      addWhereElement(DBUtil.getDateInList("top.start_date", vals));
   }

   public void orderByAssignmentId() {
      // Assignment id, the key column of the a alias.
      addOrderByElement("a.assignments_id");
   }

   public void restrictAssignmentId(String op, Integer val) {
      addWhereElement(new StringBuffer().append("a.assignments_id ").append(op).append(" ").append(val).toString());
   }

   public void restrictAssignmentId(Integer val) {
      if (val == null) {
         addWhereElement("a.assignments_id is null");
      } else {
         restrictAssignmentId("=", val);
      }
   }

   public void restrictAssignmentId(ArrayList vals) {
      addWhereElement(DBUtil.getIntegerInList("a.assignments_id", vals));
   }

   public void orderByAssignmentType() {
      addOrderByElement("a.type");
   }

   public void restrictAssignmentType(String op, Integer val) {
      // The assignment type is filtered as an integer code, written as a decimal.
      addWhereElement(new StringBuffer().append("a.type ").append(op).append(" ").append(val).toString());
   }

   public void restrictAssignmentType(Integer val) {
      if (val == null) {
         addWhereElement("a.type is null");
      } else {
         restrictAssignmentType("=", val);
      }
   }

   public void restrictAssignmentType(ArrayList vals) {
      addWhereElement(DBUtil.getIntegerInList("a.type", vals));
   }

   public void orderByAssignmentSubmittedDate() {
      addOrderByElement("a.submitted_date");
   }

   public void restrictAssignmentSubmittedDate(String op, Date val) {
      // Assignment submission dates follow the same millisecond encoding.
      if (val == null) {
         addWhereElement(new StringBuffer().append("a.submitted_date ").append(op).append(" null").toString());
      } else {
         addWhereElement(new StringBuffer().append("a.submitted_date ").append(op).append(" ").append(val.getTime()).toString());
      }
   }

   public void restrictAssignmentSubmittedDate(Date val) {
      if (val == null) {
         addWhereElement("a.submitted_date is null");
      } else {
         restrictAssignmentSubmittedDate("=", val);
      }
   }

   /**
    * Lowercase-initial list variant for assignment submission dates.
    */
   public void restrictassignmentSubmittedDate(ArrayList vals) {
      addWhereElement(DBUtil.getDateInList("a.submitted_date", vals));
   }

   public void orderByRoundId() {
      // The round stored on the assignment row, separate from the post's round in the PostRoundId
      // methods.
      addOrderByElement("a.rounds_id");
   }

   public void restrictRoundId(String op, Integer val) {
      addWhereElement(new StringBuffer().append("a.rounds_id ").append(op).append(" ").append(val).toString());
   }

   public void restrictRoundId(Integer val) {
      if (val == null) {
         addWhereElement("a.rounds_id is null");
      } else {
         restrictRoundId("=", val);
      }
   }

   public void restrictRoundId(ArrayList vals) {
      addWhereElement(DBUtil.getIntegerInList("a.rounds_id", vals));
   }

   public void orderByAuthorId() {
      // Author id here is p.users_id, the post's own user column; PostAuthorId uses
      // author.users_id.
      addOrderByElement("p.users_id");
   }

   public void restrictAuthorId(String op, Integer val) {
      addWhereElement(new StringBuffer().append("p.users_id ").append(op).append(" ").append(val).toString());
   }

   public void restrictAuthorId(Integer val) {
      if (val == null) {
         addWhereElement("p.users_id is null");
      } else {
         restrictAuthorId("=", val);
      }
   }

   public void restrictAuthorId(ArrayList vals) {
      addWhereElement(DBUtil.getIntegerInList("p.users_id", vals));
   }

   public void orderByAuthorName() {
      addOrderByElement("author.lower_name");
   }

   public void restrictAuthorName(String op, CaseInsensitiveString val) {
      // Case-insensitive counterpart of restrictPostAuthorName, comparing author.lower_name with
      // lower() of the quoted value.
      addWhereElement(new StringBuffer().append("author.lower_name ").append(op).append(" ").append("lower(").append(DBUtil.quote(val.toString())).append(")").toString());
   }

   public void restrictAuthorName(CaseInsensitiveString val) {
      if (val == null) {
         // The null test checks author.name, the same check restrictPostAuthorName(null) makes.
         addWhereElement("author.name is null");
      } else {
         restrictAuthorName("=", val);
      }
   }

   public void restrictAuthorName(ArrayList vals) {
      addWhereElement(DBUtil.getCaseInsensitiveStringInList("author.lower_name", vals));
   }

   public void orderByAvailablePoints() {
      // Missing rpp.points sort as 0, so rows with null points sit with rows whose points are 0.
      addOrderByElement("(case when rpp.points is null then 0 else rpp.points end)");
   }

   public void restrictAvailablePoints(String op, Integer val) {
      // Compares the same null-as-0 expression, so restrictAvailablePoints("=", 0) matches rows
      // whose points are 0 and rows where rpp.points is null.
      addWhereElement(new StringBuffer().append("(case when rpp.points is null then 0 else rpp.points end) ").append(op).append(" ").append(val).toString());
   }

   public void restrictAvailablePoints(Integer val) {
      if (val == null) {
         // Unlike the operator form, a null value tests the raw rpp.points column, so it matches
         // only rows with no points value, not rows with 0.
         addWhereElement("rpp.points is null");
      } else {
         restrictAvailablePoints("=", val);
      }
   }

   public void restrictAvailablePoints(ArrayList vals) {
      // The list is matched against the null-as-0 expression, so a list containing 0 also matches
      // null points.
      addWhereElement(DBUtil.getIntegerInList("(case when rpp.points is null then 0 else rpp.points end)", vals));
   }

   /**
    * Resolves a class by name for the logger initializer.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // Turns the checked ClassNotFoundException into an Error; thrown during static
         // initialization, it makes loading this class fail.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
