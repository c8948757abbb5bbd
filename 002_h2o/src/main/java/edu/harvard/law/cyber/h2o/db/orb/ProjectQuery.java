package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBTransaction;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Encapsulates methods for searching the database and returning
 * Project objects.
 */
public class ProjectQuery
	extends BaseProjectQuery
{
	/**
	 * Create a unique name for the display object consisting of the
	 * administrator's name, the object name, and the start date.  The
	 * constructed name is temporary, not the name stored in the
	 * database.  The methods uses objects available in the database
	 * to construct the full name.
	 *
	 * @param obj A reference to the project to construct the full
	 * name for.
	 * @return The constructed combination of the administrator, name
	 * and date.
	 * @throws OrbException If the object can not be accessed.
	 */
	public static String getDisplayName(Project obj)
		throws OrbException
	{
		// Runs in its own transaction through DBBase.executeTransaction instead of taking a
		// caller's connection. The owner's user record is read on that connection. The result has
		// the form "<owner name>, <project name> (<medium date>)".
		DBTransaction t = new DBTransaction()
			{
				public void execute(Connection db)
					throws OrbException
				{
					CaseInsensitiveString name = obj.getName();
					Integer ownerUserId = obj.getOwnerUserId();
					User user = UserQuery.get(ownerUserId, db);
					CaseInsensitiveString userName = user.getName();
					Date startDate = obj.getStartDate();
					// The MEDIUM style follows the JVM default locale, so the date text differs
					// between servers with different locales.
					DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
					String succinctDate = df.format(startDate);

					String displayName =
						userName
							+ ", "
							+ name
							+ " ("
							+ succinctDate
							+ ")";

					// getResult below reads this value back once executeTransaction has returned.
					setResult(displayName);
				}
			};

		DBBase.executeTransaction(t);
		return (String) t.getResult();
	}

	/**
	 * Gets the full project, including the leaders and the
	 * participants.
	 *
	 * @param projectId The project identifier.
	 * @param db        The database connection in use for this
	 *      request.
	 * @return A valid project record.
	 * @throws OrbException Thown if the project can not be found in
	 *      the system.
	 */
	public static Project getFull(Integer projectId, Connection db)
		throws OrbException
	{
		// Both attach flags are set so the project carries its leader and participant lists.
		// getProjectStats depends on the participant list.
		ProjectQueryBuilder qb = new ProjectQueryBuilder();
		qb.restrictId(projectId);
		qb.setAttachProjectLeaders(true);
		qb.setAttachProjectParticipants(true);
		return BaseProjectQuery.get(qb, db);
	}


	/**
	 * Convenience method to retrieve the project which the current
	 * rotisserie is a part of.
	 *
	 * @param rotisserieId A request to find the project for this
	 *      rotisserie.
	 * @param db           The active connection to use for the
	 *      query.
	 * @return The project record for the rotisserie.
	 * @throws OrbException If any error occurs, including a detection
	 *      of the project not existing.
	 */
	public static Project getRotisserieProject(Integer rotisserieId, Connection db)
		throws OrbException
	{
		// Walks from rotisserie to topic to project. A missing record at any step surfaces as the
		// OrbException from that lookup.
		Rotisserie rotisserie = RotisserieQuery.get(rotisserieId, db);
		Topic topic = TopicQuery.get(rotisserie.getTopicId(), db);
		return get(topic.getProjectId(), db);
	}
	
	/**
	 * Convenience method to retrieve the project which the
	 * given board thread is a part of.
	 *
	 * @param commentId A request to find the project for this
	 *      comment.
	 * @param db        The active connection to use for the
	 *      query.
	 * @return The project record for the given comment thread.
	 * @throws OrbException If any error occurs, including a detection
	 *      of the project not existing.
	 */
	public static Project getBoardThreadProject(Integer commentId, Connection db) throws OrbException {
	  // Stays 0 when the comment id matches no row, so the final get is asked for project 0 rather
	  // than this method returning null.
	  Integer projectId = new Integer(0);
	  
	  // Get project id
	  PreparedStatement stmt = null;
	  ResultSet rs = null;
	  try {
	    stmt = db.prepareStatement(
	      "select topics.projects_id from comments, topics where " +
	      "comments.comments_id = ? and comments.topics_Id = topics.topics_id" 
	    );
	    stmt.setObject(1, commentId);
	    rs = stmt.executeQuery();
	    if (rs.next()) {
	      projectId = new Integer(rs.getInt(1));
	    }
	    
	    rs.close();
	    stmt.close();
	    
	  } catch (SQLException e) {
	    throw DBBase.getOrbException(e);
	  } finally {
	    closeQuietly(rs, stmt);
	  }
	  
	  // Get project
	  Project project = get(projectId, db);
	  return project;
	}


	/**
	 * A data structure associated with a project's participants.
	 */
	public static class ProjectStats
	{
		/**
		 * How many rounds of this project have reached their
		 * collection date.
		 */
		private int roundCount;
		/**
		 * For each user, a collection of statistics relative to this
		 * project.
		 */
		private ArrayList userStats;

		/**
		 * Get a count of rounds.
		 *
		 * @return roundCount
		 */
		public int getRoundCount()
		{
			return this.roundCount;
		}

		/**
		 * Package-private: only code in this package fills in the stats, and outside callers can
		 * only read them.
		 */
		void setRoundCount(int roundCount)
		{
			this.roundCount = roundCount;
		}

		/**
		 * Get the collections of statistics for all users in the
		 * project.
		 *
		 * @return userStats
		 */
		public ArrayList getUserStats()
		{
			return this.userStats;
		}

		void setUserStats(ArrayList userStats)
		{
			this.userStats = userStats;
		}
	}

	/**
	 * Statistics for a user, relative to a single project.
	 */
	public static class UserStats
	{
		/**
		 * The requested user.
		 */
		private CaseInsensitiveString userName;
		/**
		 * The requested user.
		 */
		private Integer userId;
		/**
		 * The requested project.
		 */
		private Integer projectId;
		/**
		 * The number of non-ad-hoc posts made to rounds in the
		 * project whose collection date is not after the current time.
		 */
		private int postCount;
		/**
		 * The number of posts made to rotisseries in the project
		 * AFTER the collection date, therefore late.
		 */
		private int latePostCount;
		/**
		 * The average rating given to all non-ad-hoc posts for this
		 * user.
		 */
		private float averageRating;

		/**
		 * Get the user name.
		 *
		 * @return userName
		 */
		public CaseInsensitiveString getUserName()
		{
			return this.userName;
		}

		/**
		 * Package-private: only code in this package fills in the stats, and outside callers can
		 * only read them.
		 */
		void setUserName(CaseInsensitiveString userName)
		{
			this.userName = userName;
		}

		/**
		 * Get the user ID.
		 *
		 * @return userId
		 */
		public Integer getUserId()
		{
			return this.userId;
		}

		void setUserId(Integer userId)
		{
			this.userId = userId;
		}

		/**
		 * Get the project ID.
		 *
		 * @return projectId
		 */
		public Integer getProjectId()
		{
			return this.projectId;
		}

		void setProjectId(Integer projectId)
		{
			this.projectId = projectId;
		}

		/**
		 * Get a count of the number of posts.
		 *
		 * @return postCount
		 */
		public int getPostCount()
		{
			return this.postCount;
		}

		void setPostCount(int postCount)
		{
			this.postCount = postCount;
		}

		/**
		 * Get a count of the number of late posts.
		 *
		 * @return latePostCount
		 */
		public int getLatePostCount()
		{
			return this.latePostCount;
		}

		void setLatePostCount(int latePostCount)
		{
			this.latePostCount = latePostCount;
		}


		/**
		 * Get the average user rating.
		 *
		 * @return averageRating
		 */
		public float getAverageRating()
		{
			return this.averageRating;
		}

		void setAverageRating(float averageRating)
		{
			this.averageRating = averageRating;
		}
	}


	/**
	 * Searches the database and returns the number of distinct user
	 * ids that appear in the projects_users_participant_map.
	 *
	 * @param projectId The project number in use.
	 * @param db        The database connection in use.
	 * @return The number of rows in projects_users_participant_map
	 *      for a given project id.
	 * @throws OrbException
	 */
	public static Integer getNumberOfParticipants(Integer projectId, Connection db)
		throws OrbException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
			{
			Integer numParticipants = null;
			// Get a count of users with a given project id.
			stmt =
				db.prepareStatement(
					"select count(*)"
						+ " from projects_users_participant_map"
						+ " where projects_users_participant_map.projects_id = ?");
			stmt.setObject(1, projectId);

			// run the query
			rs = stmt.executeQuery();

			// count(*) returns one row even for a project with no participants, so that case
			// yields 0 from the count itself. Rows are counted, so two map rows for one user count
			// twice.
			if (!rs.next())
				{
				numParticipants = new Integer(0);
				}
			else
				{
				numParticipants = new Integer(rs.getInt(1));
				}

			// Close the result set and query
			rs.close();
			stmt.close();

			return numParticipants;

			} // end try
		catch (SQLException e)
			{
			throw DBBase.getOrbException(e);
			}
		finally
			{
			closeQuietly(rs, stmt);
			}
	}

	/**
	 * Searches the database and returns the maximum number of 
	 * participants in any given project.
	 *
	 * @param db  The database connection in use.
	 * @return The maximum number of participants from the 
	 *         max(projects_users_participant_map).
	 * @throws OrbException
	 */
	public static int getMaxParticipants(Connection db)
		throws OrbException
	{
		try
			{
			// Counts map rows per project, then takes the largest. Example: projects with 3, 7 and
			// 2 rows give 7.
			Long maxParticipants = null;
			
			// Get max number of participants
			PreparedStatement stmt =
				db.prepareStatement(
					"select max(result.count) from " +
					"(select count(projects_id) from projects_users_participant_map " +
					"group by(projects_id)) result");

			// run the query
			ResultSet rs = stmt.executeQuery();

			// With an empty map, max returns one row holding NULL, and getLong reads NULL as 0.
			// Either way an empty map gives 0.
			if (!rs.next())
				{
				maxParticipants = new Long(0);
				}
			else
				{
				// Read as a long because count can be wider than int; intValue narrows it on
				// return.
				maxParticipants = new Long(rs.getLong(1));
				}

			// Close the result set and query
			rs.close();
			stmt.close();

			return maxParticipants.intValue();

			} // end try
		catch (SQLException e)
			{
			throw DBBase.getOrbException(e);
			}
	}


	/**
	 * Searches the database and returns the number of user ids that
	 * have requested to join a project that has been applied for.
	 *
	 * @param projectId The project number in use.
	 * @param db        The database connection in use.
	 * @return The number of rows in requests that are for a given
	 *      project id, that are status=pending, and are for
	 *      projects (as opposed to rotisseries up for proposal).
	 * @throws OrbException
	 */
	public static Integer getNumberOfApplicants(Integer projectId, Connection db)
		throws OrbException
	{
		try
			{
			Integer numApplicants = null;
			// Get a count of valid applicants with a given project
			// id.  This means they have not yet been accepted and
			// their request to join has not been explicitly
			// rejected.
			PreparedStatement stmt =
				db.prepareStatement(
					"select count(*)"
						+ " from requests"
						+ " where requests.activity_projects_id = ?"
						+ " and requests.status = 1"
						+ " and requests.type= 2");
			stmt.setObject(1, projectId);

			// run the query
			ResultSet rs = stmt.executeQuery();

			// Counts request rows for the project that match the fixed status and type codes. As
			// with the other counts, a missing row falls back to 0.
			if (!rs.next())
				{
				numApplicants = new Integer(0);
				}
			else
				{
				numApplicants = new Integer(rs.getInt(1));
				}

			// Close the result set and query
			rs.close();
			stmt.close();

			return numApplicants;

			} // end try
		catch (SQLException e)
			{
			throw DBBase.getOrbException(e);
			}
	}

	/**
	 * Gathers together statistics relevant to the project's rounds
	 * and user's performance in them.
	 *
	 * @param projectId The project identifier.
	 * @param db        An active connection to the database.
	 * @return An instance containing the statistics for the given
	 *      project.
	 */
	public static ProjectStats getProjectStats(Integer projectId, Connection db)
		throws OrbException
	{
		// Only users that getByIDs returns for the project's participant list get a stats entry.
		// Posts by anyone else are dropped by the null checks in gatherProjectStats.
		Project project = getFull(projectId, db);
		ArrayList participants = project.getProjectParticipants();
		ArrayList participantUsers = UserQuery.getByIDs(participants, db);

		// map and result hold the same UserStats objects. The map is keyed by user id for lookup
		// while the stats are filled; result keeps getByIDs order for the caller.
		HashMap map = new HashMap(participantUsers.size());
		ArrayList result = new ArrayList(participantUsers.size());
		for (int i = 0; i < participantUsers.size(); i++)
			{
			User user = (User) participantUsers.get(i);
			UserStats stats = new UserStats();
			stats.setUserId(user.getId());
			stats.setUserName(user.getName());
			map.put(user.getId(), stats);
			result.add(stats);
			}

		ProjectStats stats = new ProjectStats();
		stats.setRoundCount(0);
		stats.setUserStats(result);

		try
			{
			// gatherProjectStats throws SQLException, which is wrapped here as an OrbException.
			gatherProjectStats(projectId, map, stats, db);
			}
		catch (SQLException e)
			{
			throw DBBase.getOrbException(e);
			}

		return stats;
	}

	/**
	 * Runs queries on the database and places results into an object
	 * to return to the user.
	 *
	 * @param projectId The project number in use.
	 * @param userMap   A collection of user records and their stats.
	 * @param stats     A container for this information.
	 * @param db        The database connection in use.
	 * @throws OrbException
	 * @throws SQLException
	 */
	private static void gatherProjectStats(
		Integer projectId, HashMap userMap, ProjectStats stats, Connection db)
		throws OrbException, SQLException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
			{
		stmt =
			db.prepareStatement(
				"select count(*)"
					+ " from rotisseries, rounds, topics"
					+ " where rotisseries.rotisseries_id = rounds.rotisseries_id"
					+ " and topics.topics_id = rotisseries.topics_id"
					+ " and topics.projects_id = ?"
					+ " and rounds.collect_date <= ?");

		// One timestamp, in epoch milliseconds, is bound to both the round count and the post
		// query, so both use the same cutoff. collect_date is therefore compared as a millisecond
		// number.
		long now = System.currentTimeMillis();

		stmt.setObject(1, projectId);
		stmt.setLong(2, now);
		rs = stmt.executeQuery();

		// count(*) always yields one row, so the else branch normally sets the count.
		if (!rs.next())
			{
			stats.setRoundCount(0);
			}
		else
			{
			stats.setRoundCount(rs.getInt(1));
			}

		rs.close();
		stmt.close();

		// post information
		stmt =
			db.prepareStatement(
				"select posts.users_id, avg(rating), count(*)"
					+ " from rotisseries, rounds, topics, posts"
					+ " where rotisseries.rotisseries_id = rounds.rotisseries_id"
					+ " and topics.topics_id = rotisseries.topics_id"
					+ " and topics.projects_id = ?"
					// Ad-hoc posts are ignored.
					+ " and posts.rounds_id = rounds.rounds_id and posts.ad_hoc = 'false'"
					+ " and rounds.collect_date <= ?"
					+ " group by users_id");

		stmt.setObject(1, projectId);
		stmt.setLong(2, now);
		rs = stmt.executeQuery();

		while (rs.next())
			{
			// The cast requires the driver to return users_id as an Integer. The HashMap lookup
			// then compares it with the ids from User.getId.
			Integer userId = (Integer) rs.getObject(1);
			// getFloat reads a NULL average, when every rating is NULL, as 0.
			float avgRating = rs.getFloat(2);
			int count = rs.getInt(3);

			// look up the data for this user to add these values
			// into.
			UserStats data = (UserStats) userMap.get(userId);
			// Posters who are not participants are skipped. Participants with no counted posts
			// keep postCount 0 and averageRating 0.
			if (data != null)
				{
				data.setAverageRating(avgRating);
				data.setPostCount(count);
				}
			}

		rs.close();
		stmt.close();

		// Second query, find the number of late posts. Insert this
		// information into the map of data we are keeping.


		stmt =
			db.prepareStatement(
				"select posts.users_id, count(*)"
					+ " from rotisseries, rounds, topics, posts"
					+ " where rotisseries.rotisseries_id = rounds.rotisseries_id"
					+ " and topics.topics_id = rotisseries.topics_id"
					+ " and topics.projects_id = ?"
					+ " and posts.rounds_id = rounds.rounds_id and posts.submitted_date > rounds.collect_date"
					+ " group by users_id");

		// Unlike the earlier post query, this one has no cutoff against now and also counts ad-hoc
		// posts. A post counts as late only when submitted_date is strictly after collect_date.
		stmt.setObject(1, projectId);
		rs = stmt.executeQuery();

		while (rs.next())
			{
			Integer userId = (Integer) rs.getObject(1);
			int count = rs.getInt(2);

			UserStats data = (UserStats) userMap.get(userId);
			if (data != null)
				{
				data.setLatePostCount(count);
				}
			}

		rs.close();
		stmt.close();
			}
		finally
			{
			closeQuietly(rs, stmt);
			}
	}

	/**
	 * Closes the result set and statement, ignoring errors from closing.
	 */
	private static void closeQuietly(ResultSet rs, PreparedStatement stmt)
	{
		try
			{
			if (rs != null)
				{
				rs.close();
				}
			}
		catch (SQLException e)
			{
			}
		try
			{
			if (stmt != null)
				{
				stmt.close();
				}
			}
		catch (SQLException e)
			{
			}
	}
	
	/**
	 * Returns an array of all the projects which a user is an owner or
	 * a leader of.
	 *
	 * @param userId 	User which is being investigated. 
	 * @param db     	A connection to the database.
	 * @return ArrayList List of the owned projects followed by the
	 *         led projects that are not owned.
	 * @throws OrbException
	 */
	public static ArrayList getLeaderAndOwnerProjects(Integer userId, Connection db) throws OrbException {
	  
	  // Get the user from the database
	  UserQuery.get(userId, db);
	  
	  // Get the owned projects
	  ProjectQueryBuilder qb = new ProjectQueryBuilder();
	  // The user lookup above is used only for any exception it throws; its result is discarded.
	  qb.restrictOwnerUserId(userId);
	  ArrayList ownedProjects = getList(qb, db);
	  
	  // Declare combined array of owned and leader
	  // projects
	  ArrayList projects = new ArrayList();
	  
	  // Add owned projects
	  projects.addAll(ownedProjects);
	  
	  // Create list of project ids
	  ArrayList ownedProjectIds = new ArrayList();
	  // These owned ids are excluded from the second query, so a project the user both owns and
	  // leads appears once.
	  for (int i=0; i<projects.size(); i++) {
	    ownedProjectIds.add(((Project)projects.get(i)).getId());
	  }
	  
    // Get linked projects
    qb = new ProjectQueryBuilder();
    qb.restrictProjectLeaders(userId);
    qb.restrictId(ownedProjectIds);
    qb.not();
    // Owned projects come first, followed by the led projects from this second query.
    projects.addAll(getList(qb, db));
    
	  return projects;
	  
	}
}
