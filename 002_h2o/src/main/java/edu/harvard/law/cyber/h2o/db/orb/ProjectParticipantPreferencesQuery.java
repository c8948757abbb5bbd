package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Encapsulates methods for searching the database and returning
 * ProjectParticipantPreferences objects.
 */
public class ProjectParticipantPreferencesQuery
	extends BaseProjectParticipantPreferencesQuery
{
	/**
	 * Returns the ids of the projects whose message boards the user
	 * has enabled in the preferences.
	 */
	public static ArrayList getViewableMessageBoardProjects(Integer userId, Connection db)
		throws OrbException
	{
		PreparedStatement st = null;
		try
			{
			ArrayList projectIds = new ArrayList();

			// Only preference rows with boards = 't' count. The join to projects drops preferences
			// whose project row no longer exists.
			st =
				db.prepareStatement(
					"select proj.projects_id "
						+ " from projects proj, projects_users_preferences pref "
						+ "where pref.users_id = "
						+ userId
						+ " "
						+ "and proj.projects_id = pref.projects_id "
						+ "and pref.boards = 't'");

			// Execute the query
			ResultSet rs = st.executeQuery();

			// Iterate through the records and create Objects
			while (rs.next())
				{
				// Returns an empty list, never null, when the user has no enabled boards.
				projectIds.add(new Integer(rs.getInt(1)));
				} // end while

			return projectIds;
			} // end try
		catch (SQLException e)
			{
			throw DBBase.getOrbException(e);
			}
		finally
			{
			// Closing the statement also closes its result set.
			if (st != null)
				{
				try
					{
					st.close();
					}
				catch (SQLException e)
					{
					}
				}
			}
	}


	/**
	 * Returns every stored preference record for the project, whatever its flags.
	 */
	public static ArrayList getAllParticipantPreferences(Integer projectId, Connection db)
		throws OrbException
	{
		ProjectParticipantPreferencesQueryBuilder qb = new ProjectParticipantPreferencesQueryBuilder();
		qb.restrictProjectId(projectId);
		ArrayList allParticipantPreferences = getList(qb, db);

		return allParticipantPreferences;
	}

	public static void update(ArrayList participantPreferencesList, Connection db)
		throws OrbException
	{
		// Each record is updated separately through the base update, in list order. The first
		// failure stops the loop, after earlier records have already been sent to update.
		Iterator i = participantPreferencesList.iterator();
		while (i.hasNext())
			{
			ProjectParticipantPreferences prefs = (ProjectParticipantPreferences) i.next();
			BaseProjectParticipantPreferencesQuery.update(prefs, db);

			}
	}
}
