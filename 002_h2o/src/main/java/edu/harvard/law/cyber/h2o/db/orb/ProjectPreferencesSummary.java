package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * Represents a database record from the projects_preferences_summary_view
 * table.
 */
public class ProjectPreferencesSummary
	extends BaseProjectPreferencesSummary
	implements Serializable
{
	/**
	 *  This method is used when retrieving objects from the
	 *  database. It takes a ResultSet, which is obtained by querying
	 *  the database, and parses it into objects.
	 *
	 * @param results  The result set from database
	 * @throws OrbException An unexpected ORB Exception
	 */
	public ProjectPreferencesSummary(ResultSet results)
		throws OrbException
	{
		// All column parsing happens in the base class; this constructor only forwards the result
		// set and any OrbException the base raises.
		super(results);
	}

	/**
	 * Default Constructor, used when saving or deleting objects.
	 *
	 */
	public ProjectPreferencesSummary()
	{
	}
}
