/*
 * Builds the filter and sort pieces of a project summary query over two table aliases: p for
 * project columns and u for owner user columns. Each property has an orderBy method that appends a
 * column to the inherited order-by list. It also has up to three restrict overloads that append a
 * where element. One takes an operator and a value, one takes a single value that becomes an
 * equality test or an "is null" test, and one takes an ArrayList that DBUtil turns into an
 * in-list. Elements pile up in QueryBuilder state, so each call adds to the earlier ones and
 * nothing here removes them.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * Callers of the operator overloads must pass a valid SQL comparison, because op is inserted into
 * the text exactly as given.
 */
public class BaseProjectSummaryQueryBuilder extends QueryBuilder {
    private static final String FIELD_PREFIX = "";

    /**
     * The category is named after the ProjectSummaryQueryBuilder subclass, not this class. When
     * this initializer runs, projectSummaryQueryBuilderClass still holds its default null because
     * it is declared below, so classForName loads that class here and caches it in the field.
     */
    protected static Category logger = Category.getInstance( BaseProjectSummaryQueryBuilder.projectSummaryQueryBuilderClass == null ? ( BaseProjectSummaryQueryBuilder.projectSummaryQueryBuilderClass = BaseProjectSummaryQueryBuilder.classForName( "edu.harvard.law.cyber.h2o.db.orb.ProjectSummaryQueryBuilder" ) ) : BaseProjectSummaryQueryBuilder.projectSummaryQueryBuilderClass );
    static Class projectSummaryQueryBuilderClass;

    /**
     * Default ordering uses p.name, whereas orderByName sorts by p.lower_name.
     */
    public String getDefaultOrderBy() { return "p.name"; }

    public void orderByName() {
        addOrderByElement( "p.lower_name" );
    }

    /**
     * Compares against p.lower_name and lowers the quoted value in SQL, so matching ignores case.
     * For example, op "like" with value "Moot%" yields p.lower_name like lower(<quoted Moot%>).
     */
    public void restrictName(String op, CaseInsensitiveString val) {
        addWhereElement("p.lower_name " + op + " lower(" + DBUtil.quote(val.toString()) + ")");
    }

    /**
     * A null value tests p.name, not p.lower_name, for null. Any other value goes to the operator
     * overload with "=".
     */
    public void restrictName(CaseInsensitiveString val) {
        if (val == null) {
            addWhereElement("p.name is null");
        } else {
            this.restrictName(  "=", val );
        }
    }

    /**
     * The whole list becomes one where element on p.lower_name; quoting and lowering of each entry
     * are left to DBUtil.getCaseInsensitiveStringInList.
     */
    public void restrictName(ArrayList vals) {
        addWhereElement(DBUtil.getCaseInsensitiveStringInList( "p.lower_name", vals ));
    }

    public void orderByProjectId() {
        addOrderByElement( "p.projects_id" );
    }

    /**
     * The Integer is appended as text, so op ">" with 5 gives "p.projects_id > 5". For a null test
     * use the single-argument overload, which writes "is null".
     */
    public void restrictProjectId(String op, Integer val) {
        addWhereElement("p.projects_id " + op + " " + val);
    }

    public void restrictProjectId(Integer val) {
        if (val == null) {
            addWhereElement("p.projects_id is null");
        } else {
            this.restrictProjectId(  "=", val );
        }
    }

