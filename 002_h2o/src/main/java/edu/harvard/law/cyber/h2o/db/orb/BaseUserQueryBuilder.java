/*
 * Builds SQL filter and sort fragments for queries over the users table, whose columns are
 * referred to through the alias t. Each column has an orderBy method that passes the column to
 * addOrderByElement, and a family of restrict methods that pass WHERE elements to the inherited
 * addWhereElement. That family has an operator form, a single-value form that turns null into an
 * is null test, and, for every non-boolean column, a list form built by a DBUtil helper. The
 * participant, leader and expelled restrict families also add a map table through addFromTable and
 * join it to t on users_id.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

/**
* <code>QueryBuilder</code> for the table "users".
**/
public class BaseUserQueryBuilder extends QueryBuilder {
/**
 * Prefix placed before every users column so that users_id stays unambiguous once the participant,
 * leader or expelled restrict methods add map tables that also carry a users_id column.
 */
private static final String FIELD_PREFIX = "t.";
static Class userQueryBuilderClass;
/**
 * The UserQueryBuilder class is looked up by name on first use and kept in userQueryBuilderClass,
 * so the log category is named after that subclass. If the class is not found, classForName raises
 * NoClassDefFoundError and initialization of this class fails.
 */
protected static Category logger = Category.getInstance((userQueryBuilderClass == null) ? (userQueryBuilderClass = classForName("edu.harvard.law.cyber.h2o.db.orb.UserQueryBuilder")) : userQueryBuilderClass);
/**
 * The three attach flags start false and change only through the setters below.
 */
private boolean attachParticipantProjects = false;
private boolean attachLeaderProjects = false;
private boolean attachExpelledRotisseries = false;

public boolean getAttachParticipantProjects() {
return attachParticipantProjects;
}

public void setAttachParticipantProjects(boolean val) {
attachParticipantProjects = val;
}

public boolean getAttachLeaderProjects() {
return attachLeaderProjects;
}

public void setAttachLeaderProjects(boolean val) {
attachLeaderProjects = val;
}

public boolean getAttachExpelledRotisseries() {
return attachExpelledRotisseries;
}

public void setAttachExpelledRotisseries(boolean val) {
attachExpelledRotisseries = val;
}

/**
 * Names the raw name column, while orderByName sorts on lower_name instead.
 */
public String getDefaultOrderBy() {
return FIELD_PREFIX + "name";
}

public void orderById() {
addOrderByElement(FIELD_PREFIX + "users_id");
}

/**
 * The operator and the Integer's text are appended unquoted, so restrictId(">", 10) adds
 * t.users_id > 10.
 */
public void restrictId(String op, Integer val) 
{
addWhereElement(FIELD_PREFIX + "users_id " + op + " " + val);
}

public void restrictId(Integer val) 
{
// In SQL a comparison with null never holds, so a null id becomes an is null test rather than =
// null. The same rule applies in every single-value form below.
if (val == null)
{
addWhereElement(FIELD_PREFIX + "users_id is null");
}
else
{
restrictId("=", val);
}
}

public void restrictId(ArrayList vals)
{
// DBUtil.getIntegerInList receives the qualified column and the raw list and produces the whole
// clause.
addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "users_id", vals));
}

public void orderByName() {
addOrderByElement(FIELD_PREFIX + "lower_name");
}

public void restrictName(String op, CaseInsensitiveString val) 
{
// Matching ignores case: the stored lower_name column is compared with lower() applied in SQL to
// the quoted value. For example, restrictName("=", Alice) matches a row whose lower_name is alice.
// val must not be null, because toString is called on it.
addWhereElement(FIELD_PREFIX + "lower_name " + op + " lower(" + DBUtil.quote(val.toString()) + ")");
}

public void restrictName(CaseInsensitiveString val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "name is null");
}
else
{
restrictName("=", val);
}
}

public void restrictName(ArrayList vals)
{
// CaseInsensitiveString lists use their own DBUtil helper, again against lower_name.
addWhereElement(DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "lower_name", vals));
}

public void orderByMd5Password() {
addOrderByElement(FIELD_PREFIX + "md5_password");
}

public void restrictMd5Password(String op, String val) 
{
// As with every String column below, the value goes through DBUtil.quote before it is placed after
// the operator.
addWhereElement(FIELD_PREFIX + "md5_password " + op + " " + DBUtil.quote(val));
}

public void restrictMd5Password(String val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "md5_password is null");
}
else
{
restrictMd5Password("=", val);
}
}

public void restrictMd5Password(ArrayList vals)
{
addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "md5_password", vals));
}

public void orderByRegistrationDate() {
addOrderByElement(FIELD_PREFIX + "registration_date");
}

