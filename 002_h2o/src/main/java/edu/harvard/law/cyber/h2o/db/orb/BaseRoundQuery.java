package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.orb.DBUtil;
import edu.harvard.law.cyber.h2o.orb.OrbException;
import edu.harvard.law.cyber.h2o.orb.OrbNoTransactionError;
import edu.harvard.law.cyber.h2o.orb.OrbParameterError;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Category;

public abstract class BaseRoundQuery
{
	/**
	 * The logger category is the one for the RoundQuery class, looked up by name and cached in
	 * roundQueryClass. Static fields initialise in text order, so roundQueryClass is still null
	 * here and the lookup always runs once.
	 */
	protected static Category logger = Category.getInstance (BaseRoundQuery.roundQueryClass == null ? (BaseRoundQuery.roundQueryClass = classForName ("edu.harvard.law.cyber.h2o.db.orb.RoundQuery")) : BaseRoundQuery.roundQueryClass);
	static Class roundQueryClass;

	
	
	/**
	 * Saves all recipientUsers associations in round.
	 *
	 * @param obj       The round whose associations are saved
	 * @param db        The database connection to use
	 * @exception OrbException     	Thrown if the operation fails
	 */
	private static void insertRecipientUsers (Round obj, Connection db)
	throws OrbException
	{
		try
		{
			// A null or empty list writes nothing. Each element must be an Integer or the cast
			// fails, and each element becomes one row, including any repeats.
			if ((obj.getRecipientUsers() != null) && (obj.getRecipientUsers().size() > 0))
			{
				String query = "insert into rounds_users_recipient_map (" +
					"rounds_id, users_id" + ") " +
					"values(?, ?)";
				
				PreparedStatement st = db.prepareStatement(query);
			
				try
				{
					for (int i=0; i<obj.getRecipientUsers().size(); i++)
					{
						Integer roundId = obj.getId();
						Integer recipientId = (Integer) obj.getRecipientUsers().get(i);

						if (logger.isDebugEnabled())
						{
							logger.debug("insertRecipientUsers: " + query + " [" + roundId + "," + recipientId + "]");
						}	
						st.clearParameters();
						st.setObject(1, roundId);
						st.setObject(2, recipientId);
						st.execute();
					}
				}
				finally
				{
					closeStatement (st);
				}
			}
		}
		catch (SQLException e)
		{
			throw DBBase.getOrbException (e);
		}
	}
	
	
	/**
	 * Saves all recipientProjects associations in round.
	 *
	 * @param obj       The round whose associations are saved
	 * @param db        The database connection to use
	 * @exception OrbException     	Thrown if the operation fails
	 */
	private static void insertRecipientProjects (Round obj, Connection db)
	throws OrbException
	{
		try
		{
			// A null or empty list writes nothing. Each element must be an Integer or the cast
			// fails, and each element becomes one row, including any repeats.
			if ((obj.getRecipientProjects() != null) && (obj.getRecipientProjects().size() > 0))
			{
				String query = "insert into rounds_projects_recipient_map (" +
					"rounds_id, projects_id" + ") " +
					"values(?, ?)";
				
				PreparedStatement st = db.prepareStatement(query);
			
				try
				{
					for (int i=0; i<obj.getRecipientProjects().size(); i++)
					{
						Integer roundId = obj.getId();
						Integer recipientId = (Integer) obj.getRecipientProjects().get(i);

						if (logger.isDebugEnabled())
						{
							logger.debug("insertRecipientProjects: " + query + " [" + roundId + "," + recipientId + "]");
						}	
						st.clearParameters();
						st.setObject(1, roundId);
						st.setObject(2, recipientId);
						st.execute();
					}
				}
				finally
				{
					closeStatement (st);
				}
			}
		}
		catch (SQLException e)
		{
			throw DBBase.getOrbException (e);
		}
	}
	
	
	
