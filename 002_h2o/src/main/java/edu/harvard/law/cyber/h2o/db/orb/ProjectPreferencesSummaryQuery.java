/*
 * Looks up a single preferences summary by project, topic or rotisserie id. Each method builds a
 * fresh query builder, adds exactly one restriction and passes it to the inherited get, so these
 * lookups never combine filters.
 */
package edu.harvard.law.cyber.h2o.db.orb;

import edu.harvard.law.cyber.h2o.orb.OrbException;

import java.sql.Connection;

/**
 * Encapsulates methods for searching the database and returning
 * ProjectPreferencesSummary objects.
 */
public class ProjectPreferencesSummaryQuery
	extends BaseProjectPreferencesSummaryQuery
{

	public static ProjectPreferencesSummary getSummaryByProjectId(Integer projectId, Connection db)
		throws OrbException
	{
		ProjectPreferencesSummaryQueryBuilder qb = new ProjectPreferencesSummaryQueryBuilder();
		qb.restrictProjectId(projectId);
		// The inherited get yields one summary record, not a list.
		return get(qb, db);
	}

	public static ProjectPreferencesSummary getSummaryByTopicId(Integer topicId, Connection db)
		throws OrbException
	{
		ProjectPreferencesSummaryQueryBuilder qb = new ProjectPreferencesSummaryQueryBuilder();
		qb.restrictTopicId(topicId);
		return get(qb, db);
	}

	public static ProjectPreferencesSummary getSummaryByRotisserieId(Integer rotisserieId, Connection db)
		throws OrbException
	{
		// A new builder per call keeps restrictions from earlier lookups out of this query.
		ProjectPreferencesSummaryQueryBuilder qb = new ProjectPreferencesSummaryQueryBuilder();
		qb.restrictRotisserieId(rotisserieId);
		return get(qb, db);
	}
}