    public void restrictProjectId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList( "p.projects_id", vals ));
    }

    public void orderByStartDate() {
        addOrderByElement( "p.start_date" );
    }

    /**
     * Dates are written as their epoch millisecond count from getTime, not as a quoted literal. A
     * null value writes the word null after op, so op "is not" yields "p.start_date is not null".
     */
    public void restrictStartDate(String op, Date val) {
        if ( val == null ) {
            addWhereElement("p.start_date " + op + " null");
        } else {
            addWhereElement("p.start_date " + op + " " + val.getTime());
        }
    }

    /**
     * Null becomes "is null"; otherwise it delegates with "=", so the comparison is against the
     * millisecond value.
     */
    public void restrictStartDate(Date val) {
        if (val == null) {
            addWhereElement("p.start_date is null");
        } else {
            this.restrictStartDate(  "=", val );
        }
    }

    /**
     * How each Date in the list is rendered is left to DBUtil.getDateInList.
     */
    public void restrictstartDate(ArrayList vals) {
        addWhereElement(DBUtil.getDateInList( "p.start_date", vals ));
    }

    public void orderByEndDate() {
        addOrderByElement( "p.end_date" );
    }

    public void restrictEndDate(String op, Date val) {
        if ( val == null ) {
            addWhereElement("p.end_date " + op + " null");
        } else {
            addWhereElement("p.end_date " + op + " " + val.getTime());
        }
    }

    public void restrictEndDate(Date val) {
        if (val == null) {
            addWhereElement("p.end_date is null");
        } else {
            this.restrictEndDate(  "=", val );
        }
    }

    public void restrictendDate(ArrayList vals) {
        addWhereElement(DBUtil.getDateInList( "p.end_date", vals ));
    }

    public void orderByAffiliation() {
        addOrderByElement( "p.affiliation" );
    }

    /**
     * Unlike the integer and date overloads, the string value passes through DBUtil.quote before
     * being appended.
     */
    public void restrictAffiliation(String op, String val) {
        addWhereElement("p.affiliation " + op + " " + DBUtil.quote(val));
    }

    public void restrictAffiliation(String val) {
        if (val == null) {
            addWhereElement("p.affiliation is null");
        } else {
            this.restrictAffiliation(  "=", val );
        }
    }

    public void restrictAffiliation(ArrayList vals) {
        addWhereElement(DBUtil.getStringInList( "p.affiliation", vals ));
    }

    public void orderByKeywords() {
        addOrderByElement( "p.keywords" );
    }

    public void restrictKeywords(String op, String val) {
        addWhereElement("p.keywords " + op + " " + DBUtil.quote(val));
    }

    public void restrictKeywords(String val) {
        if (val == null) {
            addWhereElement("p.keywords is null");
        } else {
            this.restrictKeywords(  "=", val );
        }
    }

    public void restrictKeywords(ArrayList vals) {
        addWhereElement(DBUtil.getStringInList( "p.keywords", vals ));
    }

    public void orderByMessageBoardVisibility() {
        addOrderByElement( "p.board_visibility" );
    }

    public void restrictMessageBoardVisibility(String op, Integer val) {
        addWhereElement("p.board_visibility " + op + " " + val);
    }

    public void restrictMessageBoardVisibility(Integer val) {
        if (val == null) {
            addWhereElement("p.board_visibility is null");
        } else {
            this.restrictMessageBoardVisibility(  "=", val );
        }
    }

    public void restrictMessageBoardVisibility(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList( "p.board_visibility", vals ));
    }

    public void orderByRotisserieVisibility() {
        addOrderByElement( "p.rotisserie_visibility" );
    }

    public void restrictRotisserieVisibility(String op, Integer val) {
        addWhereElement("p.rotisserie_visibility " + op + " " + val);
    }

    public void restrictRotisserieVisibility(Integer val) {
        if (val == null) {
            addWhereElement("p.rotisserie_visibility is null");
        } else {
            this.restrictRotisserieVisibility(  "=", val );
        }
    }

    public void restrictRotisserieVisibility(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList( "p.rotisserie_visibility", vals ));
    }

    public void orderByRotisserieInvitationPolicy() {
        addOrderByElement( "p.rotisserie_invitation_policy" );
    }

    public void restrictRotisserieInvitationPolicy(String op, Integer val) {
        addWhereElement("p.rotisserie_invitation_policy " + op + " " + val);
    }

    public void restrictRotisserieInvitationPolicy(Integer val) {
        if (val == null) {
            addWhereElement("p.rotisserie_invitation_policy is null");
        } else {
            this.restrictRotisserieInvitationPolicy(  "=", val );
        }
    }

    public void restrictRotisserieInvitationPolicy(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList( "p.rotisserie_invitation_policy", vals ));
    }

    public void orderByRegistrationDeadline() {
        addOrderByElement( "p.registration_deadline" );
    }

    /**
     * Uses the same millisecond rendering as restrictStartDate. For example, op "<" with a Date
     * whose getTime is 1000 yields "p.registration_deadline < 1000".
     */
    public void restrictRegistrationDeadline(String op, Date val) {
        if ( val == null ) {
            addWhereElement("p.registration_deadline " + op + " null");
        } else {
            addWhereElement("p.registration_deadline " + op + " " + val.getTime());
        }
    }

    public void restrictRegistrationDeadline(Date val) {
        if (val == null) {
            addWhereElement("p.registration_deadline is null");
        } else {
            this.restrictRegistrationDeadline(  "=", val );
        }
    }

    public void restrictregistrationDeadline(ArrayList vals) {
        addWhereElement(DBUtil.getDateInList( "p.registration_deadline", vals ));
    }

    public void orderBySystemShow() {
        addOrderByElement( "p.system_show" );
    }

    /**
     * The Boolean's text form is appended, so TRUE with "=" gives "p.system_show = true". This
     * column has no list overload.
     */
    public void restrictSystemShow(String op, Boolean val) {
        addWhereElement("p.system_show " + op + " " + val);
    }

    public void restrictSystemShow(Boolean val) {
        if (val == null) {
            addWhereElement("p.system_show is null");
        } else {
            this.restrictSystemShow(  "=", val );
        }
    }

    /**
     * Owner properties use the u alias rather than p.
     */
    public void orderByOwnerUserId() {
        addOrderByElement( "u.users_id" );
    }

    public void restrictOwnerUserId(String op, Integer val) {
        addWhereElement("u.users_id " + op + " " + val);
    }

    public void restrictOwnerUserId(Integer val) {
        if (val == null) {
            addWhereElement("u.users_id is null");
        } else {
            this.restrictOwnerUserId(  "=", val );
        }
    }

    public void restrictOwnerUserId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList( "u.users_id", vals ));
    }

    public void orderByOwnerUserName() {
        addOrderByElement( "u.name" );
    }

    /**
     * Compares u.name directly, without the lower() wrapping that restrictName applies to
     * p.lower_name.
     */
    public void restrictOwnerUserName(String op, String val) {
        addWhereElement("u.name " + op + " " + DBUtil.quote(val));
    }

    public void restrictOwnerUserName(String val) {
        if (val == null) {
            addWhereElement("u.name is null");
        } else {
            this.restrictOwnerUserName(  "=", val );
        }
    }

    public void restrictOwnerUserName(ArrayList vals) {
        addWhereElement(DBUtil.getStringInList( "u.name", vals ));
    }

    public void orderByOwnerFirstName() {
        addOrderByElement( "u.first_name" );
    }

    public void restrictOwnerFirstName(String op, String val) {
        addWhereElement("u.first_name " + op + " " + DBUtil.quote(val));
    }

    public void restrictOwnerFirstName(String val) {
        if (val == null) {
            addWhereElement("u.first_name is null");
        } else {
            this.restrictOwnerFirstName(  "=", val );
        }
    }

    public void restrictOwnerFirstName(ArrayList vals) {
        addWhereElement(DBUtil.getStringInList( "u.first_name", vals ));
    }

    public void orderByOwnerLastName() {
        addOrderByElement( "u.last_name" );
    }

    public void restrictOwnerLastName(String op, String val) {
        addWhereElement("u.last_name " + op + " " + DBUtil.quote(val));
    }

    public void restrictOwnerLastName(String val) {
        if (val == null) {
            addWhereElement("u.last_name is null");
        } else {
            this.restrictOwnerLastName(  "=", val );
        }
    }

    public void restrictOwnerLastName(ArrayList vals) {
        addWhereElement(DBUtil.getStringInList( "u.last_name", vals ) );
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the static logger
     * initializer can call it without a try block. If the named class cannot be found,
     * initialization of this class fails.
     */
    static Class classForName(String className) {
        try {
            return Class.forName( className );
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }


}