	/**
	 * Saves an round in the database.  The round's id will
	 * be set to reflect the unique identifier that was generated.
	 *
	 * @param obj       The round to save
	 * @param db        The database connection to use
	 * @return          The unique identifier generated for the new round
	 * @exception OrbException     	Thrown if the operation fails
	 */
	public static Integer insert (Round obj, Connection db)
	throws OrbException
	{
		// insert assigns the id itself from DBUtil.getNextId, so a round that already has an id is
		// refused instead of being inserted twice.
		if (obj.getId() != null) { throw new OrbParameterError ("id must not be set"); }
		PreparedStatement st = null;
		try
		{
			// insert writes the rounds row and the map rows, then reads them back. Requiring an
			// open transaction lets the caller roll all of this back as one unit if any step
			// fails.
			if (db.getAutoCommit ()) throw new OrbNoTransactionError ("Autocommit is set to true.  This method must be called from within a transaction");
			Integer newId = DBUtil.getNextId (db, "rounds");
			String query = "insert into rounds (" +
					"rounds_id," +
					"rotisseries_id," +
					"round_order," +
					"due_date," +
					"use_grace_period," +
					"routing_method," +
					"maximum_post_length," +
					"minimum_post_length," +
					"question," +
					"last_alert_date," +
					"sent," +
					"routed" + ") " +
				"values(?,?,?,?,?,?,?,?,?,?,?,?)";
			
			st = db.prepareStatement(query);
			if (logger.isDebugEnabled())
			{
				logger.debug ("insert: " + query + " [" + obj.getId () + "," + obj.getRotisserieId () +
					"," + obj.getRoundOrder () +
					"," + obj.getDueDate () +
					"," + obj.getUseGracePeriod () +
					"," + obj.getRoutingMethod () +
					"," + obj.getMaximumPostLength () +
					"," + obj.getMinimumPostLength () +
					"," + obj.getQuestion () +
					"," + obj.getLastAlertDate () +
					"," + obj.getSent () +
					"," + obj.getRouted () + "," + "]");
			}
			
			st.setObject (1, newId);
			st.setObject (2, obj.getRotisserieId ());
			st.setObject (3, obj.getRoundOrder ());
			if (obj.getDueDate () == null)
			{
				st.setObject (4, null);
			}
			else
			{
				// Dates are stored as epoch milliseconds, not as SQL dates. For example, one
				// second after the epoch is stored as 1000. A null date binds SQL NULL instead of
				// calling getTime on null.
				st.setLong (4, obj.getDueDate ().getTime ());
			}
			st.setObject (5, obj.getUseGracePeriod ());
			st.setObject (6, obj.getRoutingMethod ());
			st.setObject (7, obj.getMaximumPostLength ());
			st.setObject (8, obj.getMinimumPostLength ());
			st.setString (9, obj.getQuestion ());
			if (obj.getLastAlertDate () == null)
			{
				st.setObject (10, null);
			}
			else
			{
				st.setLong (10, obj.getLastAlertDate ().getTime ());
			}
			st.setObject (11, obj.getSent ());
			st.setObject (12, obj.getRouted ());
			st.execute ();
			// The id must be on obj before the map rows are written, because insertRecipientUsers
			// and insertRecipientProjects read obj.getId() for rounds_id; otherwise every map row
			// would get a null round id.
			obj.setId (newId);
			insertRecipientUsers (obj, db);
			insertRecipientProjects (obj, db);
			// The row is read back because route_date, send_date and collect_date are not in the
			// insert column list, so only the database knows their values. Copying every column
			// back makes obj match the stored row. The recipient lists are not copied, so obj
			// keeps the lists it was saved with.
			Round newObj = get (newId, db);
			obj.setId (newObj.getId ());
			obj.setRotisserieId (newObj.getRotisserieId ());
			obj.setRoundOrder (newObj.getRoundOrder ());
			obj.setRouteDate (newObj.getRouteDate ());
			obj.setSendDate (newObj.getSendDate ());
			obj.setDueDate (newObj.getDueDate ());
			obj.setCollectDate (newObj.getCollectDate ());
			obj.setUseGracePeriod (newObj.getUseGracePeriod ());
			obj.setRoutingMethod (newObj.getRoutingMethod ());
			obj.setMaximumPostLength (newObj.getMaximumPostLength ());
			obj.setMinimumPostLength (newObj.getMinimumPostLength ());
			obj.setQuestion (newObj.getQuestion ());
			obj.setLastAlertDate (newObj.getLastAlertDate ());
			obj.setSent (newObj.getSent ());
			obj.setRouted (newObj.getRouted ());
			return newId;
		}
		catch (SQLException e)
		{
			throw DBBase.getOrbException (e);
		}
		finally
		{
			closeStatement (st);
		}
	}
	
