/*
 * Builds SQL fragments for queries over the rotisseries table, aliased t, by appending text to the
 * inherited QueryBuilder through addWhereElement, addOrderByElement and addFromTable. Most columns
 * get an order-by method and a set of restrict overloads. The operator form splices the operator
 * and the value's string form into the clause. The single-value form turns null into an "is null"
 * test and otherwise calls the operator form with "=". The list form, where a column has one,
 * hands the qualified column to a DBUtil in-list helper. Each call adds one more element to the
 * builder's state.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

public class BaseRotisserieQueryBuilder extends QueryBuilder {
	
	/**
	 * Every column reference below is qualified with this alias, so the query that uses these
	 * fragments must name the rotisseries table t.
	 */
	private static final String FIELD_PREFIX = "t.";
	
	/**
	 * Filled once, during static initialisation, by the logger expression below, which looks the
	 * class up by name.
	 */
	static Class rotisserieQueryBuilderClass;
	
	/**
	 * If the class named here cannot be loaded, classForName throws NoClassDefFoundError and
	 * initialisation of this class fails.
	 */
	protected static Category logger = 
		Category.getInstance(rotisserieQueryBuilderClass == null ? 
			rotisserieQueryBuilderClass = classForName("edu.harvard.law.cyber.h2o.db.orb.RotisserieQueryBuilder") :
			rotisserieQueryBuilderClass);

	/**
	 * These two flags are only stored and returned by their accessors; setting them adds nothing
	 * to the where, from or order-by elements built here.
	 */
	private boolean attachExpelledUsers = false;
	private boolean attachIndividualUsers = false;
	public boolean getAttachExpelledUsers() { return attachExpelledUsers; }
	public void setAttachExpelledUsers(boolean val) { attachExpelledUsers = val; }
	public boolean getAttachIndividualUsers() { return attachIndividualUsers; }
	public void setAttachIndividualUsers(boolean val) { attachIndividualUsers = val; }

	/**
	 * This sorts on name, while orderByName sorts on lower_name, the column that restrictName
	 * compares against.
	 */
	public String getDefaultOrderBy() { return FIELD_PREFIX + "name"; }

	public void orderById() { addOrderByElement(FIELD_PREFIX + "rotisseries_id"); }
	/**
	 * op and val are joined as text, so restrictId(">", 5) adds "t.rotisseries_id > 5".
	 */
	public void restrictId(String op, Integer val) { addWhereElement(FIELD_PREFIX + "rotisseries_id " + op + " " + val); }
	/**
	 * SQL's "= null" is never true, so a null id becomes an explicit "is null" test.
	 */
	public void restrictId(Integer val) { if(val == null) addWhereElement(FIELD_PREFIX + "rotisseries_id is null"); else restrictId("=", val); }
	public void restrictId(ArrayList vals) { addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "rotisseries_id", vals)); }

	public void orderByName() { addOrderByElement(FIELD_PREFIX + "lower_name"); }
	/**
	 * The value passes through DBUtil.quote and is wrapped in lower(). val must not be null,
	 * because val.toString() is called on it.
	 */
	public void restrictName(String op, CaseInsensitiveString val) { addWhereElement(FIELD_PREFIX + "lower_name " + op + " lower(" + DBUtil.quote(val.toString()) + ")"); }
	/**
	 * A null value is tested on the name column; any other value goes through the lower_name
	 * comparison above.
	 */
	public void restrictName(CaseInsensitiveString val) { if(val == null) addWhereElement(FIELD_PREFIX + "name is null"); else restrictName("=", val); }
	public void restrictName(ArrayList vals) { addWhereElement(DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "lower_name", vals)); }

	public void orderByStartDate() { addOrderByElement(FIELD_PREFIX + "start_date"); }
	/**
	 * Dates are compared as their getTime milliseconds, so a Date 1000 ms after the epoch with ">"
	 * adds "t.start_date > 1000". A null date places the literal null after op.
	 */
	public void restrictStartDate(String op, Date val) { if(val == null) addWhereElement(FIELD_PREFIX + "start_date " + op + " null"); else addWhereElement(FIELD_PREFIX + "start_date " + op + " " + val.getTime()); }
	public void restrictStartDate(Date val) { if(val == null) addWhereElement(FIELD_PREFIX + "start_date is null"); else restrictStartDate("=", val); }
	/**
	 * The list form delegates to DBUtil.getDateInList with the qualified column.
	 */
	public void restrictstartDate(ArrayList vals) { addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "start_date", vals)); }

	public void orderByTopicId() { addOrderByElement(FIELD_PREFIX + "topics_id"); }
	public void restrictTopicId(String op, Integer val) { addWhereElement(FIELD_PREFIX + "topics_id " + op + " " + val); }
	public void restrictTopicId(Integer val) { if(val == null) addWhereElement(FIELD_PREFIX + "topics_id is null"); else restrictTopicId("=", val); }
	public void restrictTopicId(ArrayList vals) { addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "topics_id", vals)); }

	public void orderByUseRatings() { addOrderByElement(FIELD_PREFIX + "use_ratings"); }
	/**
	 * A Boolean prints as true or false, so restrictUseRatings(Boolean.TRUE) adds "t.use_ratings =
	 * true".
	 */
	public void restrictUseRatings(String op, Boolean val) { addWhereElement(FIELD_PREFIX + "use_ratings " + op + " " + val); }
	public void restrictUseRatings(Boolean val) { if(val == null) addWhereElement(FIELD_PREFIX + "use_ratings is null"); else restrictUseRatings("=", val); }

	public void orderByUseComments() { addOrderByElement(FIELD_PREFIX + "use_comments"); }
	public void restrictUseComments(String op, Boolean val) { addWhereElement(FIELD_PREFIX + "use_comments " + op + " " + val); }
	public void restrictUseComments(Boolean val) { if(val == null) addWhereElement(FIELD_PREFIX + "use_comments is null"); else restrictUseComments("=", val); }

	public void orderByCurrentRoundId() { addOrderByElement(FIELD_PREFIX + "current_rounds_id"); }
	public void restrictCurrentRoundId(String op, Integer val) { addWhereElement(FIELD_PREFIX + "current_rounds_id " + op + " " + val); }
	public void restrictCurrentRoundId(Integer val) { if(val == null) addWhereElement(FIELD_PREFIX + "current_rounds_id is null"); else restrictCurrentRoundId("=", val); }
	public void restrictCurrentRoundId(ArrayList vals) { addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "current_rounds_id", vals)); }

	public void orderByFinalRatingRouted() { addOrderByElement(FIELD_PREFIX + "final_rating_routed"); }
	public void restrictFinalRatingRouted(String op, Boolean val) { addWhereElement(FIELD_PREFIX + "final_rating_routed " + op + " " + val); }
	public void restrictFinalRatingRouted(Boolean val) { if(val == null) addWhereElement(FIELD_PREFIX + "final_rating_routed is null"); else restrictFinalRatingRouted("=", val); }

	public void orderByFinalRatingDate() { addOrderByElement(FIELD_PREFIX + "final_rating_date"); }
	/**
	 * Same millisecond comparison as restrictStartDate, applied to final_rating_date.
	 */
	public void restrictFinalRatingDate(String op, Date val) { if(val == null) addWhereElement(FIELD_PREFIX + "final_rating_date " + op + " null"); else addWhereElement(FIELD_PREFIX + "final_rating_date " + op + " " + val.getTime()); }
	public void restrictFinalRatingDate(Date val) { if(val == null) addWhereElement(FIELD_PREFIX + "final_rating_date is null"); else restrictFinalRatingDate("=", val); }
	public void restrictfinalRatingDate(ArrayList vals) { addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "final_rating_date", vals)); }

	public void orderByCompleted() { addOrderByElement(FIELD_PREFIX + "completed"); }
	public void restrictCompleted(String op, Boolean val) { addWhereElement(FIELD_PREFIX + "completed " + op + " " + val); }
	public void restrictCompleted(Boolean val) { if(val == null) addWhereElement(FIELD_PREFIX + "completed is null"); else restrictCompleted("=", val); }

	public void orderByExpelOnSkip() { addOrderByElement(FIELD_PREFIX + "expel_on_skip"); }
	public void restrictExpelOnSkip(String op, Boolean val) { addWhereElement(FIELD_PREFIX + "expel_on_skip " + op + " " + val); }
	public void restrictExpelOnSkip(Boolean val) { if(val == null) addWhereElement(FIELD_PREFIX + "expel_on_skip is null"); else restrictExpelOnSkip("=", val); }

	/**
	 * Adds the expelled-users map table to the from list and uses the alias that addFromTable
	 * returns. The single where element both joins the map row to t on rotisseries_id and filters
	 * on its users_id.
	 */
	public void restrictExpelledUsers(String op, Integer id) { 
		String alias = addFromTable("rotisseries_users_expelled_map");
		addWhereElement(FIELD_PREFIX + "rotisseries_id = " + alias + ".rotisseries_id and " + alias + ".users_id " + op + " " + id); 
	}
	public void restrictExpelledUsers(Integer id) { restrictExpelledUsers("=", id); }
	/**
	 * The list form keeps the same join condition and applies DBUtil.getIntegerInList to the
	 * alias's users_id column.
	 */
	public void restrictExpelledUsers(ArrayList ids) { 
		String alias = addFromTable("rotisseries_users_expelled_map");
		addWhereElement(FIELD_PREFIX + "rotisseries_id = " + alias + ".rotisseries_id and " + DBUtil.getIntegerInList(alias + ".users_id", ids)); 
	}

	/**
	 * Same join-and-filter pattern as restrictExpelledUsers, applied to the individual-users map
	 * table.
	 */
	public void restrictIndividualUsers(String op, Integer id) { 
		String alias = addFromTable("rotisseries_users_individuals_map");
		addWhereElement(FIELD_PREFIX + "rotisseries_id = " + alias + ".rotisseries_id and " + alias + ".users_id " + op + " " + id); 
	}
	public void restrictIndividualUsers(Integer id) { restrictIndividualUsers("=", id); }
	public void restrictIndividualUsers(ArrayList ids) { 
		String alias = addFromTable("rotisseries_users_individuals_map");
		addWhereElement(FIELD_PREFIX + "rotisseries_id = " + alias + ".rotisseries_id and " + DBUtil.getIntegerInList(alias + ".users_id", ids)); 
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an Error so this method can be called inside
	 * the static field initialiser above.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
