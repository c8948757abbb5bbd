/*
 * Builds the WHERE and ORDER BY fragments of a query over posts joined to rounds, rotisseries,
 * users, topics and projects, by handing column text to the inherited addWhereElement and
 * addOrderByElement. Each column has an orderBy method and a restrict method taking an operator
 * and a value. A single-value overload turns null into an "is null" test and otherwise delegates
 * with "=". Most non-Boolean columns also have an ArrayList overload built by a DBUtil list
 * helper. Values are concatenated straight into the SQL text: strings go through DBUtil.quote,
 * case-insensitive strings are wrapped in lower(), and dates become millisecond counts.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.util.ArrayList;

import org.apache.log4j.Category;

/**
 * Every public method returns void and only appends one element, so calling several restrict
 * methods stacks several conditions; how those elements are joined and rendered is left to
 * QueryBuilder.
 */
public class BasePostsViewSummaryQueryBuilder extends QueryBuilder {

    /**
     * Prepended to every table-qualified column name built below, so changing it changes all
     * generated references at once.
     */
    private static final String FIELD_PREFIX  = "";

    /**
     * Caches the Class object used to name the logger; it has no initializer, so it is still null
     * when the logger initializer below runs, and that initializer fills it.
     */
    static Class                        postsViewSummaryQueryBuilderClass;

    /**
     * Static initializers run in textual order, so the null test is true here and classForName is
     * called once during class initialization. If the named class cannot be found, the resulting
     * NoClassDefFoundError makes initialization of this class fail.
     */
    protected static Category           logger                          =
       Category.getInstance(postsViewSummaryQueryBuilderClass == null ?
           (postsViewSummaryQueryBuilderClass = classForName("edu.harvard.law.cyber.h2o.db.orb.PostsViewSummaryQueryBuilder")) : postsViewSummaryQueryBuilderClass );

    public String getDefaultOrderBy() {
      return "";
    }

    /**
     * Appends only the column, with no direction, e.g. "rounds.rotisseries_id".
     */
    public void orderByRotisserieId() {
        addOrderByElement( FIELD_PREFIX + "rounds" + ".rotisseries_id" );
    }

    /**
     * op is inserted verbatim between column and value, e.g. restrictRotisserieId(">", 5) appends
     * "rounds.rotisseries_id > 5". A null val is rendered by string concatenation as the word
     * null.
     */
    public void restrictRotisserieId(String op, Integer val) {
        addWhereElement( FIELD_PREFIX + "rounds" + ".rotisseries_id " + op + " " + val);
    }
	