	/**
	 * Deletes a round from the database.
	 *
	 * @param id         The unique identifier for this round
	 * @param db         The database connection to use
	 * @return The id of the deleted round
	 * @exception OrbException     	Thrown if the operation fails
	 */
	public static Integer deleteById (Integer id, Connection db)
	throws OrbException
	{
		try
		{
			// Only the rounds row is removed here; the recipient map rows for this id are not
			// touched. The id is returned whether or not a row matched.
			String query = "delete from rounds where rounds_id = ?";
			PreparedStatement st = db.prepareStatement(query);
			try
			{
				if (logger.isDebugEnabled())
				{
					logger.debug ("delete: " + query + " [" + id + "]");
				}
				st.setObject (1, id);
				st.execute();
			}
			finally
			{
				closeStatement (st);
			}
			return id;
		}
		catch (SQLException e)
		{
			throw DBBase.getOrbException (e);
		}
	}

	/**
	 * Deletes a round from the database.  The id field must
	 * be set in order to identify the record to delete.
	 *
	 * @param obj       The round to delete
	 * @param db        The database connection to use
	 * @return          The id of the deleted round
	 * @exception OrbException     	Thrown if the operation fails
	 */
	public static Integer delete (Round obj, Connection db)
	throws OrbException
	{
		if (obj.getId () == null)
		{
			throw new OrbParameterError ("id is null");
		}
		return deleteById (obj.getId (), db);
	}
	
	/**
	 * Deletes a round from the database if it is not null.  The id
	 * field must be set in order to identify the record to delete.
	 *
	 * @param rounds    The round to delete, may be null
	 * @param db        The database connection to use
	 * @return          The id of the deleted round, or null if no round was given
	 * @exception OrbException     	Thrown if the operation fails
	 */
	public static Integer deleteNull (Round rounds, Connection db)
	throws OrbException
	{
		// A null round is not an error here; null is returned and nothing is deleted.
		if (rounds == null)
		{
			return null;
		}
		return delete (rounds, db);
	}
	
	
	
	/**
	 * Deletes recipientUsers associations from the database.
	 *
	 * @param obj       The round whose associations are deleted
	 * @param db        The database connection to use
	 * @exception OrbException     	Thrown if the operation fails
	 */
	private static void deleteRecipientUsers (Round obj, Connection db)
	throws OrbException
	{
		try
		{
			String query = "delete from rounds_users_recipient_map where rounds_id = ?";
			PreparedStatement st = db.prepareStatement (query);
			try
			{
				if (logger.isDebugEnabled())
				{
					logger.debug ("deleteRecipientUsers: " + query + " [" + obj.getId () + "]");
				}
				st.setObject (1, obj.getId ());
				st.execute ();
			}
			finally
			{
				closeStatement (st);
			}
		}
		catch (SQLException e)
		{
			throw DBBase.getOrbException (e);
		}
	}
	
	
	/**
	 * Updates recipientUsers associations if they have changed.
	 *
	 * @param obj       The round whose associations are saved
	 * @param db        The database connection to use
	 * @exception OrbException     	Thrown if the operation fails
	 */
	private static void updateRecipientUsers (Round obj, Connection db)
	throws OrbException
	{
		if (obj.getRecipientUsersChanged ())
		{
			deleteRecipientUsers (obj, db);
			insertRecipientUsers (obj, db);
		}
	}

	
	
