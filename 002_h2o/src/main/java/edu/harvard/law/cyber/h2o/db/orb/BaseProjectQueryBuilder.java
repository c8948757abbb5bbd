/*
 * Builds the filter and sort pieces of a SQL query over project columns that the query names with
 * the alias t. Each restrict method turns one column test into a text fragment and hands it to
 * addWhereElement, and each orderBy method hands a column name to addOrderByElement; both are
 * inherited from QueryBuilder, which keeps the collected pieces until a query class asks for its
 * clauses. The participant and leader restrictions also add a mapping table through addFromTable
 * and join it on projects_id. Calls may come in any order, and each adds to what earlier calls
 * collected.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

public class BaseProjectQueryBuilder extends QueryBuilder {

  protected static Category logger = Category.getInstance(ProjectQueryBuilder.class);


  /**
   * Stored and exposed through the accessors below; nothing in this class reads it, so setting it
   * changes none of the clauses built here.
   */
  private boolean attachProjectParticipants = false;
  
  public boolean getAttachProjectParticipants() {
    return attachProjectParticipants;
  }
  
  public void setAttachProjectParticipants(boolean val) {
    attachProjectParticipants = val;
  }
  
  /**
   * Like attachProjectParticipants, this flag is only stored and exposed here.
   */
  private boolean attachProjectLeaders = false;
  
  public boolean getAttachProjectLeaders() {
    return attachProjectLeaders;
  }
  
  public void setAttachProjectLeaders(boolean val) {
    attachProjectLeaders = val;
  }
  
  /**
   * Every column this builder writes carries this prefix, so the final query must give the table
   * holding these columns the alias t.
   */
  private static final String FIELD_PREFIX = "t.";

  /**
   * Sorts on the raw name column, while orderByName sorts on lower_name, so the two can place
   * mixed-case names differently.
   */
  public String getDefaultOrderBy() {
    return FIELD_PREFIX + "name";
  }
  

  /*
   *  projectsID
   */

  public void orderById() {
    addOrderByElement(FIELD_PREFIX + "projects_id");
  }

  /**
   * The operator and value go into the text as given: op ">=" and val 12 give "t.projects_id >=
   * 12", and a null val prints as the word null.
   */
  public void restrictId(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "projects_id " + op + " " + val);
  }

  /**
   * Null becomes an is null test because a comparison with = null never matches in SQL; any other
   * value becomes an equality test through the two-argument form.
   */
  public void restrictId(Integer val) {
    if(val == null) {
      addWhereElement(FIELD_PREFIX + "projects_id is null");
    } else {
      restrictId("=", val);
    }
  }

  public void restrictId(ArrayList vals) {
    // DBUtil.getIntegerInList builds the whole list test from the column name and the values, so
    // this adds a single where element however many ids are passed.
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "projects_id", vals));
  }


  /*
   *  name
   */

  public void orderByName() {
    // Sorts on lower_name rather than name, the same column restrictName compares against.
    addOrderByElement(FIELD_PREFIX + "lower_name");
  }

  public void restrictName(String op, CaseInsensitiveString val) {
    // The value is quoted as a SQL string and lowered inside SQL before the compare, so "Torts"
    // matches a row whose lower_name is "torts"; val must not be null here, since toString is
    // called on it.
    addWhereElement(FIELD_PREFIX + "lower_name " + op + " lower(" + DBUtil.quote(val.toString()) + ")");
  }

  public void restrictName(CaseInsensitiveString val) {
    if(val == null) {
      addWhereElement(FIELD_PREFIX + "name is null");
    } else {
      restrictName("=", val);
    }
  }

  public void restrictName(ArrayList vals) {
    // Uses DBUtil's case-insensitive list helper on lower_name, mirroring the single-value compare
    // above.
    addWhereElement(DBUtil.getCaseInsensitiveStringInList(FIELD_PREFIX + "lower_name", vals));
  }


  /*
   *  startDate
   */

  public void orderByStartDate() {
    addOrderByElement(FIELD_PREFIX + "start_date");
  }

  public void restrictStartDate(String op, Date val) {
    // Dates are written as Date.getTime(), the milliseconds since the epoch: a Date at 1500 ms
    // with op "<" yields "t.start_date < 1500". A null val keeps the given operator against null,
    // unlike the one-argument form, which writes is null.
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "start_date " + op + " null");
    } else {
      addWhereElement(FIELD_PREFIX + "start_date " + op + " " + val.getTime());
    }
  }

  public void restrictStartDate(Date val) {
    if(val == null) {
      addWhereElement(FIELD_PREFIX + "start_date is null");
    } else {
      restrictStartDate("=", val);
    }
  }

  public void restrictstartDate(ArrayList vals) {
    // One list test on start_date, built by DBUtil.getDateInList.
    addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "start_date", vals));
  }


  /*
   *  ownerUsersID
   */

  public void orderByOwnerUserId() {
    addOrderByElement(FIELD_PREFIX + "owner_users_id");
  }

  public void restrictOwnerUserId(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "owner_users_id " + op + " " + val);
  }

  public void restrictOwnerUserId(Integer val) {
    if(val == null) {
      addWhereElement(FIELD_PREFIX + "owner_users_id is null");
    } else {
      restrictOwnerUserId("=", val);
    }
  }

  public void restrictOwnerUserId(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "owner_users_id", vals));
  }


  /*
   *  endDate
   */

  public void orderByEndDate() {
    addOrderByElement(FIELD_PREFIX + "end_date");
  }

  public void restrictEndDate(String op, Date val) {
    // Same millisecond encoding as restrictStartDate, applied to end_date.
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "end_date " + op + " null");
    } else {
      addWhereElement(FIELD_PREFIX + "end_date " + op + " " + val.getTime());
    }
  }

  public void restrictEndDate(Date val) {
    if(val == null) {
      addWhereElement(FIELD_PREFIX + "end_date is null");
    } else {
      restrictEndDate("=", val);
    }
  }

  public void restrictendDate(ArrayList vals) {
    addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "end_date", vals));
  }


  /*
   *  registrationDeadline
   */

  public void orderByRegistrationDeadline() {
    addOrderByElement(FIELD_PREFIX + "registration_deadline");
  }

  public void restrictRegistrationDeadline(String op, Date val) {
    // Same millisecond encoding as the other date columns; a null val keeps the caller's operator.
    if (val == null) {
      addWhereElement(FIELD_PREFIX + "registration_deadline " + op + " null");
    } else {
      addWhereElement(FIELD_PREFIX + "registration_deadline " + op + " " + val.getTime());
    }
  }

  public void restrictRegistrationDeadline(Date val) {
    if(val == null) {
      addWhereElement(FIELD_PREFIX + "registration_deadline is null");
    } else {
      restrictRegistrationDeadline("=", val);
    }
  }

  public void restrictregistrationDeadline(ArrayList vals) {
    addWhereElement(DBUtil.getDateInList(FIELD_PREFIX + "registration_deadline", vals));
  }


  /*
   *  affiliation
   */

  public void orderByAffiliation() {
    addOrderByElement(FIELD_PREFIX + "affiliation");
  }

  public void restrictAffiliation(String op, String val) {
    // DBUtil.quote turns val into a SQL string literal before it is inserted; the operator is
    // still inserted as given.
    addWhereElement(FIELD_PREFIX + "affiliation " + op + " " + DBUtil.quote(val));
  }

  public void restrictAffiliation(String val) {
    if(val == null) {
      addWhereElement(FIELD_PREFIX + "affiliation is null");
    } else {
      restrictAffiliation("=", val);
    }
  }

  public void restrictAffiliation(ArrayList vals) {
    addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "affiliation", vals));
  }


  /*
   *  keywords
   */

  public void orderByKeywords() {
    addOrderByElement(FIELD_PREFIX + "keywords");
  }

  public void restrictKeywords(String op, String val) {
    // Keywords are matched as one whole string, with the value quoted the same way as affiliation.
    addWhereElement(FIELD_PREFIX + "keywords " + op + " " + DBUtil.quote(val));
  }

  public void restrictKeywords(String val) {
    if(val == null) {
      addWhereElement(FIELD_PREFIX + "keywords is null");
    } else {
      restrictKeywords("=", val);
    }
  }

  public void restrictKeywords(ArrayList vals) {
    addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "keywords", vals));
  }


  /*
   *  description
   */

  public void orderByDescription() {
    addOrderByElement(FIELD_PREFIX + "description");
  }

  public void restrictDescription(String op, String val) {
    addWhereElement(FIELD_PREFIX + "description " + op + " " + DBUtil.quote(val));
  }

  public void restrictDescription(String val) {
    if(val == null) {
      addWhereElement(FIELD_PREFIX + "description is null");
    } else {
      restrictDescription("=", val);
    }
  }

  public void restrictDescription(ArrayList vals) {
    addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "description", vals));
  }


  /*
   *  useBoards
   */

  public void orderByUseBoards() {
    addOrderByElement(FIELD_PREFIX + "use_boards");
  }

  public void restrictUseBoards(String op, Boolean val) {
    // A Boolean prints as true or false, giving for example "t.use_boards = true"; this column has
    // no list overload.
    addWhereElement(FIELD_PREFIX + "use_boards " + op + " " + val);
  }

  public void restrictUseBoards(Boolean val) {
    if(val == null) {
      addWhereElement(FIELD_PREFIX + "use_boards is null");
    } else {
      restrictUseBoards("=", val);
    }
  }

  /*
   *  rotisserieVisibility
   */

  public void orderByRotisserieVisibility() {
    addOrderByElement(FIELD_PREFIX + "rotisserie_visibility");
  }

  public void restrictRotisserieVisibility(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "rotisserie_visibility " + op + " " + val);
  }

  public void restrictRotisserieVisibility(Integer val) {
    if(val == null) {
      addWhereElement(FIELD_PREFIX + "rotisserie_visibility is null");
    } else {
      restrictRotisserieVisibility("=", val);
    }
  }

  public void restrictRotisserieVisibility(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "rotisserie_visibility", vals));
  }


  /*
   *  messageBoardVisibility
   */

  public void orderByMessageBoardVisibility() {
    // The method names a message board, but the column written is board_visibility.
    addOrderByElement(FIELD_PREFIX + "board_visibility");
  }

  public void restrictMessageBoardVisibility(String op, Integer val) {
    addWhereElement(FIELD_PREFIX + "board_visibility " + op + " " + val);
  }

  public void restrictMessageBoardVisibility(Integer val) {
    if(val == null) {
      addWhereElement(FIELD_PREFIX + "board_visibility is null");
    } else {
      restrictMessageBoardVisibility("=", val);
    }
  }

  public void restrictMessageBoardVisibility(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "board_visibility", vals));
  }


    /*
   *  projectRegistration
   */

  public void orderByProjectRegistration() {
    addOrderByElement(FIELD_PREFIX + "project_registration");
  }

  public void restrictProjectRegistration(String op, Integer val) {
    // Integer values are inserted unquoted, the same as the other integer columns.
    addWhereElement(FIELD_PREFIX + "project_registration " + op + " " + val);
  }

  public void restrictProjectRegistration(Integer val) {
    if(val == null) {
      addWhereElement(FIELD_PREFIX + "project_registration is null");
    } else {
      restrictProjectRegistration("=", val);
    }
  }

  public void restrictProjectRegistration(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "project_registration", vals));
  }

  /*
   *  systemShow
   */

  public void orderBySystemShow() {
    addOrderByElement(FIELD_PREFIX + "system_show");
  }

  public void restrictSystemShow(String op, Boolean val) {
    // Written like use_boards: "t.system_show = false" for a false value.
    addWhereElement(FIELD_PREFIX + "system_show " + op + " " + val);
  }

  public void restrictSystemShow(Boolean val) {
    if(val == null) {
      addWhereElement(FIELD_PREFIX + "system_show is null");
    } else {
      restrictSystemShow("=", val);
    }
  }


  /*
   *  rotisserie invitation policy
   */

  public void orderByRotisserieInvitationPolicy() {
    addOrderByElement(FIELD_PREFIX + "rotisserie_invitation_policy");
  }

  public void restrictRotisserieInvitationPolicy(String op, Integer val) {
    // Integer values go in unquoted: op "<>" and val 2 give "t.rotisserie_invitation_policy <> 2".
    addWhereElement(FIELD_PREFIX + "rotisserie_invitation_policy " + op + " " + val);
  }

  public void restrictRotisserieInvitationPolicy(Integer val) {
    if(val == null) {
      addWhereElement(FIELD_PREFIX + "rotisserie_invitation_policy is null");
    } else {
      restrictRotisserieInvitationPolicy("=", val);
    }
  }

  public void restrictRotisserieInvitationPolicy(ArrayList vals) {
    addWhereElement(DBUtil.getIntegerInList(FIELD_PREFIX + "rotisserie_invitation_policy", vals));
  }


  /*
   *  license
   */

  public void orderByLicense() {
    addOrderByElement(FIELD_PREFIX + "license");
  }

  public void restrictLicense(String op, String val) {
    // Quoted through DBUtil.quote like the other string columns.
    addWhereElement(FIELD_PREFIX + "license " + op + " " + DBUtil.quote(val));
  }

  public void restrictLicense(String val) {
    if(val == null) {
      addWhereElement(FIELD_PREFIX + "license is null");
    } else {
      restrictLicense("=", val);
    }
  }

  public void restrictLicense(ArrayList vals) {
    addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "license", vals));
  }


  /*
   *  defaultFileLicense
   */

  public void orderByDefaultFileLicense() {
    addOrderByElement(FIELD_PREFIX + "default_file_license");
  }

  public void restrictDefaultFileLicense(String op, String val) {
    // Same quoted string compare as license, on default_file_license.
    addWhereElement(FIELD_PREFIX + "default_file_license " + op + " " + DBUtil.quote(val));
  }

  public void restrictDefaultFileLicense(String val) {
    if(val == null) {
      addWhereElement(FIELD_PREFIX + "default_file_license is null");
    } else {
      restrictDefaultFileLicense("=", val);
    }
  }

  public void restrictDefaultFileLicense(ArrayList vals) {
    addWhereElement(DBUtil.getStringInList(FIELD_PREFIX + "default_file_license", vals));
  }

  /*
   *  Project Participants
   */
  
  public void restrictProjectParticipants(String op, Integer id) {

    // addFromTable adds the participant map table to the FROM list and returns the alias to use
    // for it; the where element then ties that alias to the project on projects_id and tests its
    // users_id, so op "=" and id 7 give "t.projects_id = m.projects_id and m.users_id = 7" for an
    // alias m.
    String alias = addFromTable("projects_users_participant_map");

    addWhereElement(FIELD_PREFIX + "projects_id = " + alias + ".projects_id and " + alias + ".users_id " + op + " " + id);

  }

  public void restrictProjectParticipants(Integer id) {
    // Always uses equality; unlike the other single-value overloads, a null id is not turned into
    // an is null test.
    restrictProjectParticipants("=", id);
  }

  public void restrictProjectParticipants(ArrayList ids) {
    // Adds the map table the same way as the single-id form, then tests its users_id against the
    // list that DBUtil.getIntegerInList builds.
    String alias = addFromTable("projects_users_participant_map");

    addWhereElement(FIELD_PREFIX + "projects_id = " + alias + ".projects_id and " +
                    DBUtil.getIntegerInList(alias + ".users_id", ids));
  }


    /*
   *  Project Leaders
   */

  public void restrictProjectLeaders(String op, Integer id) {

    // Same join pattern as the participant restriction, but on the leader map table.
    String alias = addFromTable("projects_users_leader_map");

    addWhereElement(FIELD_PREFIX + "projects_id = " + alias + ".projects_id and " + alias + ".users_id " + op + " " + id);

  }

  public void restrictProjectLeaders(Integer id) {
    restrictProjectLeaders("=", id);
  }

  public void restrictProjectLeaders(ArrayList ids) {
    // List form of the leader restriction; the join condition and the list test are joined with
    // and into one where element.
    String alias = addFromTable("projects_users_leader_map");

    addWhereElement(FIELD_PREFIX + "projects_id = " + alias + ".projects_id and " +
            DBUtil.getIntegerInList(alias + ".users_id", ids));
  }
  
}
