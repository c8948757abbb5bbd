/*
 * Collects SQL fragments for a query over comments joined to their authors in users: each restrict
 * method adds a where condition on one column and each orderBy method adds a sort column, through
 * the inherited addWhereElement and addOrderByElement. Every column has three restrict forms:
 * operator plus value, a single value that means equality or, when null, an is-null test, and a
 * list form built by a DBUtil helper. Author name columns are matched and sorted on their lower_
 * columns, with the literal passed through lower(). FIELD_PREFIX is empty, so columns appear
 * exactly as written, table-qualified.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

public class BaseCommentsViewSummaryQueryBuilder extends QueryBuilder {

  // field names are prefixed with this string
  private static final String FIELD_PREFIX = "";

  /**
   * Default order by field.
   */
  public String getDefaultOrderBy() {
    // Both parts are empty strings, so this returns the empty string.
    return FIELD_PREFIX + "";
  }

  public void orderByAuthorUserId() {
    addOrderByElement(FIELD_PREFIX + "comments.users_id");
  }

  /**
   * The operator goes between column and value as given, so op ">" with val 5 yields
   * comments.users_id > 5; a null val concatenates as the word null.
   */
  public void restrictAuthorUserId(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "comments.users_id " + op + " " + val);
  }

  /**
   * Null is turned into an is-null test rather than = null, because an SQL comparison with null
   * never matches any row.
   */
  public void restrictAuthorUserId(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "comments.users_id is null");
    } else {
      restrictAuthorUserId("=", val);
    }
  }


  /**
   * The list of ids is handed to DBUtil.getIntegerInList together with the qualified column name,
   * and its result is added as one where element.
   */
  public void restrictAuthorUserId(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "comments.users_id", vals));
  }


  public void orderByAuthorName() {
    addOrderByElement(FIELD_PREFIX + "users.lower_name");
  }

  /**
   * The quoted value is wrapped in lower() so it is compared with the lowercased column; op = with
   * val Smith yields users.lower_name = lower(...) around the quoted Smith.
   */
  public void restrictAuthorName(String op, CaseInsensitiveString val) {
    addWhereElement(FIELD_PREFIX + "users.lower_name " + op + " lower("
        + DBUtil.quote(val.toString()) + ")");
  }

  public void restrictAuthorName(CaseInsensitiveString val) {
    // The null case tests users.name; the non-null case compares users.lower_name.
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "users.name is null");
    } else {
      restrictAuthorName("=", val);
    }
  }


  /**
   * Sorting and list matching both use the lower_name column, so they follow its lowercased
   * values.
   */
  public void restrictAuthorName(ArrayList vals) {
    addWhereElement(DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "users.lower_name", vals));
  }


  public void orderByAuthorFirstName() {
    addOrderByElement(FIELD_PREFIX + "users.lower_first_name");
  }

  /**
   * Same pattern as the author name: lowercased column on the left, lower() applied to the quoted
   * value on the right.
   */
  public void restrictAuthorFirstName(String op, CaseInsensitiveString val) {
    addWhereElement(FIELD_PREFIX + "users.lower_first_name " + op + " lower("
        + DBUtil.quote(val.toString()) + ")");
  }

  public void restrictAuthorFirstName(CaseInsensitiveString val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "users.first_name is null");
    } else {
      restrictAuthorFirstName("=", val);
    }
  }


  public void restrictAuthorFirstName(ArrayList vals) {
    addWhereElement(
        DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "users.lower_first_name", vals));
  }


  public void orderByAuthorLastName() {
    addOrderByElement(FIELD_PREFIX + "users.lower_last_name");
  }

  public void restrictAuthorLastName(String op, CaseInsensitiveString val) {
    addWhereElement(FIELD_PREFIX + "users.lower_last_name " + op + " lower("
        + DBUtil.quote(val.toString()) + ")");
  }

  public void restrictAuthorLastName(CaseInsensitiveString val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "users.last_name is null");
    } else {
      restrictAuthorLastName("=", val);
    }
  }


  public void restrictAuthorLastName(ArrayList vals) {
    addWhereElement(
        DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "users.lower_last_name", vals));
  }


  public void orderByAuthorNameVisibility() {
    addOrderByElement(FIELD_PREFIX + "users.real_name_visibility");
  }

  /**
   * Visibility is an integer column, so the value is written unquoted after the operator.
   */
  public void restrictAuthorNameVisibility(String op, Integer val) {
    addWhereElement(
        FIELD_PREFIX + "users.real_name_visibility " + op + " " + val);
  }

  public void restrictAuthorNameVisibility(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "users.real_name_visibility is null");
    } else {
      restrictAuthorNameVisibility("=", val);
    }
  }


  public void restrictAuthorNameVisibility(ArrayList vals) {
    addWhereElement(
        DBUtil.getIntegerInList(FIELD_PREFIX + "users.real_name_visibility", vals));
  }


  public void orderByTopicId() {
    addOrderByElement(FIELD_PREFIX + "comments.topics_id");
  }

  public void restrictTopicId(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "comments.topics_id " + op + " " + val);
  }

  public void restrictTopicId(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "comments.topics_id is null");
    } else {
      restrictTopicId("=", val);
    }
  }


  public void restrictTopicId(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "comments.topics_id", vals));
  }


  public void orderByRootCommentId() {
    addOrderByElement(FIELD_PREFIX + "comments.root_comments_id");
  }

  public void restrictRootCommentId(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "comments.root_comments_id " + op + " " + val);
  }

  /**
   * Like the other id columns, a null root comment id becomes an is-null test and any other value
   * an equality test.
   */
  public void restrictRootCommentId(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "comments.root_comments_id is null");
    } else {
      restrictRootCommentId("=", val);
    }
  }


  public void restrictRootCommentId(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "comments.root_comments_id", vals));
  }


  public void orderByParentCommentId() {
    addOrderByElement(FIELD_PREFIX + "comments.parent_comments_id");
  }

  public void restrictParentCommentId(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "comments.parent_comments_id " + op + " " + val);
  }

  public void restrictParentCommentId(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "comments.parent_comments_id is null");
    } else {
      restrictParentCommentId("=", val);
    }
  }


  public void restrictParentCommentId(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "comments.parent_comments_id", vals));
  }


  public void orderByCommentId() {
    addOrderByElement(FIELD_PREFIX + "comments.comments_id");
  }

  public void restrictCommentId(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "comments.comments_id " + op + " " + val);
  }

  public void restrictCommentId(Integer val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "comments.comments_id is null");
    } else {
      restrictCommentId("=", val);
    }
  }


  public void restrictCommentId(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "comments.comments_id", vals));
  }


  public void orderByTitle() {
    addOrderByElement(FIELD_PREFIX + "comments.title");
  }

  /**
   * Title and body are compared exactly: the value is quoted by DBUtil.quote but no lower() is
   * applied.
   */
  public void restrictTitle(String op, String val) {
    addWhereElement(FIELD_PREFIX + "comments.title " + op + " " + DBUtil.quote(val));
  }

  public void restrictTitle(String val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "comments.title is null");
    } else {
      restrictTitle("=", val);
    }
  }


  public void restrictTitle(ArrayList vals) {
    addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "comments.title", vals));
  }


  public void orderByBody() {
    addOrderByElement(FIELD_PREFIX + "comments.body");
  }

  /**
   * Body uses the same quoted, case-sensitive comparison as title.
   */
  public void restrictBody(String op, String val) {
    addWhereElement(FIELD_PREFIX + "comments.body " + op + " " + DBUtil.quote(val));
  }

  public void restrictBody(String val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "comments.body is null");
    } else {
      restrictBody("=", val);
    }
  }


  public void restrictBody(ArrayList vals) {
    addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "comments.body", vals));
  }


  public void orderBySubmittedDate() {
    addOrderByElement(FIELD_PREFIX + "comments.submitted_date");
  }

  /**
   * A non-null date is written as its millisecond count from getTime, so a Date one second after
   * the epoch yields comments.submitted_date = 1000; a null date puts the word null after the
   * operator.
   */
  public void restrictSubmittedDate(String op, Date val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "comments.submitted_date " + op + " " + "null");
    } else {
      addWhereElement(
          FIELD_PREFIX + "comments.submitted_date " + op + " " + val.getTime());
    }
  }

  /**
   * Null becomes an is-null test; any other date goes through the operator form with "=".
   */
  public void restrictSubmittedDate(Date val) {
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "comments.submitted_date is null");
    } else {
      restrictSubmittedDate("=", val);
    }
  }


  /**
   * The list of dates is handed to DBUtil.getDateInList with the qualified column name.
   */
  public void restrictsubmittedDate(ArrayList vals) {
    addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "comments.submitted_date", vals));
  }


  /**
   * The class object is loaded by name on first use, cached in the static field, and used as the
   * log4j category.
   */
  protected static Category logger = Category.getInstance(
      BaseCommentsViewSummaryQueryBuilder.commentsViewSummaryQueryBuilderClass == null
          ? (BaseCommentsViewSummaryQueryBuilder.commentsViewSummaryQueryBuilderClass = loadClass(
              "edu.harvard.law.cyber.h2o.db.orb.CommentsViewSummaryQueryBuilder"))
          : BaseCommentsViewSummaryQueryBuilder.commentsViewSummaryQueryBuilderClass);

  /**
   * Declared without an initializer, so the value assigned during the logger's initialization
   * above is not overwritten when static initialization reaches this line.
   */
  static Class commentsViewSummaryQueryBuilderClass;


  /**
   * Loads a class by name; used to initialize the logger with the concrete subclass.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Rethrown as an Error because the caller runs inside a static field initializer, which
      // cannot throw checked exceptions.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