	/**
	 * Deletes recipientProjects associations from the database.
	 *
	 * @param obj       The round whose associations are deleted
	 * @param db        The database connection to use
	 * @exception OrbException     	Thrown if the operation fails
	 */
	private static void deleteRecipientProjects (Round obj, Connection db)
	throws OrbException
	{
		try
		{
			String query = "delete from rounds_projects_recipient_map where rounds_id = ?";
			PreparedStatement st = db.prepareStatement (query);
			try
			{
				if (logger.isDebugEnabled())
				{
					logger.debug ("deleteRecipientProjects: " + query + " [" + obj.getId () + "]");
				}
				st.setObject (1, obj.getId ());
				st.execute ();
			}
			finally
			{
				closeStatement (st);
			}
		}
		catch (SQLException e)
		{
			throw DBBase.getOrbException (e);
		}
	}
	
	
	/**
	 * Updates recipientProjects associations if they have changed.
	 *
	 * @param obj       The round whose associations are saved
	 * @param db        The database connection to use
	 * @exception OrbException     	Thrown if the operation fails
	 */
	private static void updateRecipientProjects (Round obj, Connection db)
	throws OrbException
	{
		if (obj.getRecipientProjectsChanged ())
		{
			deleteRecipientProjects (obj, db);
			insertRecipientProjects (obj, db);
		}
	}

	
	
