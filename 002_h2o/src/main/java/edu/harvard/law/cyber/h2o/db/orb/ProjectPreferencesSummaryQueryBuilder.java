package edu.harvard.law.cyber.h2o.db.orb;

/**
 * Used to search the database for ProjectPreferencesSummary
 * objects.
 */
public class ProjectPreferencesSummaryQueryBuilder
	extends BaseProjectPreferencesSummaryQueryBuilder
{
}
