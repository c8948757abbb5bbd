/*
 * Reads and writes User records in the users table and in three map tables that link a user to
 * participant projects, leader projects and expelled rotisseries, all through a JDBC connection
 * the caller passes in. insert and update write the users row with positional parameters, then the
 * map rows, then reload the row through get so the caller's object matches what the database
 * holds. get by id and getList by a UserQueryBuilder read rows back, and getList can attach each
 * map list per user. Each SQLException is turned into an OrbException by DBBase.getOrbException,
 * and insert and update refuse to run on an autocommit connection.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbNoTransactionError;
import edu.harvard.law.cyber.h2o.orb.OrbParameterError;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Category;

public abstract class BaseUserQuery
{

	/**
	 * The logger is named after the class found under the UserQuery name. That class is loaded
	 * once and kept in userQueryClass. If it cannot be found, classForName throws
	 * NoClassDefFoundError and this class fails to initialize.
	 */
	protected static Category logger = Category.getInstance(BaseUserQuery.userQueryClass == null ? (BaseUserQuery.userQueryClass = classForName("edu.harvard.law.cyber.h2o.db.orb.UserQuery")) : BaseUserQuery.userQueryClass);

	/**
	 * Adds one map row per element of the participant project list, reusing a single prepared
	 * statement; a null or empty list writes nothing and prepares no statement. The user's id must
	 * already be set, since it is the users_id of every row. Each element must be an Integer or
	 * the cast throws ClassCastException, and a duplicate element is sent as its own insert.
	 */
	private static void insertParticipantProjects(User obj, Connection db)
		throws OrbException
	{
		try {
			if(obj.getParticipantProjects() != null && obj.getParticipantProjects().size() > 0) {
				String query = "insert into projects_users_participant_map (users_id, projects_id) values(?, ?)";
				PreparedStatement st = db.prepareStatement(query);
				try {
				for(int i = 0; i < obj.getParticipantProjects().size(); i++) {
					Integer userId = obj.getId();
					Integer projectId = (Integer)obj.getParticipantProjects().get(i);
					if(logger.isDebugEnabled())
						logger.debug((new StringBuffer()).append("insertParticipantProjects: ").append(query).append(" [").append(userId).append(",").append(projectId).append("]").toString());
					// Parameters are cleared before each row so nothing from the previous
					// iteration carries over.
					st.clearParameters();
					st.setObject(1, userId);
					st.setObject(2, projectId);
					st.execute();
				}
				} finally {
					// Closed in finally so the statement is released even when an insert fails
					// partway through the list; rows already inserted stay in the caller's
					// transaction.
					st.close();
				}

			}
		}
		catch(SQLException e) {
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 * Same pattern as insertParticipantProjects for the leader map: one row per Integer in
	 * getLeaderProjects, and nothing when the list is null or empty.
	 */
	private static void insertLeaderProjects(User obj, Connection db)
		throws OrbException
	{
		try {
			if(obj.getLeaderProjects() != null && obj.getLeaderProjects().size() > 0) {
				String query = "insert into projects_users_leader_map (users_id, projects_id) values(?, ?)";
				PreparedStatement st = db.prepareStatement(query);
				try {
				for(int i = 0; i < obj.getLeaderProjects().size(); i++) {
					Integer userId = obj.getId();
					Integer projectId = (Integer)obj.getLeaderProjects().get(i);
					if(logger.isDebugEnabled())
						logger.debug((new StringBuffer()).append("insertLeaderProjects: ").append(query).append(" [").append(userId).append(",").append(projectId).append("]").toString());
					st.clearParameters();
					st.setObject(1, userId);
					st.setObject(2, projectId);
					st.execute();
				}
				} finally {
					st.close();
				}

			}
		}
		catch(SQLException e) {
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 * Same pattern for the expelled map: one (user id, rotisserie id) row per element, and nothing
	 * when the list is null or empty.
	 */
	private static void insertExpelledRotisseries(User obj, Connection db)
		throws OrbException
	{
		try {
			if(obj.getExpelledRotisseries() != null && obj.getExpelledRotisseries().size() > 0) {
				String query = "insert into rotisseries_users_expelled_map (users_id, rotisseries_id) values(?, ?)";
				PreparedStatement st = db.prepareStatement(query);
				try {
				for(int i = 0; i < obj.getExpelledRotisseries().size(); i++) {
					Integer userId = obj.getId();
					Integer rotisserieId = (Integer)obj.getExpelledRotisseries().get(i);
					if(logger.isDebugEnabled())
						logger.debug((new StringBuffer()).append("insertExpelledRotisseries: ").append(query).append(" [").append(userId).append(",").append(rotisserieId).append("]").toString());
					st.clearParameters();
					st.setObject(1, userId);
					st.setObject(2, rotisserieId);
					st.execute();
				}
				} finally {
					st.close();
				}

			}
		}
		catch(SQLException e) {
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 * Writes a new users row and its map rows and returns the new id. The connection must be
	 * inside a transaction, because the users row and the map rows go through separate statements
	 * and should commit or roll back together. On success obj is overwritten with the stored
	 * values read back through get.
	 */
	public static Integer insert(User obj, Connection db)
		throws OrbException
	{
		// A set id marks an object as already stored; save uses the same test to choose update
		// instead.
		if(obj.getId() != null)
			throw new OrbParameterError("id must not be set");
		try
		{
			// Checked before an id is taken, so a refused call never reaches DBUtil.getNextId.
			if(db.getAutoCommit())
				throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
			Integer newId = DBUtil.getNextId(db, "users");
			String query = "insert into users (users_id,name,md5_password,registration_date,is_site_administrator,timezone,email,first_name,last_name,confirmation_key,rotisserie_action_alert,post_response_alert,real_name_visibility,biography,city,country,affiliation,homepage,internet_memory,recent_book,invitation_alert,namespace_projects_id) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			PreparedStatement st = db.prepareStatement(query);
			try
			{
			// The password hash and confirmation key are printed as **** so they stay out of debug
			// output; the id shown is still null, since newId is not yet on obj.
			if(logger.isDebugEnabled()){
				logger.debug((new StringBuffer()).append("insert: ").append(query).append(" [").append(obj.getId()).append(",").append(obj.getName()).append(",").append("****").append(",").append(obj.getRegistrationDate()).append(",").append(obj.getIsSiteAdministrator()).append(",").append(obj.getTimeZone()).append(",").append(obj.getEmail()).append(",").append(obj.getFirstName()).append(",").append(obj.getLastName()).append(",").append("****").append(",").append(obj.getRotisserieActionAlert()).append(",").append(obj.getPostResponseAlert()).append(",").append(obj.getRealNameVisibility()).append(",").append(obj.getBiography()).append(",").append(obj.getCity()).append(",").append(obj.getCountry()).append(",").append(obj.getAffiliation()).append(",").append(obj.getHomepage()).append(",").append(obj.getInternetMemory()).append(",").append(obj.getRecentBook()).append(",").append(obj.getInvitationAlert()).append(",").append(obj.getNamespaceProjectId()).append(",").append("]").toString());
			}

			// Parameter positions follow the column list in the query string; adding or removing a
			// column means renumbering every later setter, and the debug line too.
			st.setObject(1, newId);
			// Name, first name and last name are CaseInsensitiveString values, bound as their
			// toString text, or as SQL null when absent.
			CaseInsensitiveString value = obj.getName();
			if(value != null)
				st.setString(2, obj.getName().toString());
			else
				st.setString(2, null);
			st.setString(3, obj.getMd5Password());
			// The registration date is bound as its millisecond count from getTime(), not as a SQL
			// date; for example, a Date 1500 ms after the epoch is stored as 1500.
			if(obj.getRegistrationDate() == null)
				st.setObject(4, null);
			else
				st.setLong(4, obj.getRegistrationDate().getTime());
			st.setObject(5, obj.getIsSiteAdministrator());
			st.setString(6, obj.getTimeZone());
			st.setString(7, obj.getEmail());
			value = obj.getFirstName();
			if(value != null)
				st.setString(8, obj.getFirstName().toString());
			else
				st.setString(8, null);
			value = obj.getLastName();
			if(value != null)
				st.setString(9, obj.getLastName().toString());
			else
				st.setString(9, null);
			st.setString(10, obj.getConfirmationKey());
			st.setObject(11, obj.getRotisserieActionAlert());
			st.setObject(12, obj.getPostResponseAlert());
			st.setObject(13, obj.getRealNameVisibility());
			st.setString(14, obj.getBiography());
			st.setString(15, obj.getCity());
			st.setString(16, obj.getCountry());
			st.setString(17, obj.getAffiliation());
			st.setString(18, obj.getHomepage());
			st.setString(19, obj.getInternetMemory());
			st.setString(20, obj.getRecentBook());
			st.setObject(21, obj.getInvitationAlert());
			st.setObject(22, obj.getNamespaceProjectId());

			// One users row is written; a constraint failure comes back as an SQLException and is
			// mapped to OrbException at the end of the method.
			st.execute();
			}
			finally
			{
				st.close();
			}
			//set for attached objects
			obj.setId(newId);
			// The id is put on obj before the three map inserts because each of them reads
			// obj.getId() as the users_id for every row.
			insertParticipantProjects(obj, db);
			insertLeaderProjects(obj, db);
			insertExpelledRotisseries(obj, db);
			//copy other fields
			User newObj = BaseUserQuery.get(newId, db);
			// Every column is copied back from the reloaded row, so obj also gains the namespace
			// project name, which get selects but this method never writes. The attached lists are
			// not copied, since get does not load them, so obj keeps the lists the caller set.
			obj.setId(newObj.getId());
			obj.setName(newObj.getName());
			obj.setMd5Password(newObj.getMd5Password());
			obj.setRegistrationDate(newObj.getRegistrationDate());
			obj.setIsSiteAdministrator(newObj.getIsSiteAdministrator());
			obj.setTimeZone(newObj.getTimeZone());
			obj.setEmail(newObj.getEmail());
			obj.setFirstName(newObj.getFirstName());
			obj.setLastName(newObj.getLastName());
			obj.setConfirmationKey(newObj.getConfirmationKey());
			obj.setRotisserieActionAlert(newObj.getRotisserieActionAlert());
			obj.setPostResponseAlert(newObj.getPostResponseAlert());
			obj.setRealNameVisibility(newObj.getRealNameVisibility());
			obj.setBiography(newObj.getBiography());
			obj.setCity(newObj.getCity());
			obj.setCountry(newObj.getCountry());
			obj.setAffiliation(newObj.getAffiliation());
			obj.setHomepage(newObj.getHomepage());
			obj.setInternetMemory(newObj.getInternetMemory());
			obj.setRecentBook(newObj.getRecentBook());
			obj.setInvitationAlert(newObj.getInvitationAlert());
			obj.setNamespaceProjectId(newObj.getNamespaceProjectId());
			obj.setNamespaceProjectName(newObj.getNamespaceProjectName());
			
			// This is the id from DBUtil.getNextId, the same value obj now holds.
			return newId;
		}
		catch(SQLException e)
		{
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 * Deletes only the users row with that id; no map rows are removed here. The id passed in is
	 * returned whether or not a row matched, and no null check is made here; delete makes that
	 * check.
	 */
	public static Integer deleteById(Integer id, Connection db)
		throws OrbException
	{
		try
		{
			String query = "delete from users where users_id = ?";
			PreparedStatement st = db.prepareStatement(query);
			try
			{
			if(logger.isDebugEnabled())
				logger.debug((new StringBuffer()).append("delete: ").append(query).append(" [").append(id).append("]").toString());
			st.setObject(1, id);
			st.execute();
			}
			finally
			{
				st.close();
			}
			return id;
		}
		catch(SQLException e)
		{
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 * Rejects an object without an id, then deletes by that id.
	 */
	public static Integer delete(User obj, Connection db)
		throws OrbException
	{
		if(obj.getId() == null)
		{
			throw new OrbParameterError("id is null");
		} else
		{
			return deleteById(obj.getId(), db);
		}
	}

	/**
	 * A null object returns null without touching the database; otherwise this behaves like
	 * delete, including its error for a missing id.
	 */
	public static Integer deleteNull(User obj, Connection db)
		throws OrbException
	{
		if(obj == null)
		{
			return null;
		} else
		{
			return delete(obj, db);
		}
	}

	/**
	 * Removes every participant map row for the user, so the insert that follows can write the
	 * list from scratch.
	 */
	private static void deleteParticipantProjects(User obj, Connection db)
		throws OrbException
	{
		try
		{
			String query = "delete from projects_users_participant_map where users_id = ?";
			PreparedStatement st = db.prepareStatement(query);
			try
			{
			if(logger.isDebugEnabled())
				logger.debug((new StringBuffer()).append("deleteParticipantProjects: ").append(query).append(" [").append(obj.getId()).append("]").toString());
			st.setObject(1, obj.getId());
			st.execute();
			}
			finally
			{
				st.close();
			}
		}
		catch(SQLException e)
		{
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 * Rewrites the map only when the changed flag is set; otherwise the stored rows stay as they
	 * are even if the list differs. For example, a changed list [3, 7] for user 5 deletes every
	 * row for 5 and then inserts (5, 3) and (5, 7); a changed list that is null or empty leaves no
	 * rows.
	 */
	private static void updateParticipantProjects(User obj, Connection db)
		throws OrbException
	{
		if(obj.getParticipantProjectsChanged())
		{
			deleteParticipantProjects(obj, db);
			insertParticipantProjects(obj, db);
		}
	}

	/**
	 * Removes every leader map row for the user ahead of reinsertion.
	 */
	private static void deleteLeaderProjects(User obj, Connection db)
		throws OrbException
	{
		try
		{
			String query = "delete from projects_users_leader_map where users_id = ?";
			PreparedStatement st = db.prepareStatement(query);
			try
			{
			if(logger.isDebugEnabled())
				logger.debug((new StringBuffer()).append("deleteLeaderProjects: ").append(query).append(" [").append(obj.getId()).append("]").toString());
			st.setObject(1, obj.getId());
			st.execute();
			}
			finally
			{
				st.close();
			}
		}
		catch(SQLException e)
		{
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 * Delete-then-insert of the leader map, run only when getLeaderProjectsChanged is true.
	 */
	private static void updateLeaderProjects(User obj, Connection db)
		throws OrbException
	{
		if(obj.getLeaderProjectsChanged())
		{
			deleteLeaderProjects(obj, db);
			insertLeaderProjects(obj, db);
		}
	}

	/**
	 * Removes every expelled map row for the user ahead of reinsertion.
	 */
	private static void deleteExpelledRotisseries(User obj, Connection db)
		throws OrbException
	{
		try
		{
			String query = "delete from rotisseries_users_expelled_map where users_id = ?";
			PreparedStatement st = db.prepareStatement(query);
			try
			{
			if(logger.isDebugEnabled())
				logger.debug((new StringBuffer()).append("deleteExpelledRotisseries: ").append(query).append(" [").append(obj.getId()).append("]").toString());
			st.setObject(1, obj.getId());
			st.execute();
			}
			finally
			{
				st.close();
			}
		}
		catch(SQLException e)
		{
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 * Delete-then-insert of the expelled map, run only when getExpelledRotisseriesChanged is true.
	 */
	private static void updateExpelledRotisseries(User obj, Connection db)
		throws OrbException
	{
		if(obj.getExpelledRotisseriesChanged())
		{
			deleteExpelledRotisseries(obj, db);
			insertExpelledRotisseries(obj, db);
		}
	}

	/**
	 * Writes every users column from obj by id, then the changed map lists, then reloads the row.
	 * Like insert, it needs an id and a connection with autocommit off.
	 */
	public static Integer update(User obj, Connection db)
		throws OrbException
	{
		if(obj.getId() == null)
			throw new OrbParameterError("id is null");
		try
		{
			if(db.getAutoCommit())
				throw new OrbNoTransactionError("Autocommit is set to true.  This method must be called from within a transaction");
			// users_id is set to the same id it is matched on (parameters 1 and 23 are both
			// obj.getId()), so the key does not change. Every other column is overwritten, with
			// SQL null for any field obj leaves unset.
			String query = "update users set users_id= ?,name= ?,md5_password= ?,registration_date= ?,is_site_administrator= ?,timezone= ?,email= ?,first_name= ?,last_name= ?,confirmation_key= ?,rotisserie_action_alert= ?,post_response_alert= ?,real_name_visibility= ?,biography= ?,city= ?,country= ?,affiliation= ?,homepage= ?,internet_memory= ?,recent_book= ?,invitation_alert= ?,namespace_projects_id= ? where users_id = ?";
			PreparedStatement st = db.prepareStatement(query);
			try
			{
			if(logger.isDebugEnabled())
				logger.debug((new StringBuffer()).append("update: ").append(query).append(" [").append(obj.getId()).append(",").append(obj.getName()).append(",").append("****").append(",").append(obj.getRegistrationDate()).append(",").append(obj.getIsSiteAdministrator()).append(",").append(obj.getTimeZone()).append(",").append(obj.getEmail()).append(",").append(obj.getFirstName()).append(",").append(obj.getLastName()).append(",").append("****").append(",").append(obj.getRotisserieActionAlert()).append(",").append(obj.getPostResponseAlert()).append(",").append(obj.getRealNameVisibility()).append(",").append(obj.getBiography()).append(",").append(obj.getCity()).append(",").append(obj.getCountry()).append(",").append(obj.getAffiliation()).append(",").append(obj.getHomepage()).append(",").append(obj.getInternetMemory()).append(",").append(obj.getRecentBook()).append(",").append(obj.getInvitationAlert()).append(",").append(obj.getNamespaceProjectId()).append(",").append(obj.getId()).append("]").toString());
			st.setObject(1, obj.getId());
			CaseInsensitiveString value = obj.getName();
			if(value != null)
				st.setString(2, obj.getName().toString());
			else
				st.setString(2, null);
			st.setString(3, obj.getMd5Password());
			if(obj.getRegistrationDate() == null)
				st.setObject(4, null);
			else
				st.setLong(4, obj.getRegistrationDate().getTime());
			st.setObject(5, obj.getIsSiteAdministrator());
			st.setString(6, obj.getTimeZone());
			st.setString(7, obj.getEmail());
			value = obj.getFirstName();
			if(value != null)
				st.setString(8, obj.getFirstName().toString());
			else
				st.setString(8, null);
			value = obj.getLastName();
			if(value != null)
				st.setString(9, obj.getLastName().toString());
			else
				st.setString(9, null);
			st.setString(10, obj.getConfirmationKey());
			st.setObject(11, obj.getRotisserieActionAlert());
			st.setObject(12, obj.getPostResponseAlert());
			st.setObject(13, obj.getRealNameVisibility());
			st.setString(14, obj.getBiography());
			st.setString(15, obj.getCity());
			st.setString(16, obj.getCountry());
			st.setString(17, obj.getAffiliation());
			st.setString(18, obj.getHomepage());
			st.setString(19, obj.getInternetMemory());
			st.setString(20, obj.getRecentBook());
			st.setObject(21, obj.getInvitationAlert());
			st.setObject(22, obj.getNamespaceProjectId());
			st.setObject(23, obj.getId());
			st.execute();
			}
			finally
			{
				st.close();
			}
			// Map rewrites run after the users row is written, and each depends only on its own
			// changed flag.
			updateParticipantProjects(obj, db);
			updateLeaderProjects(obj, db);
			updateExpelledRotisseries(obj, db);
			//copy other fields
			User newObj = BaseUserQuery.get(obj.getId(), db);
			// Same reload and copy as in insert; the id returned is the one obj already had.
			obj.setId(newObj.getId());
			obj.setName(newObj.getName());
			obj.setMd5Password(newObj.getMd5Password());
			obj.setRegistrationDate(newObj.getRegistrationDate());
			obj.setIsSiteAdministrator(newObj.getIsSiteAdministrator());
			obj.setTimeZone(newObj.getTimeZone());
			obj.setEmail(newObj.getEmail());
			obj.setFirstName(newObj.getFirstName());
			obj.setLastName(newObj.getLastName());
			obj.setConfirmationKey(newObj.getConfirmationKey());
			obj.setRotisserieActionAlert(newObj.getRotisserieActionAlert());
			obj.setPostResponseAlert(newObj.getPostResponseAlert());
			obj.setRealNameVisibility(newObj.getRealNameVisibility());
			obj.setBiography(newObj.getBiography());
			obj.setCity(newObj.getCity());
			obj.setCountry(newObj.getCountry());
			obj.setAffiliation(newObj.getAffiliation());
			obj.setHomepage(newObj.getHomepage());
			obj.setInternetMemory(newObj.getInternetMemory());
			obj.setRecentBook(newObj.getRecentBook());
			obj.setInvitationAlert(newObj.getInvitationAlert());
			obj.setNamespaceProjectId(newObj.getNamespaceProjectId());
			obj.setNamespaceProjectName(newObj.getNamespaceProjectName());
			
			return obj.getId();
		}
		catch(SQLException e)
		{
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 * Picks insert when obj has no id and update otherwise, and returns the id that results. An
	 * OrbException from either one reaches the caller unchanged.
	 */
	public static Integer save(User obj, Connection db)
		throws OrbException
	{
		Integer id = obj.getId();
		try
		{
			if(id == null)
			{
				id = insert(obj, db);
			} else
			{
				id = update(obj, db);
			}
			return id;
		}
		catch(OrbException e)
		{
			throw e;
		}
	}

	/**
	 * Loads one user by primary key without its map lists; a null id is rejected before any query.
	 * When no row matches, the statement is closed and UserNotFoundException is thrown after the
	 * try block.
	 */
	public static User get(Integer id, Connection db)
		throws OrbException
	{
		if(id == null)
			throw new OrbParameterError("id is null");
		try {
			String query = "select distinct t.users_id, t.name, t.md5_password, t.registration_date, t.is_site_administrator, t.timezone, t.email, t.first_name, t.last_name, t.confirmation_key, t.rotisserie_action_alert, t.post_response_alert, t.real_name_visibility, t.biography, t.city, t.country, t.affiliation, t.homepage, t.internet_memory, t.recent_book, t.invitation_alert, t.namespace_projects_id, t.namespace_projects_name, 1 from users t where t.users_id = ?";
			if(logger.isDebugEnabled())
				logger.debug((new StringBuffer()).append("get: ").append(query).append(" [").append(id).append("]").toString());
			PreparedStatement st = db.prepareStatement(query);
			try {
			st.setObject(1, id);
			ResultSet rs = st.executeQuery();
			if(rs.next())
			{
				// The User is built from the current row while the statement is still open,
				// because the finally block closes it as this return leaves the method.
				User obj = new User(rs);
				return obj;
			}
			} finally {
				// Under JDBC rules, closing the statement also closes its ResultSet, so rs needs
				// no close of its own.
				st.close();
			}
		} catch(SQLException e) {
			throw DBBase.getOrbException(e);
		}
		throw new UserNotFoundException((new StringBuffer()).append("Unable to find object ").append(id).toString());
	}

	/**
	 * Builds a select from the builder's clause strings, which are joined into the SQL text as
	 * given, and returns an open ResultSet. On success the statement stays open and the caller
	 * owns it; getList closes it through rs.getStatement().
	 */
	private static ResultSet getResults(UserQueryBuilder qb, Connection db)
		throws OrbException
	{
		try {
			String query = "select distinct t.users_id, t.name, t.md5_password, t.registration_date, t.is_site_administrator, t.timezone, t.email, t.first_name, t.last_name, t.confirmation_key, t.rotisserie_action_alert, t.post_response_alert, t.real_name_visibility, t.biography, t.city, t.country, t.affiliation, t.homepage, t.internet_memory, t.recent_book, t.invitation_alert, t.namespace_projects_id, t.namespace_projects_name, 1 from users t " ;
			// Extra tables follow users t after a comma, so fromClause should hold only table
			// entries, with no leading comma of its own.
			String fromClause = qb.getFromClause();
			if(fromClause.length() > 0){
				query = (new StringBuffer()).append(query).append(",").append(fromClause).toString();
			}
			String whereClause = qb.getWhereClause();
			if(whereClause.length() > 0){
				query = (new StringBuffer()).append(query).append(" where ").append(whereClause).toString();
			}
			// For example, with fromClause projects p, whereClause p.projects_id = 4,
			// orderByClause t.name, direction ORDER_DESC, limit 10 and offset 20, the query ends
			// in: from users t ,projects p where p.projects_id = 4 order by t.name DESC limit 10
			// offset 20.
			String orderByClause = qb.getOrderByClause();
			if(orderByClause.length() > 0)
			{
				query = (new StringBuffer()).append(query).append(" order by ").append(orderByClause).toString();
				// The direction is read only when there is an order clause; any value other than
				// ORDER_DESC gives ASC.
				Integer dir = qb.getOrderByDirection();
				if(dir.equals(UserQueryBuilder.ORDER_DESC))
					query = (new StringBuffer()).append(query).append(" DESC").toString();
				else
					query = (new StringBuffer()).append(query).append(" ASC").toString();
			}
			// Limit and offset are each added only when set, limit first, so an offset works
			// without a limit.
			Integer rowLimit = qb.getRowLimit();
			if(rowLimit != null)
				query = (new StringBuffer()).append(query).append(" limit ").append(rowLimit).toString();
			Integer rowOffset = qb.getRowOffset();
			if(rowOffset != null)
				query = (new StringBuffer()).append(query).append(" offset ").append(rowOffset).toString();
			if(logger.isDebugEnabled())
				logger.debug((new StringBuffer()).append("getResults: ").append(query).toString());
			PreparedStatement st = db.prepareStatement(query);
			try {
				return st.executeQuery();
			} catch(SQLException e) {
				// On failure the statement is closed here, because no ResultSet goes back to a
				// caller that could close it.
				st.close();
				throw e;
			}
		} catch(SQLException e) {
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 * Returns the first match for the builder, or throws UserNotFoundException when none is found.
	 * It sets the builder's row limit to 1 before querying, so the caller's builder keeps that
	 * limit afterwards.
	 */
	public static User get(UserQueryBuilder qb, Connection db)
		throws OrbException
	{
		qb.setRowLimit(new Integer(1));
		ArrayList objs = getList(qb, db);
		if(objs.size() > 0)
			return (User)objs.get(0);
		else
			throw new UserNotFoundException("no matching records");
	}

	/**
	 * Runs the builder's query and builds one User per row in result order, attaching each list
	 * the builder asks for. Each attached list costs one more query per user, so three flags over
	 * 50 rows add 150 queries.
	 */
	public static ArrayList getList(UserQueryBuilder qb, Connection db)
		throws OrbException
	{
		ResultSet rs = getResults(qb, db);
		try
		{
			ArrayList list = new ArrayList();
			while(rs.next())
			{
				User obj = new User(rs);
				if(qb.getAttachParticipantProjects())
					obj.setParticipantProjects(getParticipantProjects(obj, db));
				if(qb.getAttachLeaderProjects())
					obj.setLeaderProjects(getLeaderProjects(obj, db));
				if(qb.getAttachExpelledRotisseries())
					obj.setExpelledRotisseries(getExpelledRotisseries(obj, db));
				list.add(obj);
			}

			return list;
		}
		catch(SQLException e)
		{
			throw DBBase.getOrbException(e);
		}
		finally
		{
			// The statement that getResults left open is closed here on every path; a failure to
			// close is only logged, so it cannot hide the list or an earlier exception.
			try
			{
				rs.getStatement().close();
			}
			catch(SQLException e)
			{
				logger.warn("getList: could not close statement", e);
			}
		}
	}

	/**
	 * Returns the ids of the projects linked to the user as participant, or an empty list when
	 * there are none. Values come from getObject, so their Java type is whatever the driver maps
	 * the column to.
	 */
	public static ArrayList getParticipantProjects(User obj, Connection db)
		throws OrbException
	{
		try
		{
			String query = "select projects_id from projects_users_participant_map  where users_id = ?";
			if(logger.isDebugEnabled())
				logger.debug((new StringBuffer()).append("get{ParticipantProjects}: ").append(query).append(" [").append(obj.getId()).append("]").toString());
			PreparedStatement st = db.prepareStatement(query);
			try
			{
			st.setObject(1, obj.getId());
			ResultSet rs = st.executeQuery();
			ArrayList ids = new ArrayList();
			// The loop header both advances and collects: after each successful rs.next(), column
			// 1 is added, and the loop stops at the first false.
			for(; rs.next(); ids.add(rs.getObject(1)));
			return ids;
			}
			finally
			{
				st.close();
			}
		}
		catch(SQLException e)
		{
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 * Returns the project ids linked to the user as leader, built the same way as
	 * getParticipantProjects; the list is empty when there are none.
	 */
	public static ArrayList getLeaderProjects(User obj, Connection db)
		throws OrbException
	{
		try
		{
			String query = "select projects_id from projects_users_leader_map  where users_id = ?";
			if(logger.isDebugEnabled())
				logger.debug((new StringBuffer()).append("get{LeaderProjects}: ").append(query).append(" [").append(obj.getId()).append("]").toString());
			PreparedStatement st = db.prepareStatement(query);
			try
			{
			st.setObject(1, obj.getId());
			ResultSet rs = st.executeQuery();
			ArrayList ids = new ArrayList();
			for(; rs.next(); ids.add(rs.getObject(1)));
			return ids;
			}
			finally
			{
				st.close();
			}
		}
		catch(SQLException e)
		{
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 * Returns the rotisserie ids the user is linked to in the expelled map, built the same way;
	 * the list is empty when there are none.
	 */
	public static ArrayList getExpelledRotisseries(User obj, Connection db)
		throws OrbException
	{
		try
		{
			String query = "select rotisseries_id from rotisseries_users_expelled_map  where users_id = ?";
			if(logger.isDebugEnabled())
				logger.debug((new StringBuffer()).append("get{ExpelledRotisseries}: ").append(query).append(" [").append(obj.getId()).append("]").toString());
			PreparedStatement st = db.prepareStatement(query);
			try
			{
			st.setObject(1, obj.getId());
			ResultSet rs = st.executeQuery();
			ArrayList ids = new ArrayList();
			for(; rs.next(); ids.add(rs.getObject(1)));
			return ids;
			}
			finally
			{
				st.close();
			}
		}
		catch(SQLException e)
		{
			throw DBBase.getOrbException(e);
		}
	}

	/**
	 * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, an
	 * unchecked Error, so it can run inside the static logger initializer, which cannot throw
	 * checked exceptions.
	 */
	static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
	
	/**
	 * Holds the class loaded for the logger name. It has no initializer, so the value stored while
	 * logger is being initialized stays; an explicit = null here would run after logger's
	 * initializer and clear it.
	 */
	static Class userQueryClass;

}