    /**
     * Null takes the "is null" branch because an SQL "= null" comparison never matches a row.
     */
    public void restrictRotisserieId(Integer val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "rounds" + ".rotisseries_id is null");
		}
        else {
            restrictRotisserieId("=", val);
        }
    }

    /**
     * The IN-list text, including how the list's elements are formatted, comes entirely from
     * DBUtil.getIntegerInList.
     */
    public void restrictRotisserieId( ArrayList vals) {
        addWhereElement( DBUtil.getIntegerInList(  FIELD_PREFIX + "rounds" + ".rotisseries_id", vals));
    }
	
    public void orderByRotisserieName() {
        // Sorting on the lower_name column gives case-insensitive ordering of rotisserie names.
        addOrderByElement( FIELD_PREFIX + "rotisseries" + ".lower_name" );
    }

    /**
     * Both sides are lowercased: the stored lower_name column and lower() around the quoted
     * literal, so "Smith" and "SMITH" match alike. val must not be null, since val.toString()
     * would throw NullPointerException.
     */
    public void restrictRotisserieName(String op, CaseInsensitiveString val) {
        addWhereElement( FIELD_PREFIX + "rotisseries" + ".lower_name " + op + " lower(" + DBUtil.quote(val.toString()) + ")");
    }
	
    /**
     * A null value tests rotisseries.name for null, while a non-null value is compared against
     * rotisseries.lower_name.
     */
    public void restrictRotisserieName(CaseInsensitiveString val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "rotisseries" + ".name is null");
		}
        else {
            restrictRotisserieName("=", val);
        }
    }

    /**
     * The list form matches on lower_name, using DBUtil.getCaseInsensitiveStringInList to build
     * the IN text.
     */
    public void restrictRotisserieName( ArrayList vals) {
        addWhereElement( DBUtil.getCaseInsensitiveStringInList(  FIELD_PREFIX + "rotisseries" + ".lower_name", vals));
    }
	
    public void orderByRotisserieCompleted() {
        addOrderByElement( FIELD_PREFIX + "rotisseries" + ".completed" );
    }

    /**
     * A Boolean is concatenated through its toString, so restrictRotisserieCompleted("=",
     * Boolean.TRUE) appends "rotisseries.completed = true". Boolean columns here have no ArrayList
     * overload.
     */
    public void restrictRotisserieCompleted(String op, Boolean val) {
        addWhereElement( FIELD_PREFIX + "rotisseries" + ".completed " + op + " " + val);
    }
	
    /**
     * Null becomes "rotisseries.completed is null"; anything else delegates with "=".
     */
    public void restrictRotisserieCompleted(Boolean val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "rotisseries" + ".completed is null");
		}
        else {
            restrictRotisserieCompleted("=", val);
        }
    }

    public void orderByRotisserieUseComments() {
        addOrderByElement( FIELD_PREFIX + "rotisseries" + ".use_comments" );
    }

    /**
     * Same pattern as completed, applied to the rotisseries.use_comments column.
     */
    public void restrictRotisserieUseComments(String op, Boolean val) {
        addWhereElement( FIELD_PREFIX + "rotisseries" + ".use_comments " + op + " " + val);
    }
	
    public void restrictRotisserieUseComments(Boolean val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "rotisseries" + ".use_comments is null");
		}
        else {
            restrictRotisserieUseComments("=", val);
        }
    }

    /**
     * Orders by the id stored in rotisseries.current_rounds_id, not by rounds.round_order.
     */
    public void orderByRotisserieCurrentRound() {
        addOrderByElement( FIELD_PREFIX + "rotisseries" + ".current_rounds_id" );
    }

    /**
     * Filters on rotisseries.current_rounds_id, e.g. restrictRotisserieCurrentRound("<>", 7)
     * appends "rotisseries.current_rounds_id <> 7".
     */
    public void restrictRotisserieCurrentRound(String op, Integer val) {
        addWhereElement( FIELD_PREFIX + "rotisseries" + ".current_rounds_id " + op + " " + val);
    }
	
    public void restrictRotisserieCurrentRound(Integer val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "rotisseries" + ".current_rounds_id is null");
		}
        else {
            restrictRotisserieCurrentRound("=", val);
        }
    }

    public void restrictRotisserieCurrentRound( ArrayList vals) {
        addWhereElement( DBUtil.getIntegerInList(  FIELD_PREFIX + "rotisseries" + ".current_rounds_id", vals));
    }
	
    /**
     * The InFinalRatings methods read and filter the rotisseries.final_rating_routed column.
     */
    public void orderByRotisserieInFinalRatings() {
        addOrderByElement( FIELD_PREFIX + "rotisseries" + ".final_rating_routed" );
    }

    public void restrictRotisserieInFinalRatings(String op, Boolean val) {
        addWhereElement( FIELD_PREFIX + "rotisseries" + ".final_rating_routed " + op + " " + val);
    }
	
    public void restrictRotisserieInFinalRatings(Boolean val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "rotisseries" + ".final_rating_routed is null");
		}
        else {
            restrictRotisserieInFinalRatings("=", val);
        }
    }

    /**
     * The author's id is taken from posts.users_id, not from the users table.
     */
    public void orderByAuthorUserId() {
        addOrderByElement( FIELD_PREFIX + "posts" + ".users_id" );
    }

    /**
     * e.g. restrictAuthorUserId("=", 42) appends "posts.users_id = 42".
     */
    public void restrictAuthorUserId(String op, Integer val) {
        addWhereElement( FIELD_PREFIX + "posts" + ".users_id " + op + " " + val);
    }
	
    public void restrictAuthorUserId(Integer val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "posts" + ".users_id is null");
		}
        else {
            restrictAuthorUserId("=", val);
        }
    }

    public void restrictAuthorUserId( ArrayList vals) {
        addWhereElement( DBUtil.getIntegerInList(  FIELD_PREFIX + "posts" + ".users_id", vals));
    }
	
    public void orderByAuthorName() {
        addOrderByElement( FIELD_PREFIX + "users" + ".lower_name" );
    }

    /**
     * Compares users.lower_name with the lowercased quoted literal; val must be non-null.
     */
    public void restrictAuthorName(String op, CaseInsensitiveString val) {
        addWhereElement( FIELD_PREFIX + "users" + ".lower_name " + op + " lower(" + DBUtil.quote(val.toString()) + ")");
    }
	
    /**
     * Null checks users.name, while non-null values compare users.lower_name.
     */
    public void restrictAuthorName(CaseInsensitiveString val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "users" + ".name is null");
		}
        else {
            restrictAuthorName("=", val);
        }
    }

    public void restrictAuthorName( ArrayList vals) {
        addWhereElement( DBUtil.getCaseInsensitiveStringInList(  FIELD_PREFIX + "users" + ".lower_name", vals));
    }
	
    public void orderByAuthorFirstName() {
        addOrderByElement( FIELD_PREFIX + "users" + ".lower_first_name" );
    }

    /**
     * Case-insensitive match on users.lower_first_name; DBUtil.quote supplies the literal inside
     * lower().
     */
    public void restrictAuthorFirstName(String op, CaseInsensitiveString val) {
        addWhereElement( FIELD_PREFIX + "users" + ".lower_first_name " + op + " lower(" + DBUtil.quote(val.toString()) + ")");
    }
	
    /**
     * Null checks users.first_name; non-null values delegate with "=" to the lowercased
     * comparison.
     */
    public void restrictAuthorFirstName(CaseInsensitiveString val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "users" + ".first_name is null");
		}
        else {
            restrictAuthorFirstName("=", val);
        }
    }

    public void restrictAuthorFirstName( ArrayList vals) {
        addWhereElement( DBUtil.getCaseInsensitiveStringInList(  FIELD_PREFIX + "users" + ".lower_first_name", vals));
    }
	
    public void orderByAuthorLastName() {
        addOrderByElement( FIELD_PREFIX + "users" + ".lower_last_name" );
    }

    /**
     * Case-insensitive match on users.lower_last_name, built the same way as the first-name
     * filter.
     */
    public void restrictAuthorLastName(String op, CaseInsensitiveString val) {
        addWhereElement( FIELD_PREFIX + "users" + ".lower_last_name " + op + " lower(" + DBUtil.quote(val.toString()) + ")");
    }
	
    /**
     * Null checks users.last_name; non-null values compare users.lower_last_name.
     */
    public void restrictAuthorLastName(CaseInsensitiveString val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "users" + ".last_name is null");
		}
        else {
            restrictAuthorLastName("=", val);
        }
    }

    public void restrictAuthorLastName( ArrayList vals) {
        addWhereElement( DBUtil.getCaseInsensitiveStringInList(  FIELD_PREFIX + "users" + ".lower_last_name", vals));
    }
	
    public void orderByAuthorNameVisibility() {
        addOrderByElement( FIELD_PREFIX + "users" + ".real_name_visibility" );
    }

    /**
     * real_name_visibility is an integer column, so the value is concatenated unquoted.
     */
    public void restrictAuthorNameVisibility(String op, Integer val) {
        addWhereElement( FIELD_PREFIX + "users" + ".real_name_visibility " + op + " " + val);
    }
	
    public void restrictAuthorNameVisibility(Integer val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "users" + ".real_name_visibility is null");
		}
        else {
            restrictAuthorNameVisibility("=", val);
        }
    }

    public void restrictAuthorNameVisibility( ArrayList vals) {
        addWhereElement( DBUtil.getIntegerInList(  FIELD_PREFIX + "users" + ".real_name_visibility", vals));
    }
	
    /**
     * The round id comes from posts.rounds_id, while order and dates below come from the rounds
     * table.
     */
    public void orderByRoundId() {
        addOrderByElement( FIELD_PREFIX + "posts" + ".rounds_id" );
    }

    public void restrictRoundId(String op, Integer val) {
        addWhereElement( FIELD_PREFIX + "posts" + ".rounds_id " + op + " " + val);
    }
	
    public void restrictRoundId(Integer val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "posts" + ".rounds_id is null");
		}
        else {
            restrictRoundId("=", val);
        }
    }

    public void restrictRoundId( ArrayList vals) {
        addWhereElement( DBUtil.getIntegerInList(  FIELD_PREFIX + "posts" + ".rounds_id", vals));
    }
	
    /**
     * Sorts by rounds.round_order, the position of the post's round as stored on the rounds row.
     */
    public void orderByRoundOrder() {
        addOrderByElement( FIELD_PREFIX + "rounds" + ".round_order" );
    }

    public void restrictRoundOrder(String op, Integer val) {
        addWhereElement( FIELD_PREFIX + "rounds" + ".round_order " + op + " " + val);
    }
	
    public void restrictRoundOrder(Integer val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "rounds" + ".round_order is null");
		}
        else {
            restrictRoundOrder("=", val);
        }
    }

    public void restrictRoundOrder( ArrayList vals) {
        addWhereElement( DBUtil.getIntegerInList(  FIELD_PREFIX + "rounds" + ".round_order", vals));
    }
	
    public void orderByRoundCollectDate() {
        addOrderByElement( FIELD_PREFIX + "rounds" + ".collect_date" );
    }

    /**
     * A non-null date is written as val.getTime(), the milliseconds since the epoch, so the column
     * is compared with that number. For example, a Date 1000 ms after the epoch with ">" appends
     * "rounds.collect_date > 1000". A null val appends the op followed by the word null.
     */
    public void restrictRoundCollectDate(String op, java.util.Date val) {
		if (val == null) {
			addWhereElement( FIELD_PREFIX + "rounds" + ".collect_date " + op + " null");
		}
		else {
        	addWhereElement( FIELD_PREFIX + "rounds" + ".collect_date " + op + " " + val.getTime());
		}
    }
	
    /**
     * Null is handled here as "is null" before the operator form is reached.
     */
    public void restrictRoundCollectDate(java.util.Date val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "rounds" + ".collect_date is null");
		}
        else {
            restrictRoundCollectDate("=", val);
        }
    }

    /**
     * The method name starts with a lowercase "restrictround", so callers must use that exact
     * spelling; DBUtil.getDateInList formats the list.
     */
    public void restrictroundCollectDate( ArrayList vals) {
        addWhereElement( DBUtil.getDateInList(  FIELD_PREFIX + "rounds" + ".collect_date", vals));
    }
	
    public void orderByRoundSendDate() {
        addOrderByElement( FIELD_PREFIX + "rounds" + ".send_date" );
    }

    /**
     * Same millisecond encoding as collect_date, applied to rounds.send_date.
     */
    public void restrictRoundSendDate(String op, java.util.Date val) {
		if (val == null) {
			addWhereElement( FIELD_PREFIX + "rounds" + ".send_date " + op + " null");
		}
		else {
        	addWhereElement( FIELD_PREFIX + "rounds" + ".send_date " + op + " " + val.getTime());
		}
    }
	
    /**
     * Null becomes "rounds.send_date is null"; otherwise delegates with "=".
     */
    public void restrictRoundSendDate(java.util.Date val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "rounds" + ".send_date is null");
		}
        else {
            restrictRoundSendDate("=", val);
        }
    }

    /**
     * Spelled with a lowercase "restrictround" like the collect-date list method.
     */
    public void restrictroundSendDate( ArrayList vals) {
        addWhereElement( DBUtil.getDateInList(  FIELD_PREFIX + "rounds" + ".send_date", vals));
    }
	
    public void orderByRootPostId() {
        addOrderByElement( FIELD_PREFIX + "posts" + ".root_posts_id" );
    }

    /**
     * e.g. restrictRootPostId("=", 10) appends "posts.root_posts_id = 10".
     */
    public void restrictRootPostId(String op, Integer val) {
        addWhereElement( FIELD_PREFIX + "posts" + ".root_posts_id " + op + " " + val);
    }
	
    /**
     * Passing null selects posts with no root_posts_id value.
     */
    public void restrictRootPostId(Integer val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "posts" + ".root_posts_id is null");
		}
        else {
            restrictRootPostId("=", val);
        }
    }

    public void restrictRootPostId( ArrayList vals) {
        addWhereElement( DBUtil.getIntegerInList(  FIELD_PREFIX + "posts" + ".root_posts_id", vals));
    }
	
    public void orderByParentPostId() {
        addOrderByElement( FIELD_PREFIX + "posts" + ".parent_posts_id" );
    }

    public void restrictParentPostId(String op, Integer val) {
        addWhereElement( FIELD_PREFIX + "posts" + ".parent_posts_id " + op + " " + val);
    }
	
    /**
     * Passing null selects posts whose parent_posts_id is null.
     */
    public void restrictParentPostId(Integer val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "posts" + ".parent_posts_id is null");
		}
        else {
            restrictParentPostId("=", val);
        }
    }

    public void restrictParentPostId( ArrayList vals) {
        addWhereElement( DBUtil.getIntegerInList(  FIELD_PREFIX + "posts" + ".parent_posts_id", vals));
    }
	
    public void orderByPostId() {
        addOrderByElement( FIELD_PREFIX + "posts" + ".posts_id" );
    }

    /**
     * Filters on the post's own key, posts.posts_id.
     */
    public void restrictPostId(String op, Integer val) {
        addWhereElement( FIELD_PREFIX + "posts" + ".posts_id " + op + " " + val);
    }
	
    public void restrictPostId(Integer val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "posts" + ".posts_id is null");
		}
        else {
            restrictPostId("=", val);
        }
    }

    public void restrictPostId( ArrayList vals) {
        addWhereElement( DBUtil.getIntegerInList(  FIELD_PREFIX + "posts" + ".posts_id", vals));
    }
	
    public void orderByTitle() {
        addOrderByElement( FIELD_PREFIX + "posts" + ".title" );
    }

    /**
     * String values are passed through DBUtil.quote and compared as given, without lower(), unlike
     * the CaseInsensitiveString filters.
     */
    public void restrictTitle(String op, String val) {
        addWhereElement( FIELD_PREFIX + "posts" + ".title " + op + " " + DBUtil.quote(val));
    }
	
    /**
     * Null becomes "posts.title is null"; other values delegate with "=".
     */
    public void restrictTitle(String val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "posts" + ".title is null");
		}
        else {
            restrictTitle("=", val);
        }
    }

    /**
     * DBUtil.getStringInList builds the IN text for plain, not lowercased, strings.
     */
    public void restrictTitle( ArrayList vals) {
        addWhereElement( DBUtil.getStringInList(  FIELD_PREFIX + "posts" + ".title", vals));
    }
	
    public void orderByBody() {
        addOrderByElement( FIELD_PREFIX + "posts" + ".body" );
    }

    /**
     * posts.body is compared in full against the quoted value; the op decides the kind of
     * comparison.
     */
    public void restrictBody(String op, String val) {
        addWhereElement( FIELD_PREFIX + "posts" + ".body " + op + " " + DBUtil.quote(val));
    }
	
    public void restrictBody(String val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "posts" + ".body is null");
		}
        else {
            restrictBody("=", val);
        }
    }

    public void restrictBody( ArrayList vals) {
        addWhereElement( DBUtil.getStringInList(  FIELD_PREFIX + "posts" + ".body", vals));
    }
	
    public void orderBySubmitDate() {
        addOrderByElement( FIELD_PREFIX + "posts" + ".submitted_date" );
    }

    /**
     * The submitted date is compared as a millisecond count from val.getTime(); a null val appends
     * the op followed by the word null.
     */
    public void restrictSubmitDate(String op, java.util.Date val) {
		if (val == null) {
			addWhereElement( FIELD_PREFIX + "posts" + ".submitted_date " + op + " null");
		}
		else {
        	addWhereElement( FIELD_PREFIX + "posts" + ".submitted_date " + op + " " + val.getTime());
		}
    }
	
    /**
     * Null becomes "posts.submitted_date is null"; otherwise delegates with "=".
     */
    public void restrictSubmitDate(java.util.Date val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "posts" + ".submitted_date is null");
		}
        else {
            restrictSubmitDate("=", val);
        }
    }

    /**
     * Lowercase "restrictsubmit" spelling; the date list text comes from DBUtil.getDateInList.
     */
    public void restrictsubmitDate( ArrayList vals) {
        addWhereElement( DBUtil.getDateInList(  FIELD_PREFIX + "posts" + ".submitted_date", vals));
    }
	
    public void orderByRating() {
        addOrderByElement( FIELD_PREFIX + "posts" + ".rating" );
    }

    /**
     * e.g. restrictRating(">=", 3) appends "posts.rating >= 3".
     */
    public void restrictRating(String op, Integer val) {
        addWhereElement( FIELD_PREFIX + "posts" + ".rating " + op + " " + val);
    }
	
    public void restrictRating(Integer val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "posts" + ".rating is null");
		}
        else {
            restrictRating("=", val);
        }
    }

    public void restrictRating( ArrayList vals) {
        addWhereElement( DBUtil.getIntegerInList(  FIELD_PREFIX + "posts" + ".rating", vals));
    }
	
    public void orderBySelfRating() {
        addOrderByElement( FIELD_PREFIX + "posts" + ".self_rating" );
    }

    /**
     * self_rating is a separate integer column from rating, filtered the same way.
     */
    public void restrictSelfRating(String op, Integer val) {
        addWhereElement( FIELD_PREFIX + "posts" + ".self_rating " + op + " " + val);
    }
	
    public void restrictSelfRating(Integer val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "posts" + ".self_rating is null");
		}
        else {
            restrictSelfRating("=", val);
        }
    }

    public void restrictSelfRating( ArrayList vals) {
        addWhereElement( DBUtil.getIntegerInList(  FIELD_PREFIX + "posts" + ".self_rating", vals));
    }
	
    /**
     * Orders by the stored posts.thread_rating_total value; no total is computed here.
     */
    public void orderByThreadRatingTotal() {
        addOrderByElement( FIELD_PREFIX + "posts" + ".thread_rating_total" );
    }

    /**
     * Filters on the stored thread total, e.g. restrictThreadRatingTotal(">", 0) appends
     * "posts.thread_rating_total > 0".
     */
    public void restrictThreadRatingTotal(String op, Integer val) {
        addWhereElement( FIELD_PREFIX + "posts" + ".thread_rating_total " + op + " " + val);
    }
	
    public void restrictThreadRatingTotal(Integer val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "posts" + ".thread_rating_total is null");
		}
        else {
            restrictThreadRatingTotal("=", val);
        }
    }

    public void restrictThreadRatingTotal( ArrayList vals) {
        addWhereElement( DBUtil.getIntegerInList(  FIELD_PREFIX + "posts" + ".thread_rating_total", vals));
    }
	
    /**
     * Orders by the stored posts.thread_count column.
     */
    public void orderByThreadCount() {
        addOrderByElement( FIELD_PREFIX + "posts" + ".thread_count" );
    }

    public void restrictThreadCount(String op, Integer val) {
        addWhereElement( FIELD_PREFIX + "posts" + ".thread_count " + op + " " + val);
    }
	
    public void restrictThreadCount(Integer val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "posts" + ".thread_count is null");
		}
        else {
            restrictThreadCount("=", val);
        }
    }

    public void restrictThreadCount( ArrayList vals) {
        addWhereElement( DBUtil.getIntegerInList(  FIELD_PREFIX + "posts" + ".thread_count", vals));
    }
	
    /**
     * The Comment methods read and filter the posts.ad_hoc column.
     */
    public void orderByComment() {
        addOrderByElement( FIELD_PREFIX + "posts" + ".ad_hoc" );
    }

    /**
     * Boolean concatenation gives "posts.ad_hoc = true" or "= false"; there is no list overload
     * for this column.
     */
    public void restrictComment(String op, Boolean val) {
        addWhereElement( FIELD_PREFIX + "posts" + ".ad_hoc " + op + " " + val);
    }
	
    public void restrictComment(Boolean val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "posts" + ".ad_hoc is null");
		}
        else {
            restrictComment("=", val);
        }
    }

    public void orderByTopicId() {
        addOrderByElement( FIELD_PREFIX + "topics" + ".topics_id" );
    }

    /**
     * Topic filters use topics.topics_id; the topics table must be part of whatever FROM clause
     * QueryBuilder produces.
     */
    public void restrictTopicId(String op, Integer val) {
        addWhereElement( FIELD_PREFIX + "topics" + ".topics_id " + op + " " + val);
    }
	
    public void restrictTopicId(Integer val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "topics" + ".topics_id is null");
		}
        else {
            restrictTopicId("=", val);
        }
    }

    public void restrictTopicId( ArrayList vals) {
        addWhereElement( DBUtil.getIntegerInList(  FIELD_PREFIX + "topics" + ".topics_id", vals));
    }
	
    public void orderByTopicName() {
        addOrderByElement( FIELD_PREFIX + "topics" + ".lower_name" );
    }

    /**
     * Case-insensitive comparison against topics.lower_name; val must be non-null.
     */
    public void restrictTopicName(String op, CaseInsensitiveString val) {
        addWhereElement( FIELD_PREFIX + "topics" + ".lower_name " + op + " lower(" + DBUtil.quote(val.toString()) + ")");
    }
	
    /**
     * Null checks topics.name; non-null values compare topics.lower_name.
     */
    public void restrictTopicName(CaseInsensitiveString val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "topics" + ".name is null");
		}
        else {
            restrictTopicName("=", val);
        }
    }

    public void restrictTopicName( ArrayList vals) {
        addWhereElement( DBUtil.getCaseInsensitiveStringInList(  FIELD_PREFIX + "topics" + ".lower_name", vals));
    }
	
    public void orderByProjectId() {
        addOrderByElement( FIELD_PREFIX + "projects" + ".projects_id" );
    }

    /**
     * Project filters use projects.projects_id, e.g. restrictProjectId("=", 3) appends
     * "projects.projects_id = 3".
     */
    public void restrictProjectId(String op, Integer val) {
        addWhereElement( FIELD_PREFIX + "projects" + ".projects_id " + op + " " + val);
    }
	
    public void restrictProjectId(Integer val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "projects" + ".projects_id is null");
		}
        else {
            restrictProjectId("=", val);
        }
    }

    public void restrictProjectId( ArrayList vals) {
        addWhereElement( DBUtil.getIntegerInList(  FIELD_PREFIX + "projects" + ".projects_id", vals));
    }
	
    public void orderByProjectName() {
        addOrderByElement( FIELD_PREFIX + "projects" + ".lower_name" );
    }

    /**
     * Case-insensitive comparison against projects.lower_name; val must be non-null.
     */
    public void restrictProjectName(String op, CaseInsensitiveString val) {
        addWhereElement( FIELD_PREFIX + "projects" + ".lower_name " + op + " lower(" + DBUtil.quote(val.toString()) + ")");
    }
	
    /**
     * Null checks projects.name; non-null values compare projects.lower_name.
     */
    public void restrictProjectName(CaseInsensitiveString val) {
        if (val == null) {
            addWhereElement( FIELD_PREFIX + "projects" + ".name is null");
		}
        else {
            restrictProjectName("=", val);
        }
    }

    public void restrictProjectName( ArrayList vals) {
        addWhereElement( DBUtil.getCaseInsensitiveStringInList(  FIELD_PREFIX + "projects" + ".lower_name", vals));
    }
	

	/**
	 * Loads the named class, turning a missing class into a NoClassDefFoundError.
	 */
    static Class classForName(String className) {
        try {
            // An Error needs no throws clause, so this helper can be called from the static field
            // initializer above, where a checked ClassNotFoundException could not be thrown.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
			// Only the message is carried over; the original ClassNotFoundException is not
			// attached as the cause.
			throw new NoClassDefFoundError( e.getMessage());
        }
    }
}