public void restrictRegistrationDate(String op, Date val) 
{
// Unlike the other operator forms, this one accepts null and writes the operator followed by null,
// so the caller chooses the operator.
if (val == null)
{
addWhereElement(FIELD_PREFIX + "registration_date " + op + " null");
}
else
{
// The date is written as its getTime() millisecond count, so the column is compared as a number. A
// date 1000 ms after the epoch with = gives t.registration_date = 1000.
addWhereElement(FIELD_PREFIX + "registration_date " + op + " " + val.getTime());
}
}

public void restrictRegistrationDate(Date val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "registration_date is null");
}
else
{
restrictRegistrationDate("=", val);
}
}

public void restrictregistrationDate(ArrayList vals)
{
// Date lists go through DBUtil.getDateInList with the same qualified column.
addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "registration_date", vals));
}

public void orderByIsSiteAdministrator() {
addOrderByElement(FIELD_PREFIX + "is_site_administrator");
}

public void restrictIsSiteAdministrator(String op, Boolean val) 
{
// A Boolean prints as the bare word true or false, so restrictIsSiteAdministrator(TRUE) adds
// t.is_site_administrator = true. Boolean columns have no list form.
addWhereElement(FIELD_PREFIX + "is_site_administrator " + op + " " + val);
}

public void restrictIsSiteAdministrator(Boolean val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "is_site_administrator is null");
}
else
{
restrictIsSiteAdministrator("=", val);
}
}

public void orderByTimeZone() {
addOrderByElement(FIELD_PREFIX + "timezone");
}

public void restrictTimeZone(String op, String val) 
{
addWhereElement(FIELD_PREFIX + "timezone " + op + " " + DBUtil.quote(val));
}

public void restrictTimeZone(String val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "timezone is null");
}
else
{
restrictTimeZone("=", val);
}
}

public void restrictTimeZone(ArrayList vals)
{
addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "timezone", vals));
}

public void orderByEmail() {
addOrderByElement(FIELD_PREFIX + "email");
}

public void restrictEmail(String op, String val) 
{
addWhereElement(FIELD_PREFIX + "email " + op + " " + DBUtil.quote(val));
}

public void restrictEmail(String val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "email is null");
}
else
{
restrictEmail("=", val);
}
}

public void restrictEmail(ArrayList vals)
{
addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "email", vals));
}

public void orderByFirstName() {
addOrderByElement(FIELD_PREFIX + "lower_first_name");
}

public void restrictFirstName(String op, CaseInsensitiveString val) 
{
// Uses the same lower() scheme as restrictName, applied to the lower_first_name column.
addWhereElement(FIELD_PREFIX + "lower_first_name " + op + " lower(" + DBUtil.quote(val.toString()) + ")");
}

public void restrictFirstName(CaseInsensitiveString val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "first_name is null");
}
else
{
restrictFirstName("=", val);
}
}

public void restrictFirstName(ArrayList vals)
{
addWhereElement(DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "lower_first_name", vals));
}

public void orderByLastName() {
addOrderByElement(FIELD_PREFIX + "lower_last_name");
}

public void restrictLastName(String op, CaseInsensitiveString val) 
{
// Uses the same lower() scheme, applied to the lower_last_name column.
addWhereElement(FIELD_PREFIX + "lower_last_name " + op + " lower(" + DBUtil.quote(val.toString()) + ")");
}

public void restrictLastName(CaseInsensitiveString val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "last_name is null");
}
else
{
restrictLastName("=", val);
}
}

public void restrictLastName(ArrayList vals)
{
addWhereElement(DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "lower_last_name", vals));
}

public void orderByConfirmationKey() {
addOrderByElement(FIELD_PREFIX + "confirmation_key");
}

public void restrictConfirmationKey(String op, String val) 
{
// The key is compared as a quoted string.
addWhereElement(FIELD_PREFIX + "confirmation_key " + op + " " + DBUtil.quote(val));
}

public void restrictConfirmationKey(String val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "confirmation_key is null");
}
else
{
restrictConfirmationKey("=", val);
}
}

public void restrictConfirmationKey(ArrayList vals)
{
addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "confirmation_key", vals));
}

public void orderByRotisserieActionAlert() {
addOrderByElement(FIELD_PREFIX + "rotisserie_action_alert");
}

public void restrictRotisserieActionAlert(String op, Boolean val) 
{
addWhereElement(FIELD_PREFIX + "rotisserie_action_alert " + op + " " + val);
}

public void restrictRotisserieActionAlert(Boolean val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "rotisserie_action_alert is null");
}
else
{
restrictRotisserieActionAlert("=", val);
}
}

public void orderByPostResponseAlert() {
addOrderByElement(FIELD_PREFIX + "post_response_alert");
}

public void restrictPostResponseAlert(String op, Boolean val) 
{
addWhereElement(FIELD_PREFIX + "post_response_alert " + op + " " + val);
}