	/**
	 * Updates all fields in the round table with the supplied
	 * values.  The id field is used to specify the record to update.
	 *
	 * @param obj       The Round to update in the database
	 * @param db        The database connection to use
	 * @return          The id of the updated round
	 * @exception OrbException     	Thrown if the operation fails
	 */
	public static Integer update (Round obj, Connection db)
	throws OrbException
	{
		if (obj.getId () == null) { throw new OrbParameterError ("id is null"); }
		PreparedStatement st = null;
		try
		{
			// Same rule as insert: the row update, the map replacement and the read-back must
			// share one caller transaction.
			if (db.getAutoCommit()) throw new OrbNoTransactionError ("Autocommit is set to true.  This method must be called from within a transaction");
			String query = "update rounds set rounds_id= ?," +
				"rotisseries_id= ?," +
				"round_order= ?," +
				"due_date= ?," +
				"use_grace_period= ?," +
				"routing_method= ?," +
				"maximum_post_length= ?," +
				"minimum_post_length= ?," +
				"question= ?," +
				"last_alert_date= ?," +
				"sent= ?," +
				"routed= ? " +
				"where rounds_id = ?";
			
			st = db.prepareStatement(query);
			if (logger.isDebugEnabled())
			{
				logger.debug ("update: " + query + " [" + obj.getId () + "," + obj.getRotisserieId () +
					"," + obj.getRoundOrder () +
					"," + obj.getDueDate () +
					"," + obj.getUseGracePeriod () +
					"," + obj.getRoutingMethod () +
					"," + obj.getMaximumPostLength () +
					"," + obj.getMinimumPostLength () +
					"," + obj.getQuestion () +
					"," + obj.getLastAlertDate () +
					"," + obj.getSent () +
					"," + obj.getRouted () + "," + obj.getId () + "]");
			}
			
			
			// rounds_id is set to its own value (parameters 1 and 13 are both obj.getId()), so
			// this statement never moves a row to a new id. Route, send and collect dates are not
			// written, so update leaves their stored values as they are.
			st.setObject (1, obj.getId ());
			st.setObject (2, obj.getRotisserieId ());
			st.setObject (3, obj.getRoundOrder ());
			if (obj.getDueDate () == null)
			{
				st.setObject (4, null);
			}
			else
			{
				st.setLong (4, obj.getDueDate ().getTime ());
			}
			st.setObject (5, obj.getUseGracePeriod ());
			st.setObject (6, obj.getRoutingMethod ());
			st.setObject (7, obj.getMaximumPostLength ());
			st.setObject (8, obj.getMinimumPostLength ());
			st.setString (9, obj.getQuestion ());
			if (obj.getLastAlertDate () == null)
			{
				st.setObject (10, null);
			}
			else
			{
				st.setLong (10, obj.getLastAlertDate ().getTime ());
			}
			st.setObject (11, obj.getSent ());
			st.setObject (12, obj.getRouted ());
			st.setObject (13, obj.getId ());
			st.execute ();
			// Each association is replaced only when its changed flag is set. Replacing means
			// deleting all map rows for the round and then reinserting the current list, so an
			// empty or null list leaves no rows.
			updateRecipientUsers (obj, db);
			updateRecipientProjects (obj, db);
			// If no row has this id, the update changes nothing and this read throws
			// RoundNotFoundException. Otherwise it refreshes obj, including the dates that update
			// does not write.
			Round newObj = get (obj.getId (), db);
			obj.setId (newObj.getId ());
			obj.setRotisserieId (newObj.getRotisserieId ());
			obj.setRoundOrder (newObj.getRoundOrder ());
			obj.setRouteDate (newObj.getRouteDate ());
			obj.setSendDate (newObj.getSendDate ());
			obj.setDueDate (newObj.getDueDate ());
			obj.setCollectDate (newObj.getCollectDate ());
			obj.setUseGracePeriod (newObj.getUseGracePeriod ());
			obj.setRoutingMethod (newObj.getRoutingMethod ());
			obj.setMaximumPostLength (newObj.getMaximumPostLength ());
			obj.setMinimumPostLength (newObj.getMinimumPostLength ());
			obj.setQuestion (newObj.getQuestion ());
			obj.setLastAlertDate (newObj.getLastAlertDate ());
			obj.setSent (newObj.getSent ());
			obj.setRouted (newObj.getRouted ());
			return obj.getId ();
		}
		catch (SQLException e)
		{
			throw DBBase.getOrbException (e);
		}
		finally
		{
			closeStatement (st);
		}
	}
	
	
	/**
	 * Saves a round regardless of whether or not it exists.
	 *
	 * @param obj       The round to save
	 * @param db        The database connection to use
	 * @return          The id of the saved round
	 * @exception OrbException     	Thrown if the operation fails
	 */
	public static Integer save (Round obj, Connection db)
	throws OrbException
	{
		Integer id = obj.getId ();
		try
		{
			// A null id means the round is new and goes to insert. Any other id goes to update,
			// which fails if no row with that id exists.
			if (id == null)
			{
				id = insert (obj, db);
			}
			else
			{
				id = update (obj, db);
			}
			return id;
		}
		catch (OrbException e)
		{
			throw e;
		}
	}
	
	

	/**
	 * Gets an Round object given its unique identifier.
	 *
	 * @param id    Round id
	 * @param db         The database connection to use
	 * @return The result value
	 * @exception OrbException     	Thrown if the operation fails
	 */
	public static Round get (Integer id, Connection db)
	throws OrbException
	{
		if (id == null)
		{
			throw new OrbParameterError ("id is null");
		}
	
		try
		{
			// This column list must stay identical to the one in getResults, since both result
			// sets are read by new Round(rs).
			String query = "select distinct t.rounds_id, t.rotisseries_id, t.round_order, t.route_date, t.send_date, t.due_date, t.collect_date, t.use_grace_period, t.routing_method, t.maximum_post_length, t.minimum_post_length, t.question, t.last_alert_date, t.sent, t.routed, 1 from rounds t " +
				"where t.rounds_id = ?";
			
			
			if (logger.isDebugEnabled())
			{
				logger.debug ("get: " + query + " [" + id + "]");
			}
			
			
			PreparedStatement st = db.prepareStatement (query);
			st.setObject (1, id);
			
			try
			{
				ResultSet rs = st.executeQuery ();
				if (! rs.next())
				{
					throw new RoundNotFoundException ("Unable to find object " + id);
				}
				Round obj = new Round (rs);
				return obj;
			}
			finally
			{
				closeStatement (st);
			}
		}
		catch (SQLException e)
		{
			throw DBBase.getOrbException (e);
		}
	}
	
