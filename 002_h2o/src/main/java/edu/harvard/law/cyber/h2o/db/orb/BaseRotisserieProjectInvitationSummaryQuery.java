/*
 * Builds and runs the SQL that lists pending invitation requests, joining each request to its
 * rotisserie, that rotisserie's topic, project and project owner, the issuing user and the joining
 * project. getResults starts from a fixed select and where clause. It then appends what the
 * caller's RotisserieProjectInvitationSummaryQueryBuilder supplies: extra where terms, ordering,
 * limit and offset. getList turns each row into a RotisserieProjectInvitationSummary and closes
 * the result set and its statement. get reuses getList with a one-row limit.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Category;

public abstract class BaseRotisserieProjectInvitationSummaryQuery {

    static Class rotisserieProjectInvitationSummaryQueryClass;
    /**
     * The class is resolved by name during class initialization and cached in the static field. If
     * the class is missing, classForName throws NoClassDefFoundError.
     */
    protected static Category logger = Category.getInstance(rotisserieProjectInvitationSummaryQueryClass == null ? (rotisserieProjectInvitationSummaryQueryClass = classForName("edu.harvard.law.cyber.h2o.db.orb.RotisserieProjectInvitationSummaryQuery")) : rotisserieProjectInvitationSummaryQueryClass);

    private static ResultSet getResults(RotisserieProjectInvitationSummaryQueryBuilder qb, Connection db) throws OrbException {
        try {
            // The inline SQL comments label the type and status filters as invitation and pending.
            // The order of the selected columns must match the indices read by the
            // BaseRotisserieProjectInvitationSummary constructor.
            String query = "select r.requests_id, r.issuer_users_id, issuer.name, r.joiner_projects_id, joiner.name, r.activity_rotisseries_id, activity_rot.name, activity_rot.start_date, activity_rot_top.projects_id, activity_rot_proj.name, activity_rot_proj.owner_users_id, activity_rot_owner.name, r.last_updated, 1 " + "from requests r, " + "        rotisseries activity_rot, " + "        topics activity_rot_top, " + "        projects activity_rot_proj, " + "        users activity_rot_owner, " + "        users issuer, " + "        projects joiner " + "    where " + "        ((r.activity_rotisseries_id = activity_rot.rotisseries_id) and " + "        (activity_rot.topics_id = activity_rot_top.topics_id) and " + "        (activity_rot_top.projects_id = activity_rot_proj.projects_id) and " + "        (activity_rot_proj.owner_users_id = activity_rot_owner.users_id) and " + "        (r.issuer_users_id = issuer.users_id) and " + "        (r.joiner_projects_id = joiner.projects_id) and " + "        (r.type = 1 /* invitation */) and " + "        (r.status = 1 /* pending */))";
            String fromClause = qb.getFromClause();
            if (fromClause.length() > 0) {
                query = new StringBuffer().append(query).append(",").append(fromClause).toString();
            }
            // A non-empty builder where clause is joined to the fixed conditions with and, so
            // caller restrictions can only narrow the result.
            String whereClause = qb.getWhereClause();
            if (whereClause.length() > 0) {
                query = new StringBuffer().append(query).append(" and ").append(whereClause).toString();
            }
            String orderByClause = qb.getOrderByClause();
            // A direction is appended only when there is an order clause. Any direction other than
            // ORDER_DESC yields ASC.
            if (orderByClause.length() > 0) {
                query = new StringBuffer().append(query).append(" order by ").append(orderByClause).toString();
                Integer dir = qb.getOrderByDirection();
                if (dir.equals(RotisserieProjectInvitationSummaryQueryBuilder.ORDER_DESC)) {
                    query = new StringBuffer().append(query).append(" DESC").toString();
                } else {
                    query = new StringBuffer().append(query).append(" ASC").toString();
                }
            }
            // Limit is appended before offset. For example, a row limit of 10 and an offset of 20
            // add " limit 10 offset 20".
            Integer rowLimit = qb.getRowLimit();
            if (rowLimit != null) {
                query = new StringBuffer().append(query).append(" limit ").append(rowLimit).toString();
            }
            Integer rowOffset = qb.getRowOffset();
            if (rowOffset != null) {
                query = new StringBuffer().append(query).append(" offset ").append(rowOffset).toString();
            }
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuffer().append("getResults: ").append(query).toString());
            }
            // On success the open statement belongs to the returned ResultSet, and the caller must
            // close it through rs.getStatement, as getList does.
            PreparedStatement st = db.prepareStatement(query);
            try {
                return st.executeQuery();
            } catch (SQLException e) {
                // If execution fails, the statement is closed here, any close failure is dropped,
                // and the original exception is rethrown.
                try {
                    st.close();
                } catch (SQLException ignored) {
                }
                throw e;
            }
        } catch (java.sql.SQLException e) {
            throw DBBase.getOrbException(e);
        }
    }

    public static RotisserieProjectInvitationSummary get(RotisserieProjectInvitationSummaryQueryBuilder qb, Connection db) throws OrbException {
        // The limit is set on the caller's own builder, so that builder keeps a limit of 1 after
        // this call.
        qb.setRowLimit(new Integer(1));
        ArrayList objs = getList(qb, db);
        // An empty result raises RotisserieProjectInvitationSummaryNotFoundException rather than
        // returning null.
        if (objs.size() > 0) {
            return (RotisserieProjectInvitationSummary) objs.get(0);
        } else {
            throw new RotisserieProjectInvitationSummaryNotFoundException("no matching records");
        }
    }

    public static ArrayList getList(RotisserieProjectInvitationSummaryQueryBuilder qb, Connection db) throws OrbException {
        ResultSet rs = getResults(qb, db);
        try {
            ArrayList list = new ArrayList();
            while (rs.next()) {
                RotisserieProjectInvitationSummary obj = new RotisserieProjectInvitationSummary(rs);
                list.add(obj);
            }
            return list;
        } catch (java.sql.SQLException e) {
            throw DBBase.getOrbException(e);
        } finally {
            // Closes the result set and then its statement whether reading succeeded or failed.
            // Errors from closing are ignored, so they cannot replace an earlier exception or the
            // returned list.
            try {
                java.sql.Statement st = rs.getStatement();
                rs.close();
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ignored) {
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so the method can be called from a
     * static initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