public void restrictPostResponseAlert(Boolean val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "post_response_alert is null");
}
else
{
restrictPostResponseAlert("=", val);
}
}

public void orderByRealNameVisibility() {
addOrderByElement(FIELD_PREFIX + "real_name_visibility");
}

public void restrictRealNameVisibility(String op, Integer val) 
{
// The integer value is compared unquoted, in the same way as users_id.
addWhereElement(FIELD_PREFIX + "real_name_visibility " + op + " " + val);
}

public void restrictRealNameVisibility(Integer val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "real_name_visibility is null");
}
else
{
restrictRealNameVisibility("=", val);
}
}

public void restrictRealNameVisibility(ArrayList vals)
{
addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "real_name_visibility", vals));
}

public void orderByBiography() {
addOrderByElement(FIELD_PREFIX + "biography");
}

public void restrictBiography(String op, String val) 
{
addWhereElement(FIELD_PREFIX + "biography " + op + " " + DBUtil.quote(val));
}

public void restrictBiography(String val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "biography is null");
}
else
{
restrictBiography("=", val);
}
}

public void restrictBiography(ArrayList vals)
{
addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "biography", vals));
}

public void orderByCity() {
addOrderByElement(FIELD_PREFIX + "city");
}

public void restrictCity(String op, String val) 
{
addWhereElement(FIELD_PREFIX + "city " + op + " " + DBUtil.quote(val));
}

public void restrictCity(String val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "city is null");
}
else
{
restrictCity("=", val);
}
}

public void restrictCity(ArrayList vals)
{
addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "city", vals));
}

public void orderByCountry() {
addOrderByElement(FIELD_PREFIX + "country");
}

public void restrictCountry(String op, String val) 
{
addWhereElement(FIELD_PREFIX + "country " + op + " " + DBUtil.quote(val));
}

public void restrictCountry(String val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "country is null");
}
else
{
restrictCountry("=", val);
}
}

public void restrictCountry(ArrayList vals)
{
addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "country", vals));
}

public void orderByAffiliation() {
addOrderByElement(FIELD_PREFIX + "affiliation");
}

public void restrictAffiliation(String op, String val) 
{
addWhereElement(FIELD_PREFIX + "affiliation " + op + " " + DBUtil.quote(val));
}

public void restrictAffiliation(String val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "affiliation is null");
}
else
{
restrictAffiliation("=", val);
}
}

public void restrictAffiliation(ArrayList vals)
{
addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "affiliation", vals));
}

public void orderByHomepage() {
addOrderByElement(FIELD_PREFIX + "homepage");
}

public void restrictHomepage(String op, String val) 
{
addWhereElement(FIELD_PREFIX + "homepage " + op + " " + DBUtil.quote(val));
}

public void restrictHomepage(String val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "homepage is null");
}
else
{
restrictHomepage("=", val);
}
}

public void restrictHomepage(ArrayList vals)
{
addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "homepage", vals));
}

public void orderByInternetMemory() {
addOrderByElement(FIELD_PREFIX + "internet_memory");
}

public void restrictInternetMemory(String op, String val) 
{
addWhereElement(FIELD_PREFIX + "internet_memory " + op + " " + DBUtil.quote(val));
}

public void restrictInternetMemory(String val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "internet_memory is null");
}
else
{
restrictInternetMemory("=", val);
}
}

public void restrictInternetMemory(ArrayList vals)
{
addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "internet_memory", vals));
}

public void orderByRecentBook() {
addOrderByElement(FIELD_PREFIX + "recent_book");
}

public void restrictRecentBook(String op, String val) 
{
addWhereElement(FIELD_PREFIX + "recent_book " + op + " " + DBUtil.quote(val));
}

public void restrictRecentBook(String val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "recent_book is null");
}
else
{
restrictRecentBook("=", val);
}
}

public void restrictRecentBook(ArrayList vals)
{
addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "recent_book", vals));
}

public void orderByInvitationAlert() {
addOrderByElement(FIELD_PREFIX + "invitation_alert");
}

public void restrictInvitationAlert(String op, Boolean val) 
{
addWhereElement(FIELD_PREFIX + "invitation_alert " + op + " " + val);
}

public void restrictInvitationAlert(Boolean val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "invitation_alert is null");
}
else
{
restrictInvitationAlert("=", val);
}
}

public void orderByNamespaceProjectId() {
addOrderByElement(FIELD_PREFIX + "namespace_projects_id");
}

public void restrictNamespaceProjectId(String op, Integer val) 
{
// The namespace project id is compared unquoted; its list form uses DBUtil.getIntegerInList.
addWhereElement(FIELD_PREFIX + "namespace_projects_id " + op + " " + val);
}

public void restrictNamespaceProjectId(Integer val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "namespace_projects_id is null");
}
else
{
restrictNamespaceProjectId("=", val);
}
}

