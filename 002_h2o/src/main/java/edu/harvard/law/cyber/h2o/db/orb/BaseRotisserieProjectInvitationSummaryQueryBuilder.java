/*
 * Adds, for each field of the invitation summary, methods to the generic QueryBuilder that
 * restrict or order the query. Each method writes a SQL fragment naming a column alias from the
 * fixed query in BaseRotisserieProjectInvitationSummaryQuery. Every field has an orderBy method
 * and restrict forms taking an operator and value, a single value meaning equality or is null, or
 * a list passed to a DBUtil helper. Ids and dates go into the fragment as bare numbers, and name
 * comparisons use the lower_name columns. The query class reads the collected settings when it
 * builds the statement, so restrictions must be added before get or getList.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.QueryBuilder;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

public class BaseRotisserieProjectInvitationSummaryQueryBuilder extends QueryBuilder {

    private static final String FIELD_PREFIX = "";

    static Class rotisserieProjectInvitationSummaryQueryBuilderClass;
    /**
     * Like the query class, resolves its own concrete class by name during initialization to name
     * the log4j category.
     */
    protected static Category logger = Category.getInstance(rotisserieProjectInvitationSummaryQueryBuilderClass == null ? (rotisserieProjectInvitationSummaryQueryBuilderClass = classForName("edu.harvard.law.cyber.h2o.db.orb.RotisserieProjectInvitationSummaryQueryBuilder")) : rotisserieProjectInvitationSummaryQueryBuilderClass);

    /**
     * An empty string names no default sort column for this builder.
     */
    public String getDefaultOrderBy() {
        return "";
    }

    /**
     * Each orderBy call adds one column to the order list. The query class then applies a single
     * direction after the whole list, so mixed ascending and descending sorts cannot be expressed.
     */
    public void orderByRequestId() {
        addOrderByElement("r.requests_id");
    }

    /**
     * The operator and value are joined as plain text, so restrictRequestId(">", 5) adds
     * "r.requests_id > 5", and a null value gives "r.requests_id > null".
     */
    public void restrictRequestId(String op, Integer val) {
        addWhereElement(new StringBuffer().append("r.requests_id ").append(op).append(" ").append(val).toString());
    }

    /**
     * A null value asks for rows where the column is SQL NULL, since "= null" would match nothing.
     * Any other value goes to the operator form with "=".
     */
    public void restrictRequestId(Integer val) {
        if (val == null) {
            addWhereElement("r.requests_id is null");
        } else {
            restrictRequestId("=", val);
        }
    }

    /**
     * The whole fragment comes from DBUtil.getIntegerInList for this column and list.
     */
    public void restrictRequestId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList("r.requests_id", vals));
    }

    public void orderByIssuerUserId() {
        addOrderByElement("r.issuer_users_id");
    }

    public void restrictIssuerUserId(String op, Integer val) {
        addWhereElement(new StringBuffer().append("r.issuer_users_id ").append(op).append(" ").append(val).toString());
    }

    public void restrictIssuerUserId(Integer val) {
        if (val == null) {
            addWhereElement("r.issuer_users_id is null");
        } else {
            restrictIssuerUserId("=", val);
        }
    }

    public void restrictIssuerUserId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList("r.issuer_users_id", vals));
    }

    /**
     * Sorting, operator restrictions and list restrictions on names all use lower_name, while the
     * single-value null check uses the name column.
     */
    public void orderByIssuerUserName() {
        addOrderByElement("issuer.lower_name");
    }

    /**
     * The value passes through DBUtil.quote and is wrapped in lower() on the SQL side, so
     * restrictIssuerUserName("=", x) compares issuer.lower_name with lower(quoted x). val must not
     * be null, because toString is called on it.
     */
    public void restrictIssuerUserName(String op, CaseInsensitiveString val) {
        addWhereElement(new StringBuffer().append("issuer.lower_name ").append(op).append(" lower(").append(DBUtil.quote(val.toString())).append(")").toString());
    }

    public void restrictIssuerUserName(CaseInsensitiveString val) {
        if (val == null) {
            // The null case tests issuer.name, not lower_name.
            addWhereElement("issuer.name is null");
        } else {
            restrictIssuerUserName("=", val);
        }
    }

    /**
     * The list fragment comes from DBUtil.getCaseInsensitiveStringInList against lower_name,
     * matching the operator form's column.
     */
    public void restrictIssuerUserName(ArrayList vals) {
        addWhereElement(DBUtil.getCaseInsensitiveStringInList("issuer.lower_name", vals));
    }

    public void orderByJoinerProjectId() {
        addOrderByElement("r.joiner_projects_id");
    }

    public void restrictJoinerProjectId(String op, Integer val) {
        addWhereElement(new StringBuffer().append("r.joiner_projects_id ").append(op).append(" ").append(val).toString());
    }

    public void restrictJoinerProjectId(Integer val) {
        if (val == null) {
            addWhereElement("r.joiner_projects_id is null");
        } else {
            restrictJoinerProjectId("=", val);
        }
    }

    public void restrictJoinerProjectId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList("r.joiner_projects_id", vals));
    }

    public void orderByJoinerProjectName() {
        addOrderByElement("joiner.lower_name");
    }

    public void restrictJoinerProjectName(String op, CaseInsensitiveString val) {
        // Same rule as the issuer name: lower_name compared with lower() of the quoted value, with
        // a non-null val required.
        addWhereElement(new StringBuffer().append("joiner.lower_name ").append(op).append(" lower(").append(DBUtil.quote(val.toString())).append(")").toString());
    }

    public void restrictJoinerProjectName(CaseInsensitiveString val) {
        if (val == null) {
            addWhereElement("joiner.name is null");
        } else {
            restrictJoinerProjectName("=", val);
        }
    }

    public void restrictJoinerProjectName(ArrayList vals) {
        addWhereElement(DBUtil.getCaseInsensitiveStringInList("joiner.lower_name", vals));
    }

    public void orderByActivityRotisserieId() {
        addOrderByElement("r.activity_rotisseries_id");
    }

    public void restrictActivityRotisserieId(String op, Integer val) {
        addWhereElement(new StringBuffer().append("r.activity_rotisseries_id ").append(op).append(" ").append(val).toString());
    }

    public void restrictActivityRotisserieId(Integer val) {
        if (val == null) {
            addWhereElement("r.activity_rotisseries_id is null");
        } else {
            restrictActivityRotisserieId("=", val);
        }
    }

    public void restrictActivityRotisserieId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList("r.activity_rotisseries_id", vals));
    }

    public void orderByActivityRotisserieName() {
        addOrderByElement("activity_rot.lower_name");
    }

    public void restrictActivityRotisserieName(String op, CaseInsensitiveString val) {
        addWhereElement(new StringBuffer().append("activity_rot.lower_name ").append(op).append(" lower(").append(DBUtil.quote(val.toString())).append(")").toString());
    }

    public void restrictActivityRotisserieName(CaseInsensitiveString val) {
        if (val == null) {
            addWhereElement("activity_rot.name is null");
        } else {
            restrictActivityRotisserieName("=", val);
        }
    }

    public void restrictActivityRotisserieName(ArrayList vals) {
        addWhereElement(DBUtil.getCaseInsensitiveStringInList("activity_rot.lower_name", vals));
    }

    public void orderByActivityRotisserieStartDate() {
        addOrderByElement("activity_rot.start_date");
    }

    /**
     * Dates are compared as milliseconds, matching how the summary reads them. A Date whose
     * getTime is 1000 with ">=" adds "activity_rot.start_date >= 1000". Unlike the id forms, a
     * null value is handled explicitly and writes the word null after the operator.
     */
    public void restrictActivityRotisserieStartDate(String op, Date val) {
        if (val == null) {
            addWhereElement(new StringBuffer().append("activity_rot.start_date ").append(op).append(" null").toString());
        } else {
            addWhereElement(new StringBuffer().append("activity_rot.start_date ").append(op).append(" ").append(val.getTime()).toString());
        }
    }

    public void restrictActivityRotisserieStartDate(Date val) {
        if (val == null) {
            addWhereElement("activity_rot.start_date is null");
        } else {
            restrictActivityRotisserieStartDate("=", val);
        }
    }

    /**
     * The list form goes through DBUtil.getDateInList. Callers must use the method name exactly as
     * spelled here, with its lowercase letter after restrict.
     */
    public void restrictactivityRotisserieStartDate(ArrayList vals) {
        addWhereElement(DBUtil.getDateInList("activity_rot.start_date", vals));
    }

    public void orderByActivityRotisserieProjectId() {
        addOrderByElement("activity_rot_top.projects_id");
    }

    /**
     * This field filters the topic's projects_id column, the same column the fixed query selects
     * for it, not a column of the project table.
     */
    public void restrictActivityRotisserieProjectId(String op, Integer val) {
        addWhereElement(new StringBuffer().append("activity_rot_top.projects_id ").append(op).append(" ").append(val).toString());
    }

    public void restrictActivityRotisserieProjectId(Integer val) {
        if (val == null) {
            addWhereElement("activity_rot_top.projects_id is null");
        } else {
            restrictActivityRotisserieProjectId("=", val);
        }
    }

    public void restrictActivityRotisserieProjectId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList("activity_rot_top.projects_id", vals));
    }

    public void orderByActivityRotisserieProjectName() {
        addOrderByElement("activity_rot_proj.lower_name");
    }

    public void restrictActivityRotisserieProjectName(String op, CaseInsensitiveString val) {
        addWhereElement(new StringBuffer().append("activity_rot_proj.lower_name ").append(op).append(" lower(").append(DBUtil.quote(val.toString())).append(")").toString());
    }

    public void restrictActivityRotisserieProjectName(CaseInsensitiveString val) {
        if (val == null) {
            addWhereElement("activity_rot_proj.name is null");
        } else {
            restrictActivityRotisserieProjectName("=", val);
        }
    }

    public void restrictActivityRotisserieProjectName(ArrayList vals) {
        addWhereElement(DBUtil.getCaseInsensitiveStringInList("activity_rot_proj.lower_name", vals));
    }

    public void orderByActivityRotisserieOwnerUserId() {
        // The owner id comes from the project's owner_users_id column, which the fixed query joins
        // to the owner user row.
        addOrderByElement("activity_rot_proj.owner_users_id");
    }

    public void restrictActivityRotisserieOwnerUserId(String op, Integer val) {
        addWhereElement(new StringBuffer().append("activity_rot_proj.owner_users_id ").append(op).append(" ").append(val).toString());
    }

    public void restrictActivityRotisserieOwnerUserId(Integer val) {
        if (val == null) {
            addWhereElement("activity_rot_proj.owner_users_id is null");
        } else {
            restrictActivityRotisserieOwnerUserId("=", val);
        }
    }

    public void restrictActivityRotisserieOwnerUserId(ArrayList vals) {
        addWhereElement(DBUtil.getIntegerInList("activity_rot_proj.owner_users_id", vals));
    }

    public void orderByActivityRotisserieOwnerUserName() {
        addOrderByElement("activity_rot_owner.lower_name");
    }

    public void restrictActivityRotisserieOwnerUserName(String op, CaseInsensitiveString val) {
        addWhereElement(new StringBuffer().append("activity_rot_owner.lower_name ").append(op).append(" lower(").append(DBUtil.quote(val.toString())).append(")").toString());
    }

    public void restrictActivityRotisserieOwnerUserName(CaseInsensitiveString val) {
        if (val == null) {
            addWhereElement("activity_rot_owner.name is null");
        } else {
            restrictActivityRotisserieOwnerUserName("=", val);
        }
    }

    public void restrictActivityRotisserieOwnerUserName(ArrayList vals) {
        addWhereElement(DBUtil.getCaseInsensitiveStringInList("activity_rot_owner.lower_name", vals));
    }

    public void orderByLastUpdated() {
        addOrderByElement("r.last_updated");
    }

    /**
     * Last updated follows the same millisecond rule as the start date, including the explicit
     * null text.
     */
    public void restrictLastUpdated(String op, Date val) {
        if (val == null) {
            addWhereElement(new StringBuffer().append("r.last_updated ").append(op).append(" null").toString());
        } else {
            addWhereElement(new StringBuffer().append("r.last_updated ").append(op).append(" ").append(val.getTime()).toString());
        }
    }

    public void restrictLastUpdated(Date val) {
        if (val == null) {
            addWhereElement("r.last_updated is null");
        } else {
            restrictLastUpdated("=", val);
        }
    }

    /**
     * Like the start-date list form, this name starts with a lowercase letter after restrict, and
     * callers must use it as spelled.
     */
    public void restrictlastUpdated(ArrayList vals) {
        addWhereElement(DBUtil.getDateInList("r.last_updated", vals));
    }

    /**
     * Used only by the logger initializer above, which needs an Error rather than a checked
     * exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