	/**
	 * Get a result set for the supplied query constraints.
	 *
	 * @param qb         The query constraints
	 * @param db         The database connection to use
	 * @return The result value
	 * @exception OrbException     	Thrown if the operation fails
	 */
	private static ResultSet getResults (RoundQueryBuilder qb, Connection db)
	throws OrbException
	{
		try
		{
			String query = "select distinct t.rounds_id, t.rotisseries_id, t.round_order, t.route_date, t.send_date, t.due_date, t.collect_date, t.use_grace_period, t.routing_method, t.maximum_post_length, t.minimum_post_length, t.question, t.last_alert_date, t.sent, t.routed, 1 from rounds t ";
			String fromClause = qb.getFromClause ();
			
			if (fromClause.length () > 0)
			{
				// The builder's from clause is joined to "rounds t" with a comma, so any extra
				// tables must be linked to t through the where clause. The builder's clause
				// getters must return non-null strings.
				query += "," + fromClause;
			}
			String whereClause = qb.getWhereClause ();
			if (whereClause.length () > 0)
			{
				query += " where " + whereClause;
			}
			String orderByClause = qb.getOrderByClause ();
			if (orderByClause.length () > 0)
			{
				query += " order by " + orderByClause;
				Integer dir = qb.getOrderByDirection ();
				// The direction is read only when an order-by clause exists, and it must then be
				// non-null. Any value other than ORDER_DESC gives ASC.
				if (dir.equals (RoundQueryBuilder.ORDER_DESC))
				{
					query += " DESC";
				}
				else
				{
					query += " ASC";
				}
			}
			
			Integer rowLimit = qb.getRowLimit ();
			if (rowLimit != null)
			{
				// limit is appended before offset, and offset may be used without limit. The
				// result set stays open and is handed to the caller.
				query += " limit " + rowLimit;
			}
			
			Integer rowOffset = qb.getRowOffset ();
			if (rowOffset != null)
			{
				query += " offset " + rowOffset;
			}
			
			if (logger.isDebugEnabled())
			{
				logger.debug ("getResults: " + query);
			}
			
			PreparedStatement st = db.prepareStatement (query);
			ResultSet rs = st.executeQuery ();
			return rs;
		}
		catch (SQLException e)
		{
			throw DBBase.getOrbException (e);
		}
	}
	
	
	/**
	 * Gets an round that matches the specified constraints.  If more
	 * than one match is found, only the first is used.
	 *
	 * @param qb         The query constraints
	 * @param db         The database connection to use
	 * @return The result value
	 * @exception OrbException     	Thrown if the operation fails
	 */
	public static Round get (RoundQueryBuilder qb, Connection db)
	throws OrbException
	{
		// This changes the caller's builder: its row limit stays at 1 after the call. Any row
		// offset still applies, so the result is the first row after the offset.
		qb.setRowLimit (new Integer(1));
		ArrayList objs = getList (qb, db);
		if (objs.size () > 0)
		{
			return (Round) objs.get (0);
		}
		else
		{
			throw new RoundNotFoundException ("no matching records");
		}
	}

	
	/**
	 * Gets an array of rounds that match the specified constraints.
	 *
	 * @param qb         The query constraints
	 * @param db         The database connection to use
	 * @return The result value
	 * @exception OrbException     	Thrown if the operation fails
	 */
	public static ArrayList getList (RoundQueryBuilder qb, Connection db)
	throws OrbException
	{
		ResultSet rs = getResults (qb, db);
		try
		{
			ArrayList list = new ArrayList();
			while (rs.next())
			{
				Round obj = new Round (rs);
				// Each attached association costs one extra query per row. For example, 10 rounds
				// with both flags set cost 1 + 20 queries.
				if (qb.getAttachRecipientUsers ())
				{
					obj.setRecipientUsers (getRecipientUsers (obj, db));
				}
				if (qb.getAttachRecipientProjects ())
				{
					obj.setRecipientProjects (getRecipientProjects (obj, db));
				}
				list.add (obj);
			}
			return list;
		}
		catch (SQLException e)
		{
			throw DBBase.getOrbException (e);
		}
		finally
		{
			try
			{
				rs.getStatement ().close ();
			}
			catch (SQLException e)
			{
				logger.warn ("getList: " + e.getMessage ());
			}
		}
	}
	
	
	
