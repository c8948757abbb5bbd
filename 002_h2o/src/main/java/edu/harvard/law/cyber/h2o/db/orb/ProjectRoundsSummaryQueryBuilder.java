package edu.harvard.law.cyber.h2o.db.orb;

/**
 * Used to search the database for ProjectRoundsSummary
 * objects.
 */
public class ProjectRoundsSummaryQueryBuilder
	extends BaseProjectRoundsSummaryQueryBuilder
{
}
