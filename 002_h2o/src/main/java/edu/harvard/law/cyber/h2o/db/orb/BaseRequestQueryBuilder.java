/*
 * Builds the filter and sort pieces of a query over rows with columns such as requests_id, message
 * and last_updated. Each column has an orderBy method, which passes its "t."-qualified name to the
 * inherited addOrderByElement. Each column also has restrict methods that turn a value, an
 * operator and value, or a list into one SQL condition for the inherited addWhereElement. Integer
 * columns are written as plain decimal numbers, the date column as epoch milliseconds, and the
 * text column through DBUtil.quote. A static logger is created when the class loads.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

public class BaseRequestQueryBuilder extends QueryBuilder {

	/**
	 * Qualifies every column with the alias t, so the SQL these elements end up in must give the
	 * table that alias; for example, orderByPosition adds "t.position".
	 */
	private static final String FIELD_PREFIX = "t.";
	// the logger is registered under the concrete subclass name
	protected static Category logger = Category.getInstance(BaseRequestQueryBuilder.requestQueryBuilderClass == null
			? (BaseRequestQueryBuilder.requestQueryBuilderClass = classForName(
					"edu.harvard.law.cyber.h2o.db.orb.RequestQueryBuilder")) : BaseRequestQueryBuilder.requestQueryBuilderClass);
	/**
	 * Static fields initialize in textual order, so this is still null when logger above is built.
	 * That initializer therefore always loads RequestQueryBuilder by name and stores the result
	 * here.
	 */
	static Class requestQueryBuilderClass;

	public BaseRequestQueryBuilder() {
		super();
	}

	public String getDefaultOrderBy() {
		return "";
	}

	/*---------------  requests_id  ----------------*/
	public void orderById() {
		addOrderByElement(FIELD_PREFIX + "requests_id");
	}

	/**
	 * Concatenates op and val as they are: restrictId("<", 5) adds "t.requests_id < 5".
	 */
	public void restrictId(String op, Integer val) {
		addWhereElement(FIELD_PREFIX + "requests_id " + op + " " + val);
	}

	public void restrictId(Integer val) {
		// SQL "= null" matches no row, so a null value becomes an "is null" test instead.
		// Otherwise restrictId(7) delegates as restrictId("=", 7), adding "t.requests_id = 7".
		if (val == null) {
			addWhereElement(FIELD_PREFIX + "requests_id is null");
		} else {
			restrictId("=", val);
		}
	}

	public void restrictId(ArrayList vals) {
		// The whole list goes to DBUtil.getIntegerInList, which builds a single where element for
		// the column.
		addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "requests_id", vals));
	}

	/*---------------  issuer_users_id  ----------------*/
	public void orderByIssuerUserId() {
		addOrderByElement(FIELD_PREFIX + "issuer_users_id");
	}

	public void restrictIssuerUserId(String op, Integer val) {
		// As with every Integer column here, op is inserted verbatim, so it can be any SQL
		// comparison such as ">=" or "<>".
		addWhereElement(FIELD_PREFIX + "issuer_users_id " + op + " " + val);
	}

	public void restrictIssuerUserId(Integer val) {
		if (val == null) {
			addWhereElement(FIELD_PREFIX + "issuer_users_id is null");
		} else {
			restrictIssuerUserId("=", val);
		}
	}

	public void restrictIssuerUserId(ArrayList vals) {
		addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "issuer_users_id", vals));
	}

	/*---------------  joiner_users_id  ----------------*/
	public void orderByJoinerUserId() {
		addOrderByElement(FIELD_PREFIX + "joiner_users_id");
	}

	public void restrictJoinerUserId(String op, Integer val) {
		addWhereElement(FIELD_PREFIX + "joiner_users_id " + op + " " + val);
	}

	public void restrictJoinerUserId(Integer val) {
		if (val == null) {
			addWhereElement(FIELD_PREFIX + "joiner_users_id is null");
		} else {
			restrictJoinerUserId("=", val);
		}
	}

	public void restrictJoinerUserId(ArrayList vals) {
		addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "joiner_users_id", vals));
	}

	/*---------------  joiner_projects_id  ----------------*/
	public void orderByJoinerProjectId() {
		addOrderByElement(FIELD_PREFIX + "joiner_projects_id");
	}

	public void restrictJoinerProjectId(String op, Integer val) {
		addWhereElement(FIELD_PREFIX + "joiner_projects_id " + op + " " + val);
	}

	public void restrictJoinerProjectId(Integer val) {
		if (val == null) {
			addWhereElement(FIELD_PREFIX + "joiner_projects_id is null");
		} else {
			restrictJoinerProjectId("=", val);
		}
	}

	public void restrictJoinerProjectId(ArrayList vals) {
		addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "joiner_projects_id", vals));
	}

	/*---------------  activity_projects_id  ----------------*/
	public void orderByActivityProjectId() {
		addOrderByElement(FIELD_PREFIX + "activity_projects_id");
	}

	public void restrictActivityProjectId(String op, Integer val) {
		addWhereElement(FIELD_PREFIX + "activity_projects_id " + op + " " + val);
	}

	public void restrictActivityProjectId(Integer val) {
		if (val == null) {
			addWhereElement(FIELD_PREFIX + "activity_projects_id is null");
		} else {
			restrictActivityProjectId("=", val);
		}
	}

	public void restrictActivityProjectId(ArrayList vals) {
		addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "activity_projects_id", vals));
	}

	/*---------------  activity_rotisseries_id  ----------------*/
	public void orderByActivityRotisserieId() {
		addOrderByElement(FIELD_PREFIX + "activity_rotisseries_id");
	}

	public void restrictActivityRotisserieId(String op, Integer val) {
		addWhereElement(FIELD_PREFIX + "activity_rotisseries_id " + op + " " + val);
	}

	public void restrictActivityRotisserieId(Integer val) {
		if (val == null) {
			addWhereElement(FIELD_PREFIX + "activity_rotisseries_id is null");
		} else {
			restrictActivityRotisserieId("=", val);
		}
	}

	public void restrictActivityRotisserieId(ArrayList vals) {
		addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "activity_rotisseries_id", vals));
	}

	/*---------------  activity_board_thread_id  ----------------*/
	public void orderByActivityBoardThreadId() {
		addOrderByElement(FIELD_PREFIX + "activity_board_thread_id");
	}

	public void restrictActivityBoardThreadId(String op, Integer val) {
		addWhereElement(FIELD_PREFIX + "activity_board_thread_id " + op + " " + val);
	}

	public void restrictActivityBoardThreadId(Integer val) {
		if (val == null) {
			addWhereElement(FIELD_PREFIX + "activity_board_thread_id is null");
		} else {
			restrictActivityBoardThreadId("=", val);
		}
	}

	public void restrictActivityBoardThreadId(ArrayList vals) {
		addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "activity_board_thread_id", vals));
	}

	/*---------------  position  ----------------*/
	public void orderByPosition() {
		addOrderByElement(FIELD_PREFIX + "position");
	}

	public void restrictPosition(String op, Integer val) {
		addWhereElement(FIELD_PREFIX + "position " + op + " " + val);
	}

	public void restrictPosition(Integer val) {
		if (val == null) {
			addWhereElement(FIELD_PREFIX + "position is null");
		} else {
			restrictPosition("=", val);
		}
	}

	public void restrictPosition(ArrayList vals) {
		addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "position", vals));
	}

	/*---------------  type  ----------------*/
	public void orderByType() {
		addOrderByElement(FIELD_PREFIX + "type");
	}

	public void restrictType(String op, Integer val) {
		addWhereElement(FIELD_PREFIX + "type " + op + " " + val);
	}

	public void restrictType(Integer val) {
		if (val == null) {
			addWhereElement(FIELD_PREFIX + "type is null");
		} else {
			restrictType("=", val);
		}
	}

	public void restrictType(ArrayList vals) {
		addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "type", vals));
	}

	/*---------------  status  ----------------*/
	public void orderByStatus() {
		addOrderByElement(FIELD_PREFIX + "status");
	}

	public void restrictStatus(String op, Integer val) {
		addWhereElement(FIELD_PREFIX + "status " + op + " " + val);
	}

	public void restrictStatus(Integer val) {
		if (val == null) {
			addWhereElement(FIELD_PREFIX + "status is null");
		} else {
			restrictStatus("=", val);
		}
	}

	public void restrictStatus(ArrayList vals) {
		addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "status", vals));
	}

	/*---------------  last_updated  ----------------*/
	public void orderByLastUpdated() {
		addOrderByElement(FIELD_PREFIX + "last_updated");
	}

	public void restrictLastUpdated(String op, Date val) {
		// Unlike the Integer columns, this two-argument form handles null itself by writing op
		// followed by the word null; restrictLastUpdated("=", null) adds "t.last_updated = null".
		if (val == null) {
			addWhereElement(FIELD_PREFIX + "last_updated " + op + " null");
		} else {
			// The date is compared as epoch milliseconds. A Date 1000 ms after the epoch with ">"
			// adds "t.last_updated > 1000", so the column must hold millisecond numbers.
			addWhereElement(FIELD_PREFIX + "last_updated " + op + " " + val.getTime());
		}
	}

	public void restrictLastUpdated(Date val) {
		if (val == null) {
			addWhereElement(FIELD_PREFIX + "last_updated is null");
		} else {
			restrictLastUpdated("=", val);
		}
	}

	public void restrictlastUpdated(ArrayList vals) {
		// Date lists are built with DBUtil.getDateInList rather than the integer variant.
		addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "last_updated", vals));
	}

	/*---------------  message  ----------------*/
	public void orderByMessage() {
		addOrderByElement(FIELD_PREFIX + "message");
	}

	public void restrictMessage(String op, String val) {
		// The string passes through DBUtil.quote before it is appended, whereas the Integer
		// columns insert their value's decimal text directly.
		addWhereElement(FIELD_PREFIX + "message " + op + " " + DBUtil.quote(val));
	}

	public void restrictMessage(String val) {
		if (val == null) {
			addWhereElement(FIELD_PREFIX + "message is null");
		} else {
			restrictMessage("=", val);
		}
	}

	public void restrictMessage(ArrayList vals) {
		// String lists use DBUtil.getStringInList.
		addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "message", vals));
	}

	/**
	 * The logger initializer calls this. A missing class becomes NoClassDefFoundError, an
	 * unchecked Error, so the failure surfaces while this class is being initialized.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
