package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * Represents a database record from the projects_summary_view table.
 */
public class ProjectSummary
	extends BaseProjectSummary
	implements Serializable
{
	/**
	 * Not loaded from the result set. Being private to this class, the base class's column mapping
	 * never fills it, so it stays 0.0 until setActivityMetric is called.
	 */
	private float activityMetric = 0.0f;

	/**
	 * This method is used when retrieving objects from the database.
	 * It takes a ResultSet, which is obtained by querying the
	 * database, and parses it into objects.
	 *
	 * @param results The result set from database
	 * @throws OrbException An unexpected ORB Exception
	 */
	public ProjectSummary(ResultSet results)
		throws OrbException
	{
		super(results);

	}

	/**
	 * Default Constructor, used when saving or deleting objects.
	 */
	public ProjectSummary()
	{
	}

	/**
	 * Special method to be able to set the activityMetric on this
	 * object. This is a way to remember a calculation done outside
	 * this class, but a calculation that can easily be regenerated.
	 *
	 * @return activityMetric
	 */
	public float getActivityMetric()
	{
		return this.activityMetric;
	}

	/**
	 * Set the activity metric for this project. This is a helper
	 * metric calculated externally.
	 *
	 * @param activityMetric
	 */
	public void setActivityMetric(float activityMetric)
	{
		this.activityMetric = activityMetric;
	}
}
