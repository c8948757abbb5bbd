package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a database record from the projects_participant_preferences
 * table.
 */
public class ProjectParticipantPreferences
	extends BaseProjectParticipantPreferences
	implements Serializable
{
	/**
	 * Set by calling section of code that has the participant.Represents a
	 * user name for the displayed user.
	 */
	private String participantName;

	/**
	 *  This method is used when retrieving objects from the
	 *  database. It takes a ResultSet, which is obtained by querying
	 *  the database, and parses it into objects.
	 *
	 * @param results  The result set from database
	 * @throws OrbException An unexpected ORB Exception
	 */
	public ProjectParticipantPreferences(ResultSet results)
		throws OrbException
	{
		// All column parsing happens in the base class; this constructor only forwards the result
		// set and any OrbException.
		super(results);
	}

	/**
	 * Default Constructor, used when saving or deleting objects.
	 *
	 */
	public ProjectParticipantPreferences()
	{
	}

	/**
	 * Associate a user name with this object. This should be set by the
	 * calling section of code that has the participant.
	 *
	 * @param participantName
	 */
	public void setParticipantName(String participantName)
	{
		// The field is private to this class, so the base class's column mapping never reads or
		// fills it. It stays null until a caller sets it.
		this.participantName = participantName;
	}

	/**
	 *
	 * @return participantName
	 */
	public String getParticipantName()
	{
		return this.participantName;
	}

	/**
	 * Collects the user ids of the given preference records.
	 */
	public static ArrayList getUserIds(ArrayList prefs)
	{
		// Returns one id per record in the order of prefs, keeping duplicates. An empty list gives
		// an empty result. Every element must be a ProjectParticipantPreferences or the cast
		// throws ClassCastException.
		ArrayList userIds = new ArrayList();
		Iterator i = prefs.iterator();
		while (i.hasNext())
			{
			ProjectParticipantPreferences pref = (ProjectParticipantPreferences) i.next();
			userIds.add(pref.getUserId());
			}

		return userIds;
	}

}
