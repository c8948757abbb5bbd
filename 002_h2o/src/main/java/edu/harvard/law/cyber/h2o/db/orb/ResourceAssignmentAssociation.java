package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Links a project to another project that has assigned one of the same
 * resources to one of its topics.
 */
public class ResourceAssignmentAssociation {

	private Integer secondProjectId;

	public Integer getSecondProjectId() {
		return secondProjectId;
	}

	/**
	 * Returns one association per other project and shared resource, so a
	 * project sharing two resources is listed twice. The list is empty when
	 * no other project assigned any of this project's resources.
	 */
	public static ArrayList getAssociations(Integer projectId, Connection db) throws OrbException {
		ArrayList list = new ArrayList();
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			String query = "select distinct t2.projects_id, ra1.resources_id"
				+ " from resources_assignment ra1, topics t1, resources_assignment ra2, topics t2"
				+ " where ra1.topics_id = t1.topics_id and ra2.topics_id = t2.topics_id"
				+ " and ra1.resources_id = ra2.resources_id"
				+ " and t1.projects_id = ? and t2.projects_id <> t1.projects_id"
				+ " order by ra1.resources_id, t2.projects_id";
			st = db.prepareStatement(query);
			st.setObject(1, projectId);
			rs = st.executeQuery();
			while (rs.next()) {
				ResourceAssignmentAssociation assoc = new ResourceAssignmentAssociation();
				assoc.secondProjectId = (Integer) rs.getObject(1);
				list.add(assoc);
			}
		} catch (SQLException e) {
			throw DBBase.getOrbException(e);
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (SQLException e) {
			}
			try {
				if (st != null) st.close();
			} catch (SQLException e) {
			}
		}
		return list;
	}
}