public void restrictNamespaceProjectId(ArrayList vals)
{
addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "namespace_projects_id", vals));
}

public void orderByNamespaceProjectName() {
addOrderByElement(FIELD_PREFIX + "namespace_projects_name");
}

public void restrictNamespaceProjectName(String op, String val) 
{
// The namespace project name is compared as a quoted string, like the other text columns.
addWhereElement(FIELD_PREFIX + "namespace_projects_name " + op + " " + DBUtil.quote(val));
}

public void restrictNamespaceProjectName(String val) 
{
if (val == null)
{
addWhereElement(FIELD_PREFIX + "namespace_projects_name is null");
}
else
{
restrictNamespaceProjectName("=", val);
}
}

public void restrictNamespaceProjectName(ArrayList vals)
{
addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "namespace_projects_name", vals));
}

/**
* Filter the users object by participation in a specific projects id.
* This will add a table to the from clause and a clause to the where clause.
*/
public void restrictParticipantProjects(String op, Integer id) {
// addFromTable adds the participant map table to the FROM clause and returns the alias to use for
// it. The WHERE element then ties that alias's users_id to t.users_id and applies op to its
// projects_id. For example, restrictParticipantProjects(7) yields t.users_id = alias.users_id and
// alias.projects_id = 7.
String alias = addFromTable("projects_users_participant_map");
addWhereElement(FIELD_PREFIX + "users_id = " + alias + ".users_id and " + alias + ".projects_id " + op + " " + id);
}

/**
* Filter the users object by participation in a specific projects id.
* This will add a table to the from clause and a clause to the where clause.
*/
public void restrictParticipantProjects(Integer id)
{
restrictParticipantProjects("=", id);
}

/**
* Filter the users object by participation in a projects id in a specific list of ids.
* This will add a table to the from clause and a clause to the where clause.
*/
public void restrictParticipantProjects(ArrayList ids)
{
String alias = addFromTable("projects_users_participant_map");
// Here the projects_id test comes from DBUtil.getIntegerInList on the aliased column and is joined
// to the users_id match with and.
addWhereElement(FIELD_PREFIX + "users_id = " + alias + ".users_id and " + DBUtil.getIntegerInList(alias + ".projects_id", ids));
}

/**
* Filter the users object by leadership of a specific projects id.
* This will add a table to the from clause and a clause to the where clause.
*/
public void restrictLeaderProjects(String op, Integer id) {
// Follows the same pattern as the participant filter, using projects_users_leader_map.
String alias = addFromTable("projects_users_leader_map");
addWhereElement(FIELD_PREFIX + "users_id = " + alias + ".users_id and " + alias + ".projects_id " + op + " " + id);
}

/**
* Filter the users object by leadership of a specific projects id.
* This will add a table to the from clause and a clause to the where clause.
*/
public void restrictLeaderProjects(Integer id)
{
restrictLeaderProjects("=", id);
}

/**
* Filter the users object by leadership of a projects id in a specific list of ids.
* This will add a table to the from clause and a clause to the where clause.
*/
public void restrictLeaderProjects(ArrayList ids)
{
String alias = addFromTable("projects_users_leader_map");
addWhereElement(FIELD_PREFIX + "users_id = " + alias + ".users_id and " + DBUtil.getIntegerInList(alias + ".projects_id", ids));
}

/**
* Filter the users object by expulsion from a specific rotisseries id.
* This will add a table to the from clause and a clause to the where clause.
*/
public void restrictExpelledRotisseries(String op, Integer id) {
// Follows the same pattern with rotisseries_users_expelled_map, whose filter column is
// rotisseries_id rather than projects_id.
String alias = addFromTable("rotisseries_users_expelled_map");
addWhereElement(FIELD_PREFIX + "users_id = " + alias + ".users_id and " + alias + ".rotisseries_id " + op + " " + id);
}

/**
* Filter the users object by expulsion from a specific rotisseries id.
* This will add a table to the from clause and a clause to the where clause.
*/
public void restrictExpelledRotisseries(Integer id)
{
restrictExpelledRotisseries("=", id);
}

/**
* Filter the users object by expulsion from a rotisseries id in a specific list of ids.
* This will add a table to the from clause and a clause to the where clause.
*/
public void restrictExpelledRotisseries(ArrayList ids)
{
String alias = addFromTable("rotisseries_users_expelled_map");
addWhereElement(FIELD_PREFIX + "users_id = " + alias + ".users_id and " + DBUtil.getIntegerInList(alias + ".rotisseries_id", ids));
}

/**
 * Wraps the checked ClassNotFoundException in NoClassDefFoundError, an unchecked Error. This lets
 * the logger field initializer call it, since a static initializer cannot throw checked
 * exceptions.
 */
static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		} 
	}
}