	/**
	 * Gets an array of recipientUsers for the specified round.
	 *
	 * @param obj       The round whose recipients are read
	 * @param db        The database connection to use
	 * @return          The ids of the recipient users
	 * @exception OrbException     	Thrown if the operation fails
	 */
	public static ArrayList getRecipientUsers (Round obj, Connection db)
	throws OrbException
	{
		try
		{
			String query = "select users_id from rounds_users_recipient_map  where rounds_id = ?";
			if (logger.isDebugEnabled())
			{
				logger.debug ("get{RecipientUsers}: " + query + " [" + obj.getId () + "]");
			}
			
			PreparedStatement st = db.prepareStatement (query);
			try
			{
				st.setObject (1, obj.getId ());
				ResultSet rs = st.executeQuery ();
				ArrayList list = new ArrayList ();
				// No order by is used, so the ids come back in whatever order the database returns
				// them. A round with no recipients gives an empty list.
				while (rs.next ())
				{
					list.add (rs.getObject (1));
				}
				return list;
			}
			finally
			{
				closeStatement (st);
			}
		}
		catch (SQLException e)
		{
			throw DBBase.getOrbException (e);
		}
	}
	
	
	/**
	 * Gets an array of recipientProjects for the specified round.
	 *
	 * @param obj       The round whose recipients are read
	 * @param db        The database connection to use
	 * @return          The ids of the recipient projects
	 * @exception OrbException     	Thrown if the operation fails
	 */
	public static ArrayList getRecipientProjects (Round obj, Connection db)
	throws OrbException
	{
		try
		{
			String query = "select projects_id from rounds_projects_recipient_map  where rounds_id = ?";
			if (logger.isDebugEnabled())
			{
				logger.debug ("get{RecipientProjects}: " + query + " [" + obj.getId () + "]");
			}
			
			PreparedStatement st = db.prepareStatement (query);
			try
			{
				st.setObject (1, obj.getId ());
				ResultSet rs = st.executeQuery ();
				ArrayList list = new ArrayList ();
				while (rs.next ())
				{
					list.add (rs.getObject (1));
				}
				return list;
			}
			finally
			{
				closeStatement (st);
			}
		}
		catch (SQLException e)
		{
			throw DBBase.getOrbException (e);
		}
	}
	
	
	
	/**
	 * Closes a statement, which also closes any result set it produced. A null statement is
	 * ignored and a failure to close is only logged.
	 */
	private static void closeStatement (PreparedStatement st)
	{
		if (st == null) return;
		try
		{
			st.close ();
		}
		catch (SQLException e)
		{
			logger.warn ("closeStatement: " + e.getMessage ());
		}
	}
	
	/**
	 * The checked ClassNotFoundException is turned into NoClassDefFoundError so that this method
	 * can be called from a static field initialiser.
	 */
	static Class classForName(String name)
	{
	   try
	   {
		  return Class.forName(name);
	   } 
	   catch (ClassNotFoundException e)
	   {
		  throw new NoClassDefFoundError(e.getMessage());
	   }
	}
}
